/*
 * Catalogues the pet choices, each pairing a lowercase id, a display name, a geometry file path, a
 * texture path and a UV size. Several entries share one geometry file and differ only by texture:
 * five use nether_wyvern.geo.json and two use cat.geo.json. The paths are plain relative strings,
 * and PetRenderLayer gets the loaded model and texture for a type from CosmeticsHelper. fromId
 * maps stored ids back to constants.
 */
package com.quavotro.anotherviewconfig.client.cosmetics;

import java.util.Locale;

public enum PetType {
    /**
     * The last two numbers are uvWidth and uvHeight; most entries use 32 × 32, ICE_DRAGON uses 64
     * × 64 and GRIM_REAPER uses 25 × 25.
     */
    NETHER_WYVERN("nether_wyvern", "Dragão Wyvern Rubi", "pets/nether_wyvern.geo.json", "textures/cosmetics/pets/wyvern_nether.png", 32, 32),
    BW_WYVERN("bw_wyvern", "Dragão Wyvern Sombrio", "pets/nether_wyvern.geo.json", "textures/cosmetics/pets/wyvern_bw.png", 32, 32),
    ICE_DRAGON("ice_dragon", "Dragão de Gelo", "pets/ice_dragon.geo.json", "textures/cosmetics/pets/ice_dragon.png", 64, 64),
    GRIM_REAPER("grim_reaper", "Ceifador (Grim Reaper)", "pets/grim_reaper.geo.json", "textures/cosmetics/pets/grim_reaper.png", 25, 25),
    CAT("cat", "Gatinho", "pets/cat.geo.json", "textures/cosmetics/pets/cat.png", 32, 32),
    GECKO("gecko", "Gecko", "pets/gecko.geo.json", "textures/cosmetics/pets/gecko.png", 32, 32),
    NETHER_NEON_WYVERN("nether_neon_wyvern", "Dragão Wyvern Neon", "pets/nether_wyvern.geo.json", "textures/cosmetics/pets/nether_neon_wyvern.png", 32, 32),
    VAMPIRE_CAT("vampire_cat", "Gato Vampiro", "pets/cat.geo.json", "textures/cosmetics/pets/vampire_cat.png", 32, 32),
    DUCKK("duckk", "Pato", "pets/nether_wyvern.geo.json", "textures/cosmetics/pets/duckk.png", 32, 32),
    SQUID("squid", "Lula", "pets/nether_wyvern.geo.json", "textures/cosmetics/pets/squid.png", 32, 32);

    private final String id;
    private final String displayName;
    private final String modelPath;
    private final String texturePath;
    private final int uvWidth;
    private final int uvHeight;

    PetType(String id, String displayName, String modelPath, String texturePath, int uvWidth, int uvHeight) {
        this.id = id;
        this.displayName = displayName;
        this.modelPath = modelPath;
        this.texturePath = texturePath;
        this.uvWidth = uvWidth;
        this.uvHeight = uvHeight;
    }

    public String id() { return id; }
    public String getDisplayName() { return displayName; }
    public String modelPath() { return modelPath; }
    public String texturePath() { return texturePath; }
    public int uvWidth() { return uvWidth; }
    public int uvHeight() { return uvHeight; }

    public String icon() {
        // A switch expression with no default, so adding a constant fails to compile until it gets
        // an icon here.
        return switch (this) {
            case NETHER_WYVERN -> "🔴";
            case BW_WYVERN -> "⚫";
            case ICE_DRAGON -> "🔵";
            case GRIM_REAPER -> "💀";
            case CAT -> "🐱";
            case GECKO -> "🦎";
            case NETHER_NEON_WYVERN -> "⚡";
            case VAMPIRE_CAT -> "🧛";
            case DUCKK -> "🦆";
            case SQUID -> "🦑";
        };
    }

    @Override
    public String toString() { return displayName; }

    /**
     * Trims and lowercases, then matches id or constant name, so "duckk" and "DUCKK" both yield
     * DUCKK; null, blank or unknown input yields NETHER_WYVERN and never null.
     */
    public static PetType fromId(String id) {
        if (id == null || id.isBlank()) return NETHER_WYVERN;
        String norm = id.trim().toLowerCase(Locale.ROOT);
        for (PetType type : values()) {
            if (type.id.equals(norm) || type.name().equalsIgnoreCase(norm)) return type;
        }
        return NETHER_WYVERN;
    }
}
