/*
 * Turns shift-left-click style quick moves (QUICK_MOVE slot clicks) into a gesture in container
 * screens: while Shift and the left button are held, every eligible slot the cursor sweeps over is
 * quick-moved, and an optional mouse-wheel mode quick-moves the hovered slot. Press hooks run in a
 * fixed order: onMouseLeftPressedHead resets per-press state and notes whether the press began on
 * a blocking widget, onContainerMouseClickedPre snapshots the hovered slot,
 * onContainerMouseClickedPost claims the hold and begins the drag, and onMouseLeftPressedReturn
 * blocks the hold when no Post ran for that press. Tick, per-frame and drag hooks all funnel into
 * processContinuousDrag, which uses the shared dragState, activeScreen and anchorItem. Release,
 * close and removal hooks end the session.
 */
package com.quavotro.anotherviewconfig.client.modules.player;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.mixin.AbstractContainerScreenAccessor;
import com.quavotro.anotherviewconfig.client.mixin.AbstractRecipeBookScreenAccessor;
import com.quavotro.anotherviewconfig.client.mixin.CreativeModeInventoryScreenAccessor;
import com.quavotro.anotherviewconfig.client.mixin.LoomScreenAccessor;
import com.quavotro.anotherviewconfig.client.mixin.MerchantScreenAccessor;
import com.quavotro.anotherviewconfig.client.mixin.RecipeBookComponentAccessor;
import com.quavotro.anotherviewconfig.client.mixin.StonecutterScreenAccessor;
import com.quavotro.anotherviewconfig.client.structures.ClientModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleCategory;
import com.quavotro.anotherviewconfig.client.util.ItemScrollerHelper;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.AbstractRecipeBookScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.LoomScreen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.gui.screens.inventory.StonecutterScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * ItemScroller-lite: move itens rapidamente em telas de container.
 *
 * Regras de arraste (Shift + botão esquerdo): rastreio apenas enquanto {@link GLFW#GLFW_MOUSE_BUTTON_LEFT}
 * está pressionado e a tela atual é um container. Ao soltar o botão, fechar ou trocar de tela, a sessão vira idle.
 */
public class ItemScrollerModule extends ClientModule {
    /**
     * Shared by every hook: drag session, last mouse point, hold ownership and widget-block flags,
     * and per-slot and scroll cooldowns; only resetAll clears the scroll cooldown.
     */
    private final ItemScrollerHelper.DragSessionState dragState = new ItemScrollerHelper.DragSessionState();
    /**
     * Container that the current press or drag belongs to; when a different screen shows up, the
     * drag is ended before anything else runs.
     */
    private @Nullable AbstractContainerScreen<?> activeScreen;
    /**
     * Filled by onContainerMouseClickedPre and consumed once by onContainerMouseClickedPost; null
     * means the press was not over an eligible slot.
     */
    private @Nullable Slot preClickHoveredSlot;
    /**
     * Copied before the normal click runs, so Post still knows what was clicked even if that click
     * already emptied the slot.
     */
    private ItemStack preClickItem = ItemStack.EMPTY;
    /**
     * Reference stack for the match-first-item filter; EMPTY with the anchor marked initialized
     * makes the filter reject every slot.
     */
    private ItemStack anchorItem = ItemStack.EMPTY;
    /**
     * Set at press head when the search box or a scroll/drag widget was under the cursor; Post
     * then blocks the hold instead of starting a drag.
     */
    private boolean prePressBlockedWidget;
    /**
     * Set by Post for a left press so onMouseLeftPressedReturn knows the container handled this
     * press and leaves the hold alone.
     */
    private boolean handledClickPostForPress;

    public ItemScrollerModule() {
        super("itemscroller", "ItemScroller", "Move vários itens rapidamente no inventário ao segurar Shift + Botão Esquerdo e arrastar pelos slots.", ModuleCategory.PLAYER, 0xFF2DD4BF, true);
    }

    @Override
    public boolean isEnabled() {
        // Enabled state lives in ModConfig rather than the module, so a config reload changes it
        // directly.
        return ModConfig.get().itemScrollerEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        ModConfig.get().itemScrollerEnabled = enabled;
        // Disabling mid-gesture would otherwise leave a drag session and held slot snapshot
        // behind.
        if (!enabled) resetRuntimeState();
    }

    @Override
    public boolean showInHud() {
        return ModConfig.get().itemScrollerShowInHud;
    }

    @Override
    public void onConfigReloaded() {
        // Settings such as shift-drag or the delay may have changed mid-gesture, so all runtime
        // state, scroll cooldown included, is discarded.
        resetRuntimeState();
    }

    public void resetRuntimeState() {
        dragState.resetAll();
        clearPressAndSlotState();
        activeScreen = null;
    }

    /**
     * Touches only per-press fields; dragState and activeScreen are left to the caller.
     */
    private void clearPressAndSlotState() {
        preClickHoveredSlot = null;
        preClickItem = ItemStack.EMPTY;
        anchorItem = ItemStack.EMPTY;
        prePressBlockedWidget = false;
        handledClickPostForPress = false;
    }

    /** Encerra sessão de arraste preservando o estado de «botão esquerdo foi observado» se sequência já está rastreando. */
    private void endDragOnly() {
        // Unlike clearPressAndSlotState, prePressBlockedWidget and handledClickPostForPress stay,
        // and the hold flags in dragState are kept, so the same press cannot restart a drag on a
        // blocked widget.
        dragState.endDrag();
        preClickHoveredSlot = null;
        preClickItem = ItemStack.EMPTY;
        anchorItem = ItemStack.EMPTY;
    }

    /**
     * Fim imediato de qualquer hold contínuo (container fechou, tela sem container, LMB solto).
     * Mantém o cooldown do scroll.
     */
    private void resetHoldAndDragPreserveScrollCooldown() {
        // Clears hold ownership along with the drag, so a new press is needed before dragging
        // resumes; only the scroll cooldown is kept.
        dragState.endDragAndClearLeftHold();
        clearPressAndSlotState();
        activeScreen = null;
    }

    @Override
    public void onClientTick(Minecraft client) {
        super.onClientTick(client);
        // Polled every tick, so leaving the world or disabling the module ends the session even
        // when no mouse event arrives.
        if (client == null || client.level == null || client.player == null || !isEnabled()) {
            resetRuntimeState();
            return;
        }

        var gui = client.gui;
        if (gui == null || gui.overlay() != null || !(gui.screen() instanceof AbstractContainerScreen<?>)) {
            resetHoldAndDragPreserveScrollCooldown();
            return;
        }

        // Reading the physical button here ends the gesture even if the release event was missed
        // by the screen hooks.
        if (!isLeftMouseButtonDown(client)) {
            resetHoldAndDragPreserveScrollCooldown();
            return;
        }

        MouseHandler mouse = client.mouseHandler;
        Window window = client.getWindow();
        // Returns without a reset: missing mouse or window data only skips this tick's sweep.
        if (mouse == null || window == null) return;

        // Scaled GUI coordinates, the same space the slot hit tests use.
        double mouseX = mouse.getScaledXPos(window);
        double mouseY = mouse.getScaledYPos(window);
        // Shift is passed as false, so isShiftHeld falls back to polling the keyboard.
        processContinuousDrag(client, mouseX, mouseY, false);
    }

    public void onMouseLeftPressedHead(Minecraft client, double scaledMouseX, double scaledMouseY) {
        // Every new press starts from a blank per-press state and an unowned hold, whatever the
        // previous gesture left behind.
        clearPressAndSlotState();
        dragState.endDragAndClearLeftHold();

        if (!isEnabled() || client == null || client.level == null || client.player == null || client.gui == null) {
            activeScreen = null;
            return;
        }
        if (client.gui.overlay() != null || !(client.gui.screen() instanceof AbstractContainerScreen<?> cs)) {
            activeScreen = null;
            return;
        }

        activeScreen = cs;
        // Computed before the screen handles the press, while the search box and scroll widgets
        // still show where it began.
        prePressBlockedWidget = isBlockingWidgetAtPressStart(cs, scaledMouseX, scaledMouseY);
    }

    public void onMouseLeftPressedReturn(Minecraft client, double scaledMouseX, double scaledMouseY) {
        if (!isEnabled() || client == null || client.level == null || client.player == null || client.gui == null) {
            resetHoldAndDragPreserveScrollCooldown();
            return;
        }
        // Post already decided ownership for this press; blocking here would undo it.
        if (handledClickPostForPress) return;

        if (client.gui.overlay() != null || !(client.gui.screen() instanceof AbstractContainerScreen<?> cs)) {
            activeScreen = null;
        } else {
            activeScreen = cs;
        }

        // No container click post ran for this press, so the hold is blocked;
        // processContinuousDrag then ends any drag for the rest of this hold.
        dragState.blockLeftHold();
        anchorItem = ItemStack.EMPTY;
    }

    public void onMouseFrame(Minecraft client, double scaledMouseX, double scaledMouseY) {
        // Runs once per frame so the sweep follows the cursor between ticks.
        processContinuousDrag(client, scaledMouseX, scaledMouseY, false);
    }

    public void onContainerMouseClickedPre(AbstractContainerScreen<?> screen, MouseButtonEvent event) {
        // Reset first so an ineligible or non-left click leaves no stale snapshot for Post.
        preClickHoveredSlot = null;
        preClickItem = ItemStack.EMPTY;

        if (!isEnabled() || screen == null || event == null || event.button() != GLFW.GLFW_MOUSE_BUTTON_LEFT) return;
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null || client.level == null) return;

        // A press on a new screen must not continue a sweep or anchor left from the previous one.
        if (activeScreen != screen) {
            dragState.endDrag();
            anchorItem = ItemStack.EMPTY;
            activeScreen = screen;
        }

        AbstractContainerScreenAccessor accessor = (AbstractContainerScreenAccessor) screen;
        AbstractContainerMenu menu = accessor.anotherviewconfig$getMenu();
        // With an item carried or quick crafting in progress the click is not a plain shift-click,
        // so nothing is snapshotted and Post records no initial click.
        if (menu == null || accessor.anotherviewconfig$isQuickCrafting() || !menu.getCarried().isEmpty()) return;

        Slot hovered = accessor.anotherviewconfig$invokeGetHoveredSlot(event.x(), event.y());
        if (isSlotEligibleForQuickMove(screen, client.player, hovered)) {
            preClickHoveredSlot = hovered;
            preClickItem = hovered.getItem().copy();
        }
    }

    public void onContainerMouseClickedPost(AbstractContainerScreen<?> screen, MouseButtonEvent event) {
        // Taken into locals and cleared at once, so a snapshot is used by one Post at most.
        Slot clickedEligible = preClickHoveredSlot;
        ItemStack clickedItem = preClickItem;
        preClickHoveredSlot = null;
        preClickItem = ItemStack.EMPTY;

        if (!isEnabled() || screen == null || event == null || event.button() != GLFW.GLFW_MOUSE_BUTTON_LEFT) return;
        // Marked before any early exit below, so Return skips its blocking step even when Post
        // resets or blocks the hold.
        handledClickPostForPress = true;

        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null || client.level == null || client.gui == null) {
            resetHoldAndDragPreserveScrollCooldown();
            return;
        }

        if (client.gui.overlay() != null || !(client.gui.screen() instanceof AbstractContainerScreen<?> current)) {
            resetHoldAndDragPreserveScrollCooldown();
            return;
        }

        // The press started on, or has turned into, a widget interaction; the hold is kept but
        // blocked so a drag cannot start mid-gesture.
        if (prePressBlockedWidget || isBlockingWidgetDrag(current)) {
            activeScreen = current;
            dragState.blockLeftHold();
            anchorItem = ItemStack.EMPTY;
            return;
        }

        if (current != screen) {
            // A tela mudou durante o clique: não inicia arraste nesta tela nova.
            endDragOnly();
            activeScreen = current;
            dragState.markLeftHoldOwned();
            return;
        }

        activeScreen = screen;
        // From here on this press owns the hold, which isContainerDragEligible requires before
        // sweeping.
        dragState.markLeftHoldOwned();

        AbstractContainerScreenAccessor accessor = (AbstractContainerScreenAccessor) screen;
        AbstractContainerMenu menu = accessor.anotherviewconfig$getMenu();
        if (menu == null || accessor.anotherviewconfig$isQuickCrafting() || !menu.getCarried().isEmpty()) {
            endDragOnly();
            return;
        }

        ModConfig cfg = ModConfig.get();
        boolean shiftDown = isShiftHeld(client, event.hasShiftDown());

        // Without shift-drag enabled and Shift held, this is an ordinary click: no drag, though
        // the hold stays owned.
        if (!cfg.itemScrollerShiftDrag || !shiftDown) {
            endDragOnly();
            return;
        }

        // Cleared so match-first picks its anchor from this gesture rather than a previous one.
        anchorItem = ItemStack.EMPTY;

        // Inicia (ou reinicia) a sessão geométrica na posição atual do press.
        dragState.beginDrag(event.x(), event.y());

        // The click itself already went through the screen's normal handling, so its slot index
        // and time are recorded for dragState's cooldown, and the pre-click copy becomes the
        // anchor since the slot may now be empty.
        if (clickedEligible != null && !clickedItem.isEmpty()) {
            dragState.recordInitialShiftClick(clickedEligible.index, System.currentTimeMillis());
            anchorItem = clickedItem;
            dragState.markAnchorInitialized();
        }
    }

    public void onContainerMouseDragged(AbstractContainerScreen<?> screen, MouseButtonEvent event) {
        if (!isEnabled() || screen == null || event == null || event.button() != GLFW.GLFW_MOUSE_BUTTON_LEFT) return;

        Minecraft client = Minecraft.getInstance();
        // Drag events from a screen that is no longer shown are ignored.
        if (client == null || client.gui == null || client.gui.screen() != screen) return;

        // The event's shift flag is passed on; isShiftHeld still polls the keys when it is false.
        processContinuousDrag(client, event.x(), event.y(), event.hasShiftDown());
    }

    /**
     * Because each call sweeps from the last recorded point to the current one, the tick, frame
     * and drag-event callers can all run in one frame without skipping or duplicating slots.
     */
    private void processContinuousDrag(Minecraft client, double mouseX, double mouseY, boolean eventShiftDown) {
        if (client == null || client.level == null || client.player == null || !isEnabled()) {
            resetRuntimeState();
            return;
        }

        var gui = client.gui;
        if (gui == null || gui.overlay() != null || !(gui.screen() instanceof AbstractContainerScreen<?> screen)) {
            resetHoldAndDragPreserveScrollCooldown();
            return;
        }

        if (!isLeftMouseButtonDown(client)) {
            resetHoldAndDragPreserveScrollCooldown();
            return;
        }

        // Bloqueado por press inicial em widget: não convém retomar no meio do gesto.
        if (dragState.isLeftHoldBlockedByWidget()) {
            endDragOnly();
            return;
        }

        // After a screen switch the old sweep ends, and tracking moves to the new container.
        if (activeScreen != screen) {
            endDragOnly();
            activeScreen = screen;
        }

        // A scrollbar or other widget drag started mid-hold blocks the rest of the hold, not just
        // this call.
        if (isBlockingWidgetDrag(screen)) {
            dragState.blockLeftHold();
            anchorItem = ItemStack.EMPTY;
            return;
        }

        AbstractContainerScreenAccessor accessor = (AbstractContainerScreenAccessor) screen;
        AbstractContainerMenu menu = accessor.anotherviewconfig$getMenu();
        boolean quickCrafting = accessor.anotherviewconfig$isQuickCrafting();
        // A null menu counts as carrying something, which makes the eligibility check below fail.
        boolean carriedEmpty = menu != null && menu.getCarried().isEmpty();

        ModConfig cfg = ModConfig.get();
        boolean shiftDown = isShiftHeld(client, eventShiftDown);

        if (!ItemScrollerHelper.isContainerDragEligible(
                true,
                cfg.itemScrollerShiftDrag,
                shiftDown,
                true,
                dragState.isLeftHoldOwnedByContainer(),
                dragState.isLeftHoldBlockedByWidget(),
                false,
                carriedEmpty,
                quickCrafting
        )) {
            endDragOnly();
            return;
        }

        // NaN or infinite coordinates would poison the interpolation and the saved last point, so
        // the call is skipped before either is touched.
        if (!Double.isFinite(mouseX) || !Double.isFinite(mouseY)) return;

        // Covers holds the tick or frame picked up without Post having begun a session.
        if (!dragState.isActive()) {
            dragState.beginDrag(mouseX, mouseY);
        }

        // With no saved point the segment collapses to the current position, so only the slot
        // under the cursor is tested.
        double prevX = dragState.hasLastMouse() ? dragState.getLastMouseX() : mouseX;
        double prevY = dragState.hasLastMouse() ? dragState.getLastMouseY() : mouseY;
        // Points spaced 4.0 GUI units apart let a fast move that crosses several slots in one call
        // still hit each of them.
        List<ItemScrollerHelper.SweepPoint> sweepPoints = ItemScrollerHelper.interpolateSegment(
                prevX,
                prevY,
                mouseX,
                mouseY,
                4.0D
        );

        long now = System.currentTimeMillis();
        for (ItemScrollerHelper.SweepPoint sweepPoint : sweepPoints) {
            // Container rechecks must not allow a stale sweep cursor to move slots.
            boolean safe = menu.getCarried().isEmpty()
                    && !accessor.anotherviewconfig$isQuickCrafting()
                    && !isBlockingWidgetDrag(screen)
                    && (client.gui == null || client.gui.screen() == screen);
            // Bails out before the next point, and before updateMouse, so the stale segment is not
            // kept as the starting point.
            if (!safe) {
                endDragOnly();
                return;
            }

            Slot hovered = accessor.anotherviewconfig$invokeGetHoveredSlot(sweepPoint.x(), sweepPoint.y());
            tryQuickMoveDraggedSlot(screen, accessor, client.player, hovered, cfg, now);
        }
        // Saved only after the whole segment was swept; the next call starts from here.
        dragState.updateMouse(mouseX, mouseY);
    }

    public boolean onContainerMouseScrolled(AbstractContainerScreen<?> screen, double mouseX, double mouseY, double scrollY) {
        ModConfig cfg = ModConfig.get();
        // Tiny wheel deltas are ignored; the scroll direction is otherwise irrelevant, as either
        // way fires the same quick move.
        if (!isEnabled() || !cfg.itemScrollerScrollMove || screen == null || Math.abs(scrollY) < 0.0001) return false;
        // On creative tabs other than the inventory the wheel keeps its normal item-list
        // scrolling.
        if (screen instanceof CreativeModeInventoryScreen creativeScreen && !creativeScreen.isInventoryOpen()) return false;

        Minecraft client = Minecraft.getInstance();
        if (client == null || client.level == null || client.player == null) return false;

        AbstractContainerScreenAccessor accessor = (AbstractContainerScreenAccessor) screen;
        AbstractContainerMenu menu = accessor.anotherviewconfig$getMenu();
        if (menu == null || accessor.anotherviewconfig$isQuickCrafting() || !menu.getCarried().isEmpty()) {
            return false;
        }

        Slot hoveredSlot = accessor.anotherviewconfig$invokeGetHoveredSlot(mouseX, mouseY);
        if (!isSlotEligibleForQuickMove(screen, client.player, hoveredSlot)) return false;

        long nowMs = System.currentTimeMillis();
        // Inside the cooldown the event is still consumed, so the inventory does not scroll
        // between transfers.
        if (!dragState.canTriggerScroll(nowMs, cfg.itemScrollerDelayMs)) return true;
        // Button 0 with QUICK_MOVE is the same click a shift-left-click sends for this slot.
        accessor.anotherviewconfig$invokeSlotClicked(hoveredSlot, hoveredSlot.index, 0, ContainerInput.QUICK_MOVE);
        dragState.recordScrollClick(nowMs);

        // Cancela a rolagem padrão do inventário ao usar o scroll para transferência
        return true;
    }

    /** Encerra o hold e o arraste ao soltar o botão esquerdo sobre o container. */
    public void onContainerMouseReleased(MouseButtonEvent event) {
        // A null event is treated like a left release, so the session never outlives an unknown
        // release.
        if (event == null || event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            resetHoldAndDragPreserveScrollCooldown();
        }
    }

    /**
     * Covers releases that happen outside any container screen.
     */
    public void onLeftMouseReleasedGlobal() {
        resetHoldAndDragPreserveScrollCooldown();
    }

    public void onContainerRemoved(AbstractContainerScreen<?> screen) {
        // Removal only ends the drag; hold flags stay, unlike an explicit close.
        if (activeScreen == null || activeScreen == screen) {
            endDragOnly();
            activeScreen = null;
        }
    }

    /** Garante limpeza quando o container é fechado. */
    public void onContainerExplicitlyClosed(AbstractContainerScreen<?> screen) {
        // Ignored when a different container is active, so closing a stale screen cannot end the
        // current gesture.
        if (activeScreen == null || activeScreen == screen) {
            resetHoldAndDragPreserveScrollCooldown();
        }
    }

    // Aplica o filtro de itens e dispara o QUICK_MOVE para o slot num segmento do arraste
    private void tryQuickMoveDraggedSlot(AbstractContainerScreen<?> screen, AbstractContainerScreenAccessor accessor, LocalPlayer player, @Nullable Slot slot, ModConfig cfg, long nowMs) {
        if (!isSlotEligibleForQuickMove(screen, player, slot)) return;
        // Per-slot cooldown from dragState with the configured delay; with 0 ms a slot can fire
        // again on its next sweep point.
        if (!dragState.canTriggerSlot(slot.index, nowMs, cfg.itemScrollerDelayMs)) return;
        ItemStack stack = slot.getItem();
        if (stack.isEmpty()) return;

        // Example: if the anchor is oak planks, a stack of birch planks is skipped while a stack
        // of oak planks of any size still moves, since isSameItemSameComponents ignores count.
        if (cfg.itemScrollerMatchFirstItem) {
            if (!dragState.isAnchorInitialized()) {
                // The first non-empty stack reached becomes the anchor when the initial click set
                // none.
                anchorItem = stack.copy();
                dragState.markAnchorInitialized();
            } else if (anchorItem.isEmpty() || !ItemStack.isSameItemSameComponents(anchorItem, stack)) {
                return;
            }
        }

        accessor.anotherviewconfig$invokeSlotClicked(slot, slot.index, 0, ContainerInput.QUICK_MOVE);
        // Recorded only after the click was sent, so filtered or skipped slots do not start a
        // cooldown.
        dragState.recordTriggeredSlot(slot.index, nowMs);
    }

    /** Verifica se o slot é válido para qualquer modo de Quick Move (clique, arraste ou scroll). */
    private static boolean isSlotEligibleForQuickMove(AbstractContainerScreen<?> screen, LocalPlayer player, @Nullable Slot slot) {
        // Slots that are inactive, empty or cannot be picked up by the player are never moved.
        if (slot == null || player == null) return false;

        if (!slot.isActive()) return false;

        if (!slot.hasItem()) return false;

        if (!slot.mayPickup(player)) return false;

        // Slots of the creative item palette are excluded.
        if (screen instanceof CreativeModeInventoryScreen creativeScreen && ((CreativeModeInventoryScreenAccessor) creativeScreen).anotherviewconfig$invokeIsCreativeSlot(slot)) return false;

        return true;
    }

    // Detecta se o clique caiu no campo de busca do Livro de Receitas ou em outro widget que bloqueia o arraste
    private static boolean isBlockingWidgetAtPressStart(AbstractContainerScreen<?> screen, double mouseX, double mouseY) {
        // Only recipe-book screens have a search box; every other screen goes straight to the
        // general widget check.
        if (screen instanceof AbstractRecipeBookScreen<?> recipeBookScreen) {
            RecipeBookComponent<?> recipeBook =
                    ((AbstractRecipeBookScreenAccessor) recipeBookScreen).anotherviewconfig$getRecipeBookComponent();

            if (recipeBook != null && recipeBook.isVisible()) {
                EditBox searchBox =
                        ((RecipeBookComponentAccessor) recipeBook).anotherviewconfig$getSearchBox();

                if (searchBox != null && searchBox.isMouseOver(mouseX, mouseY)) {
                    return true;
                }
            }
        }

        return isBlockingWidgetDrag(screen);
    }

    // Verifica estados que devem bloquear o arrastar
    private static boolean isBlockingWidgetDrag(AbstractContainerScreen<?> screen) {
        // Any drag the screen itself tracks counts as blocking, not just the scrollbars checked
        // below.
        if (screen.isDragging()) return true;

        if (screen instanceof CreativeModeInventoryScreen creativeScreen &&
                ((CreativeModeInventoryScreenAccessor) creativeScreen).anotherviewconfig$isScrolling()) {
            return true;
        }

        if (screen instanceof LoomScreen loomScreen &&
                ((LoomScreenAccessor) loomScreen).anotherviewconfig$isScrolling()) {
            return true;
        }

        if (screen instanceof StonecutterScreen stonecutterScreen &&
                ((StonecutterScreenAccessor) stonecutterScreen).anotherviewconfig$isScrolling()) {
            return true;
        }

        if (screen instanceof MerchantScreen merchantScreen &&
                ((MerchantScreenAccessor) merchantScreen).anotherviewconfig$isScrollbarDragging()) {
            return true;
        }

        return false;
    }

    /**
     * The event flag wins; polling needs an active window, so an unfocused game counts as Shift
     * not held.
     */
    private static boolean isShiftHeld(Minecraft client, boolean eventShift) {
        if (eventShift) return true;
        if (client == null || client.getWindow() == null || !client.isWindowActive()) return false;

        return InputConstants.isKeyDown(client.getWindow(), GLFW.GLFW_KEY_LEFT_SHIFT)
                || InputConstants.isKeyDown(client.getWindow(), GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    private static boolean isLeftMouseButtonDown(Minecraft client) {
        if (client == null || client.getWindow() == null || !client.isWindowActive()) return false;
        // Polls GLFW directly, independent of which screen receives mouse events; a zero handle
        // means no window.
        long win = client.getWindow().handle();
        return win != 0L && GLFW.glfwGetMouseButton(win, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
    }

    /**
     * The delay slider runs from 0 to 150 ms in steps of 5, and its setter rounds the value and
     * passes it through clampDelayMs before storing it.
     */
    @Override
    public List<SettingGroup> createSettingGroups() {
        return List.of(
                new SettingGroup("itemscroller_behavior", "Controles de Inventário", true, List.of(
                        new SettingItem.ToggleSetting("itemscroller_shift_drag", "Shift + Arrastar (LMB)", "Move rapidamente os itens ao segurar Shift + Botão Esquerdo e arrastar o mouse pelos slots.", true, () -> ModConfig.get().itemScrollerShiftDrag, value -> ModConfig.get().itemScrollerShiftDrag = value),
                        new SettingItem.ToggleSetting("itemscroller_match_first_item", "Apenas Mesmo Item", "Ao arrastar com Shift + LMB, move somente pilhas idênticas ao primeiro item tocado no movimento.", false, () -> ModConfig.get().itemScrollerMatchFirstItem, value -> ModConfig.get().itemScrollerMatchFirstItem = value),
                        new SettingItem.ToggleSetting("itemscroller_scroll_move", "Mover com Scroll do Mouse", "Permite transferir rapidamente o slot sob o cursor usando a roda do mouse (Mouse Tweaks / Scroll).", false, () -> ModConfig.get().itemScrollerScrollMove, value -> ModConfig.get().itemScrollerScrollMove = value),
                        new SettingItem.SliderSetting("itemscroller_delay_ms", "Delay entre Cliques", "Intervalo mínimo em milissegundos entre transferências ao arrastar ou usar scroll (0 ms = instantâneo).", 0.0D, 150.0D, 5.0D, 0, " ms", 0.0D, () -> ModConfig.get().itemScrollerDelayMs, value -> ModConfig.get().itemScrollerDelayMs = ItemScrollerHelper.clampDelayMs((int) Math.round(value)), true),
                        new SettingItem.ToggleSetting("itemscroller_show_in_hud", "Exibir no HUD", "Mostra o status ativo do módulo na lista compacta do HUD.", true, () -> ModConfig.get().itemScrollerShowInHud, value -> ModConfig.get().itemScrollerShowInHud = value)
                ))
        );
    }
}
