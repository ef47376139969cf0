/*
 * Each test writes a JSON config into its temporary game directory, runs a typed script through
 * TypedGame.play and checks substrings of the printed text: render lines for avatars and cosmetic
 * layers, sent packets and on-screen messages. config must run before the play it affects, and a
 * later config call replaces the whole file. payload turns a CapeSyncPayload into a hex packet
 * command, so a script can inject a peer's profile. In the network test, a generated certificate,
 * a loopback HttpsServer and the CONNECT proxy built by tunnelTo and pipe let the game's HTTPS
 * calls reach local handlers.
 */
package com.quavotro.anotherviewconfig.client;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavotro.anotherviewconfig.client.modules.cosmetics.CapeSyncPayload;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import io.netty.buffer.Unpooled;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HexFormat;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Cosmetics, dances, cape sync and privacy, played in the stand-in game. */
class CosmeticsIT {

    /**
     * Render line of the avatar standing at 0.50 64.00 0.50. In these scripts it appears after F5
     * or while a dance runs, so its presence marks a third-person frame of the local player.
     */
    private static final String LOCAL = "world entity AvatarRenderState 0.50 64.00 0.50";
    /**
     * Render line of the player spawned at 2 64 2, the player the injected profiles target.
     */
    private static final String ALEX = "world entity AvatarRenderState 2.00 64.00 2.00";
    /**
     * Prefix of each cosmetic layer's draw line; the text after it gives render type, texture, a
     * flag and the vertex count.
     */
    private static final String GEOMETRY = "submit geometry entity_";

    /**
     * JUnit gives every test method a fresh directory, so configs never carry over between tests;
     * within one test, each play sees whatever the last config call wrote.
     */
    @TempDir
    Path gameDir;

    @Test
    void chosenCapeIsOnTheLocalSkinAndOtherModUsersShowTheirs() throws Exception {
        // Only the cape model is set; every other option keeps its default.
        config("\"cosmeticsCapeModel\":\"space\"");
        // F5 switches to third person. Only the player at 2 64 2 receives a profile, so the player
        // at -2 64 2 has none.
        String out = TypedGame.play(gameDir, "press key.keyboard.f5\nrelease key.keyboard.f5\n"
                + "spawn player 2 64 2 Alex\nspawn player -2 64 2 Bob\n"
                + payload("Alex", true, "god_team;pet=off;gloves=off;wings=off;headwear=off;dance=off")
                + "tick\nframe\nquit\n");

        // a 64x32 cape is static: uploaded once
        assertTrue(out.contains(LOCAL + " cape anotherviewconfig:capes/space loaded uploads 1\n"), out);
        // god_team ships no texture: the generated one is registered
        assertTrue(out.contains(ALEX + " cape anotherviewconfig:capes/god_team loaded"), out);
        // No profile arrived for this player, so no cape is drawn.
        assertTrue(out.contains("world entity AvatarRenderState -2.00 64.00 2.00 cape none"), out);
    }

    @Test
    void anAnimatedCapeSheetAdvancesItsFramesOverTime() throws Exception {
        config("\"cosmeticsCapeModel\":\"changing_moon\"");
        // Eight rounds of a 40 ms sleep plus a tick and a frame span at least 320 ms, which is
        // about four 75 ms frame periods.
        String out = TypedGame.play(gameDir, "press key.keyboard.f5\nrelease key.keyboard.f5\ntick\nframe\n"
                + "sleep 40\ntick\nframe\n".repeat(8) + "quit\n");

        String cape = LOCAL + " cape anotherviewconfig:capes/changing_moon loaded uploads ";
        // The upload count is the number right after the first copy of the cape line, and below it
        // the count after the last copy; lines().findFirst() cuts each at the line end. Asking for
        // only two more uploads than the first leaves slack for timing.
        int first = Integer.parseInt(out.substring(out.indexOf(cape) + cape.length()).lines().findFirst().orElseThrow());
        int last = Integer.parseInt(out.substring(out.lastIndexOf(cape) + cape.length()).lines().findFirst().orElseThrow());
        // the 22x34 sheet holds two 17-row frames drawn in turn every 75 ms
        assertTrue(last >= first + 2, out);
    }

    @Test
    void wingsGlovesHeadwearAndPetsAreDrawnByTheirLayersAndNoneDrawsNothing() throws Exception {
        // Wings and headwear are enabled explicitly, while pet and gloves only get a type. All
        // four are expected below, so pet and gloves are drawn unless switched off, as the second
        // config shows.
        config("\"cosmeticsWingsEnabled\":true,\"cosmeticsWingsType\":\"dark\",\"cosmeticsHeadwearEnabled\":true,\"cosmeticsHeadwearType\":\"crown\","
                + "\"cosmeticsPetType\":\"cat\",\"cosmeticsGlovesType\":\"ice\"");
        String out = TypedGame.play(gameDir, "tick\nframe\npress key.keyboard.f5\nrelease key.keyboard.f5\ntick\nframe\nquit\n");

        // From the first tick to the first end frame lies the first-person frame, where only the
        // gloves layer is checked.
        String firstPerson = out.substring(out.indexOf("ticked 1"), out.indexOf("end frame"));
        assertTrue(firstPerson.contains(GEOMETRY + "translucent:anotherviewconfig:textures/cosmetics/gloves/flame_hands_ice.png:true vertices 24"),
                firstPerson);
        // Everything from the avatar line on belongs to the third-person frame drawn after F5.
        String third = out.substring(out.indexOf(LOCAL));
        // There is one entry per configured cosmetic. Each entry fixes render type, texture, flag
        // and vertex count, so changing a model's vertex count fails this check.
        for (String layer : new String[] {"cutout:anotherviewconfig:textures/cosmetics/pets/cat.png:false vertices 24",
                "translucent:anotherviewconfig:textures/cosmetics/wings/solid_black.png:false vertices 16",
                "cutout:anotherviewconfig:textures/cosmetics/white_pixel.png:false vertices 216",
                "translucent:anotherviewconfig:textures/cosmetics/gloves/flame_hands_ice.png:true vertices 24"}) {
            assertTrue(third.contains(GEOMETRY + layer), layer + " in " + third);
        }

        // config replaces the whole file, so wings and headwear fall back to their defaults.
        // Expecting no geometry at all shows that those defaults are off.
        config("\"cosmeticsPetEnabled\":false,\"cosmeticsGlovesEnabled\":false");
        out = TypedGame.play(gameDir, "press key.keyboard.f5\nrelease key.keyboard.f5\ntick\nframe\nquit\n");
        // Requiring the avatar line proves a third-person frame was drawn. The missing layer lines
        // therefore mean no layer drew, not that no frame did.
        assertTrue(out.contains(LOCAL) && !out.contains(GEOMETRY), out);
    }

    @Test
    void danceKeyDancesInThirdPersonUntilThePlayerMoves() throws Exception {
        // The script joins with the cape_sync channel, starts the dance with H, waits 450 ms and
        // then walks with W. The sent checkpoints are where the outgoing profile shows up in the
        // text.
        String out = TypedGame.play(gameDir, "join anotherviewconfig:cape_sync\nsent\n"
                + "press key.keyboard.h\nrelease key.keyboard.h\ntick\nsent\nframe\n"
                + "sleep 450\npress key.keyboard.w\ntick\nrelease key.keyboard.w\nsent\nframe\nquit\n");

        // Up to the sleep, the dance must print its on-screen message, announce dance=floss in the
        // synced profile and draw the local avatar without any F5.
        String dancing = out.substring(out.indexOf("press key.keyboard.h"), out.indexOf("slept"));
        assertTrue(dancing.contains("Dançando: Floss (9s)") && dancing.contains(";dance=floss]") && dancing.contains(LOCAL), dancing);
        // After W, the profile carries dance=off and the avatar is no longer drawn, so the dance's
        // third-person view ended with it.
        String stopped = out.substring(out.indexOf("slept"));
        assertTrue(stopped.contains(";dance=off]") && !stopped.contains(LOCAL), stopped);
    }

    @Test
    void aSwingOrTheKeyAgainStopsTheDanceAndNoChosenDanceStartsNone() throws Exception {
        String dance = "press key.keyboard.h\nrelease key.keyboard.h\ntick\n";
        String out = TypedGame.play(gameDir, "join anotherviewconfig:cape_sync\n" + dance + "sleep 450\nsent\n"
                + "mouse left press\nmouse left release\ntick\nsent\n" + dance + "sent\n" + dance + "sent\nquit\n");
        // Cut at each latency marker, the four chunks end in turn with the profiles of the four
        // sent checkpoints: floss after H, off after the left click, floss after H again, and off
        // after the third H.
        String[] sent = out.split("latency");
        assertTrue(sent[0].endsWith(";dance=floss]]\n") && sent[1].endsWith(";dance=off]]\n"), out);
        assertTrue(sent[2].endsWith(";dance=floss]]\n") && sent[3].endsWith(";dance=off]]\n"), out);

        // With no dance chosen, H only prints a hint and never shows the avatar.
        config("\"cosmeticsDanceType\":\"off\"");
        out = TypedGame.play(gameDir, dance + "frame\nquit\n");
        assertTrue(out.contains("Selecione uma dança no menu") && !out.contains(LOCAL), out);
    }

    @Test
    void capeSyncSendsOnJoinOnlyWhenTheServerHasTheChannelAndAppliesReceivedProfiles() throws Exception {
        // Gloves are disabled here, which is why the synced profile below reads gloves=off.
        config("\"cosmeticsCapeModel\":\"bat\",\"cosmeticsGlovesEnabled\":false");
        // The first join lacks the cape_sync channel and the second has it, so only the second may
        // send a profile.
        String out = TypedGame.play(gameDir, "join\nsent\njoin anotherviewconfig:cape_sync\nsent\n"
                + "spawn player 2 64 2 Alex\n"
                + payload("Alex", true, "devil;pet=off;gloves=off;wings=dark;headwear=off;dance=spinning")
                + "tick\nframe\n"
                + payload("Alex", false, "devil;pet=off;gloves=off;wings=off;headwear=off;dance=off")
                + "tick\nframe\nquit\n");

        int joined = out.indexOf("joined 1");
        assertFalse(out.substring(0, joined).contains("CapeSyncPayload"), out);
        // The expected profile mixes chosen and default values: bat and gloves=off come from the
        // config, while pet=nether_wyvern and wings=off are defaults.
        assertTrue(out.substring(joined).contains("capeActive=true, capeId=bat;pet=nether_wyvern;gloves=off;wings=off;"
                + "headwear=off;dance=off]"), out);
        // This slice is the frame drawn after the first profile: it shows the devil cape, the dark
        // wings texture, and arm values of 0.20 while dance=spinning is in effect.
        String first = out.substring(out.indexOf(ALEX), out.indexOf("end frame", out.indexOf(ALEX)));
        assertTrue(first.contains("cape anotherviewconfig:capes/devil loaded") && first.contains("wings/solid_black.png")
                && first.contains("player.png:true arms 0.20 0.20"), first);
        // nothing active: the cape is hidden even for a registered player
        String second = out.substring(out.lastIndexOf(ALEX));
        // After capeActive=false with every extra off, there is no cape and no layer, and the arm
        // values are back to 0.00.
        assertTrue(second.startsWith(ALEX + " cape none") && !second.contains(GEOMETRY) && second.contains(" arms 0.00 0.00"), second);
    }

    @Test
    void payloadsAndPacksThatRevealModsAreKeptFromTheServer() throws Exception {
        // Outgoing, the script sends a foreign channel, the mod's own brand, a plain brand and a
        // known-packs reply naming the mod's pack. Incoming, it injects a foreign payload and a
        // profile on the mod's channel.
        String out = TypedGame.play(gameDir, "join anotherviewconfig:cape_sync\nsend modmenu:hello hi\n"
                + "send minecraft:brand anotherviewconfig\nsend minecraft:brand fabric\n"
                + "packet knownpacks minecraft:core:1.21 anotherviewconfig:resources:1\nsent\n"
                + "packet payload modmenu:hello hi\n" + payload("Alex", true, "bat") + "quit\n");

        // The channel registration announces cape_sync alone, and the profile still goes out on
        // it.
        assertTrue(out.contains("id=minecraft:register], text=anotherviewconfig:cape_sync]"), out);
        assertTrue(out.contains("payload=CapeSyncPayload["), out);
        assertTrue(out.contains("id=minecraft:brand], text=fabric]"), out);
        // Neither the foreign channel nor the brand naming the mod ever reaches the server, while
        // the plain brand does.
        assertFalse(out.contains("id=modmenu:hello") || out.contains("text=anotherviewconfig]"), out);
        // The known-packs reply goes out with the core pack alone.
        assertTrue(out.contains("ServerboundSelectKnownPacks[knownPacks=[KnownPack[namespace=minecraft, id=core, version=1.21]]]"), out);
        // incoming: the foreign channel is dropped, the mod's own still arrives
        assertTrue(out.contains("dropped modmenu:hello\n") && out.contains("received anotherviewconfig:cape_sync\n"), out);
    }

    @Test
    void registryFetchFallsBackAndTelemetryIsPostedToALocalSyncServer() throws Exception {
        // The certificate names this host both as CN and as a DNS SAN, so hostname checks pass
        // when the game reaches it through the proxy.
        String host = "api.cosmetics-sync.example";
        Path keystore = gameDir.resolve("sync.p12");
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                "-alias", "sync", "-keyalg", "RSA", "-dname", "CN=" + host, "-ext", "SAN=dns:" + host, "-validity", "2",
                "-keystore", keystore.toString(), "-storepass", "secret", "-keypass", "secret").redirectErrorStream(true).start();
        // keytool must exit 0; its merged stdout and stderr become the failure message.
        assertEquals(0, keytool.waitFor(), new String(keytool.getInputStream().readAllBytes()));
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(KeyStore.getInstance(keystore.toFile(), "secret".toCharArray()), "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are given, and client authentication is not requested, so the game
        // needs just the trust store passed below.
        tls.init(keys.getKeyManagers(), null, null);
        // Loopback on port 0: the system picks a free port, which is read back for the proxy.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        // Handlers run on pool threads while the test thread reads the list, hence a concurrent
        // list.
        List<String> requests = new CopyOnWriteArrayList<>();
        server.createContext("/api/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Each request is recorded as method, path and body. A GET with an empty body leaves a
            // trailing space, which the expected strings include.
            requests.add(exchange.getRequestMethod() + " " + path + " " + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            // Only the cape list answers with a body naming the spawned player. The sync endpoint
            // gets 500, and every other path gets an empty 200.
            byte[] reply = path.equals("/api/capes.json") ? "{\"users\":[\"Alex\"]}".getBytes(UTF_8) : new byte[0];
            // A length of -1 tells HttpExchange that no body follows.
            exchange.sendResponseHeaders(path.equals("/api/players/sync.php") ? 500 : 200, reply.length == 0 ? -1 : reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        ExecutorService handlers = Executors.newCachedThreadPool();
        server.setExecutor(handlers);
        server.start();
        // Closing the proxy socket at the end of the try makes accept throw, which ends the tunnel
        // thread.
        try (ServerSocket proxy = tunnelTo(server.getAddress().getPort())) {
            // The JVM flags make the game trust the generated certificate and route HTTPS through
            // the local proxy. The 2.5 s sleep gives the fetches time to finish.
            String out = TypedGame.play(gameDir, "spawn player 2 64 2 Alex\ntick\nframe\njoin\nsleep 2500\ntick\nframe\nquit\n",
                    List.of("-Djavax.net.ssl.trustStore=" + keystore, "-Djavax.net.ssl.trustStorePassword=secret",
                            "-Dhttps.proxyHost=127.0.0.1", "-Dhttps.proxyPort=" + proxy.getLocalPort()));

            assertTrue(requests.contains("GET /api/players/sync.php ") && requests.contains("GET /api/capes.json "), requests.toString());
            // Before the fetch completes, the player has no cape.
            assertTrue(out.contains(ALEX + " cape none"), out);
            // the primary answers 500: the fallback list registers Alex
            assertTrue(out.contains(ALEX + " cape anotherviewconfig:capes/god_team loaded"), out);
            // No config is written in this test, so the telemetry body carries the default
            // cosmetics, cape god_team and gloves crimson.
            assertTrue(requests.stream().anyMatch(r -> r.startsWith("POST /api/sync/telemetry.php {\"nick\":\"Player\"")
                    && r.contains("\"cosmetics\":{\"cape\":\"god_team\",\"gloves\":\"crimson\"")), requests.toString());
        } finally {
            server.stop(0);
            // shutdownNow interrupts any handler still running.
            handlers.shutdownNow();
        }
    }

    /** A local HTTPS proxy: every CONNECT is tunnelled to the given local port. */
    private static ServerSocket tunnelTo(int port) throws Exception {
        // The proxy listens on loopback only, on a free port, with a backlog of 50.
        ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread.ofVirtual().start(() -> {
            try {
                while (true) {
                    // Each client gets its own target connection, opened before the request head
                    // is read.
                    Socket client = proxy.accept();
                    Socket target = new Socket(InetAddress.getLoopbackAddress(), port);
                    InputStream in = client.getInputStream();
                    // tail keeps the last four bytes read, shifting each new byte in. After CR,
                    // LF, CR, LF it equals 0x0D0A0D0A and the loop ends, so the CONNECT line and
                    // its headers are consumed and never forwarded. End of stream also ends it.
                    for (int tail = 0, c; tail != 0x0D0A0D0A && (c = in.read()) >= 0; ) {
                        tail = tail << 8 | c;
                    }
                    // The 200 reply tells the client the tunnel is open, so it starts TLS on the
                    // same socket.
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF_8));
                    // Two virtual threads copy bytes in each direction. in is the client stream
                    // already read past the request head.
                    Thread.ofVirtual().start(() -> pipe(in, target));
                    Thread.ofVirtual().start(() -> pipe(target, client));
                }
            } catch (Exception closed) {
                // the test is over
            }
        });
        return proxy;
    }

    /**
     * from is either an InputStream or a Socket whose input stream is used, so one method serves
     * both directions.
     */
    private static void pipe(Object from, Socket to) {
        try {
            (from instanceof Socket s ? s.getInputStream() : (InputStream) from).transferTo(to.getOutputStream());
        } catch (Exception closed) {
            // the other side closed
        }
    }

    /**
     * Overwrites the whole config file with the given fields wrapped in braces, so fields from an
     * earlier call are lost.
     */
    private void config(String fields) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/anotherviewconfig.json"), "{" + fields + "}");
    }

    private static String payload(String player, boolean capeActive, String meta) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // This is the well-known offline-mode UUID for that name, so the profile matches the
        // player spawned under it.
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + player).getBytes(StandardCharsets.UTF_8));
        CapeSyncPayload.STREAM_CODEC.encode(buf, new CapeSyncPayload(id, capeActive, meta));
        // The buffer's readable bytes are copied out and hex-encoded into a script command on the
        // cape_sync channel.
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return "packet payload anotherviewconfig:cape_sync " + HexFormat.of().formatHex(bytes) + "\n";
    }
}
