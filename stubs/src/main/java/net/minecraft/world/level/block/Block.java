// Stand-in for net.minecraft.world.level.block.Block (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour {
    private final Identifier key;
    private final BlockState defaultState;

    public Block(String id, BlockBehaviour.Properties properties) {
        super(properties);
        this.key = Identifier.tryParse(id);
        this.defaultState = new BlockState(this);
        BuiltInRegistries.BLOCK.register(key, this);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /**
     * Finds an item registered under the block's own id, else air; the game maps each block to its
     * block item instead.
     */
    public Item asItem() {
        return BuiltInRegistries.ITEM.getOptional(key).orElse(Items.AIR);
    }

    public MutableComponent getName() {
        return Component.translatable("block." + key.getNamespace() + "." + key.getPath().replace('/', '.'));
    }
}
