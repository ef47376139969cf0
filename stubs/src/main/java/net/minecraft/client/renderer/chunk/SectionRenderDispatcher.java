// Stand-in for net.minecraft.client.renderer.chunk.SectionRenderDispatcher (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.chunk;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.function.Consumer;

public class SectionRenderDispatcher {
    private final Consumer<RenderSectionRegion> compiler;
    private final Queue<Runnable> pendingCompiles = new ArrayDeque<>();

    /** The compiler meshes a region's blocks. */
    public SectionRenderDispatcher(Consumer<RenderSectionRegion> compiler) {
        this.compiler = compiler;
    }

    /** Runs the compiles queued off the render thread and takes in their meshes. */
    public void uploadAllPendingUploads() {
        for (Runnable compile; (compile = pendingCompiles.poll()) != null; ) {
            compile.run();
        }
    }

    public class RenderSection {
        private static final float FADE_MILLIS = 1000.0F;
        private long compiledAt;
        public String lastCompile = "none";
        public int resorts;

        public void compileSync(RenderSectionRegion region) {
            compile(region, "sync");
        }

        public void compileAsync(RenderSectionRegion region) {
            pendingCompiles.add(() -> compile(region, "async"));
        }

        private void compile(RenderSectionRegion region, String how) {
            compiler.accept(region);
            compiledAt = System.currentTimeMillis();
            lastCompile = how;
        }

        public void resortTransparency() {
            resorts++;
        }

        public float getVisibility(long time) {
            return Math.clamp((time - compiledAt) / FADE_MILLIS, 0.0F, 1.0F);
        }
    }
}
