/*
 * A single play runs with FPS Boost and all its options switched on in the config and its toggle
 * bound to V. The script builds a scene of mobs, armour, fire, dropped items, a projectile, a
 * boat, block entities, particles and a block change, draws a frame, presses V and draws again.
 * The output is split at the first end frame, and each half is checked for lines that must or must
 * not appear.
 */
package com.quavotro.anotherviewconfig.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** FPS Boost on from the start with its settings on, read from what a frame drew, then switched off with its key. */
class FpsBoostIT {

    @TempDir
    Path gameDir;

    @Test
    void fpsBoostLeavesOutWhatItsSettingsNameAndEverythingIsDrawnAgainWhenItIsOff() throws Exception {
        String out = TypedGame.playWithConfig(gameDir, """
                {"fpsBoostEnabled":true,"fpsBoostDisableWeather":true,"fpsBoostDisableSky":true,"fpsBoostDisableSunMoon":true,
                "fpsBoostExtremeFlatEndPortal":true,"fpsBoostExtremeCullProjectiles":true,"fpsBoostExtremeCullMobs":true,
                "fpsBoostExtremeCullMobArmor":true,"fpsBoostDisableEntityFire":true,"fpsBoostDisableBlockBreakParticles":true,
                "fpsBoostDisableSmoothLighting":true,"keybinds":{"toggle_fpsboost":"key.keyboard.v"}}
                """, """
                spawn zombie 0.5 64 4
                equip 2 chest minecraft:iron_chestplate
                burn 2
                spawn cow 2 64 12
                spawn armor_stand -1 64 60
                equip 4 head minecraft:iron_helmet
                spawn player 1 64 70 Alex
                spawn item 0.5 64 3 minecraft:cobblestone 32
                spawn item 0.5 64 30 minecraft:stone
                spawn arrow 0.5 64 20
                spawn boat 2 64 20
                blockentity 1 64 2 beacon
                blockentity 2 64 3 banner
                blockentity 1 64 1 enchanting_table
                blockentity -1 64 3 end_portal
                particle block
                particle splash
                block 3 64 3 minecraft:stone
                tick 3
                frame
                press key.keyboard.v
                release key.keyboard.v
                tick
                particle block
                particle splash
                block 3 65 3 minecraft:stone
                tick 3
                frame
                quit
                """);
        // Everything before the first end frame is the boosted frame; everything after is the
        // frame drawn once V has switched the boost off.
        int end = out.indexOf("end frame");
        String on = out.substring(0, end);
        String off = out.substring(end);
        // With the boost on, sky passes and particles are empty and smooth lighting shades no
        // faces. Beacon and end portal are skipped, banner and enchanting table are frozen, and
        // the 32 cobblestone draw one copy. Yet the far armour stand, its helmet and the far
        // player are still drawn.
        for (String line : List.of("level passes []", "mesh shaded faces 0", "section async compile visibility 1.00", "particles []",
                "block entity BeaconBlockEntity skipped", "block entity TheEndPortalBlockEntity skipped", "BannerBlockEntity drawn sway 0.00",
                "EnchantingTableBlockEntity drawn book open 0.00 rot 0.00", "world item copies 1", "world entity ArmorStandRenderState -1.00 64.00 60.00",
                "world entity AvatarRenderState 1.00 64.00 70.00", "drawn model ArmorStandRenderState entity_cutout:minecraft:iron_helmet")) {
            assertTrue(on.contains(line), line + " in " + on);
        }
        // Also with the boost on, there is no vignette, no burning and no zombie chestplate. The
        // cow at z 12, the item at z 30, and the arrow and boat at z 20 are left out.
        for (String line : List.of("vignette.png", "world fire", "minecraft:iron_chestplate:true", "2.00 64.00 12.00", "64.00 30.00", "64.00 20.00")) {
            assertFalse(on.contains(line), line + " in " + on);
        }
        // With the boost off, each of these returns, the section compiles synchronously and the 32
        // items draw three copies.
        for (String line : List.of("blit minecraft:textures/misc/vignette.png", "level passes [sky dome, sun moon stars, clouds, weather]",
                "section sync compile", "particles [TerrainParticle, SplashParticle]", "block entity BeaconBlockEntity drawn",
                "block entity TheEndPortalBlockEntity drawn", "world fire HumanoidRenderState", "world item copies 3",
                "drawn model HumanoidRenderState entity_cutout:minecraft:iron_chestplate", "world entity HumanoidRenderState 2.00 64.00 12.00",
                "world entity ItemClusterRenderState 0.50 64.00 30.00", "world entity EntityRenderState 0.50 64.00 20.00",
                "world entity EntityRenderState 2.00 64.00 20.00")) {
            assertTrue(off.contains(line), line + " in " + off);
        }
        // None of the boosted frame's frozen or unshaded markers may remain.
        assertFalse(off.contains("mesh shaded faces 0") || off.contains("sway 0.00") || off.contains("book open 0.00"), off);
    }
}
