// Stand-in for net.minecraft.client.Camera (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client;

import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private final Vector3f forwards = new Vector3f(0.0F, 0.0F, 1.0F);
    private boolean initialized;
    private boolean detached;

    public Vec3 position() {
        return position;
    }

    public Vector3fc forwardVector() {
        return forwards;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isDetached() {
        return detached;
    }

    public void alignWithEntity(float partialTick) {
        Minecraft minecraft = Minecraft.getInstance();
        Entity entity = minecraft.getCameraEntity();
        if (entity == null) {
            return;
        }
        detached = !minecraft.options.getCameraType().isFirstPerson();
        Vec3 eye = entity.getEyePosition(partialTick);
        setRotation(entity.getYRot(), entity.getXRot());
        // The camera stays at the eye even in third person; Minecraft's camera is pulled back from
        // the entity there, and turned around for the front view.
        setPosition(eye.x, eye.y, eye.z);
        initialized = true;
    }

    protected void setPosition(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    protected void setRotation(float yaw, float pitch) {
        yRot = yaw;
        xRot = pitch;
        double yawRad = Math.toRadians(yaw);
        double pitchRad = Math.toRadians(pitch);
        forwards.set(-Math.sin(yawRad) * Math.cos(pitchRad), -Math.sin(pitchRad), Math.cos(yawRad) * Math.cos(pitchRad));
    }

    public void extractRenderState(CameraRenderState state, float partialTick) {
        state.pos = position;
        Entity entity = Minecraft.getInstance().getCameraEntity();
        state.skyBlocked = entity instanceof LivingEntity living
                && (living.hasEffect(MobEffects.BLINDNESS) || living.hasEffect(MobEffects.DARKNESS));
    }
}
