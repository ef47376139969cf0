/*
 * Lets the player keep moving under certain screens by rebuilding the keyboard input from
 * physically held keys. onKeyboardInputTick classifies the open screen and checks scope and window
 * focus. It then writes an Input and a move vector, pausing while a text field has focus. Sprint
 * and sneak go through two ToggleStateTracker instances so toggle state carries into and out of a
 * screen. wasActiveInScreen marks the first active tick and the close, when still-held mouse-bound
 * keys are pushed back into their mappings; resetRuntimeState clears both whenever the module
 * stops applying.
 */
package com.quavotro.anotherviewconfig.client.modules.movement;

import static com.quavotro.anotherviewconfig.client.util.InventoryMoveHelper.SCOPE_CONTAINERS_ONLY;
import static com.quavotro.anotherviewconfig.client.util.InventoryMoveHelper.buildMoveInput;
import static com.quavotro.anotherviewconfig.client.util.InventoryMoveHelper.isMovementAllowedOnScreen;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.gui.screen.ModernConfigScreen;
import com.quavotro.anotherviewconfig.client.mixin.AbstractRecipeBookScreenAccessor;
import com.quavotro.anotherviewconfig.client.mixin.ClientInputAccessor;
import com.quavotro.anotherviewconfig.client.mixin.KeyMappingAccessor;
import com.quavotro.anotherviewconfig.client.mixin.RecipeBookComponentAccessor;
import com.quavotro.anotherviewconfig.client.mixin.ToggleKeyMappingAccessor;
import com.quavotro.anotherviewconfig.client.structures.ClientModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleCategory;
import com.quavotro.anotherviewconfig.client.util.InventoryMoveHelper.MoveInput;
import com.quavotro.anotherviewconfig.client.util.InventoryMoveHelper.ScreenKind;
import com.quavotro.anotherviewconfig.client.util.InventoryMoveHelper.ToggleStateTracker;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.InputConstants.Key;
import com.mojang.blaze3d.platform.InputConstants.Type;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.GenericWaitingScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractCommandBlockEditScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.AbstractSignEditScreen;
import net.minecraft.client.gui.screens.inventory.BookEditScreen;
import net.minecraft.client.gui.screens.inventory.BookSignScreen;
import net.minecraft.client.gui.screens.inventory.JigsawBlockEditScreen;
import net.minecraft.client.gui.screens.inventory.StructureBlockEditScreen;
import net.minecraft.client.gui.screens.inventory.TestBlockEditScreen;
import net.minecraft.client.gui.screens.inventory.TestInstanceBlockEditScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class InventoryMoveModule extends ClientModule {

    /**
     * Per-session sprint and sneak state. Both are seeded on the first active tick, updated each
     * tick, and read on exit to decide whether toggle-mode mouse keys stay pressed.
     */
    private final ToggleStateTracker sprintTracker = new ToggleStateTracker();
    private final ToggleStateTracker sneakTracker = new ToggleStateTracker();
    /**
     * True from the first tick movement was applied under a screen until the next reset. Both tick
     * methods use it so the exit restore runs once after the screen closes.
     */
    private boolean wasActiveInScreen = false;

    public InventoryMoveModule() {
        super(
                "inventorymove",
                "InventoryMove",
                "Permite andar, correr e pular normalmente com inventários e contêineres abertos.",
                ModuleCategory.MOVEMENT,
                0xFFA78BFA,
                true
        );
    }

    @Override
    public boolean isEnabled() {
        return ModConfig.get().inventoryMoveEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        ModConfig.get().inventoryMoveEnabled = enabled;
        // Disabling drops the runtime state, so a later re-enable seeds the trackers afresh
        // instead of reusing old toggle state.
        if (!enabled) {
            resetRuntimeState();
        }
    }

    @Override
    public boolean showInHud() {
        return ModConfig.get().inventoryMoveShowInHud;
    }

    @Override
    public void onConfigReloaded() {
        // A reload may change scope or the allow flags, so the next active tick is treated as a
        // fresh entry.
        resetRuntimeState();
    }

    public void resetRuntimeState() {
        wasActiveInScreen = false;
        sprintTracker.reset();
        sneakTracker.reset();
    }

    @Override
    public void onClientTick(Minecraft client) {
        super.onClientTick(client);
        // Without a world or player, or while disabled, nothing can be restored, so state is
        // simply cleared.
        if (client == null || client.level == null || client.player == null || !isEnabled()) {
            resetRuntimeState();
            return;
        }

        Screen screen = client.gui != null ? client.gui.screen() : null;
        // A second path for the close: if no screen is open but the flag is still set, held mouse
        // movement keys are restored here too. State is then cleared so the restore is not
        // repeated.
        if (screen == null && wasActiveInScreen && client.options != null) {
            restoreMouseMovementKeysOnExit(client, client.options);
            resetRuntimeState();
        }
    }

    public void onKeyboardInputTick(KeyboardInput input, Options options) {
        Minecraft client = Minecraft.getInstance();
        // If anything needed is missing, state is cleared and the input object is left unchanged.
        if (client == null || options == null || client.getWindow() == null || client.level == null || client.player == null) {
            resetRuntimeState();
            return;
        }

        Screen screen = client.gui != null ? client.gui.screen() : null;
        // With no screen open, work is done only on the first tick after an active screen session.
        if (screen == null) {
            if (wasActiveInScreen) {
                // isEnabled is tested first, so a disabled module does not touch any key mapping.
                boolean restoredMouse = isEnabled() && restoreMouseMovementKeysOnExit(client, options);
                // When a mouse key was pushed back down, the input is rebuilt at once from each
                // mapping's own isDown, with every action allowed.
                if (restoredMouse) {
                    applyDirectInput(
                            input,
                            options.keyUp.isDown(),
                            options.keyDown.isDown(),
                            options.keyLeft.isDown(),
                            options.keyRight.isDown(),
                            options.keyJump.isDown(),
                            options.keyShift.isDown(),
                            options.keySprint.isDown()
                    );
                }
                // Runs whether or not anything was restored, so the exit handling happens once per
                // session.
                resetRuntimeState();
            }
            return;
        }

        // A disabled module or any overlay over the game stops movement and ends the session.
        if (!isEnabled() || (client.gui != null && client.gui.overlay() != null)) {
            resetRuntimeState();
            return;
        }

        ScreenKind screenKind = classifyScreen(screen);
        ModConfig cfg = ModConfig.get();
        // A null scope falls back to the containers-only name, matching the default the settings
        // getter shows.
        String scope = cfg.inventoryMoveScope != null ? cfg.inventoryMoveScope.name() : SCOPE_CONTAINERS_ONLY;
        // The helper decides from window focus, screen kind and scope. A refusal clears state, so
        // the next allowed tick counts as a new entry.
        if (!isMovementAllowedOnScreen(true, client.isWindowActive(), screenKind, scope, false, false)) {
            resetRuntimeState();
            return;
        }

        // Reads each bound key's physical state through the window instead of the mapping's
        // isDown.
        boolean rawSprintDown = isPhysicalKeyPressed(client, options.keySprint);
        boolean rawShiftDown = isPhysicalKeyPressed(client, options.keyShift);
        boolean sprintToggleMode = Boolean.TRUE.equals(options.toggleSprint().get());
        boolean shiftToggleMode = Boolean.TRUE.equals(options.toggleCrouch().get());

        // First active tick of the session: each tracker is seeded with its toggle mode, the raw
        // key state, and whether the mapping's released-by-screen flag was set.
        if (!wasActiveInScreen) {
            wasActiveInScreen = true;
            boolean vanillaSprintWasOn = options.keySprint instanceof ToggleKeyMappingAccessor accessor
                    && accessor.anotherviewconfig$isReleasedByScreenWhenDown();
            boolean vanillaShiftWasOn = options.keyShift instanceof ToggleKeyMappingAccessor shiftAccessor
                    && shiftAccessor.anotherviewconfig$isReleasedByScreenWhenDown();
            sprintTracker.onEnterScreen(sprintToggleMode, vanillaSprintWasOn, rawSprintDown);
            sneakTracker.onEnterScreen(shiftToggleMode, vanillaShiftWasOn, rawShiftDown);
        }

        boolean textFocused = isTextInputFocused(screen);
        // While typing with pausing enabled, the trackers still see the raw keys, but the input is
        // left as it is, so typed letters are not turned into movement here.
        if (cfg.inventoryMovePauseOnTextInput && textFocused) {
            sprintTracker.onPausedTick(rawSprintDown);
            sneakTracker.onPausedTick(rawShiftDown);
            return;
        }

        boolean forward = isPhysicalKeyPressed(client, options.keyUp);
        boolean backward = isPhysicalKeyPressed(client, options.keyDown);
        boolean left = isPhysicalKeyPressed(client, options.keyLeft);
        boolean right = isPhysicalKeyPressed(client, options.keyRight);
        // Jump is read only when allowed; otherwise it stays false.
        boolean jump = cfg.inventoryMoveAllowJump && isPhysicalKeyPressed(client, options.keyJump);

        boolean sprint = false;
        // Sprint stays false unless allowed. In toggle mode the tracker result is also mirrored
        // into the mapping's released-by-screen flag, the same flag read when seeding on entry.
        if (cfg.inventoryMoveAllowSprint) {
            sprint = sprintTracker.update(sprintToggleMode, rawSprintDown);
            if (sprintToggleMode && options.keySprint instanceof ToggleKeyMappingAccessor accessor) {
                accessor.anotherviewconfig$setReleasedByScreenWhenDown(sprint);
            }
        }

        boolean shift = false;
        // Same handling as sprint for sneak, which has its own allow flag.
        if (cfg.inventoryMoveAllowSneak) {
            shift = sneakTracker.update(shiftToggleMode, rawShiftDown);
            if (shiftToggleMode && options.keyShift instanceof ToggleKeyMappingAccessor accessor) {
                accessor.anotherviewconfig$setReleasedByScreenWhenDown(shift);
            }
        }

        // The allow flags are passed along with the keys. The returned MoveInput supplies both the
        // key booleans and the two move vector components.
        MoveInput move = buildMoveInput(
                forward,
                backward,
                left,
                right,
                jump,
                shift,
                sprint,
                cfg.inventoryMoveAllowJump,
                cfg.inventoryMoveAllowSneak,
                cfg.inventoryMoveAllowSprint
        );

        // Both writes are needed: the Input record carries the key flags, and the move vector is
        // set separately through the accessor.
        input.keyPresses = new Input(
                move.forward(),
                move.backward(),
                move.left(),
                move.right(),
                move.jump(),
                move.shift(),
                move.sprint()
        );
        ((ClientInputAccessor) input).anotherviewconfig$setMoveVector(new Vec2(move.moveX(), move.moveY()));
    }

    /**
     * Does the same write as the end of onKeyboardInputTick but with jump, sneak and sprint all
     * allowed. It is used on the exit tick, where the keys come from the mappings' own isDown.
     */
    private static void applyDirectInput(
            KeyboardInput input,
            boolean forward,
            boolean backward,
            boolean left,
            boolean right,
            boolean jump,
            boolean shift,
            boolean sprint
    ) {
        MoveInput move = buildMoveInput(forward, backward, left, right, jump, shift, sprint, true, true, true);
        input.keyPresses = new Input(
                move.forward(),
                move.backward(),
                move.left(),
                move.right(),
                move.jump(),
                move.shift(),
                move.sprint()
        );
        ((ClientInputAccessor) input).anotherviewconfig$setMoveVector(new Vec2(move.moveX(), move.moveY()));
    }

    /**
     * Pushes each still-held mouse-bound movement key back into its mapping after a screen closes
     * and returns true if any changed. The |= form keeps every call running rather than stopping
     * at the first true.
     */
    private boolean restoreMouseMovementKeysOnExit(Minecraft client, Options options) {
        boolean restored = false;
        restored |= restoreHeldMouseKey(client, options.keyUp, false, false);
        restored |= restoreHeldMouseKey(client, options.keyDown, false, false);
        restored |= restoreHeldMouseKey(client, options.keyLeft, false, false);
        restored |= restoreHeldMouseKey(client, options.keyRight, false, false);
        restored |= restoreHeldMouseKey(client, options.keyJump, false, false);

        boolean shiftToggleMode = Boolean.TRUE.equals(options.toggleCrouch().get());
        boolean sprintToggleMode = Boolean.TRUE.equals(options.toggleSprint().get());
        // Sneak and sprint use the tracker's toggle state when their toggle option is on, so a
        // toggled-on state is re-applied even with the button released.
        restored |= restoreHeldMouseKey(client, options.keyShift, shiftToggleMode, sneakTracker.getCurrentToggleState());
        restored |= restoreHeldMouseKey(client, options.keySprint, sprintToggleMode, sprintTracker.getCurrentToggleState());
        return restored;
    }

    private static boolean restoreHeldMouseKey(
            Minecraft client,
            KeyMapping mapping,
            boolean toggleMode,
            boolean toggleTrackerState
    ) {
        if (mapping == null) {
            return false;
        }

        Key boundKey = ((KeyMappingAccessor) mapping).anotherviewconfig$getKey();
        // Only mouse buttons from GLFW_MOUSE_BUTTON_3 up are handled. Keyboard keys and the left
        // and right buttons are skipped, the same cut isPhysicalKeyPressed makes.
        if (boundKey == null || boundKey.getType() != Type.MOUSE || boundKey.getValue() < GLFW.GLFW_MOUSE_BUTTON_3) {
            return false;
        }

        // Only ever presses a mapping, never releases one. Example: toggle sprint on, tracker
        // state true, mapping up gives setDown(true) and returns true; with the mapping already
        // down it returns false.
        boolean shouldBeDown = toggleMode ? toggleTrackerState : isPhysicalKeyPressed(client, mapping);
        if (shouldBeDown && !mapping.isDown()) {
            mapping.setDown(true);
            return true;
        }
        return false;
    }

    /**
     * Asks the window directly: keyboard keys through InputConstants.isKeyDown and mouse buttons
     * through glfwGetMouseButton. Unbound, unknown and other key types give false, as does a
     * missing window or a zero handle.
     */
    private static boolean isPhysicalKeyPressed(Minecraft client, KeyMapping mapping) {
        if (mapping == null || client == null || client.getWindow() == null) {
            return false;
        }

        Key boundKey = ((KeyMappingAccessor) mapping).anotherviewconfig$getKey();
        if (boundKey == null || boundKey == InputConstants.UNKNOWN) {
            return false;
        }

        Type type = boundKey.getType();
        if (type == Type.KEYSYM) {
            int code = boundKey.getValue();
            return code != InputConstants.UNKNOWN.getValue()
                    && InputConstants.isKeyDown(client.getWindow(), code);
        }
        if (type == Type.MOUSE) {
            int button = boundKey.getValue();
            // The left and right mouse buttons are always reported as not pressed.
            if (button < GLFW.GLFW_MOUSE_BUTTON_3) {
                return false;
            }
            long windowHandle = client.getWindow().handle();
            return windowHandle != 0L && GLFW.glfwGetMouseButton(windowHandle, button) == GLFW.GLFW_PRESS;
        }
        return false;
    }

    /**
     * Sorts screens for the movement helper. Null gives NONE. Listed text, death, loading,
     * connection, waiting and pause screens give DISALLOWED_TEXT_OR_PAUSE, as does any screen
     * reporting isPauseScreen. Other container screens give CONTAINER, and the rest give
     * GENERIC_MENU.
     */
    public static ScreenKind classifyScreen(@Nullable Screen screen) {
        if (screen == null) {
            return ScreenKind.NONE;
        }
        if (screen instanceof ChatScreen
                || screen instanceof AbstractSignEditScreen
                || screen instanceof AbstractCommandBlockEditScreen
                || screen instanceof StructureBlockEditScreen
                || screen instanceof JigsawBlockEditScreen
                || screen instanceof TestBlockEditScreen
                || screen instanceof TestInstanceBlockEditScreen
                || screen instanceof BookEditScreen
                || screen instanceof BookSignScreen
                || screen instanceof DeathScreen
                || screen instanceof LevelLoadingScreen
                || screen instanceof DisconnectedScreen
                || screen instanceof ConnectScreen
                || screen instanceof ProgressScreen
                || screen instanceof GenericWaitingScreen
                || screen instanceof PauseScreen
                || screen.isPauseScreen()) {
            return ScreenKind.DISALLOWED_TEXT_OR_PAUSE;
        }
        // Checked after the disallowed list, so a container screen that pauses the game is still
        // disallowed.
        if (screen instanceof AbstractContainerScreen) {
            return ScreenKind.CONTAINER;
        }
        return ScreenKind.GENERIC_MENU;
    }

    /**
     * Checks in order: the mod's own screen answers for itself, then the focused listener, then
     * each direct child, then a visible recipe book's search box. The first hit returns true.
     */
    public static boolean isTextInputFocused(@Nullable Screen screen) {
        if (screen == null) {
            return false;
        }

        if (screen instanceof ModernConfigScreen modernConfigScreen) {
            return modernConfigScreen.isTextInputFocused();
        }

        if (isListenerTextFocused(screen.getFocused(), 0)) {
            return true;
        }

        // Each direct child starts its own focus walk at depth 0.
        for (GuiEventListener child : screen.children()) {
            if (isListenerTextFocused(child, 0)) {
                return true;
            }
        }

        if (screen instanceof AbstractRecipeBookScreenAccessor recipeScreen) {
            RecipeBookComponent<?> recipeBook = recipeScreen.anotherviewconfig$getRecipeBookComponent();
            // The search box counts only while the recipe book is visible and the box can take
            // input.
            if (recipeBook != null && recipeBook.isVisible()) {
                EditBox searchBox = ((RecipeBookComponentAccessor) recipeBook).anotherviewconfig$getSearchBox();
                if (searchBox != null && searchBox.canConsumeInput()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Follows the focused-child chain through nested containers, allowing depths 0 to 4, so at
     * most five listeners are checked. It is true only if the chain ends at an EditBox that can
     * take input or a focused MultiLineEditBox.
     */
    private static boolean isListenerTextFocused(
            @Nullable GuiEventListener listener,
            int depth
    ) {
        if (listener == null || depth > 4) {
            return false;
        }

        if (listener instanceof EditBox editBox) {
            return editBox.canConsumeInput();
        }
        if (listener instanceof MultiLineEditBox multiLineEditBox) {
            return multiLineEditBox.isFocused();
        }
        if (listener instanceof ContainerEventHandler container) {
            GuiEventListener focusedChild = container.getFocused();
            // The self check keeps a container that reports itself as focused from recursing into
            // itself.
            if (focusedChild != null && focusedChild != listener) {
                return isListenerTextFocused(focusedChild, depth + 1);
            }
        }

        return false;
    }

    /**
     * Each setting reads and writes ModConfig directly through lambdas. The scope getter maps null
     * to CONTAINERS_ONLY, just as onKeyboardInputTick falls back to it, and sneak is the only
     * toggle defaulting to off.
     */
    @Override
    public List<SettingGroup> createSettingGroups() {
        return List.of(
                new SettingGroup("inventorymove_behavior", "Controles e Segurança", true, List.of(
                        new SettingItem.EnumSetting<ModConfig.InventoryMoveScope>(
                                "inventorymove_scope",
                                "Escopo de Telas",
                                "Define se a movimentação funciona apenas em inventários/contêineres ou também em outros menus não textuais.",
                                ModConfig.InventoryMoveScope.class,
                                ModConfig.InventoryMoveScope.CONTAINERS_ONLY,
                                scope -> Component.translatable(scope.getTranslationKey()).getString(),
                                () -> ModConfig.get().inventoryMoveScope != null ? ModConfig.get().inventoryMoveScope : ModConfig.InventoryMoveScope.CONTAINERS_ONLY,
                                scope -> ModConfig.get().inventoryMoveScope = scope
                        ),
                        new SettingItem.ToggleSetting(
                                "inventorymove_sprint",
                                "Permitir Corrida",
                                "Mantém ou ativa Sprint (Segurar ou Alternar) enquanto um contêiner estiver aberto.",
                                true,
                                () -> ModConfig.get().inventoryMoveAllowSprint,
                                v -> ModConfig.get().inventoryMoveAllowSprint = v
                        ),
                        new SettingItem.ToggleSetting(
                                "inventorymove_jump",
                                "Permitir Pulo",
                                "Permite pular usando a tecla de pulo com o inventário ou baú aberto.",
                                true,
                                () -> ModConfig.get().inventoryMoveAllowJump,
                                v -> ModConfig.get().inventoryMoveAllowJump = v
                        ),
                        new SettingItem.ToggleSetting(
                                "inventorymove_sneak",
                                "Permitir Agachar",
                                "Permite agachar em telas abertas (desativado por padrão para evitar conflito com Shift+Clique nos slots).",
                                false,
                                () -> ModConfig.get().inventoryMoveAllowSneak,
                                v -> ModConfig.get().inventoryMoveAllowSneak = v
                        ),
                        new SettingItem.ToggleSetting(
                                "inventorymove_pause_text",
                                "Pausar ao Digitar",
                                "Pausa a movimentação ao digitar em buscas do criativo, livro de receitas, bigorna ou campos do menu.",
                                true,
                                () -> ModConfig.get().inventoryMovePauseOnTextInput,
                                v -> ModConfig.get().inventoryMovePauseOnTextInput = v
                        ),
                        new SettingItem.ToggleSetting(
                                "inventorymove_show_in_hud",
                                "Exibir no HUD",
                                "Mostra o status ativo do módulo na lista compacta do HUD.",
                                true,
                                () -> ModConfig.get().inventoryMoveShowInHud,
                                v -> ModConfig.get().inventoryMoveShowInHud = v
                        )
                ))
        );
    }
}
