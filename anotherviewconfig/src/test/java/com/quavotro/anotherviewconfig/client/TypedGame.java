package com.quavotro.anotherviewconfig.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The packaged mod jar started in the stand-in launcher, as a player starts the game, with typed input. */
public final class TypedGame {

    private TypedGame() {
    }

    /** Runs the launcher on gameDir with the mod jar in mods/, types the input, and returns what it printed. */
    public static String play(Path gameDir, String input) throws IOException, InterruptedException {
        return play(gameDir, input, List.of());
    }

    /** The same, starting from this config/anotherviewconfig.json. */
    public static String playWithConfig(Path gameDir, String config, String input) throws IOException, InterruptedException {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/anotherviewconfig.json"), config);
        return play(gameDir, input);
    }

    /** The same, with extra JVM options (-D...) for the game. */
    public static String play(Path gameDir, String input, List<String> jvmOptions) throws IOException, InterruptedException {
        Path mods = Files.createDirectories(gameDir.resolve("mods"));
        Files.copy(Path.of(System.getProperty("mod.jar")), mods.resolve("anotherviewconfig.jar"),
                StandardCopyOption.REPLACE_EXISTING);
        // The update feed, sync and GitHub names the code holds resolve to this machine, so no run leaves it.
        Path hosts = Files.writeString(gameDir.resolve("hosts"),
                "127.0.0.1 updates.example api.updates.example api.cosmetics-sync.example api.github.com\n");
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djdk.net.hosts.file=" + hosts));
        command.addAll(jvmOptions);
        command.addAll(List.of("-cp", System.getProperty("surefire.test.class.path"), "standin.Launcher", "--gameDir", gameDir.toString()));
        Process game = new ProcessBuilder(command)
                .redirectErrorStream(true)
                .start();
        try (Writer in = new OutputStreamWriter(game.getOutputStream(), StandardCharsets.UTF_8)) {
            in.write(input);
        }
        String out = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(game.waitFor(60, TimeUnit.SECONDS), out);
        return out;
    }
}
