package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.modules.camera.FreecamModule;
import com.quavotro.anotherviewconfig.client.modules.combat.PingSpooferModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;
import com.quavotro.anotherviewconfig.client.util.ModPrivacyHelper;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ClientboundKeepAlivePacket;
import net.minecraft.network.protocol.common.ClientboundPingPacket;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.configuration.ServerboundSelectKnownPacks;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerInputPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.repository.KnownPack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientCommonPacketListenerImpl.class)
public abstract class ClientCommonPacketListenerImplMixin {

    @Inject(method = "send(Lnet/minecraft/network/protocol/Packet;)V", at = @At("HEAD"), cancellable = true)
    private void anotherViewConfig$onSendPacket(Packet<?> packet, CallbackInfo ci) {
        // Stop sending movement packets while Freecam is active
        FreecamModule freecam = ModuleManager.getFreecam();
        if (freecam != null && freecam.shouldCancelMovePackets()) {
            if (packet instanceof ServerboundMovePlayerPacket || packet instanceof ServerboundPlayerInputPacket) {
                ci.cancel();
                return;
            }
        }

        // Privacy: drop custom payloads on sensitive channels or with sensitive content
        if (packet instanceof ServerboundCustomPayloadPacket customPacket) {
            // Check channel
            CustomPacketPayload payload = customPacket.payload();
            if (payload != null && payload.type() != null) {
                Identifier id = payload.type().id();
                if (id != null && ModPrivacyHelper.isSensitiveChannel(id.getNamespace(), id.getPath())) {
                    ci.cancel();
                    return;
                }
            }

            // Encode to check the payload content
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            try {
                ServerboundCustomPayloadPacket.STREAM_CODEC.encode(buf, customPacket);
                byte[] data = new byte[buf.readableBytes()];
                buf.readBytes(data);
                if (ModPrivacyHelper.containsSensitiveBytes(data)) {
                    ci.cancel();
                }
            } catch (Throwable ignored) {
                // Ignore encoding errors
            } finally {
                buf.release();
            }
        }

        if (packet instanceof ServerboundSelectKnownPacks select) {
            List<KnownPack> original = select.knownPacks();
            boolean hasSensitive = false;
            for (KnownPack pack : original) {
                if (ModPrivacyHelper.shouldFilterKnownPack(pack.namespace(), pack.id())) {
                    hasSensitive = true;
                    break;
                }
            }

            if (hasSensitive) {
                // Resend the known packs without the privacy-sensitive ones
                List<KnownPack> filtered = new ArrayList<>(original.size());
                for (KnownPack pack : original) {
                    if (!ModPrivacyHelper.shouldFilterKnownPack(pack.namespace(), pack.id())) {
                        filtered.add(pack);
                    }
                }
                ci.cancel();
                ((ClientCommonPacketListenerImpl) (Object) this).send(new ServerboundSelectKnownPacks(filtered));
            }
        }
    }

    // Drop incoming custom payloads on sensitive channels
    @Inject(method = "handleCustomPayload(Lnet/minecraft/network/protocol/common/ClientboundCustomPayloadPacket;)V", at = @At("HEAD"), cancellable = true)
    private void anotherViewConfig$onHandleCustomPayload(ClientboundCustomPayloadPacket packet, CallbackInfo ci) {
        if (packet != null && packet.payload() != null && packet.payload().type() != null) {
            Identifier id = packet.payload().type().id();
            if (id != null && ModPrivacyHelper.isSensitiveChannel(id.getNamespace(), id.getPath())) {
                ci.cancel();
            }
        }
    }

    // Ping Spoofer: Intercept incoming keepalive
    @Inject(method = "handleKeepAlive", at = @At("HEAD"), cancellable = true)
    private void anotherViewConfig$onHandleKeepAlive(ClientboundKeepAlivePacket packet, CallbackInfo ci) {
        PingSpooferModule pingSpoofer = ModuleManager.getPingSpoofer();
        if (pingSpoofer != null) {
            if (pingSpoofer.onReceiveKeepAlive((ClientCommonPacketListenerImpl) (Object) this, packet.getId())) {
                ci.cancel();
            }
        }
    }

    // Ping Spoofer: Intercept incoming ping
    @Inject(method = "handlePing", at = @At("HEAD"), cancellable = true)
    private void anotherViewConfig$onHandlePing(ClientboundPingPacket packet, CallbackInfo ci) {
        PingSpooferModule pingSpoofer = ModuleManager.getPingSpoofer();
        if (pingSpoofer != null) {
            if (pingSpoofer.onReceivePing((ClientCommonPacketListenerImpl) (Object) this, packet.getId())) {
                ci.cancel();
            }
        }
    }
}
