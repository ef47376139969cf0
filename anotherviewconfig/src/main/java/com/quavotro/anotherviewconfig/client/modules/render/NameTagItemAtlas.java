package com.quavotro.anotherviewconfig.client.modules.render;

import com.quavotro.anotherviewconfig.client.mixin.GuiItemAtlasAccessor;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.GuiItemAtlas;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.item.TrackingItemStackRenderState;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/**
 * Atlas dos ícones das name tags que delega ao atlas nativo do Minecraft (GuiItemAtlas)
 * e o expõe como uma textura registrada no TextureManager.
 */
public final class NameTagItemAtlas {
    public static final Identifier ATLAS_TEXTURE_ID =
            Identifier.fromNamespaceAndPath("anotherviewconfig", "nametag_item_atlas");
    /**
     * 1024 / 64 gives a 16 × 16 grid, which is 256 slots, matching MAX_SLOTS.
     */
    private static final int ATLAS_TEXTURE_SIZE = 1024;
    private static final int SLOT_TEXTURE_SIZE = 64;
    private static final int MAX_SLOTS = 256;

    /**
     * Filled by queue() and emptied by every prepareFrame() exit that has items, including early
     * bail-outs. It is static and unsynchronized, so both calls must run on one thread.
     */
    private static final List<NameTagRenderData.ExtractedItem> PENDING_ITEMS = new ArrayList<>();

    private static @Nullable GuiItemAtlas atlas;
    private static @Nullable FeatureRenderDispatcher boundDispatcher;
    private static @Nullable AtlasTextureBridge textureBridge;

    private NameTagItemAtlas() {
    }

    /**
     * Enfileira um item para o processamento unificado do atlas nativo durante o ciclo de render do frame.
     */
    public static void queue(NameTagRenderData.ExtractedItem item) {
        if (item != null && !item.isEmpty()) {
            PENDING_ITEMS.add(item);
        }
    }

    /**
     * Prepara os itens pendentes no GuiItemAtlas e associa a cada um o seu slot no atlas.
     */
    public static void prepareFrame(@Nullable Minecraft mc) {
        // Drop pending items when nothing can render them, so they do not pile up across frames.
        if (mc == null || mc.gameRenderer == null || mc.getTextureManager() == null) {
            PENDING_ITEMS.clear();
            return;
        }

        if (PENDING_ITEMS.isEmpty()) {
            // Encerra o frame do atlas mesmo sem itens pendentes
            if (atlas != null) {
                atlas.endFrame();
            }
            return;
        }

        FeatureRenderDispatcher dispatcher = mc.gameRenderer.featureRenderDispatcher();
        if (dispatcher == null) {
            PENDING_ITEMS.clear();
            return;
        }

        ensureAtlas(mc, dispatcher);
        if (atlas == null) {
            PENDING_ITEMS.clear();
            return;
        }

        // Encerra o frame anterior do atlas antes de preparar os slots deste frame
        atlas.endFrame();

        // Coletamos as identidades únicas para manter a contagem limitada a 256 slots por frame
        Set<Object> uniqueIdentities = new LinkedHashSet<>();
        for (NameTagRenderData.ExtractedItem entry : PENDING_ITEMS) {
            TrackingItemStackRenderState state = entry.renderState();
            if (state == null) continue;
            Object identity = state.getModelIdentity();
            // After 256 distinct identities, new ones are skipped while already collected ones
            // still pass. LinkedHashSet keeps first-seen order, so the earliest queued items win
            // the slots.
            if (identity != null && (uniqueIdentities.size() < MAX_SLOTS || uniqueIdentities.contains(identity))) {
                uniqueIdentities.add(identity);
            }
        }

        if (!uniqueIdentities.isEmpty()) {
            atlas.tryPrepareFor(uniqueIdentities);
        }

        for (NameTagRenderData.ExtractedItem entry : PENDING_ITEMS) {
            TrackingItemStackRenderState state = entry.renderState();
            if (state == null) continue;

            // Called for every entry, including those whose identity was skipped above.
            GuiItemAtlas.SlotView view = atlas.getOrUpdate(state);
            entry.setSlotView(view);
        }

        PENDING_ITEMS.clear();
    }

    private static void ensureAtlas(Minecraft mc, FeatureRenderDispatcher dispatcher) {
        // The atlas is reused while the dispatcher stays the same. A different dispatcher closes
        // it and builds a new one.
        if (atlas != null && boundDispatcher == dispatcher) {
             // Registra a ponte de novo se o TextureManager não a tiver mais sob o ID do atlas
             if (textureBridge == null || mc.getTextureManager().getTexture(ATLAS_TEXTURE_ID) != textureBridge) {
                  textureBridge = new AtlasTextureBridge(atlas);
                  mc.getTextureManager().register(ATLAS_TEXTURE_ID, textureBridge);
             }
             return;
        }

        if (atlas != null) {
            try {
                // Errors on close are ignored so a new atlas is still created.
                atlas.close();
            } catch (Exception ignored) {
            }
            atlas = null;
        }

        atlas = new GuiItemAtlas(dispatcher, ATLAS_TEXTURE_SIZE, SLOT_TEXTURE_SIZE);
        boundDispatcher = dispatcher;
        textureBridge = new AtlasTextureBridge(atlas);
        mc.getTextureManager().register(ATLAS_TEXTURE_ID, textureBridge);
    }

    /**
     * Textura que expõe a view do GuiItemAtlas subjacente para uso pelo TextureManager.
     */
    private static final class AtlasTextureBridge extends AbstractTexture {
        private final GuiItemAtlas backingAtlas;

        private AtlasTextureBridge(GuiItemAtlas backingAtlas) {
            this.backingAtlas = backingAtlas;
            // Nearest filtering with clamped edges keeps one slot's pixels from blending with a
            // neighbouring slot.
            this.sampler = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST);
        }

        public GpuTexture getTexture() {
            return getTextureView().texture();
        }

        public GpuTextureView getTextureView() {
            return ((GuiItemAtlasAccessor) backingAtlas).anotherviewconfig$getTextureView();
        }

        public GpuSampler getSampler() {
            return sampler;
        }

        public void close() {
            // O atlas subjacente é fechado em ensureAtlas, não pela ponte
        }
    }
}
