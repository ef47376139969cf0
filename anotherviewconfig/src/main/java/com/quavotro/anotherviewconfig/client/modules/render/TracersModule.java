/*
 * Draws a line from just in front of the camera to each entity that passes the liveness, type,
 * friend and distance filters, using gizmo lines set to draw on top. On each call, emitGizmos
 * reads all settings from the ModConfig singleton and clamps line width and distance through
 * TracersHelper. It classifies each entity into a target type, and that type feeds both the filter
 * decision and the line colour. Friend status comes from FriendManager by player name. The
 * settings groups edit the same config fields and clamp on write, so stored width and distance
 * stay in range.
 */
package com.quavotro.anotherviewconfig.client.modules.render;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.structures.ClientModule;
import com.quavotro.anotherviewconfig.client.structures.FriendManager;
import com.quavotro.anotherviewconfig.client.structures.ModuleCategory;
import com.quavotro.anotherviewconfig.client.util.TracersHelper;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.dolphin.Dolphin;
import net.minecraft.world.entity.animal.fish.WaterAnimal;
import net.minecraft.world.entity.animal.squid.Squid;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3fc;

public class TracersModule extends ClientModule {

    public TracersModule() {
        super(
                "tracers",
                "Tracers",
                "Traça linhas visuais até entidades com filtros por tipo, distância até Infinito e opção para ignorar amigos.",
                ModuleCategory.RENDER,
                TracersHelper.HUD_COLOR,
                true
        );
    }

    @Override
    public boolean isEnabled() {
        return ModConfig.get().tracersEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        ModConfig.get().tracersEnabled = enabled;
    }

    @Override
    public boolean showInHud() {
        return ModConfig.get().tracersShowInHud;
    }

    @Override
    public void onInitialize() {
    }

    public void emitGizmos(Minecraft mc, ClientLevel level) {
        // Returns without drawing when the module is off or there is no client, level or local
        // player, e.g. before joining a world.
        if (!isEnabled() || mc == null || level == null || mc.player == null) {
            return;
        }

        Camera camera = mc.gameRenderer.mainCamera();
        // An uninitialized camera has no usable position or direction, so nothing is drawn that
        // frame.
        if (camera == null || !camera.isInitialized()) {
            return;
        }

        ModConfig cfg = ModConfig.get();
        Vec3 camPos = camera.position();
        Vector3fc fwd = camera.forwardVector();
        // The start point is pushed 0.35 blocks along the view direction; e.g. a camera at (0, 64,
        // 0) facing +x with forward (1, 0, 0) gives a start at (0.35, 64, 0).
        Vec3 start = new Vec3(
                camPos.x + fwd.x() * 0.35,
                camPos.y + fwd.y() * 0.35,
                camPos.z + fwd.z() * 0.35
        );

        // Config values are clamped before use, so an out-of-range stored width or distance can't
        // reach the line call or the distance filter.
        float lineWidth = (float) TracersHelper.clampLineWidth(cfg.tracersLineWidth);
        double maxDist = TracersHelper.clampDistance(cfg.tracersDistance);
        // The partial tick lets entity positions be interpolated between game ticks, matching
        // where entities are drawn in the current frame.
        float partialTick = mc.getDeltaTracker().getGameTimeDeltaPartialTick(true);

        for (Entity entity : level.entitiesForRendering()) {
            if (entity == null || entity == mc.player) {
                continue;
            }

            // Dead non-player entities are skipped, but players stay eligible even when not alive.
            if (!entity.isAlive() && !(entity instanceof Player)) {
                continue;
            }

            // Players that NameTagsModule does not count as real players are dropped before any
            // distance or type check.
            if (entity instanceof Player player && !NameTagsModule.isRealPlayer(mc, player)) {
                continue;
            }

            Vec3 entityPos = entity.getPosition(partialTick);
            // Distance is measured from the camera position, not from the offset start point.
            double dist = camPos.distanceTo(entityPos);

            boolean isFriend = isEntityFriend(entity);
            TracersHelper.TargetType type = classifyEntity(entity);

            // The entity's type, friend flag and distance go to the helper along with every
            // per-type toggle, and it decides whether a line is drawn.
            if (!TracersHelper.shouldTrace(
                    type,
                    isFriend,
                    entity == mc.player,
                    dist,
                    maxDist,
                    cfg.tracersPlayers,
                    cfg.tracersFriends,
                    cfg.tracersMonsters,
                    cfg.tracersAnimals,
                    cfg.tracersWaterMobs,
                    cfg.tracersOther
            )) {
                continue;
            }

            // Aims at the vertical middle of the bounding box; e.g. an entity at y = 64 with
            // height 1.8 gets a target y of 64.9.
            Vec3 target = new Vec3(
                    entityPos.x,
                    entityPos.y + entity.getBbHeight() * 0.5,
                    entityPos.z
            );

            // The colour depends on both the target type and the friend flag, so a friend can be
            // coloured differently from other players.
            int color = TracersHelper.resolveColor(type, isFriend);
            // setAlwaysOnTop keeps the line visible even where world geometry would cover it.
            Gizmos.line(start, target, color, lineWidth).setAlwaysOnTop();
        }
    }

    private static boolean isEntityFriend(Entity entity) {
        if (entity instanceof Player player) {
            // Prefers the game profile name when it is present and not blank, and otherwise falls
            // back to the displayed name string.
            String name = player.getGameProfile() != null && player.getGameProfile().name() != null && !player.getGameProfile().name().isBlank()
                    ? player.getGameProfile().name()
                    : player.getName().getString();
            return FriendManager.isFriend(name);
        }
        // Only players can be friends; every other entity counts as not a friend.
        return false;
    }

    /**
     * Order decides overlaps: players first, then anything hostile, then water creatures, then
     * animals, so an entity that is both Enemy and WaterAnimal becomes MONSTER, and one that is
     * both water and Animal becomes WATER_MOB.
     */
    private static TracersHelper.TargetType classifyEntity(Entity entity) {
        if (entity instanceof Player) {
            return TracersHelper.TargetType.PLAYER;
        } else if (entity instanceof Monster || entity instanceof Enemy) {
            return TracersHelper.TargetType.MONSTER;
        } else if (entity instanceof WaterAnimal || entity instanceof Squid || entity instanceof Dolphin) {
            return TracersHelper.TargetType.WATER_MOB;
        } else if (entity instanceof Animal) {
            return TracersHelper.TargetType.ANIMAL;
        }
        return TracersHelper.TargetType.OTHER;
    }

    /**
     * The line width slider moves in 0.5 steps shown with one decimal. The distance slider runs up
     * to TracersHelper's infinite value; its getter clamps the stored value before display, and
     * the formatter and parser let the infinite end be shown and typed as text. Both setters clamp
     * what they store.
     */
    @Override
    public List<SettingGroup> createSettingGroups() {
        // Target toggles default to players only; friends, monsters, animals, water mobs and other
        // entities start off.
        return List.of(
                new SettingGroup(
                        "tracers_targets",
                        "Alvos e Filtros",
                        true,
                        List.of(
                                new SettingItem.ToggleSetting(
                                        "tracers_players",
                                        "Players",
                                        "Traça linhas até jogadores visíveis no mundo.",
                                        true,
                                        () -> ModConfig.get().tracersPlayers,
                                        v -> ModConfig.get().tracersPlayers = v
                                ),
                                new SettingItem.ToggleSetting(
                                        "tracers_friends",
                                        "Friends",
                                        "Traça linhas até amigos da lista de amigos (desative para não ir para amigos).",
                                        false,
                                        () -> ModConfig.get().tracersFriends,
                                        v -> ModConfig.get().tracersFriends = v
                                ),
                                new SettingItem.ToggleSetting(
                                        "tracers_monsters",
                                        "Monsters",
                                        "Traça linhas até monstros e criaturas hostis.",
                                        false,
                                        () -> ModConfig.get().tracersMonsters,
                                        v -> ModConfig.get().tracersMonsters = v
                                ),
                                new SettingItem.ToggleSetting(
                                        "tracers_animals",
                                        "Animals",
                                        "Traça linhas até animais pacíficos e montarias.",
                                        false,
                                        () -> ModConfig.get().tracersAnimals,
                                        v -> ModConfig.get().tracersAnimals = v
                                ),
                                new SettingItem.ToggleSetting(
                                        "tracers_water_mobs",
                                        "Water mobs",
                                        "Traça linhas até criaturas aquáticas (peixes, lulas, etc).",
                                        false,
                                        () -> ModConfig.get().tracersWaterMobs,
                                        v -> ModConfig.get().tracersWaterMobs = v
                                ),
                                new SettingItem.ToggleSetting(
                                        "tracers_other",
                                        "Other",
                                        "Traça linhas até outras entidades (projéteis, armaduras, etc).",
                                        false,
                                        () -> ModConfig.get().tracersOther,
                                        v -> ModConfig.get().tracersOther = v
                                )
                        )
                ),
                new SettingGroup(
                        "tracers_style",
                        "Estilo e Alcance",
                        true,
                        List.of(
                                new SettingItem.SliderSetting(
                                        "tracers_line_width",
                                        "Line width",
                                        "Espessura das linhas desenhadas (1.0 a 5.0).",
                                        TracersHelper.MIN_LINE_WIDTH,
                                        TracersHelper.MAX_LINE_WIDTH,
                                        0.5,
                                        1,
                                        "",
                                        TracersHelper.DEFAULT_LINE_WIDTH,
                                        () -> ModConfig.get().tracersLineWidth,
                                        v -> ModConfig.get().tracersLineWidth = TracersHelper.clampLineWidth(v),
                                        true
                                ),
                                new SettingItem.SliderSetting(
                                        "tracers_distance",
                                        "Distância Máxima",
                                        "Distância máxima em blocos para traçar linhas até entidades (1 até Infinito).",
                                        TracersHelper.MIN_DISTANCE_BLOCKS,
                                        TracersHelper.INFINITE_DISTANCE,
                                        1.0,
                                        0,
                                        " bl",
                                        TracersHelper.DEFAULT_DISTANCE_BLOCKS,
                                        () -> TracersHelper.clampDistance(ModConfig.get().tracersDistance),
                                        v -> ModConfig.get().tracersDistance = TracersHelper.clampDistance(v),
                                        true,
                                        TracersHelper::formatInfiniteDistanceOrNull,
                                        TracersHelper::parseDistanceInput
                                ),
                                new SettingItem.ToggleSetting(
                                        "tracers_hud",
                                        "Exibir no HUD",
                                        "Mostra o status ativo do módulo na lista compacta do HUD.",
                                        true,
                                        () -> ModConfig.get().tracersShowInHud,
                                        v -> ModConfig.get().tracersShowInHud = v
                                )
                        )
                )
        );
    }
}
