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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public class ModConfig {
  private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
  private static final Path CONFIG_PATH = resolveConfigPath();

  private static Path resolveConfigPath() {
    try {
      FabricLoader loader = FabricLoader.getInstance();
      if (loader != null && loader.getConfigDir() != null) {
        return loader.getConfigDir().resolve("anotherviewconfig.json");
      }
    } catch (Throwable ignored) {
    }
    return Path.of("config", "anotherviewconfig.json");
  }

  private static ModConfig instance = new ModConfig();
  /** Set when an unreadable config file could not be backed up, so it is never written over. */
  private static boolean saveBlocked = false;

  public boolean antiRecoilEnabled = false;
  public boolean antiRecoilDebug = false;
  public boolean antiRecoilShowInHud = true;
  public AntiRecoilMode antiRecoilMode = AntiRecoilMode.COMPLETE;
  public double antiRecoilReductionPercent = 100.0;

  public boolean aimAssistEnabled = false;
  public boolean aimAssistOnlyWhenPressLMB = false;
  public boolean aimAssistPlayers = true;
  public boolean aimAssistMobs = false;
  public boolean aimAssistAnimals = false;
  public boolean aimAssistCrystals = false;
  public boolean aimAssistVillagers = false;
  public AimMode aimAssistMode = AimMode.SIMPLE;
  public double aimAssistSpeed1 = 100.0;
  public double aimAssistSpeed2 = 97.0;
  public boolean aimAssistSmoothEnabled = true;
  public double aimAssistSmooth = 40.0;
  public double aimAssistPrediction = 3.0;
  public boolean aimAssistPredictInertia = true;
  public double aimAssistPredictInertiaDelay = 120.0;
  public double aimAssistDistance = 100.0;
  public AimPosition aimAssistPosition = AimPosition.CENTER;
  public double aimAssistPositionHeight = 73.4;
  public double aimAssistFov = 53.409;
  public boolean aimAssistTargetBox = true;
  public boolean aimAssistHardLock = true;
  public boolean aimAssistMouseBlock = false;
  public boolean aimAssistOnlyWeapon = false;
  public boolean aimAssistAimThroughBlocks = true;
  public AimPriority aimAssistPriority = AimPriority.MOUSE;
  public boolean aimAssistVerticalAim = true;
  public FocusMode aimAssistFocusMode = FocusMode.AUTO;
  public double aimAssistMaxFocusDistance = 100.0;
  public boolean aimAssistInGui = false;
  public boolean aimAssistHalfBlocks = true;
  public boolean aimAssistShowInHud = true;

  public boolean middleClickFriendEnabled = false;
  public boolean middleClickFriendShowInHud = true;
  public List<String> friends = new ArrayList<>();

  public boolean autoClickEnabled = false;
  public boolean autoClickLeftEnabled = true;
  public int autoClickLeftMinCps = 8;
  public int autoClickLeftMaxCps = 12;
  public boolean autoClickBreakBlocks = true;
  public boolean autoClickRightEnabled = true;
  public int autoClickRightMinCps = 8;
  public int autoClickRightMaxCps = 12;
  public boolean autoClickRightPauseOnConsumables = true;
  public boolean autoClickRightBlockThrowables = true;
  public int autoClickVariability = 50;
  public boolean autoClickShowInHud = true;

  public boolean hudEnabled = true;
  public HudPosition hudPosition = HudPosition.TOP_LEFT;
  public double hudCustomX = 0.02;
  public double hudCustomY = 0.02;
  public boolean hudTransparentBackground = false;
  public boolean hudShowHeader = false;

  public boolean brightnessEnabled = false;
  public double brightnessGammaPercent = BrightnessHelper.DEFAULT_GAMMA_PERCENT;
  public boolean brightnessSmoothTransition = false;
  public boolean brightnessIgnoreDarkness = true;
  public boolean brightnessShowInHud = true;

  public boolean inventoryMoveEnabled = false;
  public InventoryMoveScope inventoryMoveScope = InventoryMoveScope.CONTAINERS_ONLY;
  public boolean inventoryMoveAllowSprint = true;
  public boolean inventoryMoveAllowJump = true;
  public boolean inventoryMoveAllowSneak = false;
  public boolean inventoryMovePauseOnTextInput = true;
  public boolean inventoryMoveShowInHud = true;

  public boolean itemScrollerEnabled = false;
  public boolean itemScrollerShiftDrag = true;
  public boolean itemScrollerMatchFirstItem = false;
  public boolean itemScrollerScrollMove = false;
  public int itemScrollerDelayMs = 0;
  public boolean itemScrollerShowInHud = true;

  public boolean itemEspEnabled = false;
  public ItemEspMode itemEspMode = ItemEspMode.BOX;
  public double itemEspRange = 48.0;
  public ItemEspColor itemEspColor = ItemEspColor.MAGENTA;
  public boolean itemEspBoxFill = true;
  public double itemEspLineWidth = 2.0;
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
  public NameTagsHelper.HealthFormat nameTagsHealthFormat = NameTagsHelper.HealthFormat.HEARTS;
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
  public NameTagsHelper.ScaleMode nameTagsScaleMode = NameTagsHelper.ScaleMode.STATIC;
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
  public double vehicleTrackerHudX = 0.82;
  public double vehicleTrackerHudY = 0.08;
  public boolean vehicleTrackerShowInHud = true;

  public boolean pingSpooferEnabled = false;
  public double pingSpooferDelay = 100.0;
  public double pingSpooferJitter = 0.0;
  public PingSpooferMode pingSpooferMode = PingSpooferMode.BOTH;
  public PingSpooferType pingSpooferType = PingSpooferType.ADDITIONAL;
  public boolean pingSpooferFlushOnDisable = true;
  public boolean pingSpooferShowInHud = true;

  public boolean sprintEnabled = false;
  public boolean sprintOmni = true;
  public boolean sprintShowInHud = true;

  public boolean phaseEnabled = false;
  public PhaseHelper.PhaseMode phaseMode = PhaseHelper.PhaseMode.HYPIXEL;
  public boolean phaseRequireSneak = false;
  public boolean phaseRequireForward = true;
  public double phaseStepSize = 0.18;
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
  public boolean fpsBoostExtremeCullBlockEntities = false;
  public boolean fpsBoostExtremeCullMobs = false;
  public boolean fpsBoostExtremeDisableAnimations = false;
  public boolean fpsBoostExtremeFlatWorld = false;
  public boolean fpsBoostAutoOptimizeOnStart = false;

  public boolean fpsBoostDisableCombatParticles = true;
  public boolean fpsBoostDisableBlockBreakParticles = false;
  public boolean fpsBoostDisableFluidParticles = true;
  public boolean fpsBoostDisableBannerAnimation = true;
  public boolean fpsBoostDisableEnchantTableBook = true;
  public boolean fpsBoostExtremeFlatEndPortal = false;
  public boolean fpsBoostExtremeCullMobArmor = false;
  public boolean fpsBoostExtremeCullProjectiles = false;
  public boolean fpsBoostShowInHud = true;

  public boolean memoryFixEnabled = false;
  public int memoryFixAutoCleanIntervalMinutes = 5;
  public int memoryFixAutoCleanThresholdPercent = 80;
  public boolean memoryFixCleanOnServerSwitch = true;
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
  public boolean cosmeticsOtherPlayers = true;
  public boolean cosmeticsAllPlayers = false;
  public String cosmeticsUserWhitelist = "";
  public boolean cosmeticsSyncNetwork = true;
  public boolean cosmeticsPreviewAutoRotate = true;
  public double cosmeticsPreviewRotateSpeed = 1.0;
  public boolean cosmeticsShowInHud = false;
  public boolean cosmeticsHeadwearEnabled = false;
  public String cosmeticsHeadwearType = "top_hat";
  public boolean cosmeticsWingsEnabled = false;
  public String cosmeticsWingsType = "angel";
  public boolean cosmeticsDanceEnabled = false;
  public String cosmeticsDanceType = "floss";

  public int guiAccentIndex = 0;
  public boolean guiModernFont = true;
  public boolean guiBlurBackground = true;
  public boolean guiReduceMotion = false;

  public boolean autoUpdateEnabled = true;
  public boolean autoUpdateAutoDownload = true;
  public String updateRepoOverride = "";
  public String lastKnownVersion = "";

  // Teclas (id lógico -> nome.chave). Migrado de options.txt se ainda não definido.
  public Map<String, String> keybinds = null;

  public enum AimMode {
    SIMPLE("text.anotherviewconfig.aim.mode.simple"),
    WIND("text.anotherviewconfig.aim.mode.wind");

    private final String translationKey;

    AimMode(String translationKey) {
      this.translationKey = translationKey;
    }

    public String getTranslationKey() {
      return translationKey;
    }
  }

  public enum AimPosition {
    CENTER("text.anotherviewconfig.aim.position.center"),
    RANDOM("text.anotherviewconfig.aim.position.random");

    private final String translationKey;

    AimPosition(String translationKey) {
      this.translationKey = translationKey;
    }

    public String getTranslationKey() {
      return translationKey;
    }
  }

  public enum AimPriority {
    MOUSE("text.anotherviewconfig.aim.priority.mouse"),
    DISTANCE("text.anotherviewconfig.aim.priority.distance");

    private final String translationKey;

    AimPriority(String translationKey) {
      this.translationKey = translationKey;
    }

    public String getTranslationKey() {
      return translationKey;
    }
  }

  public enum FocusMode {
    AUTO("text.anotherviewconfig.aim.focus_mode.auto"),
    KEYBIND("text.anotherviewconfig.aim.focus_mode.keybind");

    private final String translationKey;

    FocusMode(String translationKey) {
      this.translationKey = translationKey;
    }

    public String getTranslationKey() {
      return translationKey;
    }
  }

  public enum HudPosition {
    TOP_LEFT("text.anotherviewconfig.hud.position.top_left"),
    TOP_RIGHT("text.anotherviewconfig.hud.position.top_right"),
    BOTTOM_LEFT("text.anotherviewconfig.hud.position.bottom_left"),
    BOTTOM_RIGHT("text.anotherviewconfig.hud.position.bottom_right"),
    CUSTOM("text.anotherviewconfig.hud.position.custom");

    private final String translationKey;

    HudPosition(String translationKey) {
      this.translationKey = translationKey;
    }

    public String getTranslationKey() {
      return translationKey;
    }
  }

  public enum InventoryMoveScope {
    CONTAINERS_ONLY("text.anotherviewconfig.inventorymove.scope.containers_only"),
    CONTAINERS_AND_MENUS("text.anotherviewconfig.inventorymove.scope.containers_and_menus");

    private final String translationKey;

    InventoryMoveScope(String translationKey) {
      this.translationKey = translationKey;
    }

    public String getTranslationKey() {
      return translationKey;
    }
  }

  public enum ItemEspMode {
    BOX("text.anotherviewconfig.itemesp.mode.box"),
    SHADER("text.anotherviewconfig.itemesp.mode.shader");

    private final String translationKey;

    ItemEspMode(String translationKey) {
      this.translationKey = translationKey;
    }

    public String getTranslationKey() {
      return translationKey;
    }
  }

  public enum ItemEspColor {
    MAGENTA("text.anotherviewconfig.itemesp.color.magenta", 0xF472B6),
    CYAN("text.anotherviewconfig.itemesp.color.cyan", 0x38BDF8),
    GREEN("text.anotherviewconfig.itemesp.color.green", 0x4ADE80),
    GOLD("text.anotherviewconfig.itemesp.color.gold", 0xFBBF24),
    WHITE("text.anotherviewconfig.itemesp.color.white", 0xFFFFFF);

    private final String translationKey;
    private final int rgb;

    ItemEspColor(String translationKey, int rgb) {
      this.translationKey = translationKey;
      this.rgb = rgb;
    }

    public String getTranslationKey() {
      return translationKey;
    }

    public int getRgb() {
      return rgb;
    }
  }

  public enum AntiRecoilMode {
    COMPLETE("text.anotherviewconfig.antirecoil.mode.complete", "Anular Completamente"),
    PERCENTAGE("text.anotherviewconfig.antirecoil.mode.percentage", "Diminuir por Porcentagem");

    private final String translationKey;
    private final String displayName;

    AntiRecoilMode(String translationKey, String displayName) {
      this.translationKey = translationKey;
      this.displayName = displayName;
    }

    public String getTranslationKey() {
      return translationKey;
    }

    public String getDisplayName() {
      return displayName;
    }
  }

  public enum PingSpooferMode {
    BOTH("text.anotherviewconfig.pingspoofer.mode.both"),
    KEEP_ALIVE("text.anotherviewconfig.pingspoofer.mode.keep_alive"),
    PING_PONG("text.anotherviewconfig.pingspoofer.mode.ping_pong");

    private final String translationKey;

    PingSpooferMode(String translationKey) {
      this.translationKey = translationKey;
    }

    public String getTranslationKey() {
      return translationKey;
    }
  }

  public enum PingSpooferType {
    ADDITIONAL("text.anotherviewconfig.pingspoofer.type.additional", "Latência Adicional"),
    REMOVED("text.anotherviewconfig.pingspoofer.type.removed", "Latência Removida");

    private final String translationKey;
    private final String displayName;

    PingSpooferType(String translationKey, String displayName) {
      this.translationKey = translationKey;
      this.displayName = displayName;
    }

    public String getTranslationKey() {
      return translationKey;
    }

    public String getDisplayName() {
      return displayName;
    }
  }

  public static ModConfig get() {
    return instance;
  }

  public static void load() {
    if (Files.exists(CONFIG_PATH)) {
      try {
        String json = Files.readString(CONFIG_PATH, StandardCharsets.UTF_8);
        ModConfig loaded = GSON.fromJson(json, ModConfig.class);
        if (loaded != null) {
          boolean migratedKeybinds = false;
          if (loaded.keybinds == null) {
            loaded.keybinds = migrateKeybindsFromOptionsTxt();
            migratedKeybinds = true;
          }
          loaded.normalize();
          instance = loaded;
          if (migratedKeybinds) {
            save();
          }
          return;
        }
      } catch (Exception ignored) {
        saveBlocked = !ConfigProfileManager.backUpUnreadableFile(CONFIG_PATH);
      }
    }
    instance = new ModConfig();
    instance.keybinds = migrateKeybindsFromOptionsTxt();
    instance.normalize();
    save();
  }

  private static Map<String, String> migrateKeybindsFromOptionsTxt() {
    Map<String, String> migrated = new LinkedHashMap<>(ConfigSnapshot.defaultKeybinds());
    try {
      Path optionsPath = FabricLoader.getInstance().getGameDir().resolve("options.txt");
      if (!Files.exists(optionsPath)) {
        return migrated;
      }
      String prefix = "key_key.anotherviewconfig.";
      for (String line : Files.readAllLines(optionsPath, StandardCharsets.UTF_8)) {
        if (!line.startsWith(prefix)) {
          continue;
        }
        int colon = line.indexOf(':');
        if (colon <= prefix.length()) {
          continue;
        }
        String bindId = line.substring(prefix.length(), colon).trim();
        String rawValue = line.substring(colon + 1).trim();
        if (bindId.isEmpty() || rawValue.isEmpty()) {
          continue;
        }
        if (migrated.containsKey(bindId)) {
          migrated.put(bindId, ConfigSnapshot.sanitizeKeyName(rawValue, ConfigSnapshot.UNKNOWN_KEY_NAME));
        }
      }
    } catch (Exception ignored) {
    }
    return migrated;
  }

  /** Nome da tecla (ex.: {@code key.keyboard.v}) para o id lógico, ou o fallback se não houver. */
  public String getKeybindName(String bindId, String fallback) {
    if (keybinds == null) {
      keybinds = ConfigSnapshot.defaultKeybinds();
    }
    String raw = keybinds.get(bindId);
    return raw == null ? fallback : raw;
  }

  /** Atualiza o nome de uma tecla em memória. */
  public void setKeybindName(String bindId, String keyName) {
    if (keybinds == null) {
      keybinds = ConfigSnapshot.defaultKeybinds();
    }
    if (bindId == null || bindId.isBlank()) {
      return;
    }
    keybinds.put(bindId, ConfigSnapshot.sanitizeKeyName(keyName, ConfigSnapshot.UNKNOWN_KEY_NAME));
  }

  public static void save() {
    instance.normalize();
    if (saveBlocked) {
      return;
    }
    try {
      Files.createDirectories(CONFIG_PATH.getParent());
      Files.writeString(CONFIG_PATH, GSON.toJson(instance), StandardCharsets.UTF_8);
      ConfigProfileManager.onModConfigSaved(instance.toSnapshot());
    } catch (IOException ignored) {
    }
  }

  public ConfigSnapshot toSnapshot() {
    ConfigSnapshot s = new ConfigSnapshot();
    s.antiRecoilEnabled = antiRecoilEnabled;
    s.antiRecoilDebug = antiRecoilDebug;
    s.antiRecoilShowInHud = antiRecoilShowInHud;
    s.antiRecoilMode = antiRecoilMode != null ? antiRecoilMode.name() : "COMPLETE";
    s.antiRecoilReductionPercent = antiRecoilReductionPercent;
    s.aimAssistEnabled = aimAssistEnabled;
    s.aimAssistOnlyWhenPressLMB = aimAssistOnlyWhenPressLMB;
    s.aimAssistPlayers = aimAssistPlayers;
    s.aimAssistMobs = aimAssistMobs;
    s.aimAssistAnimals = aimAssistAnimals;
    s.aimAssistCrystals = aimAssistCrystals;
    s.aimAssistVillagers = aimAssistVillagers;
    s.aimAssistMode = aimAssistMode != null ? aimAssistMode.name() : AimMode.SIMPLE.name();
    s.aimAssistSpeed1 = aimAssistSpeed1;
    s.aimAssistSpeed2 = aimAssistSpeed2;
    s.aimAssistSmoothEnabled = aimAssistSmoothEnabled;
    s.aimAssistSmooth = aimAssistSmooth;
    s.aimAssistPrediction = aimAssistPrediction;
    s.aimAssistPredictInertia = aimAssistPredictInertia;
    s.aimAssistPredictInertiaDelay = aimAssistPredictInertiaDelay;
    s.aimAssistDistance = aimAssistDistance;
    s.aimAssistPosition = aimAssistPosition != null ? aimAssistPosition.name() : AimPosition.CENTER.name();
    s.aimAssistPositionHeight = aimAssistPositionHeight;
    s.aimAssistFov = aimAssistFov;
    s.aimAssistTargetBox = aimAssistTargetBox;
    s.aimAssistHardLock = aimAssistHardLock;
    s.aimAssistMouseBlock = aimAssistMouseBlock;
    s.aimAssistOnlyWeapon = aimAssistOnlyWeapon;
    s.aimAssistAimThroughBlocks = aimAssistAimThroughBlocks;
    s.aimAssistPriority = aimAssistPriority != null ? aimAssistPriority.name() : AimPriority.MOUSE.name();
    s.aimAssistVerticalAim = aimAssistVerticalAim;
    s.aimAssistFocusMode = aimAssistFocusMode != null ? aimAssistFocusMode.name() : FocusMode.AUTO.name();
    s.aimAssistMaxFocusDistance = aimAssistMaxFocusDistance;
    s.aimAssistInGui = aimAssistInGui;
    s.aimAssistHalfBlocks = aimAssistHalfBlocks;
    s.aimAssistShowInHud = aimAssistShowInHud;
    s.middleClickFriendEnabled = middleClickFriendEnabled;
    s.middleClickFriendShowInHud = middleClickFriendShowInHud;
    s.friends = FriendRosterHelper.sanitize(friends);
    s.autoClickEnabled = autoClickEnabled;
    s.autoClickLeftEnabled = autoClickLeftEnabled;
    s.autoClickLeftMinCps = autoClickLeftMinCps;
    s.autoClickLeftMaxCps = autoClickLeftMaxCps;
    s.autoClickBreakBlocks = autoClickBreakBlocks;
    s.autoClickRightEnabled = autoClickRightEnabled;
    s.autoClickRightMinCps = autoClickRightMinCps;
    s.autoClickRightMaxCps = autoClickRightMaxCps;
    s.autoClickRightPauseOnConsumables = autoClickRightPauseOnConsumables;
    s.autoClickRightBlockThrowables = autoClickRightBlockThrowables;
    s.autoClickVariability = autoClickVariability;
    s.autoClickShowInHud = autoClickShowInHud;
    s.hudEnabled = hudEnabled;
    s.hudPosition = hudPosition != null ? hudPosition.name() : HudPosition.TOP_LEFT.name();
    s.hudCustomX = hudCustomX;
    s.hudCustomY = hudCustomY;
    s.hudTransparentBackground = hudTransparentBackground;
    s.hudShowHeader = hudShowHeader;
    s.brightnessEnabled = brightnessEnabled;
    s.brightnessGammaPercent = brightnessGammaPercent;
    s.brightnessSmoothTransition = brightnessSmoothTransition;
    s.brightnessIgnoreDarkness = brightnessIgnoreDarkness;
    s.brightnessShowInHud = brightnessShowInHud;
    s.inventoryMoveEnabled = inventoryMoveEnabled;
    s.inventoryMoveScope = inventoryMoveScope != null ? inventoryMoveScope.name() : "CONTAINERS_ONLY";
    s.inventoryMoveAllowSprint = inventoryMoveAllowSprint;
    s.inventoryMoveAllowJump = inventoryMoveAllowJump;
    s.inventoryMoveAllowSneak = inventoryMoveAllowSneak;
    s.inventoryMovePauseOnTextInput = inventoryMovePauseOnTextInput;
    s.inventoryMoveShowInHud = inventoryMoveShowInHud;
    s.itemScrollerEnabled = itemScrollerEnabled;
    s.itemScrollerShiftDrag = itemScrollerShiftDrag;
    s.itemScrollerMatchFirstItem = itemScrollerMatchFirstItem;
    s.itemScrollerScrollMove = itemScrollerScrollMove;
    s.itemScrollerDelayMs = itemScrollerDelayMs;
    s.itemScrollerShowInHud = itemScrollerShowInHud;
    s.itemEspEnabled = itemEspEnabled;
    s.itemEspMode = itemEspMode != null ? itemEspMode.name() : ItemEspMode.BOX.name();
    s.itemEspRange = itemEspRange;
    s.itemEspColor = itemEspColor != null ? itemEspColor.name() : ItemEspColor.MAGENTA.name();
    s.itemEspBoxFill = itemEspBoxFill;
    s.itemEspLineWidth = itemEspLineWidth;
    s.itemEspShowInHud = itemEspShowInHud;
    s.chamsEnabled = chamsEnabled;
    s.chamsMaxDistance = chamsMaxDistance;
    s.chamsOpacity = chamsOpacity;
    s.chamsPlayers = chamsPlayers;
    s.chamsMobs = chamsMobs;
    s.chamsMonsters = chamsMonsters;
    s.chamsDebug = chamsDebug;
    s.chamsShowInHud = chamsShowInHud;
    s.noBadEffectsEnabled = noBadEffectsEnabled;
    s.noBadEffectsNausea = noBadEffectsNausea;
    s.noBadEffectsBlind = noBadEffectsBlind;
    s.noBadEffectsWither = noBadEffectsWither;
    s.noBadEffectsDarkness = noBadEffectsDarkness;
    s.noBadEffectsRemoveEffects = noBadEffectsRemoveEffects;
    s.noBadEffectsShowInHud = noBadEffectsShowInHud;
    s.freecamEnabled = freecamEnabled;
    s.freecamHSpeed = freecamHSpeed;
    s.freecamVSpeed = freecamVSpeed;
    s.freecamRotation = freecamRotation;
    s.freecamArrowMove = freecamArrowMove;
    s.freecamCancelMove = freecamCancelMove;
    s.freecamCancelInteract = freecamCancelInteract;
    s.freecamDisableOnDamage = freecamDisableOnDamage;
    s.freecamDisableOnDeath = freecamDisableOnDeath;
    s.freecamRenderSelf = freecamRenderSelf;
    s.freecamPlayerTracing = freecamPlayerTracing;
    s.freecamShowInHud = freecamShowInHud;
    s.tracersEnabled = tracersEnabled;
    s.tracersPlayers = tracersPlayers;
    s.tracersFriends = tracersFriends;
    s.tracersMonsters = tracersMonsters;
    s.tracersAnimals = tracersAnimals;
    s.tracersWaterMobs = tracersWaterMobs;
    s.tracersOther = tracersOther;
    s.tracersDistance = tracersDistance;
    s.tracersLineWidth = tracersLineWidth;
    s.tracersShowInHud = tracersShowInHud;
    s.nameTagsEnabled = nameTagsEnabled;
    s.nameTagsFormat = nameTagsFormat;
    s.nameTagsItems = nameTagsItems;
    s.nameTagsEnchants = nameTagsEnchants;
    s.nameTagsEffects = nameTagsEffects;
    s.nameTagsHealthFormat = nameTagsHealthFormat != null ? nameTagsHealthFormat.name() : NameTagsHelper.HealthFormat.HEARTS.name();
    s.nameTagsHealthAuto = nameTagsHealthAuto;
    s.nameTagsShowPing = nameTagsShowPing;
    s.nameTagsShowGamemode = nameTagsShowGamemode;
    s.nameTagsShowUsername = nameTagsShowUsername;
    s.nameTagsShowDistance = nameTagsShowDistance;
    s.nameTagsShowHealth = nameTagsShowHealth;
    s.nameTagsShowDamageTimer = nameTagsShowDamageTimer;
    s.nameTagsIgnoreSelf = nameTagsIgnoreSelf;
    s.nameTagsFriends = nameTagsFriends;
    s.nameTagsDisableVanilla = nameTagsDisableVanilla;
    s.nameTagsDistance = nameTagsDistance;
    s.nameTagsYOffset = nameTagsYOffset;
    s.nameTagsTextScale = nameTagsTextScale;
    s.nameTagsItemsScale = nameTagsItemsScale;
    s.nameTagsEffectsScale = nameTagsEffectsScale;
    s.nameTagsScaleMode = nameTagsScaleMode != null ? nameTagsScaleMode.name() : NameTagsHelper.ScaleMode.STATIC.name();
    s.nameTagsStabilizationScale = nameTagsStabilizationScale;
    s.nameTagsMinScaleDistance = nameTagsMinScaleDistance;
    s.nameTagsMaxScaleDistance = nameTagsMaxScaleDistance;
    s.nameTagsCachedRender = nameTagsCachedRender;
    s.nameTagsSkipEmptyItems = nameTagsSkipEmptyItems;
    s.nameTagsShowInHud = nameTagsShowInHud;
    s.nameTagsFilterTextureFonts = nameTagsFilterTextureFonts;
    s.vehicleTrackerEnabled = vehicleTrackerEnabled;
    s.vehicleTrackerDistance = vehicleTrackerDistance;
    s.vehicleTrackerMinDistance = vehicleTrackerMinDistance;
    s.vehicleTrackerShowHudList = vehicleTrackerShowHudList;
    s.vehicleTrackerShow3DBox = vehicleTrackerShow3DBox;
    s.vehicleTrackerShowTracers = vehicleTrackerShowTracers;
    s.vehicleTrackerShowNametag = vehicleTrackerShowNametag;
    s.vehicleTrackerChams = vehicleTrackerChams;
    s.vehicleTrackerIncludeVanilla = vehicleTrackerIncludeVanilla;
    s.vehicleTrackerIncludeCustom = vehicleTrackerIncludeCustom;
    s.vehicleTrackerRequireShulker = vehicleTrackerRequireShulker;
    s.vehicleTrackerClusterRadius = vehicleTrackerClusterRadius;
    s.vehicleTrackerHudX = vehicleTrackerHudX;
    s.vehicleTrackerHudY = vehicleTrackerHudY;
    s.vehicleTrackerShowInHud = vehicleTrackerShowInHud;
    s.pingSpooferEnabled = pingSpooferEnabled;
    s.pingSpooferDelay = pingSpooferDelay;
    s.pingSpooferJitter = pingSpooferJitter;
    s.pingSpooferMode = pingSpooferMode != null ? pingSpooferMode.name() : "BOTH";
    s.pingSpooferType = pingSpooferType != null ? pingSpooferType.name() : "ADDITIONAL";
    s.pingSpooferFlushOnDisable = pingSpooferFlushOnDisable;
    s.pingSpooferShowInHud = pingSpooferShowInHud;
    s.sprintEnabled = sprintEnabled;
    s.sprintOmni = sprintOmni;
    s.sprintShowInHud = sprintShowInHud;
    s.phaseEnabled = phaseEnabled;
    s.phaseMode = phaseMode != null ? phaseMode.name() : PhaseHelper.PhaseMode.HYPIXEL.name();
    s.phaseRequireSneak = phaseRequireSneak;
    s.phaseRequireForward = phaseRequireForward;
    s.phaseStepSize = phaseStepSize;
    s.phaseMaxSteps = phaseMaxSteps;
    s.phaseCooldownTicks = phaseCooldownTicks;
    s.phaseAutoDisableOnCorrection = phaseAutoDisableOnCorrection;
    s.phaseCorrectionDisableThreshold = phaseCorrectionDisableThreshold;
    s.phaseShowInHud = phaseShowInHud;
    s.fpsBoostEnabled = fpsBoostEnabled;
    s.fpsBoostDisableTextureAnimations = fpsBoostDisableTextureAnimations;
    s.fpsBoostDisableParticles = fpsBoostDisableParticles;
    s.fpsBoostDisableExplosionParticles = fpsBoostDisableExplosionParticles;
    s.fpsBoostDisableWeather = fpsBoostDisableWeather;
    s.fpsBoostDisableBeaconBeam = fpsBoostDisableBeaconBeam;
    s.fpsBoostDisableGlint = fpsBoostDisableGlint;
    s.fpsBoostDisableEntityFire = fpsBoostDisableEntityFire;
    s.fpsBoostCullBlockEntities = fpsBoostCullBlockEntities;
    s.fpsBoostBlockEntityDistance = fpsBoostBlockEntityDistance;
    s.fpsBoostCullEntities = fpsBoostCullEntities;
    s.fpsBoostEntityDistance = fpsBoostEntityDistance;
    s.fpsBoostFastItems = fpsBoostFastItems;
    s.fpsBoostCullDroppedItems = fpsBoostCullDroppedItems;
    s.fpsBoostDroppedItemDistance = fpsBoostDroppedItemDistance;
    s.fpsBoostDisableEntityShadows = fpsBoostDisableEntityShadows;
    s.fpsBoostAsyncChunks = fpsBoostAsyncChunks;
    s.fpsBoostDynamicChunkUpdates = fpsBoostDynamicChunkUpdates;
    s.fpsBoostDisableChunkFade = fpsBoostDisableChunkFade;
    s.fpsBoostDisableClouds = fpsBoostDisableClouds;
    s.fpsBoostFastLeaves = fpsBoostFastLeaves;
    s.fpsBoostOpaqueLeaves = fpsBoostOpaqueLeaves;
    s.fpsBoostDisableSmoothLighting = fpsBoostDisableSmoothLighting;
    s.fpsBoostDisableSunMoon = fpsBoostDisableSunMoon;
    s.fpsBoostDisableSky = fpsBoostDisableSky;
    s.fpsBoostDisableFog = fpsBoostDisableFog;
    s.fpsBoostDisableVignette = fpsBoostDisableVignette;
    s.fpsBoostExtremeCullBlockEntities = fpsBoostExtremeCullBlockEntities;
    s.fpsBoostExtremeCullMobs = fpsBoostExtremeCullMobs;
    s.fpsBoostExtremeDisableAnimations = fpsBoostExtremeDisableAnimations;
    s.fpsBoostExtremeFlatWorld = fpsBoostExtremeFlatWorld;
    s.fpsBoostAutoOptimizeOnStart = fpsBoostAutoOptimizeOnStart;
    s.fpsBoostDisableCombatParticles = fpsBoostDisableCombatParticles;
    s.fpsBoostDisableBlockBreakParticles = fpsBoostDisableBlockBreakParticles;
    s.fpsBoostDisableFluidParticles = fpsBoostDisableFluidParticles;
    s.fpsBoostDisableBannerAnimation = fpsBoostDisableBannerAnimation;
    s.fpsBoostDisableEnchantTableBook = fpsBoostDisableEnchantTableBook;
    s.fpsBoostExtremeFlatEndPortal = fpsBoostExtremeFlatEndPortal;
    s.fpsBoostExtremeCullMobArmor = fpsBoostExtremeCullMobArmor;
    s.fpsBoostExtremeCullProjectiles = fpsBoostExtremeCullProjectiles;
    s.fpsBoostShowInHud = fpsBoostShowInHud;
    s.memoryFixEnabled = memoryFixEnabled;
    s.memoryFixAutoCleanIntervalMinutes = memoryFixAutoCleanIntervalMinutes;
    s.memoryFixAutoCleanThresholdPercent = memoryFixAutoCleanThresholdPercent;
    s.memoryFixCleanOnServerSwitch = memoryFixCleanOnServerSwitch;
    s.memoryFixActionbarNotification = memoryFixActionbarNotification;
    s.memoryFixShowInHud = memoryFixShowInHud;
    s.xrayEnabled = xrayEnabled;
    s.xrayShowInHud = xrayShowInHud;
    s.xrayFullbright = xrayFullbright;
    s.xrayDebugAim = xrayDebugAim;
    s.xrayTargetBlocks = xrayTargetBlocks;
    s.cosmeticsEnabled = cosmeticsEnabled;
    s.cosmeticsCapeEnabled = cosmeticsCapeEnabled;
    s.cosmeticsCapeModel = cosmeticsCapeModel;
    s.cosmeticsElytraMatch = cosmeticsElytraMatch;
    s.cosmeticsPetEnabled = cosmeticsPetEnabled;
    s.cosmeticsPetType = cosmeticsPetType;
    s.cosmeticsGlovesEnabled = cosmeticsGlovesEnabled;
    s.cosmeticsGlovesType = cosmeticsGlovesType;
    s.cosmeticsGlovesFirstPerson = cosmeticsGlovesFirstPerson;
    s.cosmeticsOtherPlayers = cosmeticsOtherPlayers;
    s.cosmeticsAllPlayers = cosmeticsAllPlayers;
    s.cosmeticsUserWhitelist = cosmeticsUserWhitelist;
    s.cosmeticsSyncNetwork = cosmeticsSyncNetwork;
    s.cosmeticsPreviewAutoRotate = cosmeticsPreviewAutoRotate;
    s.cosmeticsPreviewRotateSpeed = cosmeticsPreviewRotateSpeed;
    s.cosmeticsShowInHud = cosmeticsShowInHud;
    s.cosmeticsHeadwearEnabled = cosmeticsHeadwearEnabled;
    s.cosmeticsHeadwearType = cosmeticsHeadwearType;
    s.cosmeticsWingsEnabled = cosmeticsWingsEnabled;
    s.cosmeticsWingsType = cosmeticsWingsType;
    s.cosmeticsDanceEnabled = cosmeticsDanceEnabled;
    s.cosmeticsDanceType = cosmeticsDanceType;
    s.guiAccentIndex = guiAccentIndex;
    s.guiModernFont = guiModernFont;
    s.guiBlurBackground = guiBlurBackground;
    s.guiReduceMotion = guiReduceMotion;
    s.keybinds = ConfigSnapshot.sanitizeKeybinds(keybinds);
    s.sanitize();
    return s;
  }

  public static void applySnapshot(ConfigSnapshot rawSnapshot) {
    if (rawSnapshot == null) {
      return;
    }
    ConfigSnapshot s = rawSnapshot.copy();
    s.sanitize();

    ModConfig next = new ModConfig();
    next.antiRecoilEnabled = s.antiRecoilEnabled;
    next.antiRecoilDebug = s.antiRecoilDebug;
    next.antiRecoilShowInHud = s.antiRecoilShowInHud;
    next.antiRecoilMode = parseEnum(AntiRecoilMode.class, s.antiRecoilMode, AntiRecoilMode.COMPLETE);
    next.antiRecoilReductionPercent = AntiRecoilHelper.clampReduction(s.antiRecoilReductionPercent);
    next.aimAssistEnabled = s.aimAssistEnabled;
    next.aimAssistOnlyWhenPressLMB = s.aimAssistOnlyWhenPressLMB;
    next.aimAssistPlayers = s.aimAssistPlayers;
    next.aimAssistMobs = s.aimAssistMobs;
    next.aimAssistAnimals = s.aimAssistAnimals;
    next.aimAssistCrystals = s.aimAssistCrystals;
    next.aimAssistVillagers = s.aimAssistVillagers;
    next.aimAssistMode = parseEnum(AimMode.class, s.aimAssistMode, AimMode.SIMPLE);
    next.aimAssistSpeed1 = s.aimAssistSpeed1;
    next.aimAssistSpeed2 = s.aimAssistSpeed2;
    next.aimAssistSmoothEnabled = s.aimAssistSmoothEnabled;
    next.aimAssistSmooth = s.aimAssistSmooth;
    next.aimAssistPrediction = s.aimAssistPrediction;
    next.aimAssistPredictInertia = s.aimAssistPredictInertia;
    next.aimAssistPredictInertiaDelay = s.aimAssistPredictInertiaDelay;
    next.aimAssistDistance = s.aimAssistDistance;
    next.aimAssistPosition = parseEnum(AimPosition.class, s.aimAssistPosition, AimPosition.CENTER);
    next.aimAssistPositionHeight = s.aimAssistPositionHeight;
    next.aimAssistFov = s.aimAssistFov;
    next.aimAssistTargetBox = s.aimAssistTargetBox;
    next.aimAssistHardLock = s.aimAssistHardLock;
    next.aimAssistMouseBlock = s.aimAssistMouseBlock;
    next.aimAssistOnlyWeapon = s.aimAssistOnlyWeapon;
    next.aimAssistAimThroughBlocks = s.aimAssistAimThroughBlocks;
    next.aimAssistPriority = parseEnum(AimPriority.class, s.aimAssistPriority, AimPriority.MOUSE);
    next.aimAssistVerticalAim = s.aimAssistVerticalAim;
    next.aimAssistFocusMode = parseEnum(FocusMode.class, s.aimAssistFocusMode, FocusMode.AUTO);
    next.aimAssistMaxFocusDistance = s.aimAssistMaxFocusDistance;
    next.aimAssistInGui = s.aimAssistInGui;
    next.aimAssistHalfBlocks = s.aimAssistHalfBlocks;
    next.aimAssistShowInHud = s.aimAssistShowInHud;
    next.middleClickFriendEnabled = s.middleClickFriendEnabled;
    next.middleClickFriendShowInHud = s.middleClickFriendShowInHud;
    next.friends = FriendRosterHelper.sanitize(s.friends);
    next.autoClickEnabled = s.autoClickEnabled;
    next.autoClickLeftEnabled = s.autoClickLeftEnabled;
    next.autoClickLeftMinCps = s.autoClickLeftMinCps;
    next.autoClickLeftMaxCps = s.autoClickLeftMaxCps;
    next.autoClickBreakBlocks = s.autoClickBreakBlocks;
    next.autoClickRightEnabled = s.autoClickRightEnabled;
    next.autoClickRightMinCps = s.autoClickRightMinCps;
    next.autoClickRightMaxCps = s.autoClickRightMaxCps;
    next.autoClickRightPauseOnConsumables = s.autoClickRightPauseOnConsumables;
    next.autoClickRightBlockThrowables = s.autoClickRightBlockThrowables;
    next.autoClickVariability = s.autoClickVariability;
    next.autoClickShowInHud = s.autoClickShowInHud;
    next.hudEnabled = s.hudEnabled;
    next.hudPosition = parseEnum(HudPosition.class, s.hudPosition, HudPosition.TOP_LEFT);
    next.hudCustomX = s.hudCustomX;
    next.hudCustomY = s.hudCustomY;
    next.hudTransparentBackground = s.hudTransparentBackground;
    next.hudShowHeader = s.hudShowHeader;
    next.brightnessEnabled = s.brightnessEnabled;
    next.brightnessGammaPercent = s.brightnessGammaPercent;
    next.brightnessSmoothTransition = s.brightnessSmoothTransition;
    next.brightnessIgnoreDarkness = s.brightnessIgnoreDarkness;
    next.brightnessShowInHud = s.brightnessShowInHud;
    next.inventoryMoveEnabled = s.inventoryMoveEnabled;
    next.inventoryMoveScope = parseEnum(InventoryMoveScope.class, s.inventoryMoveScope, InventoryMoveScope.CONTAINERS_ONLY);
    next.inventoryMoveAllowSprint = s.inventoryMoveAllowSprint;
    next.inventoryMoveAllowJump = s.inventoryMoveAllowJump;
    next.inventoryMoveAllowSneak = s.inventoryMoveAllowSneak;
    next.inventoryMovePauseOnTextInput = s.inventoryMovePauseOnTextInput;
    next.inventoryMoveShowInHud = s.inventoryMoveShowInHud;
    next.itemScrollerEnabled = s.itemScrollerEnabled;
    next.itemScrollerShiftDrag = s.itemScrollerShiftDrag;
    next.itemScrollerMatchFirstItem = s.itemScrollerMatchFirstItem;
    next.itemScrollerScrollMove = s.itemScrollerScrollMove;
    next.itemScrollerDelayMs = s.itemScrollerDelayMs;
    next.itemScrollerShowInHud = s.itemScrollerShowInHud;
    next.itemEspEnabled = s.itemEspEnabled;
    next.itemEspMode = parseEnum(ItemEspMode.class, s.itemEspMode, ItemEspMode.BOX);
    next.itemEspRange = s.itemEspRange;
    next.itemEspColor = parseEnum(ItemEspColor.class, s.itemEspColor, ItemEspColor.MAGENTA);
    next.itemEspBoxFill = s.itemEspBoxFill;
    next.itemEspLineWidth = s.itemEspLineWidth;
    next.itemEspShowInHud = s.itemEspShowInHud;
    next.chamsEnabled = s.chamsEnabled;
    next.chamsMaxDistance = s.chamsMaxDistance;
    next.chamsOpacity = s.chamsOpacity;
    next.chamsPlayers = s.chamsPlayers;
    next.chamsMobs = s.chamsMobs;
    next.chamsMonsters = s.chamsMonsters;
    next.chamsDebug = s.chamsDebug;
    next.chamsShowInHud = s.chamsShowInHud;
    next.noBadEffectsEnabled = s.noBadEffectsEnabled;
    next.noBadEffectsNausea = s.noBadEffectsNausea;
    next.noBadEffectsBlind = s.noBadEffectsBlind;
    next.noBadEffectsWither = s.noBadEffectsWither;
    next.noBadEffectsDarkness = s.noBadEffectsDarkness;
    next.noBadEffectsRemoveEffects = s.noBadEffectsRemoveEffects;
    next.noBadEffectsShowInHud = s.noBadEffectsShowInHud;
    next.freecamEnabled = s.freecamEnabled;
    next.freecamHSpeed = s.freecamHSpeed;
    next.freecamVSpeed = s.freecamVSpeed;
    next.freecamRotation = s.freecamRotation;
    next.freecamArrowMove = s.freecamArrowMove;
    next.freecamCancelMove = s.freecamCancelMove;
    next.freecamCancelInteract = s.freecamCancelInteract;
    next.freecamDisableOnDamage = s.freecamDisableOnDamage;
    next.freecamDisableOnDeath = s.freecamDisableOnDeath;
    next.freecamRenderSelf = s.freecamRenderSelf;
    next.freecamPlayerTracing = s.freecamPlayerTracing;
    next.freecamShowInHud = s.freecamShowInHud;
    next.tracersEnabled = s.tracersEnabled;
    next.tracersPlayers = s.tracersPlayers;
    next.tracersFriends = s.tracersFriends;
    next.tracersMonsters = s.tracersMonsters;
    next.tracersAnimals = s.tracersAnimals;
    next.tracersWaterMobs = s.tracersWaterMobs;
    next.tracersOther = s.tracersOther;
    next.tracersDistance = s.tracersDistance;
    next.tracersLineWidth = s.tracersLineWidth;
    next.tracersShowInHud = s.tracersShowInHud;
    next.nameTagsEnabled = s.nameTagsEnabled;
    next.nameTagsFormat = s.nameTagsFormat;
    next.nameTagsItems = s.nameTagsItems;
    next.nameTagsEnchants = s.nameTagsEnchants;
    next.nameTagsEffects = s.nameTagsEffects;
    next.nameTagsHealthFormat = parseEnum(NameTagsHelper.HealthFormat.class, s.nameTagsHealthFormat, NameTagsHelper.HealthFormat.HEARTS);
    next.nameTagsHealthAuto = s.nameTagsHealthAuto;
    next.nameTagsShowPing = s.nameTagsShowPing;
    next.nameTagsShowGamemode = s.nameTagsShowGamemode;
    next.nameTagsShowUsername = s.nameTagsShowUsername;
    next.nameTagsShowDistance = s.nameTagsShowDistance;
    next.nameTagsShowHealth = s.nameTagsShowHealth;
    next.nameTagsShowDamageTimer = s.nameTagsShowDamageTimer;
    next.nameTagsIgnoreSelf = s.nameTagsIgnoreSelf;
    next.nameTagsFriends = s.nameTagsFriends;
    next.nameTagsDisableVanilla = s.nameTagsDisableVanilla;
    next.nameTagsDistance = s.nameTagsDistance;
    next.nameTagsYOffset = s.nameTagsYOffset;
    next.nameTagsTextScale = s.nameTagsTextScale;
    next.nameTagsItemsScale = s.nameTagsItemsScale;
    next.nameTagsEffectsScale = s.nameTagsEffectsScale;
    next.nameTagsScaleMode = parseEnum(NameTagsHelper.ScaleMode.class, s.nameTagsScaleMode, NameTagsHelper.ScaleMode.STATIC);
    next.nameTagsStabilizationScale = s.nameTagsStabilizationScale;
    next.nameTagsMinScaleDistance = s.nameTagsMinScaleDistance;
    next.nameTagsMaxScaleDistance = s.nameTagsMaxScaleDistance;
    next.nameTagsCachedRender = s.nameTagsCachedRender;
    next.nameTagsSkipEmptyItems = s.nameTagsSkipEmptyItems;
    next.nameTagsShowInHud = s.nameTagsShowInHud;
    next.nameTagsFilterTextureFonts = s.nameTagsFilterTextureFonts;

    next.vehicleTrackerEnabled = s.vehicleTrackerEnabled;
    next.vehicleTrackerDistance = s.vehicleTrackerDistance;
    next.vehicleTrackerMinDistance = s.vehicleTrackerMinDistance;
    next.vehicleTrackerShowHudList = s.vehicleTrackerShowHudList;
    next.vehicleTrackerShow3DBox = s.vehicleTrackerShow3DBox;
    next.vehicleTrackerShowTracers = s.vehicleTrackerShowTracers;
    next.vehicleTrackerShowNametag = s.vehicleTrackerShowNametag;
    next.vehicleTrackerChams = s.vehicleTrackerChams;
    next.vehicleTrackerIncludeVanilla = s.vehicleTrackerIncludeVanilla;
    next.vehicleTrackerIncludeCustom = s.vehicleTrackerIncludeCustom;
    next.vehicleTrackerRequireShulker = s.vehicleTrackerRequireShulker;
    next.vehicleTrackerClusterRadius = s.vehicleTrackerClusterRadius;
    next.vehicleTrackerHudX = s.vehicleTrackerHudX;
    next.vehicleTrackerHudY = s.vehicleTrackerHudY;
    next.vehicleTrackerShowInHud = s.vehicleTrackerShowInHud;
    next.pingSpooferEnabled = s.pingSpooferEnabled;
    next.pingSpooferDelay = s.pingSpooferDelay;
    next.pingSpooferJitter = s.pingSpooferJitter;
    next.pingSpooferMode = parseEnum(PingSpooferMode.class, s.pingSpooferMode, PingSpooferMode.BOTH);
    next.pingSpooferType = parseEnum(PingSpooferType.class, s.pingSpooferType, PingSpooferType.ADDITIONAL);
    next.pingSpooferFlushOnDisable = s.pingSpooferFlushOnDisable;
    next.pingSpooferShowInHud = s.pingSpooferShowInHud;
    next.sprintEnabled = s.sprintEnabled;
    next.sprintOmni = s.sprintOmni;
    next.sprintShowInHud = s.sprintShowInHud;
    next.phaseEnabled = s.phaseEnabled;
    next.phaseMode = parseEnum(PhaseHelper.PhaseMode.class, s.phaseMode, PhaseHelper.PhaseMode.HYPIXEL);
    next.phaseRequireSneak = s.phaseRequireSneak;
    next.phaseRequireForward = s.phaseRequireForward;
    next.phaseStepSize = PhaseHelper.clampStepSize(s.phaseStepSize);
    next.phaseMaxSteps = PhaseHelper.clampMaxSteps(s.phaseMaxSteps);
    next.phaseCooldownTicks = PhaseHelper.clampCooldownTicks(s.phaseCooldownTicks);
    next.phaseAutoDisableOnCorrection = s.phaseAutoDisableOnCorrection;
    next.phaseCorrectionDisableThreshold = PhaseHelper.clampCorrectionThreshold(s.phaseCorrectionDisableThreshold);
    next.phaseShowInHud = s.phaseShowInHud;

    next.fpsBoostEnabled = s.fpsBoostEnabled;
    next.fpsBoostDisableTextureAnimations = s.fpsBoostDisableTextureAnimations;
    next.fpsBoostDisableParticles = s.fpsBoostDisableParticles;
    next.fpsBoostDisableExplosionParticles = s.fpsBoostDisableExplosionParticles;
    next.fpsBoostDisableWeather = s.fpsBoostDisableWeather;
    next.fpsBoostDisableBeaconBeam = s.fpsBoostDisableBeaconBeam;
    next.fpsBoostDisableGlint = s.fpsBoostDisableGlint;
    next.fpsBoostDisableEntityFire = s.fpsBoostDisableEntityFire;
    next.fpsBoostCullBlockEntities = s.fpsBoostCullBlockEntities;
    next.fpsBoostBlockEntityDistance = FpsBoostHelper.clampBlockEntityDistance(s.fpsBoostBlockEntityDistance);
    next.fpsBoostCullEntities = s.fpsBoostCullEntities;
    next.fpsBoostEntityDistance = FpsBoostHelper.clampEntityDistance(s.fpsBoostEntityDistance);
    next.fpsBoostFastItems = s.fpsBoostFastItems;
    next.fpsBoostCullDroppedItems = s.fpsBoostCullDroppedItems;
    next.fpsBoostDroppedItemDistance = FpsBoostHelper.clampDroppedItemDistance(s.fpsBoostDroppedItemDistance);
    next.fpsBoostDisableEntityShadows = s.fpsBoostDisableEntityShadows;
    next.fpsBoostAsyncChunks = s.fpsBoostAsyncChunks;
    next.fpsBoostDynamicChunkUpdates = s.fpsBoostDynamicChunkUpdates;
    next.fpsBoostDisableChunkFade = s.fpsBoostDisableChunkFade;
    next.fpsBoostDisableClouds = s.fpsBoostDisableClouds;
    next.fpsBoostFastLeaves = s.fpsBoostFastLeaves;
    next.fpsBoostOpaqueLeaves = s.fpsBoostOpaqueLeaves;
    next.fpsBoostDisableSmoothLighting = s.fpsBoostDisableSmoothLighting;
    next.fpsBoostDisableSunMoon = s.fpsBoostDisableSunMoon;
    next.fpsBoostDisableSky = s.fpsBoostDisableSky;
    next.fpsBoostDisableFog = s.fpsBoostDisableFog;
    next.fpsBoostDisableVignette = s.fpsBoostDisableVignette;
    next.fpsBoostExtremeCullBlockEntities = s.fpsBoostExtremeCullBlockEntities;
    next.fpsBoostExtremeCullMobs = s.fpsBoostExtremeCullMobs;
    next.fpsBoostExtremeDisableAnimations = s.fpsBoostExtremeDisableAnimations;
    next.fpsBoostExtremeFlatWorld = s.fpsBoostExtremeFlatWorld;
    next.fpsBoostAutoOptimizeOnStart = s.fpsBoostAutoOptimizeOnStart;
    next.fpsBoostDisableCombatParticles = s.fpsBoostDisableCombatParticles;
    next.fpsBoostDisableBlockBreakParticles = s.fpsBoostDisableBlockBreakParticles;
    next.fpsBoostDisableFluidParticles = s.fpsBoostDisableFluidParticles;
    next.fpsBoostDisableBannerAnimation = s.fpsBoostDisableBannerAnimation;
    next.fpsBoostDisableEnchantTableBook = s.fpsBoostDisableEnchantTableBook;
    next.fpsBoostExtremeFlatEndPortal = s.fpsBoostExtremeFlatEndPortal;
    next.fpsBoostExtremeCullMobArmor = s.fpsBoostExtremeCullMobArmor;
    next.fpsBoostExtremeCullProjectiles = s.fpsBoostExtremeCullProjectiles;
    next.fpsBoostShowInHud = s.fpsBoostShowInHud;

    next.memoryFixEnabled = s.memoryFixEnabled;
    next.memoryFixAutoCleanIntervalMinutes = MemoryFixHelper.clampIntervalMinutes(s.memoryFixAutoCleanIntervalMinutes);
    next.memoryFixAutoCleanThresholdPercent = MemoryFixHelper.clampThresholdPercent(s.memoryFixAutoCleanThresholdPercent);
    next.memoryFixCleanOnServerSwitch = s.memoryFixCleanOnServerSwitch;
    next.memoryFixActionbarNotification = s.memoryFixActionbarNotification;
    next.memoryFixShowInHud = s.memoryFixShowInHud;

    next.xrayEnabled = s.xrayEnabled;
    next.xrayShowInHud = s.xrayShowInHud;
    next.xrayFullbright = s.xrayFullbright;
    next.xrayDebugAim = s.xrayDebugAim;
    next.xrayTargetBlocks = s.xrayTargetBlocks;

    next.cosmeticsEnabled = s.cosmeticsEnabled;
    next.cosmeticsCapeEnabled = s.cosmeticsCapeEnabled;
    next.cosmeticsCapeModel = s.cosmeticsCapeModel;
    next.cosmeticsElytraMatch = s.cosmeticsElytraMatch;
    next.cosmeticsPetEnabled = s.cosmeticsPetEnabled;
    next.cosmeticsPetType = s.cosmeticsPetType;
    next.cosmeticsGlovesEnabled = s.cosmeticsGlovesEnabled;
    next.cosmeticsGlovesType = s.cosmeticsGlovesType;
    next.cosmeticsGlovesFirstPerson = s.cosmeticsGlovesFirstPerson;
    next.cosmeticsOtherPlayers = s.cosmeticsOtherPlayers;
    next.cosmeticsAllPlayers = s.cosmeticsAllPlayers;
    next.cosmeticsUserWhitelist = s.cosmeticsUserWhitelist;
    next.cosmeticsSyncNetwork = s.cosmeticsSyncNetwork;
    next.cosmeticsPreviewAutoRotate = s.cosmeticsPreviewAutoRotate;
    next.cosmeticsPreviewRotateSpeed = s.cosmeticsPreviewRotateSpeed;
    next.cosmeticsShowInHud = s.cosmeticsShowInHud;
    next.cosmeticsHeadwearEnabled = s.cosmeticsHeadwearEnabled;
    next.cosmeticsHeadwearType = s.cosmeticsHeadwearType;
    next.cosmeticsWingsEnabled = s.cosmeticsWingsEnabled;
    next.cosmeticsWingsType = s.cosmeticsWingsType;
    next.cosmeticsDanceEnabled = s.cosmeticsDanceEnabled;
    next.cosmeticsDanceType = s.cosmeticsDanceType;

    ModConfig current = instance;
    next.guiAccentIndex = s.guiAccentIndex;
    next.guiModernFont = s.guiModernFont;
    next.guiBlurBackground = s.guiBlurBackground;
    next.guiReduceMotion = s.guiReduceMotion;
    next.autoUpdateEnabled = current.autoUpdateEnabled;
    next.autoUpdateAutoDownload = current.autoUpdateAutoDownload;
    next.updateRepoOverride = current.updateRepoOverride;
    next.lastKnownVersion = current.lastKnownVersion;
    next.keybinds = ConfigSnapshot.sanitizeKeybinds(s.keybinds);

    next.normalize();

    instance = next;
    save();
  }

  private static <E extends Enum<E>> E parseEnum(Class<E> enumClass, String name, E fallback) {
    if (name == null || name.isBlank()) {
      return fallback;
    }
    try {
      return Enum.valueOf(enumClass, name.trim().toUpperCase(Locale.ROOT));
    } catch (IllegalArgumentException ignored) {
      return fallback;
    }
  }

  public void normalize() {
    if (antiRecoilMode == null) {
      antiRecoilMode = AntiRecoilMode.COMPLETE;
    }
    antiRecoilReductionPercent = AntiRecoilHelper.clampReduction(antiRecoilReductionPercent);

    if (hudPosition == null) {
      hudPosition = HudPosition.TOP_LEFT;
    }
    if (aimAssistMode == null) {
      aimAssistMode = AimMode.SIMPLE;
    }
    if (aimAssistPosition == null) {
      aimAssistPosition = AimPosition.CENTER;
    }
    if (aimAssistPriority == null) {
      aimAssistPriority = AimPriority.MOUSE;
    }
    if (aimAssistFocusMode == null) {
      aimAssistFocusMode = FocusMode.AUTO;
    }
    if (inventoryMoveScope == null) {
      inventoryMoveScope = InventoryMoveScope.CONTAINERS_ONLY;
    }
    if (itemEspMode == null) {
      itemEspMode = ItemEspMode.BOX;
    }
    if (itemEspColor == null) {
      itemEspColor = ItemEspColor.MAGENTA;
    }

    aimAssistSpeed1 = clampDouble(aimAssistSpeed1, 0.0, 100.0, 100.0);
    aimAssistSpeed2 = clampDouble(aimAssistSpeed2, 0.0, 100.0, 97.0);
    aimAssistSmooth = clampDouble(aimAssistSmooth, 0.0, 100.0, 40.0);
    aimAssistPrediction = clampDouble(aimAssistPrediction, 0.0, 10.0, 3.0);
    aimAssistPredictInertiaDelay = clampDouble(aimAssistPredictInertiaDelay, 0.0, 2000.0, 120.0);
    aimAssistDistance = AimFocusHelper.clampFocusDistance(aimAssistDistance);
    aimAssistPositionHeight = clampDouble(aimAssistPositionHeight, 0.0, 100.0, 73.4);
    aimAssistFov = clampDouble(aimAssistFov, 1.0, 360.0, 53.409);
    aimAssistMaxFocusDistance = AimFocusHelper.clampFocusDistance(aimAssistMaxFocusDistance);
    friends = FriendRosterHelper.sanitize(friends);

    autoClickLeftMinCps = clampCps(autoClickLeftMinCps);
    autoClickLeftMaxCps = clampCps(autoClickLeftMaxCps);
    if (autoClickLeftMinCps > autoClickLeftMaxCps) {
      int tmp = autoClickLeftMinCps;
      autoClickLeftMinCps = autoClickLeftMaxCps;
      autoClickLeftMaxCps = tmp;
    }
    autoClickRightMinCps = clampCps(autoClickRightMinCps);
    autoClickRightMaxCps = clampCps(autoClickRightMaxCps);
    if (autoClickRightMinCps > autoClickRightMaxCps) {
      int tmp = autoClickRightMinCps;
      autoClickRightMinCps = autoClickRightMaxCps;
      autoClickRightMaxCps = tmp;
    }
    autoClickVariability = Math.max(0, Math.min(100, autoClickVariability));

    hudCustomX = clampDouble(hudCustomX, 0.0, 1.0, 0.02);
    hudCustomY = clampDouble(hudCustomY, 0.0, 1.0, 0.02);
    brightnessGammaPercent = BrightnessHelper.clampGammaPercent(brightnessGammaPercent);
    itemScrollerDelayMs = ItemScrollerHelper.clampDelayMs(itemScrollerDelayMs);
    itemEspRange = ItemEspHelper.clampRange(itemEspRange);
    itemEspLineWidth = ItemEspHelper.clampLineWidth(itemEspLineWidth);
    chamsMaxDistance = ChamsHelper.clampDistance(chamsMaxDistance);
    chamsOpacity = ChamsHelper.clampOpacity(chamsOpacity);
    freecamHSpeed = FreecamHelper.clampSpeed(freecamHSpeed);
    freecamVSpeed = FreecamHelper.clampSpeed(freecamVSpeed);

    if (nameTagsScaleMode == null) {
      nameTagsScaleMode = NameTagsHelper.ScaleMode.STATIC;
    }
    if (nameTagsHealthFormat == null) {
      nameTagsHealthFormat = NameTagsHelper.HealthFormat.HEARTS;
    }
    tracersDistance = TracersHelper.clampDistance(tracersDistance);
    tracersLineWidth = TracersHelper.clampLineWidth(tracersLineWidth);
    nameTagsDistance = NameTagsHelper.clampDistance(nameTagsDistance);
    nameTagsYOffset = NameTagsHelper.clampYOffset(nameTagsYOffset);
    nameTagsTextScale = NameTagsHelper.clampScale(nameTagsTextScale, NameTagsHelper.DEFAULT_TEXT_SCALE);
    nameTagsItemsScale = NameTagsHelper.clampScale(nameTagsItemsScale, NameTagsHelper.DEFAULT_ITEMS_SCALE);
    nameTagsEffectsScale = NameTagsHelper.clampScale(nameTagsEffectsScale, NameTagsHelper.DEFAULT_EFFECTS_SCALE);
    vehicleTrackerDistance = VehicleTrackerHelper.clampDistance(vehicleTrackerDistance);
    vehicleTrackerMinDistance = VehicleTrackerHelper.clampMinDistance(vehicleTrackerMinDistance);
    if (Double.isNaN(vehicleTrackerClusterRadius) || vehicleTrackerClusterRadius < 0.5D) {
      vehicleTrackerClusterRadius = VehicleTrackerHelper.DEFAULT_CLUSTER_RADIUS;
    }
    if (Double.isNaN(vehicleTrackerHudX) || vehicleTrackerHudX < 0.0D || vehicleTrackerHudX > 1.0D) {
      vehicleTrackerHudX = 0.82D;
    }
    if (Double.isNaN(vehicleTrackerHudY) || vehicleTrackerHudY < 0.0D || vehicleTrackerHudY > 1.0D) {
      vehicleTrackerHudY = 0.08D;
    }

    if (pingSpooferMode == null) {
      pingSpooferMode = PingSpooferMode.BOTH;
    }
    if (pingSpooferType == null) {
      pingSpooferType = PingSpooferType.ADDITIONAL;
    }
    pingSpooferDelay = PingSpooferHelper.clampDelay(pingSpooferDelay);
    pingSpooferJitter = PingSpooferHelper.clampJitter(pingSpooferJitter);

    if (phaseMode == null) {
      phaseMode = PhaseHelper.PhaseMode.HYPIXEL;
    }
    phaseStepSize = PhaseHelper.clampStepSize(phaseStepSize);
    phaseMaxSteps = PhaseHelper.clampMaxSteps(phaseMaxSteps);
    phaseCooldownTicks = PhaseHelper.clampCooldownTicks(phaseCooldownTicks);
    phaseCorrectionDisableThreshold = PhaseHelper.clampCorrectionThreshold(phaseCorrectionDisableThreshold);

    fpsBoostBlockEntityDistance = FpsBoostHelper.clampBlockEntityDistance(fpsBoostBlockEntityDistance);
    fpsBoostEntityDistance = FpsBoostHelper.clampEntityDistance(fpsBoostEntityDistance);
    fpsBoostDroppedItemDistance = FpsBoostHelper.clampDroppedItemDistance(fpsBoostDroppedItemDistance);

    memoryFixAutoCleanIntervalMinutes = MemoryFixHelper.clampIntervalMinutes(memoryFixAutoCleanIntervalMinutes);
    memoryFixAutoCleanThresholdPercent = MemoryFixHelper.clampThresholdPercent(memoryFixAutoCleanThresholdPercent);

    if (xrayTargetBlocks == null || xrayTargetBlocks.isBlank()) {
      xrayTargetBlocks = XRayHelper.DEFAULT_BLOCKS_CSV;
    } else {
      xrayTargetBlocks = XRayHelper.serializeBlockSet(XRayHelper.parseBlockSet(xrayTargetBlocks));
    }

    if (cosmeticsCapeModel == null || cosmeticsCapeModel.isBlank()) {
      cosmeticsCapeModel = "god_team";
    }
    if (cosmeticsPetType == null || cosmeticsPetType.isBlank()) {
      cosmeticsPetType = "nether_wyvern";
    }
    if (cosmeticsGlovesType == null || cosmeticsGlovesType.isBlank()) {
      cosmeticsGlovesType = "crimson";
    }
    if (cosmeticsUserWhitelist == null) {
      cosmeticsUserWhitelist = "";
    }
    cosmeticsPreviewRotateSpeed = Math.max(0.2, Math.min(3.0, cosmeticsPreviewRotateSpeed));
    guiAccentIndex = Math.max(0, Math.min(4, guiAccentIndex));
    updateRepoOverride = updateRepoOverride == null ? "" : updateRepoOverride.trim();
    lastKnownVersion = lastKnownVersion == null ? "" : lastKnownVersion.trim();
    keybinds = ConfigSnapshot.sanitizeKeybinds(keybinds);
  }

  public void resetDefaultsPreservingFriends() {
    List<String> preservedFriends = FriendRosterHelper.sanitize(friends);
    int savedAccent = guiAccentIndex;
    boolean savedModernFont = guiModernFont;
    boolean savedBlur = guiBlurBackground;
    boolean savedReduceMotion = guiReduceMotion;
    boolean savedAutoUpdate = autoUpdateEnabled;
    boolean savedAutoDownload = autoUpdateAutoDownload;
    String savedRepoOverride = updateRepoOverride;
    String savedLastKnownVer = lastKnownVersion;
    Map<String, String> preservedKeybinds = ConfigSnapshot.sanitizeKeybinds(keybinds);

    ModConfig fresh = new ModConfig();
    fresh.friends = preservedFriends;
    fresh.guiAccentIndex = savedAccent;
    fresh.guiModernFont = savedModernFont;
    fresh.guiBlurBackground = savedBlur;
    fresh.guiReduceMotion = savedReduceMotion;
    fresh.autoUpdateEnabled = savedAutoUpdate;
    fresh.autoUpdateAutoDownload = savedAutoDownload;
    fresh.updateRepoOverride = savedRepoOverride;
    fresh.lastKnownVersion = savedLastKnownVer;
    fresh.keybinds = preservedKeybinds;
    fresh.normalize();

    instance = fresh;
    save();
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
