/*
 * Pins the updater's rules: which download URLs are accepted, how a release manifest is filtered
 * by game version, how versions are compared, and which checks and messages refuse a downloaded
 * jar.
 */
package com.quavotro.anotherviewconfig.client.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateRulesTest {

    @TempDir
    Path dir;

    @Test
    void onlyLocalHttpIsAcceptedAndAManifestForAnotherGameVersionIsSkipped() {
        // https passes for any host, while plain http passes only for a local host such as
        // 127.0.0.1. Other schemes, such as file, are refused.
        assertTrue(GitHubReleaseParser.isSafeDownloadUrl("http://127.0.0.1:8080/feed.json"));
        assertTrue(GitHubReleaseParser.isSafeDownloadUrl("https://example.org/a.jar"));
        assertFalse(GitHubReleaseParser.isSafeDownloadUrl("http://example.org/a.jar"));
        assertFalse(GitHubReleaseParser.isSafeDownloadUrl("file:///tmp/a.jar"));

        String manifest = "{\"version\": \"1.0.1\", \"minecraftVersion\": \"1.21\", \"downloadUrl\": \"http://localhost/a.jar\"}";
        // parseAuto gives an empty Optional when the manifest's minecraftVersion differs from the
        // one asked for, or when its download URL fails the URL rule above.
        assertEquals("1.0.1", GitHubReleaseParser.parseAuto(manifest, "1.21").orElseThrow().version());
        assertTrue(GitHubReleaseParser.parseAuto(manifest, "1.20").isEmpty());
        assertTrue(GitHubReleaseParser.parseAuto(manifest.replace("localhost", "example.org"), "1.21").isEmpty());
        // Parts are compared as numbers, so 1.10.0 is newer than 1.2.0. An equal version does not
        // count as newer.
        assertTrue(ModVersion.isNewer("1.0.0", "1.0.1") && ModVersion.isNewer("1.2.0", "1.10.0") && !ModVersion.isNewer("1.0.1", "1.0.1"));
    }

    @Test
    void downloadedJarIsRefusedForSizeAndMissingModJson() throws Exception {
        Path jar = dir.resolve("a.jar");
        // The jar holds one entry of random bytes from a fixed seed. Random data barely
        // compresses, so the file is kilobytes in size and has no fabric.mod.json.
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            out.putNextEntry(new JarEntry("pad.bin"));
            byte[] pad = new byte[4096];
            new Random(1).nextBytes(pad);
            out.write(pad);
        }
        long size = Files.size(jar);
        // An expected size one byte larger is refused, and the message gives the actual size first
        // and the expected size second.
        assertEquals("Tamanho divergente (" + size + " != " + (size + 1) + " bytes).",
                UpdateVerifier.verifyDownloadedJar(jar, size + 1, "", "anotherviewconfig").errorMessage());
        // With the size matching, the jar is refused for its missing fabric.mod.json.
        assertEquals("JAR inválido: fabric.mod.json ausente.",
                UpdateVerifier.verifyDownloadedJar(jar, size, "", "anotherviewconfig").errorMessage());
        Path small = Files.write(dir.resolve("b.jar"), new byte[10]);
        // With −1 as the expected size, a 10-byte file is refused as too small.
        assertEquals("Arquivo baixado muito pequeno ou vazio.",
                UpdateVerifier.verifyDownloadedJar(small, -1, "", "anotherviewconfig").errorMessage());
    }
}
