// Stand-in host's game driver: creates the game (window, user, a small level with the player on a floor) and runs
// typed commands against it, one a line, feeding input where the game's own input goes and printing what is asked for.
package standin;

import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.terraformersmc.modmenu.api.ModMenuApi;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;
import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.User;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.ItemClusterRenderState;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.feature.submit.SubmitNode;
import net.minecraft.client.renderer.feature.FeatureRendererType;
import net.minecraft.client.renderer.feature.phase.FeatureRenderPhase;
import net.minecraft.client.renderer.feature.submit.SubmitNode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gizmos.GizmoPrimitives;
import net.minecraft.network.chat.Component;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ClientboundKeepAlivePacket;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload.Type;
import net.minecraft.network.protocol.configuration.ServerboundSelectKnownPacks;
import net.minecraft.server.packs.repository.KnownPack;
import net.minecraft.network.protocol.common.ClientboundPingPacket;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerLookAtPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.world.entity.PositionMoveRotation;
import net.minecraft.world.entity.Relative;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.ArmorStandRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.blockentity.state.BannerRenderState;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.vehicle.VehicleEntity;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.minecraft.world.level.block.entity.TheEndPortalBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.HalfTransparentBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.Vec3;

public final class Game {
    private static final long WINDOW = 1L;
    private static final EntityType<?> ARMOR_STAND = new EntityType<>("minecraft:armor_stand", 0.5F, 2.0F, 1.8F);
    private static final EntityType<?> BOAT = new EntityType<>("minecraft:oak_boat", 1.375F, 0.5625F, 0.5625F);
    private static final EntityType<?> MINECART = new EntityType<>("minecraft:minecart", 0.98F, 0.7F, 0.7F);
    private static final EntityType<?> ZOMBIE = new EntityType<>("minecraft:zombie", 0.6F, 1.95F, 1.74F);
    private static final EntityType<?> COW = new EntityType<>("minecraft:cow", 0.9F, 1.4F, 1.3F);
    private static final EntityType<?> VILLAGER = new EntityType<>("minecraft:villager", 0.6F, 1.95F, 1.62F);
    private static final EntityType<?> ARROW = new EntityType<>("minecraft:arrow", 0.5F, 0.5F, 0.13F);

    /** The blocks its world uses, and those the mod names: X-Ray's defaults and presets, one of each selector category. */
    private static final String[] BLOCKS = {"stone", "dirt", "grass_block", "sand", "gravel", "oak_log", "oak_planks", "glass", "oak_leaves",
            "diamond_ore", "deepslate_diamond_ore", "ancient_debris", "gold_ore", "deepslate_gold_ore", "nether_gold_ore", "iron_ore",
            "deepslate_iron_ore", "emerald_ore", "deepslate_emerald_ore", "nether_quartz_ore", "coal_ore", "deepslate_coal_ore", "copper_ore",
            "deepslate_copper_ore", "lapis_ore", "deepslate_lapis_ore", "amethyst_block", "chest", "trapped_chest", "ender_chest", "barrel",
            "shulker_box", "spawner", "furnace", "hopper"};

    private Game() {
    }

    public static Minecraft create(Path gameDir) {
        User user = new User("Player", UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)));
        Minecraft mc = new Minecraft(new Window(WINDOW, 1280, 720, 2), user, gameDir);
        ClientLevel level = new ClientLevel();
        registerBlocks();
        Block floor = BuiltInRegistries.BLOCK.getOptional(Identifier.tryParse("minecraft:stone")).orElseThrow();
        for (int x = -8; x < 8; x++) {
            for (int z = -8; z < 8; z++) {
                level.setBlock(new BlockPos(x, 63, z), floor.defaultBlockState());
            }
        }
        mc.getEntityRenderDispatcher().renderers.put(ItemEntity.class, new EntityRenderer<ItemEntity, ItemClusterRenderState>(
                new EntityRendererProvider.Context()) {
            @Override
            public ItemClusterRenderState createRenderState() {
                return new ItemClusterRenderState();
            }

            @Override
            public void extractRenderState(ItemEntity entity, ItemClusterRenderState state, float partialTick) {
                super.extractRenderState(entity, state, partialTick);
                state.extractItemGroupRenderState(entity, entity.getItem(), mc.getItemModelResolver());
            }
        });
        mc.getEntityRenderDispatcher().renderers.put(Entity.class, new EntityRenderer<Entity, EntityRenderState>(new EntityRendererProvider.Context()) {
            @Override
            public EntityRenderState createRenderState() {
                return new EntityRenderState();
            }
        });
        mc.getEntityRenderDispatcher().renderers.put(LivingEntity.class, new LivingRenderer(HumanoidRenderState::new));
        mc.getEntityRenderDispatcher().renderers.put(ArmorStand.class, new LivingRenderer(ArmorStandRenderState::new));
        mc.getEntityRenderDispatcher().renderers.put(Avatar.class, new AvatarRenderer(new EntityRendererProvider.Context(), false));
        LocalPlayer player = new LocalPlayer(level, new GameProfile(user.getProfileId(), user.getName()), new ClientPacketListener(mc));
        player.connection.playerInfoMap.put(user.getProfileId(), new PlayerInfo(player.getGameProfile(), AvatarRenderer.DEFAULT_SKIN));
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
        for (String line; mc.isRunning() && (line = in.readLine()) != null; ) {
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
                out.println(String.format("player %.2f %.2f %.2f yaw %.1f pitch %.1f sprinting %b sneaking %b onGround %b attacks %d uses %d",
                        p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot(), p.isSprinting(), p.isShiftKeyDown(), p.onGround(), mc.attacks,
                        mc.uses));
            }
            case "camera" -> {
                Vec3 pos = mc.gameRenderer.mainCamera().position();
                var look = mc.gameRenderer.mainCamera().forwardVector();
                out.println(String.format("camera %.2f %.2f %.2f look %.2f %.2f %.2f", pos.x, pos.y, pos.z, look.x(), look.y(), look.z()));
            }
            case "effects" -> out.println("effects" + String.join("", Arrays.stream(new String[] {"nausea", "blindness", "wither", "darkness"})
                    .filter(n -> mc.player.hasEffect(effect(n))).map(n -> " " + n).toList()));
            case "blockentity" -> {
                BlockPos pos = new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
                mc.level.blockEntities.add(blockEntity(a.length > 4 ? a[4] : "", pos, mc.level.getBlockState(pos)));
                out.println("blockentity " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
            }
            case "particle" -> {
                mc.particleEngine.add(switch (a[1]) {
                    case "explosion" -> new ExplosionParticle();
                    case "crit" -> new CritParticle();
                    case "block" -> new TerrainParticle();
                    case "splash" -> new SplashParticle();
                    default -> new FlameParticle();
                });
                out.println("particle " + a[1]);
            }
            case "hurt" -> {
                mc.player.hurtTime = 10;
                if (a.length > 1) mc.player.setHealth(mc.player.getHealth() - Float.parseFloat(a[1]));
                out.println("hurt");
            }
            case "spawn" -> {
                Entity entity = spawn(mc.level, a[1], a.length > 5 ? a[5] : null);
                entity.setPos(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
                entity.setOldPos();
                if (entity instanceof ItemEntity item && a.length > 6) item.getItem().setCount(Integer.parseInt(a[6]));
                mc.level.addEntity(entity);
                out.println("spawned " + a[1] + " " + entity.getId());
            }
            case "burn" -> {
                Entity burning = mc.level.getEntity(Integer.parseInt(a[1]));
                if (burning != null) burning.setRemainingFireTicks(100);
                out.println("burning " + a[1]);
            }
            case "equip" -> {
                if (mc.level.getEntity(Integer.parseInt(a[1])) instanceof LivingEntity living) {
                    living.setItemSlot(EquipmentSlot.valueOf(a[2].toUpperCase(Locale.ROOT)), new ItemStack(item(a[3])));
                }
                out.println("equipped " + a[3]);
            }
            case "block" -> {
                BlockPos pos = new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
                Block block = BuiltInRegistries.BLOCK.getOptional(Identifier.tryParse(a[4])).orElse(null);
                if (block == null) {
                    out.println("error: unknown block " + a[4]);
                    return;
                }
                mc.level.setBlock(pos, block.defaultBlockState());
                mc.levelExtractor.sectionsDirty = true;
                out.println("block " + a[4]);
            }
            case "packet" -> {
                ClientPacketListener c = mc.player.connection;
                switch (a[1]) {
                    case "actionbar" -> c.handleSystemChat(new ClientboundSystemChatPacket(Component.literal(a[2]), true));
                    case "keepalive" -> c.handleKeepAlive(new ClientboundKeepAlivePacket(Long.parseLong(a[2])));
                    case "ping" -> c.handlePing(new ClientboundPingPacket(Integer.parseInt(a[2])));
                    case "latency" -> c.getPlayerInfo(mc.player.getUUID()).setLatency(Integer.parseInt(a[2]));
                    case "food" -> mc.player.getFoodData().setFoodLevel(Integer.parseInt(a[2]));
                    case "chest" -> {
                        ChestMenu menu = new ChestMenu();
                        for (int i = 2; i < a.length; i++) {
                            Identifier id = Identifier.tryParse(a[i]);
                            menu.slots.get(i - 2).set(new ItemStack(BuiltInRegistries.ITEM.getOptional(id).orElseGet(() -> new Item(id.toString()))));
                        }
                        mc.gui.setScreen(new ContainerScreen(menu, Component.literal("Chest")));
                    }
                    case "position" -> c.handleMovePlayer(new ClientboundPlayerPositionPacket(0, new PositionMoveRotation(new Vec3(
                            Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4])), Vec3.ZERO, 0.0F, 0.0F), Set.of(Relative.Y_ROT, Relative.X_ROT)));
                    case "recoil" -> c.handleMovePlayer(new ClientboundPlayerPositionPacket(1, new PositionMoveRotation(Vec3.ZERO, Vec3.ZERO,
                            Float.parseFloat(a[2]), Float.parseFloat(a[3])), Set.of(Relative.X, Relative.Y, Relative.Z, Relative.Y_ROT, Relative.X_ROT)));
                    case "lookat" -> c.handleLookAt(new ClientboundPlayerLookAtPacket(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4])));
                    case "effect" -> c.handleUpdateMobEffect(new ClientboundUpdateMobEffectPacket(mc.player.getId(), effect(a[2]), 600, 0));
                    case "payload" -> {
                        Type<RawPayload> type = new Type<>(Identifier.tryParse(a[2]));
                        var codec = PayloadTypeRegistry.clientboundPlay().codec(type);
                        CustomPacketPayload p = codec == null ? new RawPayload(type, a[3])
                                : (CustomPacketPayload) codec.decode(new FriendlyByteBuf(Unpooled.wrappedBuffer(HexFormat.of().parseHex(a[3]))));
                        c.handleCustomPayload(new ClientboundCustomPayloadPacket(p));
                        out.println((c.received.contains(p) ? "received " : "dropped ") + a[2]);
                    }
                    case "knownpacks" -> c.send(new ServerboundSelectKnownPacks(Arrays.stream(a, 2, a.length)
                            .map(p -> p.split(":")).map(p -> new KnownPack(p[0], p[1], p[2])).toList()));
                    default -> throw new IllegalArgumentException("unknown packet " + a[1]);
                }
                out.println(line);
            }
            case "join" -> {
                ClientPlayNetworking.SERVER_CHANNELS.clear();
                Arrays.stream(a, 1, a.length).map(Identifier::tryParse).forEach(ClientPlayNetworking.SERVER_CHANNELS::add);
                send(mc, "minecraft:register", String.join("\0", ClientPlayNetworking.RECEIVERS.keySet().stream()
                        .map(t -> t.id().toString()).sorted().toList()));
                mc.getConnection().handleLogin(new ClientboundLoginPacket());
                ClientPlayConnectionEvents.JOIN.listeners.forEach(l -> l.onJoin(mc.getConnection(), null, mc));
                out.println("joined " + ClientPlayNetworking.SERVER_CHANNELS.size());
            }
            case "leave" -> {
                mc.getConnection().close();
                out.println("left");
            }
            case "tp" -> {
                Entity moved = mc.level.getEntity(Integer.parseInt(a[1]));
                if (moved != null) moved.moveOrInterpolateTo(new Vec3(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4])));
                out.println(line);
            }
            case "send" -> {
                send(mc, a[1], line.substring(line.indexOf(a[1]) + a[1].length()).trim());
                out.println("send " + a[1]);
            }
            case "hold" -> {
                Identifier id = Identifier.tryParse(a[1]);
                Item item = BuiltInRegistries.ITEM.getOptional(id).orElseGet(() -> new Item(id.toString()));
                if (a.length > 2 && a[2].equals("food")) {
                    item.components.put(DataComponents.CONSUMABLE, new Consumable(1.6F, ItemUseAnimation.EAT));
                    item.components.put(DataComponents.FOOD, a[2]);
                }
                if (a.length > 2 && a[2].equals("enchanted")) item.components.put(DataComponents.ENCHANTMENTS, a[2]);
                mc.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(item));
                out.println("holding " + id);
            }
            case "slots" -> {
                if (mc.gui.screen() instanceof ContainerScreen screen) {
                    screen.getMenu().slots.stream().filter(Slot::hasItem).forEach(slot -> out.println("slot " + slot.index + " " + slot.getItem().getItem().getName().getString()));
                }
                out.println("end slots");
            }
            case "sent" -> {
                mc.player.connection.sent.forEach(p -> out.println("sent " + p));
                mc.player.connection.sent.clear();
                out.println("latency " + mc.player.connection.getPlayerInfo(mc.player.getUUID()).getLatency());
            }
            case "modmenu" -> {
                Screen parent = new ModList();
                mc.gui.setScreen(parent);
                for (JsonObject points : Host.entrypoints.values()) {
                    for (Object api : instances(points)) mc.gui.setScreen(((ModMenuApi) api).getModConfigScreenFactory().create(parent));
                }
                out.println("modmenu");
            }
            default -> out.println("error: unknown command " + a[0]);
        }
    }

    /** Mod Menu's list of mods, the parent its config screens return to. */
    private static final class ModList extends Screen {
        ModList() {
            super(Component.literal("Mods"));
        }
    }

    private static List<Object> instances(JsonObject points) {
        try {
            return Host.instances(points, "modmenu");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Entity spawn(ClientLevel level, String type, String name) {
        Entity entity = switch (type) {
            case "player" -> {
                GameProfile profile = new GameProfile(offlineId(name != null ? name : "Steve"), name != null ? name : "Steve");
                Minecraft.getInstance().getConnection().playerInfoMap.put(profile.id(), new PlayerInfo(profile, AvatarRenderer.DEFAULT_SKIN));
                yield new Player(level, profile) {
                };
            }
            case "item" -> {
                Identifier id = Identifier.tryParse(name != null ? name : "minecraft:stone");
                yield new ItemEntity(level, 0.0, 0.0, 0.0, new ItemStack(item(id.toString())));
            }
            case "armor_stand" -> new ArmorStand(ARMOR_STAND, level);
            case "boat" -> new VehicleEntity(BOAT, level) {
            };
            case "minecart" -> new VehicleEntity(MINECART, level) {
            };
            case "arrow" -> new Projectile(ARROW, level) {
            };
            case "zombie" -> new Monster(ZOMBIE, level) {
            };
            case "cow" -> new Animal(COW, level) {
            };
            case "villager" -> new AbstractVillager(VILLAGER, level) {
            };
            default -> throw new IllegalArgumentException("unknown entity type " + type);
        };
        if (name != null && !type.equals("player") && !type.equals("item")) {
            entity.setCustomName(Component.literal(name));
        }
        return entity;
    }

    /** Draws mobs, animals, villagers and armor stands with one plain model, and the armor they wear over it. */
    private static final class LivingRenderer extends LivingEntityRenderer<LivingEntity, HumanoidRenderState, EntityModel<HumanoidRenderState>> {
        private final Supplier<HumanoidRenderState> renderStateFactory;

        LivingRenderer(Supplier<HumanoidRenderState> renderStateFactory) {
            super(new EntityRendererProvider.Context(), new EntityModel<>(new ModelPart(0.0F, 0.0F, 0.0F)) {
            });
            this.renderStateFactory = renderStateFactory;
            addLayer(new RenderLayer<>(this) {
                @Override
                public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, HumanoidRenderState state, float yRot, float xRot) {
                    for (ItemStack armor : List.of(state.headEquipment, state.chestEquipment, state.legsEquipment, state.feetEquipment)) {
                        if (!armor.isEmpty()) collector.submitModel(getParentModel(), state, poseStack, getParentModel().renderType(
                                Identifier.tryParse(armor.typeHolder().getRegisteredName())), lightCoords, 0, -1, null, state.outlineColor, null);
                    }
                }
            });
        }

        @Override
        public HumanoidRenderState createRenderState() {
            return renderStateFactory.get();
        }

        @Override
        public void extractRenderState(LivingEntity entity, HumanoidRenderState state, float partialTick) {
            super.extractRenderState(entity, state, partialTick);
            state.headEquipment = entity.getItemBySlot(EquipmentSlot.HEAD);
            state.chestEquipment = entity.getItemBySlot(EquipmentSlot.CHEST);
            state.legsEquipment = entity.getItemBySlot(EquipmentSlot.LEGS);
            state.feetEquipment = entity.getItemBySlot(EquipmentSlot.FEET);
        }

        @Override
        public Identifier getTextureLocation(HumanoidRenderState state) {
            return Identifier.fromNamespaceAndPath("minecraft", "textures/entity/mob.png");
        }
    }

    private static BlockEntity blockEntity(String kind, BlockPos pos, BlockState state) {
        return switch (kind) {
            case "beacon" -> new BeaconBlockEntity(pos, state);
            case "banner" -> new BannerBlockEntity(pos, state);
            case "enchanting_table" -> new EnchantingTableBlockEntity(pos, state);
            case "end_portal" -> new TheEndPortalBlockEntity(pos, state);
            default -> new BlockEntity(pos, state) {
            };
        };
    }

    private record RawPayload(Type<RawPayload> type, String text) implements CustomPacketPayload {
    }

    private static void send(Minecraft mc, String channel, String text) {
        Type<RawPayload> type = new Type<>(Identifier.tryParse(channel));
        if (PayloadTypeRegistry.serverboundPlay().codec(type) == null) {
            PayloadTypeRegistry.serverboundPlay().register(type, StreamCodec.of((buf, p) -> buf.writeUtf(p.text()),
                    buf -> new RawPayload(type, buf.readUtf())));
        }
        mc.getConnection().send(new ServerboundCustomPayloadPacket(new RawPayload(type, text)));
    }

    private static final class ExplosionParticle extends Particle {
    }

    private static final class CritParticle extends Particle {
    }

    private static final class FlameParticle extends Particle {
    }

    private static final class TerrainParticle extends Particle {
    }

    private static final class SplashParticle extends Particle {
    }

    private static Holder<MobEffect> effect(String name) {
        return switch (name) {
            case "nausea" -> MobEffects.NAUSEA;
            case "blindness" -> MobEffects.BLINDNESS;
            case "wither" -> MobEffects.WITHER;
            case "darkness" -> MobEffects.DARKNESS;
            default -> throw new IllegalArgumentException("unknown effect " + name);
        };
    }

    private static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private static Item item(String id) {
        Identifier key = Identifier.tryParse(id);
        return BuiltInRegistries.ITEM.getOptional(key).orElseGet(() -> new Item(key.toString()));
    }

    /** Registers the game's blocks, as the game does at start. */
    private static void registerBlocks() {
        for (String name : BLOCKS) {
            String id = "minecraft:" + name;
            if (name.endsWith("_leaves")) new LeavesBlock(id, new BlockBehaviour.Properties(false, true, false, 0));
            else if (name.equals("glass")) new HalfTransparentBlock(id, new BlockBehaviour.Properties(false, true, true, 0));
            else new Block(id, new BlockBehaviour.Properties(false, true, true, 0));
        }
    }

    private static void frame(Minecraft mc, PrintStream out) {
        mc.gameRenderer.guiGraphics.drawn.forEach(out::println);
        out.println("mesh builds " + mc.levelExtractor.sectionBuilds);
        out.println("mesh shaded faces " + mc.levelExtractor.shadedFaces);
        mc.levelExtractor.mesh.forEach((k, v) -> out.println("mesh " + k + " blocks " + v[0] + " faces " + v[1]));
        for (EntityRenderState state : mc.gameRenderer.levelRenderState.entityRenderStates) {
            out.println(String.format("world entity %s %.2f %.2f %.2f", state.getClass().getSimpleName(), state.x, state.y, state.z)
                    + (state instanceof AvatarRenderState avatar ? " cape " + (avatar.showCape && avatar.skin != null
                    && avatar.skin.cape() != null ? avatar.skin.cape().id() + (mc.getTextureManager().getTexture(avatar.skin.cape().id())
                    != null ? " loaded" + (mc.getTextureManager().getTexture(avatar.skin.cape().id()) instanceof DynamicTexture d ? " uploads " + d.uploads : "")
                    : " missing") : "none") : ""));
            out.println("world shadow " + state.shadowPieces.size());
            if (state.displayFireAnimation) out.println("world fire " + state.getClass().getSimpleName());
            if (state instanceof ItemClusterRenderState items) out.println("world item copies " + items.count);
            if (state.outlineColor != 0) {
                out.println(String.format("world outline %s #%08X", state.getClass().getSimpleName(), state.outlineColor));
            }
        }
        FeatureRenderPhase.Output submits = new FeatureRenderPhase.Output() {
            @Override
            public void accept(SubmitNode submit, boolean strictlyOrdered) {
                if (submit instanceof SubmitNode.ModelSubmit model) {
                    String pose = "";
                    if (model.model() instanceof PlayerModel player && model.state() instanceof AvatarRenderState avatar) {
                        player.setupAnim(avatar);
                        pose = String.format(" arms %.2f %.2f", player.rightArm.xRot, player.leftArm.xRot);
                    }
                    out.println("submit model " + model.renderType() + pose);
                } else if (submit instanceof SubmitNode.CustomGeometrySubmit geometry) {
                    int[] vertices = {0};
                    geometry.renderer().render(geometry.pose(), new VertexCounter(vertices));
                    out.println("submit geometry " + geometry.renderType() + " vertices " + vertices[0]);
                } else if (submit instanceof SubmitNode.TextSubmit text) {
                    out.println("submit text " + text.displayMode() + " " + text.text().text());
                }
            }

            @Override
            public <S extends SubmitNode> void acceptFeatureGroup(FeatureRendererType<S> type, Collection<S> group, boolean ordered) {
                group.forEach(submit -> accept(submit, ordered));
            }
        };
        for (SubmitNodeCollection collection : mc.gameRenderer.submitNodeStorage.getSubmitsPerOrder().values()) {
            collection.solidModels.sortInto(submits);
            collection.translucentModels.sortInto(submits);
            collection.solidCustomGeometry.sortInto(submits);
            collection.translucentCustomGeometry.sortInto(submits);
            collection.nameTags.sortInto(submits);
            collection.seeThroughNameTags.sortInto(submits);
        }
        for (SubmitNode submit : mc.gameRenderer.frameContext.executed) {
            if (submit instanceof SubmitNode.ModelSubmit m) {
                out.println(String.format("drawn model %s %s light #%06X tint #%08X", m.state().getClass().getSimpleName(), m.renderType(),
                        m.lightCoords(), m.tintedColor()));
            } else if (submit instanceof SubmitNode.TextSubmit t) {
                out.println(String.format("drawn text %s #%08X bg #%08X %s", t.displayMode(), t.color(), t.backgroundColor(), t.text()));
            } else {
                out.println("drawn " + submit.getClass().getSimpleName());
            }
        }
        for (GizmoPrimitives gizmos : new GizmoPrimitives[] {mc.levelExtractor.gizmoPrimitives, mc.levelExtractor.alwaysOnTopGizmoPrimitives}) {
            gizmos.lines.forEach(l -> out.println(String.format("gizmo line %s %s #%08X", vec(l.from()), vec(l.to()), l.color())));
            gizmos.quads.forEach(q -> out.println(String.format("gizmo quad %s %s #%08X", vec(q.a()), vec(q.c()), q.color())));
            gizmos.texts.forEach(t -> out.println(String.format("gizmo text %s #%08X %s", vec(t.pos()), t.style().color(), t.text())));
        }
        if (mc.gameRenderer.fog != null) {
            out.println("particles " + mc.gameRenderer.particles.particles.stream().map(p -> p.getClass().getSimpleName()).toList()
                    + " water animation " + (mc.getTextureManager().waterAnimation.needsToDraw() ? "drawn" : "still")
                    + " block entities " + mc.gameRenderer.blockEntityStates.values().stream().filter(Objects::nonNull).count());
            if (!mc.gameRenderer.heldItem.isEmpty()) out.println("held item foil " + mc.gameRenderer.heldItem.foil());
            out.println("level passes " + mc.gameRenderer.levelRenderer.drawn);
            out.println(String.format("section %s compile visibility %.2f resorts %d", mc.levelExtractor.section.lastCompile,
                    mc.levelExtractor.sectionVisibility, mc.levelExtractor.section.resorts));
            mc.gameRenderer.blockEntityStates.forEach((be, state) -> out.println("block entity "
                    + (be.getClass().isAnonymousClass() ? "BlockEntity" : be.getClass().getSimpleName()) + (state == null ? " skipped" : " drawn")
                    + (state instanceof BannerRenderState banner ? String.format(" sway %.2f", banner.phase) : "")
                    + (be instanceof EnchantingTableBlockEntity table ? String.format(" book open %.2f rot %.2f", table.open, table.rot) : "")));
            out.println(String.format("lightmap brightness %.2f darkness %.2f", mc.gameRenderer.lightmap.brightness,
                    mc.gameRenderer.lightmap.darknessEffectScale));
            out.println("screen effect " + mc.gameRenderer.screenEffectRenderer.drawn);
            out.println(String.format("fog %.0f %.0f color %.2f %.2f %.2f sky blocked %b", mc.gameRenderer.fog.renderDistanceStart,
                    mc.gameRenderer.fog.renderDistanceEnd, mc.gameRenderer.fogColor.x, mc.gameRenderer.fogColor.y, mc.gameRenderer.fogColor.z,
                    mc.gameRenderer.levelRenderState.cameraRenderState.skyBlocked));
        }
        out.println("end frame");
    }

    private record VertexCounter(int[] count) implements VertexConsumer {
        public VertexConsumer addVertex(float x, float y, float z) {
            count[0]++;
            return this;
        }

        public VertexConsumer setColor(int argb) {
            return this;
        }

        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        public VertexConsumer setOverlay(int overlayCoords) {
            return this;
        }

        public VertexConsumer setLight(int lightCoords) {
            return this;
        }

        public VertexConsumer setNormal(float x, float y, float z) {
            return this;
        }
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
