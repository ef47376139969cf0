/*
 * Presses right shift twice with a 150 ms pause between, and checks the output between the two
 * screen commands for the menu's sidebar and header. It also checks the config file left behind.
 */
package com.quavotro.anotherviewconfig.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the packaged mod jar in the stand-in launcher, as a player starts the game, and types into it. */
class StartIT {

    @TempDir
    Path gameDir;

    @Test
    void rightShiftOpensAndClosesTheMenu() throws Exception {
        String out = TypedGame.play(gameDir, """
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
        // The search starts at the opening index, so the span between the two is the open menu's
        // frame.
        int closed = out.indexOf("screen none", opened);
        assertTrue(opened >= 0 && closed > opened, out);
        String frame = out.substring(opened, closed);
        assertTrue(frame.contains(" Combat") && frame.contains(" Cosmetics"), "sidebar: " + frame);
        assertTrue(frame.contains(" Aurora Studio"), "header: " + frame);
        assertTrue(Files.exists(gameDir.resolve("config/anotherviewconfig.json")));
    }
}
