package com.quavotro.anotherviewconfig.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Freecam, AntiRecoil, FPS Boost, Memory Fix, Brightness and No Bad Effects, driven from the start as a player does. */
class CameraBoostEffectJobsIT {

    private static final String OPEN_BOOST = "press key.keyboard.right.shift\nrelease key.keyboard.right.shift\ntick\nclick left 80 204\ntick\n";
    private static final String CLOSE_MENU = "press key.keyboard.escape\nrelease key.keyboard.escape\ntick\n";

    @TempDir
    Path gameDir;

    private String play(String config, String input) throws Exception {
        return TypedGame.playWithConfig(gameDir, config, input);
    }

    private static double[] line(String out, String prefix, int nth) {
        Matcher m = Pattern.compile("(?m)^" + prefix + " (-?[\\d.]+) (-?[\\d.]+) (-?[\\d.]+)(?: look| yaw)? (-?[\\d.]+)").matcher(out);
        for (int i = 0; i <= nth; i++) {
            assertTrue(m.find(), out);
        }
        return new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3)),
                Double.parseDouble(m.group(4))};
    }

    @Test
    void freecamFliesTheCameraWhileThePlayerStaysAndSwitchesOffOnDamage() throws Exception {
        String out = play("""
                {"keybinds":{"toggle_freecam":"key.keyboard.v"},"freecamCancelMove":true,"freecamCancelInteract":true,"freecamDisableOnDamage":true}
                """, """
                tick
                sent
                press key.keyboard.v
                release key.keyboard.v
                tick
                press key.keyboard.w
                tick 5
                sleep 100
                tick
                move 100 0
                tick
                release key.keyboard.w
                mouse left press
                mouse left release
                mouse right press
                mouse right release
                tick
                player
                camera
                sent
                hurt
                tick
                camera
                quit
                """);
        assertTrue(out.contains("player 0.50 64.00 0.50 yaw 0.0 pitch 0.0") && out.contains("attacks 0 uses 0"), out);
        double[] flying = line(out, "camera", 0);
        assertTrue(flying[2] > 1.0 && flying[3] < -0.1, "camera flew forward and turned: " + out);
        String afterToggle = out.substring(out.indexOf("press key.keyboard.v"), out.indexOf("hurt"));
        assertFalse(afterToggle.contains("sent net."), "no movement sent: " + afterToggle);
        assertTrue(out.contains("camera 0.50 65.62 0.50"), "back at the eyes after damage: " + out);
        assertTrue(Files.readString(gameDir.resolve("config/anotherviewconfig.json")).contains("\"freecamEnabled\": false"));
    }

    @Test
    void freecamWithOnlyDeathOnOutlivesAHitAndSwitchesOffOnDeath() throws Exception {
        String out = play("{\"freecamDisableOnDeath\":true,\"keybinds\":{\"toggle_freecam\":\"key.keyboard.v\"}}\n", """
                press key.keyboard.v
                release key.keyboard.v
                tick
                press key.keyboard.w
                tick 5
                sleep 100
                tick
                release key.keyboard.w
                hurt 5
                tick
                camera
                hurt 15
                tick
                camera
                quit
                """);
        assertTrue(line(out, "camera", 0)[2] > 1.0, "still flying after a hit: " + out);
        assertEquals(0.5, line(out, "camera", 1)[2], "back at the eyes after death: " + out);
    }

    @Test
    void antiRecoilUndoesForcedRotationAndIgnoresLookAt() throws Exception {
        String out = play("{\"keybinds\":{\"toggle_antirecoil\":\"key.keyboard.v\"}}\n", """
                tick
                packet recoil 10 -5
                player
                packet lookat 5 65.62 0.5
                player
                press key.keyboard.v
                release key.keyboard.v
                tick
                packet recoil 10 -5
                player
                packet lookat 0.5 65.62 5
                player
                quit
                """);
        assertEquals(10.0, line(out, "player", 0)[3], out);
        assertEquals(-90.0, line(out, "player", 1)[3], out);
        assertEquals(-90.0, line(out, "player", 2)[3], "recoil undone: " + out);
        assertEquals(-90.0, line(out, "player", 3)[3], "look-at ignored: " + out);
    }

    @Test
    void antiRecoilPercentageKeepsTheRestOfTheKick() throws Exception {
        String out = play("{\"antiRecoilEnabled\":true,\"antiRecoilMode\":\"PERCENTAGE\",\"antiRecoilReductionPercent\":75}\n",
                "tick\npacket recoil 20 -8\nplayer\nquit\n");
        assertTrue(out.contains("yaw 5.0 pitch -2.0"), out);
        out = play("{\"antiRecoilEnabled\":true,\"antiRecoilMode\":\"PERCENTAGE\",\"antiRecoilReductionPercent\":250}\n",
                "tick\npacket recoil 20 -8\nplayer\nquit\n");
        assertTrue(out.contains("yaw 0.0 pitch 0.0"), "a percentage past 100 is held at 100: " + out);
    }

    @Test
    void fpsOptimizerButtonSetsOptionsAndRewritesShaderModFiles() throws Exception {
        Path config = Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(config.resolve("iris.properties"), "enableShaders=true\nmaxShadowRenderDistance=32\n");
        Files.writeString(config.resolve("sodium-extra-options.json"), "{\"animation_settings\":{\"water\":true}}");
        String out = play("{}", OPEN_BOOST + "click left 300 80\ntick\nclick left 535 138\ntick\n" + CLOSE_MENU + "frame\nquit\n");
        assertTrue(out.contains("Vanilla + Sodium + Iris Otimizados!"), out);
        String options = Files.readString(gameDir.resolve("options.txt"));
        assertTrue(options.contains("graphicsPreset:FAST") && options.contains("particles:MINIMAL") && options.contains("entityShadows:false"),
                options);
        assertTrue(Files.readString(config.resolve("iris.properties")).contains("enableShaders=false\nmaxShadowRenderDistance=0"));
        assertTrue(Files.readString(config.resolve("sodium-extra-options.json")).contains("\"water\": false"));
        assertTrue(Files.readString(config.resolve("sodium-options.json")).contains("\"performance\""));
    }

    @Test
    void memoryFixButtonIntervalAndThresholdRunACleanAndReportIt() throws Exception {
        String out = play("{}", OPEN_BOOST + "click left 300 128\ntick\nclick left 535 186\ntick\nsleep 500\n" + CLOSE_MENU + "frame\nquit\n");
        assertTrue(out.contains("Limpeza de RAM") && Pattern.compile("(-\\d+MB|Otimizado) \\(\\d+%\\)").matcher(out).find(), out);

        out = play("{\"memoryFixEnabled\":true,\"memoryFixAutoCleanIntervalMinutes\":1,\"memoryFixActionbarNotification\":true}\n",
                "tick 19\nsleep 500\ntick\nframe\nsleep 500\ntick\nframe\nquit\n");
        assertFalse(out.substring(0, out.indexOf("end frame")).contains("Limpeza de RAM"), "nothing before the 20th tick: " + out);
        assertTrue(out.substring(out.indexOf("end frame")).contains("Limpeza de RAM"), out);

        Files.writeString(gameDir.resolve("config/anotherviewconfig.json"), "{\"memoryFixEnabled\":true,"
                + "\"memoryFixAutoCleanThresholdPercent\":50,\"memoryFixAutoCleanIntervalMinutes\":0,\"memoryFixActionbarNotification\":true}\n");
        out = TypedGame.play(gameDir, "tick 20\nsleep 1500\ntick\nframe\nquit\n", List.of("-Xmx24m"));
        assertTrue(out.contains("Limpeza de RAM"), "a heap past the threshold is cleaned: " + out);
    }

    @Test
    void memoryFixCleansOnLeavingAServerAndOnJoiningOne() throws Exception {
        String config = "{\"memoryFixEnabled\":true,\"memoryFixAutoCleanIntervalMinutes\":0,\"memoryFixActionbarNotification\":true}\n";
        for (String command : new String[] {"leave", "join"}) {
            String out = play(config, "tick\nframe\n" + command + "\nsleep 500\ntick\nframe\nquit\n");
            assertFalse(out.substring(0, out.indexOf("end frame")).contains("Limpeza de RAM"), out);
            assertTrue(out.substring(out.indexOf("end frame")).contains("Limpeza de RAM"), command + ": " + out);
        }
    }

    @Test
    void fpsBoostHooksFilterParticlesAnimationsShadowsFarBlockEntitiesLeafFacesAndFog() throws Exception {
        String out = play("{\"fpsBoostDisableFog\":true,\"keybinds\":{\"toggle_fpsboost\":\"key.keyboard.v\"}}\n", """
                spawn player 0.5 64 4 Steve
                block 2 64 3 minecraft:oak_leaves
                block 3 64 3 minecraft:oak_leaves
                blockentity 2 64 3
                blockentity 60 64 3
                particle explosion
                particle crit
                particle flame
                tick
                frame
                press key.keyboard.v
                release key.keyboard.v
                tick
                block 4 64 3 minecraft:oak_leaves
                particle explosion
                particle crit
                particle flame
                tick
                frame
                quit
                """);
        int on = out.indexOf("end frame");
        String off = out.substring(0, on);
        String boosted = out.substring(on);
        assertTrue(off.contains("world shadow 1") && off.contains("particles [ExplosionParticle, CritParticle, FlameParticle] water animation drawn block entities 2")
                && off.contains("fog 176 192") && off.contains("oak_leaves light #F00000 blocks 2 faces 10"), off);
        assertTrue(boosted.contains("world shadow 0") && boosted.contains(
                "particles [ExplosionParticle, CritParticle, FlameParticle, FlameParticle] water animation still block entities 1")
                && boosted.contains("fog 999999 1000000") && boosted.contains("oak_leaves light #F00000 blocks 3 faces 11"), boosted);
    }

    @Test
    void fpsBoostTakesTheGlintOffAnEnchantedHeldItem() throws Exception {
        String out = play("{\"fpsBoostDisableGlint\":true,\"keybinds\":{\"toggle_fpsboost\":\"key.keyboard.v\"}}\n",
                "hold minecraft:diamond_sword enchanted\ntick\nframe\npress key.keyboard.v\nrelease key.keyboard.v\ntick\nframe\nquit\n");
        int on = out.indexOf("end frame");
        assertTrue(out.substring(0, on).contains("held item foil STANDARD") && out.substring(on).contains("held item foil NONE"), out);
    }

    @Test
    void fpsBoostAllParticlesOffHidesEvenOldOnesAndFogStaysUnlessAsked() throws Exception {
        String out = play("{\"fpsBoostDisableParticles\":true,\"fpsBoostDisableTextureAnimations\":false,"
                + "\"keybinds\":{\"toggle_fpsboost\":\"key.keyboard.v\"}}\n",
                "particle flame\ntick\npress key.keyboard.v\nrelease key.keyboard.v\ntick\ntick\nframe\nquit\n");
        assertTrue(out.contains("particles [] water animation drawn") && out.contains("fog 176 192"), out);
    }

    @Test
    void brightnessBrightensTheLightmapAsConfigured() throws Exception {
        String out = play("{\"brightnessGammaPercent\":300,\"brightnessSmoothTransition\":false,\"keybinds\":{\"toggle_brightness\":\"key.keyboard.v\"}}\n",
                "tick\nframe\npress key.keyboard.v\nrelease key.keyboard.v\ntick\ntick\nframe\nquit\n");
        assertTrue(out.indexOf("lightmap brightness 0.50") >= 0 && out.indexOf("lightmap brightness 3.00") > out.indexOf("lightmap brightness 0.50"),
                out);
    }

    @Test
    void noBadEffectsHidesTheFogOfSelectedEffectsAndDropsOrRemovesThem() throws Exception {
        String out = play("{\"keybinds\":{\"toggle_nobadeffects\":\"key.keyboard.v\"}}\n", """
                tick
                packet effect blindness
                packet effect darkness
                tick
                frame
                press key.keyboard.v
                release key.keyboard.v
                tick
                tick
                frame
                effects
                quit
                """);
        int on = out.indexOf("end frame");
        assertTrue(out.substring(0, on).contains("fog 176 192 color 0.00 0.00 0.00 sky blocked true"), out);
        assertTrue(out.substring(on).contains("lightmap brightness 0.50 darkness 0.00")
                && out.substring(on).contains("fog 176 192 color 0.70 0.80 1.00 sky blocked false"), out);
        assertTrue(out.contains("effects blindness darkness"), "kept while removal is off: " + out);

        out = play("{\"noBadEffectsRemoveEffects\":true,\"noBadEffectsWither\":false,"
                + "\"keybinds\":{\"toggle_nobadeffects\":\"key.keyboard.v\"}}\n", """
                packet effect nausea
                packet effect wither
                press key.keyboard.v
                release key.keyboard.v
                tick
                packet effect blindness
                effects
                quit
                """);
        assertTrue(out.contains("effects wither\n"), "selected effects dropped, wither left: " + out);
    }
}
