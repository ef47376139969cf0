package com.quavotro.anotherviewconfig.client.modules.render;

import com.quavotro.anotherviewconfig.client.config.ConfigSnapshot;
import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.ModKeybind;
import com.quavotro.anotherviewconfig.client.gui.ModKeybindManager;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.gui.screen.XRayBlockSelectorScreen;
import com.quavotro.anotherviewconfig.client.structures.ClientModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleCategory;
import com.quavotro.anotherviewconfig.client.util.ActionbarNotificationOverlay;
import com.quavotro.anotherviewconfig.client.util.XRayHelper;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jspecify.annotations.Nullable;

/**
 * X-Ray com gerenciamento visual, seleção de blocos, presets e catálogo 3D interativo.
 */
public class XRayModule extends ClientModule {

    public static final int ACCENT_COLOR = 0xFF38BDF8;

    private final ModKeybind addAimedKey;
    private final Set<String> targetBlockIds = new LinkedHashSet<String>();
    private final Set<Block> targetBlocks = Collections.newSetFromMap(new IdentityHashMap<Block, Boolean>());

    private boolean addAimedKeyWasHeld = false;
    private @Nullable String lastAimedBlockDebug = null;

    public XRayModule() {
        super(
                "xray",
                "X-Ray",
                "Visão de raio-X destacando minérios e blocos escolhidos através do terreno.",
                ModuleCategory.VISUAL,
                ACCENT_COLOR,
                true
        );
        this.addAimedKey = ModKeybindManager.register("xray_add_aimed", ConfigSnapshot.UNKNOWN_KEY_NAME);
        syncTargetsFromConfig();
    }

    @Override
    public boolean isEnabled() {
        return ModConfig.get().xrayEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        boolean prev = ModConfig.get().xrayEnabled;
        ModConfig.get().xrayEnabled = enabled;
        if (prev != enabled) {
            reloadChunks();
        }
    }

    @Override
    public boolean showInHud() {
        return ModConfig.get().xrayShowInHud;
    }

    public boolean isFullbrightEnabled() {
        return ModConfig.get().xrayFullbright;
    }

    public boolean isDebugAimEnabled() {
        return ModConfig.get().xrayDebugAim;
    }

    public ModKeybind getAddAimedKey() {
        return addAimedKey;
    }

    public @Nullable String getLastAimedBlockDebug() {
        return lastAimedBlockDebug;
    }

    public Set<String> getTargetBlockIds() {
        return Collections.unmodifiableSet(targetBlockIds);
    }

    public int getTargetBlockCount() {
        return targetBlockIds.size();
    }

    public boolean isTargetBlock(Block block) {
        if (block == null) {
            return false;
        }
        return targetBlocks.contains(block);
    }

    public boolean isTargetBlockState(BlockState state) {
        if (state == null) {
            return false;
        }
        return isTargetBlock(state.getBlock());
    }

    public boolean isTargetFluid(FluidState fluid) {
        if (fluid == null) {
            return false;
        }
        BlockState bs = fluid.createLegacyBlock();
        return bs != null && isTargetBlock(bs.getBlock());
    }

    public boolean toggleBlock(String rawId) {
        String id = XRayHelper.normalizeBlockId(rawId);
        if (id.isEmpty()) {
            return false;
        }
        boolean added = XRayHelper.toggleBlock(targetBlockIds, id);
        
        // Salva no CSV ModConfig
        ModConfig.get().xrayTargetBlocks = XRayHelper.serializeBlockSet(targetBlockIds);
        ModConfig.save();
        
        rebuildBlockCache();

        if (isEnabled()) {
            reloadChunks();
        }
        return added;
    }

    public void setTargetBlocks(Iterable<String> blockIds) {
        targetBlockIds.clear();
        if (blockIds != null) {
            for (String id : blockIds) {
                String norm = XRayHelper.normalizeBlockId(id);
                if (!norm.isEmpty()) {
                    targetBlockIds.add(norm);
                }
            }
        }
        // Salva no CSV ModConfig
        ModConfig.get().xrayTargetBlocks = XRayHelper.serializeBlockSet(targetBlockIds);
        ModConfig.save();

        rebuildBlockCache();
        if (isEnabled()) {
            reloadChunks();
        }
    }

    public void restoreDefaultPreset() {
        setTargetBlocks(XRayHelper.parseBlockSet(XRayHelper.DEFAULT_BLOCKS_CSV));
    }

    public void clearAllBlocks() {
        setTargetBlocks(Collections.<String>emptyList());
    }

    public void syncTargetsFromConfig() {
        targetBlockIds.clear();
        targetBlockIds.addAll(XRayHelper.parseBlockSet(ModConfig.get().xrayTargetBlocks));
        rebuildBlockCache();
    }

    private void rebuildBlockCache() {
        targetBlocks.clear();
        for (String idStr : targetBlockIds) {
            try {
                Identifier id = Identifier.tryParse(idStr);
                if (id != null) {
                    BuiltInRegistries.BLOCK.getOptional(id).ifPresent(targetBlocks::add);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public void reloadChunks() {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) {
            return;
        }
        mc.execute(() -> {
            if (mc.levelExtractor != null) {
                mc.levelExtractor.allChanged();
            }
        });
    }

    @Override
    public void onClientTick(Minecraft client) {
        super.onClientTick(client);
        if (client.level == null || client.player == null) {
            lastAimedBlockDebug = null;
            addAimedKeyWasHeld = false;
            return;
        }

        if (targetBlocks.isEmpty() && !targetBlockIds.isEmpty()) {
            rebuildBlockCache();
        }

        // Conta como pressionado tanto o clique consumido quanto a borda de tecla segurada
        boolean addAimedPressed = false;
        while (addAimedKey.consumeClick()) {
            addAimedPressed = true;
        }
        boolean heldNow = addAimedKey.isPhysicallyHeld(client);
        if (heldNow && !addAimedKeyWasHeld) {
            addAimedPressed = true;
        }
        addAimedKeyWasHeld = heldNow;

        HitResult hit = client.hitResult;
        if (hit instanceof BlockHitResult && hit.getType() == HitResult.Type.BLOCK) {
            BlockHitResult bhr = (BlockHitResult) hit;
            BlockPos pos = bhr.getBlockPos();
            BlockState state = client.level.getBlockState(pos);
            Identifier blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock());
            String blockIdStr = blockId.toString();
            String blockName = state.getBlock().getName().getString();
            boolean inList = isTargetBlock(state.getBlock());

            if (ModConfig.get().xrayDebugAim) {
                lastAimedBlockDebug = XRayHelper.formatDebugAimText(blockIdStr, blockName, inList);
            } else {
                lastAimedBlockDebug = null;
            }

            if (addAimedPressed) {
                boolean added = toggleBlock(blockIdStr);
                ActionbarNotificationOverlay.notifyMessage(
                        "xray_aim_toggle",
                        added ? "X-Ray: Adicionado" : "X-Ray: Removido",
                        blockName + " (" + blockIdStr + ")",
                        ACCENT_COLOR,
                        added
                );
            }
        } else {
            lastAimedBlockDebug = null;
        }
    }

    @Override
    public List<SettingGroup> createSettingGroups() {
        return List.of(
                new SettingGroup("xray_visual_catalog", "Catálogo & Seleção de Blocos", true, List.of(
                        new SettingItem.ActionSetting(
                                "xray_open_selector",
                                "Abrir Seletor Visual de Blocos",
                                "Abre a interface com ícones reais 3D dos blocos, busca por nome e seleção rápida.",
                                "Abrir Catálogo",
                                "Abrir Catálogo",
                                false,
                                () -> {
                                    ModConfig.save();
                                    Minecraft mc = Minecraft.getInstance();
                                    mc.gui.setScreen(new XRayBlockSelectorScreen(mc.gui.screen()));
                                }
                        )
                )),
                new SettingGroup("xray_general", "Controles Gerais", true, List.of(
                        new SettingItem.ToggleSetting(
                                "xray_fullbright",
                                "Brilho Máximo (Fullbright)",
                                "Ilumina 100% dos minérios com luz total mesmo no fundo de cavernas escuras.",
                                true,
                                () -> ModConfig.get().xrayFullbright,
                                val -> {
                                    ModConfig.get().xrayFullbright = val;
                                    if (isEnabled()) {
                                        reloadChunks();
                                    }
                                }
                        ),
                        new SettingItem.ToggleSetting(
                                "xray_debug_aim",
                                "Debug ao Mirar Bloco",
                                "Ao mirar com a mira em qualquer bloco, identifica o ID técnico e status no X-Ray.",
                                true,
                                () -> ModConfig.get().xrayDebugAim,
                                val -> ModConfig.get().xrayDebugAim = val
                        ),
                        new SettingItem.ToggleSetting(
                                "xray_hud",
                                "Mostrar no HUD",
                                "Exibe o status do X-Ray e quantidade de blocos ativos na lista do HUD.",
                                true,
                                () -> ModConfig.get().xrayShowInHud,
                                val -> ModConfig.get().xrayShowInHud = val
                        ),
                        new SettingItem.KeybindSetting(
                                "xray_add_aimed_key",
                                "Atalho Bloco Mirado",
                                "Tecla rápida para adicionar/remover o bloco que você está olhando sem abrir menus.",
                                addAimedKey
                        )
                )),
                new SettingGroup("xray_presets", "Ações Rápidas & Presets", true, List.of(
                        new SettingItem.ActionSetting(
                                "xray_restore_defaults",
                                "Restaurar Minérios Padrão",
                                "Restaura a seleção padrão de minérios (Diamante, Ouro, Ferro, Debris, Esmeralda, Baús).",
                                "Restaurar Minérios",
                                "Restaurar Minérios",
                                false,
                                () -> {
                                    restoreDefaultPreset();
                                    ActionbarNotificationOverlay.notifyMessage(
                                            "xray_preset",
                                            "X-Ray Padrão",
                                            "Minérios restaurados com sucesso!",
                                            ACCENT_COLOR,
                                            true
                                    );
                                }
                        ),
                        new SettingItem.ActionSetting(
                                "xray_clear_all",
                                "Limpar Lista de Blocos",
                                "Remove todos os blocos ativos da lista do X-Ray.",
                                "Limpar Tudo",
                                "Confirmar Limpeza?",
                                true,
                                () -> {
                                    clearAllBlocks();
                                    ActionbarNotificationOverlay.notifyMessage(
                                            "xray_preset",
                                            "X-Ray Limpo",
                                            "Todos os blocos foram desmarcados.",
                                            ACCENT_COLOR,
                                            false
                                    );
                                }
                        ),
                        new SettingItem.ActionSetting(
                                "xray_reload_chunks_now",
                                "Recarregar Chunks Agora",
                                "Força a reconstrução imediata de todos os blocos do mundo na tela.",
                                "Recarregar Chunks",
                                "Recarregar Chunks",
                                false,
                                this::reloadChunks
                        )
                ))
        );
    }
}
