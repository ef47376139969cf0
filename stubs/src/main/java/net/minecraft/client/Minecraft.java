// Stand-in for net.minecraft.client.Minecraft (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.extract.LevelExtractor;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public HitResult hitResult;
    public Entity crosshairPickEntity;
    public int missTime;
    public int attacks;
    public int uses;
    private int rightClickDelay;
    public final Gui gui;
    public final Options options;
    public final Font font = new Font();
    public final GameRenderer gameRenderer;
    public final MouseHandler mouseHandler;
    public final KeyboardHandler keyboardHandler;
    public final LevelExtractor levelExtractor;
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final Window window;
    private final User user;
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    private volatile boolean running = true;
    /**
     * Never changes in this stub, so the window always counts as focused, unlike Minecraft, which
     * updates it when the window gains or loses focus.
     */
    private boolean windowActive = true;

    public Minecraft(Window window, User user, Path gameDir) {
        instance = this;
        this.window = window;
        this.user = user;
        this.options = new Options(gameDir.resolve("options.txt"));
        this.gui = new Gui(this);
        this.gameRenderer = new GameRenderer(this);
        this.mouseHandler = new MouseHandler(this);
        this.keyboardHandler = new KeyboardHandler(this);
        this.levelExtractor = new LevelExtractor(this);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public boolean isWindowActive() {
        return windowActive;
    }

    public User getUser() {
        return user;
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    /**
     * Always the player here; Minecraft returns its own camera-entity field, which can point at
     * another entity, for example while spectating one.
     */
    public Entity getCameraEntity() {
        return player;
    }

    public void execute(Runnable task) {
        pendingTasks.add(task);
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void tick() {
        for (Runnable task; (task = pendingTasks.poll()) != null; ) {
            task.run();
        }
        if (rightClickDelay > 0) rightClickDelay--;
        if (missTime > 0) missTime--;
        gui.hud.tick();
        textureManager.tick();
        if (player != null && gui.screen() == null) {
            handleKeybinds();
        }
        if (level != null) {
            level.tick();
        }
        if (player != null) {
            player.tick();
            level.tickEntities(player);
        }
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners) {
            listener.onEndTick(this);
        }
    }

    private void handleKeybinds() {
        while (options.keyTogglePerspective.consumeClick()) {
            options.setCameraType(options.getCameraType().cycle());
        }
        if (player.isUsingItem()) {
            if (!options.keyUse.isDown()) {
                gameMode.releaseUsingItem(player);
            }
            while (options.keyAttack.consumeClick()) {
            }
            while (options.keyUse.consumeClick()) {
            }
        }
        while (options.keyAttack.consumeClick()) {
            startAttack();
        }
        while (options.keyUse.consumeClick()) {
            startUseItem();
        }
        if (options.keyUse.isDown() && rightClickDelay == 0 && player != null && !player.isUsingItem()) {
            startUseItem();
        }
        continueAttack(gui.screen() == null && options.keyAttack.isDown() && mouseHandler.isMouseGrabbed());
    }

    /**
     * Only counts the attack and swings the main hand, and always returns false; Minecraft's
     * version also attacks the entity or starts breaking the block under the crosshair.
     */
    private boolean startAttack() {
        if (missTime > 0) {
            return false;
        }
        attacks++;
        player.swing(InteractionHand.MAIN_HAND);
        if (hitResult == null || hitResult.getType() == HitResult.Type.MISS) {
            missTime = 10;
        }
        return false;
    }

    private void continueAttack(boolean held) {
        if (!held) {
            missTime = 0;
        }
        if (gameMode != null) {
            gameMode.destroying = held && missTime <= 0 && hitResult != null && hitResult.getType() == HitResult.Type.BLOCK;
        }
    }

    /**
     * Only starts using a consumable main-hand item; Minecraft's version also tries the off hand
     * and interacts with the entity or block under the crosshair.
     */
    private void startUseItem() {
        rightClickDelay = 4;
        uses++;
        if (player != null && player.getMainHandItem().has(DataComponents.CONSUMABLE)) {
            player.startUsingItem(InteractionHand.MAIN_HAND);
        }
    }

    public void renderFrame(boolean renderLevel) {
        mouseHandler.handleAccumulatedMovement();
        if (renderLevel && player != null) {
            pick(deltaTracker.getGameTimeDeltaPartialTick(true));
        }
        gameRenderer.update(deltaTracker);
        gameRenderer.render(deltaTracker, renderLevel);
    }

    private void pick(float partialTick) {
        Entity camera = getCameraEntity();
        if (camera == null || level == null) {
            return;
        }
        Vec3 eye = camera.getEyePosition(partialTick);
        Vec3 view = camera.getViewVector(partialTick);
        double reach = Math.max(player.blockInteractionRange(), player.entityInteractionRange());
        Vec3 end = eye.add(view.scale(reach));
        hitResult = level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, camera));
        double entityReach = player.entityInteractionRange();
        double maxDistanceSq = Math.min(eye.distanceToSqr(hitResult.getLocation()), entityReach * entityReach);
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(camera, eye, end,
                camera.getBoundingBox().expandTowards(view.scale(reach)).inflate(1.0), e -> !e.isSpectator() && e.isPickable(),
                maxDistanceSq);
        crosshairPickEntity = entityHit != null ? entityHit.getEntity() : null;
        if (entityHit != null) {
            hitResult = entityHit;
        }
    }

    /**
     * Minecraft also makes players glow for a spectator who holds the spectator-outline key; this
     * stub looks only at the entity's own glowing state.
     */
    public boolean shouldEntityAppearGlowing(Entity entity) {
        return entity.isCurrentlyGlowing();
    }
}
