/*
 * Computes time-driven poses for cosmetic pet, dance and wing models from an age in ticks. Each
 * public evaluate method converts the age to seconds, builds a fresh result and fills it from
 * periodic sine and cosine terms, so the same age always gives the same pose and nothing is kept
 * between calls. Pet and wing results are maps from bone name to BonePose holding degree angles;
 * evaluatePet picks one private per-pet method to fill its map. Dance results are a DancePose
 * holding radian-scale values, as SPINNING's DEG_TO_RAD conversion shows.
 */
package com.quavotro.anotherviewconfig.client.cosmetics;

import java.util.HashMap;
import java.util.Map;

/**
 * Fórmulas trigonométricas for pet/wing/dance animations.
 * <p>
 * Degree-based: {@code cosDeg(x)} is the cosine of {@code x} degrees.
 * Shared {@code t} is ticks / 20 (seconds). Each pet branch writes absolute
 * bone poses into the map returned by {@code evaluatePet}.
 * </p>
 */
public final class CosmeticAnimator {

    /**
     * Single-precision factor used by both degree helpers and by SPINNING; in cosDeg and sinDeg it
     * is widened to double before multiplying, so only the factor itself carries float rounding.
     */
    private static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

    /**
     * The class holds only static methods and is never instantiated.
     */
    private CosmeticAnimator() {}

    /**
     * Speeds throughout are written as degrees per second of t, e.g. cosDeg(t * 500.0) completes a
     * cycle every 360 / 500 = 0.72 s.
     */
    private static float cosDeg(double deg) {
        return (float) Math.cos(deg * DEG_TO_RAD);
    }

    /**
     * sinDeg(x) equals cosDeg(x - 90), which is why several formulas use cosDeg with a -90 or +90
     * phase instead of calling this.
     */
    private static float sinDeg(double deg) {
        return (float) Math.sin(deg * DEG_TO_RAD);
    }

    /* ═══════════════════════════════════════════════════════════════ */
    /*  Pet evaluation */
    /* ═══════════════════════════════════════════════════════════════ */

    /**
     * Computes absolute bone poses for the given pet type and puts
     * them on the returned map.
     *
     * @param petType     pet type
     * @param ageInTicks  buffered animation ticks for timing (ageInTicks / 20.0)
     * @param isCrouching if true, applies crouched Y-lowering
     * @return map of bone name to absolute BonePose
     */
    public static Map<String, BedrockGeoModel.BonePose> evaluatePet(
            PetType petType, float ageInTicks, boolean isCrouching) {

        // e.g. ageInTicks 30 gives t = 1.5, and a fractional age such as 30.5 gives 1.525, so
        // partial ticks still move the pose.
        double t = ageInTicks / 20.0; // time in seconds

        // A new map per call; each branch puts only its own bone names, so bones it does not name
        // are absent rather than reset.
        Map<String, BedrockGeoModel.BonePose> poses = new HashMap<>();

        // Switching on a null petType throws NullPointerException; a type with no case here
        // returns the empty map.
        switch (petType) {
            case NETHER_WYVERN:
            case BW_WYVERN:
            case NETHER_NEON_WYVERN:
            case DUCKK:
            case SQUID:
                // All five types receive the same bone keys and values from one set of formulas.
                animateWyvern(poses, t, isCrouching);
                break;
            case ICE_DRAGON:
                animateIceDragon(poses, t, isCrouching);
                break;
            case GRIM_REAPER:
                animateGrimReaper(poses, t, isCrouching);
                break;
            case CAT:
            case VAMPIRE_CAT:
                animateCat(poses, t, isCrouching);
                break;
            case GECKO:
                animateGecko(poses, t, isCrouching);
                break;
        }

        return poses;
    }

    /* ═══════════════════════════════════════════════════════════════ */
    /*  Wyvern (generic: NETHER_WYVERN, BW_WYVERN, NETHER_NEON_WYVERN, */
    /*             DUCKK, SQUID)                                      */
    /* ═══════════════════════════════════════════════════════════════ */

    private static void animateWyvern(Map<String, BedrockGeoModel.BonePose> poses,
                                       double t, boolean isCrouching) {
        // Only the root body translation uses this offset; at t = 0 dragonY is 1.6 + 0.75 = 2.35
        // standing and -0.65 crouched.
        float crouchY = isCrouching ? -3.0F : 0.0F;

        // ── Body group: bone dragon ──
        BedrockGeoModel.BonePose dragon = new BedrockGeoModel.BonePose();
        float dragonY = 1.6F + crouchY + cosDeg(t * 500.0) * 0.75F;
        // Pitch swings ±3 degrees around -67.5 and, through the -30 phase, peaks 30 degrees (0.06
        // s) after the vertical bob.
        float dragonRotX = (-67.5F + cosDeg(-30.0 + t * 500.0) * 3.0F);
        dragon.set(0, dragonY, 0, dragonRotX, 0, 0);
        poses.put("dragon", dragon);

        // ── Wings ──
        BedrockGeoModel.BonePose rightWing = new BedrockGeoModel.BonePose();
        // Wing Y and Z use the same 500 deg/s cosine as the body bob, so flap and bob stay in
        // step; at t = 0 the right wing sits at Y 55, Z -55 and the left wing has the signs
        // swapped.
        rightWing.set(0, 0, 0,
                22.5F,
                cosDeg(t * 500.0) * 55.0F,
                cosDeg(t * 500.0) * -55.0F);
        poses.put("right_wing", rightWing);

        BedrockGeoModel.BonePose leftWing = new BedrockGeoModel.BonePose();
        leftWing.set(0, 0, 0,
                22.5F,
                cosDeg(t * 500.0) * -55.0F,
                cosDeg(t * 500.0) * 55.0F);
        poses.put("left_wing", leftWing);

        // ── Wing tips (secondary) ──
        BedrockGeoModel.BonePose tipR = new BedrockGeoModel.BonePose();
        // The tips use the sine of the same angle, a quarter cycle behind the wings, bending ±14
        // degrees in opposite directions.
        tipR.set(0, 0, 0, 0, 0, sinDeg(t * 500.0) * -14.0F);
        poses.put("bone2", tipR);

        BedrockGeoModel.BonePose tipL = new BedrockGeoModel.BonePose();
        tipL.set(0, 0, 0, 0, 0, sinDeg(t * 500.0) * 14.0F);
        poses.put("bone3", tipL);

        // ── Head / Jaw ──
        BedrockGeoModel.BonePose head = new BedrockGeoModel.BonePose();
        // cos(90 + x) is -sin x, so with the -2 factor this is 22.5 + 2 sin x: the head nods ±2
        // degrees a quarter cycle off the bob.
        head.set(0, 0, 0, 22.5F + cosDeg(90.0 + t * 500.0) * -2.0F, 0, 0);
        poses.put("head", head);

        BedrockGeoModel.BonePose jaw = new BedrockGeoModel.BonePose();
        // The sine repeats every 2 s, and taking its absolute value folds the negative half, so
        // the jaw opens from 8 to 16 degrees and back once per second and never drops below 8.
        jaw.set(0, 0, 0,
                8.0F + Math.abs(sinDeg(t * 180.0)) * 8.0F,
                0, 0);
        poses.put("jaw", jaw);

        // ── Tail (3 segments) ──
        BedrockGeoModel.BonePose tail = new BedrockGeoModel.BonePose();
        // The three tail segments share 250 deg/s (1.44 s per swing) but start at -90, -120 and
        // -150 degrees, so each lags the previous by 30 degrees (0.12 s) and the wave travels
        // toward the tip.
        tail.set(0, 0, 0, cosDeg(-90.0 + t * 250.0) * -20.0F, 0, 0);
        poses.put("tail", tail);

        BedrockGeoModel.BonePose mid = new BedrockGeoModel.BonePose();
        mid.set(0, 0, 0, cosDeg(-120.0 + t * 250.0) * 14.0F, 0, 0);
        poses.put("mid", mid);

        BedrockGeoModel.BonePose tip = new BedrockGeoModel.BonePose();
        tip.set(0, 0, 0, cosDeg(-150.0 + t * 250.0) * 16.0F, 0, 0);
        poses.put("tip", tip);

        // ── Flames (5 segments) ──
        float flameScale = 0.85F + 0.25F * sinDeg(t * 720.0);
        // Keys "1" to "5" name the flame bones. X and Y share one pulse of 0.85 ± 0.25 (0.6 to
        // 1.1, twice per second); Z pulses at 600 deg/s, shifted 40 degrees per index (40 for i =
        // 1, 200 for i = 5), so the flames ripple out of step. Position and rotation stay as a new
        // BonePose has them.
        for (int i = 1; i <= 5; i++) {
            BedrockGeoModel.BonePose fp = new BedrockGeoModel.BonePose();
            fp.scaleX = flameScale;
            fp.scaleY = flameScale;
            fp.scaleZ = 0.9F + 0.2F * cosDeg((t * 600.0) + (i * 40.0));
            poses.put(String.valueOf(i), fp);
        }
    }

    /* ═══════════════════════════════════════════════════════════════ */
    /*  Ice Dragon */
    /* ═══════════════════════════════════════════════════════════════ */

    private static void animateIceDragon(Map<String, BedrockGeoModel.BonePose> poses,
                                          double t, boolean isCrouching) {
        // The crouch offset applies only to center_of_gravity, whose Y runs from 0.5 to 2.3 when
        // standing, once every 1.5 s.
        float crouchY = isCrouching ? -3.0F : 0.0F;

        // ── Body: center_of_gravity ──
        BedrockGeoModel.BonePose cog = new BedrockGeoModel.BonePose();
        cog.set(-0.1F, 1.4F + crouchY + cosDeg(t * 240.0) * 0.9F, 0,
                0, 0, 0);
        poses.put("center_of_gravity", cog);

        // ── torso ──
        BedrockGeoModel.BonePose torso = new BedrockGeoModel.BonePose();
        // Two rates drive most bones: 100 deg/s (3.6 s) for sideways sway and yaw and 200 deg/s
        // (1.8 s) for bob and pitch, so every limb stays locked to the torso rhythm.
        torso.set(sinDeg(t * 100.0) * 1.2F, cosDeg(90.0 + t * 200.0) * 0.6F, 0,
                cosDeg(t * 200.0) * 12.0F, -cosDeg(t * 100.0) * 16.0F, 0);
        poses.put("torso", torso);

        // ── neck ──
        BedrockGeoModel.BonePose neck = new BedrockGeoModel.BonePose();
        // The +45 phase makes the neck pitch lead the torso pitch by 45 degrees; the head below
        // uses -cos(200t - 40), lagging 40 degrees with the sign inverted.
        neck.set(0, -0.04F, 0.32F,
                cosDeg(45.0 + t * 200.0) * 16.0F,
                sinDeg(t * 100.0) * 12.0F, 0);
        poses.put("neck", neck);

        // ── head ──
        BedrockGeoModel.BonePose head = new BedrockGeoModel.BonePose();
        head.set(0, 0, 0,
                -cosDeg(40.0 - t * 200.0) * 20.0F,
                cosDeg(t * 100.0) * 14.0F, 0);
        poses.put("head", head);

        // ── Arms ──
        BedrockGeoModel.BonePose rArm = new BedrockGeoModel.BonePose();
        // Right and left arms pitch ±25 around 48.5 degrees, the right on a sine and the left on a
        // cosine of the same angle, so the left leads by a quarter cycle.
        rArm.set(0, -0.18F, 0.08F,
                48.5F + sinDeg(t * 200.0) * 25.0F,
                -15.9F, 1.0F);
        poses.put("right_arm", rArm);

        BedrockGeoModel.BonePose lArm = new BedrockGeoModel.BonePose();
        lArm.set(0, -0.18F, 0.08F,
                48.5F + cosDeg(t * 200.0) * 25.0F,
                15.9F, -1.0F);
        poses.put("left_arm", lArm);

        // ── Legs ──
        BedrockGeoModel.BonePose rLeg = new BedrockGeoModel.BonePose();
        // Both legs share one pitch formula and move together; their base yaw and roll are
        // mirrored, but the added cos(100t) * 10 yaw has the same sign on both, so they turn the
        // same way.
        rLeg.set(0, -1.17F, -0.7F,
                64.2F + sinDeg(t * 200.0) * 10.0F,
                -12.7F + cosDeg(t * 100.0) * 10.0F,
                17.4F);
        poses.put("right_leg", rLeg);

        BedrockGeoModel.BonePose lLeg = new BedrockGeoModel.BonePose();
        lLeg.set(0, -1.17F, -0.7F,
                64.2F + sinDeg(t * 200.0) * 10.0F,
                12.7F + cosDeg(t * 100.0) * 10.0F,
                -17.4F);
        poses.put("left_leg", lLeg);

        // ── Tail chain ──
        BedrockGeoModel.BonePose tail = new BedrockGeoModel.BonePose();
        // Tail pitch phases -90, -120 and -160 make each segment lag the one before by 30 and then
        // 40 degrees, while yaw is identical on all three so the chain sways as one.
        tail.set(0, 0.05F, -0.3F,
                cosDeg(-90.0 + t * 200.0) * 18.0F,
                cosDeg(t * 100.0) * 18.0F, 0);
        poses.put("tail", tail);

        BedrockGeoModel.BonePose b13 = new BedrockGeoModel.BonePose();
        b13.set(0, -0.15F, -0.48F,
                cosDeg(-120.0 + t * 200.0) * 18.0F,
                cosDeg(t * 100.0) * 18.0F, 0);
        poses.put("bone13", b13);

        BedrockGeoModel.BonePose b14 = new BedrockGeoModel.BonePose();
        b14.set(0, -0.14F, -0.38F,
                cosDeg(-160.0 + t * 200.0) * 18.0F,
                cosDeg(t * 100.0) * 18.0F, 0);
        poses.put("bone14", b14);
    }

    /* ═══════════════════════════════════════════════════════════════ */
    /*  Grim Reaper */
    /* ═══════════════════════════════════════════════════════════════ */

    private static void animateGrimReaper(Map<String, BedrockGeoModel.BonePose> poses,
                                           double t, boolean isCrouching) {
        // Crouch adds -3 to a Y that otherwise bobs ±1.4 around 0 at 300 deg/s (1.2 s).
        float crouchY = isCrouching ? -3.0F : 0.0F;

        // ── grim_reaper ──
        BedrockGeoModel.BonePose reaper = new BedrockGeoModel.BonePose();
        // X and Z run at 150 deg/s with phases 50 and 140, 90 degrees apart (cos(140 + x) =
        // -sin(50 + x)), so the root traces an ellipse of radii 1.1 and 1.0 every 2.4 s, at half
        // the bob rate.
        float reaperX = cosDeg(50.0 + t * 150.0) * 1.1F;
        float reaperY = crouchY + cosDeg(t * 300.0) * 1.4F;
        float reaperZ = cosDeg(140.0 + t * 150.0) * 1.0F;
        reaper.set(reaperX, reaperY, reaperZ, 0, 0,
                cosDeg(30.0 + t * 150.0) * -5.0F);
        poses.put("grim_reaper", reaper);

        // ── Head ──
        BedrockGeoModel.BonePose head = new BedrockGeoModel.BonePose();
        // Pitch is -4 sin(300t), nodding at the bob rate. Roll uses the root's roll angle with the
        // opposite sign (+3 against the root's -5).
        head.set(0, 0, 0,
                cosDeg(-90.0 + t * 300.0) * -4.0F,
                0,
                cosDeg(30.0 + t * 150.0) * 3.0F);
        poses.put("head", head);

        // ── hood_crest ──
        BedrockGeoModel.BonePose hood = new BedrockGeoModel.BonePose();
        // One angle drives both the ±0.2 lift and the ±14 degree tilt, so they peak together.
        hood.set(0,
                cosDeg(-130.0 + t * 300.0) * 0.2F, 0,
                cosDeg(-130.0 + t * 300.0) * 14.0F, 0, 0);
        poses.put("hood_crest", hood);

        // ── Right arm + scythe ──
        BedrockGeoModel.BonePose rArm = new BedrockGeoModel.BonePose();
        // Only the arm's Y moves (±0.3 on the 300 deg/s angle); its rotation and the whole scythe
        // pose are constant.
        rArm.set(0,
                cosDeg(-50.0 + t * 300.0) * 0.3F, -0.5F,
                -67.5F, -90.0F, -90.0F);
        poses.put("right_arm", rArm);

        BedrockGeoModel.BonePose scythe = new BedrockGeoModel.BonePose();
        scythe.set(0.5F, 0, -0.25F,
                162.18F, 62.68F, -165.37F);
        poses.put("scythe", scythe);

        // ── Left arm ──
        BedrockGeoModel.BonePose lArm = new BedrockGeoModel.BonePose();
        // The left arm shares the right arm's bob angle, offset 0.5 lower.
        lArm.set(0,
                -0.5F + cosDeg(-50.0 + t * 300.0) * 0.3F,
                -0.25F,
                -90.0F, 45.0F, 180.0F);
        poses.put("left_arm", lArm);

        // ── Robes ──
        BedrockGeoModel.BonePose lRobe = new BedrockGeoModel.BonePose();
        // Both robes share one roll swing around -9 and +9 degrees, so they sway in the same
        // direction. Because cosine is even, the -300 rate in scaleY equals cos(60 + 300t): an
        // identical 0.92 to 1.08 stretch at twice the swing rate.
        lRobe.set(0, 0, 0, 0, 0,
                -9.0F + cosDeg(-60.0 + t * 150.0) * -8.0F);
        lRobe.scaleY = 1.0F + cosDeg(-60.0 + t * -300.0) * 0.08F;
        poses.put("left_robe", lRobe);

        BedrockGeoModel.BonePose rRobe = new BedrockGeoModel.BonePose();
        rRobe.set(0, 0, 0, 0, 0,
                9.0F + cosDeg(-60.0 + t * 150.0) * -8.0F);
        rRobe.scaleY = 1.0F + cosDeg(-60.0 + t * -300.0) * 0.08F;
        poses.put("right_robe", rRobe);

        // ── Floating skulls ──
        BedrockGeoModel.BonePose skull1 = new BedrockGeoModel.BonePose();
        // The skulls orbit on a circle of radius 5.5 in X/Z at 50 deg/s (7.2 s per orbit); at t =
        // 0 skull1 sits at x 0, z 5.5 and skull2 is always opposite at -x, -z. Their yaw grows by
        // the same 50 degrees per second, so facing stays fixed relative to the orbit path; the
        // value is not wrapped. The Y bobs have opposite signs, so the skulls rise alternately.
        skull1.set(cosDeg(-90.0 + t * 50.0) * -5.5F,
                cosDeg(t * 320.0) * 1.0F,
                sinDeg(-90.0 + t * 50.0) * -5.5F,
                cosDeg(-90.0 + t * 320.0) * 10.0F,
                90.0F + (float)(t * 50.0), 0);
        poses.put("floating_skull", skull1);

        BedrockGeoModel.BonePose skull2 = new BedrockGeoModel.BonePose();
        skull2.set(cosDeg(-90.0 + t * 50.0) * 5.5F,
                cosDeg(t * 320.0) * -1.0F,
                sinDeg(-90.0 + t * 50.0) * 5.5F,
                cosDeg(-90.0 + t * 320.0) * -10.0F,
                -90.0F + (float)(t * 50.0), 0);
        poses.put("floating_skull2", skull2);
    }

    /* ═══════════════════════════════════════════════════════════════ */
    /*  Cat / Vampire Cat */
    /* ═══════════════════════════════════════════════════════════════ */

    private static void animateCat(Map<String, BedrockGeoModel.BonePose> poses,
                                    double t, boolean isCrouching) {
        // The cat drops 2.0 when crouching, less than the 3.0 used by the wyvern, ice dragon and
        // reaper.
        float crouchY = isCrouching ? -2.0F : 0.0F;

        // ── body ──
        BedrockGeoModel.BonePose body = new BedrockGeoModel.BonePose();
        // Bob (Y 0.8 to 1.6 standing) and pitch share one 400 deg/s angle (0.9 s) and peak
        // together.
        body.set(0, 1.2F + crouchY + cosDeg(t * 400.0) * 0.4F, 0,
                cosDeg(t * 400.0) * 3.0F, 0, 0);
        poses.put("body", body);

        // ── head ──
        BedrockGeoModel.BonePose head = new BedrockGeoModel.BonePose();
        // Pitch is -5 sin x, a quarter cycle off the body, while yaw runs at half the rate (200
        // deg/s).
        head.set(0, 0, 0,
                cosDeg(90.0 + t * 400.0) * 5.0F,
                cosDeg(t * 200.0) * 8.0F, 0);
        poses.put("head", head);

        // ── Tail segments ──
        BedrockGeoModel.BonePose tailA = new BedrockGeoModel.BonePose();
        // Tail segments use phases 0, 30 and 60 with amplitudes 20, 18 and 16, so each segment is
        // 30 degrees ahead of the one before it and swings 2 degrees less.
        tailA.set(0, 0, 0, 0,
                cosDeg(t * 300.0) * 20.0F, 0);
        poses.put("tail", tailA);

        BedrockGeoModel.BonePose tailB = new BedrockGeoModel.BonePose();
        tailB.set(0, 0, 0, 0,
                cosDeg((t * 300.0) + 30.0) * 18.0F, 0);
        poses.put("tail2", tailB);

        BedrockGeoModel.BonePose tailC = new BedrockGeoModel.BonePose();
        tailC.set(0, 0, 0, 0,
                cosDeg((t * 300.0) + 60.0) * 16.0F, 0);
        poses.put("tail3", tailC);

        // ── Right back leg ──
        BedrockGeoModel.BonePose rBackLeg = new BedrockGeoModel.BonePose();
        // Legs and arms run at the body's 400 deg/s. The 180 offsets put the right back leg in
        // step with the left arm and the left back leg with the right arm, a diagonal gait.
        rBackLeg.set(0, 0, 0,
                cosDeg(t * 400.0) * 18.0F,
                0, 0);
        poses.put("righ_backleg", rBackLeg);

        BedrockGeoModel.BonePose lBackLeg = new BedrockGeoModel.BonePose();
        lBackLeg.set(0, 0, 0,
                cosDeg(180.0 + t * 400.0) * 18.0F,
                0, 0);
        poses.put("left_backleg", lBackLeg);

        // ── Arms ──
        BedrockGeoModel.BonePose rArm = new BedrockGeoModel.BonePose();
        rArm.set(0, 0, 0,
                cosDeg(180.0 + t * 400.0) * 18.0F,
                0, 0);
        poses.put("right_arm", rArm);

        BedrockGeoModel.BonePose lArm = new BedrockGeoModel.BonePose();
        lArm.set(0, 0, 0,
                cosDeg(t * 400.0) * 18.0F,
                0, 0);
        poses.put("left_arm", lArm);
    }

    /* ═══════════════════════════════════════════════════════════════ */
    /*  Gecko */
    /* ═══════════════════════════════════════════════════════════════ */

    private static void animateGecko(Map<String, BedrockGeoModel.BonePose> poses,
                                      double t, boolean isCrouching) {
        // Body Y bobs 0.6 ± 0.3 at 600 deg/s, twice the 300 deg/s sway, so it rises twice per
        // side-to-side cycle; crouching lowers it by 1.5.
        float crouchY = isCrouching ? -1.5F : 0.0F;

        // ── Body ──
        BedrockGeoModel.BonePose body = new BedrockGeoModel.BonePose();
        // X, pitch and yaw share one 300 deg/s angle (1.2 s), so the body shifts and turns
        // together.
        body.set(cosDeg(t * 300.0) * 1.0F,
                0.6F + crouchY + cosDeg(t * 600.0) * 0.3F,
                0,
                cosDeg(t * 300.0) * 4.0F,
                cosDeg(t * 300.0) * 8.0F, 0);
        poses.put("body", body);

        // ── Head ──
        BedrockGeoModel.BonePose head = new BedrockGeoModel.BonePose();
        // Head yaw runs at half the body rate (150 deg/s), swinging ±10 degrees.
        head.set(0, 0, 0,
                cosDeg(t * 300.0) * 6.0F,
                cosDeg(t * 150.0) * 10.0F, 0);
        poses.put("head", head);

        // ── Tail segments ──
        BedrockGeoModel.BonePose tail = new BedrockGeoModel.BonePose();
        // Tail yaw phases 0, 20 and 40 with amplitudes 20, 15 and 10 shrink toward the tip.
        tail.set(0, 0, 0, 0, cosDeg(t * 300.0) * 20.0F, 0);
        poses.put("tail", tail);

        BedrockGeoModel.BonePose tailMid = new BedrockGeoModel.BonePose();
        tailMid.set(0, 0, 0, 0, cosDeg((t * 300.0) + 20.0) * 15.0F, 0);
        poses.put("tail_mid", tailMid);

        BedrockGeoModel.BonePose tailTip = new BedrockGeoModel.BonePose();
        tailTip.set(0, 0, 0, 0, cosDeg((t * 300.0) + 40.0) * 10.0F, 0);
        poses.put("tail_tip", tailTip);

        // ── Front legs ──
        BedrockGeoModel.BonePose rFrontLeg = new BedrockGeoModel.BonePose();
        // Diagonal gait: right front and left back share cos(300t), left front and right back the
        // opposite phase; the front legs also roll ±10 with their pitch.
        rFrontLeg.set(0, 0, 0,
                cosDeg(t * 300.0) * 20.0F, 0,
                cosDeg(t * 300.0) * 10.0F);
        poses.put("right_front_leg", rFrontLeg);

        BedrockGeoModel.BonePose lFrontLeg = new BedrockGeoModel.BonePose();
        lFrontLeg.set(0, 0, 0,
                cosDeg(180.0 + t * 300.0) * 20.0F, 0,
                cosDeg(180.0 + t * 300.0) * 10.0F);
        poses.put("left_front_leg", lFrontLeg);

        // ── Back legs ──
        BedrockGeoModel.BonePose rBackLeg = new BedrockGeoModel.BonePose();
        rBackLeg.set(0, 0, 0,
                cosDeg(180.0 + t * 300.0) * 20.0F, 0, 0);
        poses.put("right_back_leg", rBackLeg);

        BedrockGeoModel.BonePose lBackLeg = new BedrockGeoModel.BonePose();
        lBackLeg.set(0, 0, 0,
                cosDeg(t * 300.0) * 20.0F, 0, 0);
        poses.put("left_backleg", lBackLeg);
    }

    /* ═══════════════════════════════════════════════════════════════ */
    /*  Dance evaluation */
    /* ═══════════════════════════════════════════════════════════════ */

    /**
     * Pose output for dance evaluation: head/body/arm/leg rotations plus
     * bodyPos{X,Y,Z} for translation.
     */
    public static final class DancePose {
        /**
         * Every field starts at 0; evaluateDance writes only the fields a dance uses, so the rest
         * stay 0 in the result.
         */
        public float headRotX, headRotY, headRotZ;
        public float bodyRotX, bodyRotY, bodyRotZ;
        public float bodyPosX, bodyPosY, bodyPosZ;
        public float rightArmRotX, rightArmRotY, rightArmRotZ;
        public float leftArmRotX, leftArmRotY, leftArmRotZ;
        public float rightLegRotX, rightLegRotY, rightLegRotZ;
        public float leftLegRotX, leftLegRotY, leftLegRotZ;
    }

    /**
     * Produces the dance pose for the given dance type and time.
     *
     * @param danceType   dance type
     * @param ageInTicks  buffered animation ticks
     * @return pose; all zero if danceType is null
     */
    public static DancePose evaluateDance(DanceType danceType, float ageInTicks) {
        DancePose pose = new DancePose();
        if (danceType == null) {
            return pose;
        }

        double t = ageInTicks / 20.0;

        // There is no default case; a type without a case returns the all-zero pose.
        switch (danceType) {
            case FLOSS: {
                // swing runs at 700 deg/s (about 0.51 s) and frontBack at half that rate, so the
                // arms sweep forward and back once for every two side swings. Both arms share one
                // Z value, and body yaw and X shift move against the swing.
                float swing = sinDeg(t * 700.0);
                float frontBack = cosDeg(t * 350.0);
                pose.rightArmRotZ = swing * 0.72F;
                pose.leftArmRotZ = swing * 0.72F;
                pose.rightArmRotX = (frontBack * 0.55F) + 0.15F;
                pose.leftArmRotX = (frontBack * 0.55F) + 0.15F;
                pose.bodyRotY = -swing * 0.42F;
                pose.bodyRotZ = swing * 0.14F;
                pose.bodyPosX = -swing * 0.6F;
                pose.headRotY = swing * 0.25F;
                // The absolute value lifts both legs from 0 to 0.2 twice per swing cycle, never
                // negative.
                pose.rightLegRotX = Math.abs(swing) * 0.20F;
                pose.leftLegRotX = Math.abs(swing) * 0.20F;
                break;
            }
            case WAVE: {
                // Adding 180 degrees for the left arm makes the arms alternate; at t = 0 the right
                // arm has X -1.2, Z 0.9 and the left has X -1.2, Z 0.1.
                float phase = (float)(t * 220.0);
                pose.rightArmRotX = (sinDeg(phase) * 0.6F) - 1.2F;
                pose.rightArmRotZ = (cosDeg(phase) * 0.5F) + 0.4F;
                pose.leftArmRotX = (sinDeg(phase + 180.0) * 0.6F) - 1.2F;
                pose.leftArmRotZ = -((cosDeg(phase + 180.0) * 0.5F) + 0.4F);
                pose.headRotZ = sinDeg(phase) * 0.18F;
                pose.headRotX = cosDeg(phase) * 0.12F;
                pose.bodyRotZ = sinDeg(phase) * 0.10F;
                // Math.sin takes radians directly here: 4 rad/s gives a period of about 1.57 s,
                // separate from the 220 deg/s phase (about 1.64 s).
                pose.bodyPosY = (float) Math.sin(t * 4.0) * 0.4F;
                break;
            }
            case SPINNING: {
                // One turn per second, wrapped into [0, 360) for non-negative t; t = 2.25 gives
                // 810 % 360 = 90, so bodyRotY is about 1.571. Java's % keeps the sign, so a
                // negative t gives a negative angle.
                float spin = (float)((t * 360.0) % 360.0);
                pose.bodyRotY = spin * DEG_TO_RAD;
                pose.headRotY = -spin * 0.3F * DEG_TO_RAD;
                pose.rightArmRotZ = 1.35F;
                pose.rightArmRotX = 0.20F;
                pose.leftArmRotZ = -1.35F;
                pose.leftArmRotX = 0.20F;
                // |sin(3πt)| repeats every 1/3 s, so the body dips to -1.5 three times per second
                // and never rises above 0.
                pose.bodyPosY = (float)(Math.abs(Math.sin(t * Math.PI * 3.0)) * -1.5);
                break;
            }
            case ROBOT: {
                // floor(t * 3) advances three times a second and step = cycle mod 4 picks one of
                // four held poses, looping every 4/3 s; t = 1.5 gives 4, step 0, and t = 2.0 gives
                // 6, step 2. A negative cycle gives a negative remainder, which falls to the
                // default case.
                double cycle = Math.floor(t * 3.0);
                int step = (int)((long)cycle % 4);
                switch (step) {
                    // Poses switch instantly with no blending, and any field a step does not set
                    // stays 0.
                    case 0:
                        pose.rightArmRotX = -1.57F; pose.rightArmRotZ = 0.0F;
                        pose.leftArmRotX = 0.0F; pose.leftArmRotZ = -1.57F;
                        pose.headRotY = 0.78F; break;
                    case 1:
                        pose.rightArmRotX = 0.0F; pose.rightArmRotZ = 1.57F;
                        pose.leftArmRotX = -1.57F; pose.leftArmRotZ = 0.0F;
                        pose.headRotY = -0.78F; break;
                    case 2:
                        pose.rightArmRotX = -1.57F; pose.rightArmRotZ = 0.78F;
                        pose.leftArmRotX = -1.57F; pose.leftArmRotZ = -0.78F;
                        pose.headRotX = 0.45F; break;
                    default:
                        pose.rightArmRotX = 0.0F; pose.rightArmRotZ = 0.0F;
                        pose.leftArmRotX = 0.0F; pose.leftArmRotZ = 0.0F;
                        pose.bodyRotY = 0.52F; break;
                }
                break;
            }
            case MOONWALK: {
                // There is a constant forward lean, and the legs run opposite each other at 320
                // deg/s (1.125 s). Each arm moves with the opposite leg (right arm with the left
                // leg), and the head rolls at half the rate.
                pose.bodyRotX = 0.26F;
                float walk = sinDeg(t * 320.0);
                pose.rightLegRotX = walk * 0.55F;
                pose.leftLegRotX = -walk * 0.55F;
                pose.rightArmRotX = -walk * 0.40F;
                pose.leftArmRotX = walk * 0.40F;
                pose.headRotX = -0.15F;
                pose.headRotZ = sinDeg(t * 160.0) * 0.10F;
                break;
            }
            case DISCO_FEVER: {
                // One cycle per second drives only the right arm; the left arm is fixed. The
                // max(0, ...) clamps let only the left leg lift while armPhase > 0 and only the
                // right while it is < 0, each resting at 0 for half the cycle.
                float armPhase = sinDeg(t * 360.0);
                pose.rightArmRotX = -1.2F - (armPhase * 1.1F);
                pose.rightArmRotZ = 0.5F + (armPhase * 0.4F);
                pose.leftArmRotX = 0.3F;
                pose.leftArmRotZ = -0.6F;
                pose.bodyRotY = armPhase * 0.25F;
                pose.bodyRotZ = -armPhase * 0.12F;
                pose.bodyPosX = armPhase * 0.35F;
                pose.headRotX = -0.2F - (armPhase * 0.15F);
                pose.headRotY = armPhase * 0.20F;
                pose.rightLegRotX = Math.max(0.0F, -armPhase * 0.35F);
                pose.leftLegRotX = Math.max(0.0F, armPhase * 0.35F);
                break;
            }
            case GANGNAM_STYLE: {
                // 2.2π rad/s equals 396 deg/s, the rate of gallopPhase, so bounce is
                // |gallopPhase|: the body dips twice per 0.909 s gallop cycle. pump runs at 792
                // deg/s, matching the dips.
                float bounce = (float) Math.abs(Math.sin(t * Math.PI * 2.2));
                pose.bodyPosY = -bounce * 0.35F;
                float gallopPhase = sinDeg(t * 396.0);
                pose.rightLegRotX = gallopPhase * 0.40F;
                pose.leftLegRotX = -gallopPhase * 0.40F;
                float pump = sinDeg(t * 792.0);
                pose.rightArmRotX = -1.05F + (pump * 0.15F);
                pose.rightArmRotZ = -0.35F + (pump * 0.08F);
                pose.leftArmRotX = -1.05F + (pump * 0.15F);
                pose.leftArmRotZ = 0.35F - (pump * 0.08F);
                // Head pitch follows the bounce, from -0.05 to 0.10.
                pose.headRotX = (bounce * 0.15F) - 0.05F;
                pose.bodyRotX = 0.10F;
                pose.bodyRotY = gallopPhase * 0.10F;
                break;
            }
        }
        return pose;
    }

    /* ═══════════════════════════════════════════════════════════════ */
    /*  Wings animation */
    /* ═══════════════════════════════════════════════════════════════ */

    /**
     * Produces a Map of absolute bone transforms for wings cosmetics,
     * based on a sine wave time driver.
     *
     * @param ageInTicks  buffered animation ticks
     * @param flyingOrRunning when true, speeds the animation up by 1.8x
     * @return map with "right_wing", "right_wing_tip", "left_wing", "left_wing_tip"
     */
    public static Map<String, BedrockGeoModel.BonePose> evaluateWings(float ageInTicks, boolean flyingOrRunning) {
        Map<String, BedrockGeoModel.BonePose> poses = new HashMap<>();

        // The multiplier scales the whole elapsed time, so toggling the flag changes phase as well
        // as speed; at 100 ticks animTime jumps from 5.0 to 9.0.
        float speedMult = flyingOrRunning ? 1.8F : 1.0F;
        double animTime = (ageInTicks / 20.0) * speedMult;
        // Multiplying by π gives one full flap every 2 s at normal speed and about 1.11 s at 1.8x.
        double rad = animTime * Math.PI;
        double radToDeg = 180.0 / Math.PI;

        // Right wing
        BedrockGeoModel.BonePose rightWing = new BedrockGeoModel.BonePose();
        // The angle is built in radians and converted. X spans -0.325 to 0.075 rad, about -18.6 to
        // 4.3 degrees; the Z below spans -0.7 to 0.9 rad, about -40.1 to 51.6 degrees.
        float rwRotX = (float)((-0.125 - Math.cos(rad) * 0.2) * radToDeg);
        float rwRotY = 42.971836F; // 0.75 rad in degrees
        float rwRotZ = (float)((Math.sin(rad) + 0.125) * 0.8 * radToDeg);
        rightWing.set(0, 0, 0, rwRotX, rwRotY, rwRotZ);
        poses.put("right_wing", rightWing);

        // Right wing tip
        BedrockGeoModel.BonePose rightTip = new BedrockGeoModel.BonePose();
        // The tip runs 2.0 rad ahead of its wing and spans -0.375 to 1.125 rad, about -21.5 to
        // 64.5 degrees.
        float rwtRotZ = (float)((Math.sin(rad + 2.0) + 0.5) * 0.75 * radToDeg);
        rightTip.set(0, 0, 0, 0, 0, rwtRotZ);
        poses.put("right_wing_tip", rightTip);

        // Left wing
        BedrockGeoModel.BonePose leftWing = new BedrockGeoModel.BonePose();
        // The left side mirrors the right: X is identical while Y and Z are negated, so both wings
        // pitch together and spread symmetrically.
        float lwRotX = (float)((-0.125 - Math.cos(rad) * 0.2) * radToDeg);
        float lwRotY = -42.971836F;
        float lwRotZ = (float)(-(Math.sin(rad) + 0.125) * 0.8 * radToDeg);
        leftWing.set(0, 0, 0, lwRotX, lwRotY, lwRotZ);
        poses.put("left_wing", leftWing);

        // Left wing tip
        BedrockGeoModel.BonePose leftTip = new BedrockGeoModel.BonePose();
        float lwtRotZ = (float)(-(Math.sin(rad + 2.0) + 0.5) * 0.75 * radToDeg);
        leftTip.set(0, 0, 0, 0, 0, lwtRotZ);
        poses.put("left_wing_tip", leftTip);

        return poses;
    }
}
