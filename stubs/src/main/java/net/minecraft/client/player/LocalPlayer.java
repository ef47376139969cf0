// Stand-in for net.minecraft.client.player.LocalPlayer (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    public ClientInput input = new ClientInput();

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

    public void aiStep() {
        input.tick();
        if (input.hasForwardImpulse() && input.keyPresses.sprint() && canStartSprinting()) {
            setSprinting(true);
        } else if (isSprinting() && shouldStopRunSprinting()) {
            setSprinting(false);
        }
    }
}
