// Stand-in for net.minecraft.locale.Language (Minecraft / Fabric / Mod Menu / GLFW are not served here): the loaded
// en_us translations of each mod jar; the game's own keys, whose language file is not here, read as a plain name.
package net.minecraft.locale;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class Language {
    private static final Language INSTANCE = new Language();
    private static final String[] GAME_PREFIXES = {"key.keyboard.", "key.mouse.", "block.minecraft.", "item.minecraft."};
    private final Map<String, String> translations = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    public void putAll(Map<String, String> entries) {
        translations.putAll(entries);
    }

    /** The loaded text; a game key gets its last part as words ("key.keyboard.right.shift" reads "Right Shift"). */
    public String getOrDefault(String key) {
        String text = translations.get(key);
        if (text != null) return text;
        for (String prefix : GAME_PREFIXES) {
            if (key.startsWith(prefix)) {
                return Arrays.stream(key.substring(prefix.length()).split("[._]")).filter(w -> !w.isEmpty())
                        .map(w -> w.substring(0, 1).toUpperCase(Locale.ROOT) + w.substring(1)).collect(Collectors.joining(" "));
            }
        }
        return key;
    }
}
