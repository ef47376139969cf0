package com.quavotro.anotherviewconfig.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Config, profiles, friends, keybinds and notifications, driven from the start as a player does. */
class CoreJobsIT {

    private static final String OPEN_MENU = "press key.keyboard.right.shift\nrelease key.keyboard.right.shift\ntick\n";
    private static final String SETTINGS = "click left 80 268\ntick\n";

    @TempDir
    Path gameDir;

    @Test
    void settingChangedInTheMenuSurvivesARestartAndABrokenFileFallsBackToDefaults() throws Exception {
        Path config = gameDir.resolve("config/anotherviewconfig.json");
        TypedGame.play(gameDir, "quit\n");
        assertTrue(Files.readString(config).contains("\"aimAssistEnabled\": false"));

        TypedGame.play(gameDir, OPEN_MENU + "click left 560 82\ntick\nquit\n");
        assertTrue(Files.readString(config).contains("\"aimAssistEnabled\": true"));
        String out = TypedGame.play(gameDir, OPEN_MENU + "frame\nquit\n");
        assertTrue(out.contains("3 módulos ativos"), out);

        Files.writeString(config, "{broken");
        Files.writeString(gameDir.resolve("config/anotherviewconfig_profiles.json"), "{broken");
        Files.writeString(gameDir.resolve("options.txt"), "key_key.anotherviewconfig.toggle_aimassist:key.keyboard.k\n");
        out = TypedGame.play(gameDir, OPEN_MENU + "frame\nquit\n");
        assertTrue(out.contains("2 módulos ativos"), out);
        String saved = Files.readString(config);
        assertTrue(saved.contains("\"aimAssistEnabled\": false") && saved.contains("\"toggle_aimassist\": \"key.keyboard.k\""), saved);
        assertEquals("{broken", Files.readString(gameDir.resolve("config/anotherviewconfig.json.bak")), "the broken file is kept");
        assertEquals("{broken", Files.readString(gameDir.resolve("config/anotherviewconfig_profiles.json.bak")));
    }

    @Test
    void profilesAreCreatedSwitchedRenamedExportedImportedAndDeleted() throws Exception {
        String out = TypedGame.play(gameDir, OPEN_MENU + SETTINGS + """
                click left 300 162
                type Pvp
                click left 548 162
                tick
                click left 80 80
                tick
                click left 560 82
                tick
                click left 80 268
                tick
                frame
                click left 439 287
                tick
                frame
                click left 496 287
                tick
                type pvp
                click left 526 316
                tick
                frame
                click left 300 316
                press key.keyboard.left.control
                press key.keyboard.a
                release key.keyboard.a
                release key.keyboard.left.control
                type Main
                click left 526 316
                tick
                click left 520 120
                click left 551 216
                click left 540 242
                tick
                frame
                click left 300 216
                type AVC1.abc.0000000000000000
                click left 540 242
                tick
                frame
                click left 575 317
                tick
                frame
                click left 575 317
                tick
                frame
                quit
                """);
        int pvp = out.indexOf("3 módulos ativos");
        int padrao = out.indexOf("Perfil ativado: Padrão", pvp);
        assertTrue(pvp >= 0 && padrao > pvp && out.indexOf("2 módulos ativos", padrao) > padrao, out);
        assertTrue(out.contains("Já existe outro perfil chamado \"pvp\"."), out);
        assertTrue(out.contains("Perfil importado e ativado: Main (2)"), out);
        assertTrue(out.contains("Código alterado ou corrompido (hash de verificação inválido)."), out);
        int confirm = out.indexOf("Confirmar?");
        assertTrue(confirm >= 0 && out.indexOf("Perfil excluído: Pvp", confirm) > confirm, out);
        String store = Files.readString(gameDir.resolve("config/anotherviewconfig_profiles.json"));
        assertTrue(store.contains("\"Main (2)\"") && !store.contains("\"Pvp\""), store);
    }

    @Test
    void friendIsAddedListedSavedAndRemovedAndAnEmptyNickIsRefused() throws Exception {
        String friendsCard = OPEN_MENU + "scroll 400 200 -100\n" + "sleep 100\ntick\n".repeat(10) + "click left 540 282\ntick\nframe\n";
        String out = TypedGame.play(gameDir, friendsCard + "click left 300 282\ntype Notch\nclick left 540 282\ntick\nframe\nquit\n");
        assertTrue(out.contains("Digite um nick válido.") && out.contains("Adicionado: Notch"), out);
        assertTrue(Files.readString(gameDir.resolve("config/anotherviewconfig.json")).contains("\"Notch\""));

        out = TypedGame.play(gameDir, friendsCard + "click left 374 323\ntick\nframe\nquit\n");
        int listed = out.indexOf(" Notch\n");
        assertTrue(listed >= 0 && out.indexOf("Removido: Notch", listed) > listed, out);
        assertTrue(Files.readString(gameDir.resolve("config/anotherviewconfig.json")).contains("\"friends\": []"));
    }

    @Test
    void capturedToggleKeySwitchesTheModuleInGameplayOnlyAndRightClickClearsIt() throws Exception {
        String out = TypedGame.play(gameDir, OPEN_MENU + """
                click left 515 82
                tick
                press key.keyboard.j
                release key.keyboard.j
                tick
                frame
                press key.keyboard.right.shift
                release key.keyboard.right.shift
                tick
                press key.keyboard.j
                release key.keyboard.j
                tick 5
                frame
                press key.keyboard.right.shift
                release key.keyboard.right.shift
                tick
                press key.keyboard.j
                release key.keyboard.j
                tick 3
                click right 515 82
                tick
                frame
                quit
                """);
        assertTrue(out.contains("#FFF1F5F9 J\n"), "pill shows the captured key: " + out);
        assertTrue(out.contains(" ATIVADO\n") && !out.contains("DESATIVADO"), out);
        assertTrue(out.contains("3 módulos ativos"), out);
        String saved = Files.readString(gameDir.resolve("config/anotherviewconfig.json"));
        assertTrue(saved.contains("\"aimAssistEnabled\": true") && saved.contains("\"toggle_aimassist\": \"key.keyboard.unknown\""), saved);
    }
    @Test
    void modMenuFactoryOpensTheMenuOverItsParentAndClosingReturnsThere() throws Exception {
        String out = TypedGame.play(gameDir, "modmenu\nscreen\ntick\nframe\npress key.keyboard.escape\nrelease key.keyboard.escape\ntick\nscreen\nquit\n");
        int opened = out.indexOf("screen ModernConfigScreen");
        int header = out.indexOf(" Aurora Studio", opened);
        assertTrue(opened >= 0 && header > opened && out.indexOf("screen ModList", header) > header, out);
    }

    @Test
    void notificationsAreDrawnAfterTheActionBarMessageAtMostTwoAtATime() throws Exception {
        Files.writeString(gameDir.resolve("options.txt"), "key_key.anotherviewconfig.toggle_aimassist:key.keyboard.k\n"
                + "key_key.anotherviewconfig.toggle_middleclickfriend:key.keyboard.n\n");
        String out = TypedGame.play(gameDir, """
                spawn player 0.5 64 3.5 Steve
                press key.keyboard.n
                release key.keyboard.n
                tick
                sleep 300
                tick
                frame
                packet actionbar Hello
                press key.keyboard.k
                release key.keyboard.k
                tick
                mouse middle press
                mouse middle release
                tick
                sleep 400
                tick
                frame
                quit
                """);
        String first = out.substring(0, out.indexOf("end frame"));
        String second = out.substring(out.indexOf("packet actionbar"));
        assertTrue(first.contains(" ATIVADO\n"), out);
        int message = second.indexOf(" Hello\n");
        assertTrue(message >= 0 && second.indexOf(" ATIVADO\n") > message && second.indexOf(" + AMIGO\n") > message, out);
        assertTrue(second.split(" ATIVADO\n", -1).length == 2, "two cards, the oldest dropped: " + second);
    }
}
