// Stand-in for net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class HudElementRegistry {
    public static final List<Identifier> ORDER = new ArrayList<>(List.of(VanillaHudElements.OVERLAY_MESSAGE, VanillaHudElements.CHAT));
    public static final Map<Identifier, HudElement> ELEMENTS = new HashMap<>();

    public static void attachElementBefore(Identifier anchor, Identifier id, HudElement element) {
        ORDER.add(ORDER.indexOf(anchor), id);
        ELEMENTS.put(id, element);
    }

    public static void attachElementAfter(Identifier anchor, Identifier id, HudElement element) {
        ORDER.add(ORDER.indexOf(anchor) + 1, id);
        ELEMENTS.put(id, element);
    }
}
