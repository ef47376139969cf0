// Stand-in for net.minecraft.client.renderer.item.ItemStackRenderState (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.item;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

public class ItemStackRenderState {
    private final List<LayerRenderState> layers = new ArrayList<>();

    public void clear() {
        layers.clear();
    }

    public LayerRenderState newLayer() {
        LayerRenderState layer = new LayerRenderState();
        layers.add(layer);
        return layer;
    }

    public boolean isEmpty() {
        return layers.isEmpty();
    }

    /**
     * Always an empty box at the origin here, unlike Minecraft, which computes the bounds from the
     * layers' model geometry.
     */
    public AABB getModelBoundingBox() {
        return new AABB(0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
    }

    public FoilType foil() {
        return layers.isEmpty() ? FoilType.NONE : layers.get(0).foilType;
    }

    public enum FoilType {
        NONE,
        STANDARD
    }

    public static class LayerRenderState {
        private FoilType foilType = FoilType.NONE;

        public void setFoilType(FoilType foilType) {
            this.foilType = foilType;
        }
    }
}
