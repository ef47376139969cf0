// Stand-in for net.minecraft.client.model.player.PlayerModel (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.model.player;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class PlayerModel extends HumanoidModel<AvatarRenderState> {
    public final ModelPart jacket;
    public final ModelPart rightSleeve;
    public final ModelPart leftSleeve;
    public final ModelPart rightPants;
    public final ModelPart leftPants;

    public PlayerModel(ModelPart root) {
        super(root);
        this.jacket = body.getChild("jacket");
        this.rightSleeve = rightArm.getChild("right_sleeve");
        this.leftSleeve = leftArm.getChild("left_sleeve");
        this.rightPants = rightLeg.getChild("right_pants");
        this.leftPants = leftLeg.getChild("left_pants");
    }

    /**
     * Unlike the game's PlayerModel, this stub sets no layer-part visibility from the render
     * state.
     */
    @Override
    public void setupAnim(AvatarRenderState state) {
        super.setupAnim(state);
    }
}
