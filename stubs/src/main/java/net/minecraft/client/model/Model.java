// Stand-in for net.minecraft.client.model.Model (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public abstract class Model<S> {
    protected final ModelPart root;

    protected Model(ModelPart root) {
        this.root = root;
    }

    public RenderType renderType(Identifier texture) {
        return RenderTypes.entityCutout(texture, true);
    }

    public void setupAnim(S state) {
        root.resetPose();
    }
}
