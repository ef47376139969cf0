/*
 * Calls the static rule helpers of the world render modules with plain numbers and strings, so
 * neither a world nor a client is involved. Each test pins one helper's boundary values and exact
 * outputs, such as ranges, draw orders, alpha bytes, cluster centres and CSV text. Where a helper
 * takes a run of positional booleans, the assertions show the effect of each position without
 * naming it.
 */
package com.quavotro.anotherviewconfig.client.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** The rules the world render modules rest on: ranges, the chams draw order and opacity, tracer filters, the XRay list, FPS boost culling. */
class RenderRulesTest {

    @Test
    void itemEspRangeIsClampedInclusiveAndInfiniteAt513() {
        // 0 rises to the minimum of 1 and 512.5 is held at 512, yet 9000 becomes 513, the value
        // the range checks below treat as unlimited. NaN falls back to 48.
        assertEquals(1.0, ItemEspHelper.clampRange(0.0));
        assertEquals(512.0, ItemEspHelper.clampRange(512.5));
        assertEquals(513.0, ItemEspHelper.clampRange(9000.0));
        assertEquals(48.0, ItemEspHelper.clampRange(Double.NaN));
        // The offset (3, 4, 0) is exactly 5 from the origin and is counted as inside, so the bound
        // is inclusive. Moving to 4.01 puts the point just past it.
        assertTrue(ItemEspHelper.isWithinRange(0, 0, 0, 3, 4, 0, 5.0));
        assertFalse(ItemEspHelper.isWithinRange(0, 0, 0, 3, 4.01, 0, 5.0));
        assertTrue(ItemEspHelper.isWithinRange(0, 0, 0, 100_000, 0, 0, 513.0));
        // Surrounding spaces are trimmed and "Infinito" maps to 513. A number followed by a unit
        // word is read, while text without a number gives null.
        assertEquals(513.0, ItemEspHelper.parseRangeInput(" Infinito "));
        assertEquals(20.0, ItemEspHelper.parseRangeInput("20 blocos"));
        assertNull(ItemEspHelper.parseRangeInput("longe"));
        // Any range of 513 or more is shown as ∞. The "glow" mode is labelled Box, and 48.4 is
        // shown as whole blocks, "48b".
        assertEquals("Shader ∞", ItemEspHelper.formatHudBadge("shader", 600.0));
        assertEquals("Box 48b", ItemEspHelper.formatHudBadge("glow", 48.4));
        assertEquals("MAGENTA", ItemEspHelper.normalizeColorName(null));
    }

    @Test
    void chamsSubmitsGoAboveEveryVanillaOrderNearerLaterWithScaledAlpha() {
        // Outside a begin/end pair, the requested order is returned unchanged.
        assertEquals(5, ChamsRenderContext.resolveOrder(5));
        ChamsRenderContext.begin(50, 100.0);
        int near = ChamsRenderContext.resolveOrder(5);
        ChamsRenderContext.end();
        ChamsRenderContext.begin(50, 400.0);
        int far = ChamsRenderContext.resolveOrder(5);
        ChamsRenderContext.end();
        // Both orders sit at or above CHAMS_ORDER_BASE. The call whose second begin argument is
        // 100 gets a higher order than the call with 400.
        assertTrue(far >= ChamsRenderContext.CHAMS_ORDER_BASE && near > far, near + " " + far);
        assertEquals(5, ChamsRenderContext.resolveOrder(5));
        // 50 gives alpha 0x80, half of 255 rounded up. 1 gives 0x1A (26), far above 1% of 255, so
        // very low values are raised.
        assertEquals(0x80FFFFFF, ChamsHelper.applyOpacityToArgb(0xFFFFFFFF, 50));
        assertEquals(0x1AFFFFFF, ChamsHelper.applyOpacityToArgb(0xFFFFFFFF, 1));
    }

    @Test
    void tracersFollowTheFriendSwitchBeforeTheTypeAndCutAtTheDistance() {
        TracersHelper.TargetType player = TracersHelper.TargetType.PLAYER;
        // When the second argument is true, the seventh argument decides alone. The first call has
        // the sixth true and the seventh false and is refused. The second call has only the
        // seventh true and is accepted.
        assertFalse(TracersHelper.shouldTrace(player, true, false, 5, 64, true, false, true, true, true, true));
        assertTrue(TracersHelper.shouldTrace(player, true, false, 5, 64, false, true, false, false, false, false));
        // 64.5 is past a maximum of 64, but a maximum of 513 lets 5000 through. A true third
        // argument refuses the target even at 5 blocks.
        assertFalse(TracersHelper.shouldTrace(player, false, false, 64.5, 64, true, true, true, true, true, true));
        assertTrue(TracersHelper.shouldTrace(player, false, false, 5000, 513, true, true, true, true, true, true));
        assertFalse(TracersHelper.shouldTrace(player, false, true, 5, 64, true, true, true, true, true, true));
        // With the flag set, a player gets the same colour as a monster.
        assertEquals(TracersHelper.resolveColor(TracersHelper.TargetType.MONSTER, true), TracersHelper.resolveColor(player, true));
    }

    @Test
    void vehiclesNearEachOtherMakeOneClusterAndClustersAroundThePlayerOrBeyondTheRangeAreDropped() {
        VehicleTrackerHelper.VehiclePoint boat = new VehicleTrackerHelper.VehiclePoint(0, 64, 20, 1.4, 0.6, "minecraft:oak_boat", 1, false);
        VehicleTrackerHelper.VehiclePoint cart = new VehicleTrackerHelper.VehiclePoint(0, 64, 23, 1.0, 0.7, "minecraft:minecart", 2, false);
        VehicleTrackerHelper.VehiclePoint near = new VehicleTrackerHelper.VehiclePoint(0, 64, 3, 1.4, 0.6, "minecraft:oak_boat", 3, false);
        VehicleTrackerHelper.VehiclePoint stand = new VehicleTrackerHelper.VehiclePoint(9, 64, 9, 3.0, 3.0, "minecraft:armor_stand", 4, false);
        // The boat at z=20 and the cart at z=23 are 3 apart and merge, centred at (20 + 23) / 2 =
        // 21.5. The boat at z=3 is 3 from the player at the origin and is dropped. The armor stand
        // is not counted.
        var clusters = VehicleTrackerHelper.clusterVehicles(java.util.List.of(boat, cart, near, stand), 0, 64, 0, 0f, 4.0, 5.0, 513.0, true);
        assertEquals(1, clusters.size(), clusters.toString());
        assertEquals(2, clusters.getFirst().pointCount());
        assertEquals(21.5, clusters.getFirst().z());
        // A range of 19 is short of the boat's distance of 20, so the result is empty.
        assertTrue(VehicleTrackerHelper.clusterVehicles(java.util.List.of(boat), 0, 64, 0, 0f, 4.0, 5.0, 19.0, true).isEmpty());
        assertFalse(VehicleTrackerHelper.isVehicleCandidate("minecraft:armor_stand", 3, 3, false, true, false));
        // A true fourth argument lets an unknown modded id count as a vehicle. With all flags
        // false, a shulker does not.
        assertTrue(VehicleTrackerHelper.isVehicleCandidate("mymod:big_interaction", 2, 1.8, true, false, false));
        assertFalse(VehicleTrackerHelper.isVehicleCandidate("minecraft:shulker", 1, 1, false, false, false));
    }

    @Test
    void fpsBoostCullsMobsAndItemsOnlyPastTheirDistanceAndNeverPlayersOrArmorStands() {
        // Either leading flag blocks culling at any distance.
        assertFalse(FpsBoostHelper.shouldCullEntity(true, false, 1.0E6, 48.0));
        assertFalse(FpsBoostHelper.shouldCullEntity(false, true, 1.0E6, 48.0));
        // The third argument is a squared distance. Exactly 48² is kept and anything past it is
        // culled.
        assertFalse(FpsBoostHelper.shouldCullEntity(false, false, 48.0 * 48.0, 48.0));
        assertTrue(FpsBoostHelper.shouldCullEntity(false, false, 48.0 * 48.0 + 1.0, 48.0));
        // A limit of 10 is raised to 16, so 12² = 144 is below 256 and kept.
        // EXTREME_ENTITY_DISTANCE stays at 8, so 144 is above 64 and culled.
        assertFalse(FpsBoostHelper.shouldCullEntity(false, false, 12.0 * 12.0, 10.0), "a distance under the slider's 16 is raised to it");
        assertTrue(FpsBoostHelper.shouldCullEntity(false, false, 12.0 * 12.0, FpsBoostHelper.EXTREME_ENTITY_DISTANCE), "the extreme 8 is kept");
        assertFalse(FpsBoostHelper.shouldCullDroppedItem(24.0 * 24.0, 24.0));
        assertTrue(FpsBoostHelper.shouldCullDroppedItem(24.0 * 24.0 + 1.0, 24.0));
        // A 2-block item limit is raised to 8, so 8² = 64 is kept.
        assertFalse(FpsBoostHelper.shouldCullDroppedItem(8.0 * 8.0, 2.0), "never nearer than 8");
    }

    @Test
    void xrayListTogglesNormalisedIdsAndKeepsItsCsvFree() {
        // Entries split on ';' and newlines, are trimmed and lowercased, and gain the minecraft:
        // namespace, so the two diamond entries collapse into one.
        Set<String> targets = new LinkedHashSet<>(XRayHelper.parseBlockSet(" Diamond_Ore;minecraft:iron_ore\nDIAMOND_ORE"));
        assertEquals(Set.of("minecraft:diamond_ore", "minecraft:iron_ore"), targets);
        // toggleBlock returns true when it adds an id and false when it removes one. A blank id
        // returns false and changes nothing.
        assertTrue(XRayHelper.toggleBlock(targets, "stone"));
        assertFalse(XRayHelper.toggleBlock(targets, "minecraft:iron_ore"));
        assertFalse(XRayHelper.toggleBlock(targets, "  "));
        // Ids are joined with bare commas.
        assertEquals("minecraft:diamond_ore,minecraft:stone", XRayHelper.serializeBlockSet(targets));
    }
}
