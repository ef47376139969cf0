// Stand-in for net.minecraft.core.component.DataComponents (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.core.component;

import net.minecraft.world.item.component.Consumable;

public class DataComponents {
    public static final DataComponentType<Consumable> CONSUMABLE = new DataComponentType<>("minecraft:consumable");
    public static final DataComponentType<?> ENCHANTMENTS = new DataComponentType<>("minecraft:enchantments");
    public static final DataComponentType<?> FOOD = new DataComponentType<>("minecraft:food");
    public static final DataComponentType<?> PIERCING_WEAPON = new DataComponentType<>("minecraft:piercing_weapon");
}
