package com.quavotro.anotherviewconfig.client.structures;

import com.quavotro.anotherviewconfig.client.modules.boost.FpsBoostModule;
import com.quavotro.anotherviewconfig.client.modules.boost.MemoryFixModule;
import com.quavotro.anotherviewconfig.client.modules.camera.AntiRecoilModule;
import com.quavotro.anotherviewconfig.client.modules.camera.FreecamModule;
import com.quavotro.anotherviewconfig.client.modules.combat.AimAssistModule;
import com.quavotro.anotherviewconfig.client.modules.combat.AutoClickModule;
import com.quavotro.anotherviewconfig.client.modules.combat.MiddleClickFriendModule;
import com.quavotro.anotherviewconfig.client.modules.combat.PingSpooferModule;
import com.quavotro.anotherviewconfig.client.modules.cosmetics.CosmeticsModule;
import com.quavotro.anotherviewconfig.client.modules.misc.GuiModule;
import com.quavotro.anotherviewconfig.client.modules.movement.InventoryMoveModule;
import com.quavotro.anotherviewconfig.client.modules.movement.PhaseModule;
import com.quavotro.anotherviewconfig.client.modules.movement.SprintModule;
import com.quavotro.anotherviewconfig.client.modules.player.ItemScrollerModule;
import com.quavotro.anotherviewconfig.client.modules.render.BrightnessModule;
import com.quavotro.anotherviewconfig.client.modules.render.ChamsModule;
import com.quavotro.anotherviewconfig.client.modules.render.HudModule;
import com.quavotro.anotherviewconfig.client.modules.render.ItemEspModule;
import com.quavotro.anotherviewconfig.client.modules.render.NameTagsModule;
import com.quavotro.anotherviewconfig.client.modules.render.NoBadEffectsModule;
import com.quavotro.anotherviewconfig.client.modules.render.TracersModule;
import com.quavotro.anotherviewconfig.client.modules.render.VehicleTrackerModule;
import com.quavotro.anotherviewconfig.client.modules.render.XRayModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;

/**
 * Registro central dos módulos do Another View Config.
 */
public final class ModuleManager {

    private static final List<ClientModule> MODULES = new ArrayList<ClientModule>();

    private static AimAssistModule aimAssist;
    private static AutoClickModule autoClick;
    private static MiddleClickFriendModule middleClickFriend;
    private static AntiRecoilModule antiRecoil;
    private static FreecamModule freecam;
    private static InventoryMoveModule inventoryMove;
    private static ItemScrollerModule itemScroller;
    private static HudModule hud;
    private static BrightnessModule brightness;
    private static ItemEspModule itemEsp;
    private static ChamsModule chams;
    private static NoBadEffectsModule noBadEffects;
    private static TracersModule tracers;
    private static NameTagsModule nameTags;
    private static VehicleTrackerModule vehicleTracker;
    private static PingSpooferModule pingSpoofer;
    private static SprintModule sprint;
    private static PhaseModule phase;
    private static FpsBoostModule fpsBoost;
    private static MemoryFixModule memoryFix;
    private static XRayModule xray;

    private static CosmeticsModule cosmetics;
    private static GuiModule gui;

    private static boolean initialized = false;

    private ModuleManager() {
    }

    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;

        // Combat
        aimAssist = register(new AimAssistModule());
        autoClick = register(new AutoClickModule());
        middleClickFriend = register(new MiddleClickFriendModule());
        
        // Camera
        antiRecoil = register(new AntiRecoilModule());
        freecam = register(new FreecamModule());
        
        // Player
        inventoryMove = register(new InventoryMoveModule());
        itemScroller = register(new ItemScrollerModule());
        
        // HUD
        hud = register(new HudModule());
        
        // Render
        brightness = register(new BrightnessModule());
        itemEsp = register(new ItemEspModule());
        chams = register(new ChamsModule());
        noBadEffects = register(new NoBadEffectsModule());
        tracers = register(new TracersModule());
        nameTags = register(new NameTagsModule());
        vehicleTracker = register(new VehicleTrackerModule());
        
        // Combat
        pingSpoofer = register(new PingSpooferModule());
        
        // Movement
        sprint = register(new SprintModule());
        phase = register(new PhaseModule());

        // Boost
        fpsBoost = register(new FpsBoostModule());
        memoryFix = register(new MemoryFixModule());

        // Visual
        xray = register(new XRayModule());

        // Cosmetics
        cosmetics = register(new CosmeticsModule());

        // Misc
        gui = register(new GuiModule());

        // Initialize all modules
        for (ClientModule module : MODULES) {
            module.onInitialize();
        }
    }

    private static <T extends ClientModule> T register(T module) {
        MODULES.add(module);
        return module;
    }

    public static List<ClientModule> getModules() {
        return Collections.unmodifiableList(MODULES);
    }

    public static List<ClientModule> getByCategory(ModuleCategory category) {
        List<ClientModule> result = new ArrayList<ClientModule>();
        for (ClientModule module : MODULES) {
            if (module.getCategory() == category) {
                result.add(module);
            }
        }
        return result;
    }

    public static List<ClientModule> getActiveHudModules() {
        List<ClientModule> active = new ArrayList<ClientModule>();
        for (ClientModule module : MODULES) {
            if (module.isEnabled() && module.showInHud()) {
                active.add(module);
            }
        }
        return active;
    }

    public static void onClientTick(Minecraft client) {
        for (ClientModule module : MODULES) {
            module.onClientTick(client);
        }
    }

    // Getters for individual modules
    public static AimAssistModule getAimAssist() {
        return aimAssist;
    }

    public static AntiRecoilModule getAntiRecoil() {
        return antiRecoil;
    }

    public static FreecamModule getFreecam() {
        return freecam;
    }

    public static InventoryMoveModule getInventoryMove() {
        return inventoryMove;
    }

    public static ItemScrollerModule getItemScroller() {
        return itemScroller;
    }

    public static AutoClickModule getAutoClick() {
        return autoClick;
    }

    public static MiddleClickFriendModule getMiddleClickFriend() {
        return middleClickFriend;
    }

    public static HudModule getHud() {
        return hud;
    }

    public static BrightnessModule getBrightness() {
        return brightness;
    }

    public static ItemEspModule getItemEsp() {
        return itemEsp;
    }

    public static ChamsModule getChams() {
        return chams;
    }

    public static NoBadEffectsModule getNoBadEffects() {
        return noBadEffects;
    }

    public static TracersModule getTracers() {
        return tracers;
    }

    public static NameTagsModule getNameTags() {
        return nameTags;
    }

    public static VehicleTrackerModule getVehicleTracker() {
        return vehicleTracker;
    }

    public static PingSpooferModule getPingSpoofer() {
        return pingSpoofer;
    }

    public static SprintModule getSprint() {
        return sprint;
    }

    public static PhaseModule getPhase() {
        return phase;
    }

    public static FpsBoostModule getFpsBoost() {
        return fpsBoost;
    }

    public static MemoryFixModule getMemoryFix() {
        return memoryFix;
    }

    public static XRayModule getXRay() {
        return xray;
    }

    public static CosmeticsModule getCosmetics() {
        return cosmetics;
    }

    public static GuiModule getGui() {
        return gui;
    }


}
