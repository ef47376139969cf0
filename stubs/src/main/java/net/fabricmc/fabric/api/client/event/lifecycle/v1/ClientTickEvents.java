// Stand-in for net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public class ClientTickEvents {
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>();

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(Minecraft client);
    }
}
