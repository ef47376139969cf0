/*
 * Immutable description of one release parsed from an update feed: version, download location and
 * file name, integrity expectations (size, SHA-256 or checksum URL) and display metadata.
 */
package com.quavotro.anotherviewconfig.client.update;

public record UpdateReleaseInfo(
        String version,
        String tagName,
        String downloadUrl,
        String assetFileName,
        long expectedSize,
        String expectedSha256,
        String sha256AssetUrl,
        String changelog,
        String releasePageUrl,
        String minimumMcVersion
) {
    /**
     * A null hash becomes an empty string, which callers test with isBlank.
     */
    public UpdateReleaseInfo withExpectedSha256(String sha256) {
        return new UpdateReleaseInfo(
                version, tagName, downloadUrl, assetFileName, expectedSize,
                sha256 == null ? "" : sha256, sha256AssetUrl, changelog, releasePageUrl, minimumMcVersion);
    }
}
