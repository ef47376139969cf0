// Stand-in for net.minecraft.client.renderer.texture.TextureManager (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> byPath = new HashMap<>();
    public final SpriteContents.AnimationState waterAnimation = new SpriteContents.AnimationState(32);

    public void tick() {
        waterAnimation.tick();
    }

    public void register(Identifier id, AbstractTexture texture) {
        byPath.put(id, texture);
    }

    public AbstractTexture getTexture(Identifier id) {
        return byPath.get(id);
    }
}
