// Stand-in for net.minecraft.client.renderer.extract.LevelExtractor (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.extract;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.gizmos.GizmoPrimitives;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class LevelExtractor {
    private final Minecraft minecraft;
    private ClientLevel level;
    public final GizmoPrimitives gizmoPrimitives = new GizmoPrimitives();
    public final GizmoPrimitives alwaysOnTopGizmoPrimitives = new GizmoPrimitives();

    public LevelExtractor(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void allChanged() {
    }

    protected boolean isEntityVisible(Entity entity, Frustum frustum, double cameraX, double cameraY, double cameraZ) {
        return frustum.isVisible(entity.getBoundingBox());
    }

    public void extractEntities(ClientLevel level, LevelRenderState state, Frustum frustum, float partialTick) {
        this.level = level;
        Vec3 cam = state.cameraRenderState.pos;
        Camera camera = minecraft.gameRenderer.mainCamera();
        for (Entity entity : level.entitiesForRendering()) {
            EntityRenderer<? super Entity, ?> renderer = minecraft.getEntityRenderDispatcher().getRenderer(entity);
            if (renderer != null && (entity != minecraft.getCameraEntity() || camera.isDetached())
                    && isEntityVisible(entity, frustum, cam.x, cam.y, cam.z)) {
                state.entityRenderStates.add(renderer.createRenderState(entity, partialTick));
            }
        }
    }

    public void extractGizmos() {
        gizmoPrimitives.clear();
        alwaysOnTopGizmoPrimitives.clear();
        Gizmos.emitAll(gizmoPrimitives, alwaysOnTopGizmoPrimitives);
    }
}
