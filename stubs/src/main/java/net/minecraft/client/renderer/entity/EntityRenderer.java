// Stand-in for net.minecraft.client.renderer.entity.EntityRenderer (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Copies a few entity fields into the state with no partial-tick interpolation, unlike the game,
 * which lerps position.
 */
public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    /**
     * Tests only the bounding box against the frustum; the game first checks the entity's render
     * distance.
     */
    public boolean shouldRender(T entity, Frustum frustum, double camX, double camY, double camZ) {
        return frustum.isVisible(entity.getBoundingBox());
    }

    public abstract S createRenderState();

    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        extractShadow(state, Minecraft.getInstance(), entity.level());
        return state;
    }

    public void extractRenderState(T entity, S state, float partialTick) {
        state.entityClass = entity.getClass();
        state.x = entity.getX();
        state.y = entity.getY();
        state.z = entity.getZ();
        state.boundingBoxHeight = entity.getBbHeight();
        state.shadowRadius = entity.getBbWidth() / 2.0F;
        state.isInvisible = entity.isInvisible();
        state.isPassenger = entity.isPassenger();
        state.displayFireAnimation = entity.displayFireAnimation();
        state.nameTag = entity.getCustomName();
        state.distanceToCameraSq = Minecraft.getInstance().gameRenderer.mainCamera().position().distanceToSqr(entity.position());
    }

    protected void extractShadow(S state, Minecraft minecraft, Level level) {
        state.shadowPieces.clear();
        if (state.shadowRadius > 0.0F) {
            state.shadowPieces.add(new Vec3(state.x, state.y, state.z));
        }
    }

    public Vec3 getRenderOffset(S state) {
        return Vec3.ZERO;
    }

    public void submit(S state, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, CameraRenderState camera) {
    }
}
