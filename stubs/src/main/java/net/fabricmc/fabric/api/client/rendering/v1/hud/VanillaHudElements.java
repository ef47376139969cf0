// Stand-in for net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.resources.Identifier;

public class VanillaHudElements {
    public static final Identifier OVERLAY_MESSAGE = Identifier.fromNamespaceAndPath("minecraft", "overlay_message");
    public static final Identifier CHAT = Identifier.fromNamespaceAndPath("minecraft", "chat");
}
