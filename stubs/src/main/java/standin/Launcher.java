// Stand-in for the host's launcher (Fabric Loader starting Minecraft): sets up Mixin and a transforming class
// loader, reads each mod jar's fabric.mod.json for its mixin configs, then hands on to standin.Host inside that loader.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipFile;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Launcher {
    static GameClassLoader loader;
    static IMixinTransformer transformer;
    private static final List<Config> configs = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(".");
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[i + 1]);
        }
        gameDir = gameDir.toAbsolutePath().normalize();
        List<Path> jars = new ArrayList<>();
        Path modsDir = gameDir.resolve("mods");
        if (Files.isDirectory(modsDir)) {
            try (Stream<Path> files = Files.list(modsDir)) {
                files.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
            }
        }
        Class<?> host = boot(jars);
        host.getMethod("start", Path.class, List.class).invoke(null, gameDir, jars);
    }

    /** Makes the loader and the Mixin transformer for these mod jars and returns standin.Host loaded through them. */
    public static Class<?> boot(List<Path> jars) throws Exception {
        List<URL> urls = new ArrayList<>();
        for (Path jar : jars) urls.add(jar.toUri().toURL());
        loader = new GameClassLoader(urls.toArray(new URL[0]), Launcher.class.getClassLoader());
        MixinBootstrap.init();
        // The side is always client in this stub, whereas Fabric Loader sets it from the
        // environment the game was launched in.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (Path jar : jars) {
            JsonObject meta = readModJson(jar);
            if (meta == null || !meta.has("mixins")) continue;
            for (JsonElement entry : meta.getAsJsonArray("mixins")) {
                // This stub ignores an object entry's environment key and adds every listed
                // config, whereas Fabric Loader adds only the configs whose environment matches
                // the running side.
                Mixins.addConfiguration(entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString());
            }
        }
        configs.addAll(Mixins.getConfigs());
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        transformer = MixinService.transformerFactory.createTransformer();
        return loader.loadClass("standin.Host");
    }

    /** Loads every class that a mixin targets, so that a mixin which cannot apply fails here. */
    public static void applyAllMixins() throws ClassNotFoundException {
        for (Config config : configs) {
            for (String target : config.getConfig().getTargets()) {
                Class.forName(target.replace('/', '.'), false, loader);
            }
        }
    }

    public static JsonObject readModJson(Path jar) throws IOException {
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            var entry = zip.getEntry("fabric.mod.json");
            if (entry == null) return null;
            try (InputStream in = zip.getInputStream(entry)) {
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        }
    }
}
