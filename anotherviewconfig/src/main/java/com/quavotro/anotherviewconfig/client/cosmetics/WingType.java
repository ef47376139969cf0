/*
 * Lists the wing choices, each with an id, display name, texture file name and icon, plus
 * animation timing per type. texturePath prefixes the file name with the wings texture folder,
 * e.g. ANGEL gives textures/cosmetics/wings/cloud_white.png.
 */
package com.quavotro.anotherviewconfig.client.cosmetics;

import java.util.Locale;

/**
 * Enum holding all predefined Wings cosmetics.
 */
public enum WingType {
    ANGEL("angel", "Asas de Anjo", "cloud_white.png", "🤍"),
    GALAXY("galaxy", "Asas Galáxia", "galaxy_purple.png", "🔮"),
    PURPLE_GALAXY("purple_galaxy", "Asas Galáxia Roxa", "purple_galaxy.png", "💜"),
    DARK("dark", "Asas Sombrias", "solid_black.png", "🖤");

    private final String id;
    private final String displayName;
    private final String textureFile;
    private final String icon;

    WingType(String id, String displayName, String textureFile, String icon) {
        this.id = id;
        this.displayName = displayName;
        this.textureFile = textureFile;
        this.icon = icon;
    }

    public String id() { return id; }
    public String getDisplayName() { return displayName; }
    public String textureFile() { return textureFile; }
    public String texturePath() {
        return "textures/cosmetics/wings/" + textureFile;
    }
    public String icon() { return icon; }

    /**
     * Only GALAXY is animated, with 15 frames; every other type is a single still frame.
     */
    public int frameCount() {
        if (this == GALAXY) return 15;
        return 1;
    }

    /**
     * Every type uses 80 ms per frame, i.e. 1000 / 80 = 12.5 frames per second, so GALAXY's 15
     * frames loop every 1200 ms.
     */
    public long frameTimeMs() {
        return 80L; // 12.5 FPS
    }

    public String getDescription() {
        return switch (this) {
            case ANGEL -> "Asas celestiais brancas brilhantes de anjo guardião.";
            case GALAXY -> "Asas cósmicas animadas com nébula estelar em movimento.";
            case PURPLE_GALAXY -> "Asas aveludadas em gradiente cósmico roxo e magenta.";
            case DARK -> "Asas pretas sombrias inspiradas na escuridão do vazio.";
        };
    }

    @Override
    public String toString() { return displayName; }

    /**
     * Trims and lowercases, then matches id or constant name; null, blank or unrecognised ids
     * resolve to ANGEL and never to null.
     */
    public static WingType fromId(String id) {
        if (id == null || id.isBlank()) return ANGEL;
        String norm = id.trim().toLowerCase(Locale.ROOT);
        for (WingType t : values()) {
            if (t.id.equals(norm) || t.name().equalsIgnoreCase(norm)) return t;
        }
        return ANGEL;
    }
}
