/*
 * Lists the six headwear choices, each with a lowercase id matched by fromId, a display name, an
 * icon and a description chosen in a switch. HeadwearRenderLayer resolves the stored id through
 * fromId and switches on the result to pick a shape.
 */
package com.quavotro.anotherviewconfig.client.cosmetics;

import java.util.Locale;

/**
 * Enum holding all predefined Headwear cosmetics.
 */
public enum HeadwearType {
    TOP_HAT("top_hat", "Cartola Clássica", "🎩"),
    BUNNY_EARS("bunny_ears", "Orelhas de Coelho", "🐰"),
    PIG("pig", "Cabeça de Porco", "🐷"),
    CROWN("crown", "Coroa Real", "👑"),
    PIRATE_HAT("pirate_hat", "Chapéu Pirata", "🏴‍☠️"),
    HALO("halo", "Halo Sagrado", "😇");

    private final String id;
    private final String displayName;
    private final String icon;

    HeadwearType(String id, String displayName, String icon) {
        this.id = id;
        this.displayName = displayName;
        this.icon = icon;
    }

    public String id() { return id; }
    public String getDisplayName() { return displayName; }
    public String icon() { return icon; }

    public String getDescription() {
        // A switch expression with no default, so a new constant fails to compile until it gets a
        // description here.
        return switch (this) {
            case TOP_HAT -> "Cartola aristocrática preta com fita carmesim de gala.";
            case BUNNY_EARS -> "Orelhas felpudas brancas com interior rosa animadas.";
            case PIG -> "Cabeça estilizada de porquinho com focinho 3D e orelhinhas.";
            case CROWN -> "Coroa real de ouro puro cravejada de rubis e safiras.";
            case PIRATE_HAT -> "Chapéu pirata de capitão dos sete mares com caveira de ouro.";
            case HALO -> "Halo angélico de luz dourada flutuando sobre a cabeça.";
        };
    }

    /**
     * Returns the display name, so string concatenation and list views show it instead of the
     * constant name.
     */
    @Override
    public String toString() { return displayName; }

    /**
     * Trims and lowercases the input, then matches either the id or the constant name, so "
     * Bunny_Ears " yields BUNNY_EARS; null, blank or unknown input yields TOP_HAT and never null.
     */
    public static HeadwearType fromId(String id) {
        if (id == null || id.isBlank()) return TOP_HAT;
        String norm = id.trim().toLowerCase(Locale.ROOT);
        for (HeadwearType t : values()) {
            if (t.id.equals(norm) || t.name().equalsIgnoreCase(norm)) return t;
        }
        return TOP_HAT;
    }
}
