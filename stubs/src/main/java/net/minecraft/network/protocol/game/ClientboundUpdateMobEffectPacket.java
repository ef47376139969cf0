// Stand-in for net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.effect.MobEffect;

/**
 * Holds only entity, effect, duration and amplifier; the game's packet also carries ambient,
 * visibility and icon flags.
 */
public class ClientboundUpdateMobEffectPacket implements Packet<ClientPacketListener> {
    private final int entityId;
    private final Holder<MobEffect> effect;
    private final int duration;
    private final int amplifier;

    public ClientboundUpdateMobEffectPacket(int entityId, Holder<MobEffect> effect, int duration, int amplifier) {
        this.entityId = entityId;
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public int getEntityId() {
        return entityId;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }
}
