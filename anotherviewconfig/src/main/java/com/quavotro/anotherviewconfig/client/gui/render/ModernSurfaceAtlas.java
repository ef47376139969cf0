package com.quavotro.anotherviewconfig.client.gui.render;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.DoubleBinaryOperator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;

/**
 * One 256x256 white-on-transparent texture holding every modern UI surface: a solid block,
 * circles, rounded-rect fills and strokes, a soft shadow and the icons. It is generated in code
 * and tinted through the colour passed to each blit.
 * <p>
 * Nine-patch sprites are laid out as cap | 1 gutter | centre | 1 gutter | cap, which is the
 * layout ModernDraw slices them by.
 */
public final class ModernSurfaceAtlas {
    private ModernSurfaceAtlas() {}

    public record IconSprite(int u, int v, int size) {}

    public record NinePatchSprite(int u, int v, int size, int cap) {}

    public static final Identifier TEXTURE_ID = Identifier.fromNamespaceAndPath("anotherviewconfig", "modern_surface_atlas");

    private static final int ATLAS_SIZE = 256;
    // Transparent texels between sprites, so linear sampling never reaches a neighbour.
    private static final int PAD = 2;
    private static final int MAX_RADIUS = 16;
    private static final int SHADOW_CAP = 16;
    private static final int ICON_SIZE = 16;
    private static final double ICON_STROKE = 1.5;

    // Shape markers for Icon: P starts a polyline of x,y points, R is a ring and D a disc (cx, cy,
    // r). Coordinates are in the 16x16 icon space and never negative.
    private static final float P = -1, R = -2, D = -3;

    // Shelf placement, filled in by the static initializers below in declaration order.
    private static int nextU = 0, nextV = 0, rowHeight = 0;

    public static final IconSprite WHITE_PIXEL = place(8);
    public static final IconSprite CIRCLE_FILL = place(32);
    public static final IconSprite CIRCLE_RING = place(32);
    public static final NinePatchSprite ELEVATION_SHADOW = ninePatch(SHADOW_CAP);
    private static final NinePatchSprite[] FILLS = new NinePatchSprite[MAX_RADIUS];
    private static final NinePatchSprite[] STROKES = new NinePatchSprite[MAX_RADIUS];
    private static final IconSprite[] ICONS = new IconSprite[Icon.values().length];

    static {
        for (int r = 1; r <= MAX_RADIUS; r++) {
            FILLS[r - 1] = ninePatch(r);
            STROKES[r - 1] = ninePatch(r);
        }
        for (Icon icon : Icon.values()) {
            ICONS[icon.ordinal()] = place(ICON_SIZE);
        }
    }

    private static volatile boolean uploaded = false;

    public enum Icon {
        COMBAT(P, 4, 12, 13, 3, P, 3, 9, 7, 13, P, 2, 14, 4.5f, 11.5f),
        MOVEMENT(P, 3, 4, 7, 8, 3, 12, P, 9, 4, 13, 8, 9, 12),
        PLAYER(R, 8, 5.5f, 2.5f, P, 3.5f, 14, 4.5f, 10.5f, 11.5f, 10.5f, 12.5f, 14),
        VISUAL(P, 1.5f, 8, 8, 3.5f, 14.5f, 8, 8, 12.5f, 1.5f, 8, D, 8, 8, 2),
        BOOST(P, 10, 1.5f, 4.5f, 9, 11.5f, 7.5f, 6, 14.5f),
        COSMETICS(P, 8, 1.5f, 10, 6, 14.5f, 8, 10, 10, 8, 14.5f, 6, 10, 1.5f, 8, 6, 6, 8, 1.5f),
        SETTINGS(R, 8, 8, 3.5f, P, 12, 8, 14.5f, 8, P, 10.8f, 10.8f, 12.6f, 12.6f, P, 8, 12, 8, 14.5f,
                P, 5.2f, 10.8f, 3.4f, 12.6f, P, 4, 8, 1.5f, 8, P, 5.2f, 5.2f, 3.4f, 3.4f,
                P, 8, 4, 8, 1.5f, P, 10.8f, 5.2f, 12.6f, 3.4f),
        SEARCH(R, 7, 7, 4.5f, P, 10.3f, 10.3f, 14, 14),
        CLOSE(P, 4, 4, 12, 12, P, 12, 4, 4, 12),
        CHEVRON_DOWN(P, 4, 6, 8, 10, 12, 6),
        CHEVRON_RIGHT(P, 6, 4, 10, 8, 6, 12),
        INFO(R, 8, 8, 6.5f, D, 8, 4.8f, 1, P, 8, 7.5f, 8, 11.5f),
        USERS(R, 6, 5.5f, 2.2f, P, 2, 13.5f, 3, 10, 9, 10, 10, 13.5f,
                R, 11.5f, 5, 2, P, 11.5f, 9.5f, 13.5f, 9.5f, 14.5f, 12.5f),
        PROFILES(P, 2, 3, 14, 3, 14, 13, 2, 13, 2, 3, R, 5.5f, 7, 1.5f, P, 9, 6, 12, 6, P, 9, 9, 12, 9),
        IMPORT(P, 8, 2, 8, 10, P, 5, 7, 8, 10, 11, 7, P, 3, 11, 3, 14, 13, 14, 13, 11),
        EDIT(P, 3, 13, 4, 10, 11, 3, 13, 5, 6, 12, 3, 13, P, 9.5f, 4.5f, 11.5f, 6.5f),
        PLUS(P, 8, 3, 8, 13, P, 3, 8, 13, 8),
        EXPORT(P, 8, 10, 8, 2, P, 5, 5, 8, 2, 11, 5, P, 3, 11, 3, 14, 13, 14, 13, 11),
        TRASH(P, 2.5f, 4, 13.5f, 4, P, 6, 4, 6, 2.5f, 10, 2.5f, 10, 4,
                P, 4, 4, 5, 14, 11, 14, 12, 4, P, 8, 7, 8, 11),
        COPY(P, 5, 5, 5, 2, 14, 2, 14, 11, 11, 11, P, 2, 5, 11, 5, 11, 14, 2, 14, 2, 5);

        private final float[] shape;

        Icon(float... shape) {
            this.shape = shape;
        }
    }

    /** Rounded fill whose corner cap equals the radius, clamped to 1..16. */
    public static NinePatchSprite fillForRadius(int radius) {
        return FILLS[Math.clamp(radius, 1, MAX_RADIUS) - 1];
    }

    /** 1-px rounded outline; any radius is accepted and clamped to 1..16. */
    public static NinePatchSprite strokeForRadius(int radius) {
        return STROKES[Math.clamp(radius, 1, MAX_RADIUS) - 1];
    }

    public static IconSprite spriteFor(Icon icon) {
        return ICONS[icon.ordinal()];
    }

    /**
     * Builds and registers the texture once. Before the texture manager exists it returns without
     * remembering anything, so a later call tries again.
     */
    public static synchronized void ensureUploaded() {
        if (uploaded) return;
        Minecraft mc = Minecraft.getInstance();
        TextureManager tm = mc != null ? mc.getTextureManager() : null;
        if (tm == null) return;
        try {
            tm.register(TEXTURE_ID, new SmoothDynamicTexture("anotherviewconfig_modern_surface_atlas", build()));
            uploaded = true;
        } catch (Throwable ignored) {}
    }

    private static NativeImage build() {
        NativeImage img = new NativeImage(ATLAS_SIZE, ATLAS_SIZE, true);
        // Transparent white rather than transparent black, so filtered edges do not darken.
        paint(img, 0, 0, ATLAS_SIZE, (x, y) -> 0);
        paint(img, WHITE_PIXEL.u(), WHITE_PIXEL.v(), WHITE_PIXEL.size(), (x, y) -> 1);
        paint(img, CIRCLE_FILL.u(), CIRCLE_FILL.v(), 32, (x, y) -> fill(Math.hypot(x - 16, y - 16) - 16));
        // The ring is 2 texels wide here, about 1 px at the sizes it is drawn at.
        paint(img, CIRCLE_RING.u(), CIRCLE_RING.v(), 32, (x, y) -> {
            double d = Math.hypot(x - 16, y - 16) - 16;
            return fill(d) - fill(d + 2);
        });
        NinePatchSprite s = ELEVATION_SHADOW;
        paint(img, s.u(), s.v(), s.size(), (x, y) -> {
            double t = Math.clamp(-roundedRect(x, y, s.size(), s.cap()) / s.cap(), 0.0, 1.0);
            return t * t * (3 - 2 * t);
        });
        for (int i = 0; i < MAX_RADIUS; i++) {
            NinePatchSprite f = FILLS[i];
            NinePatchSprite o = STROKES[i];
            paint(img, f.u(), f.v(), f.size(), (x, y) -> fill(roundedRect(x, y, f.size(), f.cap())));
            paint(img, o.u(), o.v(), o.size(), (x, y) -> {
                double d = roundedRect(x, y, o.size(), o.cap());
                return fill(d) - fill(d + 1);
            });
        }
        for (Icon icon : Icon.values()) {
            IconSprite sprite = ICONS[icon.ordinal()];
            paint(img, sprite.u(), sprite.v(), ICON_SIZE, (x, y) -> iconCoverage(icon.shape, x, y));
        }
        return img;
    }

    private static IconSprite place(int size) {
        if (nextU + size > ATLAS_SIZE) {
            nextU = 0;
            nextV += rowHeight + PAD;
            rowHeight = 0;
        }
        IconSprite sprite = new IconSprite(nextU, nextV, size);
        nextU += size + PAD;
        rowHeight = Math.max(rowHeight, size);
        return sprite;
    }

    // The centre is 2 texels wide, so a sprite is 2 * cap + 4 texels square.
    private static NinePatchSprite ninePatch(int cap) {
        IconSprite at = place(cap * 2 + 4);
        return new NinePatchSprite(at.u(), at.v(), at.size(), cap);
    }

    // Coverage is sampled at texel centres, in sprite-local coordinates.
    private static void paint(NativeImage img, int u, int v, int size, DoubleBinaryOperator coverage) {
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                double c = Math.clamp(coverage.applyAsDouble(x + 0.5, y + 0.5), 0.0, 1.0);
                img.setPixel(u + x, v + y, ((int) Math.round(c * 255) << 24) | 0x00FFFFFF);
            }
        }
    }

    // Signed distance to a square of the given size whose corners are rounded by radius;
    // negative inside.
    private static double roundedRect(double x, double y, int size, int radius) {
        double half = size / 2.0;
        double qx = Math.abs(x - half) - (half - radius);
        double qy = Math.abs(y - half) - (half - radius);
        return Math.hypot(Math.max(qx, 0), Math.max(qy, 0)) + Math.min(Math.max(qx, qy), 0) - radius;
    }

    // Anti-aliased coverage of the inside of a shape edge at signed distance d.
    private static double fill(double d) {
        return Math.clamp(0.5 - d, 0.0, 1.0);
    }

    private static double iconCoverage(float[] s, double x, double y) {
        double best = 0;
        int i = 0;
        while (i < s.length) {
            float op = s[i++];
            if (op == P) {
                while (i + 3 < s.length && s[i + 2] >= 0) {
                    best = Math.max(best, fill(segmentDistance(x, y, s[i], s[i + 1], s[i + 2], s[i + 3]) - ICON_STROKE / 2));
                    i += 2;
                }
                i += 2;
            } else {
                double d = Math.hypot(x - s[i], y - s[i + 1]) - s[i + 2];
                best = Math.max(best, op == R ? fill(Math.abs(d) - ICON_STROKE / 2) : fill(d));
                i += 3;
            }
        }
        return best;
    }

    private static double segmentDistance(double x, double y, double x1, double y1, double x2, double y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double len2 = dx * dx + dy * dy;
        double t = len2 == 0 ? 0 : Math.clamp(((x - x1) * dx + (y - y1) * dy) / len2, 0.0, 1.0);
        return Math.hypot(x - (x1 + t * dx), y - (y1 + t * dy));
    }
}
