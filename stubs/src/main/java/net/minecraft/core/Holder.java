// Stand-in for net.minecraft.core.Holder (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.core;

public interface Holder<T> {
    T value();

    String getRegisteredName();

    record Reference<T>(String name, T value) implements Holder<T> {
        @Override
        public String getRegisteredName() {
            return name;
        }
    }
}
