// Stand-in for net.minecraft.client.player.LocalPlayer (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerInputPacket;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    public ClientInput input = new ClientInput();
    private Input lastSentInput = Input.EMPTY;
    private Vec3 lastSentPosition = Vec3.ZERO;
    private float lastSentYRot;
    private float lastSentXRot;

    public LocalPlayer(ClientLevel level, GameProfile profile, ClientPacketListener connection) {
        super(level, profile);
        this.connection = connection;
    }

    private boolean canStartSprinting() {
        return !isSprinting() && input.hasForwardImpulse() && !isUsingItem() && getFoodData().getFoodLevel() > 6;
    }

    private boolean shouldStopRunSprinting() {
        return !input.hasForwardImpulse() || horizontalCollision || isShiftKeyDown();
    }

    public void tick() {
        setOldPos();
        yRotO = getYRot();
        xRotO = getXRot();
        tickCount++;
        updateSwingTime();
        aiStep();
        if (!input.keyPresses.equals(lastSentInput)) {
            lastSentInput = input.keyPresses;
            connection.send(new ServerboundPlayerInputPacket());
        }
        // Sends on any change of position or rotation, while the game waits for a small movement
        // threshold or for 20 ticks to pass.
        if (!position().equals(lastSentPosition) || getYRot() != lastSentYRot || getXRot() != lastSentXRot) {
            lastSentPosition = position();
            lastSentYRot = getYRot();
            lastSentXRot = getXRot();
            connection.send(new ServerboundMovePlayerPacket());
        }
    }

    public void aiStep() {
        input.tick();
        shiftKeyDown = input.keyPresses.shift();
        pose = shiftKeyDown ? Pose.CROUCHING : Pose.STANDING;
        if (input.hasForwardImpulse() && input.keyPresses.sprint() && canStartSprinting()) {
            setSprinting(true);
        } else if (isSprinting() && shouldStopRunSprinting()) {
            setSprinting(false);
        }
        Vec2 move = input.getMoveVector();
        double speed = isSprinting() ? 0.13 : shiftKeyDown ? 0.03 : 0.1;
        double yaw = Math.toRadians(getYRot());
        Vec3 step = new Vec3((move.x * Math.cos(yaw) - move.y * Math.sin(yaw)) * speed, 0.0,
                (move.y * Math.cos(yaw) + move.x * Math.sin(yaw)) * speed);
        boolean freeX = level().noCollision(this, getBoundingBox().move(new Vec3(step.x, 0.0, 0.0)));
        boolean freeZ = level().noCollision(this, getBoundingBox().move(new Vec3(freeX ? step.x : 0.0, 0.0, step.z)));
        horizontalCollision = !freeX || !freeZ;
        // Moves only horizontally at a fixed speed per tick and keeps Y unchanged, with none of
        // the gravity, jumping or momentum the game applies.
        setPos(getX() + (freeX ? step.x : 0.0), getY(), getZ() + (freeZ ? step.z : 0.0));
    }

    public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor.apply(this);
        double dx = target.x - from.x;
        double dy = target.y - from.y;
        double dz = target.z - from.z;
        setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        // Unlike the game's lookAt, this does not set the head rotation or the previous-tick
        // rotations.
        setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
    }
}
