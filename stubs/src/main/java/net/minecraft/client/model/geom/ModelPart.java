// Stand-in for net.minecraft.client.model.geom.ModelPart (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.LinkedHashMap;
import java.util.Map;
import org.joml.Quaternionf;

public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public float xScale = 1.0F;
    public float yScale = 1.0F;
    public float zScale = 1.0F;
    public boolean visible = true;
    private final float[] initialPose;
    private final Map<String, ModelPart> children = new LinkedHashMap<>();

    public ModelPart(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.initialPose = new float[] {x, y, z};
    }

    public ModelPart getChild(String name) {
        // A missing child is created empty here, unlike Minecraft, which throws when the part has
        // no child of that name.
        return children.computeIfAbsent(name, key -> new ModelPart(0.0F, 0.0F, 0.0F));
    }

    public void resetPose() {
        x = initialPose[0];
        y = initialPose[1];
        z = initialPose[2];
        xRot = 0.0F;
        yRot = 0.0F;
        zRot = 0.0F;
        xScale = 1.0F;
        yScale = 1.0F;
        zScale = 1.0F;
        for (ModelPart child : children.values()) {
            child.resetPose();
        }
    }

    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) {
            poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
        if (xScale != 1.0F || yScale != 1.0F || zScale != 1.0F) {
            poseStack.scale(xScale, yScale, zScale);
        }
    }
}
