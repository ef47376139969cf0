/*
 * Turns release metadata JSON into an UpdateReleaseInfo for a target Minecraft version, accepting
 * either a GitHub release object or a flat custom manifest; parseAuto picks the GitHub path when
 * the object has "assets" or "tag_name". Both paths take the version from ModVersion.tryParse and
 * pass every URL through isSafeDownloadUrl. Fields are read with the lenient
 * getString/getLong/getBoolean helpers, so missing or mistyped values become "" or a fallback
 * instead of exceptions. The public string entry points catch any parse failure and return
 * Optional.empty(). normalizeRepo and parseSha256Text are standalone helpers for a repository
 * setting and for checksum text.
 */
package com.quavotro.anotherviewconfig.client.update;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GitHubReleaseParser {
    /**
     * Exactly one slash between two non-empty runs of letters, digits, underscore, dot or hyphen,
     * for example "owner/name".
     */
    private static final Pattern REPO_PATTERN = Pattern.compile("^[A-Za-z0-9_.-]+/[A-Za-z0-9_.-]+$");
    /**
     * Captures a two- or three-part number between "fabric-" and the next hyphen, so
     * "mod-fabric-1.21.4-2.0.jar" yields "1.21.4".
     */
    private static final Pattern FABRIC_MC_ASSET_PATTERN = Pattern.compile("fabric-(\\d+\\.\\d+(?:\\.\\d+)?)-", Pattern.CASE_INSENSITIVE);
    /**
     * The word boundaries mean a run of 65 or more hex characters never yields a 64-character
     * match.
     */
    private static final Pattern SHA256_HEX_PATTERN = Pattern.compile("\\b([a-fA-F0-9]{64})\\b");

    private GitHubReleaseParser() {
    }

    public static String normalizeRepo(String raw) {
        if (raw == null) {
            return "";
        }

        String value = raw.trim();
        if (value.isEmpty()) {
            return "";
        }

        String lower = value.toLowerCase(Locale.ROOT);
        if (lower.startsWith("https://github.com/")) {
            value = value.substring("https://github.com/".length());
        } else if (lower.startsWith("http://github.com/")) {
            value = value.substring("http://github.com/".length());
        } else if (lower.startsWith("github.com/")) {
            value = value.substring("github.com/".length());
        }

        // Trailing slashes go first so that "x/y.git/" still has its ".git" suffix removed.
        while (value.endsWith("/")) {
            value = value.substring(0, value.length() - 1);
        }
        if (value.toLowerCase(Locale.ROOT).endsWith(".git")) {
            value = value.substring(0, value.length() - 4);
        }

        if (!REPO_PATTERN.matcher(value).matches()) {
            return "";
        }
        return value;
    }

    /**
     * True when the value does not normalize to "owner/repo" or still contains one of the marker
     * substrings; the upper-case comparison makes the marker check ignore case.
     */
    public static boolean isPlaceholderRepo(String repo) {
        String normalized = normalizeRepo(repo);
        if (normalized.isEmpty()) {
            return true;
        }
        String upper = normalized.toUpperCase(Locale.ROOT);
        return upper.contains("SEU_USUARIO")
                || upper.contains("YOUR_USER")
                || upper.contains("YOUR_ORG")
                || upper.contains("OWNER/REPO");
    }

    public static boolean isSafeDownloadUrl(String rawUrl) {
        if (rawUrl == null || rawUrl.isBlank()) {
            return false;
        }

        try {
            URI uri = URI.create(rawUrl.trim());
            String scheme = uri.getScheme();
            if (scheme == null) {
                return false;
            }

            String lowerScheme = scheme.toLowerCase(Locale.ROOT);
            if ("https".equals(lowerScheme)) {
                return uri.getHost() != null && !uri.getHost().isBlank();
            }

            if ("http".equals(lowerScheme)) {
                String host = uri.getHost();
                return host != null && ("127.0.0.1".equals(host)
                        || "localhost".equalsIgnoreCase(host)
                        || "api.updates.example".equalsIgnoreCase(host));
            }

            return false;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Returns empty for blank input, non-object JSON or any exception; the JsonObject overloads do
     * the actual field work.
     */
    public static Optional<UpdateReleaseInfo> parseAuto(String json, String targetMcVersion) {
        if (json == null || json.isBlank()) {
            return Optional.empty();
        }
        try {
            JsonElement rootEl = JsonParser.parseString(json);
            if (!rootEl.isJsonObject()) {
                return Optional.empty();
            }
            JsonObject obj = rootEl.getAsJsonObject();
            // Com "assets" ou "tag_name" trata como release do GitHub; senão, como manifesto customizado.
            if (obj.has("assets") || obj.has("tag_name")) {
                return parseGitHubLatestRelease(obj, targetMcVersion);
            }
            return parseCustomManifest(obj, targetMcVersion);
        } catch (Exception ignored) {
            return Optional.empty();
        }
    }

    /**
     * Same guard as parseAuto, but always treats the object as a GitHub release.
     */
    public static Optional<UpdateReleaseInfo> parseGitHubLatestRelease(String json, String targetMcVersion) {
        if (json == null || json.isBlank()) {
            return Optional.empty();
        }
        try {
            JsonElement rootEl = JsonParser.parseString(json);
            if (!rootEl.isJsonObject()) {
                return Optional.empty();
            }
            return parseGitHubLatestRelease(rootEl.getAsJsonObject(), targetMcVersion);
        } catch (Exception ignored) {
            return Optional.empty();
        }
    }

    /**
     * Rejects drafts and prereleases and takes the version from tag_name, else from name. It then
     * scores assets: only primary jar names with an accepted URL qualify, and a "fabric-<mc>-"
     * marker must equal a non-empty target. Scoring gives +100 for "anotherviewconfig", +50 if the
     * target appears and +15 for "fabric". With target "1.21.4",
     * "anotherviewconfig-fabric-1.21.4-2.0.jar" scores 165 against 15 for "other-fabric.jar". The
     * strict ">" keeps the first asset on a tie.
     */
    private static Optional<UpdateReleaseInfo> parseGitHubLatestRelease(JsonObject root, String targetMcVersion) {
        if (getBoolean(root, "draft", false) || getBoolean(root, "prerelease", false)) {
            return Optional.empty();
        }

        String tagName = getString(root, "tag_name");
        String releaseName = getString(root, "name");

        Optional<ModVersion> parsedVersion = ModVersion.tryParse(tagName);
        if (parsedVersion.isEmpty()) {
            parsedVersion = ModVersion.tryParse(releaseName);
        }
        if (parsedVersion.isEmpty()) {
            return Optional.empty();
        }

        // parseAuto can route here on tag_name alone, so a release without an assets array ends
        // here as empty.
        if (!root.has("assets") || !root.get("assets").isJsonArray()) {
            return Optional.empty();
        }

        JsonArray assets = root.getAsJsonArray("assets");
        String cleanTargetMc = targetMcVersion == null ? "" : targetMcVersion.trim();

        // Collects every object asset, not only eligible jars, so the companion .sha256 search
        // later can see checksum files the jar filter skipped.
        List<JsonObject> assetObjects = new ArrayList<>();
        JsonObject bestAsset = null;
        int bestScore = Integer.MIN_VALUE;

        for (JsonElement el : assets) {
            if (!el.isJsonObject()) {
                continue;
            }
            JsonObject asset = el.getAsJsonObject();
            assetObjects.add(asset);

            String name = getString(asset, "name");
            String lower = name.toLowerCase(Locale.ROOT);
            String downloadUrl = getString(asset, "browser_download_url");

            if (!isPrimaryModJarName(lower) || !isSafeDownloadUrl(downloadUrl)) {
                continue;
            }

            Matcher mcMatcher = FABRIC_MC_ASSET_PATTERN.matcher(lower);
            // A name without the marker, or any name when no target is given, passes this filter
            // and is left to scoring.
            if (mcMatcher.find() && !cleanTargetMc.isEmpty()) {
                String assetMc = mcMatcher.group(1);
                if (!assetMc.equalsIgnoreCase(cleanTargetMc)) {
                    continue;
                }
            }

            int score = 0;
            if (lower.contains("anotherviewconfig")) {
                score += 100;
            }
            if (!cleanTargetMc.isEmpty() && lower.contains(cleanTargetMc.toLowerCase(Locale.ROOT))) {
                score += 50;
            }
            if (lower.contains("fabric")) {
                score += 15;
            }
            if (score > bestScore) {
                bestScore = score;
                bestAsset = asset;
            }
        }

        if (bestAsset == null) {
            return Optional.empty();
        }

        String assetName = getString(bestAsset, "name");
        String downloadUrl = getString(bestAsset, "browser_download_url");
        // -1 stands for an absent, null or non-numeric size.
        long size = getLong(bestAsset, "size", -1L);

        // Empty unless the digest holds exactly 64 hex characters, optionally after a "sha256:"
        // prefix.
        String expectedSha256 = extractDigestSha256(getString(bestAsset, "digest"));
        String shaAssetUrl = findCompanionSha256Url(assetObjects, assetName);

        String version = parsedVersion.get().canonical();
        // A tag is synthesized only when tag_name is empty; a non-empty tag that failed to parse
        // is kept as it is.
        String resolvedTag = tagName.isEmpty() ? ("v" + version) : tagName;
        String changelog = sanitizeChangelog(getString(root, "body"));
        String htmlUrl = getString(root, "html_url");

        // The page URL is blanked unless isSafeDownloadUrl accepts it, and the last argument is
        // the trimmed target, "" when none was given.
        return Optional.of(new UpdateReleaseInfo(
                version,
                resolvedTag,
                downloadUrl,
                assetName,
                size,
                expectedSha256,
                shaAssetUrl,
                changelog,
                isSafeDownloadUrl(htmlUrl) ? htmlUrl : "",
                cleanTargetMc
        ));
    }

    /**
     * Same guard as parseAuto, but always treats the object as a custom manifest.
     */
    public static Optional<UpdateReleaseInfo> parseCustomManifest(String json, String targetMcVersion) {
        if (json == null || json.isBlank()) {
            return Optional.empty();
        }
        try {
            JsonElement rootEl = JsonParser.parseString(json);
            if (!rootEl.isJsonObject()) {
                return Optional.empty();
            }
            return parseCustomManifest(rootEl.getAsJsonObject(), targetMcVersion);
        } catch (Exception ignored) {
            return Optional.empty();
        }
    }

    /**
     * Needs a parseable "version" field. It rejects only when "minecraftVersion" and the target
     * are both non-empty and differ ignoring case, so a manifest without minecraftVersion matches
     * any target. The download URL comes from "downloadUrl", else "url", and must be accepted by
     * isSafeDownloadUrl.
     */
    private static Optional<UpdateReleaseInfo> parseCustomManifest(JsonObject root, String targetMcVersion) {
        String rawVersion = getString(root, "version");
        Optional<ModVersion> parsedVersion = ModVersion.tryParse(rawVersion);
        if (parsedVersion.isEmpty()) {
            return Optional.empty();
        }

        String manifestMc = getString(root, "minecraftVersion");
        String cleanTargetMc = targetMcVersion == null ? "" : targetMcVersion.trim();
        if (!manifestMc.isEmpty() && !cleanTargetMc.isEmpty() && !manifestMc.equalsIgnoreCase(cleanTargetMc)) {
            return Optional.empty();
        }

        String downloadUrl = getString(root, "downloadUrl");
        if (downloadUrl.isEmpty()) {
            downloadUrl = getString(root, "url");
        }
        // Rewrites "/site/api/" to "/api/" on that host before validation; String.replace changes
        // every occurrence in the URL.
        if (downloadUrl.contains("api.updates.example/site/api/")) {
            downloadUrl = downloadUrl.replace("api.updates.example/site/api/", "api.updates.example/api/");
        }

        if (!isSafeDownloadUrl(downloadUrl)) {
            return Optional.empty();
        }

        String version = parsedVersion.get().canonical();
        String fileName = getString(root, "fileName");
        if (fileName.isEmpty()) {
            fileName = inferFileNameFromUrl(downloadUrl, version);
        }

        long size = getLong(root, "size", -1L);
        String sha256 = extractDigestSha256(getString(root, "sha256"));
        String shaUrl = getString(root, "sha256Url");
        // A rejected checksum URL is only dropped, while a rejected download URL fails the whole
        // manifest.
        if (!isSafeDownloadUrl(shaUrl)) {
            shaUrl = "";
        }

        String changelog = sanitizeChangelog(getString(root, "changelog"));
        String pageUrl = getString(root, "releasePageUrl");

        // The tag is always "v" plus the canonical version, and the reported Minecraft version
        // prefers the manifest's own value over the target.
        return Optional.of(new UpdateReleaseInfo(
                version,
                "v" + version,
                downloadUrl,
                fileName,
                size,
                sha256,
                shaUrl,
                changelog,
                isSafeDownloadUrl(pageUrl) ? pageUrl : "",
                manifestMc.isEmpty() ? cleanTargetMc : manifestMc
        ));
    }

    /**
     * Takes the first 64-hex token of each line and returns it lowercased from the first line
     * containing the expected file name (case-insensitive). Without a match or a name it returns
     * the first hash seen, and "" if no line has one. For lines "<hashA> a.jar" and "<hashB>
     * b.jar" with "b.jar", the result is hashB.
     */
    public static String parseSha256Text(String content, String expectedFileName) {
        if (content == null || content.isBlank()) {
            return "";
        }

        // \R splits on any line break, so LF and CRLF files parse alike.
        String[] lines = content.split("\\R");
        String fallbackHex = "";
        String safeExpected = expectedFileName == null ? "" : expectedFileName.trim().toLowerCase(Locale.ROOT);

        for (String line : lines) {
            String trimmed = line.trim();
            if (trimmed.isEmpty()) {
                continue;
            }

            Matcher m = SHA256_HEX_PATTERN.matcher(trimmed);
            if (!m.find()) {
                continue;
            }

            String hex = m.group(1).toLowerCase(Locale.ROOT);
            if (fallbackHex.isEmpty()) {
                fallbackHex = hex;
            }

            if (!safeExpected.isEmpty() && trimmed.toLowerCase(Locale.ROOT).contains(safeExpected)) {
                return hex;
            }
        }

        return fallbackHex;
    }

    /**
     * Returns the URL of the asset named exactly "<jar name>.sha256" ignoring case. Otherwise it
     * returns the first .sha256 asset in array order whose URL is accepted, or "".
     */
    private static String findCompanionSha256Url(List<JsonObject> assets, String jarAssetName) {
        String exactTarget = (jarAssetName + ".sha256").toLowerCase(Locale.ROOT);
        String fallbackUrl = "";

        for (JsonObject asset : assets) {
            String name = getString(asset, "name");
            String lower = name.toLowerCase(Locale.ROOT);
            String url = getString(asset, "browser_download_url");
            if (!isSafeDownloadUrl(url) || !lower.endsWith(".sha256")) {
                continue;
            }

            if (lower.equals(exactTarget)) {
                return url;
            }
            if (fallbackUrl.isEmpty()) {
                fallbackUrl = url;
            }
        }

        return fallbackUrl;
    }

    /**
     * Expects a lowercased name: keeps .jar files and excludes the sources, dev, javadoc and
     * shadow-dev variants.
     */
    private static boolean isPrimaryModJarName(String lowerName) {
        if (!lowerName.endsWith(".jar")) {
            return false;
        }
        return !lowerName.endsWith("-sources.jar")
                && !lowerName.endsWith("-dev.jar")
                && !lowerName.endsWith("-javadoc.jar")
                && !lowerName.endsWith("-shadow-dev.jar");
    }

    /**
     * Strips an optional case-insensitive "sha256:" prefix and returns the remainder lowercased
     * only if it is exactly 64 hex characters; otherwise "".
     */
    private static String extractDigestSha256(String rawDigest) {
        if (rawDigest == null || rawDigest.isBlank()) {
            return "";
        }

        String s = rawDigest.trim();
        if (s.toLowerCase(Locale.ROOT).startsWith("sha256:")) {
            s = s.substring("sha256:".length()).trim();
        }

        return SHA256_HEX_PATTERN.matcher(s).matches() ? s.toLowerCase(Locale.ROOT) : "";
    }

    private static String inferFileNameFromUrl(String url, String version) {
        try {
            URI uri = URI.create(url);
            String path = uri.getPath();
            if (path == null) {
                return "anotherviewconfig-" + version + ".jar";
            }
            int slash = path.lastIndexOf('/');
            String tail = slash >= 0 ? path.substring(slash + 1) : path;
            if (tail.toLowerCase(Locale.ROOT).endsWith(".jar") && tail.length() > 4) {
                return tail;
            }
        } catch (Exception ignored) {
            // URL inválida: usa o nome padrão abaixo.
        }
        return "anotherviewconfig-" + version + ".jar";
    }

    /**
     * Collapses all whitespace to single spaces and caps the text at 360 characters, so a
     * 400-character body becomes its first 357 characters plus "...".
     */
    private static String sanitizeChangelog(String raw) {
        if (raw == null || raw.isBlank()) {
            return "";
        }
        String single = raw.replace('\r', ' ').replace('\n', ' ').replaceAll("\\s+", " ").trim();
        if (single.length() > 360) {
            return single.substring(0, 357) + "...";
        }
        return single;
    }

    /**
     * Returns the trimmed value, or "" when the key is missing, JSON null, or getAsString throws,
     * as it does for a nested object.
     */
    private static String getString(JsonObject obj, String key) {
        if (!obj.has(key) || obj.get(key).isJsonNull()) {
            return "";
        }
        try {
            return obj.get(key).getAsString().trim();
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Returns the fallback when the key is missing, null or not convertible to a long.
     */
    private static long getLong(JsonObject obj, String key, long fallback) {
        if (!obj.has(key) || obj.get(key).isJsonNull()) {
            return fallback;
        }
        try {
            return obj.get(key).getAsLong();
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Returns the fallback when the key is missing, null or getAsBoolean throws.
     */
    private static boolean getBoolean(JsonObject obj, String key, boolean fallback) {
        if (!obj.has(key) || obj.get(key).isJsonNull()) {
            return fallback;
        }
        try {
            return obj.get(key).getAsBoolean();
        } catch (Exception ignored) {
            return fallback;
        }
    }
}
