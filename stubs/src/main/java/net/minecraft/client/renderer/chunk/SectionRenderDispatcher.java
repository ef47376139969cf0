// Stand-in for net.minecraft.client.renderer.chunk.SectionRenderDispatcher (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.chunk;

public class SectionRenderDispatcher {
    public class RenderSection {
        private static final float FADE_MILLIS = 1000.0F;
        private RenderSectionRegion compiledRegion;
        private RenderSectionRegion pendingRegion;
        private long compiledAt;

        public void compileSync(RenderSectionRegion region) {
            compiledRegion = region;
            pendingRegion = null;
            compiledAt = System.currentTimeMillis();
        }

        public void compileAsync(RenderSectionRegion region) {
            pendingRegion = region;
        }

        public void resortTransparency() {
        }

        public float getVisibility(long time) {
            return Math.clamp((time - compiledAt) / FADE_MILLIS, 0.0F, 1.0F);
        }
    }
}
