// Stand-in for the host's start (Fabric Loader inside the game's class loader): answers FabricLoader for each mod
// jar, creates the game, applies every mixin, calls the main then client entrypoints and runs the typed input.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import net.minecraft.locale.Language;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.CustomValue;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;
import net.minecraft.client.Minecraft;

public final class Host {
    /** Each mod's entrypoints, by mod id, as its fabric.mod.json lists them. */
    public static final Map<String, JsonObject> entrypoints = new LinkedHashMap<>();
    /** The game version the mod's code targets (UpdateManager.targetMcVersion). */
    public static final String GAME_VERSION = "26.2";

    public static void start(Path gameDir, List<Path> jars) throws Exception {
        Minecraft mc = load(gameDir, jars);
        Game.repl(mc, new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
    }

    /** Everything before the typed input: returns the running game. */
    public static Minecraft load(Path gameDir, List<Path> jars) throws Exception {
        FabricLoader loader = FabricLoader.getInstance();
        loader.gameDir = gameDir;
        for (Path jar : jars) {
            JsonObject meta = Launcher.readModJson(jar);
            if (meta == null) continue;
            Map<String, CustomValue> custom = new LinkedHashMap<>();
            if (meta.has("custom")) {
                for (Map.Entry<String, JsonElement> e : meta.getAsJsonObject("custom").entrySet()) {
                    if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString()) {
                        // Only string custom values are kept in this stub, whereas Fabric Loader
                        // also exposes objects, arrays, numbers, booleans and null as CustomValue.
                        custom.put(e.getKey(), new CustomValue(CustomValue.CvType.STRING, e.getValue().getAsString()));
                    }
                }
            }
            String id = meta.get("id").getAsString();
            ModMetadata metadata = new ModMetadata(meta.get("version").getAsString(), custom);
            loader.mods.put(id, new ModContainer(metadata, new ModOrigin(ModOrigin.Kind.PATH, List.of(jar))));
            if (meta.has("entrypoints")) entrypoints.put(id, meta.getAsJsonObject("entrypoints"));
            Language.getInstance().putAll(readTranslations(jar));
        }
        // The game version is a fixed value here, whereas Fabric Loader reads it from the game it
        // finds.
        loader.rawGameVersion = GAME_VERSION;
        Launcher.applyAllMixins();
        Minecraft mc = Game.create(gameDir);
        for (JsonObject points : entrypoints.values()) {
            for (Object init : instances(points, "main")) ((ModInitializer) init).onInitialize();
        }
        for (JsonObject points : entrypoints.values()) {
            for (Object init : instances(points, "client")) ((ClientModInitializer) init).onInitializeClient();
        }
        return mc;
    }

    /** Each assets/NAMESPACE/lang/en_us.json in the jar, as key to text. */
    private static Map<String, String> readTranslations(Path jar) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                if (!entry.getName().matches("assets/[^/]+/lang/en_us\\.json")) continue;
                try (Reader in = new InputStreamReader(zip.getInputStream(entry), StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(in).getAsJsonObject().entrySet().forEach(e -> out.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        }
        return out;
    }

    /** The objects an entrypoint list names, each made through the game's class loader. */
    public static List<Object> instances(JsonObject entrypoints, String kind) throws Exception {
        List<Object> out = new java.util.ArrayList<>();
        if (!entrypoints.has(kind)) return out;
        for (JsonElement entry : entrypoints.getAsJsonArray(kind)) {
            String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
            // Each entry is made only through its no-argument constructor in this stub, whereas
            // Fabric's default language adapter also accepts "Class::member" references to static
            // fields and methods.
            out.add(Class.forName(name, true, Host.class.getClassLoader()).getDeclaredConstructor().newInstance());
        }
        return out;
    }
}
