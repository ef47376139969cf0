/*
 * Immutable description of one module card: its text, category, indicator colour, enable state
 * reached through getter and setter callbacks, toggle key and ordered setting groups. The
 * canonical constructor copies the groups and turns a null card type into MODULE. The second
 * constructor maps a boolean flag onto the card type, and friendsCard and profilesCard read it
 * back.
 */
package com.quavotro.anotherviewconfig.client.gui.model;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public record ModuleUiDescriptor(
        String id,
        String title,
        String description,
        GuiCategory category,
        int indicatorColor,
        boolean toggleable,
        boolean defaultExpanded,
        CardType cardType,
        BooleanSupplier enabledGetter,
        Consumer<Boolean> enabledSetter,
        KeybindHandle toggleKey,
        List<SettingGroup> groups
) {
    public ModuleUiDescriptor {
        // List.copyOf gives an unmodifiable list detached from the caller's, and throws on a null
        // list or a null element.
        groups = List.copyOf(groups);
        if (cardType == null) {
            cardType = CardType.MODULE;
        }
    }

    public ModuleUiDescriptor(
            String id,
            String title,
            String description,
            GuiCategory category,
            int indicatorColor,
            boolean toggleable,
            boolean defaultExpanded,
            boolean friendsCard,
            BooleanSupplier enabledGetter,
            Consumer<Boolean> enabledSetter,
            KeybindHandle toggleKey,
            List<SettingGroup> groups
    ) {
        this(
                id,
                title,
                description,
                category,
                indicatorColor,
                toggleable,
                defaultExpanded,
                friendsCard ? CardType.FRIENDS_ROSTER : CardType.MODULE,
                enabledGetter,
                enabledSetter,
                toggleKey,
                groups
        );
    }

    public boolean friendsCard() {
        return cardType == CardType.FRIENDS_ROSTER;
    }

    public boolean profilesCard() {
        return cardType == CardType.PROFILES_MANAGER;
    }

    public enum CardType {
        MODULE,
        FRIENDS_ROSTER,
        PROFILES_MANAGER
    }
}
