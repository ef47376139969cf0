/*
 * Forwards container screen mouse and lifecycle events to the item scroller module whenever
 * ModuleManager has one, and each hook does nothing when it returns null. Clicks are reported both
 * before and after vanilla handles them. Drags, releases, removal and close are reported at their
 * start, and scrolling only after vanilla declined it. Only the scroll hook changes what the
 * vanilla method returns; the others observe without cancelling.
 */
package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.modules.player.ItemScrollerModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractContainerScreen.class)
public abstract class AbstractContainerScreenMixin {
    @Inject(method = "mouseClicked", at = @At("HEAD"))
    private void anotherviewconfig$onMouseClickedHead(MouseButtonEvent mouseButtonEvent, boolean doubleClick, CallbackInfoReturnable<Boolean> cir) {
        ItemScrollerModule itemScroller = ModuleManager.getItemScroller();
        if (itemScroller != null) {
            // The double cast through Object is needed because the mixin class is not a subtype of
            // AbstractContainerScreen at compile time; at runtime this object is the screen.
            itemScroller.onContainerMouseClickedPre((AbstractContainerScreen<?>) (Object) this, mouseButtonEvent);
        }
    }

    /**
     * Runs at each return of mouseClicked, so the module sees the screen after vanilla has
     * processed the click, whatever it returned.
     */
    @Inject(method = "mouseClicked", at = @At("RETURN"))
    private void anotherviewconfig$onMouseClickedReturn(MouseButtonEvent mouseButtonEvent, boolean doubleClick, CallbackInfoReturnable<Boolean> cir) {
        ItemScrollerModule itemScroller = ModuleManager.getItemScroller();
        if (itemScroller != null) {
            itemScroller.onContainerMouseClickedPost((AbstractContainerScreen<?>) (Object) this, mouseButtonEvent);
        }
    }

    @Inject(method = "mouseDragged", at = @At("HEAD"))
    private void anotherviewconfig$onMouseDraggedHead(MouseButtonEvent mouseButtonEvent, double dragX, double dragY, CallbackInfoReturnable<Boolean> cir) {
        ItemScrollerModule itemScroller = ModuleManager.getItemScroller();
        if (itemScroller != null) {
            itemScroller.onContainerMouseDragged((AbstractContainerScreen<?>) (Object) this, mouseButtonEvent);
        }
    }

    @Inject(method = "mouseReleased", at = @At("HEAD"))
    private void anotherviewconfig$onMouseReleasedHead(MouseButtonEvent mouseButtonEvent, CallbackInfoReturnable<Boolean> cir) {
        ItemScrollerModule itemScroller = ModuleManager.getItemScroller();
        if (itemScroller != null) {
            itemScroller.onContainerMouseReleased(mouseButtonEvent);
        }
    }

    @Inject(method = "mouseScrolled", at = @At("RETURN"), cancellable = true)
    private void anotherviewconfig$onMouseScrolledReturn(double mouseX, double mouseY, double scrollX, double scrollY, CallbackInfoReturnable<Boolean> cir) {
        // getReturnValueZ is vanilla's boolean result; when vanilla already consumed the scroll,
        // the item scroller is not consulted at all.
        if (cir.getReturnValueZ()) {
            return;
        }
        ItemScrollerModule itemScroller = ModuleManager.getItemScroller();
        if (itemScroller != null && itemScroller.onContainerMouseScrolled((AbstractContainerScreen<?>) (Object) this, mouseX, mouseY, scrollY)) {
            // Overriding the result with true reports the scroll as handled to the caller; a false
            // from the module leaves vanilla's false in place.
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "removed", at = @At("HEAD"))
    private void anotherviewconfig$onRemovedHead(CallbackInfo ci) {
        ItemScrollerModule itemScroller = ModuleManager.getItemScroller();
        if (itemScroller != null) {
            itemScroller.onContainerRemoved((AbstractContainerScreen<?>) (Object) this);
        }
    }

    /**
     * Hooked alongside removed, so the module gets a distinct callback for each, and both fire
     * before vanilla's body runs.
     */
    @Inject(method = "onClose", at = @At("HEAD"))
    private void anotherviewconfig$onCloseHead(CallbackInfo ci) {
        ItemScrollerModule itemScroller = ModuleManager.getItemScroller();
        if (itemScroller != null) {
            itemScroller.onContainerExplicitlyClosed((AbstractContainerScreen<?>) (Object) this);
        }
    }
}
