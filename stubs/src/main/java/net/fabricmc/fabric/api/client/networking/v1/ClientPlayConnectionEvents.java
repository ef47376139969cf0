// Stand-in for net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class ClientPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>();

    @FunctionalInterface
    public interface Join {
        void onJoin(ClientPacketListener handler, Object sender, Minecraft client);
    }
}
