/*
 * Each test opens the menu with the OPEN keys, then drives it with clicks at fixed screen
 * coordinates, key presses, typed text, scrolls and drags, printing frames along the way. frames
 * splits the output at each end frame so that assertions can address the state after each step.
 * config reads back the saved JSON to check what was stored. The coordinates point into the drawn
 * layout, so the tests depend on it. A second play in the same test starts from the file the first
 * one saved.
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

/** The menu (Right Shift) driven by typed clicks, keys and text: each change lands in the saved config. */
class MenuScreenIT {

    /**
     * The tick after the key lets the screen open before the next typed input.
     */
    static final String OPEN = """
            press key.keyboard.right.shift
            release key.keyboard.right.shift
            tick
            """;

    @TempDir
    Path gameDir;

    /**
     * Reads the saved config and fails if the game wrote none.
     */
    JsonObject config() throws Exception {
        return JsonParser.parseString(Files.readString(gameDir.resolve("config/anotherviewconfig.json"))).getAsJsonObject();
    }

    /** The frames printed, in order. */
    static String[] frames(String out) {
        // The piece after the last end frame holds any later output, such as screen lines, so n
        // frames give n + 1 pieces.
        return out.split("end frame");
    }

    @Test
    void labelsReadFromTheModsLanguageFileAndTheHeaderNamesTheGameVersion() throws Exception {
        String frame = frames(TypedGame.play(gameDir, OPEN + "frame\nquit\n"))[0];
        assertTrue(frame.contains("Anular Completamente") && frame.contains("Diminuir por Porcentagem"), frame);
        // The key label in the header is shortened with trailing dots.
        assertTrue(frame.contains("v1.0.0 • MC 26.2") && frame.contains("Right..."), frame);
    }

    @Test
    void moduleSwitchSettingToggleEnumAndSliderAreSaved() throws Exception {
        // After this script, the saved config must hold the module on, the mobs setting on, mode
        // WIND and speed 42.5. The drag from x 300 to x 250 must land on 14.0%. The three clicks
        // at 560 276 open the value editor, whose text is then committed with Enter, left with
        // Esc, and submitted as something that is not a number.
        String out = TypedGame.play(gameDir, OPEN + """
                click left 562 84
                click left 300 80
                tick 5
                sleep 400
                tick 5
                click left 192 164
                click left 560 244
                move 300 292
                mouse left press
                move 250 292
                mouse left release
                tick
                frame
                click left 560 276
                tick
                type 42.5
                press key.keyboard.enter
                release key.keyboard.enter
                tick
                frame
                click left 560 276
                tick
                type 7
                press key.keyboard.escape
                release key.keyboard.escape
                tick
                frame
                click left 560 276
                tick
                type 1-2
                press key.keyboard.enter
                release key.keyboard.enter
                tick
                frame
                press key.keyboard.escape
                release key.keyboard.escape
                tick
                screen
                quit
                """);
        String[] f = frames(out);
        assertTrue(f[0].contains("14.0%") && f[0].contains("Wind"), "dragged to 14%: " + f[0]);
        assertTrue(f[1].contains("42.5%"), "typed value committed by Enter: " + f[1]);
        assertTrue(f[2].contains("42.5%"), "Esc discards the edit: " + f[2]);
        assertTrue(f[3].contains("42.5%"), "1-2 is not a number, refused: " + f[3]);
        assertTrue(f[4].contains("screen none"), "Esc closes: " + f[4]);
        // Only the committed value reaches the file: 42.5 from Enter stays, while neither the
        // escaped 7 nor the refused 1-2 replaces it.
        JsonObject cfg = config();
        assertTrue(cfg.get("aimAssistEnabled").getAsBoolean());
        assertTrue(cfg.get("aimAssistMobs").getAsBoolean());
        assertEquals("WIND", cfg.get("aimAssistMode").getAsString());
        assertEquals(42.5, cfg.get("aimAssistSpeed1").getAsDouble());

        // This play starts from the config the first one saved. A right-click on the slider row
        // restores its default of 100, and the same switch click as before turns the module off.
        out = TypedGame.play(gameDir, OPEN + """
                click left 300 80
                tick 5
                sleep 400
                tick 5
                click right 300 292
                click left 562 84
                tick
                frame
                quit
                """);
        assertTrue(out.contains("100.0%"), "right-click resets the slider: " + out);
        assertEquals(100.0, config().get("aimAssistSpeed1").getAsDouble());
        assertTrue(!config().get("aimAssistEnabled").getAsBoolean(), "switched off again");
    }

    @Test
    void textFieldSelectsCutsCopiesPastesAndMovesTheCursor() throws Exception {
        // The search field at 450 32 is focused and edited, and the clipboard carries the cut text
        // into the later pastes.
        String out = TypedGame.play(gameDir, OPEN + """
                click left 450 32
                type hello
                press key.keyboard.left.control
                press key.keyboard.a
                release key.keyboard.a
                press key.keyboard.x
                release key.keyboard.x
                release key.keyboard.left.control
                tick
                frame
                press key.keyboard.left.control
                press key.keyboard.v
                release key.keyboard.v
                press key.keyboard.v
                release key.keyboard.v
                release key.keyboard.left.control
                press key.keyboard.left
                release key.keyboard.left
                press key.keyboard.left
                release key.keyboard.left
                type -
                press key.keyboard.left.shift
                press key.keyboard.left
                release key.keyboard.left
                press key.keyboard.left
                release key.keyboard.left
                release key.keyboard.left.shift
                press key.keyboard.left.control
                press key.keyboard.c
                release key.keyboard.c
                release key.keyboard.left.control
                press key.keyboard.right
                release key.keyboard.right
                press key.keyboard.left.control
                press key.keyboard.v
                release key.keyboard.v
                release key.keyboard.left.control
                tick
                frame
                quit
                """);
        // Worked trace: the cut leaves the field empty with hello on the clipboard. Two pastes
        // give hellohello with the cursor at 10, and two Lefts move it to 8. The dash makes
        // hellohel-lo with the cursor at 9. Two Shift+Lefts select l- from 7 to 9, and Ctrl+C
        // copies it. Right moves the cursor to 8, and pasting there gives hellohell--lo.
        String[] f = frames(out);
        assertTrue(f[0].contains("Buscar opção ou módulo...") && !f[0].contains(" hello"), "Ctrl+A, Ctrl+X empties: " + f[0]);
        // pasted twice, "-" typed two left of the end, "l-" selected leftwards, copied, pasted one right
        assertTrue(f[1].contains(" hellohell--lo"), f[1]);
    }

    @Test
    void searchTabsScrollTooltipAccentAndArmedReset() throws Exception {
        // zzzq matches nothing in the current tab, and two Escs then clear and unfocus the field.
        // The tab clicks at x 51 leave and revisit a scrolled tab, and the drag at x 615 moves a
        // scrollbar. Searching Destaque and hovering shows the accent tooltip. Searching Restaurar
        // exposes the reset button, clicked twice at 520 140. The clicks at 606 36 and 5 5 close
        // the menu.
        String out = TypedGame.play(gameDir, OPEN + """
                click left 450 32
                type zzzq
                tick
                frame
                press key.keyboard.escape
                release key.keyboard.escape
                tick
                frame
                press key.keyboard.escape
                release key.keyboard.escape
                type a
                tick
                frame
                click left 51 173
                click left 562 84
                scroll 400 200 -3
                tick
                sleep 300
                tick
                click left 51 80
                tick
                click left 51 173
                tick
                frame
                click left 51 266
                tick
                move 615 80
                mouse left press
                move 615 340
                mouse left release
                tick
                sleep 300
                tick
                frame
                click left 450 32
                type Destaque
                tick
                sleep 300
                tick
                move 300 136
                tick
                sleep 300
                tick
                frame
                click left 543 140
                click left 450 32
                press key.keyboard.escape
                release key.keyboard.escape
                type Restaurar
                tick
                sleep 300
                tick
                click left 520 140
                tick
                frame
                click left 520 140
                tick
                frame
                click left 606 36
                tick
                screen
                press key.keyboard.right.shift
                release key.keyboard.right.shift
                tick
                click left 5 5
                tick
                screen
                quit
                """);
        // The output splits into nine pieces, eight frames and the tail after the last one, where
        // both screen lines land.
        String[] f = frames(out);
        assertTrue(f[0].contains("Nenhum resultado encontrado em Combat"), "empty card: " + f[0]);
        assertTrue(f[1].contains("Buscar opção") && f[1].contains("AimAssist"), "first Esc clears: " + f[1]);
        assertTrue(f[2].contains("Buscar opção") && !f[2].contains("screen none"), "second Esc unfocuses: " + f[2]);
        assertTrue(f[3].contains("Brightness") && !f[3].contains("Freecam"), "Visual keeps its scroll: " + f[3]);
        assertTrue(f[4].contains("Alternar Cosmetics") && !f[4].contains("Perfis de Configuração"), "scrollbar dragged down: " + f[4]);
        assertTrue(f[5].contains("Altera a cor principal"), "tooltip after hovering: " + f[5]);
        // The module switched on earlier counts among the three active ones; after the reset, two
        // remain active under the defaults.
        assertTrue(f[6].contains("Confirmar Reset?") && f[6].contains("3 módulos ativos"), "first click only arms: " + f[6]);
        assertTrue(f[7].contains("Padrões restaurados") && f[7].contains("2 módulos ativos"), "second click resets: " + f[7]);
        // indexOf differing from lastIndexOf requires two screen none lines, one for each way of
        // closing.
        assertTrue(f[8].contains("screen none") && f[8].indexOf("screen none") != f[8].lastIndexOf("screen none"),
                "close button, then a click outside, close: " + f[8]);
        JsonObject cfg = config();
        // The accent index 2 is chosen before the reset and must survive it, while freecam must be
        // off afterwards.
        assertEquals(2, cfg.get("guiAccentIndex").getAsInt(), "accent kept through the reset");
        assertTrue(!cfg.get("freecamEnabled").getAsBoolean());
    }
}
