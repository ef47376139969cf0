// Stand-in for net.minecraft.client.renderer.GameRenderer (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.feature.FeatureFrameContext;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.fog.FogRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.LightmapRenderState;
import net.minecraft.client.renderer.state.level.ParticlesRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.joml.Quaternionf;
import org.joml.Vector3fc;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final FeatureRenderDispatcher featureRenderDispatcher = new FeatureRenderDispatcher();
    public final LevelRenderer levelRenderer;
    public LevelRenderState levelRenderState = new LevelRenderState();
    public SubmitNodeStorage submitNodeStorage = new SubmitNodeStorage();
    public GuiGraphicsExtractor guiGraphics = new GuiGraphicsExtractor(0, 0);
    public FeatureFrameContext frameContext = new FeatureFrameContext();
    public final LightmapRenderStateExtractor lightmapExtractor;
    public final LightmapRenderState lightmap = new LightmapRenderState();
    private final FogRenderer fogRenderer = new FogRenderer();
    public FogData fog;
    public Vector4f fogColor;
    public ParticlesRenderState particles = new ParticlesRenderState();
    public final ItemStackRenderState heldItem = new ItemStackRenderState();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    public final ScreenEffectRenderer screenEffectRenderer = new ScreenEffectRenderer();
    /** Each block entity of the level with the state the last frame extracted for it, null where it was skipped. */
    public final Map<BlockEntity, BlockEntityRenderState> blockEntityStates = new LinkedHashMap<>();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.levelRenderer = new LevelRenderer(minecraft.getEntityRenderDispatcher());
        this.lightmapExtractor = new LightmapRenderStateExtractor(minecraft);
    }

    public Camera mainCamera() {
        return mainCamera;
    }

    public FeatureRenderDispatcher featureRenderDispatcher() {
        return featureRenderDispatcher;
    }

    public void update(DeltaTracker deltaTracker) {
        if (minecraft.player != null) {
            mainCamera.alignWithEntity(deltaTracker.getGameTimeDeltaPartialTick(true));
        }
    }

    public void render(DeltaTracker deltaTracker, boolean renderLevel) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        Window window = minecraft.getWindow();
        levelRenderState = new LevelRenderState();
        submitNodeStorage = new SubmitNodeStorage();
        guiGraphics = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        if (renderLevel && minecraft.level != null) {
            renderLevel(window, partialTick);
            minecraft.gui.extractRenderState(guiGraphics, deltaTracker);
        }
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            int mouseX = (int) minecraft.mouseHandler.getScaledXPos(window);
            int mouseY = (int) minecraft.mouseHandler.getScaledYPos(window);
            screen.extractBackground(guiGraphics, mouseX, mouseY, partialTick);
            screen.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    private void renderLevel(Window window, float partialTick) {
        CameraRenderState camera = levelRenderState.cameraRenderState;
        mainCamera.extractRenderState(camera, partialTick);
        lightmapExtractor.extract(lightmap, partialTick);
        fogColor = fogRenderer.computeFogColor(mainCamera, partialTick, minecraft.level);
        fog = fogRenderer.setupFog(mainCamera, minecraft.options.getEffectiveRenderDistance(), minecraft.getDeltaTracker(), partialTick,
                minecraft.level);
        Vector3fc forward = mainCamera.forwardVector();
        float pitch = (float) Math.asin(-forward.y());
        float yaw = (float) Math.atan2(-forward.x(), forward.z());
        // The field of view is fixed at 70 degrees here, while the game takes it from the FOV
        // option and changes it for effects such as sprinting.
        camera.projectionMatrix.setPerspective((float) Math.toRadians(70.0), (float) window.getScreenWidth() / window.getScreenHeight(),
                0.05F, minecraft.options.getEffectiveRenderDistance() * 16.0F);
        camera.orientation.rotationY(-yaw).rotateX(pitch).rotateY((float) Math.PI);
        Matrix4f viewProjection = new Matrix4f(camera.projectionMatrix).rotate(new Quaternionf(camera.orientation).conjugate())
                .translate((float) -camera.pos.x, (float) -camera.pos.y, (float) -camera.pos.z);
        levelRenderer.renderLevel(new PoseStack(), camera.pos);
        minecraft.levelExtractor.compileSections(minecraft.level);
        minecraft.levelExtractor.extractEntities(minecraft.level, levelRenderState, new Frustum(viewProjection), partialTick);
        blockEntityStates.clear();
        minecraft.level.blockEntities.forEach(be -> blockEntityStates.put(be, blockEntityRenderDispatcher.tryExtractRenderState(be, partialTick, null, false)));
        particles = new ParticlesRenderState();
        minecraft.particleEngine.extract(particles, new Frustum(viewProjection), mainCamera, partialTick);
        minecraft.levelExtractor.extractGizmos();
        levelRenderer.submitEntities(new PoseStack(), levelRenderState, submitNodeStorage);
        minecraft.getItemModelResolver().updateForTopItem(heldItem, minecraft.player.getMainHandItem(), ItemDisplayContext.FIRST_PERSON_RIGHT_HAND,
                minecraft.level, minecraft.player, 0);
        if (!mainCamera.isDetached() && minecraft.player.getMainHandItem().isEmpty()
                && minecraft.getEntityRenderDispatcher().getRenderer(minecraft.player) instanceof AvatarRenderer avatar) {
            // The hand gets a fixed full-bright light value and the default skin here, while the
            // game uses the light at the player's position and the player's own skin.
            avatar.renderRightHand(new PoseStack(), submitNodeStorage, 0xF000F0, AvatarRenderer.DEFAULT_SKIN.body().id(), true);
        }
        // The stub's overlay only records whether the eyes are inside a solid block, while the
        // game's renderer also draws fire and underwater overlays.
        screenEffectRenderer.submit(minecraft.options.getCameraType().isFirstPerson(), partialTick, submitNodeStorage);
        frameContext = new FeatureFrameContext();
        featureRenderDispatcher.new PreparedFrame(submitNodeStorage, frameContext).executeSolid();
    }
}
