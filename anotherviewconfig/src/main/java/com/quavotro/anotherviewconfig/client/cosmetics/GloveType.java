/*
 * Defines the glove cosmetics: an id, a display name, the texture path of a vertical sprite sheet,
 * and the frame count and per-frame time. GlovesRenderLayer uses those last two to pick which
 * slice of the sheet to show.
 */
package com.quavotro.anotherviewconfig.client.cosmetics;

import java.util.Locale;

public enum GloveType {
    /**
     * Every constant here uses 4 frames at 100 ms, a 400 ms loop. The renderer splits the
     * texture's V range into frameCount equal slices, so the sheet needs that many stacked frames.
     */
    CRIMSON("crimson", "Luva Chamas Rubi (G0D)",
            "textures/cosmetics/gloves/flame_hands_crimson.png", 4, 100),
    PURPLE("purple", "Luva Chamas Roxa (Lunar)",
            "textures/cosmetics/gloves/flame_hands_purple.png", 4, 100),
    CYAN("cyan", "Luva Chamas Gelo (Ciano)",
            "textures/cosmetics/gloves/flame_hands_cyan.png", 4, 100),
    GREEN("green", "Luva Chamas Verde Neon",
            "textures/cosmetics/gloves/flame_hands_green.png", 4, 100),
    GOLD("gold", "Luva Chamas Dourada",
            "textures/cosmetics/gloves/flame_hands_gold.png", 4, 100),
    ICE("ice", "Luva Chamas Gelo Puro",
            "textures/cosmetics/gloves/flame_hands_ice.png", 4, 100);

    private final String id;
    private final String displayName;
    private final String texturePath;
    private final int frameCount;
    private final long frameTimeMs;

    GloveType(String id, String displayName, String texturePath, int frameCount, long frameTimeMs) {
        this.id = id;
        this.displayName = displayName;
        this.texturePath = texturePath;
        this.frameCount = frameCount;
        this.frameTimeMs = frameTimeMs;
    }

    public String id() {
        return this.id;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String texturePath() {
        return this.texturePath;
    }

    public int frameCount() {
        return this.frameCount;
    }

    public long frameTimeMs() {
        return this.frameTimeMs;
    }

    @Override
    public String toString() {
        return this.displayName;
    }

    /**
     * Null, blank and unknown ids fall back to CRIMSON. Other input is trimmed, lowercased and
     * matched against the id or the constant name.
     */
    public static GloveType fromId(String id) {
        if (id == null || id.isBlank()) {
            return CRIMSON;
        }
        String norm = id.trim().toLowerCase(Locale.ROOT);
        for (GloveType t : values()) {
            if (t.id.equals(norm) || t.name().equalsIgnoreCase(norm)) {
                return t;
            }
        }
        return CRIMSON;
    }
}
