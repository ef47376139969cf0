package com.quavotro.anotherviewconfig.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the packaged mod jar in the stand-in launcher, as a player starts the game, and types into it. */
class StartIT {

    @TempDir
    Path gameDir;

    @Test
    void rightShiftOpensAndClosesTheMenu() throws Exception {
        String out = play(gameDir, """
                press key.keyboard.right.shift
                release key.keyboard.right.shift
                tick
                screen
                frame
                sleep 150
                press key.keyboard.right.shift
                release key.keyboard.right.shift
                tick
                screen
                quit
                """);

        int opened = out.indexOf("screen ModernConfigScreen");
        int closed = out.indexOf("screen none", opened);
        assertTrue(opened >= 0 && closed > opened, out);
        String frame = out.substring(opened, closed);
        assertTrue(frame.contains(" Combat") && frame.contains(" Cosmetics"), "sidebar: " + frame);
        assertTrue(frame.contains(" Aurora Studio"), "header: " + frame);
        assertTrue(Files.exists(gameDir.resolve("config/anotherviewconfig.json")));
    }

    /** Runs the launcher on gameDir with the mod jar in mods/, types the input, and returns what it printed. */
    static String play(Path gameDir, String input) throws IOException, InterruptedException {
        Path mods = Files.createDirectories(gameDir.resolve("mods"));
        Files.copy(Path.of(System.getProperty("mod.jar")), mods.resolve("anotherviewconfig.jar"));
        Process game = new ProcessBuilder(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("surefire.test.class.path"),
                "standin.Launcher", "--gameDir", gameDir.toString())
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
