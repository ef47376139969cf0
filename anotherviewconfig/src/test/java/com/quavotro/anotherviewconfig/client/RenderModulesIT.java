/*
 * Plays scripted sessions through TypedGame.play and checks the text the game prints while drawing
 * X-Ray, Chams, NameTags, ItemESP, Tracers, Vehicle Tracker and the HUD. Each test places blocks
 * or spawns entities, switches a module on with switchOn, usually closes the menu with closeMenu,
 * and issues frame commands. The output is then cut at "end frame", either into an array by split
 * or down to the final frame by lastFrame. Assertions match exact printed substrings, so the
 * colours, coordinates and counts in them must change together with the rendering code.
 */
package com.quavotro.anotherviewconfig.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The world render modules and the HUD, switched on in the menu and read from what a frame recorded. */
class RenderModulesIT {

    /**
     * JUnit gives each test a new empty directory, so the mods/ and config/ contents that
     * TypedGame writes there never carry over between tests.
     */
    @TempDir
    Path gameDir;

    /** Opens the menu, finds the module in the Visual tab by its name, flips its card switch and closes the menu. */
    static String switchOn(String module) {
        // Returns only script lines, ending with a tick and leaving the menu open, so callers add
        // closeMenu. Some tests rewrite this text with String.replace on "click left 60 176" or
        // "click left 565 80". That replace does nothing if those lines are edited, so keep them
        // in step. The name goes through formatted, so a % in it would be read as a format code.
        return """
                press key.keyboard.right.shift
                release key.keyboard.right.shift
                tick
                click left 60 176
                click left 420 32
                type %s
                tick
                click left 565 80
                tick
                """.formatted(module);
    }

    /**
     * Waits 150 ms before the second right-shift press and ticks once after it, the same pause
     * StartIT uses between opening and closing the menu.
     */
    static String closeMenu() {
        return "sleep 150\npress key.keyboard.right.shift\nrelease key.keyboard.right.shift\ntick\n";
    }

    /**
     * Takes the text from the last "ticked" before the last "end frame" up to that marker, so
     * "ticked A end frame ticked B end frame" gives "ticked B ". With no "end frame" in the
     * output, both searches return -1 and substring throws.
     */
    static String lastFrame(String out) {
        int end = out.lastIndexOf("end frame");
        return out.substring(out.lastIndexOf("ticked", end), end);
    }

    @Test
    void xrayDrawsOnlyTheSelectedBlocksFullBrightAndRedrawsWhenTheMenuOrTheAimedBlockKeyChangesThem() throws Exception {
        // Four frame commands give frames[0] to frames[3]. They come before X-Ray, right after
        // switching it on, after the clicks and the g press followed by closing the menu, and
        // after a second g press and two ticks.
        String out = TypedGame.play(gameDir, "block 2 64 2 minecraft:diamond_ore\nblock 0 65 3 minecraft:stone\ntick\nframe\n"
                + switchOn("X-Ray") + "frame\nclick left 530 326\nclick left 530 326\nclick left 555 246\npress key.keyboard.g\nrelease key.keyboard.g\n"
                + closeMenu() + "tick\nframe\npress key.keyboard.g\nrelease key.keyboard.g\ntick 2\nframe\nquit\n");

        // Element i holds everything printed after frame i-1 ended, up to the end of frame i.
        String[] frames = out.split("end frame");
        // Before X-Ray only stone is meshed, 257 blocks at light #F00000. With X-Ray on, the lone
        // diamond_ore block is meshed with all 6 faces at #F000F0 and stone is gone.
        assertTrue(frames[0].contains("mesh minecraft:stone light #F00000 blocks 257"), frames[0]);
        assertTrue(frames[1].contains("mesh minecraft:diamond_ore light #F000F0 blocks 1 faces 6"), frames[1]);
        assertFalse(frames[1].contains("mesh minecraft:stone"), frames[1]);
        assertFalse(frames[2].contains("mesh minecraft:"), "cleared in the menu: " + frames[2]);
        // The last frame meshes stone again at #F000F0 with the same 257 count, and diamond_ore is
        // no longer lit that way.
        assertTrue(frames[3].contains("mesh minecraft:stone light #F000F0 blocks 257") && !frames[3].contains("diamond_ore light"),
                frames[3]);
        assertTrue(frames[3].contains("ATIVO NO X-RAY"), frames[3]);
    }

    @Test
    void xraySelectorScreenTileTakesTheBlockOutAndTheLevelIsRedrawn() throws Exception {
        // The screen command runs before the second frame, so the printed screen name falls into
        // frames[1].
        String out = TypedGame.play(gameDir, "block 2 64 2 minecraft:diamond_ore\ntick\n" + switchOn("X-Ray")
                + "frame\nclick left 520 138\ntick\nscreen\nclick left 450 225\ntick 2\nframe\nquit\n");

        String[] frames = out.split("end frame");
        assertTrue(frames[0].contains("mesh minecraft:diamond_ore light #F000F0"), frames[0]);
        assertTrue(frames[1].contains("screen XRayBlockSelectorScreen") && frames[1].contains("20 blocos ativos"), frames[1]);
        assertFalse(frames[1].contains("mesh minecraft:"), frames[1]);
    }

    @Test
    void chamsDrawsPlayersInRangeAgainSeeThroughOverWallsAtTheChosenOpacity() throws Exception {
        String out = TypedGame.play(gameDir, "spawn player 0.5 64 6 Alex\nspawn player 0.5 64 70 Far\nblock 0 65 3 minecraft:stone\n"
                + switchOn("Chams") + "click left 386 190\n" + closeMenu() + "frame\nquit\n");

        String frame = lastFrame(out);
        // Tint alpha 0x8A is 138, and 138/255 ≈ 0.54, the 54% the extra slider click is expected
        // to set.
        assertTrue(frame.contains("drawn model AvatarRenderState anotherviewconfig_chams_minecraft_pipeline/entity_cutout"
                + " light #F000F0 tint #8AFFFFFF"), "opacity 54% from the slider: " + frame);
        assertTrue(frame.contains("world entity AvatarRenderState 0.50 64.00 70.00"), frame);
        // Splitting on the pipeline name gives 3 parts exactly when it occurs twice. The player at
        // z 70 is printed only as an ordinary world entity.
        assertTrue(frame.split("anotherviewconfig_chams").length == 3, "one submitted and drawn chams pass, none at 70 m: " + frame);
    }

    @Test
    void nameTagsReplaceTheVanillaTagWithNameHealthDistanceFriendMarkAndItemIcons() throws Exception {
        // MiddleClickFriend is switched on with the script's first click moved from 60 176 to 60
        // 83. The middle-button press after NameTags is on is what the [AMIGO] line on Bob checks.
        String out = TypedGame.play(gameDir, "spawn player 0.5 64 6 Alex\nequip 2 mainhand minecraft:diamond_sword\n"
                + "equip 2 head minecraft:iron_helmet\nspawn player 0.5 64 2.5 Bob\ntick\nframe\n"
                + switchOn("MiddleClickFriend").replace("click left 60 176", "click left 60 83") + closeMenu() + "sleep 150\n"
                + switchOn("NameTags") + closeMenu() + "mouse middle press\nmouse middle release\ntick\nframe\nquit\n");

        // The text up to the first "end frame" is the frame before any module was on, where Alex's
        // plain tag ends in a newline.
        String before = out.substring(0, out.indexOf("end frame"));
        assertTrue(before.contains("submit text SEE_THROUGH Alex\n"), before);
        String frame = lastFrame(out);
        assertFalse(frame.contains("submit text SEE_THROUGH Alex\n"), frame);
        assertTrue(frame.contains("submit text SEE_THROUGH §fAlex §a10.0❤ §f5.7m"), frame);
        assertTrue(frame.contains("submit text SEE_THROUGH §a[AMIGO] §fBob §a10.0❤ §f2.6m"), frame);
        assertTrue(frame.contains("submit geometry text_background_see_through"), frame);
        // Three parts mean two atlas quads, for Alex's helmet and sword.
        assertTrue(frame.split("nametag_item_atlas vertices 4").length == 3, "helmet and sword icons: " + frame);
    }

    @Test
    void itemEspBoxesDroppedItemsInRangeInTheChosenColour() throws Exception {
        String out = TypedGame.play(gameDir, "spawn item 3.5 64 5.5 minecraft:diamond\nspawn item 0.5 64 80 minecraft:dirt\n"
                + switchOn("ItemESP") + closeMenu() + "frame\nquit\n");

        String frame = lastFrame(out);
        // A box has 12 edges, so exactly 12 opaque #FFF472B6 lines mean one item boxed; the dirt
        // at z 80 adds none. The fill quad reuses the RGB with alpha 40 hex.
        assertTrue(frame.lines().filter(l -> l.startsWith("gizmo line") && l.endsWith("#FFF472B6")).count() == 12,
                "12 edges of one magenta box: " + frame);
        assertTrue(frame.contains("gizmo quad 3.") && frame.contains(" #40F472B6"), frame);
        assertTrue(frame.contains("ItemESP") && frame.contains("Box 48b"), frame);
    }

    @Test
    void itemEspShaderModeOutlinesItemsInTheChosenColourInsteadOfBoxes() throws Exception {
        String out = TypedGame.play(gameDir, "spawn item 3.5 64 5.5 minecraft:diamond\n"
                + switchOn("ItemESP") + "click left 555 138\nclick left 415 206\n" + closeMenu() + "frame\nquit\n");

        String frame = lastFrame(out);
        assertTrue(frame.contains("world outline ItemClusterRenderState #FF38BDF8"), frame);
        assertFalse(frame.contains("gizmo line"), frame);
        assertTrue(frame.contains("Shader 48b"), frame);
    }

    @Test
    void tracersDrawLinesFromTheCameraToPlayersAndFriendsInTheirOwnColour() throws Exception {
        String out = TypedGame.play(gameDir, "spawn player 0.5 64 2.5 Bob\nspawn player 5 64 5 Alex\nspawn armor_stand -3 64 4\n"
                + switchOn("MiddleClickFriend").replace("click left 60 176", "click left 60 83") + closeMenu() + "sleep 150\n"
                + switchOn("Tracers") + "click left 410 138\n" + closeMenu() + "mouse middle press\nmouse middle release\ntick\n"
                + "frame\nquit\n");

        String frame = lastFrame(out);
        // Both lines start at the same point 0.50,65.62,0.85 and end 0.90 above the spawn height
        // 64. Alex's line is #FFEF4444, and friend Bob's is #FF22C55E.
        assertTrue(frame.contains("gizmo line 0.50,65.62,0.85 5.00,64.90,5.00 #FFEF4444"), frame);
        assertTrue(frame.contains("gizmo line 0.50,65.62,0.85 0.50,64.90,2.50 #FF22C55E"), "friend Bob in green: " + frame);
        assertFalse(frame.contains("-3.00,"), "armor stands are not traced by default: " + frame);
    }

    @Test
    void vehicleTrackerBoxesTracesAndLabelsBoatsAndListsThemOnTheHud() throws Exception {
        String out = TypedGame.play(gameDir, "spawn boat 0.5 64 15\nspawn minecart 0.5 64 2\n" + switchOn("Vehicle Tracker")
                + closeMenu() + "frame\nquit\n");

        String frame = lastFrame(out);
        // The boat's box edge runs from x -0.50 to 1.50 at z 14, one unit either side of its spawn
        // x 0.5. Only one vehicle is counted; the minecart at z 2 is not.
        assertTrue(frame.contains("gizmo line -0.50,64.00,14.00 1.50,64.00,14.00 #FFF59E0B"), frame);
        assertTrue(frame.contains("gizmo line 0.50,65.62,0.85 0.50,64.90,15.00 #FFFBBF24"), frame);
        assertTrue(frame.contains("gizmo text 0.50,66.15,15.00 #FFF59E0B 🚗 Veículo [14.5m] ⬆"), frame);
        assertTrue(frame.contains("Veículos Rastreados (1)") && frame.contains("#1 • 14.5m À frente"), frame);
    }

    @Test
    void hudListsEnabledModulesWithBadgesAtTheChosenCorner() throws Exception {
        // The HUD's switchOn has its last click moved from 565 80 to 505 304. The first frame is
        // taken before any menu input and already lists HUD at 19 11.
        String out = TypedGame.play(gameDir, "tick\nframe\n" + switchOn("HUD").replace("click left 565 80", "click left 505 304") + closeMenu()
                + "sleep 150\n" + switchOn("Tracers") + closeMenu() + "frame\nquit\n");

        String topLeft = out.substring(0, out.indexOf("end frame"));
        assertTrue(topLeft.contains("text 19 11 #FFF1F5F9 HUD"), topLeft);
        String bottomRight = lastFrame(out);
        assertTrue(bottomRight.contains("text 603 329 #FFF1F5F9 HUD") && bottomRight.contains("text 579 340 #FFF1F5F9 Tracers")
                && bottomRight.contains("text 564 341 #FF38BDF8 ∞"), bottomRight);
    }
}
