/*
 * Fixed set of menu categories, each pairing a short title with a longer subtitle line. Both
 * strings are set once per constant and read back through the getters, and declaration order is
 * the order values() returns.
 */
package com.quavotro.anotherviewconfig.client.gui.model;

public enum GuiCategory {
    COMBAT("Combat", "Assistência de mira, autoclick e controle de recuo"),
    MOVEMENT("Movement", "Movimentação em telas, corrida e atravessamento de blocos"),
    PLAYER("Player", "Interação rápida de itens, latência e lista de amigos"),
    VISUAL("Visual", "HUD em tela, iluminação fullbright e visão aprimorada"),
    BOOST("Boost", "Otimização de FPS, cancelamento de animações e limpeza de memória"),
    COSMETICS("Cosmetics", "Capas exclusivas, customização e visualização 3D"),
    SETTINGS("Settings", "Tema, perfis, atalhos do teclado e preferências do menu");

    private final String title;
    private final String subtitle;

    GuiCategory(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
