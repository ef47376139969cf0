/*
 * Applies a fixed set of low-cost rendering settings in three places: the game's own options,
 * Sodium's JSON config files and Iris's properties file. optimizeAll runs the three steps in that
 * order and shows one actionbar notification summing them up. Every step catches any Throwable and
 * returns false instead of throwing, so a failure in one step never stops the next. The two
 * file-based steps resolve their config directory through getConfigDir, and each has a variant
 * that takes a directory directly.
 */
package com.quavotro.anotherviewconfig.client.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.GraphicsPreset;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.server.level.ParticleStatus;

public final class FpsBoostOptimizer {

    /**
     * Pretty printing keeps the rewritten JSON files readable when opened by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private FpsBoostOptimizer() {}

    public record OptimizationResult(
        boolean vanillaOptimized,
        boolean sodiumOptimized,
        boolean irisOptimized,
        String message
    ) {}

    /**
     * The summary always starts with "Vanilla" and adds a part only for a step that returned true.
     * For example, sodium true and iris false gives "Vanilla + Sodium Otimizados!", which is both
     * shown and returned.
     */
    public static OptimizationResult optimizeAll(Minecraft mc) {
        boolean vanilla = optimizeVanillaOptions(mc);
        boolean sodium = optimizeSodiumConfig();
        boolean iris = optimizeIrisConfig();

        StringBuilder sb = new StringBuilder();
        sb.append("Vanilla");
        if (sodium) sb.append(" + Sodium");
        if (iris) sb.append(" + Iris");
        sb.append(" Otimizados!");
        String summary = sb.toString();

        ActionbarNotificationOverlay.notifyMessage(
            "fps_opt",
            "FPS Optimizer",
            summary,
            FpsBoostHelper.HUD_COLOR,
            true
        );

        return new OptimizationResult(vanilla, sodium, iris, summary);
    }

    public static boolean optimizeVanillaOptions(Minecraft mc) {
        // Without options there is nothing to change, so the step reports false before touching
        // anything.
        if (mc == null || mc.options == null) return false;
        try {
            Options opt = mc.options;
            opt.graphicsPreset().set(GraphicsPreset.FAST);
            opt.ambientOcclusion().set(false);
            opt.particles().set(ParticleStatus.MINIMAL);
            opt.cloudStatus().set(CloudStatus.OFF);
            opt.entityShadows().set(false);
            opt.biomeBlendRadius().set(0);
            opt.mipmapLevels().set(0);
            opt.screenEffectScale().set(0.0);
            opt.fovEffectScale().set(0.0);
            opt.menuBackgroundBlurriness().set(0);
            opt.bobView().set(false);
            opt.entityDistanceScaling().set(0.5); // 50% of entity rendering distance to save FPS
            // save writes the changed values to the options file so they survive a restart.
            opt.save();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean optimizeSodiumConfig() {
        return optimizeSodiumConfigFile(getConfigDir());
    }

    /**
     * Reads the existing file, or starts from an empty object, then overwrites only the listed
     * keys inside "quality" and "performance". Other keys and sections in the file are kept as
     * they were.
     */
    public static boolean optimizeSodiumConfigFile(Path configDir) {
        if (configDir == null) return false;
        try {
            Path sodiumPath = configDir.resolve("sodium-options.json");
            JsonObject root;
            if (Files.exists(sodiumPath)) {
                try (BufferedReader reader = Files.newBufferedReader(sodiumPath, StandardCharsets.UTF_8)) {
                    // If the file's root is not a JSON object this throws, the outer catch returns
                    // false, and nothing is written.
                    root = JsonParser.parseReader(reader).getAsJsonObject();
                }
            } else {
                root = new JsonObject();
            }

            // Update quality settings
            JsonObject quality = root.has("quality") && root.get("quality").isJsonObject()
                ? root.getAsJsonObject("quality")
                : new JsonObject();
            quality.addProperty("hidden_fluid_culling", true);
            // Desativar "improved_fluid_shaping"
            quality.addProperty("improved_fluid_shaping", false);
            // Desativar classificacao precisa de entidades translucidas
            quality.addProperty("use_closest_point_entity_sort", false);
            // Filtro de pixel NEAREST
            quality.addProperty("pixel_filtering_mode", "NEAREST");
            // A missing or non-object "quality" value is replaced by the new object, which holds
            // only the keys set above.
            root.add("quality", quality);

            // Update performance settings
            JsonObject perf = root.has("performance") && root.get("performance").isJsonObject()
                ? root.getAsJsonObject("performance")
                : new JsonObject();
            // Chunk builder threads: nucleos - 1, no minimo 4
            int threads = Math.max(4, Runtime.getRuntime().availableProcessors() - 1);
            // Worked values: with 8 processors this gives 7 threads; with 2 it gives max(4, 1) =
            // 4.
            perf.addProperty("chunk_builder_threads", threads);
            // Deferir builds de chunk sempre
            perf.addProperty("chunk_build_defer_mode", "ALWAYS");
            // Animar apenas texturas visiveis
            perf.addProperty("animate_only_visible_textures", true);
            // Habilitar culling de entidades, fog occlusion e faces de bloco
            perf.addProperty("use_entity_culling", true);
            perf.addProperty("use_fog_occlusion", true);
            perf.addProperty("use_block_face_culling", true);
            perf.addProperty("use_no_error_g_l_context", true);
            perf.addProperty("quad_splitting_mode", "SAFE");
            root.add("performance", perf);

            if (sodiumPath.getParent() != null) {
                // Creating the parent first lets the write succeed when the config directory does
                // not exist yet.
                Files.createDirectories(sodiumPath.getParent());
            }
            // The main file is written before the extra file is handled, so later failures cannot
            // undo it.
            Files.writeString(sodiumPath, GSON.toJson(root), StandardCharsets.UTF_8);

            // Also update sodium-extra-options.json for particles and animations if it exists
            Path sodiumExtraPath = configDir.resolve("sodium-extra-options.json");
            // The extra file is only edited, never created; without it this block is skipped.
            if (Files.exists(sodiumExtraPath)) {
                // Errors in this block are swallowed, so they never change this method's result.
                try {
                    JsonObject extra;
                    try (BufferedReader reader = Files.newBufferedReader(sodiumExtraPath, StandardCharsets.UTF_8)) {
                        extra = JsonParser.parseReader(reader).getAsJsonObject();
                    }
                    // Keys are set only inside sections that already exist as objects; no missing
                    // section is added.
                    if (extra.has("animation_settings") && extra.get("animation_settings").isJsonObject()) {
                        JsonObject anim = extra.getAsJsonObject("animation_settings");
                        anim.addProperty("water", false);
                        anim.addProperty("lava", false);
                        anim.addProperty("fire", false);
                        anim.addProperty("portal", false);
                        anim.addProperty("block_animations", false);
                    }
                    if (extra.has("particle_settings") && extra.get("particle_settings").isJsonObject()) {
                        JsonObject part = extra.getAsJsonObject("particle_settings");
                        part.addProperty("rain_splash", false);
                    }
                    Files.writeString(sodiumExtraPath, GSON.toJson(extra), StandardCharsets.UTF_8);
                } catch (Throwable ignored) {}
            }

            // Reload Sodium options in-game via reflection; ignored if Sodium is absent
            try {
                // When Sodium is not installed, the class lookup throws and the catch below
                // ignores it.
                Class<?> sodiumOptionsClass = Class.forName("net.caffeinemc.mods.sodium.client.gui.SodiumOptions");
                Method loadMethod = sodiumOptionsClass.getMethod("loadFromDisk");
                // Both methods are called as static methods with a null receiver. writeToDisk runs
                // only when loadFromDisk returns an object, and receives that object.
                Object opt = loadMethod.invoke(null);
                if (opt != null) {
                    Method writeMethod = sodiumOptionsClass.getMethod("writeToDisk", sodiumOptionsClass);
                    writeMethod.invoke(null, opt);
                }
            } catch (Throwable ignored) {}

            // True means sodium-options.json was written, whatever happened with the extra file or
            // the reflection step.
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean optimizeIrisConfig() {
        return optimizeIrisConfigFile(getConfigDir());
    }

    public static boolean optimizeIrisConfigFile(Path configDir) {
        if (configDir == null) return false;
        try {
            Path irisPath = configDir.resolve("iris.properties");
            // A missing file returns false without creating one, so the summary leaves Iris out.
            if (!Files.exists(irisPath)) return false;

            String content = Files.readString(irisPath, StandardCharsets.UTF_8);
            
            // Set enableShaders=false
            content = content.replaceAll("(?m)^enableShaders=.*$", "enableShaders=false");
            
            // Set maxShadowRenderDistance=0
            content = content.replaceAll("(?m)^maxShadowRenderDistance=.*$", "maxShadowRenderDistance=0");

            Files.writeString(irisPath, content, StandardCharsets.UTF_8);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Falls back to a relative "config" path, resolved against the working directory, when the
     * loader is unavailable, returns no directory or throws.
     */
    private static Path getConfigDir() {
        try {
            FabricLoader loader = FabricLoader.getInstance();
            if (loader != null && loader.getConfigDir() != null) {
                return loader.getConfigDir();
            }
        } catch (Throwable ignored) {}
        return Path.of("config");
    }
}
