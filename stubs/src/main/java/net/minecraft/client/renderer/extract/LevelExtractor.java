// Stand-in for net.minecraft.client.renderer.extract.LevelExtractor (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.extract;

import java.util.Map;
import java.util.TreeMap;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.chunk.RenderSectionRegion;
import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.gizmos.GizmoPrimitives;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Meshes the whole level as one section, synchronously on the calling thread once allChanged marks
 * it dirty, and only tallies blocks and faces per block id and light, where the game builds vertex
 * data for many sections.
 */
public class LevelExtractor {
    private final Minecraft minecraft;
    private ClientLevel level;
    public final GizmoPrimitives gizmoPrimitives = new GizmoPrimitives();
    public final GizmoPrimitives alwaysOnTopGizmoPrimitives = new GizmoPrimitives();
    private final ModelBlockRenderer blockRenderer = new ModelBlockRenderer();
    public final Map<String, int[]> mesh = new TreeMap<>();
    public boolean sectionsDirty = true;
    public int sectionBuilds;
    public int shadedFaces;
    private final SectionRenderDispatcher sectionRenderDispatcher = new SectionRenderDispatcher(this::compile);
    /** The stand-in level is one section. */
    public final SectionRenderDispatcher.RenderSection section = sectionRenderDispatcher.new RenderSection();
    public float sectionVisibility;

    public LevelExtractor(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void allChanged() {
        sectionsDirty = true;
    }

    public void compileSections(ClientLevel level) {
        if (sectionsDirty) {
            sectionsDirty = false;
            section.compileSync(new RenderSectionRegion(level));
        }
        sectionRenderDispatcher.uploadAllPendingUploads();
        section.resortTransparency();
        sectionVisibility = section.getVisibility(System.currentTimeMillis());
    }

    private void compile(RenderSectionRegion region) {
        ClientLevel level = region.level;
        sectionBuilds++;
        mesh.clear();
        shadedFaces = 0;
        for (BlockPos pos : level.blockPositions()) {
            BlockState state = level.getBlockState(pos);
            if (state.getRenderShape() != RenderShape.MODEL) continue;
            String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
            int[] faces = {0, 0};
            blockRenderer.tesselateBlock((p, face, light, shade) -> {
                faces[0]++;
                faces[1] = light;
                if (shade < 1.0F) shadedFaces++;
            }, pos.getX(), pos.getY(), pos.getZ(), level, pos, state, null, 0L);
            if (faces[0] > 0) {
                int[] entry = mesh.computeIfAbsent(String.format("%s light #%06X", id, faces[1]), k -> new int[2]);
                entry[0]++;
                entry[1] += faces[0];
            }
        }
    }

    protected boolean isEntityVisible(Entity entity, Frustum frustum, double cameraX, double cameraY, double cameraZ) {
        EntityRenderer<? super Entity, ?> renderer = minecraft.getEntityRenderDispatcher().getRenderer(entity);
        return renderer != null && renderer.shouldRender(entity, frustum, cameraX, cameraY, cameraZ);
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
