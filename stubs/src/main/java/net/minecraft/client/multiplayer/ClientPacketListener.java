// Stand-in for net.minecraft.client.multiplayer.ClientPacketListener (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.network.protocol.game.ClientboundDisguisedChatPacket;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerLookAtPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PositionMoveRotation;
import net.minecraft.world.entity.Relative;

public class ClientPacketListener extends ClientCommonPacketListenerImpl {
    public final Map<UUID, PlayerInfo> playerInfoMap = new HashMap<>();

    public ClientPacketListener(Minecraft minecraft) {
        super(minecraft);
    }

    public PlayerInfo getPlayerInfo(UUID id) {
        return playerInfoMap.get(id);
    }

    /**
     * Minecraft also confirms the teleport and sends the new position back to the server; this
     * stub only moves the player.
     */
    public void handleMovePlayer(ClientboundPlayerPositionPacket packet) {
        LocalPlayer player = minecraft.player;
        if (player != null) {
            setValuesFromPositionPacket(packet.change(), packet.relatives(), player, false);
        }
    }

    public static boolean setValuesFromPositionPacket(PositionMoveRotation change, Set<Relative> relatives, Entity entity,
            boolean interpolate) {
        PositionMoveRotation current = PositionMoveRotation.of(entity);
        PositionMoveRotation next = PositionMoveRotation.calculateAbsolute(current, change, relatives);
        // The interpolate argument is ignored here and the entity always snaps to the new
        // position.
        entity.setPos(next.position().x, next.position().y, next.position().z);
        entity.setYRot(next.yRot());
        entity.setXRot(next.xRot());
        entity.yRotO = next.yRot();
        entity.xRotO = next.xRot();
        return !current.position().equals(next.position());
    }

    public void handleLookAt(ClientboundPlayerLookAtPacket packet) {
        LocalPlayer player = minecraft.player;
        if (player != null) {
            // The anchor is always the eyes here; Minecraft uses the anchor carried by the packet.
            player.lookAt(EntityAnchorArgument.Anchor.EYES, packet.getPosition(minecraft.level));
        }
    }

    public void handleUpdateMobEffect(ClientboundUpdateMobEffectPacket packet) {
        if (minecraft.level.getEntity(packet.getEntityId()) instanceof LivingEntity living) {
            // Only effect, duration and amplifier are passed here; Minecraft also applies the
            // packet's ambient, visibility and icon flags.
            living.forceAddEffect(new MobEffectInstance(packet.getEffect(), packet.getDuration(), packet.getAmplifier()), null);
        }
    }

    public void handleLogin(ClientboundLoginPacket packet) {
    }

    public void close() {
    }

    public void handleSystemChat(ClientboundSystemChatPacket packet) {
        if (packet.overlay()) {
            minecraft.gui.hud.setOverlayMessage(packet.content());
        } else {
            minecraft.gui.hud.getChat().addClientSystemMessage(packet.content());
        }
    }

    public void handleDisguisedChat(ClientboundDisguisedChatPacket packet) {
        minecraft.gui.hud.getChat().addClientSystemMessage(packet.message());
    }
}
