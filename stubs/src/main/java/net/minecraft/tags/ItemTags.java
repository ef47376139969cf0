// Stand-in for net.minecraft.tags.ItemTags (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public class ItemTags {
    public static final TagKey<Item> SWORDS = new TagKey<>(Identifier.fromNamespaceAndPath("minecraft", "swords"));
    public static final TagKey<Item> AXES = new TagKey<>(Identifier.fromNamespaceAndPath("minecraft", "axes"));
}
