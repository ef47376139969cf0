// Stand-in for the host's class loader: loads the game's and the mods' classes child-first and passes each
// through the Mixin transformer; libraries, Mixin and the launcher itself come from the parent.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

final class GameClassLoader extends URLClassLoader {
    private static final String[] PARENT_FIRST = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.objectweb.", "com.google.",
        "org.slf4j.", "org.joml.", "it.unimi.", "io.netty.", "org.jspecify.", "org.junit.", "org.opentest4j.",
        "org.apiguardian.", "standin.Launcher", "standin.MixinService", "standin.GameClassLoader", "standin.GlobalProperties"
    };

    static {
        registerAsParallelCapable();
    }

    GameClassLoader(URL[] mods, ClassLoader parent) {
        super("game", mods, parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes = readClass(name);
                if (bytes == null) throw new ClassNotFoundException(name);
                bytes = Launcher.transformer.transformClassBytes(name, name, bytes);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    byte[] readClass(String name) {
        // Bytes come from getResourceAsStream, which asks the parent first, so a class outside the
        // listed prefixes that sits on the parent's path is still read and defined again here.
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }
}
