/*
 * Round-trips settings and profiles through their JSON files, with the loader's game directory
 * pointed at a JUnit temporary folder. The folder and the @BeforeAll setup are static, so both
 * tests share one directory, and whichever test runs second finds the files the first one wrote.
 */
package com.quavotro.anotherviewconfig.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigPersistenceTest {

    @TempDir
    static Path gameDir;

    @BeforeAll
    static void useTemporaryGameDir() {
        // ModConfig and the profile store resolve their files once, from the loader's config dir.
        FabricLoader.getInstance().gameDir = gameDir;
    }

    @Test
    void savedSettingIsLoadedBack() {
        // After load the config file must exist, whether load wrote it now or the other test did
        // earlier.
        ModConfig.load();
        assertTrue(Files.exists(gameDir.resolve("config/anotherviewconfig.json")));

        // A changed value has to come back from disk after save and a fresh load.
        ModConfig.get().aimAssistPlayers = false;
        ModConfig.save();
        ModConfig.load();

        assertFalse(ModConfig.get().aimAssistPlayers);
    }

    @Test
    void exportedProfileImportsBackAsActiveProfile() {
        ModConfig.load();
        // initRuntime has to run before getRuntime, which returns the manager it set up.
        ConfigProfileManager.initRuntime(ModConfig.get().toSnapshot());
        ConfigProfileManager profiles = ConfigProfileManager.getRuntime();
        ModConfig.get().guiAccentIndex = 3;
        ModConfig.save();

        // The accent index 3 saved above travels inside the exported code, and the import must
        // create a profile named "Copia" that carries that value and becomes the active one.
        ConfigProfileManager.OperationResult exported =
                profiles.exportProfileCode(profiles.getActiveProfileId(), ModConfig.get().toSnapshot());
        ConfigProfileManager.OperationResult imported =
                profiles.importProfileCode(exported.exportedCode(), "Copia", ModConfig.get().toSnapshot());

        assertTrue(imported.ok(), imported.message());
        assertEquals("Copia", imported.profile().name);
        assertEquals(3, imported.appliedSnapshot().guiAccentIndex);
        assertEquals(imported.profile().id, profiles.getActiveProfileId());
        assertTrue(Files.exists(gameDir.resolve("config/anotherviewconfig_profiles.json")));
    }
}
