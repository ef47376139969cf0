// Stand-in for net.minecraft.world.item.Items (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.item;

public class Items {
    public static final Item AIR = new Item("minecraft:air");
    public static final Item MILK_BUCKET = new Item("minecraft:milk_bucket");
    public static final Item OMINOUS_BOTTLE = new Item("minecraft:ominous_bottle");
    public static final Item ENDER_PEARL = new Item("minecraft:ender_pearl");
    public static final Item SNOWBALL = new Item("minecraft:snowball");
    public static final Item EGG = new Item("minecraft:egg");
    public static final Item WIND_CHARGE = new Item("minecraft:wind_charge");
    public static final Item BREEZE_ROD = new Item("minecraft:breeze_rod");
    public static final Item SPLASH_POTION = new ThrowablePotionItem("minecraft:splash_potion");
    public static final Item LINGERING_POTION = new ThrowablePotionItem("minecraft:lingering_potion");
}
