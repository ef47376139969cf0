package com.quavotro.anotherviewconfig.client.modules.combat;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.config.ModConfig.PingSpooferMode;
import com.quavotro.anotherviewconfig.client.config.ModConfig.PingSpooferType;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.structures.ClientModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleCategory;
import com.quavotro.anotherviewconfig.client.util.PingSpooferHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ServerboundKeepAlivePacket;
import net.minecraft.network.protocol.common.ServerboundPongPacket;

public class PingSpooferModule extends ClientModule {

    public sealed interface DelayedPacket permits DelayedKeepAlive, DelayedPong {
        long targetTime();
        void send();
    }

    public record DelayedKeepAlive(ClientCommonPacketListenerImpl listener, long id, long targetTime) implements DelayedPacket {
        @Override
        public void send() {
            try {
                listener.send(new ServerboundKeepAlivePacket(id));
            } catch (Throwable ignored) {}
        }
    }

    public record DelayedPong(ClientCommonPacketListenerImpl listener, int id, long targetTime) implements DelayedPacket {
        @Override
        public void send() {
            try {
                listener.send(new ServerboundPongPacket(id));
            } catch (Throwable ignored) {}
        }
    }

    private final Queue<DelayedPacket> packetQueue = new ConcurrentLinkedQueue<>();
    private final Random random = new Random();
    
    private double currentJitterOffset = 0.0;
    private long lastJitterUpdateTime = 0;

    public PingSpooferModule() {
        super(
            "pingspoofer",
            "PingSpoofer",
            "Simula latência e variação de ping adicionando delay controlado a pacotes de rede.",
            ModuleCategory.PLAYER,
            0xFF8B5CF6,
            true
        );
    }

    @Override
    public boolean isEnabled() {
        return ModConfig.get().pingSpooferEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        boolean wasEnabled = isEnabled();
        ModConfig.get().pingSpooferEnabled = enabled;
        if (wasEnabled && !enabled) {
            if (ModConfig.get().pingSpooferFlushOnDisable) {
                flushQueue();
            } else {
                resetSessionState();
            }
        }
        ModConfig.save();
    }

    @Override
    public boolean showInHud() {
        return ModConfig.get().pingSpooferShowInHud;
    }

    public boolean onReceiveKeepAlive(ClientCommonPacketListenerImpl listener, long id) {
        if (!isEnabled() || listener == null) return false;
        ModConfig cfg = ModConfig.get();
        
        if (cfg.pingSpooferType == PingSpooferType.REMOVED) {
            return false;
        }

        if (cfg.pingSpooferMode == PingSpooferMode.PING_PONG) {
            return false;
        }

        long now = System.currentTimeMillis();
        long targetTime = PingSpooferHelper.computeTargetTime(now, cfg.pingSpooferDelay, cfg.pingSpooferJitter, random);
        packetQueue.add(new DelayedKeepAlive(listener, id, targetTime));
        return true;
    }

    public boolean onReceivePing(ClientCommonPacketListenerImpl listener, int id) {
        if (!isEnabled() || listener == null) return false;
        ModConfig cfg = ModConfig.get();

        if (cfg.pingSpooferType == PingSpooferType.REMOVED) {
            return false;
        }

        if (cfg.pingSpooferMode == PingSpooferMode.KEEP_ALIVE) {
            return false;
        }

        long now = System.currentTimeMillis();
        long targetTime = PingSpooferHelper.computeTargetTime(now, cfg.pingSpooferDelay, cfg.pingSpooferJitter, random);
        packetQueue.add(new DelayedPong(listener, id, targetTime));
        return true;
    }

    public void processQueue(long now) {
        if (packetQueue.isEmpty()) return;
        Iterator<DelayedPacket> it = packetQueue.iterator();
        while (it.hasNext()) {
            DelayedPacket pkt = it.next();
            if (pkt.targetTime() <= now) {
                it.remove();
                pkt.send();
            }
        }
    }

    public void flushQueue() {
        while (!packetQueue.isEmpty()) {
            DelayedPacket pkt = packetQueue.poll();
            if (pkt != null) {
                pkt.send();
            }
        }
    }

    public void resetSessionState() {
        packetQueue.clear();
        currentJitterOffset = 0.0;
        lastJitterUpdateTime = 0;
    }

    public int getReducedLatency(int originalLatency) {
        ModConfig cfg = ModConfig.get();
        long now = System.currentTimeMillis();
        // The jitter offset is re-rolled at most every 350 ms so the displayed ping doesn't flicker
        if (now - lastJitterUpdateTime > 350) {
            lastJitterUpdateTime = now;
            double jitter = PingSpooferHelper.clampJitter(cfg.pingSpooferJitter);
            if (jitter > 0.0) {
                currentJitterOffset = (random.nextDouble() * 2.0 - 1.0) * jitter;
            } else {
                currentJitterOffset = 0.0;
            }
        }
        int base = originalLatency <= 0 ? 50 : originalLatency;
        return PingSpooferHelper.computeSpoofedLatency(base, cfg.pingSpooferDelay, cfg.pingSpooferJitter, currentJitterOffset);
    }

    @Override
    public void onConfigReloaded() {
        if (!isEnabled() || ModConfig.get().pingSpooferType == PingSpooferType.REMOVED) {
            if (ModConfig.get().pingSpooferFlushOnDisable) {
                flushQueue();
            } else {
                resetSessionState();
            }
        }
    }

    @Override
    public void onClientTick(Minecraft client) {
        super.onClientTick(client);
        processQueue(System.currentTimeMillis());
    }

    @Override
    public List<SettingGroup> createSettingGroups() {
        return List.of(
            new SettingGroup("pingspoofer_general", "Configurações de Latência", true, List.of(
                new SettingItem.EnumSetting<>(
                    "pingspoofer_type",
                    "Tipo de Latência",
                    "Latência Adicional (aumenta o ping atrasando pacotes) ou Latência Removida (reduz o ping com jitter).",
                    PingSpooferType.class,
                    PingSpooferType.ADDITIONAL,
                    type -> Component.translatable(type.getTranslationKey()).getString(),
                    () -> ModConfig.get().pingSpooferType != null ? ModConfig.get().pingSpooferType : PingSpooferType.ADDITIONAL,
                    type -> {
                        ModConfig.get().pingSpooferType = type != null ? type : PingSpooferType.ADDITIONAL;
                        if (type == PingSpooferType.REMOVED) {
                            flushQueue();
                        }
                    }
                ),
                new SettingItem.SliderSetting(
                    "pingspoofer_delay",
                    "Latência",
                    "Tempo em milissegundos adicionado ou reduzido do ping do jogador.",
                    10.0, 1000.0, 5.0, 0, " ms", 100.0,
                    () -> ModConfig.get().pingSpooferDelay,
                    val -> ModConfig.get().pingSpooferDelay = PingSpooferHelper.clampDelay(val),
                    true
                ),
                new SettingItem.SliderSetting(
                    "pingspoofer_jitter",
                    "Jitter / Variação",
                    "Variação aleatória aplicada à latência para oscilação realista do ping.",
                    0.0, 100.0, 5.0, 0, " ms", 0.0,
                    () -> ModConfig.get().pingSpooferJitter,
                    val -> ModConfig.get().pingSpooferJitter = PingSpooferHelper.clampJitter(val),
                    true
                ),
                new SettingItem.EnumSetting<>(
                    "pingspoofer_mode",
                    "Modo de Operação",
                    "Pacotes atrasados no modo adicional: Ambos (KeepAlive + Pong), Apenas KeepAlive ou Apenas Pong.",
                    PingSpooferMode.class,
                    PingSpooferMode.BOTH,
                    mode -> Component.translatable(mode.getTranslationKey()).getString(),
                    () -> ModConfig.get().pingSpooferMode != null ? ModConfig.get().pingSpooferMode : PingSpooferMode.BOTH,
                    mode -> ModConfig.get().pingSpooferMode = mode != null ? mode : PingSpooferMode.BOTH
                )
            )),
            new SettingGroup("pingspoofer_behavior", "Comportamento e HUD", true, List.of(
                new SettingItem.ToggleSetting(
                    "pingspoofer_flush",
                    "Despejar ao Desativar",
                    "Envia pacotes pendentes imediatamente ao desligar para evitar desconexão pelo servidor.",
                    true,
                    () -> ModConfig.get().pingSpooferFlushOnDisable,
                    val -> ModConfig.get().pingSpooferFlushOnDisable = val
                ),
                new SettingItem.ToggleSetting(
                    "pingspoofer_hud",
                    "Exibir no HUD",
                    "Mostra o status e a latência simulada na lista de módulos ativos do HUD.",
                    true,
                    () -> ModConfig.get().pingSpooferShowInHud,
                    val -> ModConfig.get().pingSpooferShowInHud = val
                )
            ))
        );
    }
}
