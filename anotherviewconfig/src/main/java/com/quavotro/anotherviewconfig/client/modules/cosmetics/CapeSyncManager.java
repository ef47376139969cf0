/*
 * Keeps in-memory records of which other players show cosmetics, and decides per player whether a
 * cape, pet or gloves should render and which type. The records come from three sources: payloads
 * from other clients on a custom Fabric channel, a registry fetched over HTTP, and direct calls to
 * registerUser and registerHash. init must run first: it registers the payload type both ways,
 * installs the receiver and join hook, and schedules polling. All HTTP work runs on one daemon
 * scheduler thread, while the sets and maps are concurrent because the client thread and that
 * scheduler thread both reach them.
 */
package com.quavotro.anotherviewconfig.client.modules.cosmetics;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.util.SecureVault;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;

/**
 * Gerenciador de Sincronizacao de Cosméticos.
 *
 * Valida registros de usuários por UUIDs, Usernames, Hashes (SHA-256 com salt),
 * Listas customizadas via Whitelist ou configurações globais.
 * Utiliza um Canal Customizado Fabric via rede Minecraft e um registro remoto via HTTP.
 */
public final class CapeSyncManager {
    /**
     * Used as the HttpClient's connect timeout and as each request's timeout, so one blocking
     * registry fetch holds the scheduler thread for a bounded time.
     */
    private static final Duration HTTP_TIMEOUT = Duration.ofSeconds(2);

    /**
     * Put in front of every normalized identifier before hashing and read once at class load.
     * Stored hashes and precomputed whitelist hashes only match when they were made with this same
     * salt.
     */
    public static final String HASH_SALT = SecureVault.getZkSalt();
    /**
     * Each fetch cycle tries this registry endpoint first; the fallback is requested only when
     * this one throws, answers non-200 or returns a blank body.
     */
    public static final String PRIMARY_SYNC_URL = "https://api.cosmetics-sync.example/api/players/sync.php";
    public static final String FALLBACK_SYNC_URL = "https://api.cosmetics-sync.example/api/capes.json";
    /**
     * Target of the JSON POST built by sendTelemetryInternal.
     */
    public static final String TELEMETRY_URL = "https://api.cosmetics-sync.example/api/sync/telemetry.php";

    /**
     * Lowercase 64-character hex digests, either produced by hashIdentifier from lowercased
     * usernames or UUID strings, or taken as-is from the registry or registerHash.
     */
    private static final Set<String> MOD_HASHES = ConcurrentHashMap.newKeySet();
    /**
     * Raw UUIDs from payload senders, registerUser and UUID-shaped registry tokens.
     */
    private static final Set<UUID> MOD_UUIDS = ConcurrentHashMap.newKeySet();
    /**
     * Lowercased usernames; isRegistered compares against the same normalization.
     */
    private static final Set<String> MOD_USERNAMES = ConcurrentHashMap.newKeySet();

    /**
     * Per-player cape decision from the last payload received. In shouldShowCape it wins over the
     * registry and whitelist in both directions.
     */
    private static final Map<UUID, Boolean> OVERRIDES = new ConcurrentHashMap<>();
    /**
     * Latest parsed profile per sender. Each payload replaces the whole entry, and this class
     * never removes one.
     */
    private static final Map<UUID, RemoteCosmeticProfile> REMOTE_PROFILES = new ConcurrentHashMap<>();
    /**
     * Epoch milliseconds at which a player's dance ends. Entries are removed lazily by
     * isPlayerDancing or when a non-dancing payload arrives.
     */
    private static final Map<UUID, Long> REMOTE_DANCE_EXPIRATIONS = new ConcurrentHashMap<>();
    /**
     * Dance id per player, set and removed together with the matching expiration entry.
     */
    private static final Map<UUID, String> REMOTE_DANCE_TYPES = new ConcurrentHashMap<>();

    /**
     * One thread runs every fetch, poll and telemetry task in order, so the lazy httpClient setup
     * and registry merges never overlap with each other.
     */
    private static final java.util.concurrent.ScheduledExecutorService SCHEDULER = 
            java.util.concurrent.Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "anotherviewconfig-cape-sync");
                // Daemon, so pending polls do not keep the JVM alive after the game exits.
                t.setDaemon(true);
                return t;
            });

    private static volatile boolean initialized = false;
    /**
     * Built lazily by the first scheduler task that needs it. Both places that create it run on
     * SCHEDULER.
     */
    private static volatile java.net.http.HttpClient httpClient;

    private CapeSyncManager() {}

    /** Gera o hash SHA-256 com salt de um identificador normalizado. */
    public static String hashIdentifier(String input) {
        // Null or blank input gives an empty string instead of a digest, and callers such as
        // matchesWhitelist treat an empty result as "no hash".
        if (input == null || input.isBlank()) return "";
        // Trimming and ROOT-locale lowercasing make " Steve" and "steve" hash the same, and make
        // UUID strings match regardless of case.
        String normalized = input.trim().toLowerCase(java.util.Locale.ROOT);
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest((HASH_SALT + normalized).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // %02x turns each signed byte into two lowercase hex digits (byte -1 becomes
                // "ff"), so 32 bytes give 64 characters, the shape parseAndMergeCapesJson accepts
                // as a hash.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The Java SE platform requires every implementation to support SHA-256, so this
            // branch should not occur.
            throw new RuntimeException("SHA-256 unavailable", e);
        }
    }

    /** Registra o listener do canal Fabric e o scheduler remoto. */
    public static void init() {
        if (initialized) return;
        // Set before registration, so a failure in the try block below is not retried by a later
        // init call.
        initialized = true;

        try {
            // The payload type is registered in both directions before the receiver and before any
            // canSend or send call uses it.
            net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.serverboundPlay()
                    .register(CapeSyncPayload.TYPE, CapeSyncPayload.STREAM_CODEC);
            net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.clientboundPlay()
                    .register(CapeSyncPayload.TYPE, CapeSyncPayload.STREAM_CODEC);

            net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                    CapeSyncPayload.TYPE,
                    (payload, context) -> {
                        // Work is queued on the client's executor, so the maps are updated there
                        // rather than inside the networking callback.
                        context.client().execute(() -> {
                            if (payload != null && payload.playerUuid() != null) {
                                UUID pid = payload.playerUuid();
                                // The payload's capeId carries the semicolon meta string built by
                                // broadcastLocalCapeStatus, not only a cape id.
                                RemoteCosmeticProfile parsed = parseRemoteMeta(payload.capeActive(), payload.capeId());
                                REMOTE_PROFILES.put(pid, parsed);

                                if (parsed.dancing()) {
                                    // Each dancing payload restarts the timer for
                                    // DANCE_DURATION_MS from the time it is received.
                                    setPlayerDance(pid, parsed.danceType(), CosmeticsModule.DANCE_DURATION_MS);
                                } else {
                                    REMOTE_DANCE_EXPIRATIONS.remove(pid);
                                    REMOTE_DANCE_TYPES.remove(pid);
                                }

                                // Any active cosmetic registers the sender (raw UUID and its
                                // hash), but the override keeps only the cape flag. A sender with
                                // a pet but no cape therefore gets override false and no cape.
                                if (payload.capeActive() || parsed.petEnabled() || parsed.glovesEnabled()
                                        || parsed.wingsEnabled() || parsed.headwearEnabled() || parsed.dancing()) {
                                    MOD_UUIDS.add(pid);
                                    MOD_HASHES.add(hashIdentifier(pid.toString()));
                                    OVERRIDES.put(pid, payload.capeActive());
                                } else {
                                    // A payload with nothing active forces the cape off but leaves
                                    // any earlier registry entries in place.
                                    OVERRIDES.put(pid, false);
                                }
                            }
                        });
                    }
            );

            // On each server join the local state is announced and a registry refresh is queued.
            net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
                broadcastLocalCapeStatus();
                fetchRemoteRegistryAsync();
            });
        } catch (Throwable ignored) {}

        // The first poll comes 15 seconds after init, then 300 seconds after each run ends. Each
        // run only queues a further task on this same executor.
        SCHEDULER.scheduleWithFixedDelay(CapeSyncManager::fetchRemoteRegistryAsync, 15, 300, java.util.concurrent.TimeUnit.SECONDS);
    }

    public static void broadcastLocalDance(boolean dancing, String danceId) {
        // Sends the full status, which reads the dance state from CosmeticsModule itself.
        broadcastLocalCapeStatus();
    }

    public static void setPlayerDance(UUID uuid, String danceType, long durationMs) {
        if (uuid == null) return;
        // Expiry is now plus duration; for example, now 1000 and duration 5000 gives 6000. A zero
        // or negative duration is already expired at the next check.
        REMOTE_DANCE_EXPIRATIONS.put(uuid, System.currentTimeMillis() + durationMs);
        // A null or blank type is stored as "floss".
        REMOTE_DANCE_TYPES.put(uuid, (danceType != null && !danceType.isBlank()) ? danceType : "floss");
    }

    public static boolean isPlayerDancing(UUID uuid) {
        if (uuid == null) return false;
        Long exp = REMOTE_DANCE_EXPIRATIONS.get(uuid);
        if (exp == null) return false;
        // At or after expiry both entries are dropped, so getDanceTypeFor falls back to "floss"
        // afterwards.
        if (System.currentTimeMillis() >= exp) {
            REMOTE_DANCE_EXPIRATIONS.remove(uuid);
            REMOTE_DANCE_TYPES.remove(uuid);
            return false;
        }
        return true;
    }

    public static String getDanceTypeFor(UUID uuid) {
        if (uuid == null) return "floss";
        // Unknown players also get "floss", so callers need isPlayerDancing to tell whether a
        // dance is actually running.
        return REMOTE_DANCE_TYPES.getOrDefault(uuid, "floss");
    }

    public static String getPlayerDanceType(UUID uuid) {
        return getDanceTypeFor(uuid);
    }

    /** Empacota o status de cosméticos atuais (incluindo dança) e envia via canal customizado. */
    public static void broadcastLocalCapeStatus() {
        try {
            // With sync disabled, neither the payload nor telemetry goes out.
            if (!ModConfig.get().cosmeticsSyncNetwork) return;
            Minecraft mc = Minecraft.getInstance();
            if (mc == null || mc.player == null) return;

            com.quavotro.anotherviewconfig.client.modules.cosmetics.CosmeticsModule cosmetics = com.quavotro.anotherviewconfig.client.structures.ModuleManager.getCosmetics();
            // Cape, pet and gloves come from the module's live state, while wings and headwear
            // come straight from config flags.
            boolean capeActive = (cosmetics != null && cosmetics.isCapeEnabled());
            boolean petActive = (cosmetics != null && cosmetics.isPetEnabled());
            boolean glovesActive = (cosmetics != null && cosmetics.isGlovesEnabled());
            boolean wingsActive = ModConfig.get().cosmeticsWingsEnabled;
            boolean headwearActive = ModConfig.get().cosmeticsHeadwearEnabled;
            
            boolean dancing = CosmeticsModule.isLocalDancing();
            // "off" is the value parseRemoteMeta treats as disabled.
            String danceType = dancing ? CosmeticsModule.getCurrentDance().id() : "off";

            UUID uuid = mc.player.getUUID();
            if (uuid == null) return;

            // Format is "CAPE;pet=X;gloves=Y;wings=Z;headwear=W;dance=D". The leading segment
            // has no key: it is the cape model.
            String meta = ModConfig.get().cosmeticsCapeModel + ";pet=" + (petActive ? ModConfig.get().cosmeticsPetType : "off") 
                    + ";gloves=" + (glovesActive ? ModConfig.get().cosmeticsGlovesType : "off")
                    + ";wings=" + (wingsActive ? ModConfig.get().cosmeticsWingsType : "off")
                    + ";headwear=" + (headwearActive ? ModConfig.get().cosmeticsHeadwearType : "off")
                    + ";dance=" + danceType;

            // canSend is true only when the connected server has the channel registered. Otherwise
            // the payload is skipped, but telemetry below is still queued.
            if (net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.canSend(CapeSyncPayload.TYPE)) {
                net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(new CapeSyncPayload(uuid, capeActive, meta));
            }
            sendTelemetryAsync();
        } catch (Throwable ignored) {}
    }

    /**
     * Turns the meta string into a profile, using the defaults below for any cosmetic that is
     * absent or "off". For example, "classic;pet=fox;dance=off" gives cape model "classic", pet on
     * as "fox", and dancing false with type "floss".
     */
    private static RemoteCosmeticProfile parseRemoteMeta(boolean capeActive, String raw) {
        boolean petOn = false;
        String petId = "nether_wyvern";
        boolean glovesOn = false;
        String glovesId = "crimson";
        boolean wingsOn = false;
        String wingsId = "angel";
        boolean headwearOn = false;
        String headwearId = "top_hat";
        boolean dancing = false;
        String danceId = "floss";
        // The cape model is the first segment as-is; an empty raw gives an empty model, and a null
        // raw gives null.
        String capeModel = raw == null ? null : raw.split(";")[0];

        if (raw != null && !raw.isBlank()) {
            String[] parts = raw.split(";");
            // Keys are matched by case-sensitive prefix, unknown segments are ignored, and a
            // repeated key overwrites the earlier value.
            for (String p : parts) {
                if (p.startsWith("pet=")) {
                    // The substring offset equals the prefix length; "pet=" has 4 characters.
                    String val = p.substring(4).trim();
                    // An "off" value in any case, or an empty value, keeps the default disabled
                    // state and type.
                    if (!val.equalsIgnoreCase("off") && !val.isEmpty()) {
                        petOn = true;
                        petId = val;
                    }
                } else if (p.startsWith("gloves=")) {
                    String val = p.substring(7).trim();
                    if (!val.equalsIgnoreCase("off") && !val.isEmpty()) {
                        glovesOn = true;
                        glovesId = val;
                    }
                } else if (p.startsWith("wings=")) {
                    String val = p.substring(6).trim();
                    if (!val.equalsIgnoreCase("off") && !val.isEmpty()) {
                        wingsOn = true;
                        wingsId = val;
                    }
                } else if (p.startsWith("headwear=")) {
                    String val = p.substring(9).trim();
                    if (!val.equalsIgnoreCase("off") && !val.isEmpty()) {
                        headwearOn = true;
                        headwearId = val;
                    }
                } else if (p.startsWith("dance=")) {
                    String val = p.substring(6).trim();
                    if (!val.equalsIgnoreCase("off") && !val.isEmpty()) {
                        dancing = true;
                        danceId = val;
                    }
                }
            }
        }
        return new RemoteCosmeticProfile(capeActive, petOn, petId, glovesOn, glovesId, wingsOn, wingsId, headwearOn, headwearId, dancing, danceId, capeModel);
    }

    /** Perfil de cosméticos remoto recebido pelo canal. */
    public record RemoteCosmeticProfile(boolean capeEnabled, boolean petEnabled, String petType, 
                                        boolean glovesEnabled, String glovesType, 
                                        boolean wingsEnabled, String wingsType, 
                                        boolean headwearEnabled, String headwearType,
                                        boolean dancing, String danceType, String capeModel) {}

    /** The profile last received for another player, null for the local player or none. */
    public static RemoteCosmeticProfile getRemoteProfile(UUID uuid) {
        Minecraft mc = Minecraft.getInstance();
        // Returns null for the local player, so callers read the local config for self.
        if (uuid == null || (mc != null && mc.player != null && mc.player.getUUID().equals(uuid))) return null;
        return REMOTE_PROFILES.get(uuid);
    }

    /** Valida se o Pet de um jogador deve ser exibido. */
    public static boolean shouldShowPet(UUID uuid, String name) {
        com.quavotro.anotherviewconfig.client.modules.cosmetics.CosmeticsModule cosmetics = com.quavotro.anotherviewconfig.client.structures.ModuleManager.getCosmetics();
        // A disabled or absent cosmetics module hides pets for everyone, the local player
        // included.
        if (cosmetics == null || !cosmetics.isEnabled()) return false;

        Minecraft mc = Minecraft.getInstance();
        // A null uuid is never treated as the local player.
        boolean isSelf = (mc != null && mc.player != null && uuid != null && mc.player.getUUID().equals(uuid));

        if (isSelf) {
            return cosmetics.isPetEnabled();
        }

        if (!ModConfig.get().cosmeticsOtherPlayers) return false;
        // All-players mode shows a pet on everyone only when the local pet setting is also on.
        // getPetTypeFor then falls back to the local type for players with no profile.
        if (ModConfig.get().cosmeticsAllPlayers && ModConfig.get().cosmeticsPetEnabled) return true;

        if (uuid != null) {
            // Otherwise only a received profile can show a pet. Unlike capes, neither the registry
            // nor the whitelist is consulted.
            RemoteCosmeticProfile profile = REMOTE_PROFILES.get(uuid);
            if (profile != null) {
                return profile.petEnabled();
            }
        }
        return false;
    }

    /** Resolve o tipo do Pet de um jogador. */
    public static String getPetTypeFor(UUID uuid) {
        Minecraft mc = Minecraft.getInstance();
        // The local player always uses the configured type.
        if (mc != null && mc.player != null && uuid != null && mc.player.getUUID().equals(uuid)) {
            return ModConfig.get().cosmeticsPetType;
        }
        if (uuid != null) {
            RemoteCosmeticProfile profile = REMOTE_PROFILES.get(uuid);
            // A remote type is used only when that profile has the pet enabled; every other case
            // falls through to the local configured type.
            if (profile != null && profile.petEnabled()) {
                return profile.petType();
            }
        }
        return ModConfig.get().cosmeticsPetType;
    }

    /** Valida se as luvas de um jogador devem ser exibidas. */
    public static boolean shouldShowGloves(UUID uuid, String name) {
        com.quavotro.anotherviewconfig.client.modules.cosmetics.CosmeticsModule cosmetics = com.quavotro.anotherviewconfig.client.structures.ModuleManager.getCosmetics();
        // Same gating as shouldShowPet: a disabled module hides gloves for all players.
        if (cosmetics == null || !cosmetics.isEnabled()) return false;

        Minecraft mc = Minecraft.getInstance();
        boolean isSelf = (mc != null && mc.player != null && uuid != null && mc.player.getUUID().equals(uuid));

        if (isSelf) {
            return cosmetics.isGlovesEnabled();
        }

        if (!ModConfig.get().cosmeticsOtherPlayers) return false;
        // All-players mode depends on the local gloves setting as well.
        if (ModConfig.get().cosmeticsAllPlayers && ModConfig.get().cosmeticsGlovesEnabled) return true;

        if (uuid != null) {
            RemoteCosmeticProfile profile = REMOTE_PROFILES.get(uuid);
            // Without all-players mode, a profile must exist and report gloves on.
            if (profile != null) {
                return profile.glovesEnabled();
            }
        }
        return false;
    }

    /** Resolve o tipo de luvas de um jogador. */
    public static String getGlovesTypeFor(UUID uuid) {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.player != null && uuid != null && mc.player.getUUID().equals(uuid)) {
            return ModConfig.get().cosmeticsGlovesType;
        }
        if (uuid != null) {
            RemoteCosmeticProfile profile = REMOTE_PROFILES.get(uuid);
            // The remote gloves type is taken only from a profile with gloves enabled; otherwise
            // the local configured type is returned.
            if (profile != null && profile.glovesEnabled()) {
                return profile.glovesType();
            }
        }
        return ModConfig.get().cosmeticsGlovesType;
    }

    /** Determina se a capa de um jogador deve ser renderizada. */
    public static boolean shouldShowCape(UUID uuid, String name) {
        // Checks run in order: module enabled, self, other-players gate, all-players, payload
        // override, registry, and finally the whitelist. The first decisive check wins.
        com.quavotro.anotherviewconfig.client.modules.cosmetics.CosmeticsModule cosmetics = com.quavotro.anotherviewconfig.client.structures.ModuleManager.getCosmetics();
        if (cosmetics == null || !cosmetics.isEnabled()) return false;

        Minecraft mc = Minecraft.getInstance();
        boolean isSelf = (mc != null && mc.player != null && uuid != null && mc.player.getUUID().equals(uuid));
        
        if (isSelf) {
            return cosmetics.isCapeEnabled();
        }

        if (!ModConfig.get().cosmeticsOtherPlayers) {
            return false;
        }

        // Unlike pets and gloves, all-players mode shows capes without looking at any per-cosmetic
        // setting.
        if (ModConfig.get().cosmeticsAllPlayers) {
            return true;
        }

        if (uuid != null) {
            // A player who sent a payload is decided here, before the registry or whitelist are
            // consulted.
            Boolean override = OVERRIDES.get(uuid);
            if (override != null) {
                return override;
            }
        }

        if (isRegistered(uuid, name)) {
            return true;
        }

        String whitelist = ModConfig.get().cosmeticsUserWhitelist;
        if (whitelist != null && !whitelist.isBlank()) {
            if (matchesWhitelist(whitelist, uuid, name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The name is checked by its salted hash and then as a raw lowercase entry; the UUID is
     * checked by the hash of its string form and then as a raw UUID.
     */
    public static boolean isRegistered(UUID uuid, String name) {
        if (name != null && !name.isBlank()) {
            String nameHash = hashIdentifier(name);
            if (MOD_HASHES.contains(nameHash)) {
                return true;
            }
            // Lowercasing before trimming gives the same key as registerUser's order.
            if (MOD_USERNAMES.contains(name.toLowerCase(java.util.Locale.ROOT).trim())) {
                return true;
            }
        }

        if (uuid != null) {
            // UUID.toString is lowercase, so this hash equals the one registerUser and the payload
            // receiver store.
            String uuidHash = hashIdentifier(uuid.toString());
            if (MOD_HASHES.contains(uuidHash)) {
                return true;
            }
            if (MOD_UUIDS.contains(uuid)) {
                return true;
            }
        }

        return false;
    }

    public static boolean matchesWhitelist(String whitelist, UUID uuid, String name) {
        if (whitelist == null || whitelist.isBlank()) return false;
        // Entries can be separated by commas, semicolons or whitespace. For example, "Steve, 0a…"
        // yields one name token and one hash token.
        String[] tokens = whitelist.split("[,;\\s]+");
        String nameLower = (name != null) ? name.toLowerCase(java.util.Locale.ROOT).trim() : "";
        String uuidStr = (uuid != null) ? uuid.toString() : "";
        // Target hashes are computed once here rather than once per token.
        String nameHash = !nameLower.isEmpty() ? hashIdentifier(nameLower) : "";
        String uuidHash = !uuidStr.isEmpty() ? hashIdentifier(uuidStr) : "";

        for (String token : tokens) {
            String trimmed = token.trim();
            if (trimmed.isEmpty()) continue;

            // A plain name or full UUID string matches ignoring case.
            if (trimmed.equalsIgnoreCase(nameLower) || trimmed.equalsIgnoreCase(uuidStr)) {
                return true;
            }

            // Hashing the token applies the same normalization as the target, so this step catches
            // the same identifiers as the plain comparison above.
            String tokenHash = hashIdentifier(trimmed);
            if (!nameHash.isEmpty() && tokenHash.equalsIgnoreCase(nameHash)) return true;
            if (!uuidHash.isEmpty() && tokenHash.equalsIgnoreCase(uuidHash)) return true;

            // Lets the whitelist hold precomputed salted hashes instead of names or UUIDs.
            if (trimmed.equalsIgnoreCase(nameHash) || trimmed.equalsIgnoreCase(uuidHash)) {
                return true;
            }
        }
        return false;
    }

    public static void registerUser(UUID uuid, String username) {
        if (uuid != null) {
            MOD_UUIDS.add(uuid);
            // Registering both the raw and hashed forms lets isRegistered succeed through either
            // lookup.
            MOD_HASHES.add(hashIdentifier(uuid.toString()));
        }
        if (username != null && !username.isBlank()) {
            // Normalized the same way hashIdentifier does, so the raw and hashed entries refer to
            // the same name.
            String clean = username.toLowerCase(java.util.Locale.ROOT).trim();
            MOD_USERNAMES.add(clean);
            MOD_HASHES.add(hashIdentifier(clean));
        }
    }

    public static void registerHash(String sha256Hash) {
        if (sha256Hash != null && !sha256Hash.isBlank()) {
            // Lowercased to match hashIdentifier's lowercase hex output.
            MOD_HASHES.add(sha256Hash.toLowerCase(java.util.Locale.ROOT).trim());
        }
    }

    public static void fetchRemoteRegistryAsync() {
        // The flag is read on every call, so scheduled polls become no-ops while sync is disabled.
        if (!ModConfig.get().cosmeticsSyncNetwork) return;
        SCHEDULER.execute(() -> {
            try {
                if (httpClient == null) {
                    httpClient = java.net.http.HttpClient.newBuilder()
                            .connectTimeout(HTTP_TIMEOUT)
                            .followRedirects(java.net.http.HttpClient.Redirect.NORMAL)
                            .build();
                }
                // Telemetry is sent before each registry fetch, including scheduled polls.
                sendTelemetryInternal();
                boolean ok = tryFetchRegistry(PRIMARY_SYNC_URL);
                // The fallback runs only when the primary fetch reports failure.
                if (!ok) {
                    tryFetchRegistry(FALLBACK_SYNC_URL);
                }
            } catch (Throwable ignored) {}
        });
    }

    /**
     * Returns true only for a 200 response with a non-blank body. Any other status, and any
     * exception, returns false so the caller can try the fallback.
     */
    private static boolean tryFetchRegistry(String endpointUrl) {
        try {
            java.net.http.HttpRequest request = java.net.http.HttpRequest.newBuilder()
                    .uri(java.net.URI.create(endpointUrl))
                    .timeout(HTTP_TIMEOUT)
                    .header("User-Agent", "AnotherViewConfig-Cosmetics/1.0.5")
                    .header("Accept", "application/json")
                    .GET()
                    .build();

            // A blocking call on the scheduler thread, so the next queued task waits at most for
            // the request timeout.
            java.net.http.HttpResponse<String> response = httpClient.send(request, java.net.http.HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            if (response.statusCode() == 200 && response.body() != null && !response.body().isBlank()) {
                // Merging only adds entries; nothing already in the registry is removed.
                parseAndMergeCapesJson(response.body());
                return true;
            }
        } catch (Throwable ignored) {}
        return false;
    }

    public static void sendTelemetryAsync() {
        // Runs on the scheduler so network I/O stays off the calling thread.
        SCHEDULER.execute(CapeSyncManager::sendTelemetryInternal);
    }

    private static void sendTelemetryInternal() {
        try {
            if (httpClient == null) {
                httpClient = java.net.http.HttpClient.newBuilder()
                        .connectTimeout(HTTP_TIMEOUT)
                        .followRedirects(java.net.http.HttpClient.Redirect.NORMAL)
                        .build();
            }

            Minecraft mc = Minecraft.getInstance();
            // Defaults are used when no session exists. The session user then overrides them, and
            // an in-world player overrides both.
            String nick = "Player";
            String uuid = "";
            
            if (mc != null && mc.getUser() != null) {
                nick = mc.getUser().getName();
                if (mc.getUser().getProfileId() != null) {
                    uuid = mc.getUser().getProfileId().toString();
                }
            }
            if (mc != null && mc.player != null) {
                nick = mc.player.getScoreboardName();
                if (mc.player.getUUID() != null) {
                    uuid = mc.player.getUUID().toString();
                }
            }

            if (uuid.isEmpty()) {
                // With no UUID available, a name-based (type 3) UUID is derived from "offline:"
                // plus the nickname, so the same nickname always gives the same UUID.
                uuid = java.util.UUID.nameUUIDFromBytes(("offline:" + nick).getBytes(StandardCharsets.UTF_8)).toString();
            }

            com.quavotro.anotherviewconfig.client.config.ModConfig cfg = ModConfig.get();
            // Each cosmetic is reported as "off" unless both the master switch and its own flag
            // are on. Dance is reported from CosmeticsModule regardless of the master switch.
            boolean modOn = cfg.cosmeticsEnabled;
            
            String cape = (modOn && cfg.cosmeticsCapeEnabled) ? cfg.cosmeticsCapeModel : "off";
            String gloves = (modOn && cfg.cosmeticsGlovesEnabled) ? cfg.cosmeticsGlovesType : "off";
            String pet = (modOn && cfg.cosmeticsPetEnabled) ? cfg.cosmeticsPetType : "off";
            String wings = (modOn && cfg.cosmeticsWingsEnabled) ? cfg.cosmeticsWingsType : "off";
            String headwear = (modOn && cfg.cosmeticsHeadwearEnabled) ? cfg.cosmeticsHeadwearType : "off";
            String dance = CosmeticsModule.isLocalDancing() ? CosmeticsModule.getCurrentDance().id() : "off";

            // ROOT locale keeps formatting independent of the user's locale. Every inserted string
            // passes through escapeJson.
            String jsonPayload = String.format(java.util.Locale.ROOT,
                    "{\"nick\":\"%s\",\"uuid\":\"%s\",\"version\":\"%s\",\"mc\":\"%s\",\"cosmetics\":{\"cape\":\"%s\",\"gloves\":\"%s\",\"pet\":\"%s\",\"wings\":\"%s\",\"headwear\":\"%s\",\"dance\":\"%s\"}}",
                    escapeJson(nick), escapeJson(uuid),
                    "1.0.5", "26.2",
                    escapeJson(cape), escapeJson(gloves), escapeJson(pet), escapeJson(wings), escapeJson(headwear), escapeJson(dance));

            java.net.http.HttpRequest req = java.net.http.HttpRequest.newBuilder()
                    .uri(java.net.URI.create(TELEMETRY_URL))
                    .timeout(HTTP_TIMEOUT)
                    .header("Content-Type", "application/json")
                    .header("User-Agent", "AnotherViewConfig/1.0.5")
                    .header("Accept", "application/json")
                    .POST(java.net.http.HttpRequest.BodyPublishers.ofString(jsonPayload, StandardCharsets.UTF_8))
                    .build();

            // Sent without waiting; the response body is discarded and the returned future is not
            // observed.
            httpClient.sendAsync(req, java.net.http.HttpResponse.BodyHandlers.discarding());
        } catch (Throwable ignored) {}
    }

    private static String escapeJson(String s) {
        if (s == null) return "";
        // Backslashes are replaced first, so the backslashes added for quotes are not doubled
        // again.
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public static void parseAndMergeCapesJson(String json) {
        try {
            // Not a JSON parser: every quoted run of one or more characters, keys and values
            // alike, becomes a token and is classified by shape alone.
            java.util.regex.Pattern stringPattern = java.util.regex.Pattern.compile("\"([^\"]+)\"");
            java.util.regex.Matcher matcher = stringPattern.matcher(json);
            java.util.List<String> tokens = new java.util.ArrayList<>();
            while (matcher.find()) {
                tokens.add(matcher.group(1));
            }

            java.util.regex.Pattern hash64Pattern = java.util.regex.Pattern.compile("^[0-9a-fA-F]{64}$");
            java.util.regex.Pattern uuidPattern = java.util.regex.Pattern.compile("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");

            for (String token : tokens) {
                token = token.trim();
                // Known key names are skipped because several of them would otherwise pass the
                // username pattern below.
                if (token.equalsIgnoreCase("users") || token.equalsIgnoreCase("capes") ||
                    token.equalsIgnoreCase("god_team") || token.equalsIgnoreCase("username") ||
                    token.equalsIgnoreCase("uuid") || token.equalsIgnoreCase("name") || token.equalsIgnoreCase("hashes") ||
                    token.equalsIgnoreCase("system") || token.equalsIgnoreCase("encryption") ||
                    token.equalsIgnoreCase("comment") || token.equalsIgnoreCase("updated_at")) {
                    continue;
                }

                // A 64-character hex token is stored as a ready-made hash, lowercased like
                // hashIdentifier output.
                if (hash64Pattern.matcher(token).matches()) {
                    MOD_HASHES.add(token.toLowerCase(java.util.Locale.ROOT));
                } else if (uuidPattern.matcher(token).matches()) {
                    try {
                        UUID u = UUID.fromString(token);
                        MOD_UUIDS.add(u);
                        // UUID-shaped tokens are stored both raw and hashed, like registerUser
                        // does.
                        MOD_HASHES.add(hashIdentifier(token));
                    } catch (Throwable ignored) {}
                } else if (token.length() >= 3 && token.length() <= 16 && token.matches("^[a-zA-Z0-9_]+$")) {
                    String clean = token.toLowerCase(java.util.Locale.ROOT);
                    MOD_USERNAMES.add(clean);
                    MOD_HASHES.add(hashIdentifier(clean));
                }
            }
        } catch (Throwable ignored) {}
    }
}
