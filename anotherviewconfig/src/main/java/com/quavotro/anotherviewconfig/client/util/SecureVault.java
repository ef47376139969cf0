package com.quavotro.anotherviewconfig.client.util;

/**
 * Fixed strings of the mod: the cosmetics hash salt and the update URLs built from an owner/repo
 * name (already normalised by GitHubReleaseParser.normalizeRepo).
 */
public final class SecureVault {

    /** Prepended to each normalised id before SHA-256 in CapeSyncManager.hashIdentifier. */
    private static final String ZK_SALT = "anotherviewconfig-cosmetics-v1:";

    private SecureVault() {
    }

    public static String getZkSalt() {
        return ZK_SALT;
    }

    /** The GitHub API address of the repo's latest release (JSON). */
    public static String getLatestReleaseApiUrl(String ownerRepo) {
        return "https://api.github.com/repos/" + ownerRepo + "/releases/latest";
    }

    /** The repo's page, shown as the update source. */
    public static String getGitHubBrowseUrl(String ownerRepo) {
        return "https://github.com/" + ownerRepo;
    }
}
