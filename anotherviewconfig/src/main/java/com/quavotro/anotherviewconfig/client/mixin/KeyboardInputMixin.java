/*
 * Runs after vanilla has filled the keyboard input for the tick and applies three module
 * adjustments in a fixed order. Inventory move first receives the input and the options. Sprint
 * then rebuilds the key presses with the sprint flag set. Freecam runs last and replaces the
 * presses with empty input and a zero move vector. Because freecam runs last, its block overrides
 * anything the earlier steps set. Changes replace the keyPresses value with a new Input rather
 * than editing the existing one.
 */
package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.modules.camera.FreecamModule;
import com.quavotro.anotherviewconfig.client.modules.movement.InventoryMoveModule;
import com.quavotro.anotherviewconfig.client.modules.movement.SprintModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Encapsulates keyboard input tick handling for the Another View Config client mod.
 */
@Mixin(KeyboardInput.class)
public abstract class KeyboardInputMixin {

    /**
     * These are the shadowed game options, handed to the inventory move module.
     */
    @Shadow
    @Final
    private Options options;

    @Inject(method = "tick", at = @At("TAIL"))
    private void anotherviewconfig$onTickTail(CallbackInfo ci) {
        InventoryMoveModule inventoryMove = ModuleManager.getInventoryMove();
        if (inventoryMove != null) {
            // Unlike sprint and freecam, there is no enabled check here, so the module is called
            // on every tick whenever it exists.
            inventoryMove.onKeyboardInputTick((KeyboardInput) (Object) this, options);
        }

        SprintModule sprint = ModuleManager.getSprint();
        if (sprint != null && sprint.isEnabled()) {
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft != null && minecraft.player != null && sprint.shouldSprint(minecraft.player)) {
                KeyboardInput input = (KeyboardInput) (Object) this;
                if (input.keyPresses != null) {
                    // The six movement flags are copied as they were, and only the final sprint
                    // flag is set to true.
                    input.keyPresses = new Input(
                            input.keyPresses.forward(),
                            input.keyPresses.backward(),
                            input.keyPresses.left(),
                            input.keyPresses.right(),
                            input.keyPresses.jump(),
                            input.keyPresses.shift(),
                            true);
                }
            }
        }

        FreecamModule freecam = ModuleManager.getFreecam();
        if (freecam != null && freecam.shouldBlockPlayerMovement()) {
            KeyboardInput input = (KeyboardInput) (Object) this;
            // Both the key presses and the move vector are cleared, because at tail the vector may
            // already hold this tick's movement; emptying only the keys would not stop it.
            input.keyPresses = Input.EMPTY;
            ((ClientInputAccessor) input).anotherviewconfig$setMoveVector(Vec2.ZERO);
        }
    }
}
