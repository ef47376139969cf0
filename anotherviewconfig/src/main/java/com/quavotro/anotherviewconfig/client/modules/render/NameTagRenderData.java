/*
 * Holds everything needed to draw one name tag: its text, distance, scales and two lists of item
 * entries. Each ExtractedItem is made by emptyPlaceholder or of, and it stays fixed except for its
 * atlas slot. NameTagItemAtlas.queue accepts only non-empty entries, and prepareFrame later fills
 * in each entry's slot through setSlotView.
 */
package com.quavotro.anotherviewconfig.client.modules.render;

import java.util.List;

import net.minecraft.client.gui.render.GuiItemAtlas;
import net.minecraft.client.renderer.item.TrackingItemStackRenderState;

import org.jspecify.annotations.Nullable;

/**
 * Data needed to draw one name tag: text, distance, scales and the armor and held items.
 */
public record NameTagRenderData(
        String tagText,
        double distance,
        double distSq,
        float textScale,
        float itemScale,
        List<NameTagRenderData.ExtractedItem> armorItems,
        List<NameTagRenderData.ExtractedItem> heldItems) {
    /**
     * A single stack (empty or filled) with its render state, count, durability bar and atlas slot.
     */
    public static final class ExtractedItem {
        private final boolean empty;
        private final @Nullable TrackingItemStackRenderState renderState;
        private final int count;
        private final boolean barVisible;
        private final int barWidth;
        private final int barColor;
        /**
         * The only mutable field; it stays null until the atlas assigns a slot.
         */
        private GuiItemAtlas.@Nullable SlotView slotView;

        private ExtractedItem(
                boolean empty,
                @Nullable TrackingItemStackRenderState renderState,
                int count,
                boolean barVisible,
                int barWidth,
                int barColor) {
            this.empty = empty;
            this.renderState = renderState;
            this.count = count;
            this.barVisible = barVisible;
            this.barWidth = barWidth;
            this.barColor = barColor;
        }

        /**
         * Keeps a position in a list while reporting itself empty, so the atlas never queues it.
         */
        public static ExtractedItem emptyPlaceholder() {
            return new ExtractedItem(true, null, 0, false, 0, 0);
        }

        public static ExtractedItem of(
                TrackingItemStackRenderState renderState,
                int count,
                boolean barVisible,
                int barWidth,
                int barColor) {
            return new ExtractedItem(false, renderState, count, barVisible, barWidth, barColor);
        }

        public boolean isEmpty() {
            // Also true when of was given a null render state, so callers need only this single
            // check.
            return empty || renderState == null;
        }

        public @Nullable TrackingItemStackRenderState renderState() {
            return renderState;
        }

        public int count() {
            return count;
        }

        public boolean barVisible() {
            return barVisible;
        }

        public int barWidth() {
            return barWidth;
        }

        public int barColor() {
            return barColor;
        }

        public GuiItemAtlas.@Nullable SlotView slotView() {
            return slotView;
        }

        /**
         * NameTagItemAtlas.prepareFrame calls this with the slot from getOrUpdate, which may
         * replace an earlier slot or store null.
         */
        public void setSlotView(GuiItemAtlas.@Nullable SlotView slotView) {
            this.slotView = slotView;
        }
    }
}
