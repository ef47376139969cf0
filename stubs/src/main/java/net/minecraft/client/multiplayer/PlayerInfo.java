// Stand-in for net.minecraft.client.multiplayer.PlayerInfo (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.PlayerTeam;

public class PlayerInfo {
    private final GameProfile profile;
    private final PlayerSkin skin;
    private int latency;
    public GameType gameMode = GameType.SURVIVAL;
    public Component tabListDisplayName;
    public PlayerTeam team;

    public PlayerInfo(GameProfile profile, PlayerSkin skin) {
        this.profile = profile;
        this.skin = skin;
    }

    public GameProfile getProfile() {
        return profile;
    }

    public PlayerSkin getSkin() {
        return skin;
    }

    public int getLatency() {
        return latency;
    }

    public void setLatency(int latency) {
        this.latency = latency;
    }

    public GameType getGameMode() {
        return gameMode;
    }

    public Component getTabListDisplayName() {
        return tabListDisplayName;
    }

    /**
     * Returns the stored field here; Minecraft looks the team up in the level's scoreboard by the
     * profile name.
     */
    public PlayerTeam getTeam() {
        return team;
    }
}
