/*
 * Turns cape images into textures registered with the game's TextureManager, and animates the ones
 * that are vertical sprite sheets. registerCapeTexture handles two kinds of image. A two-to-one
 * image is registered unchanged. Anything else gets a 64x32-shaped canvas per scale, and its sheet
 * geometry is stored in a CapeAnimationData kept per CapeType in a shared map. tickCapeAnimations
 * and updateCapeAnimation then pick the current frame from the wall clock and ask each entry to
 * redraw, and a redraw only happens when the frame index changes. Registration must come first,
 * because the update methods only act on entries already in the map.
 */
package com.quavotro.anotherviewconfig.client.cosmetics;

import com.quavotro.anotherviewconfig.client.gui.render.SmoothDynamicTexture;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;

/**
 * Gerenciador de animação de capas a partir de sprite-sheets verticais.
 */
public final class CapeAnimationManager {
    private static final long DEFAULT_FRAME_DURATION_MS = 75L;

    /**
     * Holds one animated cape: the source sheet, the canvas it is copied into, the texture that
     * uploads that canvas, and the geometry computed at registration. lastRenderedFrame starts at
     * -1 so the first renderFrame call always draws.
     */
    private static final class CapeAnimationData {
        final NativeImage sourceSheet;
        final NativeImage canvas;
        final SmoothDynamicTexture dynamicTexture;
        final int frameW, frameH, frameCount, scale, texW, texH;
        final long frameDurationMs;
        int lastRenderedFrame = -1;

        CapeAnimationData(NativeImage sourceSheet, NativeImage canvas, SmoothDynamicTexture dynamicTexture,
                          int frameW, int frameH, int frameCount, int scale, int texW, int texH, long frameDurationMs) {
            this.sourceSheet = sourceSheet;
            this.canvas = canvas;
            this.dynamicTexture = dynamicTexture;
            this.frameW = frameW;
            this.frameH = frameH;
            this.frameCount = frameCount;
            this.scale = scale;
            this.texW = texW;
            this.texH = texH;
            this.frameDurationMs = frameDurationMs;
        }

        /**
         * Copies one frame into the canvas and uploads it. A call with the frame already shown, or
         * with an index outside 0..frameCount-1, returns at once without touching the texture, so
         * per-tick calls with an unchanged frame cost nothing.
         */
        void renderFrame(int frameIndex) {
            if (frameIndex == lastRenderedFrame || frameIndex < 0 || frameIndex >= frameCount) return;
            lastRenderedFrame = frameIndex;

            // Frames are stacked top to bottom, each frameH rows tall; with scale 1, frame 3
            // starts at row 51.
            int srcStartY = frameIndex * frameH;

            // Extrai frame e desenha no topo (Y = 0)
            for (int y = 0; y < frameH && srcStartY + y < sourceSheet.getHeight(); ++y) {
                int sy = srcStartY + y;
                for (int x = 0; x < frameW; ++x) {
                    canvas.setPixel(x, y, sourceSheet.getPixel(x, sy));
                }
            }

            // Região das costas da capa repetida na área da elytra (coordenadas em pixels, escaladas)
            int backX = 12 * scale;
            int backY = 1 * scale;
            int backW = 10 * scale;
            int backH = 16 * scale;
            int elytraX = 22 * scale;
            // Since texW is 64*scale, texW - elytraX is 42*scale, so both minimums give the full
            // scaled 42x32 area; the min guards keep writes inside the canvas.
            int elytraW = Math.min(texW - elytraX, 42 * scale);
            int elytraH = Math.min(texH, 32 * scale);

            if (elytraW > 0 && elytraH > 0 && backW > 0 && backH > 0) {
                for (int ey = 0; ey < elytraH; ++ey) {
                    // The 10x16 back region is tiled with modulo across the 42x32 area. Rows stay
                    // below srcStartY + 17*scale; rows past the bottom of the image are skipped.
                    int sy = srcStartY + backY + (ey % backH);
                    if (sy >= sourceSheet.getHeight()) continue;
                    for (int ex = 0; ex < elytraW; ++ex) {
                        // Example with scale 1: ex 15 reads column 12 + 5 = 17, and ey 20 reads
                        // row srcStartY + 1 + 4.
                        int sx = backX + (ex % backW);
                        canvas.setPixel(elytraX + ex, ey, sourceSheet.getPixel(sx, sy));
                    }
                }
            }

            // The upload comes after both passes, so the texture shows the frame and its tiled
            // area together.
            dynamicTexture.upload();
        }
    }

    /**
     * Holds one entry per CapeType; registering the same type again replaces its entry.
     */
    private static final Map<CapeType, CapeAnimationData> ANIMATED_CAPES = new EnumMap<>(CapeType.class);

    private CapeAnimationManager() {}

    /**
     * Registra a textura da capa no TextureManager do Minecraft e
     * prepara a animação se for uma sprite-sheet vertical.
     */
    public static synchronized SmoothDynamicTexture registerCapeTexture(CapeType type, NativeImage rawImage,
                                                                        TextureManager tm, Identifier texId,
                                                                        Identifier capesId) {
        // Returns null without registering anything when the image or the texture manager is
        // missing, so callers must handle a null result.
        if (rawImage == null || tm == null) return null;

        int w = rawImage.getWidth();
        int h = rawImage.getHeight();

        // A 2:1 image becomes a single static texture and gets no map entry, so the update methods
        // ignore this type.
        if (w == h * 2) {
            // Formato padrão de elytra/cape (ex: 64x32). Sem animação.
            SmoothDynamicTexture dyn = new SmoothDynamicTexture("anotherviewconfig_cape_" + type.id(), rawImage);
            tm.register(texId, dyn);
            if (capesId != null) tm.register(capesId, dyn);
            return dyn;
        }

        // Heurística de escala e quadros
        int scale = Math.max(1, w / 22);
        int frameW = w;
        int frameH = scale * 17;
        int frameCount = Math.max(1, h / frameH);

        int texW = 64 * scale;
        int texH = 32 * scale;

        NativeImage canvas = new NativeImage(texW, texH, true);
        // Clears the whole canvas to 0, so areas neither the frame copy nor the elytra tiling
        // writes to keep that value.
        for (int y = 0; y < texH; ++y) {
            for (int x = 0; x < texW; ++x) {
                canvas.setPixel(x, y, 0);
            }
        }

        SmoothDynamicTexture dyn = new SmoothDynamicTexture("anotherviewconfig_anim_cape_" + type.id(), canvas);
        tm.register(texId, dyn);
        // The same texture object is registered under both ids, so one upload updates both.
        if (capesId != null) tm.register(capesId, dyn);

        // Frame duration is fixed at 75 ms for every animated cape.
        CapeAnimationData data = new CapeAnimationData(rawImage, canvas, dyn,
                frameW, frameH, frameCount, scale, texW, texH, DEFAULT_FRAME_DURATION_MS);
        data.renderFrame(0); // Render inicial
        ANIMATED_CAPES.put(type, data);
        return dyn;
    }

    /**
     * Renderiza os frames atuais de todas as capas animadas registradas.
     */
    public static void tickCapeAnimations() {
        if (ANIMATED_CAPES.isEmpty()) return;
        // The frame index comes from wall-clock time, so capes with the same frame count show the
        // same frame. With 75 ms and 10 frames, now = 1,000,000,050 gives 13,333,334 % 10 = 4, and
        // the cycle repeats every 750 ms.
        long now = System.currentTimeMillis();
        for (CapeAnimationData data : ANIMATED_CAPES.values()) {
            int currentFrame = (int) ((now / data.frameDurationMs) % data.frameCount);
            data.renderFrame(currentFrame);
        }
    }

    /**
     * Renderiza sob demanda o quadro atual da capa especificada.
     */
    public static void updateCapeAnimation(CapeType type) {
        // Null and non-animated types are ignored. The frame math matches tickCapeAnimations, so
        // both paths agree on which frame is current.
        if (type == null) return;
        CapeAnimationData data = ANIMATED_CAPES.get(type);
        if (data != null) {
            long now = System.currentTimeMillis();
            int currentFrame = (int) ((now / data.frameDurationMs) % data.frameCount);
            data.renderFrame(currentFrame);
        }
    }
}
