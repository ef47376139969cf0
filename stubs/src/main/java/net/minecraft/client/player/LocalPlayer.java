// Stand-in for net.minecraft.client.player.LocalPlayer (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerInputPacket;
import net.minecraft.world.entity.player.Input;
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
        return !isSprinting() && input.hasForwardImpulse() && !isUsingItem();
    }

    private boolean shouldStopRunSprinting() {
        return !input.hasForwardImpulse() || horizontalCollision;
    }

    public void tick() {
        xo = getX();
        yo = getY();
        zo = getZ();
        yRotO = getYRot();
        xRotO = getXRot();
        tickCount++;
        aiStep();
        if (!input.keyPresses.equals(lastSentInput)) {
            lastSentInput = input.keyPresses;
            connection.send(new ServerboundPlayerInputPacket());
        }
        if (!position().equals(lastSentPosition) || getYRot() != lastSentYRot || getXRot() != lastSentXRot) {
            lastSentPosition = position();
            lastSentYRot = getYRot();
            lastSentXRot = getXRot();
            connection.send(new ServerboundMovePlayerPacket());
        }
    }

    public void aiStep() {
        input.tick();
        if (input.hasForwardImpulse() && input.keyPresses.sprint() && canStartSprinting()) {
            setSprinting(true);
        } else if (isSprinting() && shouldStopRunSprinting()) {
            setSprinting(false);
        }
    }

    public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor.apply(this);
        double dx = target.x - from.x;
        double dy = target.y - from.y;
        double dz = target.z - from.z;
        setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
    }
}
