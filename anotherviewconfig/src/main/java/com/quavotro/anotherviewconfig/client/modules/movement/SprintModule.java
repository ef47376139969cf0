package com.quavotro.anotherviewconfig.client.modules.movement;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.structures.ClientModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleCategory;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;
import com.quavotro.anotherviewconfig.client.util.SprintHelper;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.ClientInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

public class SprintModule extends ClientModule {
    public SprintModule() {
        super("sprint", "Sprint", "Corrida automática com suporte a sprint em todas as direções (frente, trás e lados).", ModuleCategory.MOVEMENT, 0xFFF97316, true);
    }

    @Override
    public boolean isEnabled() {
        return ModConfig.get().sprintEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        ModConfig.get().sprintEnabled = enabled;
        ModConfig.save();
    }

    public boolean isOmni() {
        return ModConfig.get().sprintOmni;
    }

    @Override
    public boolean showInHud() {
        return ModConfig.get().sprintShowInHud;
    }

    public boolean hasAnyImpulse(ClientInput input) {
        if (input == null) return false;
        Vec2 moveVector = input.getMoveVector();
        if (moveVector != null && SprintHelper.hasMovement(moveVector.x, moveVector.y)) {
            return true;
        }
        Input kp = input.keyPresses;
        if (kp != null) {
            return SprintHelper.hasMovement(kp.forward(), kp.backward(), kp.left(), kp.right());
        }
        return false;
    }

    public boolean shouldSprint(LocalPlayer player) {
        if (!isEnabled() || player == null) {
            return false;
        }
        if (player.isSpectator() || player.isPassenger()) {
            return false;
        }

        // Verificar estado de agachar
        if (player.isCrouching()) {
            return false;
        }
        if (player.input != null && player.input.keyPresses != null && player.input.keyPresses.shift()) {
            return false;
        }

        // Verificar nível de fome (a menos que esteja voando ou possa voar)
        if (!player.getAbilities().flying && !player.getAbilities().mayfly && player.getFoodData().getFoodLevel() <= 6.0f) {
            return false;
        }

        // Se alguma tela estiver aberta, bloquear Sprint, a menos que InventoryMove esteja ativo E com opção de correr habilitada
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.gui.screen() != null) {
            InventoryMoveModule inventoryMove = ModuleManager.getInventoryMove();
            if (inventoryMove == null || !inventoryMove.isEnabled() || !ModConfig.get().inventoryMoveAllowSprint) {
                return false;
            }
        }

        if (isOmni()) {
            return this.hasAnyImpulse(player.input);
        }
        return player.input != null && player.input.hasForwardImpulse();
    }

    @Override
    public List<SettingGroup> createSettingGroups() {
        return List.of(
                new SettingGroup("sprint_general", "Configurações de Corrida", true, List.of(
                        new SettingItem.ToggleSetting("sprint_omni", "Todas as Direções (Omni)", "Permite correr em qualquer direção (para trás, para os lados e em diagonais) e não apenas para frente.", true, () -> ModConfig.get().sprintOmni, v -> ModConfig.get().sprintOmni = v),
                        new SettingItem.ToggleSetting("sprint_hud", "Exibir no HUD", "Mostra o status ativo do Sprint na lista de módulos do HUD.", true, () -> ModConfig.get().sprintShowInHud, v -> ModConfig.get().sprintShowInHud = v)
                ))
        );
    }
}
