// Stand-in for net.minecraft.world.scores.PlayerTeam (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.scores;

import java.util.Optional;
import net.minecraft.ChatFormatting;

public class PlayerTeam {
    private final String name;
    private ChatFormatting color;

    public PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Optional<ChatFormatting> getColor() {
        return Optional.ofNullable(color);
    }
}
