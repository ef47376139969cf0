/*
 * Parses loose version strings such as "v1.2.3-beta.2+build" into numeric core parts and
 * pre-release tokens, and orders them semver-style through compareTo. tryParse is the lenient
 * entry point that returns empty on bad input. parse throws IllegalArgumentException instead, and
 * compare builds on it, while isNewer builds on tryParse. canonical() and toString() return a
 * string rebuilt from the parsed parts, so a "v" prefix, build metadata and leading zeros do not
 * appear in it.
 */
package com.quavotro.anotherviewconfig.client.update;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public final class ModVersion implements Comparable<ModVersion> {
    /**
     * Any count of numeric parts is allowed; compareTo pads the shorter array with zeros.
     */
    private final int[] coreNumbers;
    /**
     * An empty array marks a final release.
     */
    private final String[] preReleaseTokens;
    private final String canonical;

    private ModVersion(int[] coreNumbers, String[] preReleaseTokens, String canonical) {
        this.coreNumbers = coreNumbers;
        this.preReleaseTokens = preReleaseTokens;
        this.canonical = canonical;
    }

    /**
     * "V1.4-rc.1+abc" drops the "V", then everything from "+", and splits into core [1, 4] and
     * tokens [rc, 1], with canonical "1.4-rc.1". Empty inner parts such as "1..2", non-digit parts
     * and numbers beyond int range give empty. Because split drops trailing empties, "1." parses
     * as "1".
     */
    public static Optional<ModVersion> tryParse(String raw) {
        if (raw == null) {
            return Optional.empty();
        }

        String trimmed = raw.trim();
        if (trimmed.isEmpty()) {
            return Optional.empty();
        }

        // The prefix is stripped only before a digit, so text like "version1" keeps its "v" and
        // then fails the digit check.
        if ((trimmed.charAt(0) == 'v' || trimmed.charAt(0) == 'V') && trimmed.length() > 1 && Character.isDigit(trimmed.charAt(1))) {
            trimmed = trimmed.substring(1).trim();
        }

        int plusIdx = trimmed.indexOf('+');
        String withoutBuild = plusIdx >= 0 ? trimmed.substring(0, plusIdx).trim() : trimmed;
        if (withoutBuild.isEmpty()) {
            return Optional.empty();
        }

        // Only the first hyphen splits core from pre-release, so "1.0-beta-2" has the single token
        // "beta-2".
        int dashIdx = withoutBuild.indexOf('-');
        String coreStr = dashIdx >= 0 ? withoutBuild.substring(0, dashIdx).trim() : withoutBuild;
        String preStr = dashIdx >= 0 ? withoutBuild.substring(dashIdx + 1).trim() : "";

        if (coreStr.isEmpty()) {
            return Optional.empty();
        }

        String[] rawParts = coreStr.split("\\.");
        List<Integer> nums = new ArrayList<>(rawParts.length);
        for (String part : rawParts) {
            if (part.isEmpty()) {
                return Optional.empty();
            }
            for (int k = 0; k < part.length(); k++) {
                if (!Character.isDigit(part.charAt(k))) {
                    return Optional.empty();
                }
            }
            try {
                nums.add(Integer.parseInt(part));
            } catch (NumberFormatException ignored) {
                return Optional.empty();
            }
        }

        int[] core = new int[nums.size()];
        for (int k = 0; k < nums.size(); k++) {
            core[k] = nums.get(k);
        }

        String[] preTokens;
        if (preStr.isEmpty()) {
            preTokens = new String[0];
        } else {
            // Empty tokens are dropped: "1.0-rc..1" gives tokens rc and 1, and "1.0-" becomes a
            // final release.
            String[] splitPre = preStr.split("\\.");
            List<String> validPre = new ArrayList<>(splitPre.length);
            for (String tok : splitPre) {
                String clean = tok.trim();
                if (!clean.isEmpty()) {
                    validPre.add(clean);
                }
            }
            preTokens = validPre.toArray(String[]::new);
        }

        StringBuilder canon = new StringBuilder();
        for (int k = 0; k < core.length; k++) {
            if (k > 0) {
                canon.append('.');
            }
            canon.append(core[k]);
        }
        if (preTokens.length > 0) {
            canon.append('-');
            for (int k = 0; k < preTokens.length; k++) {
                if (k > 0) {
                    canon.append('.');
                }
                canon.append(preTokens[k]);
            }
        }

        return Optional.of(new ModVersion(core, preTokens, canon.toString()));
    }

    public static ModVersion parse(String raw) {
        return tryParse(raw).orElseThrow(() -> new IllegalArgumentException("Versão inválida: " + raw));
    }

    /**
     * False whenever either string fails to parse, so an unreadable current version never reports
     * an update.
     */
    public static boolean isNewer(String currentRaw, String candidateRaw) {
        Optional<ModVersion> current = tryParse(currentRaw);
        Optional<ModVersion> candidate = tryParse(candidateRaw);
        if (current.isEmpty() || candidate.isEmpty()) {
            return false;
        }
        return candidate.get().compareTo(current.get()) > 0;
    }

    /**
     * Throws IllegalArgumentException if either string fails to parse.
     */
    public static int compare(String aRaw, String bRaw) {
        return parse(aRaw).compareTo(parse(bRaw));
    }

    public String canonical() {
        return canonical;
    }

    public boolean isPrerelease() {
        return preReleaseTokens.length > 0;
    }

    /**
     * Core parts compare numerically with missing parts as 0, so 1.2 equals 1.2.0. With equal
     * cores a release ranks above any prerelease. Numeric tokens compare as longs, falling back to
     * string order past long range. A numeric token ranks below an alphanumeric one, and
     * alphanumerics compare ignoring case. A list that is a prefix of the other ranks lower,
     * giving 1.0-alpha < 1.0-alpha.1 < 1.0-beta < 1.0.
     */
    @Override
    public int compareTo(ModVersion other) {
        int maxLen = Math.max(this.coreNumbers.length, other.coreNumbers.length);
        for (int i = 0; i < maxLen; i++) {
            int a = i < this.coreNumbers.length ? this.coreNumbers[i] : 0;
            int b = i < other.coreNumbers.length ? other.coreNumbers[i] : 0;
            if (a != b) {
                return Integer.compare(a, b);
            }
        }

        boolean aPre = this.preReleaseTokens.length > 0;
        boolean bPre = other.preReleaseTokens.length > 0;
        if (!aPre && !bPre) {
            return 0;
        }
        if (!aPre) {
            return 1;
        }
        if (!bPre) {
            return -1;
        }

        int maxPre = Math.max(this.preReleaseTokens.length, other.preReleaseTokens.length);
        for (int i = 0; i < maxPre; i++) {
            if (i >= this.preReleaseTokens.length) {
                return -1;
            }
            if (i >= other.preReleaseTokens.length) {
                return 1;
            }

            String tokA = this.preReleaseTokens[i];
            String tokB = other.preReleaseTokens[i];

            boolean numA = isAllDigits(tokA);
            boolean numB = isAllDigits(tokB);
            if (numA && numB) {
                try {
                    int cmp = Long.compare(Long.parseLong(tokA), Long.parseLong(tokB));
                    if (cmp != 0) {
                        return cmp;
                    }
                } catch (NumberFormatException ignored) {
                    int cmp = tokA.compareTo(tokB);
                    if (cmp != 0) {
                        return cmp;
                    }
                }
            } else if (numA != numB) {
                return numA ? -1 : 1;
            } else {
                int cmp = tokA.toLowerCase(Locale.ROOT).compareTo(tokB.toLowerCase(Locale.ROOT));
                if (cmp != 0) {
                    return cmp;
                }
            }
        }

        return 0;
    }

    /**
     * Null and "" count as non-numeric, so such tokens take the case-insensitive string branch.
     */
    private static boolean isAllDigits(String s) {
        if (s == null || s.isEmpty()) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return canonical;
    }
}
