// Stand-in for net.minecraft.world.level.block.entity.EnchantingTableBlockEntity (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class EnchantingTableBlockEntity extends BlockEntity {
    public float open;
    public float rot;

    public EnchantingTableBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /** Each client tick the book turns a little and opens while a player stands within 3 blocks, else closes. */
    public static void bookAnimationTick(Level level, BlockPos pos, BlockState state, EnchantingTableBlockEntity table) {
        AABB reach = new AABB(pos.getX() - 3.0, pos.getY() - 3.0, pos.getZ() - 3.0, pos.getX() + 4.0, pos.getY() + 4.0, pos.getZ() + 4.0);
        boolean playerNear = !level.getEntities(null, reach, entity -> entity instanceof Player).isEmpty();
        table.open = Math.clamp(table.open + (playerNear ? 0.1F : -0.1F), 0.0F, 1.0F);
        table.rot += 0.1F;
    }
}
