/*
 * Lists the selectable capes, each with a lowercase id, a display name, a resource texture path
 * and an icon. fromId maps stored strings back to a constant, and the id also names the texture
 * that CapeAnimationManager registers.
 */
package com.quavotro.anotherviewconfig.client.cosmetics;

import java.util.Locale;

public enum CapeType {
    GOD_TEAM("god_team", "G0D Team Dragão", "textures/capes/god_team.png", "★"),
    GALAXY_PURPLE("galaxy_purple", "Galáxia Roxa", "textures/capes/galaxy_purple.png", "🔮"),
    DEVIL("devil", "Capa do Diabo", "textures/capes/devil.png", "😈"),
    BLACK_GLITCH("black_glitch", "Lunar Glitchado", "textures/capes/black_glitch.png", "⚡"),
    SPACE("space", "Espaço Sideral", "textures/capes/space.png", "🌌"),
    MIDNIGHT("midnight", "Meia-Noite", "textures/capes/midnight.png", "🌙"),
    LAVA_SPIRAL("lava_spiral", "Espiral de Lava", "textures/capes/lava_spiral.png", "🌋"),
    GOTHIC("gothic", "Gótico", "textures/capes/gothic.png", "🖤"),
    BRAZIL("brazil", "Brasil", "textures/capes/brazil.png", "🇧🇷"),
    BLACK_ROSE("black_rose", "Rosa Negra", "textures/capes/black_rose.png", "🌹"),
    CHANGING_MOON("changing_moon", "Fases da Lua", "textures/capes/changing_moon.png", "🌘"),
    BAT("bat", "Morcego Sombrio", "textures/capes/bat.png", "🦇");

    private final String id;
    private final String displayName;
    private final String texturePath;
    private final String icon;

    CapeType(String id, String displayName, String texturePath, String icon) {
        this.id = id;
        this.displayName = displayName;
        this.texturePath = texturePath;
        this.icon = icon;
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

    public String icon() {
        return this.icon;
    }

    @Override
    public String toString() {
        // Returns the display name, so anything that renders enum values through toString shows
        // the name instead of the constant.
        return this.displayName;
    }

    /**
     * Never returns null: null, blank or unknown input falls back to GOD_TEAM. Input is trimmed
     * and lowercased, then matched against the id or, case-insensitively, the constant name, so "
     * Lava_Spiral " resolves to LAVA_SPIRAL.
     */
    public static CapeType fromId(String id) {
        if (id == null || id.isBlank()) {
            return GOD_TEAM;
        }
        String norm = id.trim().toLowerCase(Locale.ROOT);
        for (CapeType type : values()) {
            if (type.id.equals(norm) || type.name().equalsIgnoreCase(norm)) {
                return type;
            }
        }
        return GOD_TEAM;
    }
}
