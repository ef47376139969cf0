package com.quavotro.anotherviewconfig.client.util;

/**
 * Chams target flag and opacity carried on an entity render state.
 */
public interface ChamsRenderState {
    /**
     * Implementations keep this flag and the opacity on the render state itself.
     */
    boolean anotherviewconfig$isChamsTarget();
    void anotherviewconfig$setChamsTarget(boolean value);

    /**
     * Opacity is a plain int, and this interface sets no range on it.
     */
    int anotherviewconfig$getChamsOpacity();
    void anotherviewconfig$setChamsOpacity(int value);
}
