// Stand-in for net.minecraft.world.item.Item (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

public class Item {
    public final Map<DataComponentType<?>, Object> components = new HashMap<>();
    public final Set<TagKey<Item>> tags = new HashSet<>();
    public int maxDamage;
    private final Holder.Reference<Item> holder;
    private final String descriptionId;

    /**
     * Registers itself under the parsed id as it is built, whereas the game builds items from
     * properties and registers them separately.
     */
    public Item(String id) {
        Identifier key = Identifier.tryParse(id);
        this.holder = new Holder.Reference<>(key.toString(), this);
        this.descriptionId = "item." + key.getNamespace() + "." + key.getPath().replace('/', '.');
        BuiltInRegistries.ITEM.register(key, this);
    }

    public Holder<Item> builtInRegistryHolder() {
        return holder;
    }

    public Component getName() {
        return Component.translatable(descriptionId);
    }
}
