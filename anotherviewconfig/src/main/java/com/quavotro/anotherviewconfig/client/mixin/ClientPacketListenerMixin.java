package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.modules.boost.MemoryFixModule;
import com.quavotro.anotherviewconfig.client.modules.camera.AntiRecoilModule;
import com.quavotro.anotherviewconfig.client.modules.camera.FreecamModule;
import com.quavotro.anotherviewconfig.client.modules.combat.PingSpooferModule;
import com.quavotro.anotherviewconfig.client.modules.movement.PhaseModule;
import com.quavotro.anotherviewconfig.client.modules.render.ChamsModule;
import com.quavotro.anotherviewconfig.client.modules.render.NoBadEffectsModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;
import com.quavotro.anotherviewconfig.client.util.PingSpooferHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.protocol.game.ClientboundDisguisedChatPacket;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerLookAtPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public class ClientPacketListenerMixin {

    @Inject(
        method = "handleMovePlayer",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/multiplayer/ClientPacketListener;setValuesFromPositionPacket(Lnet/minecraft/world/entity/PositionMoveRotation;Ljava/util/Set;Lnet/minecraft/world/entity/Entity;Z)Z"
        )
    )
    private void anotherViewConfig$beforeSetValuesFromPositionPacket(ClientboundPlayerPositionPacket packet, CallbackInfo ci) {
        AntiRecoilModule module = ModuleManager.getAntiRecoil();
        if (module != null) {
            module.onBeforePositionPacket(packet);
        }
    }

    @Inject(
        method = "handleMovePlayer",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/multiplayer/ClientPacketListener;setValuesFromPositionPacket(Lnet/minecraft/world/entity/PositionMoveRotation;Ljava/util/Set;Lnet/minecraft/world/entity/Entity;Z)Z",
            shift = At.Shift.AFTER
        )
    )
    private void anotherViewConfig$afterSetValuesFromPositionPacket(ClientboundPlayerPositionPacket packet, CallbackInfo ci) {
        AntiRecoilModule module = ModuleManager.getAntiRecoil();
        if (module != null) {
            module.onAfterPositionPacket();
        }
    }

    @Inject(
        method = "handleLookAt",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/player/LocalPlayer;lookAt(Lnet/minecraft/commands/arguments/EntityAnchorArgument$Anchor;Lnet/minecraft/world/phys/Vec3;)V"
        ),
        cancellable = true
    )
    private void anotherViewConfig$onHandleLookAt(ClientboundPlayerLookAtPacket packet, CallbackInfo ci) {
        AntiRecoilModule module = ModuleManager.getAntiRecoil();
        if (module != null && module.shouldCancelLookAt(packet)) {
            ci.cancel();
        }
    }

    @Inject(
        method = "handleUpdateMobEffect",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/entity/LivingEntity;forceAddEffect(Lnet/minecraft/world/effect/MobEffectInstance;Lnet/minecraft/world/entity/Entity;)V"
        ),
        cancellable = true
    )
    private void anotherViewConfig$onHandleUpdateMobEffect(ClientboundUpdateMobEffectPacket packet, CallbackInfo ci) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft != null ? minecraft.player : null;
        if (player == null) {
            return;
        }
        if (packet.getEntityId() != player.getId()) {
            return;
        }

        if (NoBadEffectsModule.shouldInterceptPacketStatic(packet.getEffect())) {
            ci.cancel();
        }
    }

    @Inject(method = "handleLogin", at = @At("TAIL"))
    private void anotherViewConfig$onHandleLoginTail(ClientboundLoginPacket packet, CallbackInfo ci) {
        ChamsModule chams = ModuleManager.getChams();
        if (chams != null) {
            chams.resetDebugState();
        }

        NoBadEffectsModule noBadEffects = ModuleManager.getNoBadEffects();
        if (noBadEffects != null) {
            noBadEffects.resetSessionState();
        }

        FreecamModule freecam = ModuleManager.getFreecam();
        if (freecam != null) {
            freecam.resetSessionState();
        }

        PingSpooferModule pingSpoofer = ModuleManager.getPingSpoofer();
        if (pingSpoofer != null) {
            pingSpoofer.resetSessionState();
        }

        PhaseModule phase = ModuleManager.getPhase();
        if (phase != null) {
            phase.resetSessionState();
        }

        MemoryFixModule memoryFix = ModuleManager.getMemoryFix();
        if (memoryFix != null) {
            memoryFix.onServerSwitch();
        }
    }

    @Inject(method = "close", at = @At("HEAD"))
    private void anotherViewConfig$onCloseHead(CallbackInfo ci) {
        ChamsModule chams = ModuleManager.getChams();
        if (chams != null) {
            chams.resetDebugState();
        }

        NoBadEffectsModule noBadEffects = ModuleManager.getNoBadEffects();
        if (noBadEffects != null) {
            noBadEffects.resetSessionState();
        }

        FreecamModule freecam = ModuleManager.getFreecam();
        if (freecam != null) {
            freecam.resetSessionState();
        }

        PingSpooferModule pingSpoofer = ModuleManager.getPingSpoofer();
        if (pingSpoofer != null) {
            pingSpoofer.resetSessionState();
        }

        PhaseModule phase = ModuleManager.getPhase();
        if (phase != null) {
            phase.resetSessionState();
        }

        MemoryFixModule memoryFix = ModuleManager.getMemoryFix();
        if (memoryFix != null) {
            memoryFix.onServerSwitch();
        }
    }

    @ModifyVariable(
        method = "handleSystemChat",
        at = @At("HEAD"),
        argsOnly = true
    )
    private ClientboundSystemChatPacket anotherViewConfig$modifySystemChat(ClientboundSystemChatPacket packet) {
        if (packet == null || packet.content() == null) {
            return packet;
        }

        PingSpooferModule pingSpoofer = ModuleManager.getPingSpoofer();
        if (pingSpoofer == null || !pingSpoofer.isEnabled() ||
            ModConfig.get().pingSpooferType != ModConfig.PingSpooferType.REMOVED) {
            return packet;
        }

        String raw = packet.content().getString();
        if (!PingSpooferHelper.isPingMessage(raw)) {
            return packet;
        }

        int originalPing = PingSpooferHelper.extractPingValue(raw);
        int spoofedPing = pingSpoofer.getReducedLatency(originalPing);
        Component modified = anotherViewConfig$replacePingInComponent(packet.content(), originalPing, spoofedPing);
        return new ClientboundSystemChatPacket(modified, packet.overlay());
    }

    @ModifyVariable(
        method = "handleDisguisedChat",
        at = @At("HEAD"),
        argsOnly = true
    )
    private ClientboundDisguisedChatPacket anotherViewConfig$modifyDisguisedChat(ClientboundDisguisedChatPacket packet) {
        if (packet == null || packet.message() == null) {
            return packet;
        }

        PingSpooferModule pingSpoofer = ModuleManager.getPingSpoofer();
        if (pingSpoofer == null || !pingSpoofer.isEnabled() ||
            ModConfig.get().pingSpooferType != ModConfig.PingSpooferType.REMOVED) {
            return packet;
        }

        String raw = packet.message().getString();
        if (!PingSpooferHelper.isPingMessage(raw)) {
            return packet;
        }

        int originalPing = PingSpooferHelper.extractPingValue(raw);
        int spoofedPing = pingSpoofer.getReducedLatency(originalPing);
        Component modified = anotherViewConfig$replacePingInComponent(packet.message(), originalPing, spoofedPing);
        return new ClientboundDisguisedChatPacket(modified, packet.chatType());
    }

    /**
     * Recursively replaces a number inside a Component tree within PlainTextContents,
     * keeping each component's style and siblings. Falls back to a flat literal
     * component when no text-level replacement was possible.
     */
    private static Component anotherViewConfig$replacePingInComponent(Component component, int originalPing, int spoofedPing) {
        if (component == null) return null;

        String origStr = String.valueOf(originalPing);
        String spoofStr = String.valueOf(spoofedPing);

        ComponentContents contents = component.getContents();
        ComponentContents newContents = contents;
        if (contents instanceof PlainTextContents plain) {
            String text = plain.text();
            if (text != null && text.contains(origStr)) {
                String newText = text.replaceFirst("\\b" + origStr + "\\b", spoofStr);
                if (!newText.equals(text)) {
                    newContents = PlainTextContents.create(newText);
                }
            }
        }

        MutableComponent mutable = MutableComponent.create(newContents)
            .setStyle(component.getStyle());

        for (Component sibling : component.getSiblings()) {
            mutable.append(anotherViewConfig$replacePingInComponent(sibling, originalPing, spoofedPing));
        }

        // Fallback: if no replacement happened at text level (e.g. the ping value sits
        // inside translate arguments) but the flat string still contains a ping pattern,
        // rebuild it as a simple text component.
        if (mutable.getString().equals(component.getString()) &&
            PingSpooferHelper.isPingMessage(component.getString())) {
            return Component.literal(
                    PingSpooferHelper.spoofPingString(component.getString(), spoofedPing))
                .setStyle(component.getStyle());
        }

        return mutable;
    }
}
