// Stand-in for net.minecraft.network.protocol.configuration.ServerboundSelectKnownPacks (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.network.protocol.configuration;

import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.packs.repository.KnownPack;

public record ServerboundSelectKnownPacks(List<KnownPack> knownPacks) implements Packet<Object> {
}
