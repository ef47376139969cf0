/*
 * Runs the mod's update check from the menu against a local HttpServer serving a feed JSON and an
 * in-memory jar. Each test writes a config pointing updateRepoOverride at that server, publishes a
 * feed, plays CHECK and matches the status text printed. The success path also waits for mods/ to
 * change after the game exits. serve and stop bracket every test, and files is the only state the
 * handler shares with the test thread.
 */
package com.quavotro.anotherviewconfig.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The updater from the menu's updates card, against a feed served on 127.0.0.1. */
class UpdaterIT {

    /**
     * Opens the menu and gives ten 100 ms ticks after scrolling, then clicks at 510 292 and waits
     * 1.5 s before the frame. It never quits, so callers append quit or input that makes the game
     * exit.
     */
    private static final String CHECK = """
            press key.keyboard.right.shift
            release key.keyboard.right.shift
            tick
            click left 80 268
            tick
            scroll 400 200 -6
            """ + "sleep 100\ntick\n".repeat(10) + """
            click left 510 292
            sleep 1500
            tick
            frame
            """;

    @TempDir
    Path gameDir;

    /**
     * Concurrent because the handler reads it on the server thread while publish writes from the
     * test thread.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private HttpServer server;

    @BeforeEach
    void serve() throws IOException {
        // Port 0 takes any free port, read back through getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // Length -1 with 404 sends no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @AfterEach
    void stop() {
        server.stop(0);
    }

    @Test
    void checkFindsTheUpdateDownloadStagesItAndTheJarIsSwappedAfterTheGameQuits() throws Exception {
        byte[] jar = modJar("anotherviewconfig", "1.0.1");
        // The feed first advertises 1.0.0, which the check reports as already the latest, and then
        // 1.0.1 with the same jar.
        publish("1.0.0", jar, sha256(jar));
        config(false, false);
        String out = TypedGame.play(gameDir, CHECK + "quit\n");
        assertTrue(out.contains("Você já está na versão mais recente (v1.0.0)."), out);

        publish("1.0.1", jar, sha256(jar));
        out = TypedGame.play(gameDir, CHECK + """
                click left 510 292
                sleep 1500
                tick
                frame
                click left 510 289
                tick
                click left 510 289
                tick 2
                screen
                """);
        assertTrue(out.contains("Nova Versão Disponível (v1.0.1)"), out);
        assertTrue(out.contains("Atualização v1.0.1 pronta! Será instalada ao fechar o Minecraft."), out);
        assertTrue(out.trim().endsWith("bye"), "the game quits on Fechar e Instalar: " + out);
        Path swapped = gameDir.resolve("mods/avc-1.0.1.jar");
        // Polls up to 100 times at 100 ms, about 10 s, for the old jar to leave mods/.
        for (int i = 0; i < 100 && Files.exists(gameDir.resolve("mods/anotherviewconfig.jar")); i++) {
            Thread.sleep(100);
        }
        assertTrue(Files.exists(swapped) && !Files.exists(gameDir.resolve("mods/anotherviewconfig.jar")), out);
    }

    @Test
    void missingFeedWrongHashAndAnotherModsJarEachFail() throws Exception {
        config(false, true);
        String out = TypedGame.play(gameDir, CHECK + "quit\n");
        assertTrue(out.contains("Nenhuma atualização encontrada no servidor (404)."), out);

        byte[] jar = modJar("anotherviewconfig", "1.0.1");
        // The advertised hash is of the bytes "other", not of the served jar.
        publish("1.0.1", jar, sha256("other".getBytes(StandardCharsets.UTF_8)));
        out = TypedGame.play(gameDir, CHECK + "quit\n");
        assertTrue(out.contains("Checksum SHA-256 inválido (arquivo corrompido)."), out);

        jar = modJar("othermod", "1.0.1");
        publish("1.0.1", jar, sha256(jar));
        out = TypedGame.play(gameDir, CHECK + "quit\n");
        assertTrue(out.contains("JAR pertence a outro mod (othermod)."), out);
        assertTrue(!Files.exists(gameDir.resolve("config/anotherviewconfig/updates/avc-1.0.1.jar")), out);
    }

    @Test
    void checkAtStartShowsTheUpdateNotification() throws Exception {
        byte[] jar = modJar("anotherviewconfig", "1.0.1");
        publish("1.0.1", jar, sha256(jar));
        config(true, false);
        String out = TypedGame.play(gameDir, "sleep 1500\ntick\nsleep 300\ntick\nframe\nquit\n");
        assertTrue(out.contains(" G0D Team v1.0.1\n") && out.contains(" NOVA VERSÃO\n"), out);
    }

    /**
     * Overwrites the whole config. It needs server started, since the port is read here.
     */
    private void config(boolean checkAtStart, boolean autoDownload) throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/anotherviewconfig.json"), "{\"autoUpdateEnabled\": " + checkAtStart
                + ", \"autoUpdateAutoDownload\": " + autoDownload + ", \"updateRepoOverride\": \"http://127.0.0.1:" + server.getAddress().getPort() + "/feed.json\"}");
    }

    private void publish(String version, byte[] jar, String sha) {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The jar path is fixed, so version changes only the feed's version field; size is the
        // jar's byte length.
        files.put("/avc-1.0.1.jar", jar);
        files.put("/feed.json", ("{\"version\": \"" + version + "\", \"downloadUrl\": \"" + base + "/avc-1.0.1.jar\", \"size\": "
                + jar.length + ", \"sha256\": \"" + sha + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] modJar(String id, String version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (JarOutputStream jar = new JarOutputStream(bytes)) {
            // The othermod case changes only the id in fabric.mod.json. pad.bin adds 4096 bytes
            // from a Random seeded with 1, the same on every call.
            jar.putNextEntry(new JarEntry("fabric.mod.json"));
            jar.write(("{\"schemaVersion\": 1, \"id\": \"" + id + "\", \"version\": \"" + version + "\"}").getBytes(StandardCharsets.UTF_8));
            jar.putNextEntry(new JarEntry("pad.bin"));
            byte[] pad = new byte[4096];
            new Random(1).nextBytes(pad);
            jar.write(pad);
        }
        return bytes.toByteArray();
    }

    private static String sha256(byte[] data) throws Exception {
        // Lowercase hex of the SHA-256 digest, the form written into the feed.
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
    }
}
