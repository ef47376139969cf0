// Stand-in for net.minecraft.world.entity.item.ItemEntity (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueOutput;

public class ItemEntity extends Entity {
    public final float bobOffs = (float) (Math.random() * Math.PI * 2.0);
    private final ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(EntityType.ITEM, level);
        this.item = item;
        setPos(x, y, z);
    }

    public ItemStack getItem() {
        return item;
    }

    public static float getSpin(float ageInTicks, float bobOffs) {
        return ageInTicks / 20.0F + bobOffs;
    }

    /**
     * Writes only an Age and an Item tag of id and count; the game's item entity also saves
     * health, pickup delay and the stack's components.
     */
    @Override
    public void saveWithoutId(TagValueOutput output) {
        super.saveWithoutId(output);
        output.store("Age", (short) tickCount);
        CompoundTag stack = new CompoundTag();
        stack.put("id", item.typeHolder().getRegisteredName());
        stack.put("count", item.getCount());
        output.store("Item", stack);
    }
}
