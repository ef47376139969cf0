/*
 * Lets client modules see and change the game's mouse turning and button handling. Before turning,
 * aim assist can throw away a frame's pending movement. Each player turn then goes through
 * freecam, which decides whether the player also rotates. Button events from the game window go to
 * the keybind manager, the item scroller and the middle-click module. The item scroller sees each
 * effective left press twice, before and after vanilla handling, and also gets a cursor update
 * after each accumulated-movement pass.
 */
package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.gui.ModKeybindManager;
import com.quavotro.anotherviewconfig.client.modules.camera.FreecamModule;
import com.quavotro.anotherviewconfig.client.modules.combat.AimAssistModule;
import com.quavotro.anotherviewconfig.client.modules.combat.MiddleClickFriendModule;
import com.quavotro.anotherviewconfig.client.modules.player.ItemScrollerModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.input.InputQuirks;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.SmoothDouble;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@SuppressWarnings("deprecation")
@Mixin(MouseHandler.class)
public abstract class MouseHandlerMixin {

    @Shadow @Final
    private Minecraft minecraft;

    @Shadow
    private double accumulatedDX;

    @Shadow
    private double accumulatedDY;

    @Shadow @Final
    private SmoothDouble smoothTurnX;

    @Shadow @Final
    private SmoothDouble smoothTurnY;

    @Shadow
    private boolean mouseGrabbed;

    /**
     * When aim assist blocks input, zeroes both pending deltas and resets both smoothers before
     * cancelling. Without the resets, the dropped movement would be replayed on the next frame or
     * carried through camera smoothing.
     */
    @Inject(method = "turnPlayer", at = @At("HEAD"), cancellable = true)
    private void onTurnPlayerHead(double dt, CallbackInfo ci) {
        AimAssistModule aimAssist = ModuleManager.getAimAssist();
        if (aimAssist != null && aimAssist.shouldBlockMouseInput(minecraft)) {
            accumulatedDX = 0.0;
            accumulatedDY = 0.0;
            smoothTurnX.reset();
            smoothTurnY.reset();
            ci.cancel();
        }
    }

    /**
     * Replaces the one player.turn call inside turnPlayer. With freecam active, the module
     * receives the deltas first and returns whether the player should still rotate. Otherwise the
     * call passes through unchanged.
     */
    @Redirect(method = "turnPlayer", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;turn(DD)V"))
    private void redirectPlayerTurn(LocalPlayer player, double yRotDelta, double xRotDelta) {
        FreecamModule freecam = ModuleManager.getFreecam();

        if (freecam != null && freecam.isActive()) {
            boolean forwardToPlayer = freecam.onMouseTurn(yRotDelta, xRotDelta);
            if (forwardToPlayer) {
                player.turn(yRotDelta, xRotDelta);
            }
        } else {
            player.turn(yRotDelta, xRotDelta);
        }
    }

    @Inject(method = "onButton", at = @At("HEAD"))
    private void onMouseButtonHead(long window, MouseButtonInfo buttonInfo, int action, CallbackInfo ci) {
        Window mcWindow = minecraft != null ? minecraft.getWindow() : null;
        // Events from any other window handle, or from before the window exists, are ignored by
        // every module below.
        if (mcWindow == null || window != mcWindow.handle()) {
            return;
        }

        boolean isLeftButton = buttonInfo.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT;
        boolean isEffectiveLeftPress = anotherviewconfig$isEffectiveLeftPress(buttonInfo);

        InputConstants.Key mouseKey = InputConstants.Type.MOUSE.getOrCreate(buttonInfo.button());
        // Presses reach the keybind manager only during gameplay: no screen, no overlay and a
        // grabbed cursor. Releases are forwarded in any state, so a binding pressed in game is
        // still released after a screen opens.
        if (action == GLFW.GLFW_PRESS && minecraft.gui.screen() == null && minecraft.gui.overlay() == null && mouseGrabbed) {
            ModKeybindManager.onMouseInput(mouseKey, action);
        } else if (action == GLFW.GLFW_RELEASE) {
            ModKeybindManager.onInputReleased(mouseKey);
        }

        // Presses use the effective-left check but releases use the raw button. A release
        // therefore always ends an item-scroller action, even when the press was treated as a
        // simulated right click.
        if (action == GLFW.GLFW_PRESS && isEffectiveLeftPress) {
            MouseHandler self = (MouseHandler) (Object) this;
            ItemScrollerModule itemScroller = ModuleManager.getItemScroller();
            if (itemScroller != null) {
                itemScroller.onMouseLeftPressedHead(
                    minecraft,
                    self.getScaledXPos(mcWindow),
                    self.getScaledYPos(mcWindow)
                );
            }
        } else if (action == GLFW.GLFW_RELEASE && isLeftButton) {
            ItemScrollerModule itemScroller = ModuleManager.getItemScroller();
            if (itemScroller != null) {
                itemScroller.onLeftMouseReleasedGlobal();
            }
        }

        // GLFW button 3 is the middle mouse button.
        if (action == GLFW.GLFW_PRESS && buttonInfo.button() == GLFW.GLFW_MOUSE_BUTTON_3) {
            MiddleClickFriendModule middleClickFriend =
                ModuleManager.getMiddleClickFriend();
            if (middleClickFriend != null) {
                middleClickFriend.onMouseMiddleClick(minecraft);
            }
        }
    }

    /**
     * Second half of the left-press pair, run after vanilla handling with the same scaled cursor
     * position and window check.
     */
    @Inject(method = "onButton", at = @At("RETURN"))
    private void onMouseButtonReturn(long window, MouseButtonInfo buttonInfo, int action, CallbackInfo ci) {
        Window mcWindow = minecraft != null ? minecraft.getWindow() : null;
        if (mcWindow == null || window != mcWindow.handle()) {
            return;
        }

        if (action == GLFW.GLFW_PRESS && anotherviewconfig$isEffectiveLeftPress(buttonInfo)) {
            MouseHandler self = (MouseHandler) (Object) this;
            ItemScrollerModule itemScroller = ModuleManager.getItemScroller();
            if (itemScroller != null) {
                itemScroller.onMouseLeftPressedReturn(
                    minecraft,
                    self.getScaledXPos(mcWindow),
                    self.getScaledYPos(mcWindow)
                );
            }
        }
    }

    /**
     * Feeds the item scroller the cursor in scaled GUI coordinates after each movement pass. No
     * window-handle check is needed because this is not tied to an event.
     */
    @Inject(method = "handleAccumulatedMovement", at = @At("RETURN"))
    private void onHandleAccumulatedMovementReturn(CallbackInfo ci) {
        Window mcWindow = minecraft != null ? minecraft.getWindow() : null;
        if (mcWindow == null) {
            return;
        }

        MouseHandler self = (MouseHandler) (Object) this;
        ItemScrollerModule itemScroller = ModuleManager.getItemScroller();
        if (itemScroller != null) {
            itemScroller.onMouseFrame(
                minecraft,
                self.getScaledXPos(mcWindow),
                self.getScaledYPos(mcWindow)
            );
        }
    }

    /**
     * When the quirk flag is off, any left click counts. When it is on, a left click whose
     * modifiers have the bit with value 2 set returns false. For example, modifiers 3 gives 3 & 2
     * = 2, not 0, so the press is not effective.
     */
    @Unique
    private static boolean anotherviewconfig$isEffectiveLeftPress(MouseButtonInfo buttonInfo) {
        if (buttonInfo.button() != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return false;
        }

        // A long left click with modifier bit 2 is treated as a simulated right click on some platforms
        return !InputQuirks.SIMULATE_RIGHT_CLICK_WITH_LONG_LEFT_CLICK
            || (buttonInfo.modifiers() & 2) == 0;
    }
}
