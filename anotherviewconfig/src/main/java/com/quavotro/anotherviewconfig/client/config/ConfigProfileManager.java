/*
 * Keeps a list of named config snapshots, one of them active, in memory and mirrors it to
 * anotherviewconfig_profiles.json in the Fabric config directory. A single shared instance comes
 * from getRuntime, and initRuntime loads it at client start. Until then onModConfigSaved does
 * nothing, create, switch, export and import load it on demand through ensureInitialized, and
 * rename and delete refuse. Create, switch and import first store the outgoing live snapshot into
 * the current active profile, then change the list and rewrite the whole file via save. Results go
 * back as copies or OperationResult records, and share codes are built and read through
 * ConfigProfileCodec.
 */
package com.quavotro.anotherviewconfig.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

public final class ConfigProfileManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Lazily created by getRuntime and shared for the client session; the static synchronized
     * methods guard it with the class lock.
     */
    private static ConfigProfileManager runtimeInstance;

    /**
     * Mutable holder whose public fields Gson reads and writes directly; copy() substitutes
     * defaults for a null snapshot.
     */
    public static final class ConfigProfile {
        public String id;
        public String name;
        public long updatedAtMs;
        public ConfigSnapshot snapshot;

        public ConfigProfile() {
        }

        public ConfigProfile(String id, String name, long updatedAtMs, ConfigSnapshot snapshot) {
            this.id = id;
            this.name = name;
            this.updatedAtMs = updatedAtMs;
            this.snapshot = snapshot;
        }

        public ConfigProfile copy() {
            return new ConfigProfile(id, name, updatedAtMs, snapshot == null ? ConfigSnapshot.defaults() : snapshot.copy());
        }
    }

    /**
     * Exact shape of the JSON file: activeProfileId plus the profiles in list order, which
     * deleteProfile relies on to pick the next active profile.
     */
    private static final class StoreData {
        String activeProfileId;
        List<ConfigProfile> profiles = new ArrayList<>();
    }

    /**
     * appliedSnapshot is set when the caller should apply a new live config (create, import, or
     * deleting the active profile), and exportedCode only by exportProfileCode. Failures carry
     * just ok=false and a message.
     */
    public record OperationResult(boolean ok, ConfigProfile profile, ConfigSnapshot appliedSnapshot, String exportedCode, String message) {}

    private final Path storagePath;
    private StoreData store = new StoreData();
    /**
     * Set once loadOrInitialize finishes; rename, delete and syncActiveProfileAndSave refuse to
     * act while it is false.
     */
    private boolean loaded = false;
    /**
     * Set when the file could not be parsed and its backup copy failed, so save leaves that file
     * alone; nothing in this class resets it.
     */
    private boolean saveBlocked = false;

    public ConfigProfileManager(Path storagePath) {
        this.storagePath = storagePath;
    }

    public static synchronized ConfigProfileManager getRuntime() {
        if (runtimeInstance == null) {
            Path path = FabricLoader.getInstance().getConfigDir().resolve("anotherviewconfig_profiles.json");
            runtimeInstance = new ConfigProfileManager(path);
        }
        return runtimeInstance;
    }

    public static synchronized boolean isRuntimeInitialized() {
        return runtimeInstance != null && runtimeInstance.loaded;
    }

    public static synchronized void initRuntime(ConfigSnapshot currentConfig) {
        getRuntime().loadOrInitialize(currentConfig);
    }

    public static synchronized void onModConfigSaved(ConfigSnapshot savedSnapshot) {
        if (isRuntimeInitialized()) {
            getRuntime().syncActiveProfileAndSave(savedSnapshot);
        }
    }

    /**
     * The fallback becomes the active profile's snapshot in every outcome. It is the new default
     * profile when none were loaded; otherwise it replaces whatever the file held for the active
     * one, so live config takes precedence over stored.
     */
    public synchronized void loadOrInitialize(ConfigSnapshot fallbackSnapshot) {
        ConfigSnapshot cleanFallback = fallbackSnapshot == null ? ConfigSnapshot.defaults() : fallbackSnapshot.copy();
        cleanFallback.sanitize();

        StoreData loadedStore = null;
        if (storagePath != null && Files.exists(storagePath)) {
            try {
                String json = Files.readString(storagePath, StandardCharsets.UTF_8);
                loadedStore = GSON.fromJson(json, StoreData.class);
            } catch (Exception ignored) {
                loadedStore = null;
                // A read or parse failure leaves loadedStore null, so a fresh default profile
                // follows; the unreadable file is copied aside first, and saving stays blocked if
                // that copy failed.
                saveBlocked = !backUpUnreadableFile(storagePath);
            }
        }

        // The store is replaced before the loop because findIndexById and makeUniqueName search
        // it, so duplicates are checked only against entries already accepted.
        store = new StoreData();
        if (loadedStore != null && loadedStore.profiles != null) {
            for (ConfigProfile entry : loadedStore.profiles) {
                if (entry == null) {
                    continue;
                }
                // Blank ids get a fresh UUID; a repeated id keeps the first entry and drops the
                // later ones.
                String id = entry.id == null || entry.id.isBlank() ? UUID.randomUUID().toString() : entry.id.trim();
                if (findIndexById(id) >= 0) {
                    continue;
                }
                String baseName = ConfigProfileCodec.sanitizeProfileName(entry.name, "Perfil");
                // Names are made unique case-insensitively in file order, e.g. two entries named
                // "Work" become "Work" and "Work (2)".
                String uniqueName = makeUniqueName(baseName, null);
                ConfigSnapshot snap = entry.snapshot == null ? ConfigSnapshot.defaults() : entry.snapshot.copy();
                snap.sanitize();
                // A zero or negative timestamp is replaced by the current time.
                store.profiles.add(new ConfigProfile(id, uniqueName, entry.updatedAtMs > 0L ? entry.updatedAtMs : System.currentTimeMillis(), snap));
            }
            store.activeProfileId = loadedStore.activeProfileId;
        }

        // Nothing usable was loaded, so the store starts with a single default profile holding the
        // fallback.
        if (store.profiles.isEmpty()) {
            ConfigProfile defaultProfile = new ConfigProfile(
                    UUID.randomUUID().toString(),
                    "Padrão",
                    System.currentTimeMillis(),
                    cleanFallback
            );
            store.profiles.add(defaultProfile);
            store.activeProfileId = defaultProfile.id;
            loaded = true;
            save();
            return;
        }

        // A stale or missing active id falls back to the first profile.
        if (findIndexById(store.activeProfileId) < 0) {
            store.activeProfileId = store.profiles.get(0).id;
        }

        ConfigProfile active = findById(store.activeProfileId);
        if (active != null) {
            active.snapshot = cleanFallback;
        }

        loaded = true;
        // Saving here writes the cleaned store back, including new ids and renamed duplicates.
        save();
    }

    /**
     * Copies a file that could not be read to "name.bak" beside it, before a fresh one is saved
     * over it. Returns false when the copy failed.
     */
    static boolean backUpUnreadableFile(Path file) {
        // REPLACE_EXISTING means only the latest unreadable file is kept as .bak; a false return
        // makes loadOrInitialize block saves.
        try {
            Files.copy(file, file.resolveSibling(file.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (Exception copyFailed) {
            return false;
        }
    }

    /**
     * Returns new ConfigProfile objects built by copy() in an unmodifiable list, so reassigning
     * fields on them does not change the stored profiles.
     */
    public synchronized List<ConfigProfile> getProfiles() {
        List<ConfigProfile> copies = new ArrayList<>(store.profiles.size());
        for (ConfigProfile profile : store.profiles) {
            copies.add(profile.copy());
        }
        return Collections.unmodifiableList(copies);
    }

    public synchronized String getActiveProfileId() {
        return store.activeProfileId;
    }

    public synchronized String getActiveProfileName() {
        ConfigProfile active = findById(store.activeProfileId);
        return active != null ? active.name : "Padrão";
    }

    /**
     * Called after the main config is saved; does nothing before loading, for a null snapshot, or
     * when no active profile matches.
     */
    public synchronized void syncActiveProfileAndSave(ConfigSnapshot liveSnapshot) {
        if (!loaded || liveSnapshot == null) {
            return;
        }
        ConfigProfile active = findById(store.activeProfileId);
        if (active == null) {
            return;
        }
        ConfigSnapshot clean = liveSnapshot.copy();
        clean.sanitize();
        active.snapshot = clean;
        active.updatedAtMs = System.currentTimeMillis();
        save();
    }

    public synchronized OperationResult createProfile(String rawName, ConfigSnapshot currentLiveSnapshot) {
        ensureInitialized(currentLiveSnapshot);
        // An empty fallback turns a null or blank name into the error below instead of a default
        // name.
        String cleaned = ConfigProfileCodec.sanitizeProfileName(rawName, "");
        if (cleaned.isEmpty()) {
            return new OperationResult(false, null, null, null, "Digite um nome para o novo perfil.");
        }

        // The outgoing active profile takes the live settings before the new profile becomes
        // active, so they are not lost.
        syncActiveInMemory(currentLiveSnapshot);

        // A taken name gets a numeric suffix, e.g. "Work" becomes "Work (2)"; renameProfile
        // instead rejects duplicates.
        String uniqueName = makeUniqueName(cleaned, null);
        ConfigSnapshot snap = currentLiveSnapshot == null ? ConfigSnapshot.defaults() : currentLiveSnapshot.copy();
        snap.sanitize();

        ConfigProfile created = new ConfigProfile(
                UUID.randomUUID().toString(),
                uniqueName,
                System.currentTimeMillis(),
                snap
        );
        store.profiles.add(created);
        // The new profile starts from the live snapshot and becomes active, so the returned
        // applied snapshot matches the settings already in use.
        store.activeProfileId = created.id;
        save();

        return new OperationResult(true, created.copy(), snap.copy(), null, "Perfil criado: " + created.name);
    }

    public synchronized OperationResult renameProfile(String profileId, String rawNewName) {
        if (!loaded) {
            return new OperationResult(false, null, null, null, "Perfis ainda não inicializados.");
        }
        ConfigProfile target = findById(profileId);
        if (target == null) {
            return new OperationResult(false, null, null, null, "Perfil não encontrado.");
        }
        String cleaned = ConfigProfileCodec.sanitizeProfileName(rawNewName, "");
        if (cleaned.isEmpty()) {
            return new OperationResult(false, null, null, null, "Digite um nome válido para o perfil.");
        }
        // Excluding the target's own id lets a profile be renamed to another casing of its own
        // name, e.g. "work" to "Work".
        if (hasDuplicateName(cleaned, profileId)) {
            return new OperationResult(false, null, null, null, "Já existe outro perfil chamado \"" + cleaned + "\".");
        }

        target.name = cleaned;
        target.updatedAtMs = System.currentTimeMillis();
        save();
        return new OperationResult(true, target.copy(), null, null, "Renomeado para: " + cleaned);
    }

    public synchronized Optional<ConfigSnapshot> switchProfile(String profileId, ConfigSnapshot outgoingLiveSnapshot) {
        ensureInitialized(outgoingLiveSnapshot);
        ConfigProfile target = findById(profileId);
        if (target == null) {
            return Optional.empty();
        }
        // Reselecting the active profile saves nothing and just returns its stored snapshot; a
        // null profileId never reaches equals because findById already returned null.
        if (!profileId.equals(store.activeProfileId)) {
            syncActiveInMemory(outgoingLiveSnapshot);
            store.activeProfileId = target.id;
            save();
        }
        return Optional.of(target.snapshot.copy());
    }

    public synchronized OperationResult deleteProfile(String profileId) {
        if (!loaded) {
            return new OperationResult(false, null, null, null, "Perfis ainda não inicializados.");
        }
        // At least one profile must remain, so the active id always has a profile to point at.
        if (store.profiles.size() <= 1) {
            return new OperationResult(false, null, null, null, "Não é possível excluir o único perfil restante.");
        }
        int idx = findIndexById(profileId);
        if (idx < 0) {
            return new OperationResult(false, null, null, null, "Perfil não encontrado.");
        }

        ConfigProfile removed = store.profiles.remove(idx);
        // nextSnapshot stays null when a non-active profile is removed, telling the caller there
        // is nothing to apply.
        ConfigSnapshot nextSnapshot = null;
        if (profileId.equals(store.activeProfileId)) {
            // The next active profile is the one that moved into the removed slot, or the new last
            // one: deleting active C from [A, B, C] gives min(2, 1) = 1, i.e. B, and deleting
            // active A picks B at index 0.
            int nextIdx = Math.min(idx, store.profiles.size() - 1);
            ConfigProfile nextActive = store.profiles.get(nextIdx);
            store.activeProfileId = nextActive.id;
            nextSnapshot = nextActive.snapshot.copy();
        }
        save();

        return new OperationResult(true, removed.copy(), nextSnapshot, null, "Perfil excluído: " + removed.name);
    }

    public synchronized OperationResult exportProfileCode(String profileId, ConfigSnapshot liveSnapshotIfActive) {
        ensureInitialized(liveSnapshotIfActive);
        ConfigProfile target = findById(profileId);
        if (target == null) {
            return new OperationResult(false, null, null, null, "Perfil não encontrado.");
        }
        // Exporting the active profile first copies the live settings into it and saves, so the
        // code matches what is in use rather than the last stored state.
        if (profileId.equals(store.activeProfileId) && liveSnapshotIfActive != null) {
            syncActiveInMemory(liveSnapshotIfActive);
            save();
        }
        String code = ConfigProfileCodec.encode(target.name, target.snapshot);
        return new OperationResult(true, target.copy(), null, code, "Código copiado: " + target.name);
    }

    public synchronized OperationResult importProfileCode(String rawCode, String desiredName, ConfigSnapshot outgoingLiveSnapshot) {
        ensureInitialized(outgoingLiveSnapshot);
        ConfigProfileCodec.DecodeResult decoded = ConfigProfileCodec.decode(rawCode);
        if (!decoded.ok() || decoded.snapshot() == null) {
            return new OperationResult(false, null, null, null, decoded.errorMessage());
        }

        // Live settings go into the outgoing profile before the imported one becomes active.
        syncActiveInMemory(outgoingLiveSnapshot);

        String customName = ConfigProfileCodec.sanitizeProfileName(desiredName, "");
        // A blank desired name falls back to the name carried in the code; either way it is then
        // made unique.
        String baseName = customName.isEmpty() ? decoded.profileName() : customName;
        String finalName = makeUniqueName(baseName, null);

        ConfigSnapshot cleanSnapshot = decoded.snapshot().copy();
        cleanSnapshot.sanitize();

        ConfigProfile imported = new ConfigProfile(
                UUID.randomUUID().toString(),
                finalName,
                System.currentTimeMillis(),
                cleanSnapshot
        );
        store.profiles.add(imported);
        store.activeProfileId = imported.id;
        save();

        return new OperationResult(true, imported.copy(), cleanSnapshot.copy(), null, "Perfil importado e ativado: " + finalName);
    }

    /**
     * Lets operations run before initRuntime did, using the caller's live snapshot as the fallback
     * for the first load.
     */
    private void ensureInitialized(ConfigSnapshot fallbackSnapshot) {
        if (!loaded) {
            loadOrInitialize(fallbackSnapshot);
        }
    }

    /**
     * Updates memory only, and each caller saves afterwards; a null snapshot leaves the active
     * profile unchanged.
     */
    private void syncActiveInMemory(ConfigSnapshot liveSnapshot) {
        if (liveSnapshot == null) {
            return;
        }
        ConfigProfile active = findById(store.activeProfileId);
        if (active != null) {
            ConfigSnapshot clean = liveSnapshot.copy();
            clean.sanitize();
            active.snapshot = clean;
            active.updatedAtMs = System.currentTimeMillis();
        }
    }

    private int findIndexById(String id) {
        if (id == null) {
            return -1;
        }
        for (int i = 0; i < store.profiles.size(); i++) {
            if (id.equals(store.profiles.get(i).id)) {
                return i;
            }
        }
        return -1;
    }

    private ConfigProfile findById(String id) {
        int idx = findIndexById(id);
        return idx >= 0 ? store.profiles.get(idx) : null;
    }

    /**
     * Comparison is case-insensitive under Locale.ROOT and trims stored names; callers pass an
     * already sanitized candidate.
     */
    private boolean hasDuplicateName(String candidate, String excludedProfileId) {
        String lower = candidate.toLowerCase(Locale.ROOT);
        for (ConfigProfile existing : store.profiles) {
            if (excludedProfileId != null && excludedProfileId.equals(existing.id)) {
                continue;
            }
            if (existing.name != null && existing.name.trim().toLowerCase(Locale.ROOT).equals(lower)) {
                return true;
            }
        }
        return false;
    }

    private String makeUniqueName(String baseName, String excludedProfileId) {
        String base = ConfigProfileCodec.sanitizeProfileName(baseName, "Perfil");
        if (!hasDuplicateName(base, excludedProfileId)) {
            return base;
        }
        // Tries " (2)" through " (999)", cutting the base so base plus suffix stays within 32
        // characters: a 32-character base with " (2)" keeps 28.
        for (int counter = 2; counter < 1000; counter++) {
            String suffix = " (" + counter + ")";
            int maxBaseLen = Math.max(1, 32 - suffix.length());
            String trimmedBase = base.length() > maxBaseLen ? base.substring(0, maxBaseLen).trim() : base;
            String candidate = trimmedBase + suffix;
            if (!hasDuplicateName(candidate, excludedProfileId)) {
                return candidate;
            }
        }
        // After 998 taken candidates, falls back to the base plus a millisecond timestamp, which
        // is not length-limited.
        return base + "-" + System.currentTimeMillis();
    }

    /**
     * Write failures are swallowed, so memory can hold changes that the file lacks. A null path,
     * or an unreadable file that could not be backed up, keeps everything in memory only.
     */
    private void save() {
        if (storagePath == null || saveBlocked) {
            return;
        }
        try {
            Path parent = storagePath.getParent();
            // The config directory may not exist yet, so it is created before writing.
            if (parent != null) {
                Files.createDirectories(parent);
            }
            // The whole store is rewritten as pretty-printed JSON on every call.
            Files.writeString(storagePath, GSON.toJson(store), StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
    }
}
