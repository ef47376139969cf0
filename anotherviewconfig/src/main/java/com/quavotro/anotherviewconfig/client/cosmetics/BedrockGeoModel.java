/*
 * Loads Bedrock-format geometry JSON into a tree of bones whose cubes are turned into textured
 * quads, then draws that tree through a PoseStack and VertexConsumer. Parsing reads only the first
 * geometry entry. It converts each cube into up to six quads that are already in render units
 * (1/16 per pixel, Y flipped around 24) with the cube's own rotation baked in, and links bones to
 * their parents in a second pass. Rendering starts from the root bones or from one named bone and
 * pushes a pose per bone. It applies optional BonePose offsets, rotations and scales about the
 * bone pivot, then emits four vertices per quad with V remapped by the caller's scale and offset.
 */
package com.quavotro.anotherviewconfig.client.cosmetics;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class BedrockGeoModel {

    /**
     * Converts Bedrock pixel units to render units: 16 pixels make one unit, so a pivot of 8
     * becomes 0.5.
     */
    private static final float PIXEL_SCALE = 1.0f / 16.0f;
    private static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

    /**
     * Per-bone animation override applied at render time.
     * Positions are in Bedrock model units (pixels); rotations are in degrees.
     */
    public static final class BonePose {
        /**
         * Positions are negated on Y at render time to match the flipped Y axis; a posY of 2 moves
         * the bone by -0.125 render units.
         */
        public float posX;
        public float posY;
        public float posZ;
        public float rotXDeg;
        public float rotYDeg;
        public float rotZDeg;
        /**
         * Scales default to 1, so a fresh pose is the identity; rendering skips scaling when all
         * three are exactly 1.
         */
        public float scaleX = 1f;
        public float scaleY = 1f;
        public float scaleZ = 1f;

        /**
         * Leaves the scale fields untouched, so they keep whatever values they held before.
         */
        public void set(float px, float py, float pz,
                       float rx, float ry, float rz) {
            this.posX = px;
            this.posY = py;
            this.posZ = pz;
            this.rotXDeg = rx;
            this.rotYDeg = ry;
            this.rotZDeg = rz;
        }

        /**
         * Returns every field to the identity values, including the three scales.
         */
        public void reset() {
            posX = 0;
            posY = 0;
            posZ = 0;
            rotXDeg = 0;
            rotYDeg = 0;
            rotZDeg = 0;
            scaleX = 1;
            scaleY = 1;
            scaleZ = 1;
        }
    }

    /**
     * The texture size is used during parsing to normalise UVs into 0..1; the getters only report
     * it.
     */
    private final float textureWidth;
    private final float textureHeight;
    /**
     * LinkedHashMap keeps file order; a later bone with a duplicate name replaces the earlier one
     * here, so getBoneCount counts distinct names and children attach to the later bone.
     */
    private final Map<String, Bone> bonesByName;
    private final List<Bone> rootBones;
    /**
     * Counts every cube entry in the file, including cubes that end up producing no quads.
     */
    private final int totalCubes;

    /**
     * Position is in model render units with any cube rotation already applied; u and v are
     * already divided by the texture size.
     */
    private record Vertex(
            float x,
            float y,
            float z,
            float u,
            float v) {}

    /**
     * The normal is computed from the corners at parse time and is turned into view space by the
     * normal matrix when rendering.
     */
    private record Quad(Vertex v0, Vertex v1, Vertex v2, Vertex v3, float nx, float ny, float nz) {}

    /**
     * Pivot and rotation stay in Bedrock pixels and degrees, while the quads are in model render
     * space rather than relative to the pivot; a parent name with no matching bone makes this bone
     * a root.
     */
    public static final class Bone {
        public final String name;
        public final String parent;
        public final float pivotX;
        public final float pivotY;
        public final float pivotZ;
        public final float rotXDeg;
        public final float rotYDeg;
        public final float rotZDeg;
        public final List<Quad> quads;
        /**
         * Filled by parse only after every bone has been built, so a parent may appear after its
         * child in the file.
         */
        public final List<Bone> children = new ArrayList<>();

        Bone(
                String name,
                String parent,
                float pivotX,
                float pivotY,
                float pivotZ,
                float rotXDeg,
                float rotYDeg,
                float rotZDeg,
                List<Quad> quads) {
            this.name = name;
            this.parent = parent;
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            this.pivotZ = pivotZ;
            this.rotXDeg = rotXDeg;
            this.rotYDeg = rotYDeg;
            this.rotZDeg = rotZDeg;
            this.quads = quads;
        }
    }

    private BedrockGeoModel(
            float textureWidth,
            float textureHeight,
            Map<String, Bone> bonesByName,
            List<Bone> rootBones,
            int totalCubes) {
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        this.bonesByName = bonesByName;
        this.rootBones = rootBones;
        this.totalCubes = totalCubes;
    }

    public float getTextureWidth() {
        return textureWidth;
    }

    public float getTextureHeight() {
        return textureHeight;
    }

    public int getBoneCount() {
        return bonesByName.size();
    }

    public int getTotalCubes() {
        return totalCubes;
    }

    public boolean hasBone(String name) {
        return bonesByName.containsKey(name);
    }

    /**
     * Looks the path up through Class.getResourceAsStream and returns null when the resource is
     * missing or when reading or parsing throws anything, since Throwable is caught.
     */
    public static BedrockGeoModel loadFromResource(String resourcePath) {
        try (InputStream is = BedrockGeoModel.class.getResourceAsStream(resourcePath)) {
            if (is == null) {
                return null;
            }
            try (InputStreamReader reader = new InputStreamReader(is, StandardCharsets.UTF_8)) {
                JsonElement root = JsonParser.parseReader(reader);
                return parse(root.getAsJsonObject());
            }
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Reads only the first element of "minecraft:geometry" and returns null when that key is
     * absent or the array is empty. Malformed content, such as a bone without "name", throws
     * instead; loadFromResource turns that into null.
     */
    public static BedrockGeoModel parse(JsonObject root) {
        if (root == null || !root.has("minecraft:geometry")) {
            return null;
        }
        JsonArray geometries = root.getAsJsonArray("minecraft:geometry");
        if (geometries == null || geometries.isEmpty()) {
            return null;
        }
        JsonObject geom = geometries.get(0).getAsJsonObject();
        JsonObject desc = geom.has("description") ? geom.getAsJsonObject("description") : new JsonObject();

        // A missing or non-positive texture size falls back to 64, so the UV divisions later never
        // divide by zero.
        float texW = desc.has("texture_width") ? desc.get("texture_width").getAsFloat() : 64.0f;
        float texH = desc.has("texture_height") ? desc.get("texture_height").getAsFloat() : 64.0f;
        if (texW <= 0) {
            texW = 64.0f;
        }
        if (texH <= 0) {
            texH = 64.0f;
        }

        Map<String, Bone> bonesByName = new LinkedHashMap<>();
        List<Bone> allBones = new ArrayList<>();
        int cubeCount = 0;

        JsonArray bonesArr = geom.has("bones") ? geom.getAsJsonArray("bones") : new JsonArray();
        for (JsonElement elem : bonesArr) {
            JsonObject boneObj = elem.getAsJsonObject();
            String name = boneObj.get("name").getAsString();
            String parent = boneObj.has("parent") ? boneObj.get("parent").getAsString() : null;
            float[] pivot = readVec3(boneObj.get("pivot"), 0f, 0f, 0f);
            float[] rot = readVec3(boneObj.get("rotation"), 0f, 0f, 0f);

            List<Quad> quads = new ArrayList<>();
            if (boneObj.has("cubes")) {
                JsonArray cubesArr = boneObj.getAsJsonArray("cubes");
                for (JsonElement cubeElem : cubesArr) {
                    // Counted before the quads are built, so cubes whose faces are all skipped
                    // still count.
                    cubeCount++;
                    JsonObject cubeObj = cubeElem.getAsJsonObject();
                    buildCubeQuads(cubeObj, texW, texH, quads);
                }
            }

            Bone bone = new Bone(name, parent, pivot[0], pivot[1], pivot[2], rot[0], rot[1], rot[2], quads);
            bonesByName.put(name, bone);
            allBones.add(bone);
        }

        // Linking is a second pass so that forward references to parents resolve; bones whose
        // parent is missing or unnamed become roots.
        List<Bone> rootBones = new ArrayList<>();
        for (Bone bone : allBones) {
            if (bone.parent != null && bonesByName.containsKey(bone.parent)) {
                bonesByName.get(bone.parent).children.add(bone);
            } else {
                rootBones.add(bone);
            }
        }

        return new BedrockGeoModel(texW, texH, bonesByName, rootBones, cubeCount);
    }

    /**
     * Renders the full model from an absolute pose.
     *
     * @param basePose     the matrix/normal pair to use as the model root.
     * @param vOffsetNorm  per-frame normalised V offset added to every vertex V.
     * @param vScaleNorm   per-frame normalised V scale multiplied into every vertex V.
     */
    public void renderAll(
            PoseStack.Pose basePose,
            VertexConsumer consumer,
            int light,
            int overlay,
            int color,
            Map<String, BonePose> animPoses,
            float vOffsetNorm,
            float vScaleNorm) {
        // Copies the caller's pose and normal matrices into a fresh stack, so the caller's own
        // stack is not pushed or popped.
        PoseStack local = new PoseStack();
        local.last().pose().set(basePose.pose());
        local.last().normal().set(basePose.normal());
        renderAll(local, consumer, light, overlay, color, animPoses, vOffsetNorm, vScaleNorm);
    }

    public void renderAll(
            PoseStack poseStack,
            VertexConsumer consumer,
            int light,
            int overlay,
            int color,
            Map<String, BonePose> animPoses,
            float vOffsetNorm,
            float vScaleNorm) {
        // Reference (0, 24, 0) is the Bedrock point that maps to the render origin, so
        // renderWithRef applies no extra translation.
        renderWithRef(rootBones, 0f, 24f, 0f, poseStack, consumer, light, overlay, color, animPoses, vOffsetNorm, vScaleNorm);
    }

    /**
     * Renders the subtree rooted at {@code boneName}
     * relative to an arbitrary Bedrock reference point, provided explicitly in Bedrock
     * model-pixel coords.
     */
    public void renderSubtree(
            String boneName,
            float refXBedrock,
            float refYBedrock,
            float refZBedrock,
            PoseStack.Pose basePose,
            VertexConsumer consumer,
            int light,
            int overlay,
            int color,
            Map<String, BonePose> animPoses,
            float vOffsetNorm,
            float vScaleNorm) {
        // Same copy into a fresh stack as the other renderAll overload.
        PoseStack local = new PoseStack();
        local.last().pose().set(basePose.pose());
        local.last().normal().set(basePose.normal());
        renderSubtree(boneName, refXBedrock, refYBedrock, refZBedrock, local, consumer, light, overlay, color, animPoses, vOffsetNorm, vScaleNorm);
    }

    public void renderSubtree(
            String boneName,
            float refXBedrock,
            float refYBedrock,
            float refZBedrock,
            PoseStack poseStack,
            VertexConsumer consumer,
            int light,
            int overlay,
            int color,
            Map<String, BonePose> animPoses,
            float vOffsetNorm,
            float vScaleNorm) {
        // An unknown bone name draws nothing.
        Bone bone = bonesByName.get(boneName);
        if (bone == null) {
            return;
        }
        // Transforms of the bone's ancestors are not applied; only the bone and its descendants,
        // each with its own pivot, are drawn.
        renderWithRef(Collections.singletonList(bone), refXBedrock, refYBedrock, refZBedrock, poseStack, consumer, light, overlay, color, animPoses, vOffsetNorm, vScaleNorm);
    }

    private void renderWithRef(
            List<Bone> roots,
            float refXBedrock,
            float refYBedrock,
            float refZBedrock,
            PoseStack poseStack,
            VertexConsumer consumer,
            int light,
            int overlay,
            int color,
            Map<String, BonePose> animPoses,
            float vOffsetNorm,
            float vScaleNorm) {
        // Translates so the chosen Bedrock reference point lands at the stack origin. For a
        // reference of (4, 30, 0), the translation is (-0.25, 0.375, 0), because Bedrock Y 30 maps
        // to render Y -0.375.
        poseStack.pushPose();
        // The default reference is compared exactly, and for it the translation is skipped.
        if (refXBedrock != 0f || refYBedrock != 24f || refZBedrock != 0f) {
            float refYWorld = (refYBedrock - 24.0f) * PIXEL_SCALE;
            poseStack.translate(-refXBedrock * PIXEL_SCALE, refYWorld, -refZBedrock * PIXEL_SCALE);
        }
        for (Bone bone : roots) {
            renderBoneRecursive(bone, poseStack, consumer, light, overlay, color, animPoses, vOffsetNorm, vScaleNorm);
        }
        // Popping here undoes the reference translation and leaves the stack as it was on entry.
        poseStack.popPose();
    }

    private void renderBoneRecursive(
            Bone bone,
            PoseStack poseStack,
            VertexConsumer consumer,
            int light,
            int overlay,
            int color,
            Map<String, BonePose> animPoses,
            float vOffsetNorm,
            float vScaleNorm) {
        // A null map or a missing entry means the bone draws at its rest pose.
        BonePose anim = animPoses != null ? animPoses.get(bone.name) : null;

        // The pivot is converted the same way as the cube corners, so a Bedrock pivot Y of 24
        // becomes render Y 0 and a pivot Y of 0 becomes 1.5.
        float jpx = bone.pivotX * PIXEL_SCALE;
        float jpy = (24.0f - bone.pivotY) * PIXEL_SCALE;
        float jpz = bone.pivotZ * PIXEL_SCALE;

        // Each bone pushes its own pose so children inherit it, and the pop at the end keeps
        // siblings isolated.
        poseStack.pushPose();

        // The animated offset is applied before the pivot rotation, so it moves the bone within
        // its parent's frame rather than along its own rotated axes.
        if (anim != null && (anim.posX != 0f || anim.posY != 0f || anim.posZ != 0f)) {
            poseStack.translate(anim.posX * PIXEL_SCALE, -anim.posY * PIXEL_SCALE, anim.posZ * PIXEL_SCALE);
        }

        // Animated rotation is added to the rest rotation in degrees before conversion to radians.
        float totalRx = bone.rotXDeg + (anim != null ? anim.rotXDeg : 0f);
        float totalRy = bone.rotYDeg + (anim != null ? anim.rotYDeg : 0f);
        float totalRz = bone.rotZDeg + (anim != null ? anim.rotZDeg : 0f);
        boolean hasRot = totalRx != 0f || totalRy != 0f || totalRz != 0f;
        boolean hasScale = anim != null && (anim.scaleX != 1f || anim.scaleY != 1f || anim.scaleZ != 1f);
        // Translating to the pivot, rotating or scaling, then translating back makes both happen
        // about the pivot; nothing is pushed when neither is needed.
        if (hasRot || hasScale) {
            poseStack.translate(jpx, jpy, jpz);
            if (hasRot) {
                // The quaternion is built as Z then Y then X, so vertices are turned about X
                // first, then Y, then Z; Y and Z angles are negated while X is used as given. Cube
                // rotation in buildCubeQuads uses the same convention.
                Quaternionf q = new Quaternionf()
                        .rotateZ(-totalRz * DEG_TO_RAD)
                        .rotateY(-totalRy * DEG_TO_RAD)
                        .rotateX(totalRx * DEG_TO_RAD);
                poseStack.mulPose(q);
            }
            if (hasScale) {
                // Coming after the rotation in stack order, the scale acts on vertices before they
                // are rotated, i.e. along the bone's own axes.
                poseStack.scale(anim.scaleX, anim.scaleY, anim.scaleZ);
            }
            poseStack.translate(-jpx, -jpy, -jpz);
        }

        // Bones without quads still contribute their transform to their children.
        if (!bone.quads.isEmpty()) {
            PoseStack.Pose last = poseStack.last();
            Matrix4f mat = last.pose();
            Matrix3f normMat = last.normal();

            // Scratch vectors are reused for every quad and vertex of this bone to avoid
            // allocating per vertex.
            Vector3f posVec = new Vector3f();
            Vector3f normVec = new Vector3f();

            for (Quad q : bone.quads) {
                // Renormalised after the normal matrix because animated or caller scaling can
                // change the normal's length.
                normVec.set(q.nx, q.ny, q.nz).mul(normMat).normalize();
                float nx = normVec.x;
                float ny = normVec.y;
                float nz = normVec.z;
                emitVertex(q.v0, mat, posVec, consumer, light, overlay, color, nx, ny, nz, vOffsetNorm, vScaleNorm);
                emitVertex(q.v1, mat, posVec, consumer, light, overlay, color, nx, ny, nz, vOffsetNorm, vScaleNorm);
                emitVertex(q.v2, mat, posVec, consumer, light, overlay, color, nx, ny, nz, vOffsetNorm, vScaleNorm);
                emitVertex(q.v3, mat, posVec, consumer, light, overlay, color, nx, ny, nz, vOffsetNorm, vScaleNorm);
            }
        }

        // Children are drawn while this bone's pose is still pushed, so they inherit its offset,
        // rotation and scale.
        for (Bone child : bone.children) {
            renderBoneRecursive(child, poseStack, consumer, light, overlay, color, animPoses, vOffsetNorm, vScaleNorm);
        }

        poseStack.popPose();
    }

    /**
     * V is remapped per call to select part of the texture. With v 0.25, scale 0.5 and offset 0.5,
     * the emitted V is 0.625, which lets one texture strip hold several frames.
     */
    private static void emitVertex(
            Vertex v,
            Matrix4f mat,
            Vector3f scratch,
            VertexConsumer consumer,
            int light,
            int overlay,
            int color,
            float nx,
            float ny,
            float nz,
            float vOffsetNorm,
            float vScaleNorm) {
        mat.transformPosition(v.x, v.y, v.z, scratch);
        float mappedV = v.v * vScaleNorm + vOffsetNorm;
        consumer.addVertex(scratch.x, scratch.y, scratch.z, color, v.u, mappedV, overlay, light, nx, ny, nz);
    }

    /**
     * A missing size defaults to 1 on each axis and a missing origin to 0; rotation stays null
     * when the cube has no "rotation" key.
     */
    private static void buildCubeQuads(JsonObject cubeObj, float texW, float texH, List<Quad> out) {
        float[] origin = readVec3(cubeObj.get("origin"), 0f, 0f, 0f);
        float[] size = readVec3(cubeObj.get("size"), 1f, 1f, 1f);
        float inflate = cubeObj.has("inflate") ? cubeObj.get("inflate").getAsFloat() : 0.0f;
        boolean mirror = cubeObj.has("mirror") && cubeObj.get("mirror").getAsBoolean();
        float[] pivot = readVec3(cubeObj.get("pivot"), 0f, 0f, 0f);
        float[] rot = cubeObj.has("rotation")
                ? readVec3(cubeObj.get("rotation"), 0f, 0f, 0f)
                : null;

        // Inflate is applied on each side; its sign is flipped on axes with a negative
        // size so the cube still grows outward.
        float sx = size[0], sy = size[1], sz = size[2];
        float ix = (sx < 0) ? -inflate : inflate;
        float iy = (sy < 0) ? -inflate : inflate;
        float iz = (sz < 0) ? -inflate : inflate;

        // With origin x 2, size 4 and inflate 0.5, the X range is 1.5 to 6.5; with size -4 it is
        // 2.5 to -2.5, still five pixels wide.
        float x0 = origin[0] - ix;
        float x1 = origin[0] + sx + ix;
        float y0b = origin[1] - iy;
        float y1b = origin[1] + sy + iy;
        float z0 = origin[2] - iz;
        float z1 = origin[2] + sz + iz;

        // Y is flipped around 24, so for a cube from Bedrock y 0 to 8, yStart is 1.5 and yEnd is
        // 1.0.
        float xStart = x0 * PIXEL_SCALE;
        float xEnd = x1 * PIXEL_SCALE;
        float yStart = (24.0f - y0b) * PIXEL_SCALE;
        float yEnd = (24.0f - y1b) * PIXEL_SCALE;
        float zStart = z0 * PIXEL_SCALE;
        float zEnd = z1 * PIXEL_SCALE;

        // For box UV, swapping the X ends moves every face built from the x0/x1 corner lists to the
        // opposite side. addBoxFace also flips the U bounds and reverses the corner order so faces
        // still wind outward. Per-face UVs are not affected by mirror.
        if (mirror && cubeObj.has("uv") && cubeObj.get("uv").isJsonArray()) {
            float tmp = xStart;
            xStart = xEnd;
            xEnd = tmp;
        }

        // Cube rotation is baked into the corner positions here, about the cube's own pivot. The
        // matrix stays null when the rotation is absent or all zero, so the corners pass through
        // unchanged.
        Matrix4f cubeMat = null;
        if (rot != null && (rot[0] != 0 || rot[1] != 0 || rot[2] != 0)) {
            float jpx = pivot[0] * PIXEL_SCALE;
            float jpy = (24.0f - pivot[1]) * PIXEL_SCALE;
            float jpz = pivot[2] * PIXEL_SCALE;
            Quaternionf q = new Quaternionf()
                    .rotateZ(-rot[2] * DEG_TO_RAD)
                    .rotateY(-rot[1] * DEG_TO_RAD)
                    .rotateX(rot[0] * DEG_TO_RAD);
            cubeMat = new Matrix4f()
                    .translate(jpx, jpy, jpz)
                    .rotate(q)
                    .translate(-jpx, -jpy, -jpz);
        }

        // Corners are named by their Bedrock ends; after the mirror swap, the "x0" points hold the
        // opposite X end.
        Vector3f p_x0_y0_z0 = transformCubePt(cubeMat, xStart, yStart, zStart);
        Vector3f p_x1_y0_z0 = transformCubePt(cubeMat, xEnd, yStart, zStart);
        Vector3f p_x1_y1_z0 = transformCubePt(cubeMat, xEnd, yEnd, zStart);
        Vector3f p_x0_y1_z0 = transformCubePt(cubeMat, xStart, yEnd, zStart);
        Vector3f p_x0_y0_z1 = transformCubePt(cubeMat, xStart, yStart, zEnd);
        Vector3f p_x1_y0_z1 = transformCubePt(cubeMat, xEnd, yStart, zEnd);
        Vector3f p_x1_y1_z1 = transformCubePt(cubeMat, xEnd, yEnd, zEnd);
        Vector3f p_x0_y1_z1 = transformCubePt(cubeMat, xStart, yEnd, zEnd);

        // Per-face UVs: each of the six faces is optional, and returning here means the box-UV
        // branch never runs for this cube.
        JsonElement uvElem = cubeObj.get("uv");
        if (uvElem != null && uvElem.isJsonObject()) {
            JsonObject uvObj = uvElem.getAsJsonObject();
            addFaceIfPresent(out, uvObj, "north", p_x1_y1_z0, p_x0_y1_z0, p_x0_y0_z0, p_x1_y0_z0, texW, texH);
            addFaceIfPresent(out, uvObj, "south", p_x0_y1_z1, p_x1_y1_z1, p_x1_y0_z1, p_x0_y0_z1, texW, texH);
            addFaceIfPresent(out, uvObj, "west", p_x0_y1_z0, p_x0_y1_z1, p_x0_y0_z1, p_x0_y0_z0, texW, texH);
            addFaceIfPresent(out, uvObj, "east", p_x1_y1_z1, p_x1_y1_z0, p_x1_y0_z0, p_x1_y0_z1, texW, texH);
            addFaceIfPresent(out, uvObj, "up", p_x1_y1_z1, p_x0_y1_z1, p_x0_y1_z0, p_x1_y1_z0, texW, texH);
            addFaceIfPresent(out, uvObj, "down", p_x1_y0_z0, p_x0_y0_z0, p_x0_y0_z1, p_x1_y0_z1, texW, texH);
            return;
        }

        // Box UV unwrap from one texture offset, using floored absolute sizes for the footprint.
        // For size (4, 6, 2) at uv (0, 0), west spans u 0..2, north 2..6, east 6..8 and south
        // 8..12, all at v 2..8; up spans u 2..6 at v 0..2.
        if (uvElem != null && uvElem.isJsonArray()) {
            JsonArray uvArr = uvElem.getAsJsonArray();
            // A "uv" array with fewer than two elements throws here; a "uv" that is neither object
            // nor array yields no quads.
            float u = uvArr.get(0).getAsFloat();
            float v = uvArr.get(1).getAsFloat();

            float dx = Math.abs((float) Math.floor(sx));
            float dy = Math.abs((float) Math.floor(sy));
            float dz = Math.abs((float) Math.floor(sz));

            addBoxFace(out, p_x0_y1_z0, p_x0_y1_z1, p_x0_y0_z1, p_x0_y0_z0,
                    u, v + dz, u + dz, v + dz + dy, mirror, texW, texH);
            addBoxFace(out, p_x1_y1_z0, p_x0_y1_z0, p_x0_y0_z0, p_x1_y0_z0,
                    u + dz, v + dz, u + dz + dx, v + dz + dy, mirror, texW, texH);
            addBoxFace(out, p_x1_y1_z1, p_x1_y1_z0, p_x1_y0_z0, p_x1_y0_z1,
                    u + dz + dx, v + dz, u + dz + dx + dz, v + dz + dy, mirror, texW, texH);
            addBoxFace(out, p_x0_y1_z1, p_x1_y1_z1, p_x1_y0_z1, p_x0_y0_z1,
                    u + dz + dx + dz, v + dz, u + dz + dx + dz + dx, v + dz + dy, mirror, texW, texH);
            addBoxFace(out, p_x1_y1_z1, p_x0_y1_z1, p_x0_y1_z0, p_x1_y1_z0,
                    u + dz, v, u + dz + dx, v + dz, mirror, texW, texH);
            // The down face's V bounds run from v + dz back to v, so its texture is flipped
            // vertically.
            addBoxFace(out, p_x1_y0_z0, p_x0_y0_z0, p_x0_y0_z1, p_x1_y0_z1,
                    u + dz + dx, v + dz, u + dz + dx + dx, v, mirror, texW, texH);
        }
    }

    /**
     * Single-face UVs, used when the cube uses per-face UV mapping.
     * Face corners are supplied in the order (top-left, top-right, bottom-right, bottom-left).
     */
    private static void addFaceIfPresent(
            List<Quad> out,
            JsonObject uvObj,
            String faceName,
            Vector3f topLeft,
            Vector3f topRight,
            Vector3f botRight,
            Vector3f botLeft,
            float texW,
            float texH) {
        if (!uvObj.has(faceName)) {
            return;
        }
        // Each listed face must be an object carrying both "uv" and "uv_size"; a face missing
        // either key is skipped.
        JsonObject f = uvObj.getAsJsonObject(faceName);
        if (!f.has("uv") || !f.has("uv_size")) {
            return;
        }
        JsonArray uv = f.getAsJsonArray("uv");
        JsonArray uvSize = f.getAsJsonArray("uv_size");
        float u0 = uv.get(0).getAsFloat();
        float v0 = uv.get(1).getAsFloat();
        float uw = uvSize.get(0).getAsFloat();
        float vh = uvSize.get(1).getAsFloat();
        // Only a face whose UV size is zero on both axes is skipped; a zero width or height alone
        // still emits a quad.
        if (uw == 0.0f && vh == 0.0f) {
            return;
        }

        // Skips faces that collapse to a line or point, such as the sides of a zero-thickness
        // cube.
        if (isDegenerate(topLeft, topRight, botRight, botLeft)) {
            return;
        }

        // With u0 16, width 8 and texture width 64, U spans 0.25 to 0.375; a negative width flips
        // the texture on that face.
        float nu0 = u0 / texW;
        float nv0 = v0 / texH;
        float nu1 = (u0 + uw) / texW;
        float nv1 = (v0 + vh) / texH;

        addQuadWithComputedNormal(out, topLeft, topRight, botRight, botLeft, nu0, nv0, nu1, nv1);
    }

    /**
     * Box-unwrap face, used when the cube uses a single texture offset. Emits a quad
     * with explicit (u0,v0)-(u1,v1) bounds.
     */
    private static void addBoxFace(
            List<Quad> out,
            Vector3f topLeft,
            Vector3f topRight,
            Vector3f botRight,
            Vector3f botLeft,
            float u0,
            float v0,
            float u1,
            float v1,
            boolean mirror,
            float texW,
            float texH) {
        // Uses the same collapse test as addFaceIfPresent, so flat cubes emit only their visible
        // faces.
        if (isDegenerate(topLeft, topRight, botRight, botLeft)) {
            return;
        }
        // Mirroring swaps the U ends, so the texture is reflected horizontally on every box face.
        float nu0 = (mirror ? u1 : u0) / texW;
        float nu1 = (mirror ? u0 : u1) / texW;
        float nv0 = v0 / texH;
        float nv1 = v1 / texH;

        // Mirrored corners are reflected in X, so the order is reversed to keep the winding.
        if (mirror) {
            addQuadWithComputedNormal(out, topRight, topLeft, botLeft, botRight, nu0, nv0, nu1, nv1);
            return;
        }
        addQuadWithComputedNormal(out, topLeft, topRight, botRight, botLeft, nu0, nv0, nu1, nv1);
    }

    /**
     * The normal is (tr - tl) cross (bl - tl). UVs go clockwise from tl: tl gets (nu0, nv0), tr
     * (nu1, nv0), br (nu1, nv1) and bl (nu0, nv1).
     */
    private static void addQuadWithComputedNormal(
            List<Quad> out,
            Vector3f tl,
            Vector3f tr,
            Vector3f br,
            Vector3f bl,
            float nu0,
            float nv0,
            float nu1,
            float nv1) {
        Vector3f e1 = new Vector3f(bl).sub(tl);
        Vector3f e2 = new Vector3f(tr).sub(tl);
        Vector3f n = e2.cross(e1);
        // A near-zero cross product, from coincident edges, falls back to straight up (0, 1, 0)
        // instead of normalising a zero vector.
        if (n.lengthSquared() < 1.0e-8f) {
            n.set(0, 1, 0);
        } else {
            n.normalize();
        }

        out.add(new Quad(
                new Vertex(tl.x, tl.y, tl.z, nu0, nv0),
                new Vertex(tr.x, tr.y, tr.z, nu1, nv0),
                new Vertex(br.x, br.y, br.z, nu1, nv1),
                new Vertex(bl.x, bl.y, bl.z, nu0, nv1),
                n.x,
                n.y,
                n.z));
    }

    /**
     * True when either pair of opposite edges both have squared length under 1e-7, meaning the
     * quad has no extent in one direction.
     */
    private static boolean isDegenerate(Vector3f a, Vector3f b, Vector3f c, Vector3f d) {
        float edge1Sq = a.distanceSquared(b);
        float edge2Sq = b.distanceSquared(c);
        return (edge1Sq < 1.0e-7f && c.distanceSquared(d) < 1.0e-7f)
                || (edge2Sq < 1.0e-7f && d.distanceSquared(a) < 1.0e-7f);
    }

    /**
     * Returns a new vector on each call so the eight corners stay independent; with a null matrix
     * the point is returned as given.
     */
    private static Vector3f transformCubePt(Matrix4f mat, float x, float y, float z) {
        Vector3f v = new Vector3f(x, y, z);
        if (mat != null) {
            mat.transformPosition(v);
        }
        return v;
    }

    /**
     * Falls back to the defaults when the element is missing, not an array, or has fewer than
     * three entries; extra entries are ignored and non-numeric entries throw.
     */
    private static float[] readVec3(JsonElement elem, float defX, float defY, float defZ) {
        if (elem == null || !elem.isJsonArray()) {
            return new float[] { defX, defY, defZ };
        }
        JsonArray arr = elem.getAsJsonArray();
        if (arr.size() < 3) {
            return new float[] { defX, defY, defZ };
        }
        return new float[] {
            arr.get(0).getAsFloat(), arr.get(1).getAsFloat(), arr.get(2).getAsFloat()
        };
    }
}
