// Stand-in for net.minecraft.client.multiplayer.ClientLevel (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level implements BlockAndTintGetter {
    public final List<BlockEntity> blockEntities = new ArrayList<>();

    /** One client tick of the level: its clock and its animated block entities. */
    public void tick() {
        gameTime++;
        for (BlockEntity blockEntity : blockEntities) {
            if (blockEntity instanceof EnchantingTableBlockEntity table) {
                EnchantingTableBlockEntity.bookAnimationTick(this, table.getBlockPos(), table.getBlockState(), table);
            }
        }
    }

    public Set<BlockPos> blockPositions() {
        return blocks.keySet();
    }

    public Iterable<Entity> entitiesForRendering() {
        return entities;
    }

    /** Each entity but the player (which the game ticks itself) keeps its old position, then moves. */
    public void tickEntities(Entity player) {
        for (Entity entity : entities) {
            if (entity != player) {
                entity.setOldPos();
                entity.tick();
            }
        }
    }

    public Entity getEntity(int id) {
        for (Entity entity : entities) {
            if (entity.getId() == id) return entity;
        }
        return null;
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }
}
