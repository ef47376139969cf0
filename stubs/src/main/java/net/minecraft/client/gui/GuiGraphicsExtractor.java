// Stand-in for net.minecraft.client.gui.GuiGraphicsExtractor (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector2f;
import org.joml.Vector3f;

/**
 * Renders nothing: text, blits, items and entities are appended to drawn as formatted strings at
 * their pose-transformed position. Scissor, stratum and blur calls are empty, unlike the game
 * where a scissor clips, so clipped content still shows up in the list.
 */
public class GuiGraphicsExtractor {
    public final List<String> drawn = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final int guiWidth;
    private final int guiHeight;

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void nextStratum() {
    }

    public void blurBeforeThisStratum() {
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
    }

    public void disableScissor() {
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getVisualOrderText(), x, y, color, shadow);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        drawn.add(String.format("text %.0f %.0f #%08X %s", at.x, at.y, color, text.text()));
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int srcWidth, int srcHeight, int textureWidth, int textureHeight, int argb) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        drawn.add(String.format("blit %s %.0f %.0f %dx%d #%08X", texture, at.x, at.y, width, height, argb));
    }

    public void item(ItemStack stack, int x, int y) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        drawn.add(String.format("item %.0f %.0f %s", at.x, at.y, stack));
    }

    public void entity(EntityRenderState state, int scale, Vector3f translation, Quaternionf rotation,
            Quaternionf cameraRotation, int x0, int y0, int x1, int y1) {
        String cape = state instanceof AvatarRenderState a && a.showCape && a.skin != null && a.skin.cape() != null
                ? " cape " + a.skin.cape().id() : "";
        String yaw = state instanceof LivingEntityRenderState l ? String.format(" yaw %.0f", l.bodyRot) : "";
        drawn.add(String.format("entity %d %d %d %d", x0, y0, x1, y1) + yaw + cape);
    }
}
