// Stand-in for net.minecraft.client.multiplayer.MultiPlayerGameMode (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;

public class MultiPlayerGameMode {
    public boolean destroying;

    public boolean isDestroying() {
        return destroying;
    }

    public void releaseUsingItem(Player player) {
        player.releaseUsingItem();
    }
}
