/*
 * Turns a profile name plus a config snapshot into a shareable text code, and back again. encode
 * sanitizes a copy of the snapshot and wraps name, version and snapshot in a small JSON object. It
 * then gzips that, Base64-url encodes it and appends a truncated SHA-256 checksum, giving
 * PREFIX.payload.checksum. decode walks the same path in reverse, checking shape and checksum
 * before any decompression or JSON parsing. Every decode failure comes back as a DecodeResult with
 * a user-facing message rather than an exception, and decompressed output is capped so a small
 * code cannot expand without limit.
 */
package com.quavotro.anotherviewconfig.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class ConfigProfileCodec {

    public static final String PREFIX = "AVC1";
    private static final int FORMAT_VERSION = 1;
    private static final int HASH_HEX_LENGTH = 16; // 8 bytes = 16 hex chars
    /**
     * 256 KiB, i.e. 262,144 bytes; gunzip aborts once its running total passes this.
     */
    private static final int MAX_DECOMPRESSED_BYTES = 256 * 1024;
    private static final Gson COMPACT_GSON = new GsonBuilder().create();

    private ConfigProfileCodec() {}

    /**
     * The one-letter fields are the JSON keys of the wire format, so renaming them breaks decoding
     * of codes already shared.
     */
    private static class SharePayload {
        int v = FORMAT_VERSION;
        String n; // profile name
        ConfigSnapshot c;
    }

    /**
     * When ok is true, profileName and snapshot are set and errorMessage is null; on failure the
     * name is empty, the snapshot null and errorMessage holds the text to show.
     */
    public record DecodeResult(boolean ok, String profileName, ConfigSnapshot snapshot, String errorMessage) {}

    public static String encode(String profileName, ConfigSnapshot snapshot) {
        // sanitize runs on the result of copy() rather than on the caller's object; a null
        // snapshot encodes the defaults.
        ConfigSnapshot cleanSnapshot = snapshot == null ? ConfigSnapshot.defaults() : snapshot.copy();
        cleanSnapshot.sanitize();

        SharePayload payload = new SharePayload();
        payload.v = FORMAT_VERSION;
        payload.n = sanitizeProfileName(profileName, "Importado");
        payload.c = cleanSnapshot;

        String json = COMPACT_GSON.toJson(payload);
        byte[] compressed = gzip(json.getBytes(StandardCharsets.UTF_8));
        // URL-safe Base64 without padding contains no dot, so the dot separators split
        // unambiguously.
        String encodedPayload = Base64.getUrlEncoder().withoutPadding().encodeToString(compressed);
        // The checksum covers prefix and payload together, so a change to any payload character
        // makes decode reject the code.
        String checksum = computeChecksumHex(PREFIX + "." + encodedPayload);

        return PREFIX + "." + encodedPayload + "." + checksum;
    }

    public static DecodeResult decode(String rawCode) {
        if (rawCode == null || rawCode.isBlank()) {
            return new DecodeResult(false, "", null, "Cole um código de perfil antes de importar.");
        }

        // Whitespace is stripped first so a code broken across lines or pasted with spaces still
        // decodes.
        String cleaned = rawCode.replaceAll("\\s+", "");
        // Splitting with -1 keeps empty trailing parts; any code without exactly two dots fails
        // the length check, and an empty part is rejected too.
        String[] parts = cleaned.split("\\.", -1);
        if (parts.length != 3 || !PREFIX.equalsIgnoreCase(parts[0]) || parts[1].isEmpty() || parts[2].isEmpty()) {
            return new DecodeResult(false, "", null, "Formato inválido: o código deve começar com " + PREFIX + ".");
        }

        String encodedPayload = parts[1];
        // The prefix is matched case-insensitively and the hex is lowercased, while the expected
        // checksum is always computed over the canonical PREFIX, so "avc1." codes with upper-case
        // hex still verify.
        String actualHex = parts[2].toLowerCase(Locale.ROOT);
        String expectedHex = computeChecksumHex(PREFIX + "." + encodedPayload);

        // MessageDigest.isEqual returns false for arrays of different length, so a checksum that
        // is not 16 characters fails here.
        if (!MessageDigest.isEqual(expectedHex.getBytes(StandardCharsets.US_ASCII), actualHex.getBytes(StandardCharsets.US_ASCII))) {
            return new DecodeResult(false, "", null, "Código alterado ou corrompido (hash de verificação inválido).");
        }

        // Base64 decoding and gunzip run only after the checksum has matched.
        byte[] compressed;
        try {
            compressed = Base64.getUrlDecoder().decode(encodedPayload);
        } catch (IllegalArgumentException e) {
            return new DecodeResult(false, "", null, "Código Base64 inválido.");
        }

        byte[] rawJsonBytes;
        try {
            rawJsonBytes = gunzip(compressed);
        } catch (IOException e) {
            return new DecodeResult(false, "", null, "Falha ao descompactar os dados do perfil.");
        }

        try {
            String json = new String(rawJsonBytes, StandardCharsets.UTF_8);
            SharePayload payload = COMPACT_GSON.fromJson(json, SharePayload.class);
            // Only a non-positive version is rejected; any positive v, including values above
            // FORMAT_VERSION, is accepted.
            if (payload == null || payload.v <= 0 || payload.c == null) {
                return new DecodeResult(false, "", null, "Conteúdo do perfil incompatível ou incompleto.");
            }

            ConfigSnapshot cleanSnapshot = payload.c.copy();
            cleanSnapshot.sanitize();

            String cleanName = sanitizeProfileName(payload.n, "Importado");
            return new DecodeResult(true, cleanName, cleanSnapshot, null);
        } catch (Exception e) {
            return new DecodeResult(false, "", null, "Erro ao ler as configurações do código.");
        }
    }

    /**
     * Example: "  My   Profile  " becomes "My Profile". A null or blank raw returns fallback
     * unchanged. Anything over 32 characters is cut to 32 and trimmed again, so the cut cannot
     * leave a trailing space.
     */
    public static String sanitizeProfileName(String raw, String fallback) {
        if (raw == null) return fallback;
        String collapsed = raw.trim().replaceAll("\\s+", " ");
        if (collapsed.isEmpty()) return fallback;
        if (collapsed.length() > 32) return collapsed.substring(0, 32).trim();
        return collapsed;
    }

    private static String computeChecksumHex(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // A fixed text is hashed ahead of the input, so the checksum differs from a plain
            // SHA-256 of the code.
            md.update("anotherviewconfig-profile-v1:".getBytes(StandardCharsets.UTF_8));
            byte[] digest = md.digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(HASH_HEX_LENGTH);
            // Only the first 8 digest bytes are kept, and & 0xFF turns each signed byte into
            // 0..255 so it prints as exactly two hex digits.
            for (int i = 0; i < 8; i++) {
                hex.append(String.format(Locale.ROOT, "%02x", digest[i] & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 unavailable", e);
        }
    }

    private static byte[] gzip(byte[] utf8) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(256);
        // try-with-resources closes the gzip stream, which writes the gzip trailer, before
        // toByteArray runs; reading the bytes earlier would give incomplete data.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(utf8);
        } catch (IOException e) {
            throw new IllegalStateException("GZIP failure", e);
        }
        return out.toByteArray();
    }

    private static byte[] gunzip(byte[] compressed) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(512);
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(compressed))) {
            byte[] buffer = new byte[1024];
            int read;
            int total = 0;
            while ((read = gzip.read(buffer)) != -1) {
                total += read;
                // The check runs before each write, so out never holds more than
                // MAX_DECOMPRESSED_BYTES; the IOException surfaces in decode as the decompression
                // failure message.
                if (total > MAX_DECOMPRESSED_BYTES) {
                    throw new IOException("Payload exceeds size limit");
                }
                out.write(buffer, 0, read);
            }
        }
        return out.toByteArray();
    }
}
