/*
 * Drives the menu's cosmetics and wardrobe tabs, the X-Ray block selector and the HUD editor with
 * scripted input. Each test then checks both the printed frames and the config JSON the game saves
 * in the test directory. Scripts start from OPEN, shared with MenuScreenIT, and config reads the
 * saved file after the run. Tests that call TypedGame.play twice reuse the same directory, so the
 * second run starts from what the first one saved.
 */
package com.quavotro.anotherviewconfig.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The screens reached from the menu (HUD editor, wardrobe, X-Ray blocks) and the menu's cosmetics tab. */
class ScreensIT {

    static final String OPEN = MenuScreenIT.OPEN;

    @TempDir
    Path gameDir;

    /**
     * Files.readString throws if no run has written the file yet.
     */
    JsonObject config() throws Exception {
        return JsonParser.parseString(Files.readString(gameDir.resolve("config/anotherviewconfig.json"))).getAsJsonObject();
    }

    @Test
    void cosmeticsTabPreviewsTheHoveredCapeAndSavesTheChosenItems() throws Exception {
        // f[0] is taken before any item click and f[1] after the last sub-tab click at 500 79. The
        // clicks at 400 250 in between choose the cape and pet that end up saved.
        String out = TypedGame.play(gameDir, OPEN + """
                click left 51 235
                tick
                click left 550 218
                scroll 400 250 -8
                tick
                sleep 500
                tick
                frame
                click left 400 250
                scroll 400 250 30
                tick
                sleep 500
                tick
                sleep 500
                tick
                click left 325 79
                tick
                scroll 400 250 -8
                tick
                sleep 500
                tick
                click left 400 250
                scroll 400 250 30
                tick
                sleep 500
                tick
                sleep 500
                tick
                click left 500 79
                tick
                scroll 400 250 -8
                tick
                sleep 500
                tick
                frame
                quit
                """);
        String[] f = MenuScreenIT.frames(out);
        assertTrue(f[0].contains("cape anotherviewconfig:capes/galaxy_purple") && f[0].contains("✓ EQUIPADO"),
                "the hovered cape shows in the preview before it is chosen: " + f[0]);
        assertTrue(f[0].contains("Capas Exclusivas G0D & Lunar (12)"), "cape count: " + f[0]);
        assertTrue(f[1].contains("Cosmetics › Danças") && f[1].contains("pressione [H] em jogo"), "dance key hint: " + f[1]);
        JsonObject cfg = config();
        assertEquals("galaxy_purple", cfg.get("cosmeticsCapeModel").getAsString());
        assertEquals("bw_wyvern", cfg.get("cosmeticsPetType").getAsString());
        assertTrue(!cfg.get("cosmeticsPreviewAutoRotate").getAsBoolean());

        // The second run makes no clicks after opening the tab, so the rotate button's label must
        // come from the saved false value.
        out = TypedGame.play(gameDir, OPEN + """
                click left 51 235
                tick
                frame
                quit
                """);
        assertTrue(out.contains("⟳ Auto-Girar") && !out.contains("⏸ Pausar Giro"), "saved auto-rotate off is read back: " + out);
    }

    @Test
    void wardrobeTabsChooseCapeGlovesAndPetAndThePreviewTurns() throws Exception {
        String out = TypedGame.play(gameDir, OPEN + """
                click left 51 235
                tick
                click left 570 79
                tick
                scroll 400 250 -30
                tick
                sleep 500
                tick
                click left 380 323
                tick
                frame
                tick
                frame
                click left 100 293
                move 100 150
                mouse left press
                move 140 150
                mouse left release
                tick
                frame
                click left 100 321
                click left 300 58
                tick
                click left 400 125
                click left 350 58
                tick
                click left 500 200
                click left 240 58
                tick
                click left 500 120
                tick
                frame
                click left 560 328
                tick
                screen
                quit
                """);
        String[] f = MenuScreenIT.frames(out);
        // f[0] and f[1] are one tick apart and must differ by under 10 degrees. The drag moves the
        // pointer from x 100 to 140, and yaw(f[2]) must be yaw1 minus 36 within 1, which is 0.9
        // degrees per pixel.
        int yaw0 = yaw(f[0]);
        int yaw1 = yaw(f[1]);
        assertTrue(Math.abs(yaw1 - yaw0) < 10, "turns by frame time, not 45° a frame: " + yaw0 + " " + yaw1);
        assertEquals(yaw1 - 36, yaw(f[2]), 1, "dragged 40 px left");
        assertTrue(f[3].contains("yaw 360 cape anotherviewconfig:capes/galaxy_purple"), "reset view, new cape: " + f[3]);
        // The click at 560 328 returns to ModernConfigScreen, and the saved cape below shows it
        // did not choose the card under it.
        assertTrue(f[4].contains("screen ModernConfigScreen"), "Fechar over a hidden card closes: " + f[4]);
        JsonObject cfg = config();
        assertEquals("galaxy_purple", cfg.get("cosmeticsCapeModel").getAsString(), "not the card under Fechar");
        assertEquals("purple", cfg.get("cosmeticsGlovesType").getAsString());
        assertEquals("grim_reaper", cfg.get("cosmeticsPetType").getAsString());
    }

    /**
     * Reads the integer after the first " yaw " up to the next space, so "yaw 360 cape" gives 360.
     * Without " yaw ", indexOf gives -1 and reading starts at offset 4. Without a following space,
     * substring throws.
     */
    static int yaw(String frame) {
        int at = frame.indexOf(" yaw ") + 5;
        return Integer.parseInt(frame.substring(at, frame.indexOf(' ', at)));
    }

    /**
     * Places three blocks first, then opens the menu and searches "Seletor Visual". It waits 300
     * ms and ticks before clicking the card, leaving the selector open.
     */
    static final String OPEN_XRAY_BLOCKS = """
            block 2 64 2 minecraft:diamond_ore
            block 3 64 2 minecraft:chest
            block 4 64 2 minecraft:oak_log
            """ + OPEN + """
            click left 51 173
            click left 450 32
            type Seletor Visual
            tick
            sleep 300
            tick
            click left 530 140
            tick
            """;

    @Test
    void xrayBlockSelectorChoosesRemovesClearsAndRestoresBlocks() throws Exception {
        String out = TypedGame.play(gameDir, OPEN_XRAY_BLOCKS + """
                click left 400 60
                tick
                click left 300 140
                click left 300 98
                tick
                frame
                click left 400 27
                type oak
                tick
                frame
                click left 565 322
                tick
                screen
                quit
                """);
        String[] f = MenuScreenIT.frames(out);
        assertTrue(f[0].contains("#FFFFFFFF Amethyst Block") && f[0].contains("#FFF1F5F9 Chest"),
                "amethyst chosen, chest removed: " + f[0]);
        // The leading space and newline keep a line ending in deepslate_diamond_ore from matching.
        assertTrue(f[1].contains(" oak_log") && !f[1].contains(" diamond_ore\n"), "search: " + f[1]);
        assertTrue(f[2].contains("screen ModernConfigScreen"), "Concluir returns: " + f[2]);
        String blocks = config().get("xrayTargetBlocks").getAsString();
        assertTrue(blocks.contains("minecraft:amethyst_block") && !blocks.contains("minecraft:chest"), blocks);

        // The new run starts on the saved selection. f[0] follows the click at 490 322 and f[1]
        // the one at 380 322. After clearing again, it runs the "Restaurar" search and clicks 520
        // 140 twice, then reopens the selector for f[2].
        out = TypedGame.play(gameDir, OPEN_XRAY_BLOCKS + """
                click left 490 322
                tick
                frame
                click left 380 322
                tick
                frame
                click left 490 322
                click left 565 322
                click left 51 266
                click left 450 32
                press key.keyboard.escape
                release key.keyboard.escape
                type Restaurar
                tick
                sleep 300
                tick
                click left 520 140
                tick
                click left 520 140
                click left 51 173
                click left 450 32
                press key.keyboard.escape
                release key.keyboard.escape
                type Seletor Visual
                tick
                sleep 300
                tick
                click left 530 140
                tick
                frame
                quit
                """);
        f = MenuScreenIT.frames(out);
        // The count is 0 after clearing and 21 both after the default-ores button and after the
        // restore. The restore leaves minecraft:stone out of the saved list.
        assertTrue(f[0].contains("0 blocos ativos"), "Limpar: " + f[0]);
        assertTrue(f[1].contains("21 blocos ativos"), "Minérios Padrão: " + f[1]);
        assertTrue(f[2].contains("21 blocos ativos"), "reset defaults restores the X-Ray targets: " + f[2]);
        assertTrue(!config().get("xrayTargetBlocks").getAsString().contains("minecraft:stone"));
    }

    @Test
    void hudEditorDragsThePanelAndTheVehicleCardAndSaves() throws Exception {
        // f[0] follows the click at 320 333. f[1] follows a drag from 310 178 to 100 60, a drag
        // from 400 40 down to 400 140, and a click at 240 333. Enter comes before the last screen
        // line.
        String out = TypedGame.play(gameDir, OPEN + """
                click left 51 173
                tick
                click left 540 212
                tick
                screen
                click left 320 333
                tick
                frame
                move 310 178
                mouse left press
                move 200 100
                move 100 60
                mouse left release
                move 400 40
                mouse left press
                move 400 140
                mouse left release
                click left 240 333
                tick
                frame
                press key.keyboard.enter
                release key.keyboard.enter
                tick
                screen
                quit
                """);
        String[] f = MenuScreenIT.frames(out);
        assertTrue(f[0].contains("screen HudEditorScreen") && f[0].contains("HUD X:50% Y:50%"), "Centro: " + f[0]);
        assertTrue(!f[1].contains("HUD X:50% Y:50%") && f[1].contains("Fundo: Transp."), "dragged, background toggled: " + f[1]);
        assertTrue(f[2].contains("screen ModernConfigScreen"), "Enter returns to the menu: " + f[2]);
        JsonObject cfg = config();
        // The first drag ends near the top-left, so both saved custom fractions fall below 0.2.
        // The second sets the vehicle card's y to about 0.42.
        assertEquals("CUSTOM", cfg.get("hudPosition").getAsString());
        assertTrue(cfg.get("hudCustomX").getAsDouble() < 0.2 && cfg.get("hudCustomY").getAsDouble() < 0.2, cfg.toString());
        assertTrue(cfg.get("hudTransparentBackground").getAsBoolean());
        assertEquals(0.42, cfg.get("vehicleTrackerHudY").getAsDouble(), 0.01);
    }
}
