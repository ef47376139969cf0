// Stand-in for net.minecraft.client.renderer.entity.state.EntityRenderState (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only a subset of the game's entity render-state fields.
 */
public class EntityRenderState {
    public Class<?> entityClass;
    public double x;
    public double y;
    public double z;
    public float ageInTicks;
    public float boundingBoxHeight;
    public double distanceToCameraSq;
    public boolean isInvisible;
    public boolean isInvisibleToPlayer;
    public boolean isPassenger;
    public boolean displayFireAnimation;
    public int lightCoords = 0xF000F0;
    public int outlineColor;
    public Component nameTag;
    public Component scoreText;
    public float shadowRadius;
    public final List<Vec3> shadowPieces = new ArrayList<>();

    public boolean appearsGlowing() {
        return outlineColor != 0;
    }
}
