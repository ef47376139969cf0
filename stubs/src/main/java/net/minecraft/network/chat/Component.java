// Stand-in for net.minecraft.network.chat.Component (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.util.FormattedCharSequence;

public interface Component {
    ComponentContents getContents();

    List<Component> getSiblings();

    Style getStyle();

    static MutableComponent literal(String text) {
        return MutableComponent.create(PlainTextContents.create(text));
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.create(() -> Language.getInstance().getOrDefault(key));
    }

    static MutableComponent empty() {
        return literal("");
    }

    default String getString() {
        StringBuilder sb = new StringBuilder();
        visit((style, text) -> {
            sb.append(text);
            return Optional.empty();
        }, Style.EMPTY);
        return sb.toString();
    }

    default <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
        Style style = getStyle().applyTo(parent);
        Optional<T> result = consumer.accept(style, getContents().text());
        for (Component sibling : getSiblings()) {
            if (result.isPresent()) {
                return result;
            }
            result = sibling.visit(consumer, style);
        }
        return result;
    }

    /**
     * Only the plain string is passed on, so styles are dropped; the game's version keeps each
     * character's style.
     */
    default FormattedCharSequence getVisualOrderText() {
        return new FormattedCharSequence(getString());
    }

    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }
}
