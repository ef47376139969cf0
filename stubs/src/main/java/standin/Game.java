// Stand-in host's game driver: creates the game (window, user, a small level with the player on a floor) and runs
// typed commands against it, one a line, feeding input where the game's own input goes and printing what is asked for.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gizmos.GizmoPrimitives;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.Vec3;

public final class Game {
    private static final long WINDOW = 1L;
    private static final EntityType<?> ARMOR_STAND = new EntityType<>("minecraft:armor_stand", 0.5F, 2.0F, 1.8F);

    private Game() {
    }

    public static Minecraft create(Path gameDir) {
        User user = new User("Player", UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)));
        Minecraft mc = new Minecraft(new Window(WINDOW, 1280, 720, 2), user, gameDir);
        ClientLevel level = new ClientLevel();
        Block floor = block("minecraft:stone");
        for (int x = -8; x < 8; x++) {
            for (int z = -8; z < 8; z++) {
                level.setBlock(new BlockPos(x, 63, z), floor.defaultBlockState());
            }
        }
        mc.getEntityRenderDispatcher().renderers.put(Avatar.class, new AvatarRenderer(new EntityRendererProvider.Context(), false));
        LocalPlayer player = new LocalPlayer(level, new GameProfile(user.getProfileId(), user.getName()), new ClientPacketListener(mc));
        player.input = new KeyboardInput(mc.options);
        player.setPos(0.5, 64.0, 0.5);
        player.setOnGround(true);
        level.addEntity(player);
        mc.level = level;
        mc.player = player;
        mc.gameMode = new MultiPlayerGameMode();
        mc.mouseHandler.grabMouse();
        return mc;
    }

    public static void repl(Minecraft mc, BufferedReader in, PrintStream out) throws IOException {
        for (String line; (line = in.readLine()) != null; ) {
            String[] a = line.trim().split("\\s+");
            if (a[0].equals("quit")) {
                break;
            }
            try {
                run(mc, a, line.trim(), out);
            } catch (RuntimeException | InterruptedException e) {
                out.println("error: " + e);
            }
            out.flush();
        }
        out.println("bye");
        out.flush();
    }

    private static void run(Minecraft mc, String[] a, String line, PrintStream out) throws InterruptedException {
        Window window = mc.getWindow();
        switch (a[0]) {
            case "" -> {
                return;
            }
            case "press", "release" -> {
                InputConstants.Key key = InputConstants.getKey(a[1]);
                int action = a[0].equals("press") ? 1 : 0;
                if (key == InputConstants.UNKNOWN) {
                    out.println("error: unknown key " + a[1]);
                    return;
                } else if (key.getType() == InputConstants.Type.MOUSE) {
                    mc.mouseHandler.onButton(WINDOW, new MouseButtonInfo(key.getValue(), modifiers(window)), action);
                } else {
                    mc.keyboardHandler.keyPress(WINDOW, action, new KeyEvent(key.getValue(), 0, modifiers(window)));
                }
                out.println(a[0] + " " + key.getName());
            }
            case "click" -> {
                move(mc, Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                MouseButtonInfo button = new MouseButtonInfo(button(a[1]), modifiers(window));
                mc.mouseHandler.onButton(WINDOW, button, 1);
                mc.mouseHandler.onButton(WINDOW, button, 0);
                out.println("click " + button.button() + " " + a[2] + " " + a[3]);
            }
            case "mouse" -> {
                mc.mouseHandler.onButton(WINDOW, new MouseButtonInfo(button(a[1]), modifiers(window)), a[2].equals("press") ? 1 : 0);
                out.println("mouse " + a[1] + " " + a[2]);
            }
            case "move" -> {
                move(mc, Double.parseDouble(a[1]), Double.parseDouble(a[2]));
                out.println("move " + a[1] + " " + a[2]);
            }
            case "scroll" -> {
                move(mc, Double.parseDouble(a[1]), Double.parseDouble(a[2]));
                mc.mouseHandler.onScroll(WINDOW, 0.0, Double.parseDouble(a[3]));
                out.println("scroll " + a[3]);
            }
            case "type" -> {
                String text = line.length() > 5 ? line.substring(5) : "";
                text.codePoints().forEach(c -> mc.keyboardHandler.charTyped(WINDOW, new CharacterEvent(c, modifiers(window))));
                out.println("typed " + text.length());
            }
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) {
                    mc.tick();
                }
                mc.renderFrame(true);
                out.println("ticked " + n);
            }
            case "sleep" -> {
                Thread.sleep(Long.parseLong(a[1]));
                out.println("slept " + a[1]);
            }
            case "frame" -> frame(mc, out);
            case "screen" -> {
                Screen screen = mc.gui.screen();
                out.println("screen " + (screen == null ? "none" : screen.getClass().getSimpleName()));
            }
            case "player" -> {
                LocalPlayer p = mc.player;
                out.println(String.format("player %.2f %.2f %.2f yaw %.1f pitch %.1f sprinting %b sneaking %b onGround %b", p.getX(),
                        p.getY(), p.getZ(), p.getYRot(), p.getXRot(), p.isSprinting(), p.isShiftKeyDown(), p.onGround()));
            }
            case "spawn" -> {
                Entity entity = spawn(mc.level, a[1], a.length > 5 ? a[5] : null);
                entity.setPos(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
                mc.level.addEntity(entity);
                out.println("spawned " + a[1] + " " + entity.getId());
            }
            case "block" -> {
                BlockPos pos = new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
                mc.level.setBlock(pos, block(a[4]).defaultBlockState());
                out.println("block " + a[4]);
            }
            default -> out.println("error: unknown command " + a[0]);
        }
    }

    private static Entity spawn(ClientLevel level, String type, String name) {
        Entity entity = switch (type) {
            case "player" -> new Player(level, new GameProfile(UUID.randomUUID(), name != null ? name : "Steve")) {
            };
            case "item" -> {
                Identifier id = Identifier.tryParse(name != null ? name : "minecraft:stone");
                yield new ItemEntity(level, 0.0, 0.0, 0.0,
                        new ItemStack(BuiltInRegistries.ITEM.getOptional(id).orElseGet(() -> new Item(id.toString()))));
            }
            case "armor_stand" -> new ArmorStand(ARMOR_STAND, level);
            default -> throw new IllegalArgumentException("unknown entity type " + type);
        };
        if (name != null && !type.equals("player") && !type.equals("item")) {
            entity.setCustomName(Component.literal(name));
        }
        return entity;
    }

    private static Block block(String id) {
        Identifier key = Identifier.tryParse(id);
        return BuiltInRegistries.BLOCK.getOptional(key)
                .orElseGet(() -> new Block(key.toString(), new BlockBehaviour.Properties(false, true, true, 0)));
    }

    private static void frame(Minecraft mc, PrintStream out) {
        mc.gameRenderer.guiGraphics.drawn.forEach(out::println);
        for (EntityRenderState state : mc.gameRenderer.levelRenderState.entityRenderStates) {
            out.println(String.format("world entity %s %.2f %.2f %.2f", state.getClass().getSimpleName(), state.x, state.y, state.z));
        }
        for (GizmoPrimitives gizmos : new GizmoPrimitives[] {mc.levelExtractor.gizmoPrimitives, mc.levelExtractor.alwaysOnTopGizmoPrimitives}) {
            gizmos.lines.forEach(l -> out.println(String.format("gizmo line %s %s #%08X", vec(l.from()), vec(l.to()), l.color())));
            gizmos.quads.forEach(q -> out.println(String.format("gizmo quad %s %s #%08X", vec(q.a()), vec(q.c()), q.color())));
            gizmos.texts.forEach(t -> out.println(String.format("gizmo text %s #%08X %s", vec(t.pos()), t.style().color(), t.text())));
        }
        out.println("end frame");
    }

    private static String vec(Vec3 v) {
        return String.format("%.2f,%.2f,%.2f", v.x, v.y, v.z);
    }

    private static void move(Minecraft mc, double guiX, double guiY) {
        Window window = mc.getWindow();
        mc.mouseHandler.onMove(WINDOW, guiX * window.getScreenWidth() / window.getGuiScaledWidth(),
                guiY * window.getScreenHeight() / window.getGuiScaledHeight());
    }

    private static int button(String name) {
        return switch (name) {
            case "left" -> 0;
            case "right" -> 1;
            case "middle" -> 2;
            default -> Integer.parseInt(name);
        };
    }

    private static int modifiers(Window window) {
        return (window.heldKeys.contains(340) || window.heldKeys.contains(344) ? 1 : 0)
                | (window.heldKeys.contains(341) || window.heldKeys.contains(345) ? 2 : 0)
                | (window.heldKeys.contains(342) || window.heldKeys.contains(346) ? 4 : 0);
    }
}
