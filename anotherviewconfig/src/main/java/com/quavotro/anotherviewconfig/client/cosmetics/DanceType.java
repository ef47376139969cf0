/*
 * Names the dance animations, each with a lowercase id, a display name, an icon and a Portuguese
 * description per constant. Stored ids come back through fromId, which falls back to FLOSS.
 */
package com.quavotro.anotherviewconfig.client.cosmetics;

import java.util.Locale;

public enum DanceType {
    FLOSS("floss", "Floss", "🕺"),
    WAVE("wave", "Wave", "🌊"),
    SPINNING("spinning", "Spinning", "🔄"),
    ROBOT("robot", "Robot", "🤖"),
    MOONWALK("moonwalk", "Moonwalk", "🌙"),
    DISCO_FEVER("disco_fever", "Disco Fever", "🪩"),
    GANGNAM_STYLE("gangnam_style", "Gangnam Style", "🐎");

    private final String id;
    private final String displayName;
    private final String icon;

    DanceType(String id, String displayName, String icon) {
        this.id = id;
        this.displayName = displayName;
        this.icon = icon;
    }

    public String id() {
        return this.id;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String icon() {
        return this.icon;
    }

    /**
     * The switch expression has no default, so it must cover every constant; adding a dance
     * without a case here fails to compile.
     */
    public String getDescription() {
        return switch (this) {
            case FLOSS -> "O clássico 'Floss' acelerado com braços e quadril em oposição.";
            case WAVE -> "Onda corporal fluida passando pelos braços e coluna.";
            case SPINNING -> "Pirueta espetacular de 360 graus com braços abertos.";
            case ROBOT -> "Dança mecânica e precisa no estilo popping staccato.";
            case MOONWALK -> "Passos lendários deslizando para trás no ritmo.";
            case DISCO_FEVER -> "O clássico passo de discoteca dos anos 70 apontando para o alto e quadril.";
            case GANGNAM_STYLE -> "O lendário galope cruzando os pulsos com saltos rítmicos.";
        };
    }

    @Override
    public String toString() {
        // As with the other cosmetic enums, the display name is the text shown wherever the
        // constant is printed.
        return this.displayName;
    }

    /**
     * Returns FLOSS for null, blank or unmatched input, never null. Matching trims and lowercases,
     * then accepts the id or the constant name, so "DISCO_FEVER" and "disco_fever" both give
     * DISCO_FEVER.
     */
    public static DanceType fromId(String id) {
        if (id == null || id.isBlank()) {
            return FLOSS;
        }
        String norm = id.trim().toLowerCase(Locale.ROOT);
        for (DanceType t : values()) {
            if (t.id.equals(norm) || t.name().equalsIgnoreCase(norm)) {
                return t;
            }
        }
        return FLOSS;
    }
}
