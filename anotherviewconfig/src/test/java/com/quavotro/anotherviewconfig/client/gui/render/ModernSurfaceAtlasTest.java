/*
 * Checks the layout of the 256×256 GUI atlas and the lifetime of its uploaded texture. The first
 * test gathers every icon sprite, the shadow and the fill and stroke nine-patches for radii 1 to
 * 16, and each enum icon. It then checks that each box lies inside the atlas and that no two boxes
 * overlap, and it pins how radii outside 1 to 16 are clamped. The second test shows that a texture
 * is registered once a client exists and is reused afterwards.
 */
package com.quavotro.anotherviewconfig.client.gui.render;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModernSurfaceAtlasTest {

    @Test
    void everySpriteLiesInsideTheAtlasApartFromTheOthers() {
        List<int[]> boxes = new ArrayList<>();
        for (ModernSurfaceAtlas.IconSprite s : List.of(ModernSurfaceAtlas.WHITE_PIXEL, ModernSurfaceAtlas.CIRCLE_FILL,
                ModernSurfaceAtlas.CIRCLE_RING)) {
            boxes.add(new int[] {s.u(), s.v(), s.size()});
        }
        List<ModernSurfaceAtlas.NinePatchSprite> patches = new ArrayList<>(List.of(ModernSurfaceAtlas.ELEVATION_SHADOW));
        for (int r = 1; r <= 16; r++) {
            patches.add(ModernSurfaceAtlas.fillForRadius(r));
            patches.add(ModernSurfaceAtlas.strokeForRadius(r));
        }
        for (ModernSurfaceAtlas.NinePatchSprite p : patches) {
            // Each nine-patch needs at least one texel beyond its two caps and two more texels.
            // For example, a size of 9 with a cap of 3 gives 9 − 6 − 2 = 1, the smallest size that
            // passes.
            assertTrue(p.size() - 2 * p.cap() - 2 >= 1, "a centre of at least 1 texel: " + p);
            boxes.add(new int[] {p.u(), p.v(), p.size()});
        }
        for (ModernSurfaceAtlas.Icon icon : ModernSurfaceAtlas.Icon.values()) {
            ModernSurfaceAtlas.IconSprite s = ModernSurfaceAtlas.spriteFor(icon);
            boxes.add(new int[] {s.u(), s.v(), s.size()});
        }
        for (int i = 0; i < boxes.size(); i++) {
            int[] a = boxes.get(i);
            // Sprites are square, so size serves as both width and height.
            assertTrue(a[0] >= 0 && a[1] >= 0 && a[0] + a[2] <= 256 && a[1] + a[2] <= 256, "inside: " + i);
            for (int j = i + 1; j < boxes.size(); j++) {
                int[] b = boxes.get(j);
                // Two boxes overlap only when each one starts before the other ends on both axes.
                // Boxes that merely touch do not count: a box at u=0 of size 8 against one at u=8
                // gives 8 < 8, which is false.
                assertFalse(a[0] < b[0] + b[2] && b[0] < a[0] + a[2] && a[1] < b[1] + b[2] && b[1] < a[1] + a[2],
                        "sprites " + i + " and " + j + " overlap");
            }
        }
        // Radii outside 1..16 (the stroke gets no guard from its callers) take the nearest sprite.
        assertSame(ModernSurfaceAtlas.fillForRadius(1), ModernSurfaceAtlas.fillForRadius(0));
        assertSame(ModernSurfaceAtlas.strokeForRadius(16), ModernSurfaceAtlas.strokeForRadius(40));
    }

    @Test
    void theAtlasIsGeneratedOnceTheTexturesExistAndThenReused(@TempDir Path gameDir) {
        // With no client yet, ensureUploaded must return without throwing.
        if (Minecraft.getInstance() == null) {
            ModernSurfaceAtlas.ensureUploaded();
        }
        Minecraft mc = new Minecraft(new Window(1L, 1280, 720, 2), new User("Player", UUID.randomUUID()), gameDir);
        ModernSurfaceAtlas.ensureUploaded();
        Object first = mc.getTextureManager().getTexture(ModernSurfaceAtlas.TEXTURE_ID);
        assertNotNull(first);
        // A second call must keep the registered texture object rather than replace it.
        ModernSurfaceAtlas.ensureUploaded();
        assertSame(first, mc.getTextureManager().getTexture(ModernSurfaceAtlas.TEXTURE_ID));
    }
}
