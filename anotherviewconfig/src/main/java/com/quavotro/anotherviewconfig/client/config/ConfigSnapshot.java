package com.quavotro.anotherviewconfig.client.config;

import com.quavotro.anotherviewconfig.client.util.AimFocusHelper;
import com.quavotro.anotherviewconfig.client.util.AntiRecoilHelper;
import com.quavotro.anotherviewconfig.client.util.BrightnessHelper;
import com.quavotro.anotherviewconfig.client.util.ChamsHelper;
import com.quavotro.anotherviewconfig.client.util.FpsBoostHelper;
import com.quavotro.anotherviewconfig.client.util.FreecamHelper;
import com.quavotro.anotherviewconfig.client.util.FriendRosterHelper;
import com.quavotro.anotherviewconfig.client.util.HumanizedClickTimer;
import com.quavotro.anotherviewconfig.client.util.ItemEspHelper;
import com.quavotro.anotherviewconfig.client.util.ItemScrollerHelper;
import com.quavotro.anotherviewconfig.client.util.MemoryFixHelper;
import com.quavotro.anotherviewconfig.client.util.NameTagsHelper;
import com.quavotro.anotherviewconfig.client.util.PhaseHelper;
import com.quavotro.anotherviewconfig.client.util.PingSpooferHelper;
import com.quavotro.anotherviewconfig.client.util.TracersHelper;
import com.quavotro.anotherviewconfig.client.util.VehicleTrackerHelper;
import com.quavotro.anotherviewconfig.client.util.XRayHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ConfigSnapshot {
    public static final String UNKNOWN_KEY_NAME = "key.keyboard.unknown";
    public static final String BIND_OPEN_MENU = "open_menu";
    public static final String BIND_AIMASSIST_FOCUS = "aimassist_focus";
    public static final String BIND_TOGGLE_AIMASSIST = "toggle_aimassist";
    public static final String BIND_TOGGLE_ANTIRECOIL = "toggle_antirecoil";
    public static final String BIND_TOGGLE_AUTOCLICK = "toggle_autoclick";
    public static final String BIND_TOGGLE_MIDDLECLICKFRIEND = "toggle_middleclickfriend";
    public static final String BIND_TOGGLE_HUD = "toggle_hud";
    public static final String BIND_TOGGLE_BRIGHTNESS = "toggle_brightness";
    public static final String BIND_TOGGLE_INVENTORYMOVE = "toggle_inventorymove";
    public static final String BIND_TOGGLE_ITEMSCROLLER = "toggle_itemscroller";
    public static final String BIND_TOGGLE_ITEMESP = "toggle_itemesp";
    public static final String BIND_TOGGLE_CHAMS = "toggle_chams";
    public static final String BIND_TOGGLE_NOBADEFFECTS = "toggle_nobadeffects";
    public static final String BIND_TOGGLE_FREECAM = "toggle_freecam";
    public static final String BIND_TOGGLE_TRACERS = "toggle_tracers";
    public static final String BIND_TOGGLE_NAMETAGS = "toggle_nametags";
    public static final String BIND_TOGGLE_VEHICLETRACKER = "toggle_vehicletracker";
    public static final String BIND_TOGGLE_PINGSPOOFER = "toggle_pingspoofer";
    public static final String BIND_TOGGLE_SPRINT = "toggle_sprint";
    public static final String BIND_TOGGLE_PHASE = "toggle_phase";
    public static final String BIND_TOGGLE_FPSBOOST = "toggle_fpsboost";
    public static final String BIND_TOGGLE_MEMORYFIX = "toggle_memoryfix";
    public static final String BIND_TOGGLE_XRAY = "toggle_xray";
    public static final String BIND_XRAY_ADD_AIMED = "xray_add_aimed";
    public static final String BIND_TOGGLE_COSMETICS = "toggle_cosmetics";
    public static final String BIND_COSMETICS_DANCE = "cosmetics_dance";

    public static final String DEFAULT_OPEN_MENU_KEY = "key.keyboard.right.shift";
    public static final String DEFAULT_AIMASSIST_FOCUS_KEY = "key.keyboard.f";
    public static final String DEFAULT_COSMETICS_DANCE_KEY = "key.keyboard.h";

    public boolean antiRecoilEnabled = false;

    public boolean antiRecoilDebug = false;

    // Mostrar anti-recoil na lista HUD quando algum modo ativo estiver ligado/aplicando.
    public boolean antiRecoilShowInHud = true;

    public String antiRecoilMode = "COMPLETE";
    public double antiRecoilReductionPercent = 100.0D;

    public boolean aimAssistEnabled = false;
    
    public boolean aimAssistOnlyWhenPressLMB = false;

    public boolean aimAssistPlayers = true;
    public boolean aimAssistMobs = false;
    public boolean aimAssistAnimals = false;
    public boolean aimAssistCrystals = false;
    public boolean aimAssistVillagers = false;

    public String aimAssistMode = "SIMPLE";

    public double aimAssistSpeed1 = 100.0D;
    public double aimAssistSpeed2 = 97.0D;
    
    public boolean aimAssistSmoothEnabled = true;
    public double aimAssistSmooth = 40.0D;
    public double aimAssistPrediction = 3.0D;
    public boolean aimAssistPredictInertia = true;
    
    public double aimAssistPredictInertiaDelay = 120.0D;

    public double aimAssistDistance = 100.0D;

    public String aimAssistPosition = "CENTER";
    public double aimAssistPositionHeight = 73.4D;
    
    // Campo de visão (FOV) do AimAssist em graus
    public double aimAssistFov = 53.409D;

    public boolean aimAssistTargetBox = true;
    
    public boolean aimAssistHardLock = true;
    
    public boolean aimAssistMouseBlock = false;

    public boolean aimAssistOnlyWeapon = false;

    // Liga/desliga mirar atraves de blocos.
    public boolean aimAssistAimThroughBlocks = true;

    // MOUSE = inimigo mais proximo da mira; DISTANCE = inimigo mais proximo fisicamente.
    public String aimAssistPriority = "MOUSE";

    // Vertical Aim: quando desligado, o AimAssist nao ajusta pitch e foca apenas na horizontal (Yaw).
    public boolean aimAssistVerticalAim = true;

    // Foco: AUTO = mira no inimigo mais proximo com linha de mira livre (sem tecla).
    //       KEYBIND = so direciona a mira enquanto a tecla de atalho do aimassist_focus estiver pressionada.
    public String aimAssistFocusMode = "AUTO";

    // Distancia maxima (blocos) para mirar em modo AUTO/KEYBIND; inimigos alem disso sao ignorados.
    public double aimAssistMaxFocusDistance = 100.0D;

    public boolean aimAssistInGui = false;
    
    public boolean aimAssistHalfBlocks = true;

    public boolean aimAssistShowInHud = true;

    public boolean middleClickFriendEnabled = false;

    public boolean middleClickFriendShowInHud = true;

    public List<String> friends = new ArrayList<>();

    public boolean autoClickEnabled = false;

    // Left click autoclicker.
    public boolean autoClickLeftEnabled = true;
    public int autoClickLeftMinCps = 8;
    public int autoClickLeftMaxCps = 12;
    public boolean autoClickBreakBlocks = true;

    // Right click autoclicker: cliques rapidos da direita, com pausa automatica ao comer, beber ou arremessar.
    public boolean autoClickRightEnabled = true;
    public int autoClickRightMinCps = 8;
    public int autoClickRightMaxCps = 12;
    public boolean autoClickRightPauseOnConsumables = true;
    public boolean autoClickRightBlockThrowables = true;

    // 0 = ritmo perfeito; 100 = adiciona jitter aleatorio aos cliques.
    public int autoClickVariability = 50;

    public boolean autoClickShowInHud = true;

    public boolean hudEnabled = true;

    // Posição e estilo da lista HUD de módulos ativos.
    public String hudPosition = "TOP_LEFT"; // TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, CUSTOM
    public double hudCustomX = 0.02D;
    public double hudCustomY = 0.02D;
    public boolean hudTransparentBackground = false;
    public boolean hudShowHeader = false;

    public boolean brightnessEnabled = false;

    public double brightnessGammaPercent = BrightnessHelper.DEFAULT_GAMMA_PERCENT;

    public boolean brightnessSmoothTransition = false;

    public boolean brightnessIgnoreDarkness = true;

    public boolean brightnessShowInHud = true;

    public boolean inventoryMoveEnabled = false;

    public String inventoryMoveScope = "CONTAINERS_ONLY";

    public boolean inventoryMoveAllowSprint = true;

    public boolean inventoryMoveAllowJump = true;

    public boolean inventoryMoveAllowSneak = false;

    public boolean inventoryMovePauseOnTextInput = true;

    public boolean inventoryMoveShowInHud = true;

    public boolean itemScrollerEnabled = false;

    public boolean itemScrollerShiftDrag = true;

    public boolean itemScrollerMatchFirstItem = false;

    // Disparo por scroll move o item do slot sob o cursor. Desligado por padrao.
    public boolean itemScrollerScrollMove = false;

    public int itemScrollerDelayMs = 0;

    public boolean itemScrollerShowInHud = true;

    public boolean itemEspEnabled = false;

    public String itemEspMode = "BOX";

    public double itemEspRange = 48.0D;

    public String itemEspColor = "MAGENTA";

    public boolean itemEspBoxFill = true;

    // Grossura da linha.
    public double itemEspLineWidth = 2.0D;

    public boolean itemEspShowInHud = true;

    public boolean chamsEnabled = false;

    public double chamsMaxDistance = ChamsHelper.DEFAULT_DISTANCE_BLOCKS;

    public int chamsOpacity = ChamsHelper.DEFAULT_OPACITY_PERCENT;

    public boolean chamsPlayers = true;

    public boolean chamsMobs = false;

    public boolean chamsMonsters = false;

    public boolean chamsDebug = false;

    public boolean chamsShowInHud = true;

    public boolean noBadEffectsEnabled = false;

    public boolean noBadEffectsNausea = true;
    public boolean noBadEffectsBlind = true;
    public boolean noBadEffectsWither = true;
    public boolean noBadEffectsDarkness = true;

    public boolean noBadEffectsRemoveEffects = false;

    public boolean noBadEffectsShowInHud = true;

    public boolean freecamEnabled = false;

    public double freecamHSpeed = FreecamHelper.DEFAULT_SPEED;
    public double freecamVSpeed = FreecamHelper.DEFAULT_SPEED;

    public boolean freecamRotation = false;

    public boolean freecamArrowMove = false;

    // Cancela o movimento real enquanto a camera vive.
    public boolean freecamCancelMove = false;

    public boolean freecamCancelInteract = false;

    public boolean freecamDisableOnDamage = false;

    public boolean freecamDisableOnDeath = false;

    public boolean freecamRenderSelf = true;

    public boolean freecamPlayerTracing = false;

    public boolean freecamShowInHud = true;

    public boolean tracersEnabled = false;
    public boolean tracersPlayers = true;
    public boolean tracersFriends = false;
    public boolean tracersMonsters = false;
    public boolean tracersAnimals = false;
    public boolean tracersWaterMobs = false;
    public boolean tracersOther = false;
    public double tracersDistance = TracersHelper.DEFAULT_DISTANCE_BLOCKS;
    public double tracersLineWidth = TracersHelper.DEFAULT_LINE_WIDTH;
    public boolean tracersShowInHud = true;

    public boolean nameTagsEnabled = false;

    public String nameTagsFormat = "DEFAULT";

    public boolean nameTagsItems = true;

    public boolean nameTagsEnchants = true;

    public boolean nameTagsEffects = true;

    public String nameTagsHealthFormat = "HEARTS";

    public boolean nameTagsHealthAuto = true;

    public boolean nameTagsShowPing = false;

    public boolean nameTagsShowGamemode = false;

    public boolean nameTagsShowUsername = true;

    public boolean nameTagsShowDistance = true;

    public boolean nameTagsShowHealth = true;

    public boolean nameTagsShowDamageTimer = true;

    public boolean nameTagsIgnoreSelf = true;

    public boolean nameTagsFriends = true;

    public boolean nameTagsDisableVanilla = true;

    public double nameTagsDistance = NameTagsHelper.DEFAULT_DISTANCE_BLOCKS;

    public double nameTagsYOffset = NameTagsHelper.DEFAULT_Y_OFFSET;

    public double nameTagsTextScale = NameTagsHelper.DEFAULT_TEXT_SCALE;

    public double nameTagsItemsScale = NameTagsHelper.DEFAULT_ITEMS_SCALE;

    public double nameTagsEffectsScale = NameTagsHelper.DEFAULT_EFFECTS_SCALE;

    public String nameTagsScaleMode = "STATIC";

    public boolean nameTagsStabilizationScale = true;

    public double nameTagsMinScaleDistance = NameTagsHelper.DEFAULT_MIN_FIXED_DISTANCE;

    public double nameTagsMaxScaleDistance = NameTagsHelper.DEFAULT_MAX_FIXED_DISTANCE;

    public boolean nameTagsCachedRender = false;

    public boolean nameTagsSkipEmptyItems = true;

    public boolean nameTagsShowInHud = true;

    public boolean nameTagsFilterTextureFonts = true;

    public boolean vehicleTrackerEnabled = false;
    public double vehicleTrackerDistance = VehicleTrackerHelper.DEFAULT_DISTANCE_BLOCKS;
    public double vehicleTrackerMinDistance = VehicleTrackerHelper.DEFAULT_MIN_DISTANCE_BLOCKS;
    public boolean vehicleTrackerShowHudList = true;
    public boolean vehicleTrackerShow3DBox = true;
    public boolean vehicleTrackerShowTracers = true;
    public boolean vehicleTrackerShowNametag = true;
    public boolean vehicleTrackerChams = true;
    public boolean vehicleTrackerIncludeVanilla = true;
    public boolean vehicleTrackerIncludeCustom = true;
    public boolean vehicleTrackerRequireShulker = true;
    public double vehicleTrackerClusterRadius = VehicleTrackerHelper.DEFAULT_CLUSTER_RADIUS;
    public double vehicleTrackerHudX = 0.82D;
    public double vehicleTrackerHudY = 0.08D;
    public boolean vehicleTrackerShowInHud = true;

    public boolean pingSpooferEnabled = false;
    public double pingSpooferDelay = 100.0D;
    public double pingSpooferJitter = 0.0D;
    public String pingSpooferMode = "BOTH";
    public String pingSpooferType = "ADDITIONAL";
    public boolean pingSpooferFlushOnDisable = true;
    public boolean pingSpooferShowInHud = true;

    public boolean sprintEnabled = false;

    public boolean sprintOmni = true;

    public boolean sprintShowInHud = true;

    public boolean phaseEnabled = false;

    // Preset ativo. HYPIXEL e o default.
    public String phaseMode = "HYPIXEL";

    public boolean phaseRequireSneak = false;

    public boolean phaseRequireForward = true;

    public double phaseStepSize = 0.18D;

    public int phaseMaxSteps = 7;

    public int phaseCooldownTicks = 2;

    public boolean phaseAutoDisableOnCorrection = true;

    public int phaseCorrectionDisableThreshold = 3;

    public boolean phaseShowInHud = true;

    public boolean fpsBoostEnabled = false;

    public boolean fpsBoostDisableTextureAnimations = true;

    public boolean fpsBoostDisableParticles = false;

    public boolean fpsBoostDisableExplosionParticles = true;

    public boolean fpsBoostDisableWeather = false;

    public boolean fpsBoostDisableBeaconBeam = true;

    public boolean fpsBoostDisableGlint = false;

    public boolean fpsBoostDisableEntityFire = false;

    public boolean fpsBoostCullBlockEntities = true;

    public double fpsBoostBlockEntityDistance = FpsBoostHelper.DEFAULT_BLOCK_ENTITY_DISTANCE;

    public boolean fpsBoostCullEntities = true;

    public double fpsBoostEntityDistance = FpsBoostHelper.DEFAULT_ENTITY_DISTANCE;

    public boolean fpsBoostFastItems = true;

    public boolean fpsBoostCullDroppedItems = true;

    public double fpsBoostDroppedItemDistance = FpsBoostHelper.DEFAULT_DROPPED_ITEM_DISTANCE;

    public boolean fpsBoostDisableEntityShadows = true;

    public boolean fpsBoostAsyncChunks = true;

    public boolean fpsBoostDynamicChunkUpdates = true;

    public boolean fpsBoostDisableChunkFade = true;

    public boolean fpsBoostDisableClouds = true;

    public boolean fpsBoostFastLeaves = true;

    public boolean fpsBoostOpaqueLeaves = false;

    public boolean fpsBoostDisableSmoothLighting = false;

    public boolean fpsBoostDisableSunMoon = false;

    public boolean fpsBoostDisableSky = false;

    public boolean fpsBoostDisableFog = false;

    public boolean fpsBoostDisableVignette = true;

    // Modo extremo. Fica desligado por padrão.
    public boolean fpsBoostExtremeCullBlockEntities = false;

    public boolean fpsBoostExtremeCullMobs = false;

    public boolean fpsBoostExtremeDisableAnimations = false;

    public boolean fpsBoostExtremeFlatWorld = false;

    public boolean fpsBoostAutoOptimizeOnStart = false;

    public boolean fpsBoostDisableCombatParticles = true;

    public boolean fpsBoostDisableBlockBreakParticles = false;

    public boolean fpsBoostDisableFluidParticles = true;

    // Banner waving animation.
    public boolean fpsBoostDisableBannerAnimation = true;

    // Enchanting table floating book.
    public boolean fpsBoostDisableEnchantTableBook = true;

    // Flat End portal rendering.
    public boolean fpsBoostExtremeFlatEndPortal = false;

    // Hide worn armour layer on non-player mobs.
    public boolean fpsBoostExtremeCullMobArmor = false;

    // Hide projectiles.
    public boolean fpsBoostExtremeCullProjectiles = false;

    public boolean fpsBoostShowInHud = true;

    public boolean memoryFixEnabled = false;

    public int memoryFixAutoCleanIntervalMinutes = 5;

    public int memoryFixAutoCleanThresholdPercent = 80;

    // Limpa ao detectar mudanca de servidor.
    public boolean memoryFixCleanOnServerSwitch = true;

    // Pequena confirmacao no action bar quando uma limpeza automatica roda.
    public boolean memoryFixActionbarNotification = true;

    public boolean memoryFixShowInHud = true;

    public boolean xrayEnabled = false;

    public boolean xrayShowInHud = true;

    public boolean xrayFullbright = true;

    public boolean xrayDebugAim = true;

    public String xrayTargetBlocks = XRayHelper.DEFAULT_BLOCKS_CSV;

    public boolean cosmeticsEnabled = true;

    public boolean cosmeticsCapeEnabled = true;

    public String cosmeticsCapeModel = "god_team";

    public boolean cosmeticsElytraMatch = true;

    public boolean cosmeticsPetEnabled = true;

    public String cosmeticsPetType = "nether_wyvern";

    public boolean cosmeticsGlovesEnabled = true;

    public String cosmeticsGlovesType = "crimson";

    public boolean cosmeticsGlovesFirstPerson = true;

    // Ver cosmeticos de players remotos (TOGGLE "Ver Cosméticos").
    public boolean cosmeticsOtherPlayers = true;

    // TOGGLE "Ativar Todos" - quando true, ignora a whitelist.
    public boolean cosmeticsAllPlayers = false;

    // Whitelist de nicks (CSV).
    public String cosmeticsUserWhitelist = "";

    public boolean cosmeticsSyncNetwork = true;

    // Preview rotaciona o modelo automaticamente quando o usuario nao esta arrastando.
    public boolean cosmeticsPreviewAutoRotate = true;

    // Multiplicador de velocidade do auto-rotate (0.2 - 3.0).
    public double cosmeticsPreviewRotateSpeed = 1.0D;

    // Mostra "Cosmetics" no HUD do painel quando algo esta ligado.
    public boolean cosmeticsShowInHud = false;

    public boolean cosmeticsHeadwearEnabled = false;

    public String cosmeticsHeadwearType = "top_hat";

    public boolean cosmeticsWingsEnabled = false;

    public String cosmeticsWingsType = "angel";

    public boolean cosmeticsDanceEnabled = false;

    public String cosmeticsDanceType = "floss";

    // Accent ativo do menu (0..4).
    public int guiAccentIndex = 0;

    // Estilo moderno da fonte do menu.
    public boolean guiModernFont = true;

    // Blur desfocando atras do menu.
    public boolean guiBlurBackground = true;

    // Reduce motion: silencia animacoes de entrada/transicao do menu.
    public boolean guiReduceMotion = false;

    public Map<String, String> keybinds = defaultKeybinds();

    public static ConfigSnapshot defaults() {
        return new ConfigSnapshot();
    }

    public ConfigSnapshot copy() {
        ConfigSnapshot copy = new ConfigSnapshot();
        copy.antiRecoilEnabled = this.antiRecoilEnabled;
        copy.antiRecoilDebug = this.antiRecoilDebug;
        copy.antiRecoilShowInHud = this.antiRecoilShowInHud;
        copy.antiRecoilMode = this.antiRecoilMode;
        copy.antiRecoilReductionPercent = this.antiRecoilReductionPercent;

        copy.aimAssistEnabled = this.aimAssistEnabled;
        copy.aimAssistOnlyWhenPressLMB = this.aimAssistOnlyWhenPressLMB;
        copy.aimAssistPlayers = this.aimAssistPlayers;
        copy.aimAssistMobs = this.aimAssistMobs;
        copy.aimAssistAnimals = this.aimAssistAnimals;
        copy.aimAssistCrystals = this.aimAssistCrystals;
        copy.aimAssistVillagers = this.aimAssistVillagers;
        copy.aimAssistMode = this.aimAssistMode;
        copy.aimAssistSpeed1 = this.aimAssistSpeed1;
        copy.aimAssistSpeed2 = this.aimAssistSpeed2;
        copy.aimAssistSmoothEnabled = this.aimAssistSmoothEnabled;
        copy.aimAssistSmooth = this.aimAssistSmooth;
        copy.aimAssistPrediction = this.aimAssistPrediction;
        copy.aimAssistPredictInertia = this.aimAssistPredictInertia;
        copy.aimAssistPredictInertiaDelay = this.aimAssistPredictInertiaDelay;
        copy.aimAssistDistance = this.aimAssistDistance;
        copy.aimAssistPosition = this.aimAssistPosition;
        copy.aimAssistPositionHeight = this.aimAssistPositionHeight;
        copy.aimAssistFov = this.aimAssistFov;

        copy.aimAssistTargetBox = this.aimAssistTargetBox;
        copy.aimAssistHardLock = this.aimAssistHardLock;
        copy.aimAssistMouseBlock = this.aimAssistMouseBlock;
        copy.aimAssistOnlyWeapon = this.aimAssistOnlyWeapon;
        copy.aimAssistAimThroughBlocks = this.aimAssistAimThroughBlocks;
        copy.aimAssistPriority = this.aimAssistPriority;
        copy.aimAssistVerticalAim = this.aimAssistVerticalAim;
        copy.aimAssistFocusMode = this.aimAssistFocusMode;
        copy.aimAssistMaxFocusDistance = this.aimAssistMaxFocusDistance;
        copy.aimAssistInGui = this.aimAssistInGui;
        copy.aimAssistHalfBlocks = this.aimAssistHalfBlocks;
        copy.aimAssistShowInHud = this.aimAssistShowInHud;

        copy.middleClickFriendEnabled = this.middleClickFriendEnabled;
        copy.middleClickFriendShowInHud = this.middleClickFriendShowInHud;
        copy.friends = FriendRosterHelper.sanitize(this.friends);

        copy.autoClickEnabled = this.autoClickEnabled;
        copy.autoClickLeftEnabled = this.autoClickLeftEnabled;
        copy.autoClickLeftMinCps = this.autoClickLeftMinCps;
        copy.autoClickLeftMaxCps = this.autoClickLeftMaxCps;
        copy.autoClickBreakBlocks = this.autoClickBreakBlocks;
        copy.autoClickRightEnabled = this.autoClickRightEnabled;
        copy.autoClickRightMinCps = this.autoClickRightMinCps;
        copy.autoClickRightMaxCps = this.autoClickRightMaxCps;
        copy.autoClickRightPauseOnConsumables = this.autoClickRightPauseOnConsumables;
        copy.autoClickRightBlockThrowables = this.autoClickRightBlockThrowables;
        copy.autoClickVariability = this.autoClickVariability;
        copy.autoClickShowInHud = this.autoClickShowInHud;

        copy.hudEnabled = this.hudEnabled;
        copy.hudPosition = this.hudPosition;
        copy.hudCustomX = this.hudCustomX;
        copy.hudCustomY = this.hudCustomY;
        copy.hudTransparentBackground = this.hudTransparentBackground;
        copy.hudShowHeader = this.hudShowHeader;

        copy.brightnessEnabled = this.brightnessEnabled;
        copy.brightnessGammaPercent = this.brightnessGammaPercent;
        copy.brightnessSmoothTransition = this.brightnessSmoothTransition;
        copy.brightnessIgnoreDarkness = this.brightnessIgnoreDarkness;
        copy.brightnessShowInHud = this.brightnessShowInHud;

        copy.inventoryMoveEnabled = this.inventoryMoveEnabled;
        copy.inventoryMoveScope = this.inventoryMoveScope;
        copy.inventoryMoveAllowSprint = this.inventoryMoveAllowSprint;
        copy.inventoryMoveAllowJump = this.inventoryMoveAllowJump;
        copy.inventoryMoveAllowSneak = this.inventoryMoveAllowSneak;
        copy.inventoryMovePauseOnTextInput = this.inventoryMovePauseOnTextInput;
        copy.inventoryMoveShowInHud = this.inventoryMoveShowInHud;

        copy.itemScrollerEnabled = this.itemScrollerEnabled;
        copy.itemScrollerShiftDrag = this.itemScrollerShiftDrag;
        copy.itemScrollerMatchFirstItem = this.itemScrollerMatchFirstItem;
        copy.itemScrollerScrollMove = this.itemScrollerScrollMove;
        copy.itemScrollerDelayMs = this.itemScrollerDelayMs;
        copy.itemScrollerShowInHud = this.itemScrollerShowInHud;

        copy.itemEspEnabled = this.itemEspEnabled;
        copy.itemEspMode = this.itemEspMode;
        copy.itemEspRange = this.itemEspRange;
        copy.itemEspColor = this.itemEspColor;
        copy.itemEspBoxFill = this.itemEspBoxFill;
        copy.itemEspLineWidth = this.itemEspLineWidth;
        copy.itemEspShowInHud = this.itemEspShowInHud;

        copy.chamsEnabled = this.chamsEnabled;
        copy.chamsMaxDistance = this.chamsMaxDistance;
        copy.chamsOpacity = this.chamsOpacity;
        copy.chamsPlayers = this.chamsPlayers;
        copy.chamsMobs = this.chamsMobs;
        copy.chamsMonsters = this.chamsMonsters;
        copy.chamsDebug = this.chamsDebug;
        copy.chamsShowInHud = this.chamsShowInHud;

        copy.noBadEffectsEnabled = this.noBadEffectsEnabled;
        copy.noBadEffectsNausea = this.noBadEffectsNausea;
        copy.noBadEffectsBlind = this.noBadEffectsBlind;
        copy.noBadEffectsWither = this.noBadEffectsWither;
        copy.noBadEffectsDarkness = this.noBadEffectsDarkness;
        copy.noBadEffectsRemoveEffects = this.noBadEffectsRemoveEffects;
        copy.noBadEffectsShowInHud = this.noBadEffectsShowInHud;

        copy.freecamEnabled = this.freecamEnabled;
        copy.freecamHSpeed = this.freecamHSpeed;
        copy.freecamVSpeed = this.freecamVSpeed;
        copy.freecamRotation = this.freecamRotation;
        copy.freecamArrowMove = this.freecamArrowMove;
        copy.freecamCancelMove = this.freecamCancelMove;
        copy.freecamCancelInteract = this.freecamCancelInteract;
        copy.freecamDisableOnDamage = this.freecamDisableOnDamage;
        copy.freecamDisableOnDeath = this.freecamDisableOnDeath;
        copy.freecamRenderSelf = this.freecamRenderSelf;
        copy.freecamPlayerTracing = this.freecamPlayerTracing;
        copy.freecamShowInHud = this.freecamShowInHud;

        copy.tracersEnabled = this.tracersEnabled;
        copy.tracersPlayers = this.tracersPlayers;
        copy.tracersFriends = this.tracersFriends;
        copy.tracersMonsters = this.tracersMonsters;
        copy.tracersAnimals = this.tracersAnimals;
        copy.tracersWaterMobs = this.tracersWaterMobs;
        copy.tracersOther = this.tracersOther;
        copy.tracersDistance = this.tracersDistance;
        copy.tracersLineWidth = this.tracersLineWidth;
        copy.tracersShowInHud = this.tracersShowInHud;

        copy.nameTagsEnabled = this.nameTagsEnabled;
        copy.nameTagsFormat = this.nameTagsFormat;
        copy.nameTagsItems = this.nameTagsItems;
        copy.nameTagsEnchants = this.nameTagsEnchants;
        copy.nameTagsEffects = this.nameTagsEffects;
        copy.nameTagsHealthFormat = this.nameTagsHealthFormat;
        copy.nameTagsHealthAuto = this.nameTagsHealthAuto;
        copy.nameTagsShowPing = this.nameTagsShowPing;
        copy.nameTagsShowGamemode = this.nameTagsShowGamemode;
        copy.nameTagsShowUsername = this.nameTagsShowUsername;
        copy.nameTagsShowDistance = this.nameTagsShowDistance;
        copy.nameTagsShowHealth = this.nameTagsShowHealth;
        copy.nameTagsShowDamageTimer = this.nameTagsShowDamageTimer;
        copy.nameTagsIgnoreSelf = this.nameTagsIgnoreSelf;
        copy.nameTagsFriends = this.nameTagsFriends;
        copy.nameTagsDisableVanilla = this.nameTagsDisableVanilla;
        copy.nameTagsDistance = this.nameTagsDistance;
        copy.nameTagsYOffset = this.nameTagsYOffset;
        copy.nameTagsTextScale = this.nameTagsTextScale;
        copy.nameTagsItemsScale = this.nameTagsItemsScale;
        copy.nameTagsEffectsScale = this.nameTagsEffectsScale;
        copy.nameTagsScaleMode = this.nameTagsScaleMode;
        copy.nameTagsStabilizationScale = this.nameTagsStabilizationScale;
        copy.nameTagsMinScaleDistance = this.nameTagsMinScaleDistance;
        copy.nameTagsMaxScaleDistance = this.nameTagsMaxScaleDistance;
        copy.nameTagsCachedRender = this.nameTagsCachedRender;
        copy.nameTagsSkipEmptyItems = this.nameTagsSkipEmptyItems;
        copy.nameTagsShowInHud = this.nameTagsShowInHud;
        copy.nameTagsFilterTextureFonts = this.nameTagsFilterTextureFonts;

        copy.vehicleTrackerEnabled = this.vehicleTrackerEnabled;
        copy.vehicleTrackerDistance = this.vehicleTrackerDistance;
        copy.vehicleTrackerMinDistance = this.vehicleTrackerMinDistance;
        copy.vehicleTrackerShowHudList = this.vehicleTrackerShowHudList;
        copy.vehicleTrackerShow3DBox = this.vehicleTrackerShow3DBox;
        copy.vehicleTrackerShowTracers = this.vehicleTrackerShowTracers;
        copy.vehicleTrackerShowNametag = this.vehicleTrackerShowNametag;
        copy.vehicleTrackerChams = this.vehicleTrackerChams;
        copy.vehicleTrackerIncludeVanilla = this.vehicleTrackerIncludeVanilla;
        copy.vehicleTrackerIncludeCustom = this.vehicleTrackerIncludeCustom;
        copy.vehicleTrackerRequireShulker = this.vehicleTrackerRequireShulker;
        copy.vehicleTrackerClusterRadius = this.vehicleTrackerClusterRadius;
        copy.vehicleTrackerHudX = this.vehicleTrackerHudX;
        copy.vehicleTrackerHudY = this.vehicleTrackerHudY;
        copy.vehicleTrackerShowInHud = this.vehicleTrackerShowInHud;

        copy.pingSpooferEnabled = this.pingSpooferEnabled;
        copy.pingSpooferDelay = this.pingSpooferDelay;
        copy.pingSpooferJitter = this.pingSpooferJitter;
        copy.pingSpooferMode = this.pingSpooferMode;
        copy.pingSpooferType = this.pingSpooferType;
        copy.pingSpooferFlushOnDisable = this.pingSpooferFlushOnDisable;
        copy.pingSpooferShowInHud = this.pingSpooferShowInHud;

        copy.sprintEnabled = this.sprintEnabled;
        copy.sprintOmni = this.sprintOmni;
        copy.sprintShowInHud = this.sprintShowInHud;

        copy.phaseEnabled = this.phaseEnabled;
        copy.phaseMode = this.phaseMode;
        copy.phaseRequireSneak = this.phaseRequireSneak;
        copy.phaseRequireForward = this.phaseRequireForward;
        copy.phaseStepSize = this.phaseStepSize;
        copy.phaseMaxSteps = this.phaseMaxSteps;
        copy.phaseCooldownTicks = this.phaseCooldownTicks;
        copy.phaseAutoDisableOnCorrection = this.phaseAutoDisableOnCorrection;
        copy.phaseCorrectionDisableThreshold = this.phaseCorrectionDisableThreshold;
        copy.phaseShowInHud = this.phaseShowInHud;

        copy.fpsBoostEnabled = this.fpsBoostEnabled;
        copy.fpsBoostDisableTextureAnimations = this.fpsBoostDisableTextureAnimations;
        copy.fpsBoostDisableParticles = this.fpsBoostDisableParticles;
        copy.fpsBoostDisableExplosionParticles = this.fpsBoostDisableExplosionParticles;
        copy.fpsBoostDisableWeather = this.fpsBoostDisableWeather;
        copy.fpsBoostDisableBeaconBeam = this.fpsBoostDisableBeaconBeam;
        copy.fpsBoostDisableGlint = this.fpsBoostDisableGlint;
        copy.fpsBoostDisableEntityFire = this.fpsBoostDisableEntityFire;
        copy.fpsBoostCullBlockEntities = this.fpsBoostCullBlockEntities;
        copy.fpsBoostBlockEntityDistance = this.fpsBoostBlockEntityDistance;
        copy.fpsBoostCullEntities = this.fpsBoostCullEntities;
        copy.fpsBoostEntityDistance = this.fpsBoostEntityDistance;
        copy.fpsBoostFastItems = this.fpsBoostFastItems;
        copy.fpsBoostCullDroppedItems = this.fpsBoostCullDroppedItems;
        copy.fpsBoostDroppedItemDistance = this.fpsBoostDroppedItemDistance;
        copy.fpsBoostDisableEntityShadows = this.fpsBoostDisableEntityShadows;
        copy.fpsBoostAsyncChunks = this.fpsBoostAsyncChunks;
        copy.fpsBoostDynamicChunkUpdates = this.fpsBoostDynamicChunkUpdates;
        copy.fpsBoostDisableChunkFade = this.fpsBoostDisableChunkFade;
        copy.fpsBoostDisableClouds = this.fpsBoostDisableClouds;
        copy.fpsBoostFastLeaves = this.fpsBoostFastLeaves;
        copy.fpsBoostOpaqueLeaves = this.fpsBoostOpaqueLeaves;
        copy.fpsBoostDisableSmoothLighting = this.fpsBoostDisableSmoothLighting;
        copy.fpsBoostDisableSunMoon = this.fpsBoostDisableSunMoon;
        copy.fpsBoostDisableSky = this.fpsBoostDisableSky;
        copy.fpsBoostDisableFog = this.fpsBoostDisableFog;
        copy.fpsBoostDisableVignette = this.fpsBoostDisableVignette;
        copy.fpsBoostExtremeCullBlockEntities = this.fpsBoostExtremeCullBlockEntities;
        copy.fpsBoostExtremeCullMobs = this.fpsBoostExtremeCullMobs;
        copy.fpsBoostExtremeDisableAnimations = this.fpsBoostExtremeDisableAnimations;
        copy.fpsBoostExtremeFlatWorld = this.fpsBoostExtremeFlatWorld;
        copy.fpsBoostAutoOptimizeOnStart = this.fpsBoostAutoOptimizeOnStart;
        copy.fpsBoostDisableCombatParticles = this.fpsBoostDisableCombatParticles;
        copy.fpsBoostDisableBlockBreakParticles = this.fpsBoostDisableBlockBreakParticles;
        copy.fpsBoostDisableFluidParticles = this.fpsBoostDisableFluidParticles;
        copy.fpsBoostDisableBannerAnimation = this.fpsBoostDisableBannerAnimation;
        copy.fpsBoostDisableEnchantTableBook = this.fpsBoostDisableEnchantTableBook;
        copy.fpsBoostExtremeFlatEndPortal = this.fpsBoostExtremeFlatEndPortal;
        copy.fpsBoostExtremeCullMobArmor = this.fpsBoostExtremeCullMobArmor;
        copy.fpsBoostExtremeCullProjectiles = this.fpsBoostExtremeCullProjectiles;
        copy.fpsBoostShowInHud = this.fpsBoostShowInHud;

        copy.memoryFixEnabled = this.memoryFixEnabled;
        copy.memoryFixAutoCleanIntervalMinutes = this.memoryFixAutoCleanIntervalMinutes;
        copy.memoryFixAutoCleanThresholdPercent = this.memoryFixAutoCleanThresholdPercent;
        copy.memoryFixCleanOnServerSwitch = this.memoryFixCleanOnServerSwitch;
        copy.memoryFixActionbarNotification = this.memoryFixActionbarNotification;
        copy.memoryFixShowInHud = this.memoryFixShowInHud;

        copy.xrayEnabled = this.xrayEnabled;
        copy.xrayShowInHud = this.xrayShowInHud;
        copy.xrayFullbright = this.xrayFullbright;
        copy.xrayDebugAim = this.xrayDebugAim;
        copy.xrayTargetBlocks = this.xrayTargetBlocks;

        copy.cosmeticsEnabled = this.cosmeticsEnabled;
        copy.cosmeticsCapeEnabled = this.cosmeticsCapeEnabled;
        copy.cosmeticsCapeModel = this.cosmeticsCapeModel;
        copy.cosmeticsElytraMatch = this.cosmeticsElytraMatch;
        copy.cosmeticsPetEnabled = this.cosmeticsPetEnabled;
        copy.cosmeticsPetType = this.cosmeticsPetType;
        copy.cosmeticsGlovesEnabled = this.cosmeticsGlovesEnabled;
        copy.cosmeticsGlovesType = this.cosmeticsGlovesType;
        copy.cosmeticsGlovesFirstPerson = this.cosmeticsGlovesFirstPerson;
        copy.cosmeticsOtherPlayers = this.cosmeticsOtherPlayers;
        copy.cosmeticsAllPlayers = this.cosmeticsAllPlayers;
        copy.cosmeticsUserWhitelist = this.cosmeticsUserWhitelist;
        copy.cosmeticsSyncNetwork = this.cosmeticsSyncNetwork;
        copy.cosmeticsPreviewAutoRotate = this.cosmeticsPreviewAutoRotate;
        copy.cosmeticsPreviewRotateSpeed = this.cosmeticsPreviewRotateSpeed;
        copy.cosmeticsShowInHud = this.cosmeticsShowInHud;
        copy.cosmeticsHeadwearEnabled = this.cosmeticsHeadwearEnabled;
        copy.cosmeticsHeadwearType = this.cosmeticsHeadwearType;
        copy.cosmeticsWingsEnabled = this.cosmeticsWingsEnabled;
        copy.cosmeticsWingsType = this.cosmeticsWingsType;
        copy.cosmeticsDanceEnabled = this.cosmeticsDanceEnabled;
        copy.cosmeticsDanceType = this.cosmeticsDanceType;

        copy.guiAccentIndex = this.guiAccentIndex;
        copy.guiModernFont = this.guiModernFont;
        copy.guiBlurBackground = this.guiBlurBackground;
        copy.guiReduceMotion = this.guiReduceMotion;

        copy.keybinds = sanitizeKeybinds(this.keybinds);
        copy.sanitize();

        return copy;
    }

    public void sanitize() {
        this.antiRecoilMode = normalizeEnumName(this.antiRecoilMode, "COMPLETE",
                "COMPLETE", "PERCENTAGE");
        this.antiRecoilReductionPercent = AntiRecoilHelper.clampReduction(this.antiRecoilReductionPercent);
        this.aimAssistMode = normalizeEnumName(this.aimAssistMode, "SIMPLE", "SIMPLE", "WIND");
        this.aimAssistPosition = normalizeEnumName(this.aimAssistPosition, "CENTER", "CENTER", "RANDOM");
        this.aimAssistPriority = normalizeEnumName(this.aimAssistPriority, "MOUSE", "MOUSE", "DISTANCE");
        this.aimAssistFocusMode = normalizeEnumName(this.aimAssistFocusMode, "AUTO",
                "AUTO", "KEYBIND");

        this.hudPosition = normalizeEnumName(this.hudPosition, "TOP_LEFT",
                "TOP_LEFT", "TOP_RIGHT", "BOTTOM_LEFT", "BOTTOM_RIGHT", "CUSTOM");
        this.hudCustomX = clampDouble(this.hudCustomX, 0.0D, 1.0D, 0.02D);
        this.hudCustomY = clampDouble(this.hudCustomY, 0.0D, 1.0D, 0.02D);

        this.brightnessGammaPercent = BrightnessHelper.clampGammaPercent(this.brightnessGammaPercent);

        this.inventoryMoveScope = normalizeEnumName(this.inventoryMoveScope, "CONTAINERS_ONLY",
                "CONTAINERS_ONLY", "CONTAINERS_AND_MENUS");

        this.aimAssistSpeed1 = clampDouble(this.aimAssistSpeed1, 0.0D, 100.0D, 100.0D);
        this.aimAssistSpeed2 = clampDouble(this.aimAssistSpeed2, 0.0D, 100.0D, 97.0D);

        this.aimAssistSmooth = clampDouble(this.aimAssistSmooth, 0.0D, 100.0D, 40.0D);
        this.aimAssistPrediction = clampDouble(this.aimAssistPrediction, 0.0D, 10.0D, 3.0D);

        this.aimAssistPredictInertiaDelay = clampDouble(this.aimAssistPredictInertiaDelay, 0.0D, 2000.0D, 120.0D);


        this.aimAssistDistance = AimFocusHelper.clampFocusDistance(this.aimAssistDistance);
        this.aimAssistPositionHeight = clampDouble(this.aimAssistPositionHeight, 0.0D, 100.0D, 73.4D);
        this.aimAssistFov = clampDouble(this.aimAssistFov, 1.0D, 360.0D, 53.409D);
        this.aimAssistMaxFocusDistance = AimFocusHelper.clampFocusDistance(this.aimAssistMaxFocusDistance);

        this.friends = FriendRosterHelper.sanitize(this.friends);

        this.autoClickLeftMinCps = clampCps(this.autoClickLeftMinCps);
        this.autoClickLeftMaxCps = clampCps(this.autoClickLeftMaxCps);
        if (this.autoClickLeftMinCps > this.autoClickLeftMaxCps) {
            int tmp = this.autoClickLeftMinCps;
            this.autoClickLeftMinCps = this.autoClickLeftMaxCps;
            this.autoClickLeftMaxCps = tmp;
        }
        this.autoClickRightMinCps = clampCps(this.autoClickRightMinCps);
        this.autoClickRightMaxCps = clampCps(this.autoClickRightMaxCps);
        if (this.autoClickRightMinCps > this.autoClickRightMaxCps) {
            int tmp = this.autoClickRightMinCps;
            this.autoClickRightMinCps = this.autoClickRightMaxCps;
            this.autoClickRightMaxCps = tmp;
        }
        this.autoClickVariability = Math.max(0, Math.min(100, this.autoClickVariability));

        this.itemScrollerDelayMs = ItemScrollerHelper.clampDelayMs(this.itemScrollerDelayMs);

        this.itemEspMode = ItemEspHelper.normalizeModeName(this.itemEspMode);
        this.itemEspRange = ItemEspHelper.clampRange(this.itemEspRange);
        this.itemEspColor = ItemEspHelper.normalizeColorName(this.itemEspColor);
        this.itemEspLineWidth = ItemEspHelper.clampLineWidth(this.itemEspLineWidth);

        this.chamsMaxDistance = ChamsHelper.clampDistance(this.chamsMaxDistance);
        this.chamsOpacity = ChamsHelper.clampOpacity(this.chamsOpacity);

        this.freecamHSpeed = FreecamHelper.clampSpeed(this.freecamHSpeed);
        this.freecamVSpeed = FreecamHelper.clampSpeed(this.freecamVSpeed);

        this.tracersDistance = TracersHelper.clampDistance(this.tracersDistance);
        this.tracersLineWidth = TracersHelper.clampLineWidth(this.tracersLineWidth);

        this.nameTagsDistance = NameTagsHelper.clampDistance(this.nameTagsDistance);
        this.nameTagsYOffset = NameTagsHelper.clampYOffset(this.nameTagsYOffset);
        this.nameTagsTextScale = NameTagsHelper.clampScale(this.nameTagsTextScale, NameTagsHelper.DEFAULT_TEXT_SCALE);
        this.nameTagsItemsScale = NameTagsHelper.clampScale(this.nameTagsItemsScale, NameTagsHelper.DEFAULT_ITEMS_SCALE);
        this.nameTagsEffectsScale = NameTagsHelper.clampScale(this.nameTagsEffectsScale, NameTagsHelper.DEFAULT_EFFECTS_SCALE);
        this.nameTagsScaleMode = normalizeEnumName(this.nameTagsScaleMode, "STATIC", "STATIC", "DYNAMIC");
        this.nameTagsHealthFormat = normalizeEnumName(this.nameTagsHealthFormat, "HEARTS",
                "HEARTS", "NUMBER", "PERCENT");

        this.vehicleTrackerDistance = VehicleTrackerHelper.clampDistance(this.vehicleTrackerDistance);
        this.vehicleTrackerMinDistance = VehicleTrackerHelper.clampMinDistance(this.vehicleTrackerMinDistance);
        if (Double.isNaN(this.vehicleTrackerClusterRadius) || this.vehicleTrackerClusterRadius < 0.5D) {
            this.vehicleTrackerClusterRadius = VehicleTrackerHelper.DEFAULT_CLUSTER_RADIUS;
        }
        if (Double.isNaN(this.vehicleTrackerHudX) || this.vehicleTrackerHudX < 0.0D || this.vehicleTrackerHudX > 1.0D) {
            this.vehicleTrackerHudX = 0.82D;
        }
        if (Double.isNaN(this.vehicleTrackerHudY) || this.vehicleTrackerHudY < 0.0D || this.vehicleTrackerHudY > 1.0D) {
            this.vehicleTrackerHudY = 0.08D;
        }

        this.pingSpooferDelay = PingSpooferHelper.clampDelay(this.pingSpooferDelay);
        this.pingSpooferJitter = PingSpooferHelper.clampJitter(this.pingSpooferJitter);
        this.pingSpooferMode = normalizeEnumName(this.pingSpooferMode, "BOTH",
                "BOTH", "KEEP_ALIVE", "PING_PONG");
        this.pingSpooferType = normalizeEnumName(this.pingSpooferType, "ADDITIONAL",
                "ADDITIONAL", "REMOVED");

        this.phaseMode = normalizeEnumName(this.phaseMode, "HYPIXEL",
                "HYPIXEL", "INTAVE", "BLINK",
                "BLOCKS_MC", "CUSTOM");
        this.phaseStepSize = PhaseHelper.clampStepSize(this.phaseStepSize);
        this.phaseMaxSteps = PhaseHelper.clampMaxSteps(this.phaseMaxSteps);
        this.phaseCooldownTicks = PhaseHelper.clampCooldownTicks(this.phaseCooldownTicks);
        this.phaseCorrectionDisableThreshold = PhaseHelper.clampCorrectionThreshold(this.phaseCorrectionDisableThreshold);

        this.fpsBoostBlockEntityDistance = FpsBoostHelper.clampBlockEntityDistance(this.fpsBoostBlockEntityDistance);
        this.fpsBoostEntityDistance = FpsBoostHelper.clampEntityDistance(this.fpsBoostEntityDistance);
        this.fpsBoostDroppedItemDistance = FpsBoostHelper.clampDroppedItemDistance(this.fpsBoostDroppedItemDistance);

        this.memoryFixAutoCleanIntervalMinutes = MemoryFixHelper.clampIntervalMinutes(this.memoryFixAutoCleanIntervalMinutes);
        this.memoryFixAutoCleanThresholdPercent = MemoryFixHelper.clampThresholdPercent(this.memoryFixAutoCleanThresholdPercent);

        if (this.xrayTargetBlocks == null || this.xrayTargetBlocks.isBlank()) {
            this.xrayTargetBlocks = XRayHelper.DEFAULT_BLOCKS_CSV;
        } else {
            this.xrayTargetBlocks = XRayHelper.serializeBlockSet(XRayHelper.parseBlockSet(this.xrayTargetBlocks));
        }

        if (this.cosmeticsCapeModel == null || this.cosmeticsCapeModel.isBlank()) this.cosmeticsCapeModel = "god_team";
        if (this.cosmeticsPetType == null || this.cosmeticsPetType.isBlank()) this.cosmeticsPetType = "nether_wyvern";
        if (this.cosmeticsGlovesType == null || this.cosmeticsGlovesType.isBlank()) this.cosmeticsGlovesType = "crimson";
        if (this.cosmeticsUserWhitelist == null) this.cosmeticsUserWhitelist = "";
        this.cosmeticsPreviewRotateSpeed = Math.max(0.2D, Math.min(3.0D, this.cosmeticsPreviewRotateSpeed));

        this.guiAccentIndex = Math.max(0, Math.min(4, this.guiAccentIndex));

        this.keybinds = sanitizeKeybinds(this.keybinds);
    }

    public static Map<String, String> defaultKeybinds() {
        Map<String, String> defaults = new LinkedHashMap<>();
        defaults.put(BIND_OPEN_MENU, DEFAULT_OPEN_MENU_KEY);
        defaults.put(BIND_AIMASSIST_FOCUS, DEFAULT_AIMASSIST_FOCUS_KEY);
        defaults.put(BIND_TOGGLE_AIMASSIST, UNKNOWN_KEY_NAME);
        defaults.put(BIND_TOGGLE_ANTIRECOIL, UNKNOWN_KEY_NAME);
        defaults.put(BIND_TOGGLE_AUTOCLICK, UNKNOWN_KEY_NAME);
        defaults.put(BIND_TOGGLE_MIDDLECLICKFRIEND, UNKNOWN_KEY_NAME);
        defaults.put(BIND_TOGGLE_HUD, UNKNOWN_KEY_NAME);
        defaults.put(BIND_TOGGLE_BRIGHTNESS, UNKNOWN_KEY_NAME);
        defaults.put(BIND_TOGGLE_INVENTORYMOVE, UNKNOWN_KEY_NAME);
        defaults.put(BIND_TOGGLE_ITEMSCROLLER, UNKNOWN_KEY_NAME);
        defaults.put(BIND_TOGGLE_ITEMESP, UNKNOWN_KEY_NAME);
        defaults.put(BIND_TOGGLE_CHAMS, UNKNOWN_KEY_NAME);
        defaults.put(BIND_TOGGLE_NOBADEFFECTS, UNKNOWN_KEY_NAME);
        defaults.put(BIND_TOGGLE_FREECAM, UNKNOWN_KEY_NAME);
        defaults.put(BIND_TOGGLE_TRACERS, UNKNOWN_KEY_NAME);
        defaults.put(BIND_TOGGLE_NAMETAGS, "key.keyboard.m");
        defaults.put(BIND_TOGGLE_VEHICLETRACKER, UNKNOWN_KEY_NAME);
        defaults.put(BIND_TOGGLE_PINGSPOOFER, UNKNOWN_KEY_NAME);
        defaults.put(BIND_TOGGLE_SPRINT, UNKNOWN_KEY_NAME);
        defaults.put(BIND_TOGGLE_PHASE, UNKNOWN_KEY_NAME);
        defaults.put(BIND_TOGGLE_FPSBOOST, UNKNOWN_KEY_NAME);
        defaults.put(BIND_TOGGLE_MEMORYFIX, UNKNOWN_KEY_NAME);
        defaults.put(BIND_TOGGLE_XRAY, "key.keyboard.x");
        defaults.put(BIND_XRAY_ADD_AIMED, UNKNOWN_KEY_NAME);
        defaults.put(BIND_TOGGLE_COSMETICS, UNKNOWN_KEY_NAME);
        defaults.put(BIND_COSMETICS_DANCE, DEFAULT_COSMETICS_DANCE_KEY);
        return defaults;
    }

    public static Map<String, String> sanitizeKeybinds(Map<String, String> raw) {
        Map<String, String> defaults = defaultKeybinds();
        Map<String, String> clean = new LinkedHashMap<>();
        for (Map.Entry<String, String> def : defaults.entrySet()) {
            String id = def.getKey();
            if (raw != null && raw.containsKey(id)) {
                clean.put(id, sanitizeKeyName(raw.get(id), UNKNOWN_KEY_NAME));
            } else {
                clean.put(id, def.getValue());
            }
        }
        if (raw != null) {
            for (Map.Entry<String, String> entry : raw.entrySet()) {
                String key = entry.getKey();
                if (key == null) {
                    continue;
                }
                String trimmedKey = key.trim();
                if (!trimmedKey.isEmpty() && !clean.containsKey(trimmedKey)) {
                    clean.put(trimmedKey, sanitizeKeyName(entry.getValue(), UNKNOWN_KEY_NAME));
                }
            }
        }
        return clean;
    }

    public static String sanitizeKeyName(String raw, String fallback) {
        if (raw == null || raw.isBlank()) {
            return fallback;
        }

        String trimmed = raw.trim();
        if (trimmed.length() > 96) {
            return fallback;
        }

        return trimmed;
    }

    private static String normalizeEnumName(String raw, String fallback, String... allowed) {
        if (raw == null || raw.isBlank()) {
            return fallback;
        }
        String upper = raw.trim().toUpperCase(Locale.ROOT);
        for (String candidate : allowed) {
            if (candidate.equals(upper)) {
                return candidate;
            }
        }
        return fallback;
    }

    private static int clampCps(int cps) {
        return Math.max(HumanizedClickTimer.MIN_CPS, Math.min(HumanizedClickTimer.MAX_CPS, cps));
    }

    private static double clampDouble(double value, double min, double max, double fallback) {
        if (!Double.isFinite(value)) {
            return fallback;
        }

        return Math.max(min, Math.min(max, value));
    }
}
