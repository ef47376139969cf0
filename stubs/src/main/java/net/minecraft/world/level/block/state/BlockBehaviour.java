// Stand-in for net.minecraft.world.level.block.state.BlockBehaviour (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    protected boolean skipRendering(BlockState state, BlockState adjacentState, Direction direction) {
        return false;
    }

    public record Properties(boolean isAir, boolean hasCollision, boolean canOcclude, int lightEmission) {
    }

    public abstract static class BlockStateBase {
        private final Block owner;

        protected BlockStateBase(Block owner) {
            this.owner = owner;
        }

        protected abstract BlockState asState();

        public Block getBlock() {
            return owner;
        }

        public boolean isAir() {
            return owner.properties.isAir();
        }

        public boolean hasCollision() {
            return owner.properties.hasCollision();
        }

        public RenderShape getRenderShape() {
            return isAir() ? RenderShape.INVISIBLE : RenderShape.MODEL;
        }

        public boolean canOcclude() {
            return owner.properties.canOcclude();
        }

        public boolean isSolidRender() {
            return canOcclude();
        }

        public VoxelShape getFaceOcclusionShape(Direction direction) {
            return canOcclude() ? Shapes.block() : Shapes.empty();
        }

        public boolean skipRendering(BlockState adjacentState, Direction direction) {
            return owner.skipRendering(asState(), adjacentState, direction);
        }

        public int getLightEmission() {
            return owner.properties.lightEmission();
        }
    }
}
