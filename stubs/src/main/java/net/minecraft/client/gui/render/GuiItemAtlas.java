// Stand-in for net.minecraft.client.gui.render.GuiItemAtlas (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.gui.render;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.item.TrackingItemStackRenderState;

public class GuiItemAtlas implements AutoCloseable {
    private final int atlasSize;
    private final int slotSize;
    private final Map<Object, Integer> slots = new HashMap<>();
    private final GpuTextureView textureView = new GpuTextureView(new GpuTexture());

    /**
     * The dispatcher is ignored and nothing is ever drawn into the texture. Only slot numbers and
     * their texture coordinates are kept, while the game renders each item into its slot.
     */
    public GuiItemAtlas(FeatureRenderDispatcher dispatcher, int atlasSize, int slotSize) {
        this.atlasSize = atlasSize;
        this.slotSize = slotSize;
    }

    public boolean tryPrepareFor(Set<Object> identities) {
        int perRow = atlasSize / slotSize;
        if (identities.size() > perRow * perRow) {
            return false;
        }
        slots.keySet().retainAll(identities);
        for (Object identity : identities) {
            if (!slots.containsKey(identity)) {
                int free = 0;
                while (slots.containsValue(free)) free++;
                slots.put(identity, free);
            }
        }
        return true;
    }

    public SlotView getOrUpdate(TrackingItemStackRenderState state) {
        Integer slot = slots.get(state.getModelIdentity());
        if (slot == null) {
            return null;
        }
        int perRow = atlasSize / slotSize;
        float size = (float) slotSize / atlasSize;
        float u0 = (slot % perRow) * size;
        float v0 = (slot / perRow) * size;
        return new SlotView(u0, v0, u0 + size, v0 + size);
    }

    public void endFrame() {
    }

    @Override
    public void close() {
        slots.clear();
    }

    public record SlotView(float u0, float v0, float u1, float v1) {
    }
}
