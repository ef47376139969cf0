/*
 * Wraps one configurable key binding whose key name is stored in ModConfig under an id. The
 * binding resolves that name to an InputConstants key and caches the result. ModKeybindManager
 * feeds it press and release events, which are counted as clicks and tracked as a held flag.
 * Callers then poll consumeClick or isPhysicallyHeld. setKey writes the new name to the config and
 * saves it, and the reset and clear methods both go through setKey.
 */
package com.quavotro.anotherviewconfig.client.gui;

import com.quavotro.anotherviewconfig.client.config.ConfigSnapshot;
import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.model.KeybindHandle;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;

import org.lwjgl.glfw.GLFW;

public final class ModKeybind implements KeybindHandle {
    private final String id;
    private final String defaultKeyName;

    /**
     * The lock guards the click count, the held flag and the cached name and key together. Event
     * handlers and getters may run on different threads.
     */
    private final Object stateLock = new Object();
    private int clickCount = 0;
    private boolean eventHeld = false;

    /**
     * This is a cache of the last parsed name. It lets getKey avoid re-parsing when the config
     * value has not changed.
     */
    private String lastResolvedName;
    private InputConstants.Key lastResolvedKey = InputConstants.UNKNOWN;

    public ModKeybind(String id, String defaultKeyName) {
        this.id = id;
        this.defaultKeyName = ConfigSnapshot.sanitizeKeyName(defaultKeyName, ConfigSnapshot.UNKNOWN_KEY_NAME);
    }

    public String getId() {
        return this.id;
    }

    /**
     * The config is read on every call, so external config edits take effect without calling
     * setKey. A name is parsed only when it differs from the cached one.
     */
    public InputConstants.Key getKey() {
        String keyName = ModConfig.get().getKeybindName(this.id, this.defaultKeyName);
        keyName = ConfigSnapshot.sanitizeKeyName(keyName, ConfigSnapshot.UNKNOWN_KEY_NAME);

        synchronized (this.stateLock) {
            if (!keyName.equals(this.lastResolvedName)) {
                this.lastResolvedName = keyName;
                this.lastResolvedKey = safeParseKey(keyName);
            }

            return this.lastResolvedKey;
        }
    }

    /**
     * A null or UNKNOWN key is stored under the unknown name. Pending clicks and the held flag are
     * cleared so that a press of the old key does not count for the new one.
     */
    public void setKey(InputConstants.Key key) {
        final String keyName = key == null || key == InputConstants.UNKNOWN
                ? ConfigSnapshot.UNKNOWN_KEY_NAME
                : key.getName();
        ModConfig.get().setKeybindName(this.id, keyName);
        synchronized (this.stateLock) {
            this.lastResolvedName = keyName;
            this.lastResolvedKey = key == null ? InputConstants.UNKNOWN : key;
            this.clickCount = 0;
            this.eventHeld = false;
        }
        ModConfig.save();
    }

    @Override
    public String getDisplayName() {
        InputConstants.Key key = this.getKey();

        // Keys with a negative value are treated as unbound, the same way isBound treats them.
        if (key == null || key == InputConstants.UNKNOWN || key.getValue() < 0) {
            return "Nenhum";
        }

        return key.getDisplayName().getString();
    }

    @Override
    public boolean isBound() {
        InputConstants.Key key = this.getKey();
        return key != null && key != InputConstants.UNKNOWN && key.getValue() >= 0;
    }

    @Override
    public boolean isCapturingHintSupported() {
        return true;
    }

    @Override
    public void resetToDefault() {
        // The default is parsed here, and an unparseable default ends up unbound.
        this.setKey(safeParseKey(this.defaultKeyName));
    }

    @Override
    public void clearBinding() {
        this.setKey(InputConstants.UNKNOWN);
    }

    public boolean matchesKeyEvent(KeyEvent event) {
        if (event == null || !this.isBound()) {
            return false;
        }

        // Key equality decides the match, so both the key type and the value must agree.
        return this.getKey().equals(InputConstants.getKey(event));
    }

    public boolean matchesMouseButton(int button) {
        InputConstants.Key key = this.getKey();
        return this.isBound()
                && key.getType() == InputConstants.Type.MOUSE
                && key.getValue() == button;
    }

    /**
     * Each recorded press can be consumed exactly once. Calling this in a loop drains all presses
     * that were queued since the last poll.
     */
    public boolean consumeClick() {
        synchronized (this.stateLock) {
            if (this.clickCount > 0) {
                this.clickCount--;
                return true;
            }

            return false;
        }
    }

    public void drainClicks() {
        synchronized (this.stateLock) {
            this.clickCount = 0;
        }
    }

    /**
     * Mouse buttons and keyboard keys are polled directly from GLFW, so the result stays correct
     * even if a release event was missed. It is false while the window is unfocused.
     */
    public boolean isPhysicallyHeld(Minecraft minecraft) {
        if (minecraft == null || !minecraft.isWindowActive()) {
            return false;
        }

        InputConstants.Key key = this.getKey();
        if (key == null || key == InputConstants.UNKNOWN || key.getValue() < 0) {
            return false;
        }

        if (key.getType() == InputConstants.Type.MOUSE) {
            return GLFW.glfwGetMouseButton(minecraft.getWindow().handle(), key.getValue()) == GLFW.GLFW_PRESS;
        }

        if (key.getType() == InputConstants.Type.KEYSYM) {
            return InputConstants.isKeyDown(minecraft.getWindow(), key.getValue());
        }

        // Other key types can't be polled, so fall back to the state tracked from input events
        synchronized (this.stateLock) {
            return this.eventHeld;
        }
    }

    /**
     * These handlers are package-private and are called by ModKeybindManager when input matches
     * this binding's key.
     */
    void handlePress() {
        synchronized (this.stateLock) {
            this.clickCount++;
            this.eventHeld = true;
        }
    }

    void handleRelease() {
        synchronized (this.stateLock) {
            this.eventHeld = false;
        }
    }

    /**
     * A null, blank or unknown name, or any exception or null result from parsing, yields UNKNOWN
     * instead of throwing.
     */
    public static InputConstants.Key safeParseKey(String name) {
        if (name == null || name.isBlank() || ConfigSnapshot.UNKNOWN_KEY_NAME.equals(name.trim())) {
            return InputConstants.UNKNOWN;
        }

        try {
            InputConstants.Key parsed = InputConstants.getKey(name.trim());
            return parsed != null ? parsed : InputConstants.UNKNOWN;
        } catch (Exception ignored) {
            return InputConstants.UNKNOWN;
        }
    }
}
