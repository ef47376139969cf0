// Stand-in for net.minecraft.world.entity.EntityType (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;

public class EntityType<T extends Entity> {
    public static final EntityType<?> PLAYER = new EntityType<>("minecraft:player", 0.6F, 1.8F, 1.62F);
    public static final EntityType<?> ITEM = new EntityType<>("minecraft:item", 0.25F, 0.25F, 0.2125F);
    final Holder.Reference<EntityType<?>> holder;
    final float width;
    final float height;
    final float eyeHeight;

    public EntityType(String id, float width, float height, float eyeHeight) {
        this.holder = new Holder.Reference<>(id, this);
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }
}
