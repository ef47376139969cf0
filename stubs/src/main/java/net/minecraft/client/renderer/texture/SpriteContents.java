// Stand-in for net.minecraft.client.renderer.texture.SpriteContents (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.texture;

public class SpriteContents {
    public static class AnimationState {
        private final int frameCount;
        private int frame;
        private boolean dirty;

        public AnimationState(int frameCount) {
            this.frameCount = Math.max(1, frameCount);
        }

        public void tick() {
            frame = (frame + 1) % frameCount;
            dirty = true;
        }

        public boolean needsToDraw() {
            return dirty;
        }
    }
}
