// Stand-in for net.minecraft.world.item.ItemStack (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.item;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    private final Map<DataComponentType<?>, Object> components;
    private int count;
    /**
     * Damage is a plain field here rather than a data component as in the game, so has and get do
     * not see it.
     */
    private int damage;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
        this.components = new HashMap<>(item.components);
    }

    public boolean isEmpty() {
        return this == EMPTY || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Holder<Item> typeHolder() {
        return getItem().builtInRegistryHolder();
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return getItem().tags.contains(tag);
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    /**
     * Glints whenever an enchantments component is present; the game also honours a glint override
     * component and needs the enchantments to be non-empty.
     */
    public boolean hasFoil() {
        return has(net.minecraft.core.component.DataComponents.ENCHANTMENTS);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.clear();
        copy.components.putAll(components);
        copy.damage = damage;
        return copy;
    }

    public Component getHoverName() {
        return getItem().getName();
    }

    public boolean isBarVisible() {
        return item.maxDamage > 0 && damage > 0;
    }

    public int getBarWidth() {
        return Math.round(13.0F - damage * 13.0F / item.maxDamage);
    }

    public int getBarColor() {
        float remaining = Math.max(0.0F, (item.maxDamage - (float) damage) / item.maxDamage);
        return Color.HSBtoRGB(remaining / 3.0F, 1.0F, 1.0F) & 0xFFFFFF;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || Objects.equals(a.components, b.components) && a.damage == b.damage);
    }
}
