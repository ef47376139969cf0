/*
 * Draws the selected hat-like cosmetic on a player's head as plain colored boxes. submit stops
 * early unless the render state carries the cosmetics accessor, headwear is switched on and the
 * model's head is visible. It then moves the pose stack onto the head bone and hands a geometry
 * callback to the collector. The callback switches on the resolved HeadwearType to one of six
 * shape builders, and each builder calls box with coordinates in head pixels. The elapsed time t
 * is fixed before submission and drives the twitch of the ears and the bob of the halo.
 */
package com.quavotro.anotherviewconfig.client.cosmetics;

import com.quavotro.anotherviewconfig.client.util.CosmeticsHelper;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Headwear render layer.
 * Transforms to the animated head bone so the headwear follows the player's head
 * and submits colored box geometry using a white pixel texture.
 */
public class HeadwearRenderLayer extends RenderLayer<AvatarRenderState, PlayerModel> {

    /**
     * Unused: every angle here is computed with Math.sin on plain seconds.
     */
    private static final float DEG_TO_RAD = (float) (Math.PI / 180.0D);
    /**
     * Size of one model pixel in block units; shape coordinates are written in pixels and scaled
     * by this, so 5.5f * P is 0.34375. Negative Y points up in this bone space (box labels its -Y
     * face Top), so every shape here sits at Y values around -8 and below.
     */
    private static final float P = 1.0F / 16.0F;

    public HeadwearRenderLayer(RenderLayerParent<AvatarRenderState, PlayerModel> parent) {
        super(parent);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int packedLight, AvatarRenderState state, float yRot, float xRot) {
        // Null state and invisible players are skipped before any cast or lookup.
        if (state == null || state.isInvisible) return;
        // Cosmetic settings are read through CosmeticsRenderStateAccess; a state that does not
        // implement it gets no headwear.
        if (!(state instanceof CosmeticsRenderStateAccess access)) return;
        if (!access.anotherviewconfig$isShowHeadwear()) return;

        // fromId never returns null and falls back to TOP_HAT for unknown ids, so the switch below
        // always has a type to match.
        HeadwearType type = HeadwearType.fromId(access.anotherviewconfig$getHeadwearType());
        PlayerModel parentModel = this.getParentModel();
        // Follows the head part's visibility, so the headwear disappears whenever the head itself
        // is hidden.
        if (parentModel == null || !parentModel.head.visible) return;

        Identifier whiteTex = CosmeticsHelper.WHITE_PIXEL_ID;
        // When the state has no positive age, falls back to wall-clock ticks: milliseconds modulo
        // 100000 divided by 50 give 20 ticks per second, wrapping every 100 seconds; e.g. 123456
        // ms gives 23456 / 50 = 469.12.
        float ageTicks = state.ageInTicks > 0.0f ? state.ageInTicks : (System.currentTimeMillis() % 100000L / 50.0f);
        // Converts ticks to seconds at 20 ticks per second; t stays effectively final so the
        // lambda below can capture it.
        double t = ageTicks / 20.0;

        // The head transform is bracketed by this push and the pop at the end, so later layers see
        // the stack unchanged; the two must stay paired.
        poseStack.pushPose();
        // Applies the head bone's pivot and rotation, so every box coordinate below is head-local
        // and the hat turns and nods with the head.
        parentModel.head.translateAndRotate(poseStack);

        // Geometry is drawn untextured (white pixel) and tinted per vertex
        submitNodeCollector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(whiteTex, false), (pose, consumer) -> {
            // The matrix comes from the pose the collector passes in when the callback runs, not
            // from poseStack directly.
            Matrix4f mat = pose.pose();
            // This is a switch statement, not an expression, so a new HeadwearType constant
            // without a case here compiles but draws nothing.
            switch (type) {
                case TOP_HAT -> renderTopHat(mat, consumer, packedLight);
                case BUNNY_EARS -> renderBunnyEars(mat, consumer, packedLight, t);
                case PIG -> renderPigHat(mat, consumer, packedLight);
                case CROWN -> renderCrown(mat, consumer, packedLight);
                case PIRATE_HAT -> renderPirateHat(mat, consumer, packedLight);
                case HALO -> renderHalo(mat, consumer, packedLight, t);
            }
        });

        poseStack.popPose();
    }

    /**
     * Three boxes: the brim spans Y -8.3 to -7.5 px, and the body sits directly on it from -8.3 up
     * to -15.5. The band is 0.1 px wider per side than the body (3.7 against 3.6), so its faces
     * lie just outside the body's instead of in the same plane.
     */
    private static void renderTopHat(Matrix4f mat, VertexConsumer c, int light) {
        int black = 0xFF141416;
        int band = 0xFFE11D48; // Crimson hat ribbon band

        // 1. Flat brim of the hat (11 / 16 pixels wide)
        box(mat, c, light, -5.5f * P, -8.3f * P, -5.5f * P,
                            5.5f * P, -7.5f * P, 5.5f * P, black);

        // 2. Tall hat body (7.2 / 16 pixels wide)
        box(mat, c, light, -3.6f * P, -15.5f * P, -3.6f * P,
                            3.6f * P, -8.3f * P, 3.6f * P, black);

        // 3. Crimson ribbon band wrapping the base of the hat body
        box(mat, c, light, -3.7f * P, -9.6f * P, -3.7f * P,
                            3.7f * P, -8.4f * P, 3.7f * P, band);
    }

    /**
     * Each pink strip spans Z -0.7 to -0.55, starting 0.1 px in front of the white ear's -0.6
     * face, so it shows on the front of the ear; only the ear tips move with twitch.
     */
    private static void renderBunnyEars(Matrix4f mat, VertexConsumer c, int light, double t) {
        int white = 0xFFF8FAFC;
        int pink = 0xFFFF85A1;
        // The twitch is at most ±0.04 px, added to the -X ear's tip and subtracted from the +X
        // ear's, so the ears move opposite ways; at t = 0.5 s, sin(1.5) ≈ 0.997 gives about 0.04
        // px.
        float twitch = (float) Math.sin(t * 3.0) * 0.04f;

        // 1. Ear on the negative X side
        // Outer white body extending upward
        box(mat, c, light, -3.2f * P, (-16.5f + twitch) * P, -0.6f * P,
                            -1.2f * P, -8.0f * P, 0.6f * P, white);
        // Inner pink strip on the front face
        box(mat, c, light, -2.9f * P, (-15.5f + twitch) * P, -0.7f * P,
                            -1.5f * P, -8.3f * P, -0.55f * P, pink);

        // 2. Ear on the positive X side
        // Outer white body extending upward
        box(mat, c, light, 1.2f * P, (-16.5f - twitch) * P, -0.6f * P,
                            3.2f * P, -8.0f * P, 0.6f * P, white);
        // Inner pink strip on the front face
        box(mat, c, light, 1.5f * P, (-15.5f - twitch) * P, -0.7f * P,
                            2.9f * P, -8.3f * P, -0.55f * P, pink);
    }

    /**
     * The snout reaches Z -5.6. The nostrils span -5.7 to -5.5 across that front face, so they
     * poke 0.1 px out of it. The ears sit just beyond the cap's ±4.4 X edge, from 4.2 to 5.2 px.
     */
    private static void renderPigHat(Matrix4f mat, VertexConsumer c, int light) {
        int pink = 0xFFFCA5A5;
        int darkPink = 0xFFF472B6; // Snout and ears
        int black = 0xFF1E293B; // Nostrils

        // 1. Pig cap on top of the head
        box(mat, c, light, -4.4f * P, -9.5f * P, -4.4f * P,
                            4.4f * P, -7.8f * P, 4.4f * P, pink);

        // 2. 3D Pig Snout sticking out forward
        box(mat, c, light, -1.6f * P, -6.6f * P, -5.6f * P,
                            1.6f * P, -4.6f * P, -4.0f * P, darkPink);

        // 3. Pig Snout Nostrils
        box(mat, c, light, -1.1f * P, -5.8f * P, -5.7f * P,
                            -0.4f * P, -5.1f * P, -5.5f * P, black);
        // Mirror of the first nostril across X = 0.
        box(mat, c, light, 0.4f * P, -5.8f * P, -5.7f * P,
                            1.1f * P, -5.1f * P, -5.5f * P, black);

        // 4. Pig ears on both sides of the head
        box(mat, c, light, -5.2f * P, -9.2f * P, -2.0f * P,
                            -4.2f * P, -7.0f * P, 0.5f * P, darkPink);
        // Mirror of the -X ear across X = 0.
        box(mat, c, light, 4.2f * P, -9.2f * P, -2.0f * P,
                            5.2f * P, -7.0f * P, 0.5f * P, darkPink);
    }

    /**
     * The hoop is 4.6 px half-wide. Each spike is a thin slab straddling one hoop face (e.g. Z
     * -4.7 to -4.2 against the -4.6 face), rising from -9.8. Each gem reaches 0.2 px further out,
     * to ±4.9, so it stands proud of its spike. The north spike rises to -12.0 and the other three
     * to -11.8.
     */
    private static void renderCrown(Matrix4f mat, VertexConsumer c, int light) {
        int gold = 0xFFF59E0B;
        int goldLight = 0xFFFBBF24; // Accent gold
        int ruby = 0xFFE11D48;
        int sapphire = 0xFF2563EB;
        int emerald = 0xFF10B981;

        // 1. Base gold crown hoop
        box(mat, c, light, -4.6f * P, -9.8f * P, -4.6f * P,
                            4.6f * P, -8.0f * P, 4.6f * P, gold);

        // 2. Crown spike with gem - North (-Z)
        box(mat, c, light, -1.2f * P, -12.0f * P, -4.7f * P,
                            1.2f * P, -9.8f * P, -4.2f * P, goldLight);
        // Gems are half the spike's width and stay inside its vertical span, here -11.2 to -10.0
        // inside -12.0 to -9.8.
        box(mat, c, light, -0.6f * P, -11.2f * P, -4.9f * P,
                            0.6f * P, -10.0f * P, -4.5f * P, ruby);

        // 3. Crown Spikes - South (+Z)
        box(mat, c, light, -1.2f * P, -11.8f * P, 4.2f * P,
                            1.2f * P, -9.8f * P, 4.7f * P, goldLight);
        box(mat, c, light, -0.6f * P, -11.0f * P, 4.5f * P,
                            0.6f * P, -10.0f * P, 4.9f * P, emerald);

        // 4. Crown Spikes - West (-X)
        box(mat, c, light, -4.7f * P, -11.8f * P, -1.2f * P,
                            -4.2f * P, -9.8f * P, 1.2f * P, goldLight);
        box(mat, c, light, -4.9f * P, -11.0f * P, -0.6f * P,
                            -4.5f * P, -10.0f * P, 0.6f * P, sapphire);

        // 5. Crown Spikes - East (+X)
        box(mat, c, light, 4.2f * P, -11.8f * P, -1.2f * P,
                            4.7f * P, -9.8f * P, 1.2f * P, goldLight);
        box(mat, c, light, 4.5f * P, -11.0f * P, -0.6f * P,
                            4.9f * P, -10.0f * P, 0.6f * P, sapphire);
    }

    /**
     * The flaps run from the band's ±4.2 edge out to ±5.8 and rise 0.7 px above the band's top.
     * Each gold trim is 0.1 px larger than its flap on X and Z and covers Y -11.5 to -10.8,
     * enclosing the flap's top at -11.2. The skull's back face lies in the band's front plane at Z
     * -4.2.
     */
    private static void renderPirateHat(Matrix4f mat, VertexConsumer c, int light) {
        int black = 0xFF18181B;
        int gold = 0xFFD97706; // Accent trim
        int skullWhite = 0xFFF1F5F9;

        // 1. Hat base band
        box(mat, c, light, -4.2f * P, -10.5f * P, -4.2f * P,
                            4.2f * P, -8.0f * P, 4.2f * P, black);

        // 2. Side flap (-X side)
        box(mat, c, light, -5.8f * P, -11.2f * P, -4.5f * P,
                            -4.2f * P, -8.0f * P, 4.5f * P, black);

        // 3. Side flap (+X side)
        box(mat, c, light, 4.2f * P, -11.2f * P, -4.5f * P,
                            5.8f * P, -8.0f * P, 4.5f * P, black);

        // 4. Gold trim along the top of both flaps
        box(mat, c, light, -5.9f * P, -11.5f * P, -4.6f * P,
                            -4.1f * P, -10.8f * P, 4.6f * P, gold);
        box(mat, c, light, 4.1f * P, -11.5f * P, -4.6f * P,
                            5.9f * P, -10.8f * P, 4.6f * P, gold);

        // 5. Skull emblem on the front
        box(mat, c, light, -1.0f * P, -10.2f * P, -4.7f * P,
                            1.0f * P, -8.5f * P, -4.2f * P, skullWhite);
    }

    private static void renderHalo(Matrix4f mat, VertexConsumer c, int light, double t) {
        int goldGlow = 0xFFFEF08A; // Halo gold

        // Gentle vertical bobbing
        float bobY = (float) Math.sin(t * 2.8) * 0.05f;
        // The ring floats at -12.8 px plus a bob of at most ±0.05 px; sin(2.8 t) completes one
        // cycle about every 2.24 s.
        float y = (-12.8f + bobY) * P;
        // r is in block units, not pixels: 0.30 is 4.8 px, so the ring is 9.6 px across.
        float r = 0.30f; // Radius
        // th is 0.55 px; adjacent edges overlap in a th × th square at each corner.
        float th = 0.55f * P; // Thickness

        // 4 border edges of the floating halo ring (Square-frame shape)
        // North edge
        box(mat, c, light, -r, y, -r, r, y + th, -r + th, goldGlow);
        // South edge
        box(mat, c, light, -r, y, r - th, r, y + th, r, goldGlow);
        // West edge
        box(mat, c, light, -r, y, -r, -r + th, y + th, r, goldGlow);
        // East edge
        box(mat, c, light, r - th, y, -r, r, y + th, r, goldGlow);
    }

    /**
     * Emits one axis-aligned cuboid as six quads (24 vertices) whose UVs span 0 to 1 on the white
     * pixel texture, so each face shows exactly the given ARGB color. Each corner is transformed
     * once by mat and shared by the three faces that meet there. Every caller here passes the
     * smaller coordinate first on each axis.
     */
    private static void box(Matrix4f mat, VertexConsumer c, int light, float x0, float y0, float z0, float x1, float y1, float z1, int color) {
        // NO_OVERLAY keeps the entity damage and flash overlay off these faces.
        int overlay = OverlayTexture.NO_OVERLAY;
        float u0 = 0.0f;
        float v0 = 0.0f;
        float u1 = 1.0f;
        float v1 = 1.0f;

        // Corner names read as x, y, z digits: 0 takes the first coordinate and 1 the second, so
        // p110 is (x1, y1, z0).
        Vector3f p000 = new Vector3f();
        Vector3f p100 = new Vector3f();
        Vector3f p110 = new Vector3f();
        Vector3f p010 = new Vector3f();
        Vector3f p001 = new Vector3f();
        Vector3f p101 = new Vector3f();
        Vector3f p111 = new Vector3f();
        Vector3f p011 = new Vector3f();

        // transformPosition stores the transformed point in the given vector, applying the pose
        // once per corner instead of once per emitted vertex.
        mat.transformPosition(x0, y0, z0, p000);
        mat.transformPosition(x1, y0, z0, p100);
        mat.transformPosition(x1, y1, z0, p110);
        mat.transformPosition(x0, y1, z0, p010);
        mat.transformPosition(x0, y0, z1, p001);
        mat.transformPosition(x1, y0, z1, p101);
        mat.transformPosition(x1, y1, z1, p111);
        mat.transformPosition(x0, y1, z1, p011);

        // Front (-Z)
        c.addVertex(p110.x, p110.y, p110.z, color, u0, v0, overlay, light, 0.0f, 0.0f, -1.0f);
        // Each face lists its four corners in a fixed winding with u0/u1 and v0/v1 assigned per
        // corner; with a single-pixel texture the UVs do not change the color.
        c.addVertex(p010.x, p010.y, p010.z, color, u1, v0, overlay, light, 0.0f, 0.0f, -1.0f);
        c.addVertex(p000.x, p000.y, p000.z, color, u1, v1, overlay, light, 0.0f, 0.0f, -1.0f);
        c.addVertex(p100.x, p100.y, p100.z, color, u0, v1, overlay, light, 0.0f, 0.0f, -1.0f);

        // Back (+Z)
        c.addVertex(p011.x, p011.y, p011.z, color, u0, v0, overlay, light, 0.0f, 0.0f, 1.0f);
        c.addVertex(p111.x, p111.y, p111.z, color, u1, v0, overlay, light, 0.0f, 0.0f, 1.0f);
        c.addVertex(p101.x, p101.y, p101.z, color, u1, v1, overlay, light, 0.0f, 0.0f, 1.0f);
        c.addVertex(p001.x, p001.y, p001.z, color, u0, v1, overlay, light, 0.0f, 0.0f, 1.0f);

        // Left (-X)
        c.addVertex(p010.x, p010.y, p010.z, color, u0, v0, overlay, light, -1.0f, 0.0f, 0.0f);
        c.addVertex(p011.x, p011.y, p011.z, color, u1, v0, overlay, light, -1.0f, 0.0f, 0.0f);
        c.addVertex(p001.x, p001.y, p001.z, color, u1, v1, overlay, light, -1.0f, 0.0f, 0.0f);
        c.addVertex(p000.x, p000.y, p000.z, color, u0, v1, overlay, light, -1.0f, 0.0f, 0.0f);

        // Right (+X)
        c.addVertex(p111.x, p111.y, p111.z, color, u0, v0, overlay, light, 1.0f, 0.0f, 0.0f);
        c.addVertex(p110.x, p110.y, p110.z, color, u1, v0, overlay, light, 1.0f, 0.0f, 0.0f);
        c.addVertex(p100.x, p100.y, p100.z, color, u1, v1, overlay, light, 1.0f, 0.0f, 0.0f);
        c.addVertex(p101.x, p101.y, p101.z, color, u0, v1, overlay, light, 1.0f, 0.0f, 0.0f);

        // Top (-Y)
        c.addVertex(p111.x, p111.y, p111.z, color, u0, v0, overlay, light, 0.0f, -1.0f, 0.0f);
        c.addVertex(p011.x, p011.y, p011.z, color, u1, v0, overlay, light, 0.0f, -1.0f, 0.0f);
        c.addVertex(p010.x, p010.y, p010.z, color, u1, v1, overlay, light, 0.0f, -1.0f, 0.0f);
        c.addVertex(p110.x, p110.y, p110.z, color, u0, v1, overlay, light, 0.0f, -1.0f, 0.0f);

        // Bottom (+Y)
        c.addVertex(p100.x, p100.y, p100.z, color, u0, v0, overlay, light, 0.0f, 1.0f, 0.0f);
        c.addVertex(p000.x, p000.y, p000.z, color, u1, v0, overlay, light, 0.0f, 1.0f, 0.0f);
        c.addVertex(p001.x, p001.y, p001.z, color, u1, v1, overlay, light, 0.0f, 1.0f, 0.0f);
        c.addVertex(p101.x, p101.y, p101.z, color, u0, v1, overlay, light, 0.0f, 1.0f, 0.0f);
    }
}
