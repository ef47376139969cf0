// Stand-in for net.minecraft.client.gui.Font (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Every character counts as 6 pixels wide, unlike the game's per-glyph widths. Split breaks only
 * at spaces, so one word wider than the limit stays on an over-long line.
 */
public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) {
                i++;
            } else {
                width += 6;
            }
        }
        return width;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            if (line.length() > 0 && width(line + " " + word) > maxWidth) {
                lines.add(new FormattedCharSequence(line.toString()));
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
        }
        lines.add(new FormattedCharSequence(line.toString()));
        return lines;
    }

    public PreparedText prepareText(String text, float x, float y, int color, boolean dropShadow, int backgroundColor) {
        return new PreparedText(text, x, y, color, dropShadow, backgroundColor);
    }

    public enum DisplayMode {
        SEE_THROUGH
    }

    public record PreparedText(String text, float x, float y, int color, boolean dropShadow, int backgroundColor) {
    }
}
