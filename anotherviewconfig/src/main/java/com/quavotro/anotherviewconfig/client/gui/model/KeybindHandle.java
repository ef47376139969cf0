/*
 * Lets a menu row name a key binding, inspect it, reset it or clear it.
 */
package com.quavotro.anotherviewconfig.client.gui.model;

public interface KeybindHandle {
    String getDisplayName();
    boolean isBound();
    boolean isCapturingHintSupported();
    void resetToDefault();
    void clearBinding();
}
