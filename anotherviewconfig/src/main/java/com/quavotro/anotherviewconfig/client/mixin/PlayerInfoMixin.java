package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.modules.combat.PingSpooferModule;
import com.quavotro.anotherviewconfig.client.modules.cosmetics.CosmeticsModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;
import com.quavotro.anotherviewconfig.client.util.CosmeticsHelper;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.PlayerSkin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to spoof ping for the local player and apply cosmetics.
 * Cosmetics apply to all players.
 */
@SuppressWarnings("deprecation")
@Mixin(PlayerInfo.class)
public abstract class PlayerInfoMixin {

    /**
     * Written directly so the spoofed value is stored in place of the one vanilla would have
     * stored.
     */
    @Shadow
    private int latency;

    @Shadow
    public abstract GameProfile getProfile();

    /**
     * Intercept setLatency for the local player (REMOVED mode): stores the server value as is
     */
    @Inject(method = "setLatency", at = @At("HEAD"), cancellable = true)
    private void anotherviewconfig$onSetLatency(int latency, CallbackInfo ci) {
        // Only in REMOVED mode and only for the local player's entry: the value the server sent is
        // stored as is (the getter hook lowers it once). Every other entry keeps it too.
        PingSpooferModule pingSpoofer =
            ModuleManager.getPingSpoofer();

        if (pingSpoofer != null && pingSpoofer.isEnabled() &&
            ModConfig.get().pingSpooferType == ModConfig.PingSpooferType.REMOVED &&
            isLocalPlayer(getProfile())) {
            this.latency = latency;
            ci.cancel();
        }
    }

    /**
     * Intercept getLatency to return reduced ping for local player
     */
    @Inject(method = "getLatency", at = @At("RETURN"), cancellable = true)
    private void anotherviewconfig$onGetLatency(CallbackInfoReturnable<Integer> cir) {
        // Applies the same reduction to whatever getLatency returns, under the same conditions as
        // the setter hook.
        PingSpooferModule pingSpoofer =
            ModuleManager.getPingSpoofer();

        if (pingSpoofer != null && pingSpoofer.isEnabled() &&
            ModConfig.get().pingSpooferType == ModConfig.PingSpooferType.REMOVED &&
            isLocalPlayer(getProfile())) {
            int original = cir.getReturnValue();
            int reduced = pingSpoofer.getReducedLatency(original);
            cir.setReturnValue(reduced);
        }
    }

    /**
     * Inject cape texture into player skin for all players
     */
    @Inject(method = "getSkin", at = @At("RETURN"), cancellable = true)
    private void anotherviewconfig$onGetSkin(CallbackInfoReturnable<PlayerSkin> cir) {
        // Cosmetics apply to every entry, not only the local one. A null profile leaves the
        // vanilla skin untouched; otherwise shouldShowCape decides per id and name.
        CosmeticsModule cosmetics =
            ModuleManager.getCosmetics();

        if (cosmetics == null || !cosmetics.isEnabled()) return;

        GameProfile profile = getProfile();
        if (profile == null) return;

        UUID uuid = profile.id();
        String name = profile.name();

        if (cosmetics.shouldShowCape(uuid, name)) {
            PlayerSkin original = cir.getReturnValue();
            cir.setReturnValue(CosmeticsHelper.applyCape(original));
        }
    }

    /**
     * Check if this PlayerInfo belongs to the local player.
     * Uses multiple methods of comparison.
     */
    private static boolean isLocalPlayer(GameProfile profile) {
        // Returns true on the first match among several checks. These compare UUIDs and
        // case-insensitive names from the local player, its profile, its display name, its
        // scoreboard name and the logged-in user. Because name checks ignore case, an entry whose
        // name differs only in case also counts as local.
        if (profile == null) return false;

        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return false;

        LocalPlayer player = mc.player;
        if (player != null) {
            // Method 1: Compare UUIDs
            if (player.getUUID() != null && player.getUUID().equals(profile.id())) {
                return true;
            }

            // Method 2: Compare GameProfile
            if (player.getGameProfile() != null) {
                if (player.getGameProfile().id() != null &&
                    player.getGameProfile().id().equals(profile.id())) {
                    return true;
                }

                String gpName = player.getGameProfile().name();
                if (gpName != null && gpName.equalsIgnoreCase(profile.name())) {
                    return true;
                }
            }

            // Method 3: Compare player names
            if (player.getName() != null) {
                String playerName = player.getName().getString();
                if (playerName != null && playerName.equalsIgnoreCase(profile.name())) {
                    return true;
                }
            }

            // Method 4: Compare scoreboard name
            String scoreboardName = player.getScoreboardName();
            if (scoreboardName != null && scoreboardName.equalsIgnoreCase(profile.name())) {
                return true;
            }
        }

        // Assigned and read only inside the user block. The user checks still run when no local
        // player exists.
        String userName;

        // Method 5: Compare with user
        if (mc.getUser() != null) {
            // Check UUID first
            if (mc.getUser().getProfileId() != null &&
                mc.getUser().getProfileId().equals(profile.id())) {
                return true;
            }

            userName = mc.getUser().getName();
            if (userName != null && userName.equalsIgnoreCase(profile.name())) {
                return true;
            }
        }

        return false;
    }
}
