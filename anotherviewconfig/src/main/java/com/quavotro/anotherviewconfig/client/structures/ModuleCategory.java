package com.quavotro.anotherviewconfig.client.structures;

public enum ModuleCategory {

    COMBAT("Combate"),
    MOVEMENT("Movimento"),
    PLAYER("Jogador"),
    VISUAL("Visual"),
    BOOST("Boost"),
    COSMETICS("Cosméticos"),
    CAMERA("Câmera"),
    RENDER("Render"),
    SETTINGS("Configurações"),
    MISC("Misc");

    private final String displayName;

    ModuleCategory(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
