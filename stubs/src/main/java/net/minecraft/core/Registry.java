// Stand-in for net.minecraft.core.Registry (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.Identifier;

public class Registry<T> implements Iterable<T> {
    private final Map<Identifier, T> byKey = new LinkedHashMap<>();

    public T register(Identifier key, T value) {
        byKey.put(key, value);
        return value;
    }

    public Identifier getKey(T value) {
        for (Map.Entry<Identifier, T> e : byKey.entrySet()) {
            if (e.getValue() == value) return e.getKey();
        }
        return null;
    }

    public Optional<T> getOptional(Identifier key) {
        return Optional.ofNullable(byKey.get(key));
    }

    @Override
    public Iterator<T> iterator() {
        return byKey.values().iterator();
    }
}
