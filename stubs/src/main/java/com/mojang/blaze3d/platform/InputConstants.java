// Stand-in for com.mojang.blaze3d.platform.InputConstants (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class InputConstants {
    private static final Map<String, Key> BY_NAME = new HashMap<>();
    private static final Map<Integer, String> KEY_NAMES = new HashMap<>();
    public static final Key UNKNOWN;

    static {
        for (char c = 'a'; c <= 'z'; c++) KEY_NAMES.put((int) Character.toUpperCase(c), String.valueOf(c));
        for (char c = '0'; c <= '9'; c++) KEY_NAMES.put((int) c, String.valueOf(c));
        for (int f = 1; f <= 25; f++) KEY_NAMES.put(289 + f, "f" + f);
        String[] special = {"space", "escape", "enter", "tab", "backspace", "insert", "delete", "right", "left",
                "down", "up", "page.up", "page.down", "home", "end", "caps.lock", "left.shift", "left.control",
                "left.alt", "left.super", "right.shift", "right.control", "right.alt", "right.super"};
        int[] codes = {32, 256, 257, 258, 259, 260, 261, 262, 263, 264, 265, 266, 267, 268, 269, 280, 340, 341,
                342, 343, 344, 345, 346, 347};
        for (int i = 0; i < codes.length; i++) KEY_NAMES.put(codes[i], special[i]);
        UNKNOWN = Type.KEYSYM.getOrCreate(-1);
    }

    /**
     * A name that matches nothing gives UNKNOWN here, whereas Minecraft's getKey throws
     * IllegalArgumentException.
     */
    public static Key getKey(String name) {
        Key known = BY_NAME.get(name);
        if (known != null) return known;
        for (Type type : Type.values()) {
            if (name.startsWith(type.prefix + ".")) {
                String rest = name.substring(type.prefix.length() + 1);
                for (int code = -1; code <= 348; code++) {
                    if (rest.equals(type.nameOf(code))) return type.getOrCreate(code);
                }
            }
        }
        return UNKNOWN;
    }

    public static Key getKey(KeyEvent event) {
        return Type.KEYSYM.getOrCreate(event.key());
    }

    /**
     * Reads the window's heldKeys set, which callers fill by hand, instead of asking GLFW for the
     * key state as Minecraft does.
     */
    public static boolean isKeyDown(Window window, int key) {
        return window.heldKeys.contains(key);
    }

    public enum Type {
        KEYSYM("key.keyboard"),
        MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        private String nameOf(int code) {
            if (this == MOUSE) {
                return code == 0 ? "left" : code == 1 ? "right" : code == 2 ? "middle" : code >= 0 ? String.valueOf(code + 1) : null;
            }
            return code == -1 ? "unknown" : KEY_NAMES.get(code);
        }

        public Key getOrCreate(int code) {
            Key key = keys.get(code);
            if (key == null) {
                String suffix = nameOf(code);
                key = new Key(prefix + "." + (suffix != null ? suffix : String.valueOf(code)), this, code);
                keys.put(code, key);
                BY_NAME.put(key.getName(), key);
            }
            return key;
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        private Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public Component getDisplayName() {
            String suffix = name.substring(type.prefix.length() + 1);
            return suffix.length() == 1 ? Component.literal(suffix.toUpperCase()) : Component.translatable(name);
        }
    }
}
