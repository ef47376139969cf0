package com.quavotro.anotherviewconfig.client.modules.boost;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.structures.ClientModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleCategory;
import com.quavotro.anotherviewconfig.client.util.ActionbarNotificationOverlay;
import com.quavotro.anotherviewconfig.client.util.MemoryFixHelper;

import java.util.List;

import net.minecraft.client.Minecraft;

/**
 * Fix de Memória Inteligente. Monitora o consumo de RAM e fornece limpeza programada e limiares de segurança via worker assíncrono.
 */
public class MemoryFixModule extends ClientModule {

    /**
     * Starting at 0 means the elapsed time counts from the epoch. The first threshold or interval
     * check can therefore start a clean at once.
     */
    private long lastCleanTimestamp = 0L;
    private int tickCounter = 0;
    /**
     * Volatile because the completion callback clears this off the client thread when no Minecraft
     * instance exists.
     */
    private volatile boolean cleaningInProgress = false;

    public MemoryFixModule() {
        super("memoryfix", "Memory Fix",
                "Monitora e limpa memória RAM ociosa, previne vazamentos de memória e executa garbage collection controlada.",
                ModuleCategory.BOOST, 0xFF8B5CF6, true);
    }

    @Override
    public boolean isEnabled() {
        return ModConfig.get().memoryFixEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Each toggle writes the config file immediately.
        ModConfig.get().memoryFixEnabled = enabled;
        ModConfig.save();
    }

    @Override
    public boolean showInHud() {
        return ModConfig.get().memoryFixShowInHud;
    }

    public String getHudBadge() {
        int percent = MemoryFixHelper.getMemoryUsagePercent();
        long usedMb = MemoryFixHelper.getUsedMemoryMb();
        return MemoryFixHelper.formatHudBadge(percent, usedMb);
    }

    /**
     * Executa a limpeza manual ou automática de memória de forma assíncrona.
     */
    public void cleanNow(boolean userInitiated) {
        // Only one clean can be in flight at a time. The flag is cleared only once the async
        // result comes back.
        if (cleaningInProgress) {
            return;
        }
        cleaningInProgress = true;
        // The timestamp is taken when a clean starts, not when it finishes, so both cooldowns
        // count from the request.
        lastCleanTimestamp = System.currentTimeMillis();

        // whenComplete runs on whichever thread finishes the future. Handing the result to
        // mc.execute resets the flag and shows the overlay on the client thread.
        MemoryFixHelper.cleanMemoryAsync().whenComplete((result, throwable) -> {
            Minecraft mc = Minecraft.getInstance();
            if (mc != null) {
                mc.execute(() -> handleCleanCompleted(result, throwable, userInitiated));
            } else {
                cleaningInProgress = false;
            }
        });
    }

    private void handleCleanCompleted(MemoryFixHelper.MemoryCleanResult result, Throwable throwable, boolean userInitiated) {
        // The flag is cleared before the error check, so a failed clean does not block later ones.
        // A failure shows no notification.
        cleaningInProgress = false;
        if (throwable != null) {
            return;
        }
        // Manual cleans always notify. Automatic cleans notify only when the actionbar option is
        // on.
        if (result != null && (userInitiated || ModConfig.get().memoryFixActionbarNotification)) {
            long freed = result.freedMb();
            int after = result.afterPercent();
            // For example, freed 350 with 62% after gives "-350MB (62%)". Zero or negative freed
            // memory shows "Otimizado (62%)".
            String badge = freed > 0
                    ? "-" + freed + "MB (" + after + "%)"
                    : "Otimizado (" + after + "%)";
            ActionbarNotificationOverlay.notifyMessage(
                    "memory_clean",
                    "Limpeza de RAM",
                    badge,
                    getHudColor(),
                    true
            );
        }
    }

    /**
     * Libera memória imediatamente ao mudar de servidor ou mundo.
     */
    public void onServerSwitch() {
        // Runs only when both the module and the server-switch option are on. It counts as
        // automatic, so notification follows the actionbar setting.
        if (isEnabled() && ModConfig.get().memoryFixCleanOnServerSwitch) {
            cleanNow(false);
        }
    }

    @Override
    public void onClientTick(Minecraft minecraft) {
        super.onClientTick(minecraft);
        if (!isEnabled()) {
            return;
        }

        // The counter advances only while the module is enabled, so the checks run on every 20th
        // enabled tick.
        tickCounter++;
        if (tickCounter % 20 != 0 || cleaningInProgress) {
            return;
        }

        long now = System.currentTimeMillis();
        long elapsedSinceLastClean = now - lastCleanTimestamp;

        // 1. Gatilho por Limiar Crítico de RAM
        int threshold = ModConfig.get().memoryFixAutoCleanThresholdPercent;
        // The threshold trigger takes precedence and returns early, so a single check never starts
        // two cleans. It still waits 12 000 ms after the last clean started.
        if (MemoryFixHelper.isThresholdExceeded(threshold) && elapsedSinceLastClean >= 12_000L) {
            cleanNow(false);
            return;
        }

        // 2. Gatilho por Intervalo de Tempo Fixo
        int intervalMinutes = ModConfig.get().memoryFixAutoCleanIntervalMinutes;
        // An interval of 0 disables this trigger. Multiplying by a long literal keeps the result a
        // long: 5 minutes gives 300 000 ms.
        if (intervalMinutes > 0) {
            long intervalMs = intervalMinutes * 60_000L;
            if (elapsedSinceLastClean >= intervalMs) {
                cleanNow(false);
            }
        }
    }

    @Override
    public List<SettingGroup> createSettingGroups() {
        // Slider values are rounded and clamped through MemoryFixHelper before they are stored.
        // The action button calls cleanNow(true), so it always notifies.
        return List.of(
                new SettingGroup("memoryfix_actions", "Ações Rápidas", true, List.of(
                        new SettingItem.ActionSetting(
                                "memoryfix_clean_now",
                                "Limpar Memória Agora",
                                "Executa limpeza imediata de objetos mortos e descarrega memória RAM inútil.",
                                "Limpar RAM",
                                "Limpar RAM",
                                false,
                                () -> cleanNow(true)
                        )
                )),
                new SettingGroup("memoryfix_automation", "Automação e Limiares", true, List.of(
                        new SettingItem.SliderSetting(
                                "memoryfix_interval",
                                "Intervalo de Limpeza",
                                "Tempo em minutos entre limpezas automáticas de memória (0 = desativado).",
                                0.0, 60.0, 1.0,
                                0,
                                " min",
                                5.0,
                                () -> ModConfig.get().memoryFixAutoCleanIntervalMinutes,
                                v -> ModConfig.get().memoryFixAutoCleanIntervalMinutes =
                                        MemoryFixHelper.clampIntervalMinutes((int) Math.round(v)),
                                true
                        ),
                        new SettingItem.SliderSetting(
                                "memoryfix_threshold",
                                "Limiar de RAM Crítico",
                                "Percentual de uso de RAM que ativa a limpeza automática para evitar travamentos.",
                                50.0, 95.0, 1.0,
                                0,
                                "%",
                                80.0,
                                () -> ModConfig.get().memoryFixAutoCleanThresholdPercent,
                                v -> ModConfig.get().memoryFixAutoCleanThresholdPercent =
                                        MemoryFixHelper.clampThresholdPercent((int) Math.round(v)),
                                true
                        ),
                        new SettingItem.ToggleSetting(
                                "memoryfix_clean_on_switch",
                                "Limpar ao Mudar de Servidor",
                                "Descarrega a memória do mundo anterior imediatamente ao desconectar ou trocar de servidor.",
                                true,
                                () -> ModConfig.get().memoryFixCleanOnServerSwitch,
                                v -> ModConfig.get().memoryFixCleanOnServerSwitch = v
                        ),
                        new SettingItem.ToggleSetting(
                                "memoryfix_notify",
                                "Aviso na Actionbar",
                                "Mostra a quantidade de MB liberados acima da hotbar quando uma limpeza for concluída.",
                                true,
                                () -> ModConfig.get().memoryFixActionbarNotification,
                                v -> ModConfig.get().memoryFixActionbarNotification = v
                        ),
                        new SettingItem.ToggleSetting(
                                "memoryfix_hud",
                                "Exibir no HUD",
                                "Mostra o consumo de RAM atual em tempo real na lista de módulos do HUD.",
                                true,
                                () -> ModConfig.get().memoryFixShowInHud,
                                v -> ModConfig.get().memoryFixShowInHud = v
                        )
                ))
        );
    }
}
