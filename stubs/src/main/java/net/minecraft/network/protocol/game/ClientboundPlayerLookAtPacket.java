// Stand-in for net.minecraft.network.protocol.game.ClientboundPlayerLookAtPacket (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ClientboundPlayerLookAtPacket implements Packet<ClientPacketListener> {
    private final double x;
    private final double y;
    private final double z;

    public ClientboundPlayerLookAtPacket(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 getPosition(Level level) {
        return new Vec3(x, y, z);
    }
}
