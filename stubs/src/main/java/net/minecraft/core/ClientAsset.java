// Stand-in for net.minecraft.core.ClientAsset (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface ClientAsset {
    Identifier id();

    interface Texture extends ClientAsset {
    }

    record ResourceTexture(Identifier id, Identifier texturePath) implements Texture {
    }
}
