/*
 * Keeps a static registry of ModKeybind instances keyed by id. It routes raw key and mouse input
 * to every bound entry whose key equals the input key. Press events add a click and mark the entry
 * held, and release events clear the held flag. Mouse input shares the same path as keyboard
 * input.
 */
package com.quavotro.anotherviewconfig.client.gui;

import com.mojang.blaze3d.platform.InputConstants;
import com.quavotro.anotherviewconfig.client.config.ConfigSnapshot;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.lwjgl.glfw.GLFW;

public final class ModKeybindManager {
    /**
     * A copy-on-write list lets input dispatch iterate it while another thread registers entries,
     * without a ConcurrentModificationException.
     */
    private static final List<ModKeybind> KEYBINDS = new CopyOnWriteArrayList<>();

    /**
     * This binding is registered when the class is initialised, so it exists as soon as the
     * manager is first used.
     */
    public static final ModKeybind DANCE_KEYBIND = register(ConfigSnapshot.BIND_COSMETICS_DANCE, ConfigSnapshot.DEFAULT_COSMETICS_DANCE_KEY);

    private ModKeybindManager() {
    }

    /**
     * Ids are unique. A repeated id returns the existing binding, and the new default key name is
     * ignored.
     */
    public static ModKeybind register(String id, String defaultKeyName) {
        for (ModKeybind existing : KEYBINDS) {
            if (existing.getId().equals(id)) {
                return existing;
            }
        }

        ModKeybind bind = new ModKeybind(id, defaultKeyName);
        KEYBINDS.add(bind);
        return bind;
    }

    public static ModKeybind get(String id) {
        if (id == null) {
            return null;
        }

        for (ModKeybind existing : KEYBINDS) {
            if (existing.getId().equals(id)) {
                return existing;
            }
        }

        return null;
    }

    /**
     * Several bindings may share a key, and each of them receives the event. Actions other than
     * press or release, such as GLFW_REPEAT, are ignored.
     */
    public static void onKeyInput(InputConstants.Key key, int action) {
        if (key == null || key == InputConstants.UNKNOWN) {
            return;
        }

        for (ModKeybind bind : KEYBINDS) {
            if (!bind.isBound() || !bind.getKey().equals(key)) {
                continue;
            }

            if (action == GLFW.GLFW_PRESS) {
                bind.handlePress();
            } else if (action == GLFW.GLFW_RELEASE) {
                bind.handleRelease();
            }
        }
    }

    public static void onMouseInput(InputConstants.Key mouseKey, int action) {
        onKeyInput(mouseKey, action);
    }

    /**
     * Only releases are forwarded here, with no action code. This lets callers clear held state
     * when no GLFW action code is available.
     */
    public static void onInputReleased(InputConstants.Key key) {
        if (key == null || key == InputConstants.UNKNOWN) {
            return;
        }

        for (ModKeybind bind : KEYBINDS) {
            if (!bind.isBound() || !bind.getKey().equals(key)) {
                continue;
            }

            bind.handleRelease();
        }
    }
}
