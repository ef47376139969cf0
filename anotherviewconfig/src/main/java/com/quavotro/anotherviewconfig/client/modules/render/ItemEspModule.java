/*
 * Draws a marker around each dropped item within a set distance of the player so that it shows
 * through walls, using one of two modes stored in the config. In box mode, onRenderFrame walks the
 * level's renderable entities once per frame. For each live, non-empty item in range it measures
 * the item's ground model, widens the bounds to cover the stacked copies a cluster renders,
 * follows the item's bob and spin, and submits an eight-corner gizmo drawn on top of everything.
 * In shader mode this class draws nothing; the outline hooks ask, entity by entity, whether to
 * force visibility and highlight, and which colour to use, through the same eligibility and range
 * test. Enabled state, HUD visibility and every setting live in the shared ModConfig instance,
 * which the setting groups read and write directly.
 */
package com.quavotro.anotherviewconfig.client.modules.render;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.structures.ClientModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleCategory;
import com.quavotro.anotherviewconfig.client.util.ItemEspHelper;

import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.state.ItemClusterRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.gizmos.Gizmo;
import net.minecraft.gizmos.GizmoPrimitives;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * ItemESP — Revelar itens através das paredes:
 *  • Box  — marcação 3D ajustada ao modelo real/empilhado do item, submetida com Gizmos + setAlwaysOnTop().
 *  • Shader — contorno da silhueta do próprio item usando o Entity Outline Shader.
 *
 * A renderização da Box é realizada em onRenderFrame() via Gizmos.addGizmo com setAlwaysOnTop().
 */
public class ItemEspModule extends ClientModule {
    /**
     * Largest offset per axis for each extra copy in a cluster: nextFloat in [0, 1) maps to
     * [-0.15, 0.15). Flat items use half of it, and only on X and Y.
     */
    private static final float CLUSTER_OFFSET_RADIUS = 0.15F;
    /**
     * Models no deeper than 1/16 block along Z count as flat and are stacked along Z.
     * onRenderFrame also adds this value as extra lift above the model's bottom.
     */
    private static final float FLAT_ITEM_DEPTH_THRESHOLD = 0.0625F;

    /** Scratch state reutilizado para sondar os limites reais do modelo de cada item por entidade por frame. */
    private final ItemStackRenderState reusableItemState = new ItemStackRenderState();
    /**
     * Reseeded from each stack's cluster seed before use, so a stack gets the same offset sequence
     * every frame and its box does not jitter.
     */
    private final RandomSource itemRandom = RandomSource.create();

    /**
     * Enabled state is not kept in this object: isEnabled and setEnabled go straight to ModConfig,
     * so a change made in the settings shows up on the next frame.
     */
    public ItemEspModule() {
        super("itemesp", "ItemESP",
                "Renderiza itens dropados através das paredes com limite de blocos e modo Box ou Shader.",
                ModuleCategory.RENDER, 0xFFF472B6, true);
    }

    @Override
    public boolean isEnabled() {
        return ModConfig.get().itemEspEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        ModConfig.get().itemEspEnabled = enabled;
    }

    @Override
    public boolean showInHud() {
        return ModConfig.get().itemEspShowInHud;
    }

    /**
     * Submete a cada frame a Box 3D de cada item dentro do alcance configurado.
     */
    public void onRenderFrame(Minecraft mc, DeltaTracker deltaTracker) {
        // Returns quietly until a level exists and the module is on; without a deltaTracker there
        // is no partial tick to interpolate with.
        if (!isEnabled() || mc == null || mc.level == null || deltaTracker == null) {
            return;
        }

        ModConfig cfg = ModConfig.get();
        // Shader mode is served by the outline hooks below instead. A null mode counts as BOX,
        // through resolveMode.
        if (resolveMode(cfg) != ModConfig.ItemEspMode.BOX) {
            return;
        }

        Vec3 origin = resolveOrigin(mc);
        if (origin == null) {
            return;
        }

        // Resolved once per frame and shared by every box. The stroke uses the opaque form of the
        // colour, and the fill uses the helper's fill form of the same RGB.
        final double maxRange = ItemEspHelper.clampRange(cfg.itemEspRange);
        final int rgb = resolveColorRgb(cfg);
        final int strokeArgb = ItemEspHelper.toOpaqueArgb(rgb);
        final float lineWidth = (float) ItemEspHelper.clampLineWidth(cfg.itemEspLineWidth);

        final GizmoStyle style = cfg.itemEspBoxFill
                ? GizmoStyle.strokeAndFill(strokeArgb, lineWidth, ItemEspHelper.toFillArgb(rgb))
                : GizmoStyle.stroke(strokeArgb, lineWidth);

        final TickRateManager tickRate = mc.level.tickRateManager();
        // Both partial ticks are read once. The loop uses the one computed with false for entities
        // the tick-rate manager reports frozen, and the one computed with true otherwise.
        final float livePartialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        final float frozenPartialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        final ItemModelResolver itemModelResolver = mc.getItemModelResolver();

        for (Entity entity : mc.level.entitiesForRendering()) {
            // isEligibleItem drops dead or removed entities and empty stacks, so later steps
            // always have a real stack to measure.
            if (!(entity instanceof ItemEntity item) || !isEligibleItem(item)) {
                continue;
            }

            float partialTick = tickRate.isEntityFrozen(item) ? frozenPartialTick : livePartialTick;

            // On an item's first tick the raw position is used and nothing is interpolated.
            // Afterwards the position is interpolated from last tick to this one; for example,
            // partialTick 0.25 with xOld 10 and x 11 gives 10.25.
            Vec3 pos = item.tickCount == 0
                    ? item.position()
                    : new Vec3(
                            Mth.lerp(partialTick, item.xOld, item.getX()),
                            Mth.lerp(partialTick, item.yOld, item.getY()),
                            Mth.lerp(partialTick, item.zOld, item.getZ()));

            // The range test uses the interpolated position. The shader path tests the entity's
            // current position instead.
            if (!ItemEspHelper.isWithinRange(origin.x, origin.y, origin.z, pos.x, pos.y, pos.z, maxRange)) {
                continue;
            }

            // Computa as dimensões locais exatas da Box do item flutuante
            AABB baseModelBox = resolveModelBox(itemModelResolver, item);
            // Local bounds cover every rendered copy of the stack, not only the single model.
            ItemEspHelper.BoxBounds localBounds = computeClusterLocalBounds(item.getItem(), baseModelBox);

            // Fractional age drives both the bob and the spin, so the box moves smoothly between
            // ticks.
            float ageInTicks = item.tickCount + partialTick;
            // Alinhamento com a animação real de flutuação/giro do item
            float hoverYOffset = -(float) baseModelBox.minY + FLAT_ITEM_DEPTH_THRESHOLD;
            // The sine is scaled by 0.1 and shifted by 0.1, so the bob stays between 0 and 0.2
            // blocks.
            float bobYOffset = Mth.sin(ageInTicks / 10.0F + item.bobOffs) * 0.1F + 0.1F;
            // Spin angle from the item's age and bob offset, passed as the rotation for
            // computeOrientedBoxCorners.
            float spin = ItemEntity.getSpin(ageInTicks, item.bobOffs);

            ItemEspHelper.Vec3d[] worldCorners = ItemEspHelper.computeOrientedBoxCorners(
                    pos.x, pos.y + bobYOffset + hoverYOffset, pos.z, localBounds, spin
            );

            // Submete a Box rotacionada e transformada diretamente pelo Gizmos Manager do Minecraft
            // setAlwaysOnTop() faz a Box ser desenhada através das paredes.
            Gizmos.addGizmo(new OrientedBoxGizmo(toMcCorners(worldCorners), style)).setAlwaysOnTop();
        }
    }

    /**
     * Fills the shared scratch state with the stack's GROUND-context model and returns its
     * bounding box. It falls back to a 0.25-block cube centred on the origin when there is no
     * resolver, the state is empty, or the box fails hasValidModelExtents.
     */
    private AABB resolveModelBox(@Nullable ItemModelResolver resolver, ItemEntity item) {
        if (resolver != null) {
            resolver.updateForNonLiving(reusableItemState, item.getItem(), ItemDisplayContext.GROUND, item);
            if (!reusableItemState.isEmpty()) {
                AABB box = reusableItemState.getModelBoundingBox();
                if (hasValidModelExtents(box)) {
                    return box;
                }
            }
        }
        // Fallback de um cubo de item caso o modelo falhe
        return new AABB(-0.125, -0.125, -0.125, 0.125, 0.125, 0.125);
    }

    /**
     * Returns the union of the boxes of all copies the cluster renders, each inflated by 0.004
     * through the helper. When the stack renders as one copy, the model box is inflated and
     * returned as it is.
     */
    private ItemEspHelper.BoxBounds computeClusterLocalBounds(ItemStack stack, AABB modelBox) {
        int renderedCount = ItemClusterRenderState.getRenderedAmount(stack.getCount());

        if (renderedCount <= 1) {
            return ItemEspHelper.inflateOrFallbackLocalBounds(
                    modelBox.minX,
                    modelBox.minY,
                    modelBox.minZ,
                    modelBox.maxX,
                    modelBox.maxY,
                    modelBox.maxZ,
                    0.004);
        }

        // Same stack, same seed, same offsets on every frame; reseeding here also clears whatever
        // the previous item left in the shared random source.
        itemRandom.setSeed(ItemClusterRenderState.getSeedForItemStack(stack));
        float zSize = (float) modelBox.getZsize();

        // A model deeper than 1/16 on Z gets scattered in 3D, and a thinner one is stacked along
        // Z.
        if (zSize > FLAT_ITEM_DEPTH_THRESHOLD) {
            // Cluster 3D de itens com profundidade (ex.: blocos)
            double minX = modelBox.minX;
            double minY = modelBox.minY;
            double minZ = modelBox.minZ;
            double maxX = modelBox.maxX;
            double maxY = modelBox.maxY;
            double maxZ = modelBox.maxZ;
            // Starts at 1 because copy 0 is the unshifted model box that seeds the bounds. Each
            // further copy moves it by dx, dy and dz and can only grow the bounds.
            for (int i = 1; i < renderedCount; i++) {
                float dx = (itemRandom.nextFloat() * 2.0F - 1.0F) * CLUSTER_OFFSET_RADIUS;
                float dy = (itemRandom.nextFloat() * 2.0F - 1.0F) * CLUSTER_OFFSET_RADIUS;
                float dz = (itemRandom.nextFloat() * 2.0F - 1.0F) * CLUSTER_OFFSET_RADIUS;
                minX = Math.min(minX, modelBox.minX + dx);
                minY = Math.min(minY, modelBox.minY + dy);
                minZ = Math.min(minZ, modelBox.minZ + dz);
                maxX = Math.max(maxX, modelBox.maxX + dx);
                maxY = Math.max(maxY, modelBox.maxY + dy);
                maxZ = Math.max(maxZ, modelBox.maxZ + dz);
            }
            return ItemEspHelper.inflateOrFallbackLocalBounds(minX, minY, minZ, maxX, maxY, maxZ, 0.004);
        } else {
            // Pilha alinhada no eixo Z para itens planos
            float stepZ = zSize * 1.5F;
            double baseZ = -stepZ * (renderedCount - 1) / 2.0;
            double minX = modelBox.minX;
            double minY = modelBox.minY;
            double minZ = modelBox.minZ + baseZ;
            double maxX = modelBox.maxX;
            double maxY = modelBox.maxY;
            double maxZ = modelBox.maxZ + baseZ;
            // Copy 0 already sits at baseZ, so copy i sits at baseZ + i*stepZ. X and Y jitter is
            // limited to ±0.075.
            for (int i = 1; i < renderedCount; i++) {
                double zOffset = baseZ + i * stepZ;
                float dx = (itemRandom.nextFloat() * 2.0F - 1.0F) * CLUSTER_OFFSET_RADIUS * 0.5F;
                float dy = (itemRandom.nextFloat() * 2.0F - 1.0F) * CLUSTER_OFFSET_RADIUS * 0.5F;
                minX = Math.min(minX, modelBox.minX + dx);
                minY = Math.min(minY, modelBox.minY + dy);
                minZ = Math.min(minZ, modelBox.minZ + zOffset);
                maxX = Math.max(maxX, modelBox.maxX + dx);
                maxY = Math.max(maxY, modelBox.maxY + dy);
                maxZ = Math.max(maxZ, modelBox.maxZ + zOffset);
            }
            return ItemEspHelper.inflateOrFallbackLocalBounds(minX, minY, minZ, maxX, maxY, maxZ, 0.004);
        }
    }

    /**
     * Rejects NaN boxes and boxes under 1e-5 on every axis. A box thin in two axes but extended in
     * the third still passes.
     */
    private static boolean hasValidModelExtents(AABB box) {
        return !box.hasNaN() && (box.getXsize() > 1e-05
                || box.getYsize() > 1e-05
                || box.getZsize() > 1e-05);
    }

    /**
     * Expects at least eight corners, in the order that OrientedBoxGizmo.emit indexes them.
     */
    private static Vec3[] toMcCorners(ItemEspHelper.Vec3d[] pts) {
        Vec3[] out = new Vec3[8];
        for (int i = 0; i < 8; i++) {
            out[i] = new Vec3(pts[i].x(), pts[i].y(), pts[i].z());
        }
        return out;
    }

    /**
     * Primitiva Gizmo 3D para renderizar uma Caixa Hexaédrica (Oriented Bounding Box)
     * utilizando Quads (preenchimento) e Linhas (contorno) conectadas aos 8 cantos.
     */
    private record OrientedBoxGizmo(Vec3[] corners, GizmoStyle style) implements Gizmo {
        /**
         * Draws the fill quads first and the edges second. The alpha passed in scales each colour
         * through the style.
         */
        public void emit(GizmoPrimitives primitives, float alpha) {
            // Cantos formatados para Quads conexos nas faces da caixa (eixos locais):
            // 0(-X,-Y,-Z), 1(+X,-Y,-Z), 2(-X,+Y,-Z), 3(+X,+Y,-Z),
            // 4(-X,-Y,+Z), 5(+X,-Y,+Z), 6(-X,+Y,+Z), 7(+X,+Y,+Z)
            Vec3 c0 = corners[0], c1 = corners[1], c2 = corners[2], c3 = corners[3];
            Vec3 c4 = corners[4], c5 = corners[5], c6 = corners[6], c7 = corners[7];

            if (style.hasFill()) {
                int fillColor = style.multipliedFill(alpha);
                // Desenha as 6 faces do cubo direto pelos vértices transformados
                primitives.addQuad(c1, c3, c7, c5, fillColor); // Face +X
                primitives.addQuad(c0, c4, c6, c2, fillColor); // Face -X
                primitives.addQuad(c0, c2, c3, c1, fillColor); // Face -Z
                primitives.addQuad(c4, c5, c7, c6, fillColor); // Face +Z
                primitives.addQuad(c2, c6, c7, c3, fillColor); // Face Topo (+Y)
                primitives.addQuad(c0, c1, c5, c4, fillColor); // Face Baixo (-Y)
            }

            if (style.hasStroke()) {
                int strokeColor = style.multipliedStroke(alpha);
                float width = style.strokeWidth();

                // 12 Arestas diretas do Hexaedro 3D sem uso de matrizes intermediárias
                primitives.addLine(c0, c1, strokeColor, width);
                primitives.addLine(c1, c5, strokeColor, width);
                primitives.addLine(c5, c4, strokeColor, width);
                primitives.addLine(c4, c0, strokeColor, width);

                primitives.addLine(c2, c3, strokeColor, width);
                primitives.addLine(c3, c7, strokeColor, width);
                primitives.addLine(c7, c6, strokeColor, width);
                primitives.addLine(c6, c2, strokeColor, width);

                primitives.addLine(c0, c2, strokeColor, width);
                primitives.addLine(c1, c3, strokeColor, width);
                primitives.addLine(c5, c7, strokeColor, width);
                primitives.addLine(c4, c6, strokeColor, width);
            }
        }
    }

    /**
     * Shares its answer with shouldHighlightShader: both are true exactly when isShaderEligible
     * is.
     */
    public boolean shouldForceShaderVisibility(@Nullable Minecraft mc, @Nullable Entity entity) {
        return isShaderEligible(mc, entity);
    }

    public boolean shouldHighlightShader(@Nullable Minecraft mc, @Nullable Entity entity) {
        return isShaderEligible(mc, entity);
    }

    /**
     * Returns 0 for entities the shader mode does not cover; otherwise returns the configured
     * colour, fully opaque.
     */
    public int getCustomShaderOutlineColor(@Nullable Minecraft mc, @Nullable Entity entity) {
        if (!isShaderEligible(mc, entity)) {
            return 0;
        }
        return ItemEspHelper.toOpaqueArgb(resolveColorRgb(ModConfig.get()));
    }

    /**
     * True only in SHADER mode with the module on. A null mode resolves to BOX and so gives false.
     */
    private boolean isShaderEligible(@Nullable Minecraft mc, @Nullable Entity entity) {
        if (!isEnabled() || resolveMode(ModConfig.get()) != ModConfig.ItemEspMode.SHADER) {
            return false;
        }
        return isItemWithinConfiguredRange(mc, entity);
    }

    /**
     * Checks the entity's current position, not an interpolated one. A null Minecraft, any
     * non-item entity or a missing origin gives false.
     */
    private static boolean isItemWithinConfiguredRange(@Nullable Minecraft mc, @Nullable Entity entity) {
        if (!(entity instanceof ItemEntity item) || !isEligibleItem(item)) {
            return false;
        }
        Vec3 origin = resolveOrigin(mc);
        if (origin == null) {
            return false;
        }
        double maxRange = ItemEspHelper.clampRange(ModConfig.get().itemEspRange);
        return ItemEspHelper.isWithinRange(
                origin.x, origin.y, origin.z,
                item.getX(), item.getY(), item.getZ(),
                maxRange);
    }

    private static boolean isEligibleItem(@Nullable ItemEntity item) {
        return item != null && item.isAlive() && !item.isRemoved() && !item.getItem().isEmpty();
    }

    /**
     * Prefers the player's position and falls back to the main camera. It returns null when
     * neither is available, and callers then skip all work.
     */
    private static @Nullable Vec3 resolveOrigin(@Nullable Minecraft mc) {
        if (mc == null) {
            return null;
        }
        if (mc.player != null) {
            return mc.player.position();
        }
        if (mc.gameRenderer != null && mc.gameRenderer.mainCamera() != null) {
            return mc.gameRenderer.mainCamera().position();
        }
        return null;
    }

    /**
     * Retorna o modo de ESP do item configurado ou o padrão BOX caso o valor esteja nulo.
     */
    private static ModConfig.ItemEspMode resolveMode(ModConfig cfg) {
        return cfg.itemEspMode != null ? cfg.itemEspMode : ModConfig.ItemEspMode.BOX;
    }

    /**
     * The default RGB equals the accent colour passed to the constructor.
     */
    private static int resolveColorRgb(ModConfig cfg) {
        return cfg.itemEspColor != null ? cfg.itemEspColor.getRgb() : 0xF472B6;
    }

    /**
     * Builds one group with six settings, each with its own getter and setter on ModConfig. Range
     * and line width are clamped by ItemEspHelper when written, and the mode and colour getters
     * repeat the null-to-default fallbacks used by resolveMode and resolveColorRgb.
     */
    @Override
    public List<SettingGroup> createSettingGroups() {
        return List.of(
                new SettingGroup("itemesp_visual", "Visual e Alcance", true,
                        List.of(
                                new SettingItem.EnumSetting<ModConfig.ItemEspMode>(
                                        "itemesp_mode", "Modo de Renderização",
                                        "Box desenha uma marcação 3D através das paredes; Shader destaca a silhueta do próprio item.",
                                        ModConfig.ItemEspMode.class, ModConfig.ItemEspMode.BOX,
                                        mode -> Component.translatable(mode.getTranslationKey()).getString(),
                                        () -> ModConfig.get().itemEspMode != null
                                                ? ModConfig.get().itemEspMode : ModConfig.ItemEspMode.BOX,
                                        mode -> ModConfig.get().itemEspMode = mode),
                                new SettingItem.SliderSetting("itemesp_range", "Limite de Blocos",
                                        "Distância máxima em blocos para detectar e renderizar itens (1 até Infinito).",
                                        1.0, 513.0, 1.0, 0, " bl",
                                        48.0,
                                        () -> ItemEspHelper.clampRange(ModConfig.get().itemEspRange),
                                        v -> ModConfig.get().itemEspRange = ItemEspHelper.clampRange(v),
                                        true,
                                        ItemEspHelper::formatInfiniteRangeOrNull,
                                        ItemEspHelper::parseRangeInput),
                                new SettingItem.EnumSetting<ModConfig.ItemEspColor>(
                                        "itemesp_color", "Cor do Destaque",
                                        "Define a cor da marcação Box ou do contorno Shader aplicado aos itens.",
                                        ModConfig.ItemEspColor.class, ModConfig.ItemEspColor.MAGENTA,
                                        color -> Component.translatable(color.getTranslationKey()).getString(),
                                        () -> ModConfig.get().itemEspColor != null
                                                ? ModConfig.get().itemEspColor : ModConfig.ItemEspColor.MAGENTA,
                                        color -> ModConfig.get().itemEspColor = color),
                                new SettingItem.ToggleSetting("itemesp_box_fill", "Preenchimento da Box",
                                        "Adiciona preenchimento translúcido suave dentro da caixa quando o modo Box estiver ativo.",
                                        true,
                                        () -> ModConfig.get().itemEspBoxFill,
                                        v -> ModConfig.get().itemEspBoxFill = v),
                                new SettingItem.SliderSetting("itemesp_line_width", "Espessura da Linha",
                                        "Ajusta a espessura da borda na marcação 3D do modo Box.",
                                        1.0, 5.0, 0.5, 1, " px",
                                        2.0,
                                        () -> ModConfig.get().itemEspLineWidth,
                                        v -> ModConfig.get().itemEspLineWidth = ItemEspHelper.clampLineWidth(v),
                                        true),
                                new SettingItem.ToggleSetting("itemesp_show_in_hud", "Exibir no HUD",
                                        "Mostra o status ativo do módulo na lista compacta do HUD.",
                                        true,
                                        () -> ModConfig.get().itemEspShowInHud,
                                        v -> ModConfig.get().itemEspShowInHud = v)))
        );
    }
}
