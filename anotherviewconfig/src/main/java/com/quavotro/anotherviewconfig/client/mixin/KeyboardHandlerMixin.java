package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.gui.ModKeybindManager;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardHandler.class)
public abstract class KeyboardHandlerMixin {

    @Shadow @Final
    private Minecraft minecraft;

    /**
     * The keyboard counterpart of MouseHandlerMixin.onMouseButtonHead: key presses and releases
     * reach the mod keybinds (menu key, module toggles, dance key) before vanilla handles them.
     */
    @Inject(method = "keyPress", at = @At("HEAD"))
    private void onKeyPressHead(long window, int action, KeyEvent event, CallbackInfo ci) {
        // Events from any other window handle are ignored, so only the game window's keys reach
        // the mod keybinds.
        Window mcWindow = minecraft != null ? minecraft.getWindow() : null;
        if (mcWindow == null || window != mcWindow.handle()) {
            return;
        }

        InputConstants.Key key = InputConstants.getKey(event);
        // Presses reach mod keybinds only during gameplay: no screen or overlay open and the
        // cursor grabbed. Releases are always forwarded, so a key pressed in gameplay is not left
        // held after a screen opens. Repeats (action 2) are not forwarded.
        if (action == GLFW.GLFW_PRESS && minecraft.gui.screen() == null && minecraft.gui.overlay() == null
                && minecraft.mouseHandler.isMouseGrabbed()) {
            ModKeybindManager.onKeyInput(key, action);
        } else if (action == GLFW.GLFW_RELEASE) {
            ModKeybindManager.onInputReleased(key);
        }
    }
}
