package com.quavotro.anotherviewconfig.client.util;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/**
 * Decides which custom payloads and known packs would tell the server about client-side mods.
 * The mod's own cape sync channel is never sensitive: cape sync relies on it.
 */
public final class ModPrivacyHelper {

    /** Ids of the client-side mods kept from the server. */
    private static final List<String> SENSITIVE_IDS = List.of("anotherviewconfig", "modmenu");
    private static final String CAPE_SYNC_CHANNEL = "anotherviewconfig:cape_sync";

    private ModPrivacyHelper() {
    }

    public static boolean isSensitiveChannel(String namespace, String path) {
        if (namespace == null) return false;
        String ns = namespace.toLowerCase(Locale.ROOT);
        String channel = ns + ":" + (path == null ? "" : path.toLowerCase(Locale.ROOT));
        return SENSITIVE_IDS.contains(ns) && !CAPE_SYNC_CHANNEL.equals(channel);
    }

    /**
     * True when the encoded payload names a sensitive mod anywhere except inside the cape sync
     * channel id (which is also how that channel appears in a channel registration list).
     */
    public static boolean containsSensitiveBytes(byte[] data) {
        if (data == null || data.length == 0) return false;
        String text = new String(data, StandardCharsets.ISO_8859_1).toLowerCase(Locale.ROOT)
                .replace(CAPE_SYNC_CHANNEL, "");
        for (String id : SENSITIVE_IDS) {
            if (text.contains(id)) return true;
        }
        return false;
    }

    public static boolean shouldFilterKnownPack(String namespace, String id) {
        String ns = namespace == null ? "" : namespace.toLowerCase(Locale.ROOT);
        String packId = id == null ? "" : id.toLowerCase(Locale.ROOT);
        return SENSITIVE_IDS.contains(ns) || SENSITIVE_IDS.contains(packId);
    }
}
