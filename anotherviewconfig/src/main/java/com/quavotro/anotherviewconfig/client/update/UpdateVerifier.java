/*
 * Checks a downloaded update JAR before it is used. sanitizeJarFileName reduces a supplied name to
 * one flat file name. computeSha256 streams a file into a lowercase hex digest.
 * verifyDownloadedJar runs the existence, size, checksum and fabric.mod.json checks in that order
 * and stops at the first failure. readEmbeddedModVersion reads only the id and version and turns
 * any problem into an empty result; no state is shared, so calls can come in any order.
 */
package com.quavotro.anotherviewconfig.client.update;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Validacao de downloads do auto-update: nome seguro de JAR, SHA-256 e estrutura {@code fabric.mod.json}.
 */
public final class UpdateVerifier {
  /**
   * Files under this many bytes are rejected before hashing, whatever size the caller expected.
   */
  private static final long MIN_VALID_JAR_BYTES = 1024L;

  /**
   * computedSha256 is filled as soon as the digest exists, even when a later check fails;
   * modVersion is set only when valid is true, and errorMessage is empty on success.
   */
  public record VerificationResult(boolean valid, String computedSha256, String modVersion, String errorMessage) {}

  private UpdateVerifier() {}

  /**
   * Blank input, or a name that ends up empty, falls back to a version-based name, e.g. version
   * "1.2 beta" gives anotherviewconfig-1.2_beta.jar.
   */
  public static String sanitizeJarFileName(String rawName, String fallbackVersion) {
    String safeVer =
        fallbackVersion == null || fallbackVersion.isBlank()
            ? "update"
            : fallbackVersion.replaceAll("[^A-Za-z0-9._-]", "_");
    if (rawName == null || rawName.isBlank()) {
      return "anotherviewconfig-" + safeVer + ".jar";
    }
    // Keeps only what follows the last forward or back slash, so "../mods/My Mod.zip" becomes "My
    // Mod.zip", then "My_Mod.zip" after filtering and finally "My_Mod.zip.jar".
    String tail = rawName.trim();
    int lastFwd = tail.lastIndexOf('/');
    int lastBack = tail.lastIndexOf('\\');
    int sep = Math.max(lastFwd, lastBack);
    if (sep >= 0) {
      tail = tail.substring(sep + 1);
    }
    // Double dots are replaced first so no ".." path step survives, and stripping leading dots
    // stops the result from being a hidden file; a name such as "." ends up empty.
    tail = tail.replace("..", "_").replaceAll("[^A-Za-z0-9._-]", "_");
    while (tail.startsWith(".")) {
      tail = tail.substring(1);
    }
    if (tail.isEmpty()) {
      return "anotherviewconfig-" + safeVer + ".jar";
    }
    if (!tail.toLowerCase(Locale.ROOT).endsWith(".jar")) {
      tail = tail + ".jar";
    }
    // 116 characters plus ".jar" gives exactly 120.
    if (tail.length() > 120) {
      tail = tail.substring(0, 116) + ".jar";
    }
    return tail;
  }

  /**
   * Reads in 8 KiB blocks so the file never sits whole in memory, and writes each digest byte as
   * two hex digits, giving 64 characters.
   */
  public static String computeSha256(Path file) throws IOException {
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      byte[] buf = new byte[8192];
      try (InputStream in = Files.newInputStream(file)) {
        int read;
        while ((read = in.read(buf)) != -1) {
          digest.update(buf, 0, read);
        }
      }
      byte[] hash = digest.digest();
      StringBuilder hex = new StringBuilder(hash.length * 2);
      for (byte b : hash) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      throw new IOException("Falha ao calcular SHA-256", e);
    }
  }

  /**
   * A matching id with an absent or null version yields an empty string, not an empty Optional;
   * any exception yields empty.
   */
  public static Optional<String> readEmbeddedModVersion(Path jarFile, String expectedModId) {
    if (jarFile == null || !Files.isRegularFile(jarFile)) {
      return Optional.empty();
    }
    try (ZipFile zip = new ZipFile(jarFile.toFile(), StandardCharsets.UTF_8)) {
      ZipEntry entry = zip.getEntry("fabric.mod.json");
      if (entry == null) {
        return Optional.empty();
      }
      try (InputStream in = zip.getInputStream(entry)) {
        String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        JsonElement parsed = JsonParser.parseString(json);
        if (!parsed.isJsonObject()) {
          return Optional.empty();
        }
        JsonObject obj = parsed.getAsJsonObject();
        if (!obj.has("id") || !expectedModId.equals(obj.get("id").getAsString())) {
          return Optional.empty();
        }
        if (!obj.has("version") || obj.get("version").isJsonNull()) {
          return Optional.of("");
        }
        return Optional.of(obj.get("version").getAsString().trim());
      }
    } catch (Exception ignored) {
      return Optional.empty();
    }
  }

  /**
   * A non-positive expectedSize or a blank expectedSha256 skips that check, while the minimum
   * size, fabric.mod.json and id checks always run.
   */
  public static VerificationResult verifyDownloadedJar(
      Path file, long expectedSize, String expectedSha256, String expectedModId) {
    if (file == null || !Files.isRegularFile(file)) {
      return new VerificationResult(false, "", "", "Arquivo baixado não encontrado.");
    }
    long actualSize;
    try {
      actualSize = Files.size(file);
    } catch (IOException e) {
      return new VerificationResult(false, "", "", "Falha ao ler tamanho do arquivo.");
    }
    if (actualSize < MIN_VALID_JAR_BYTES) {
      return new VerificationResult(false, "", "", "Arquivo baixado muito pequeno ou vazio.");
    }
    if (expectedSize > 0 && actualSize != expectedSize) {
      return new VerificationResult(
          false, "", "", "Tamanho divergente (" + actualSize + " != " + expectedSize + " bytes).");
    }

    String actualSha256;
    try {
      actualSha256 = computeSha256(file);
    } catch (IOException e) {
      return new VerificationResult(false, "", "", "Falha ao calcular SHA-256 do arquivo.");
    }

    if (expectedSha256 != null && !expectedSha256.isBlank()) {
      // Trimming and lowercasing lets an uppercase or padded expected hash match computeSha256's
      // lowercase output.
      String cleanExpected = expectedSha256.trim().toLowerCase(Locale.ROOT);
      if (!actualSha256.equals(cleanExpected)) {
        return new VerificationResult(
            false, actualSha256, "", "Checksum SHA-256 inválido (arquivo corrompido).");
      }
    }

    try (ZipFile zip = new ZipFile(file.toFile(), StandardCharsets.UTF_8)) {
      ZipEntry fabricEntry = zip.getEntry("fabric.mod.json");
      if (fabricEntry == null) {
        return new VerificationResult(false, actualSha256, "", "JAR inválido: fabric.mod.json ausente.");
      }
      String modJsonStr;
      try (InputStream in = zip.getInputStream(fabricEntry)) {
        modJsonStr = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
      JsonElement el = JsonParser.parseString(modJsonStr);
      if (!el.isJsonObject()) {
        return new VerificationResult(false, actualSha256, "", "JAR inválido: fabric.mod.json corrompido.");
      }
      JsonObject obj = el.getAsJsonObject();
      // A missing or null id becomes "", which fails the comparison and shows as empty in the
      // message.
      String id = obj.has("id") && !obj.get("id").isJsonNull() ? obj.get("id").getAsString() : "";
      if (!expectedModId.equals(id)) {
        return new VerificationResult(false, actualSha256, "", "JAR pertence a outro mod (" + id + ").");
      }
      String version =
          obj.has("version") && !obj.get("version").isJsonNull()
              ? obj.get("version").getAsString().trim()
              : "";
      return new VerificationResult(true, actualSha256, version, "");
    } catch (Exception e) {
      return new VerificationResult(false, actualSha256, "", "Arquivo JAR inválido ou corrompido.");
    }
  }
}
