/*
 * Decides which living entities the renderer should show through blocks, and when debug mode is
 * on, prints a detailed chat report about the entity the camera is aimed at. Enablement, target
 * categories, distance, opacity and the debug flag all live in the shared ModConfig singleton,
 * which the settings groups read and write directly. Each client tick, with debug on, finds the
 * aimed entity by ray casting and passes its UUID to a ChamsHelper.DebugTargetTracker. The tracker
 * decides whether to emit. Disabling the module, turning debug off, or reloading the config resets
 * the tracker so a later run starts fresh.
 */
package com.quavotro.anotherviewconfig.client.modules.render;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.structures.ClientModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleCategory;
import com.quavotro.anotherviewconfig.client.util.ChamsHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.SnbtPrinterTagVisitor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

import org.jspecify.annotations.Nullable;

public class ChamsModule extends ClientModule {
    /**
     * RGB chat colours used by the debug report: accent for the prefix, label for keys and
     * separators, value for data, and good/warn/bad for distance and the health scale.
     */
    private static final int COLOR_ACCENT = 0x60A5FA;
    private static final int COLOR_HEADER = 0x93C5FD;
    private static final int COLOR_LABEL = 0x94A3B8;
    private static final int COLOR_VALUE = 0xF8FAFC;
    private static final int COLOR_MUTED = 0xCBD5E1;
    private static final int COLOR_GOOD = 0x4ADE80;
    private static final int COLOR_WARN = 0xFACC15;
    private static final int COLOR_BAD = 0xF87171;
    private static final int COLOR_NBT = 0xA5B4FC;

    /**
     * Per-module state shared by onClientTick and every reset path. It holds whatever the tracker
     * needs to choose when the debug report is sent for an aimed target.
     */
    private final ChamsHelper.DebugTargetTracker debugTracker = new ChamsHelper.DebugTargetTracker();

    public ChamsModule() {
        super(
                "chams",
                "Chams",
                "Renderiza players, mobs e monstros atrás dos blocos com controle de distância, opacidade e inspetor Debug no chat.",
                ModuleCategory.RENDER,
                ChamsHelper.HUD_COLOR,
                true
        );
    }

    @Override
    public boolean isEnabled() {
        return ModConfig.get().chamsEnabled;
    }

    @Override
    public boolean showInHud() {
        return ModConfig.get().chamsShowInHud;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The flag is written to config before any reset, so isEnabled reports the new value at
        // once.
        ModConfig.get().chamsEnabled = enabled;
        if (!enabled) {
            // Clearing debug state only when disabling means that re-enabling starts with an empty
            // tracker rather than a target remembered from before.
            resetDebugState();
        }
    }

    public int getOpacityPercent() {
        // The stored value may be out of range, so readers always get it through
        // ChamsHelper.clampOpacity rather than the raw field.
        return ChamsHelper.clampOpacity(ModConfig.get().chamsOpacity);
    }

    @Override
    public void onConfigReloaded() {
        // A reload can change the debug flag or the distance, so any tracked target from the old
        // settings is dropped.
        resetDebugState();
    }

    public void resetDebugState() {
        debugTracker.reset();
    }

    public boolean isChamsTarget(@Nullable Minecraft mc, @Nullable Entity entity) {
        // Cheap entity checks come first and reject a null entity, a non-living entity, or a dead,
        // removed or spectating one. Config and position lookups run only after these pass.
        if (!this.isEnabled() || !(entity instanceof LivingEntity) || !entity.isAlive() || entity.isRemoved() || entity.isSpectator()) {
            return false;
        }
        // Excludes the local player, but only when a client instance is given.
        if (mc != null && entity == mc.player) {
            return false;
        }

        ModConfig cfg = ModConfig.get();
        // Only players, Enemy types and Mob types can pass; any other living entity is rejected.
        if (!matchesConfiguredCategory(cfg, entity)) {
            return false;
        }

        // Distance is measured from the player's feet, or the camera if there is no player. A null
        // client gives no origin, so the method returns false.
        Vec3 origin = resolveOrigin(mc);
        if (origin == null) {
            return false;
        }

        // Uses the raw configured distance. ChamsHelper.isWithinDistance receives it unclamped.
        return ChamsHelper.isWithinDistance(origin.x, origin.y, origin.z,
                entity.getX(), entity.getY(), entity.getZ(),
                cfg.chamsMaxDistance);
    }

    public boolean shouldForceVisibility(@Nullable Minecraft mc, @Nullable Entity entity) {
        // The renderer's visibility hook uses exactly the target rule, so anything drawn through
        // walls is also what the occluded debug fallback may pick.
        return this.isChamsTarget(mc, entity);
    }

    @Override
    public void onClientTick(Minecraft client) {
        super.onClientTick(client);

        // Turning debug off or disabling the module resets the tracker on every tick, so no stale
        // target survives until debug is turned back on.
        if (client == null || !this.isEnabled() || !ModConfig.get().chamsDebug) {
            this.resetDebugState();
            return;
        }

        // Returns without a reset when no world or player exists or a screen is open. The tracker
        // keeps its state, so opening a menu does not count as a change of target.
        if (client.level == null || client.player == null || client.gui == null || client.gui.screen() != null) {
            return;
        }

        // The distance is clamped once here and used both for the ray length and for the crosshair
        // fallback check.
        double configuredDistance = ChamsHelper.clampDistance(ModConfig.get().chamsMaxDistance);
        Entity aimed = findAimedEntity(client, configuredDistance);
        // A null UUID tells the tracker that nothing is aimed at on this tick.
        UUID targetUuid = aimed != null ? aimed.getUUID() : null;
        long nowMs = System.currentTimeMillis();

        // The tracker is consulted on every tick, even with no target, so it can see the target go
        // away. Output is sent only when it says so and an entity exists.
        boolean shouldEmit = this.debugTracker.onTickTarget(targetUuid, nowMs);
        if (shouldEmit && aimed != null) {
            this.emitDebugToChat(client, aimed);
        }
    }

    /**
     * Finds the aimed entity in three stages, in order. First, an entity directly on the view ray
     * before any block. Second, the game's own crosshair pick, if it is within the configured
     * distance. Third, a chams target hidden behind blocks along the full ray.
     */
    private @Nullable Entity findAimedEntity(Minecraft mc, double configuredDistance) {
        // Uses the camera entity so spectating another entity aims from its view, falling back to
        // the local player.
        Entity cameraEntity = mc.getCameraEntity() != null ? mc.getCameraEntity() : mc.player;
        if (cameraEntity == null || mc.level == null) {
            return null;
        }

        // A render distance of 12 chunks is assumed when options are unavailable.
        int effectiveRenderChunks = mc.options != null ? mc.options.getEffectiveRenderDistance() : 12;
        // ChamsHelper combines the configured distance with the render distance to get the ray
        // length.
        double maxDistance = ChamsHelper.resolveDebugRaycastDistance(configuredDistance, effectiveRenderChunks);
        Vec3 start = cameraEntity.getEyePosition(1.0F);
        Vec3 look = cameraEntity.getViewVector(1.0F);
        Vec3 maxEnd = start.add(look.scale(maxDistance));
        // The box covers the whole swept ray and is grown by 1 block on each side, so entities
        // whose hitbox only touches the ray's edge are still considered by getEntityHitResult.
        AABB searchBox = cameraEntity.getBoundingBox()
                .expandTowards(look.scale(maxDistance))
                .inflate(1.0D);

        // Uses block outline shapes and ignores fluids, so water or lava does not stop the direct
        // ray.
        BlockHitResult blockHit = mc.level.clip(new ClipContext(
                start,
                maxEnd,
                ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE,
                cameraEntity
        ));
        // The direct ray stops at the first block hit. For example, a wall 8 blocks away limits
        // the direct search to 8 blocks even if maxDistance is 64.
        Vec3 directEnd = blockHit.getType() == HitResult.Type.MISS ? maxEnd : blockHit.getLocation();
        // getEntityHitResult takes a squared limit, so the squared length of the shortened ray is
        // passed: 8 blocks becomes 64.
        double directMaxDistSq = directEnd.distanceToSqr(start);

        EntityHitResult directHit = ProjectileUtil.getEntityHitResult(
                cameraEntity,
                start,
                directEnd,
                searchBox,
                entity -> isInspectableEntity(mc, entity),
                directMaxDistSq
        );
        if (directHit != null) {
            return directHit.getEntity();
        }

        Entity crosshairEntity = mc.crosshairPickEntity;
        // The crosshair entity is not filtered by isChamsTarget. It may be any inspectable entity,
        // such as a dropped item, as long as its position is within the configured distance of the
        // eye.
        if (crosshairEntity != null && isInspectableEntity(mc, crosshairEntity)) {
            if (ChamsHelper.isWithinDistance(start.x, start.y, start.z,
                    crosshairEntity.getX(), crosshairEntity.getY(), crosshairEntity.getZ(),
                    configuredDistance)) {
                return crosshairEntity;
            }
        }

        // Fall back to chams targets hidden behind blocks along the full ray
        EntityHitResult occludedChamsHit = ProjectileUtil.getEntityHitResult(
                cameraEntity,
                start,
                maxEnd,
                searchBox,
                entity -> isInspectableEntity(mc, entity) && this.isChamsTarget(mc, entity),
                maxDistance * maxDistance
        );
        // Returns null when all three stages miss, which the caller turns into a null UUID.
        return occludedChamsHit != null ? occludedChamsHit.getEntity() : null;
    }

    /**
     * A looser filter than isChamsTarget: any entity except the local player, alive or not, as
     * long as it has not been removed.
     */
    private static boolean isInspectableEntity(Minecraft mc, @Nullable Entity entity) {
        return entity != null && entity != mc.player && !entity.isRemoved();
    }

    private static boolean matchesConfiguredCategory(ModConfig cfg, Entity entity) {
        // Order matters. Player is checked first, and Enemy before Mob, because hostile mobs such
        // as zombies are both Mob and Enemy. Those follow the monsters toggle, not the mobs
        // toggle.
        if (entity instanceof Player) {
            return cfg.chamsPlayers;
        }

        if (entity instanceof Enemy) {
            return cfg.chamsMonsters;
        }

        if (entity instanceof Mob) {
            return cfg.chamsMobs;
        }

        return false;
    }

    /**
     * Prefers the player's foot position and uses the main camera only when there is no player.
     * Both isChamsTarget and the debug distance use this point.
     */
    private static @Nullable Vec3 resolveOrigin(@Nullable Minecraft mc) {
        if (mc == null) {
            return null;
        }

        if (mc.player != null) {
            return mc.player.position();
        }

        if (mc.gameRenderer != null && mc.gameRenderer.mainCamera() != null) {
            return mc.gameRenderer.mainCamera().position();
        }

        return null;
    }

    /**
     * Builds every report line into a list first and sends the lines to chat only at the end. The
     * report always has a header, identity, location and physics lines and an NBT section. Player,
     * item, living-entity and meta lines are added depending on type and state.
     */
    private void emitDebugToChat(Minecraft mc, Entity entity) {
        if (mc.gui == null || mc.gui.hud == null) {
            return;
        }

        ChatComponent chat = mc.gui.hud.getChat();
        if (chat == null) {
            return;
        }

        Vec3 viewerPos = resolveOrigin(mc);
        // When no origin is known, the distance shows as 0.00m rather than the report being
        // skipped.
        double distance = viewerPos != null ? Math.sqrt(viewerPos.distanceToSqr(entity.position())) : 0.0D;

        String registryName = safeString(entity.typeHolder().getRegisteredName(), "desconhecido");
        // The display name falls back to the base name when it is null or blank.
        String displayName = safeString(entity.getDisplayName() != null ? entity.getDisplayName().getString() : null, entity.getName().getString());
        Component customNameComp = entity.getCustomName();
        String customName = customNameComp != null ? customNameComp.getString() : null;
        String baseName = entity.getName().getString();
        String className = entity.getClass().getSimpleName();
        String category = classifyEntity(entity);

        List<Component> lines = new ArrayList<>();
        MutableComponent header = Component.empty()
                .append(colored("[Chams Debug] ", COLOR_ACCENT))
                .append(colored(displayName, COLOR_HEADER))
                .append(colored(" (" + registryName + ")", COLOR_MUTED));
        // A custom name is tagged only when it differs from the display name. Otherwise a
        // differing base name is shown, so at most one bracketed tag is added.
        if (customName != null && !customName.equals(displayName)) {
            header.append(colored(" [Custom: " + customName + "]", COLOR_WARN));
        } else if (!baseName.equals(displayName)) {
            header.append(colored(" [Base: " + baseName + "]", COLOR_MUTED));
        }
        lines.add(header);

        lines.add(labeledLine("Identidade", "")
                .append(kv("Cat", category, COLOR_VALUE))
                .append(sep())
                .append(kv("Classe", className, COLOR_VALUE))
                .append(sep())
                .append(kv("ID", Integer.toString(entity.getId()), COLOR_VALUE))
                .append(sep())
                .append(kv("Dist", String.format(Locale.ROOT, "%.2fm", distance), COLOR_GOOD))
                .append(sep())
                .append(kv("UUID", entity.getUUID().toString(), COLOR_MUTED)));

        // Players get the connection-based line and dropped items get a stack line. Other types
        // add nothing here.
        if (entity instanceof Player player) {
            appendPlayerLine(mc, player, lines);
        } else if (entity instanceof ItemEntity itemEntity) {
            ItemStack stack = itemEntity.getItem();
            String itemReg = stack.typeHolder().getRegisteredName();
            String itemName = stack.getHoverName().getString();
            lines.add(labeledLine("Item", "")
                    .append(colored(stack.getCount() + "x " + itemName + " ", COLOR_VALUE))
                    .append(colored("(" + itemReg + ")", COLOR_MUTED)));
        }

        BlockPos bp = entity.blockPosition();
        ChunkPos cp = entity.chunkPosition();
        Vec3 vel = entity.getDeltaMovement();
        double speed = vel.length();
        // Horizontal speed ignores y. For example, a velocity of (0.3, -0.08, 0.4) gives h=0.5,
        // while |v| is about 0.505.
        double horizSpeed = Math.hypot(vel.x, vel.z);

        lines.add(labeledLine("Local", "")
                .append(colored(String.format(Locale.ROOT, "%.3f, %.3f, %.3f",
                        entity.getX(), entity.getY(), entity.getZ()), COLOR_VALUE))
                .append(sep())
                .append(kv("Bloco", bp.getX() + "," + bp.getY() + "," + bp.getZ(), COLOR_VALUE))
                .append(sep())
                .append(kv("Chunk", cp.x() + "," + cp.z(), COLOR_VALUE)));

        lines.add(labeledLine("Física", "")
                .append(kv("Rot", String.format(Locale.ROOT, "%.1f° / %.1f° (cab %.1f°)",
                        entity.getYRot(), entity.getXRot(), entity.getYHeadRot()), COLOR_VALUE))
                .append(sep())
                .append(kv("Vel", String.format(Locale.ROOT, "%.3f, %.3f, %.3f (|v|=%.3f, h=%.3f)",
                        vel.x, vel.y, vel.z, speed, horizSpeed), COLOR_VALUE))
                .append(sep())
                .append(kv("Hitbox", String.format(Locale.ROOT, "%.2fx%.2f", entity.getBbWidth(), entity.getBbHeight()), COLOR_MUTED)));

        if (entity instanceof LivingEntity living) {
            float hp = living.getHealth();
            float maxHp = living.getMaxHealth();
            float absorption = living.getAbsorptionAmount();
            String hpStr = absorption > 0
                    ? String.format(Locale.ROOT, "%.1f/%.1f (+%.1f abs)", hp, maxHp, absorption)
                    : String.format(Locale.ROOT, "%.1f/%.1f", hp, maxHp);
            // Health colour thresholds are half and a quarter of max health. With max 20: 12 is
            // green, 8 is yellow and 4 is red, since 4 is not above 5.
            int hpColor = hp > maxHp * 0.5f ? COLOR_GOOD : (hp > maxHp * 0.25f ? COLOR_WARN : COLOR_BAD);

            lines.add(labeledLine("Status", "")
                    .append(kv("HP", hpStr, hpColor))
                    .append(sep())
                    .append(kv("Armadura", Integer.toString(living.getArmorValue()), COLOR_VALUE))
                    .append(sep())
                    .append(kv("Pose", living.getPose().name(), COLOR_VALUE))
                    .append(sep())
                    .append(kv("Ticks", Integer.toString(entity.tickCount), COLOR_MUTED)));

            lines.add(labeledLine("Flags", formatEntityFlags(entity)));
            lines.add(labeledLine("Equip", formatEquipment(living)));

            Collection<MobEffectInstance> effects = living.getActiveEffects();
            if (!effects.isEmpty()) {
                lines.add(labeledLine("Efeitos", formatEffects(effects)));
            }
        } else {
            // Non-living entities get a single combined state line in place of the status, flags,
            // equipment and effects lines.
            lines.add(labeledLine("Estado", formatEntityFlags(entity))
                    .append(sep())
                    .append(kv("Pose", entity.getPose().name(), COLOR_VALUE))
                    .append(sep())
                    .append(kv("Ticks", Integer.toString(entity.tickCount), COLOR_MUTED)));
        }

        Entity vehicle = entity.getVehicle();
        List<Entity> passengers = entity.getPassengers();
        Set<String> tags = entity.entityTags();
        PlayerTeam team = entity.getTeam();

        // A team alone does not open this line for a player, because appendPlayerLine already
        // shows it. Once the line opens for a vehicle, passengers or tags, the player's team is
        // listed here as well.
        if (vehicle != null || !passengers.isEmpty() || !tags.isEmpty() || (team != null && !(entity instanceof Player))) {
            MutableComponent meta = labeledLine("Meta", "");
            // needSep tracks whether anything was appended, so a separator goes only between items
            // and never before the first.
            boolean needSep = false;

            if (team != null) {
                meta.append(kv("Equipe", team.getName(), COLOR_VALUE));
                needSep = true;
            }
            if (vehicle != null) {
                if (needSep) meta.append(sep());
                meta.append(kv("Montado em", vehicle.typeHolder().getRegisteredName() + " (#" + vehicle.getId() + ")", COLOR_VALUE));
                needSep = true;
            }
            if (!passengers.isEmpty()) {
                if (needSep) meta.append(sep());
                StringBuilder pStr = new StringBuilder();
                for (int i = 0; i < passengers.size(); i++) {
                    if (i > 0) pStr.append(", ");
                    Entity pass = passengers.get(i);
                    pStr.append(pass.getName().getString()).append("(#").append(pass.getId()).append(')');
                }
                meta.append(kv("Passageiros", pStr.toString(), COLOR_VALUE));
                needSep = true;
            }
            if (!tags.isEmpty()) {
                if (needSep) meta.append(sep());
                meta.append(kv("Tags", String.join(", ", tags), COLOR_MUTED));
            }

            lines.add(meta);
        }

        // NBT is added last because it can take several chat lines.
        appendNbtLines(entity, lines);

        for (Component line : lines) {
            chat.addClientSystemMessage(line);
        }
    }

    /**
     * Prefers tab-list data from the connection for the account name, game mode and ping. Without
     * it, the method falls back to the entity's own name, its creative or spectator flags, and "?"
     * for ping.
     */
    private static void appendPlayerLine(Minecraft mc, Player player, List<Component> lines) {
        ClientPacketListener conn = mc.getConnection();
        PlayerInfo info = conn != null ? conn.getPlayerInfo(player.getUUID()) : null;

        String profileName = info != null && info.getProfile() != null
                ? safeString(info.getProfile().name(), player.getName().getString())
                : player.getName().getString();

        String gameModeStr = info != null && info.getGameMode() != null
                ? formatGameMode(info.getGameMode())
                : (player.isCreative() ? "CREATIVE" : (player.isSpectator() ? "SPECTATOR" : "SURVIVAL"));

        String pingStr = info != null ? info.getLatency() + "ms" : "?";
        // The team from the player info wins over the entity's team when both exist.
        PlayerTeam team = info != null && info.getTeam() != null ? info.getTeam() : player.getTeam();

        MutableComponent line = labeledLine("Player", "")
                .append(kv("Conta", profileName, COLOR_VALUE))
                .append(sep())
                .append(kv("Modo", gameModeStr, COLOR_VALUE))
                .append(sep())
                .append(kv("Ping", pingStr, COLOR_VALUE));
        if (team != null) {
            line.append(sep()).append(kv("Equipe", team.getName(), COLOR_HEADER));
        }
        lines.add(line);
    }

    /**
     * Serializes the entity's client-side state to a CompoundTag, prints it as SNBT, then compacts
     * and splits it with ChamsHelper for chat. Any exception becomes a single "indisponível" line
     * naming the exception class.
     */
    private static void appendNbtLines(Entity entity, List<Component> lines) {
        try {
            // ProblemReporter.DISCARDING means serialization problems are not reported here. Only
            // thrown exceptions reach the catch.
            TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, entity.registryAccess());
            entity.saveWithoutId(output);
            CompoundTag tag = output.buildResult();
            String rawSnbt = new SnbtPrinterTagVisitor().visit(tag);
            String compact = ChamsHelper.compactSnbtSingleLine(rawSnbt, ChamsHelper.MAX_NBT_DISPLAY_CHARS);

            lines.add(labeledLine("NBT", "")
                    .append(colored("(" + tag.size() + " chaves, " + rawSnbt.length() + " chars):", COLOR_MUTED)));

            List<String> chunks = ChamsHelper.splitTextIntoLines(compact, ChamsHelper.NBT_CHAT_CHUNK_CHARS);
            // An empty split result still prints "{}" so the NBT header is never left without a
            // body.
            if (chunks.isEmpty()) {
                lines.add(colored("  {}", COLOR_NBT));
            } else {
                for (String chunk : chunks) {
                    lines.add(colored("  " + chunk, COLOR_NBT));
                }
            }
        } catch (Exception ex) {
            lines.add(labeledLine("NBT", "indisponível (" + ex.getClass().getSimpleName() + ")"));
        }
    }

    private static String formatGameMode(GameType gameMode) {
        return gameMode != null ? gameMode.name() : "?";
    }

    /**
     * Follows the same Player, then Enemy, then Mob order as matchesConfiguredCategory, then adds
     * Item, Living and a plain Entity fallback.
     */
    private static String classifyEntity(Entity entity) {
        if (entity instanceof Player) return "Player";
        if (entity instanceof Enemy) return "Monstro";
        if (entity instanceof Mob) return "Mob";
        if (entity instanceof ItemEntity) return "Item";
        if (entity instanceof LivingEntity) return "Living";
        return "Entity";
    }

    private static String formatEntityFlags(Entity entity) {
        List<String> flags = new ArrayList<>();
        // The alive and ground states are always listed. Every other flag appears only when true.
        flags.add(entity.isAlive() ? "Vivo" : "Morto");
        flags.add(entity.onGround() ? "NoChão" : "NoAr");
        if (entity.isInvisible()) flags.add("Invisível");
        if (entity.isCurrentlyGlowing()) flags.add("Glowing");
        if (entity.isCrouching()) flags.add("Agachado");
        if (entity.isSprinting()) flags.add("Correndo");
        if (entity.isSwimming()) flags.add("Nadando");
        if (entity.isOnFire()) flags.add("EmChamas");
        if (entity.isInvulnerable()) flags.add("Invulnerável");
        if (entity.isNoGravity()) flags.add("SemGravidade");
        if (entity.isSilent()) flags.add("Silencioso");

        // Names the item being used only while the living entity has a non-empty use item.
        if (entity instanceof LivingEntity living && !living.getUseItem().isEmpty()) {
            flags.add("Usando:" + living.getUseItem().getHoverName().getString());
        }
        return String.join(", ", flags);
    }

    private static String formatEquipment(LivingEntity living) {
        List<String> parts = new ArrayList<>();
        appendSlot(living, EquipmentSlot.MAINHAND, "Mão", parts);
        appendSlot(living, EquipmentSlot.OFFHAND, "Off", parts);
        appendSlot(living, EquipmentSlot.HEAD, "Cap", parts);
        appendSlot(living, EquipmentSlot.CHEST, "Peit", parts);
        appendSlot(living, EquipmentSlot.LEGS, "Calç", parts);
        appendSlot(living, EquipmentSlot.FEET, "Bot", parts);
        // Empty slots are skipped, so "Nenhum" is shown only when all six slots are empty.
        return parts.isEmpty() ? "Nenhum" : String.join(" | ", parts);
    }

    private static void appendSlot(LivingEntity living, EquipmentSlot slot, String label, List<String> out) {
        ItemStack stack = living.getItemBySlot(slot);
        if (stack.isEmpty()) return;
        // The count prefix appears only for stacks larger than one. A single sword shows just its
        // name.
        String prefix = stack.getCount() > 1 ? stack.getCount() + "x " : "";
        out.add(label + ": " + prefix + stack.getHoverName().getString() + " (" + stack.typeHolder().getRegisteredName() + ")");
    }

    private static String formatEffects(Collection<MobEffectInstance> effects) {
        List<String> parts = new ArrayList<>();
        for (MobEffectInstance inst : effects) {
            String name = inst.getEffect().value().getDisplayName().getString();
            // The amplifier is zero-based, so amplifier 1 is shown as level 2. A duration of 300
            // ticks is shown as 15.0s at 20 ticks per second.
            int level = inst.getAmplifier() + 1;
            String dur = inst.isInfiniteDuration() ? "∞" : String.format(Locale.ROOT, "%.1fs", inst.getDuration() / 20.0);
            parts.add(name + " " + level + " (" + dur + ")");
        }
        return String.join(", ", parts);
    }

    private static MutableComponent labeledLine(String label, String value) {
        MutableComponent comp = colored("  " + label + ": ", COLOR_LABEL);
        // An empty value leaves just the indented label, so callers can append key/value parts
        // after it.
        if (value != null && !value.isEmpty()) {
            comp.append(colored(value, COLOR_VALUE));
        }
        return comp;
    }

    private static MutableComponent kv(String key, String value, int valueColor) {
        return colored(key + ": ", COLOR_LABEL).append(colored(value, valueColor));
    }

    private static MutableComponent sep() {
        return colored(" | ", COLOR_LABEL);
    }

    private static MutableComponent colored(String text, int rgb) {
        return Component.literal(text).withStyle(style -> style.withColor(rgb));
    }

    private static String safeString(@Nullable String raw, String fallback) {
        // Both null and whitespace-only strings are replaced by the fallback.
        return raw != null && !raw.isBlank() ? raw : fallback;
    }

    @Override
    public List<SettingGroup> createSettingGroups() {
        // Two groups: distance and opacity sliders, then target, debug and HUD toggles. Each
        // setting reads and writes ModConfig directly through its getter and setter lambdas.
        return List.of(
                new SettingGroup("chams_render", "Alcance e Opacidade", true, List.of(
                        new SettingItem.SliderSetting(
                                "chams_max_distance",
                                "Distância Máxima",
                                "Distância máxima em blocos para renderizar entidades atrás das paredes e detectar alvos no Debug (1 até Infinito).",
                                ChamsHelper.MIN_DISTANCE_BLOCKS, ChamsHelper.INFINITE_DISTANCE, 1.0, 0, " bl", ChamsHelper.DEFAULT_DISTANCE_BLOCKS,
                                () -> ChamsHelper.clampDistance(ModConfig.get().chamsMaxDistance),
                                v -> ModConfig.get().chamsMaxDistance = ChamsHelper.clampDistance(v),
                                true, ChamsHelper::formatInfiniteDistanceOrNull, ChamsHelper::parseDistanceInput
                        ),
                        new SettingItem.SliderSetting(
                                "chams_opacity",
                                "Opacidade",
                                "Define a transparência da silhueta renderizada através dos blocos (10% a 100%).",
                                ChamsHelper.MIN_OPACITY_PERCENT, ChamsHelper.MAX_OPACITY_PERCENT, 1.0, 0, "%", ChamsHelper.DEFAULT_OPACITY_PERCENT,
                                () -> ModConfig.get().chamsOpacity,
                                v -> ModConfig.get().chamsOpacity = ChamsHelper.clampOpacity(v),
                                true
                        )
                )),
                new SettingGroup("chams_targets_debug", "Alvos e Debug", true, List.of(
                        new SettingItem.ToggleSetting(
                                "chams_players",
                                "Players",
                                "Renderiza outros jogadores através dos blocos.",
                                true,
                                () -> ModConfig.get().chamsPlayers,
                                v -> ModConfig.get().chamsPlayers = v
                        ),
                        new SettingItem.ToggleSetting(
                                "chams_mobs",
                                "Mobs",
                                "Renderiza mobs pacíficos e neutros (animais, aldeões, golems) atrás dos blocos.",
                                false,
                                () -> ModConfig.get().chamsMobs,
                                v -> ModConfig.get().chamsMobs = v
                        ),
                        new SettingItem.ToggleSetting(
                                "chams_monsters",
                                "Monstros",
                                "Renderiza criaturas hostis através dos blocos.",
                                false,
                                () -> ModConfig.get().chamsMonsters,
                                v -> ModConfig.get().chamsMonsters = v
                        ),
                        new SettingItem.ToggleSetting(
                                "chams_debug",
                                "Debug no Chat",
                                "Ao mirar em uma entidade, imprime no chat local seus dados completos, localização, status e NBT client-side.",
                                false,
                                () -> ModConfig.get().chamsDebug,
                                v -> {
                                    // Turning debug off resets the tracker immediately, without
                                    // waiting for the next tick to notice.
                                    ModConfig.get().chamsDebug = v;
                                    if (!v) {
                                        resetDebugState();
                                    }
                                }
                        ),
                        new SettingItem.ToggleSetting(
                                "chams_show_in_hud",
                                "Exibir no HUD",
                                "Exibe o status do Chams no HUD flutuante da tela.",
                                true,
                                () -> ModConfig.get().chamsShowInHud,
                                v -> ModConfig.get().chamsShowInHud = v
                        )
                ))
        );
    }
}
