package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.modules.boost.FpsBoostModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EnchantingTableBlockEntity.class)
public abstract class EnchantingTableBlockEntityMixin {

    /**
     * Skipping the book's client tick keeps it from turning or opening.
     */
    @Inject(method = "bookAnimationTick", at = @At("HEAD"), cancellable = true)
    private static void anotherViewConfig$freezeEnchantingBook(Level level, BlockPos pos, BlockState state,
            EnchantingTableBlockEntity table, CallbackInfo ci) {
        FpsBoostModule fpsBoost = ModuleManager.getFpsBoost();
        if (fpsBoost != null && fpsBoost.isEnchantTableBookDisabled()) {
            ci.cancel();
        }
    }
}
