package com.quavotro.anotherviewconfig.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Combat and movement modules, switched on and driven from the start as a player does. */
class CombatMovementIT {

    private static final String TOGGLE = "press key.keyboard.g\nrelease key.keyboard.g\ntick\n";
    private static final String FRAMES = "sleep 50\ntick\n".repeat(6);

    @TempDir
    Path gameDir;

    private String play(String config, String input) throws Exception {
        return TypedGame.playWithConfig(gameDir, config, input);
    }

    private static String bound(String module) {
        return "{\"keybinds\":{\"toggle_" + module + "\":\"key.keyboard.g\"}}";
    }

    /** The fields of each "player" line the game printed, in order. */
    private static List<String[]> players(String out) {
        return out.lines().filter(l -> l.startsWith("player ")).map(l -> l.split(" ")).toList();
    }

    private static String field(String[] player, String name) {
        return player[List.of(player).indexOf(name) + 1];
    }

    private static double num(String[] player, String name) {
        return Double.parseDouble(field(player, name));
    }

    private static double z(String[] player) {
        return Double.parseDouble(player[3]);
    }

    @Test
    void aimAssistTurnsTheViewTowardAnEnemyInRangeAndView() throws Exception {
        String out = play(bound("aimassist"), "spawn player 1.5 65 6.5 Bob\n" + TOGGLE + FRAMES + "player\nquit\n");
        String[] p = players(out).get(0);
        assertEquals(-9.5, num(p, "yaw"), 0.2, out);
        assertEquals(-5.4, num(p, "pitch"), 0.2, out);
    }

    @Test
    void aimAssistSkipsFriendsTargetsOutsideFovOrRangeOrBehindAWallAndHoldsTheMouseBack() throws Exception {
        String out = play("{\"aimAssistEnabled\":true,\"aimAssistAimThroughBlocks\":false,\"aimAssistHalfBlocks\":false,"
                + "\"aimAssistDistance\":8.0,\"aimAssistMouseBlock\":true,\"friends\":[\"Bob\"],\"keybinds\":{}}", """
                spawn player 1.5 64 6.5 Bob
                spawn player 0.5 64 -5.5 Eve
                spawn player 1.5 64 12.5 Far
                block 0 64 3 minecraft:stone
                block 0 65 3 minecraft:stone
                spawn player 0.5 64 5.5 Wall
                tick 3
                player
                spawn player -1.5 64 6.5 Zed
                """ + FRAMES + """
                player
                move 300 200
                tick
                move 400 200
                tick
                player
                quit
                """);
        List<String[]> p = players(out);
        assertEquals(0.0, num(p.get(0), "yaw"), 1e-6, out);
        assertEquals(0.0, num(p.get(0), "pitch"), 1e-6, out);
        assertTrue(num(p.get(1), "yaw") > 5.0, out);
        assertEquals(num(p.get(1), "yaw"), num(p.get(2), "yaw"), 3.0, "the mouse turned the view: " + out);

        // with half blocks on, the aim passes glass but not a stone wall behind it
        String glass = "block 0 65 3 minecraft:glass\nblock 1 65 3 minecraft:glass\nspawn player 1.5 64 6.5 Bob\n";
        String halfBlocks = "{\"aimAssistEnabled\":true,\"aimAssistAimThroughBlocks\":false,\"keybinds\":{}}";
        out = play(halfBlocks, glass + FRAMES + "player\nquit\n");
        assertTrue(num(players(out).get(0), "yaw") < -5.0, out);
        out = play(halfBlocks, glass + "block 1 65 4 minecraft:stone\n" + FRAMES + "player\nquit\n");
        assertEquals(0.0, num(players(out).get(0), "yaw"), 1e-6, out);
    }

    @Test
    void aimAssistSkipsAnAnimalWhenAnimalsAreOffAndTurnsToAMob() throws Exception {
        String out = play("{\"aimAssistEnabled\":true,\"aimAssistMobs\":true,\"aimAssistAnimals\":false,\"keybinds\":{}}",
                "spawn cow 1.5 64 6.5\n" + FRAMES + "player\nspawn zombie -1.5 64 6.5\n" + FRAMES + "player\nquit\n");
        List<String[]> p = players(out);
        assertEquals(0.0, num(p.get(0), "yaw"), 1e-6, out);
        assertTrue(num(p.get(1), "yaw") > 5.0, out);
    }

    @Test
    void aimAssistFocusKeySwitchesToTheOtherTargetInKeybindMode() throws Exception {
        String out = play("{\"aimAssistEnabled\":true,\"aimAssistFocusMode\":\"KEYBIND\",\"keybinds\":{}}", """
                spawn player 1.0 64 6.5 Ann
                spawn player -1.5 64 6.5 Ben
                """ + FRAMES + """
                player
                press key.keyboard.f
                release key.keyboard.f
                """ + FRAMES + """
                player
                quit
                """);
        List<String[]> p = players(out);
        assertTrue(num(p.get(0), "yaw") < -3.0, out);
        assertTrue(num(p.get(1), "yaw") > 5.0, out);
    }

    @Test
    void autoClickAttacksAndUsesAtTheConfiguredRateWhileHeldButNotWhileMiningOrEating() throws Exception {
        String ticks = "tick\nsleep 50\n".repeat(40);
        String out = play(bound("autoclick"), TOGGLE + "mouse left press\n" + ticks + "player\nmouse left release\n"
                + "mouse right press\n" + ticks + "player\nmouse right release\n"
                + "block 0 65 2 minecraft:stone\nmouse left press\n" + ticks + "player\nquit\n");
        List<String[]> p = players(out);
        double attacks = num(p.get(0), "attacks");
        assertTrue(attacks >= 12 && attacks <= 41, "8-12 cps for 2 s: " + out);
        double uses = num(p.get(1), "uses");
        assertTrue(uses >= 12 && uses <= 41, "8-12 cps for 2 s: " + out);
        assertEquals(attacks + 1, num(p.get(2), "attacks"), "mining a block: only the press itself attacks: " + out);

        String second = "tick\nsleep 50\n".repeat(20);
        out = play("{\"autoClickEnabled\":true,\"keybinds\":{}}", "hold minecraft:bread food\nmouse right press\ntick\n"
                + "mouse left press\n" + second + "player\nmouse right release\n" + second + "player\nquit\n");
        p = players(out);
        assertEquals(List.of("0", "1"), List.of(field(p.get(0), "attacks"), field(p.get(0), "uses")), "eating: " + out);
        assertTrue(num(p.get(1), "attacks") >= 5, "done eating: " + out);
    }

    @Test
    void middleClickOnAPlayerAddsThenRemovesAFriend() throws Exception {
        String out = play(bound("middleclickfriend"), "spawn player 0.5 64 4.5 Bob\n" + TOGGLE
                + "mouse middle press\nmouse middle release\ntick\nframe\nsleep 300\n"
                + "mouse middle press\nmouse middle release\ntick\nframe\nquit\n");
        int added = out.indexOf("+ AMIGO");
        assertTrue(added > 0 && out.indexOf("- AMIGO") > added, out);
        assertTrue(Files.readString(gameDir.resolve("config/anotherviewconfig.json")).contains("\"friends\": []"));
    }

    @Test
    void pingSpooferAnswersKeepAliveAndPingAfterTheDelayAndFlushesWhenTurnedOff() throws Exception {
        String out = play("{\"pingSpooferDelay\":300.0,\"keybinds\":{\"toggle_pingspoofer\":\"key.keyboard.g\"}}", TOGGLE + """
                sent
                packet keepalive 7
                packet ping 9
                tick
                sent
                sleep 400
                tick
                sent
                packet keepalive 8
                tick
                press key.keyboard.g
                release key.keyboard.g
                tick
                sent
                packet keepalive 10
                sent
                quit
                """);
        String[] parts = out.split("\nlatency ");
        assertTrue(!parts[1].contains("KeepAlive") && !parts[1].contains("Pong"), "answered at once: " + out);
        assertTrue(parts[2].contains("ServerboundKeepAlivePacket[id=7]") && parts[2].contains("ServerboundPongPacket[id=9]"), out);
        assertTrue(parts[3].contains("ServerboundKeepAlivePacket[id=8]"), "flushed when turned off: " + out);
        assertTrue(parts[4].contains("ServerboundKeepAlivePacket[id=10]"), "off: answered at once: " + out);
    }

    @Test
    void pingSpooferRemovedTypeLowersTheShownLatencyOnceAndAnswersAtOnce() throws Exception {
        String out = play("{\"pingSpooferEnabled\":true,\"pingSpooferType\":\"REMOVED\",\"pingSpooferDelay\":100.0,\"keybinds\":{}}",
                "packet keepalive 7\npacket latency 120\nsent\nquit\n");
        assertTrue(out.contains("sent ServerboundKeepAlivePacket[id=7]"), out);
        assertTrue(out.contains("latency 20\n"), out);
    }

    @Test
    void sprintMakesThePlayerSprintWhileMovingAndSidewaysWithOmniButNotSneakingHungryOrInAScreen() throws Exception {
        String out = play(bound("sprint"), """
                press key.keyboard.w
                tick 5
                player
                release key.keyboard.w
                press key.keyboard.g
                release key.keyboard.g
                tick
                press key.keyboard.w
                tick 5
                player
                release key.keyboard.w
                press key.keyboard.a
                tick
                player
                press key.keyboard.left.shift
                tick
                player
                quit
                """);
        List<String[]> p = players(out);
        assertEquals(List.of("false", "true", "true", "false"), p.stream().map(l -> field(l, "sprinting")).toList(), out);
        assertEquals(0.65, z(p.get(1)) - z(p.get(0)), 0.02, "5 sprinting ticks of 0.13: " + out);

        String chest = "packet chest\ntick\npress key.keyboard.w\ntick 3\nplayer\nquit\n";
        out = play("{\"sprintEnabled\":true,\"inventoryMoveEnabled\":true,\"keybinds\":{}}", chest);
        assertTrue(out.contains("sprinting true"), "InventoryMove allows it: " + out);
        out = play("{\"sprintEnabled\":true,\"inventoryMoveEnabled\":true,\"inventoryMoveAllowSprint\":false,\"keybinds\":{}}", chest);
        assertTrue(out.contains("sprinting false"), "screen open: " + out);
        out = play("{\"sprintEnabled\":true,\"keybinds\":{}}", "packet food 6\npress key.keyboard.w\ntick 3\nplayer\nquit\n");
        assertTrue(out.contains("sprinting false"), "hungry: " + out);
    }

    @Test
    void phaseMovesThePlayerThroughAOneBlockWallAndLateServerCorrectionsSwitchItOff() throws Exception {
        String wall = "block 0 64 2 minecraft:stone\nblock 0 65 2 minecraft:stone\npress key.keyboard.w\n";
        String out = play(bound("phase"), TOGGLE + wall + "tick 12\nplayer\ntick 2\nplayer\nquit\n");
        List<String[]> p = players(out);
        assertEquals(1.60, z(p.get(0)), 0.01, "stopped at the wall: " + out);
        assertTrue(z(p.get(1)) > 3.0, "behind the wall: " + out);

        // each commit is set back by the server two ticks later: the third one switches Phase off
        String setback = "tick 2\npacket position 0.5 64 1.6\n";
        out = play("{\"phaseEnabled\":true,\"keybinds\":{}}", wall + "tick 14\n" + setback + "tick 14\n" + setback
                + "tick 16\n" + setback + "tick 30\nplayer\nframe\nquit\n");
        assertEquals(1.60, z(players(out).get(0)), 0.01, out);
        assertTrue(Files.readString(gameDir.resolve("config/anotherviewconfig.json")).contains("\"phaseEnabled\": false"));
        assertTrue(out.contains("Phase desativado para evitar loop de desync."), out);
    }

    @Test
    void inventoryMoveKeepsHeldMovementKeysMovingThePlayerWithAChestOpen() throws Exception {
        String walk = "packet chest\ntick\npress key.keyboard.w\ntick 5\nplayer\nrelease key.keyboard.w\n"
                + "press key.keyboard.escape\nrelease key.keyboard.escape\ntick\n";
        String out = play(bound("inventorymove"), walk + TOGGLE + walk + "quit\n");
        List<String[]> p = players(out);
        assertEquals(0.50, z(p.get(0)), 0.01, "off: the chest holds the player: " + out);
        assertEquals(1.00, z(p.get(1)), 0.01, "on: 5 walking ticks of 0.1: " + out);

        out = play("{\"inventoryMoveEnabled\":true,\"inventoryMoveScope\":\"CONTAINERS_AND_MENUS\",\"keybinds\":{}}", """
                press key.keyboard.right.shift
                release key.keyboard.right.shift
                tick
                press key.keyboard.w
                tick 5
                player
                release key.keyboard.w
                click left 450 35
                tick
                press key.keyboard.w
                tick 5
                player
                quit
                """);
        p = players(out);
        assertEquals(1.00, z(p.get(0)), 0.01, "menus allowed: " + out);
        assertEquals(1.00, z(p.get(1)), 0.01, "typing in the search box: " + out);

        out = play("{\"inventoryMoveEnabled\":true,\"keybinds\":{}}", "press key.keyboard.d\ntick 3\npacket chest\ntick 3\n"
                + "press key.keyboard.escape\nrelease key.keyboard.escape\ntick 3\nplayer\nquit\n");
        assertTrue(Double.parseDouble(players(out).get(0)[1]) < -0.10, "D still held after the chest closes: " + out);
    }

    @Test
    void itemScrollerMovesEachStackOnceOnAShiftDragAndTheSlotUnderTheWheel() throws Exception {
        String out = play(bound("itemscroller"), TOGGLE + """
                packet chest minecraft:stone minecraft:dirt minecraft:sand minecraft:gravel
                tick
                press key.keyboard.left.shift
                move 248 123
                mouse left press
                tick
                move 257 123
                tick
                move 284 123
                tick
                move 248 123
                tick
                mouse left release
                release key.keyboard.left.shift
                tick
                slots
                quit
                """);
        String slots = out.substring(out.indexOf("\nslot "));
        assertTrue(slots.startsWith("\nslot 3 Gravel\nslot 27 Stone\nslot 28 Dirt\n"
                + "slot 29 Sand\nend slots"), out);

        out = play("{\"itemScrollerEnabled\":true,\"itemScrollerScrollMove\":true,\"keybinds\":{}}",
                "packet chest minecraft:stone minecraft:dirt\ntick\nscroll 266 123 -1\ntick\nslots\nquit\n");
        assertTrue(out.contains("slot 0 Stone\nslot 27 Dirt\nend slots"), out);
    }
}
