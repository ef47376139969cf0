/*
 * Loads, caches and hands out the textures and geometry models for client-side cosmetics: capes,
 * pets, gloves, wings and their GUI preview images. Each getter calls an ensure step that builds
 * an Identifier and reads a PNG through readNativeImage, first from the classpath and then from
 * working-directory fallbacks. The image is wrapped in a dynamic texture, registered with the
 * game's TextureManager, and recorded in a per-type EnumMap, so later calls return at once.
 * Classpath paths that fail every source are kept in FAILED_LOADS and not read again. applyCape
 * ties these together by putting the loaded cape into a new PlayerSkin built from the original's
 * other fields.
 */
package com.quavotro.anotherviewconfig.client.util;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.cosmetics.BedrockGeoModel;
import com.quavotro.anotherviewconfig.client.cosmetics.CapeAnimationManager;
import com.quavotro.anotherviewconfig.client.cosmetics.CapeType;
import com.quavotro.anotherviewconfig.client.cosmetics.GloveType;
import com.quavotro.anotherviewconfig.client.cosmetics.HeadwearType;
import com.quavotro.anotherviewconfig.client.cosmetics.PetType;
import com.quavotro.anotherviewconfig.client.cosmetics.WingType;
import com.quavotro.anotherviewconfig.client.gui.render.SmoothDynamicTexture;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

/**
 * Holds only static state; the private constructor blocks instantiation, and the ensure methods
 * that fill the texture and model maps synchronize on the class object.
 */
public final class CosmeticsHelper {
    private CosmeticsHelper() {}

    // Dynamic texture whose sampler always uses NEAREST filtering with clamp-to-edge.
    private static final class CrispDynamicTexture extends DynamicTexture {
        /**
         * Assigned after super() so this NEAREST clamp-to-edge sampler replaces any sampler chosen
         * while the parent was being built.
         */
        CrispDynamicTexture(String label, NativeImage image) {
            super(() -> label, image);
            this.sampler = RenderSystem.getSamplerCache()
                    .getClampToEdge(FilterMode.NEAREST);
        }

    }

    public static final int HUD_COLOR = 0xFFE11D48;
    public static final Identifier CAPE_GOD_TEAM_ID = Identifier.fromNamespaceAndPath("anotherviewconfig", "capes/god_team");
    public static final Identifier CAPE_GOD_TEAM_TEXTURE_PATH = Identifier.fromNamespaceAndPath("anotherviewconfig", "textures/capes/god_team.png");
    /**
     * Both identifiers in this asset are registered by ensureCapeTypeLoaded for GOD_TEAM, so
     * rendering through the asset reaches the dynamic texture loaded there.
     */
    public static final ClientAsset.Texture CAPE_GOD_TEAM_TEXTURE = new ClientAsset.ResourceTexture(CAPE_GOD_TEAM_ID, CAPE_GOD_TEAM_TEXTURE_PATH);
    
    // Global white pixel texture for rendering solid colors
    public static final Identifier WHITE_PIXEL_ID = Identifier.fromNamespaceAndPath("anotherviewconfig", "textures/cosmetics/white_pixel.png");
    /**
     * Set once by ensureWhitePixelLoaded; it stays null until a TextureManager is available.
     */
    private static volatile DynamicTexture whitePixelTexture = null;

    public static final String CAPE_NAME = "G0D Team Dragão";

    /**
     * Both are set only when the GOD_TEAM cape finishes loading in ensureCapeTypeLoaded.
     */
    private static volatile boolean textureRegistered = false;
    private static volatile SmoothDynamicTexture registeredTexture = null;
    /**
     * CAPE_TEXTURE_IDS gets its entry before the load is attempted, while CAPE_TEXTURES gets one
     * only after a texture is registered, so membership in CAPE_TEXTURES is what marks a cape as
     * done.
     */
    private static final Map<CapeType, Identifier> CAPE_TEXTURE_IDS = new EnumMap<>(CapeType.class);
    private static final Map<CapeType, DynamicTexture> CAPE_TEXTURES = new EnumMap<>(CapeType.class);
    private static final Map<CapeType, ClientAsset.Texture> CAPE_ASSETS = new EnumMap<>(CapeType.class);

    static {
        // Seeded so getCapeAsset returns the fixed GOD_TEAM asset instead of building one from
        // CapeType.texturePath().
        CAPE_ASSETS.put(CapeType.GOD_TEAM, CAPE_GOD_TEAM_TEXTURE);
    }

    private static final Map<PetType, BedrockGeoModel> PET_MODELS = new EnumMap<>(PetType.class);
    private static final Map<PetType, Identifier> PET_TEXTURE_IDS = new EnumMap<>(PetType.class);
    /**
     * Models and textures are cached separately, so a pet can have a model without a texture or
     * the reverse.
     */
    private static final Map<PetType, DynamicTexture> PET_TEXTURES = new EnumMap<>(PetType.class);

    // Gloves infra - models for classic and slim
    private static volatile BedrockGeoModel glovesModelClassic = null;
    private static volatile BedrockGeoModel glovesModelSlim = null;
    /**
     * Set before the two loads run, so a null result is kept and never retried.
     */
    private static volatile boolean glovesModelsAttempted = false;
    private static final Map<GloveType, Identifier> GLOVE_TEXTURE_IDS = new EnumMap<>(GloveType.class);
    private static final Map<GloveType, DynamicTexture> GLOVE_TEXTURES = new EnumMap<>(GloveType.class);

    // Preview textures for GUI
    private static final Map<CapeType, Identifier> CAPE_PREVIEW_IDS = new EnumMap<>(CapeType.class);
    /**
     * As with the cape maps, the ID maps are filled on first request and the texture maps only on
     * success; the getters use the texture map as the "already loaded" check.
     */
    private static final Map<CapeType, DynamicTexture> CAPE_PREVIEWS = new EnumMap<>(CapeType.class);
    private static final Map<GloveType, Identifier> GLOVE_PREVIEW_IDS = new EnumMap<>(GloveType.class);
    private static final Map<GloveType, DynamicTexture> GLOVE_PREVIEWS = new EnumMap<>(GloveType.class);

    // Wings infra - single shared model
    private static final Map<WingType, Identifier> WING_TEXTURE_IDS = new EnumMap<>(WingType.class);
    private static final Map<WingType, DynamicTexture> WING_TEXTURES = new EnumMap<>(WingType.class);
    private static final Map<WingType, Identifier> WING_PREVIEW_IDS = new EnumMap<>(WingType.class);
    private static final Map<WingType, DynamicTexture> WING_PREVIEWS = new EnumMap<>(WingType.class);
    private static volatile BedrockGeoModel wingsModel = null;
    /**
     * Same one-shot rule as glovesModelsAttempted: set before loading, so a failed load leaves
     * wingsModel null.
     */
    private static volatile boolean wingsModelAttempted = false;

    // Preview textures for Headwear GUI
    private static final Map<HeadwearType, Identifier> HEADWEAR_PREVIEW_IDS = new EnumMap<>(HeadwearType.class);

    /**
     * Keyed by the classpath path given to readNativeImage; a concurrent set because some callers
     * of readNativeImage do not hold the class lock.
     */
    private static final Set<String> FAILED_LOADS = ConcurrentHashMap.newKeySet();

    public static void updateAnimations() {
        com.quavotro.anotherviewconfig.client.cosmetics.CapeAnimationManager.tickCapeAnimations();
    }

    /**
     * Every step skips entries already loaded, so repeated calls are cheap. With no TextureManager
     * yet, the texture steps do nothing and a later call tries again, while the pet and glove
     * model loads still run.
     */
    public static void ensureAllCosmeticTexturesLoaded() {
        // Pre-loads all cosmetic models and textures into the Minecraft TextureManager.
        for (CapeType cape : CapeType.values()) ensureCapeTypeLoaded(cape);
        for (PetType pet : PetType.values()) ensurePetLoaded(pet);
        ensureGlovesModelsLoaded();
        for (GloveType glove : GloveType.values()) ensureGloveTextureLoaded(glove);
        for (WingType wing : WingType.values()) ensureWingTextureLoaded(wing);
        ensureWhitePixelLoaded();
    }

    /**
     * Builds a 16x16 opaque white texture once. Callers can tint it to draw solid colours under
     * WHITE_PIXEL_ID.
     */
    public static synchronized void ensureWhitePixelLoaded() {
        // Non-null means registration already succeeded; a missing TextureManager leaves it null
        // so the next call retries.
        if (whitePixelTexture != null) return;
        Minecraft mc = Minecraft.getInstance();
        TextureManager tm = mc != null ? mc.getTextureManager() : null;
        if (tm == null) return;
        try {
            NativeImage img = new NativeImage(16, 16, true);
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    img.setPixel(x, y, 0xFFFFFFFF); // White with 100% alpha
                }
            }
            CrispDynamicTexture dyn = new CrispDynamicTexture("anotherviewconfig_white_pixel", img);
            // The field is assigned only after register returns, so an exception from register
            // leaves the texture eligible for another attempt.
            tm.register(WHITE_PIXEL_ID, dyn);
            whitePixelTexture = dyn;
        } catch (Throwable ignored) {}
    }

    /**
     * Shorthand for loading the default GOD_TEAM cape.
     */
    public static void ensureCapeTextureLoaded() {
        ensureCapeTypeLoaded(CapeType.GOD_TEAM);
    }

    /**
     * Loads one cape type. A null type means GOD_TEAM. Success is recorded in CAPE_TEXTURES; a
     * failed read is not cached here, but readNativeImage's FAILED_LOADS makes the retry cheap.
     */
    public static synchronized void ensureCapeTypeLoaded(CapeType type) {
        if (type == null) type = CapeType.GOD_TEAM;
        if (CAPE_TEXTURES.containsKey(type)) return;

        Identifier texId = Identifier.fromNamespaceAndPath("anotherviewconfig", type.texturePath());
        Identifier capesId = Identifier.fromNamespaceAndPath("anotherviewconfig", "capes/" + type.id());
        // Recorded before the TextureManager check, so getCapeTexture returns this type's own id
        // even when nothing has been registered under it yet.
        CAPE_TEXTURE_IDS.put(type, texId);

        Minecraft mc = Minecraft.getInstance();
        TextureManager tm = mc != null ? mc.getTextureManager() : null;
        if (tm == null) return;

        try {
            // Tries the packaged resource first, then two paths relative to the working directory.
            NativeImage nativeImage = readNativeImage(
                    "/assets/anotherviewconfig/" + type.texturePath(),
                    "src/main/resources/assets/anotherviewconfig/" + type.texturePath(),
                    "assets/anotherviewconfig/" + type.texturePath()
            );

            // Only GOD_TEAM has a generated fallback when no PNG is found anywhere; other types
            // stay unloaded.
            if (nativeImage == null && type == CapeType.GOD_TEAM) {
                BufferedImage bImg = CapeTextureGenerator.generateGodTeamCape(16);
                if (bImg != null) {
                    // The generator returns a BufferedImage, so it is written out as PNG bytes and
                    // read back with NativeImage.read to get a NativeImage.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    javax.imageio.ImageIO.write(bImg, "PNG", baos);
                    nativeImage = NativeImage.read(new java.io.ByteArrayInputStream(baos.toByteArray()));
                }
            }

            if (nativeImage != null) {
                // The animation manager is given the image, the TextureManager and both ids; when
                // it returns null, a plain SmoothDynamicTexture is registered under the same two
                // ids instead.
                SmoothDynamicTexture dyn = com.quavotro.anotherviewconfig.client.cosmetics.CapeAnimationManager.registerCapeTexture(type, nativeImage, tm, texId, capesId);
                if (dyn == null) {
                    dyn = new SmoothDynamicTexture("anotherviewconfig_cape_" + type.id(), nativeImage);
                    tm.register(texId, dyn);
                    tm.register(capesId, dyn);
                }
                // GOD_TEAM is also registered under the fixed constant ids, so
                // CAPE_GOD_TEAM_TEXTURE resolves whether or not texturePath() matches them.
                if (type == CapeType.GOD_TEAM) {
                    tm.register(CAPE_GOD_TEAM_TEXTURE_PATH, dyn);
                    tm.register(CAPE_GOD_TEAM_ID, dyn);
                    registeredTexture = dyn;
                    textureRegistered = true;
                }
                CAPE_TEXTURES.put(type, dyn);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Builds a ClientAsset whose id is "capes/<id>" and whose path is texturePath(), the same two
     * identifiers ensureCapeTypeLoaded registers. It loads nothing itself, so callers load the
     * cape first, as applyCape does.
     */
    public static ClientAsset.Texture getCapeAsset(CapeType type) {
        if (type == null) type = CapeType.GOD_TEAM;
        ClientAsset.Texture cached = CAPE_ASSETS.get(type);
        if (cached != null) return cached;
        Identifier id = Identifier.fromNamespaceAndPath("anotherviewconfig", "capes/" + type.id());
        Identifier path = Identifier.fromNamespaceAndPath("anotherviewconfig", type.texturePath());
        ClientAsset.Texture tex = new ClientAsset.ResourceTexture(id, path);
        CAPE_ASSETS.put(type, tex);
        return tex;
    }

    /**
     * A null type returns the GOD_TEAM id without loading anything; otherwise the type's id is
     * returned once ensureCapeTypeLoaded has recorded it.
     */
    public static Identifier getCapeTexture(CapeType type) {
        if (type == null) return CAPE_GOD_TEAM_ID;
        ensureCapeTypeLoaded(type);
        Identifier id = CAPE_TEXTURE_IDS.get(type);
        return id != null ? id : CAPE_GOD_TEAM_ID;
    }

    /**
     * A null type means GOD_TEAM. The preview is read from
     * textures/cosmetics/previews/capes/<id>.png on the classpath or, failing that, under the
     * working directory.
     */
    public static Identifier getCapePreviewTexture(CapeType type) {
        if (type == null) type = CapeType.GOD_TEAM;
        // Checks the texture map rather than the ID map, so a preview that failed to load is tried
        // again on the next call, though FAILED_LOADS returns null at once after the first
        // failure.
        if (CAPE_PREVIEWS.containsKey(type)) return CAPE_PREVIEW_IDS.get(type);
        Identifier id = Identifier.fromNamespaceAndPath("anotherviewconfig", "textures/cosmetics/previews/capes/" + type.id() + ".png");
        CAPE_PREVIEW_IDS.put(type, id);
        Minecraft mc = Minecraft.getInstance();
        TextureManager tm = mc != null ? mc.getTextureManager() : null;
        if (tm != null) {
            try {
                NativeImage img = readNativeImage("/assets/anotherviewconfig/textures/cosmetics/previews/capes/" + type.id() + ".png",
                        "src/main/resources/assets/anotherviewconfig/textures/cosmetics/previews/capes/" + type.id() + ".png");
                if (img != null) {
                    SmoothDynamicTexture dyn = new SmoothDynamicTexture("anotherviewconfig_cape_prev_" + type.id(), img);
                    tm.register(id, dyn);
                    CAPE_PREVIEWS.put(type, dyn);
                }
            } catch (Throwable ignored) {}
        }
        // The id is returned even when no texture was registered, so the caller may get an id with
        // nothing behind it.
        return id;
    }

    /**
     * Same flow as getCapePreviewTexture, defaulting to CRIMSON and using the crisp NEAREST
     * sampler instead of SmoothDynamicTexture.
     */
    public static Identifier getGlovePreviewTexture(GloveType type) {
        if (type == null) type = GloveType.CRIMSON;
        if (GLOVE_PREVIEWS.containsKey(type)) return GLOVE_PREVIEW_IDS.get(type);
        Identifier id = Identifier.fromNamespaceAndPath("anotherviewconfig", "textures/cosmetics/previews/gloves/" + type.id() + ".png");
        GLOVE_PREVIEW_IDS.put(type, id);
        Minecraft mc = Minecraft.getInstance();
        TextureManager tm = mc != null ? mc.getTextureManager() : null;
        if (tm != null) {
            try {
                NativeImage img = readNativeImage("/assets/anotherviewconfig/textures/cosmetics/previews/gloves/" + type.id() + ".png",
                        "src/main/resources/assets/anotherviewconfig/textures/cosmetics/previews/gloves/" + type.id() + ".png");
                if (img != null) {
                    CrispDynamicTexture dyn = new CrispDynamicTexture("anotherviewconfig_glove_prev_" + type.id(), img);
                    tm.register(id, dyn);
                    GLOVE_PREVIEWS.put(type, dyn);
                }
            } catch (Throwable ignored) {}
        }
        return id;
    }

    /**
     * Returns null for a null type or when the model resource could not be loaded.
     */
    public static BedrockGeoModel getPetModel(PetType type) {
        if (type == null) return null;
        ensurePetLoaded(type);
        return PET_MODELS.get(type);
    }

    /**
     * Returns null for a null type; otherwise the id is recorded on the first call, even when no
     * texture was registered under it.
     */
    public static Identifier getPetTexture(PetType type) {
        if (type == null) return null;
        ensurePetLoaded(type);
        return PET_TEXTURE_IDS.get(type);
    }

    /**
     * Loads the model and the texture independently. The model load does not need a
     * TextureManager, and a null model is not cached, so each call tries it again.
     */
    public static synchronized void ensurePetLoaded(PetType type) {
        if (type == null) return;
        if (!PET_MODELS.containsKey(type)) {
            BedrockGeoModel model = BedrockGeoModel.loadFromResource("/assets/anotherviewconfig/models/cosmetics/" + type.modelPath());
            if (model != null) PET_MODELS.put(type, model);
        }
        if (!PET_TEXTURES.containsKey(type)) {
            Identifier texId = Identifier.fromNamespaceAndPath("anotherviewconfig", type.texturePath());
            PET_TEXTURE_IDS.put(type, texId);
            Minecraft mc = Minecraft.getInstance();
            TextureManager tm = mc != null ? mc.getTextureManager() : null;
            if (tm != null) {
                try {
                    NativeImage img = readNativeImage(
                            "/assets/anotherviewconfig/" + type.texturePath(),
                            "src/main/resources/assets/anotherviewconfig/" + type.texturePath(),
                            "assets/anotherviewconfig/" + type.texturePath()
                    );
                    if (img != null) {
                            // Crop the cat texture to its top-left 32x32 region if it has another size
                            if (type == PetType.CAT) {
                                // For any size other than 32x32, only the top-left 32x32 pixels
                                // are copied. For example, a 64x64 image keeps its upper-left
                                // quarter. This assumes both sides are at least 32 pixels;
                                // otherwise the read fails and the outer catch leaves the pet
                                // without a texture.
                                if (img.getWidth() != 32 || img.getHeight() != 32) {
                                    NativeImage cropped = new NativeImage(32, 32, true);
                                    for (int cy = 0; cy < 32; cy++) {
                                        for (int cx = 0; cx < 32; cx++) {
                                            cropped.setPixel(cx, cy, img.getPixel(cx, cy));
                                        }
                                    }
                                    // The source image is closed once copied, because only the
                                    // cropped copy is handed to the texture.
                                    img.close();
                                    img = cropped;
                                }
                            }
                            // Pets use the crisp NEAREST sampler.
                            CrispDynamicTexture dyn = new CrispDynamicTexture("anotherviewconfig_pet_" + type.id(), img);
                        tm.register(texId, dyn);
                        PET_TEXTURES.put(type, dyn);
                    }
                } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * Falls back to the classic model when slim is requested but did not load; returns null if the
     * classic model also failed.
     */
    public static BedrockGeoModel getGlovesModel(boolean slim) {
        ensureGlovesModelsLoaded();
        return (slim && glovesModelSlim != null) ? glovesModelSlim : glovesModelClassic;
    }

    private static synchronized void ensureGlovesModelsLoaded() {
        if (glovesModelsAttempted) return;
        glovesModelsAttempted = true;
        glovesModelClassic = BedrockGeoModel.loadFromResource(
                "/assets/anotherviewconfig/models/cosmetics/gloves/flame_hands.geo.json");
        glovesModelSlim = BedrockGeoModel.loadFromResource(
                "/assets/anotherviewconfig/models/cosmetics/gloves/flame_hands_slim.geo.json");
    }

    /**
     * Returns null for a null type; otherwise the id is recorded by ensureGloveTextureLoaded even
     * when loading failed.
     */
    public static Identifier getGloveTexture(GloveType type) {
        if (type == null) return null;
        ensureGloveTextureLoaded(type);
        return GLOVE_TEXTURE_IDS.get(type);
    }

    /**
     * Same pattern as ensureWingTextureLoaded: the id is recorded first, and the type is added to
     * GLOVE_TEXTURES only after a texture is registered.
     */
    public static synchronized void ensureGloveTextureLoaded(GloveType type) {
        if (type == null) return;
        if (GLOVE_TEXTURES.containsKey(type)) return;
        Identifier texId = Identifier.fromNamespaceAndPath("anotherviewconfig", type.texturePath());
        GLOVE_TEXTURE_IDS.put(type, texId);
        Minecraft mc = Minecraft.getInstance();
        TextureManager tm = mc != null ? mc.getTextureManager() : null;
        if (tm != null) {
            try {
                NativeImage img = readNativeImage(
                        "/assets/anotherviewconfig/" + type.texturePath(),
                        "src/main/resources/assets/anotherviewconfig/" + type.texturePath(),
                        "assets/anotherviewconfig/" + type.texturePath()
                );
                if (img != null) {
                    CrispDynamicTexture dyn = new CrispDynamicTexture("anotherviewconfig_glove_" + type.id(), img);
                    tm.register(texId, dyn);
                    GLOVE_TEXTURES.put(type, dyn);
                }
            } catch (Throwable ignored) {}
        }
    }

    // ---- Wings ----
    public static BedrockGeoModel getWingsModel() {
        // Can be null if the single shared wings model failed on its one load attempt.
        ensureWingsModelLoaded();
        return wingsModel;
    }

    private static synchronized void ensureWingsModelLoaded() {
        if (wingsModelAttempted) return;
        // Marked before loading, so a failed load is never retried and wingsModel stays null.
        wingsModelAttempted = true;
        wingsModel = BedrockGeoModel.loadFromResource(
                "/assets/anotherviewconfig/models/cosmetics/wings/dragon_wings.geo.json");
    }

    /**
     * Returns null for a null type; otherwise the id is always recorded before any load attempt.
     */
    public static Identifier getWingTexture(WingType type) {
        if (type == null) return null;
        ensureWingTextureLoaded(type);
        return WING_TEXTURE_IDS.get(type);
    }

    public static synchronized void ensureWingTextureLoaded(WingType type) {
        if (type == null) return;
        if (WING_TEXTURES.containsKey(type)) return;
        Identifier texId = Identifier.fromNamespaceAndPath("anotherviewconfig", type.texturePath());
        WING_TEXTURE_IDS.put(type, texId);
        Minecraft mc = Minecraft.getInstance();
        TextureManager tm = mc != null ? mc.getTextureManager() : null;
        if (tm != null) {
            try {
                NativeImage img = readNativeImage(
                        "/assets/anotherviewconfig/" + type.texturePath(),
                        "src/main/resources/assets/anotherviewconfig/" + type.texturePath(),
                        "assets/anotherviewconfig/" + type.texturePath()
                );
                if (img != null) {
                    // Wings use SmoothDynamicTexture, while pets and gloves use the NEAREST crisp
                    // variant.
                    SmoothDynamicTexture dyn = new SmoothDynamicTexture("anotherviewconfig_wing_" + type.id(), img);
                    tm.register(texId, dyn);
                    WING_TEXTURES.put(type, dyn);
                }
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Unlike the cape and glove previews, a null type returns null here instead of falling back to
     * a default.
     */
    public static Identifier getWingPreviewTexture(WingType type) {
        if (type == null) return null;
        if (WING_PREVIEWS.containsKey(type)) return WING_PREVIEW_IDS.get(type);
        Identifier id = Identifier.fromNamespaceAndPath("anotherviewconfig", "textures/cosmetics/previews/wings/" + type.id() + ".png");
        WING_PREVIEW_IDS.put(type, id);
        Minecraft mc = Minecraft.getInstance();
        TextureManager tm = mc != null ? mc.getTextureManager() : null;
        if (tm != null) {
            try {
                NativeImage img = readNativeImage("/assets/anotherviewconfig/textures/cosmetics/previews/wings/" + type.id() + ".png",
                        "src/main/resources/assets/anotherviewconfig/textures/cosmetics/previews/wings/" + type.id() + ".png");
                if (img != null) {
                    SmoothDynamicTexture dyn = new SmoothDynamicTexture("anotherviewconfig_wing_prev_" + type.id(), img);
                    tm.register(id, dyn);
                    WING_PREVIEWS.put(type, dyn);
                }
            } catch (Throwable ignored) {}
        }
        return id;
    }

    public static Identifier getHeadwearPreviewTexture(HeadwearType type) {
        if (type == null) return null;
        // Only builds and caches the id; nothing is read or registered with the TextureManager for
        // headwear previews.
        return HEADWEAR_PREVIEW_IDS.computeIfAbsent(type, t -> 
            Identifier.fromNamespaceAndPath("anotherviewconfig", "textures/cosmetics/previews/headwear/" + t.id() + ".png")
        );
    }

    /**
     * Returns the first image that decodes: the classpath resource, then each disk path in order.
     * Any error on one source moves on to the next. When all fail, the classpath path is added to
     * FAILED_LOADS and null is returned from then on, whatever disk paths are passed later.
     */
    private static NativeImage readNativeImage(String classpathPath, String... diskPaths) {
        if (FAILED_LOADS.contains(classpathPath)) return null;

        try {
            InputStream is = CosmeticsHelper.class.getResourceAsStream(classpathPath);
            if (is != null) {
                // The try-with-resources on an existing variable closes the stream even when
                // decoding throws.
                try (is) {
                    NativeImage img = NativeImage.read(is);
                    if (img != null) return img;
                }
            }
        } catch (Throwable ignored) {}

        // Disk paths are relative to the process working directory; entries that do not exist or
        // are not regular files are skipped.
        if (diskPaths != null) {
            for (String p : diskPaths) {
                try {
                    File f = new File(p);
                    if (f.exists() && f.isFile()) {
                        try (java.io.FileInputStream fis = new java.io.FileInputStream(f)) {
                            NativeImage img = NativeImage.read(fis);
                            if (img != null) return img;
                        }
                    }
                } catch (Throwable ignored) {}
            }
        }

        FAILED_LOADS.add(classpathPath);
        return null;
    }

    /**
     * Reads the cape id from ModConfig; any error while reading it leaves GOD_TEAM, and a null
     * from fromId becomes GOD_TEAM in the overload below.
     */
    public static PlayerSkin applyCape(PlayerSkin original) {
        CapeType capeType = CapeType.GOD_TEAM;
        try {
            capeType = CapeType.fromId(com.quavotro.anotherviewconfig.client.config.ModConfig.get().cosmeticsCapeModel);
        } catch (Throwable ignored) {}
        return applyCape(original, capeType);
    }

    /**
     * Returns null for a null skin. Otherwise it builds a new PlayerSkin that keeps the original
     * body and model, uses the chosen cape, and passes true as the final argument.
     */
    public static PlayerSkin applyCape(PlayerSkin original, CapeType capeType) {
        if (original == null) return null;

        if (capeType == null) capeType = CapeType.GOD_TEAM;
        // Loaded before the asset is built, so the identifiers the asset names are already
        // registered when possible.
        ensureCapeTypeLoaded(capeType);

        ClientAsset.Texture capeTexture = getCapeAsset(capeType);

        // Defaults to true when the config cannot be read, so the elytra then shows the cape
        // texture.
        boolean matchElytra = true;
        try {
            matchElytra = com.quavotro.anotherviewconfig.client.config.ModConfig.get().cosmeticsElytraMatch;
        } catch (Throwable ignored) {}

        // With matching off, the player's own elytra texture is kept unchanged.
        ClientAsset.Texture elytraTex = matchElytra ? capeTexture : original.elytra();
        return new PlayerSkin(
                original.body(),
                capeTexture,
                elytraTex,
                original.model(),
                true
        );
    }
}
