package com.quavotro.anotherviewconfig.client.modules.render;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.gui.render.ModernDraw;
import com.quavotro.anotherviewconfig.client.gui.render.ModernFont;
import com.quavotro.anotherviewconfig.client.gui.screen.HudEditorScreen;
import com.quavotro.anotherviewconfig.client.structures.ClientModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleCategory;
import com.quavotro.anotherviewconfig.client.util.HudLayoutCalculator;
import com.quavotro.anotherviewconfig.client.util.VehicleTrackerHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.gizmos.Gizmo;
import net.minecraft.gizmos.GizmoPrimitives;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.gizmos.TextGizmo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

public class VehicleTrackerModule extends ClientModule {

    private List<VehicleTrackerHelper.VehicleCluster> cachedClusters = Collections.emptyList();

    public VehicleTrackerModule() {
        super(
            "vehicletracker",
            "Vehicle Tracker",
            "Rastreia veículos normais e customizados do servidor, exibindo radar com setas direcionais em tempo real, distância, lista HUD, caixa 3D e tracers.",
            ModuleCategory.RENDER,
            VehicleTrackerHelper.HUD_COLOR,
            true
        );
    }

    @Override
    public boolean isEnabled() {
        return ModConfig.get().vehicleTrackerEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        ModConfig.get().vehicleTrackerEnabled = enabled;
    }

    @Override
    public boolean showInHud() {
        return ModConfig.get().vehicleTrackerShowInHud;
    }

    @Override
    public void onInitialize() {
        HudElementRegistry.attachElementBefore(
            VanillaHudElements.CHAT,
            Identifier.fromNamespaceAndPath("anotherviewconfig", "vehicle_tracker_hud"),
            this::renderHudList
        );
    }

    public List<VehicleTrackerHelper.VehicleCluster> getCachedClusters() {
        return cachedClusters;
    }

    /**
     * Rebuilds the cached vehicle clusters from the entities currently being rendered.
     */
    public void updateClusters(Minecraft mc, ClientLevel level, float partialTick) {
        if (!isEnabled() || mc == null || level == null || mc.player == null) {
            cachedClusters = Collections.emptyList();
            return;
        }

        ModConfig cfg = ModConfig.get();
        var playerPos = mc.player.getPosition(partialTick);
        double playerX = playerPos.x;
        double playerY = playerPos.y;
        double playerZ = playerPos.z;
        float playerYaw = mc.player.getYRot();
        double maxDist = VehicleTrackerHelper.clampDistance(cfg.vehicleTrackerDistance);
        double minDist = VehicleTrackerHelper.clampMinDistance(cfg.vehicleTrackerMinDistance);
        double clusterRadius = cfg.vehicleTrackerClusterRadius <= 0.5 ? VehicleTrackerHelper.DEFAULT_CLUSTER_RADIUS : cfg.vehicleTrackerClusterRadius;

        List<VehicleTrackerHelper.VehiclePoint> candidatePoints = new ArrayList<>();

        for (Entity entity : level.entitiesForRendering()) {
            if (entity == null || entity == mc.player) continue;

            // Check if it is a valid entity candidate to be tracked
            if (!isRealVehicleEntity(level, entity)) continue;

            String typeId = entity.typeHolder().getRegisteredName();
            String path = typeId != null
                    ? (typeId.contains(":") ? typeId.substring(typeId.indexOf(':') + 1).toLowerCase(Locale.ROOT) : typeId.toLowerCase(Locale.ROOT))
                    : "";

            boolean isVanilla = path.contains("boat") || path.contains("raft") || path.contains("minecart");
            if (isVanilla && !cfg.vehicleTrackerIncludeVanilla) continue;
            if (!isVanilla && !cfg.vehicleTrackerIncludeCustom) continue;

            Vec3 entityPos = entity.getPosition(partialTick);
            candidatePoints.add(new VehicleTrackerHelper.VehiclePoint(
                    entityPos.x, entityPos.y, entityPos.z,
                    entity.getBbWidth(), entity.getBbHeight(),
                    typeId,
                    entity.getId(),
                    entity.isInvisible()
            ));
        }

        cachedClusters = VehicleTrackerHelper.clusterVehicles(
                candidatePoints,
                playerX, playerY, playerZ,
                playerYaw,
                clusterRadius,
                minDist, maxDist,
                cfg.vehicleTrackerRequireShulker
        );
    }

    public void emitGizmos(Minecraft mc, ClientLevel level) {
        if (!isEnabled() || mc == null || level == null || mc.player == null) {
            cachedClusters = Collections.emptyList();
            return;
        }

        Camera camera = mc.gameRenderer.mainCamera();
        if (camera == null || !camera.isInitialized()) {
            return;
        }

        ModConfig cfg = ModConfig.get();
        float partialTick = mc.getDeltaTracker().getGameTimeDeltaPartialTick(true);

        updateClusters(mc, level, partialTick);

        List<VehicleTrackerHelper.VehicleCluster> clusters = cachedClusters;
        if (clusters.isEmpty()) return;

        Vec3 camPos = camera.position();
        var fwd = camera.forwardVector();
        double startOffset = 0.35;
        Vec3 start = new Vec3(
                camPos.x + fwd.x() * startOffset,
                camPos.y + fwd.y() * startOffset,
                camPos.z + fwd.z() * startOffset
        );

        final int accentColor = 0xFFF59E0B;
        final int tracerColor = 0xFFFBBF24;
        final int fillColor = 0x33F59E0B;

        GizmoStyle boxStyle = GizmoStyle.strokeAndFill(accentColor, 2.0f, fillColor);

        for (VehicleTrackerHelper.VehicleCluster cluster : clusters) {
            // Draw 3D Box
            if (cfg.vehicleTrackerShow3DBox) {
                double halfW = Math.max(1.0, cluster.width() * 0.5);
                double minX = cluster.x() - halfW;
                double maxX = cluster.x() + halfW;
                double minY = cluster.y();
                double maxY = cluster.y() + Math.max(1.2, cluster.height());
                double minZ = cluster.z() - halfW;
                double maxZ = cluster.z() + halfW;

                Vec3[] corners = new Vec3[]{
                        new Vec3(minX, minY, minZ),
                        new Vec3(maxX, minY, minZ),
                        new Vec3(minX, maxY, minZ),
                        new Vec3(maxX, maxY, minZ),
                        new Vec3(minX, minY, maxZ),
                        new Vec3(maxX, minY, maxZ),
                        new Vec3(minX, maxY, maxZ),
                        new Vec3(maxX, maxY, maxZ)
                };
                Gizmos.addGizmo(new OrientedBoxGizmo(corners, boxStyle)).setAlwaysOnTop();
            }

            // Draw Tracers
            if (cfg.vehicleTrackerShowTracers) {
                double endX = cluster.x();
                double endY = cluster.y() + cluster.height() * 0.5;
                double endZ = cluster.z();
                Vec3 target = new Vec3(endX, endY, endZ);

                Gizmos.line(start, target, tracerColor, 2.0f).setAlwaysOnTop();
            }

            // Draw Nametag / Billboard Text
            if (cfg.vehicleTrackerShowNametag) {
                double textX = cluster.x();
                double textY = cluster.y() + cluster.height() + 0.35;
                double textZ = cluster.z();
                Vec3 textPos = new Vec3(textX, textY, textZ);

                String tagText = String.format(Locale.ROOT, "🚗 Veículo [%.1fm] %s",
                        cluster.distance(), cluster.arrow());

                Gizmos.billboardText(tagText, textPos,
                                TextGizmo.Style.forColorAndCentered(accentColor).withScale(0.85f))
                        .setAlwaysOnTop();
            }
        }
    }

    public void onRenderFrame(Minecraft mc, DeltaTracker deltaTracker) {
    }

    private void renderHudList(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        if (!isEnabled()) return;
        ModConfig cfg = ModConfig.get();
        if (!cfg.vehicleTrackerShowHudList) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        if (mc.gui.screen() instanceof HudEditorScreen) return;

        List<VehicleTrackerHelper.VehicleCluster> clusters = cachedClusters;
        if (clusters.isEmpty()) return;

        int pad = HudLayoutCalculator.CUSTOM_MARGIN;
        int cardW = 196;
        int rowH = 14;
        int headerH = 20;
        int maxRows = Math.min(clusters.size(), 6);
        int cardH = headerH + maxRows * rowH + 6;

        HudLayoutCalculator.Rect rect = HudLayoutCalculator.computeCustomRect(
                graphics.guiWidth(), graphics.guiHeight(), cardW, cardH, pad,
                cfg.vehicleTrackerHudX, cfg.vehicleTrackerHudY
        );
        int x = rect.x();
        int y = rect.y();

        // Frame
        com.quavotro.anotherviewconfig.client.gui.render.ModernDraw.drawElevationShadow(graphics, x, y, cardW, cardH, 4, 0x55000000);
        com.quavotro.anotherviewconfig.client.gui.render.ModernDraw.fillRoundCard(graphics, x, y, cardW, cardH, 6, 0xDD111827, 0x4DF59E0B);

        // Header
        String header = "🚗 Veículos Rastreados (" + clusters.size() + ")";
        com.quavotro.anotherviewconfig.client.gui.render.ModernFont.draw(graphics, mc.font, header, x + 8, y + 5, 0xFFF59E0B, com.quavotro.anotherviewconfig.client.gui.render.ModernFont.Weight.SEMIBOLD);

        com.quavotro.anotherviewconfig.client.gui.render.ModernDraw.fillRect(graphics, x + 6, y + 18, cardW - 12, 1, 0x22FFFFFF);

        // Rows
        for (int i = 0; i < maxRows; i++) {
            VehicleTrackerHelper.VehicleCluster c = clusters.get(i);
            int rowY = y + 22 + i * rowH;

            // Arrow icon
            com.quavotro.anotherviewconfig.client.gui.render.ModernFont.draw(graphics, mc.font, c.arrow(), x + 8, rowY, 0xFFFBBF24, com.quavotro.anotherviewconfig.client.gui.render.ModernFont.Weight.SEMIBOLD);

            // Distance
            String txt = String.format(Locale.ROOT, "#%d • %.1fm %s", i + 1, c.distance(), c.directionLabel());
            com.quavotro.anotherviewconfig.client.gui.render.ModernFont.draw(graphics, mc.font, txt, x + 24, rowY, 0xFFF1F5F9, com.quavotro.anotherviewconfig.client.gui.render.ModernFont.Weight.REGULAR);

            // Coordinate details right aligned
            String coords = String.format(Locale.ROOT, "%d,%d", (int)c.x(), (int)c.z());
            int coordsW = com.quavotro.anotherviewconfig.client.gui.render.ModernFont.widthSmall(mc.font, coords);
            com.quavotro.anotherviewconfig.client.gui.render.ModernFont.drawSmall(graphics, mc.font, coords, x + cardW - coordsW - 8, rowY + 1, 0xFF94A3B8);
        }
    }

    // Custom Oriented Box Gizmo Helper Class
    private record OrientedBoxGizmo(Vec3[] corners, GizmoStyle style) implements Gizmo {
        @Override
        public void emit(GizmoPrimitives primitives, float alpha) {
            Vec3 c0 = corners[0], c1 = corners[1], c2 = corners[2], c3 = corners[3];
            Vec3 c4 = corners[4], c5 = corners[5], c6 = corners[6], c7 = corners[7];

            if (style.hasFill()) {
                int fillCol = style.multipliedFill(alpha);
                primitives.addQuad(c1, c3, c7, c5, fillCol); // X+
                primitives.addQuad(c0, c4, c6, c2, fillCol); // X-
                primitives.addQuad(c0, c2, c3, c1, fillCol); // Z-
                primitives.addQuad(c4, c5, c7, c6, fillCol); // Z+
                primitives.addQuad(c2, c6, c7, c3, fillCol); // Y+
                primitives.addQuad(c0, c1, c5, c4, fillCol); // Y-
            }

            if (style.hasStroke()) {
                int strokeCol = style.multipliedStroke(alpha);
                float width = style.strokeWidth();
                // Down box edges
                primitives.addLine(c0, c1, strokeCol, width);
                primitives.addLine(c1, c5, strokeCol, width);
                primitives.addLine(c5, c4, strokeCol, width);
                primitives.addLine(c4, c0, strokeCol, width);
                // Up box edges
                primitives.addLine(c2, c3, strokeCol, width);
                primitives.addLine(c3, c7, strokeCol, width);
                primitives.addLine(c7, c6, strokeCol, width);
                primitives.addLine(c6, c2, strokeCol, width);
                // Side pillars
                primitives.addLine(c0, c2, strokeCol, width);
                primitives.addLine(c1, c3, strokeCol, width);
                primitives.addLine(c5, c7, strokeCol, width);
                primitives.addLine(c4, c6, strokeCol, width);
            }
        }
    }

    @Override
    public List<SettingGroup> createSettingGroups() {
        return List.of(
                new SettingGroup(
                        "vehicle_tracker_visuals",
                        "Rastreador e Radar",
                        true,
                        List.of(
                                new SettingItem.ToggleSetting(
                                        "vehicle_tracker_hud_list",
                                        "Lista / Radar no HUD",
                                        "Mostra o painel com as setas em tempo real apontando para cada veículo.",
                                        true,
                                        () -> ModConfig.get().vehicleTrackerShowHudList,
                                        v -> ModConfig.get().vehicleTrackerShowHudList = v
                                ),
                                new SettingItem.ToggleSetting(
                                        "vehicle_tracker_3d_box",
                                        "Caixa 3D",
                                        "Desenha uma caixa delimitadora 3D estilizada em volta do veículo no mundo.",
                                        true,
                                        () -> ModConfig.get().vehicleTrackerShow3DBox,
                                        v -> ModConfig.get().vehicleTrackerShow3DBox = v
                                ),
                                new SettingItem.ToggleSetting(
                                        "vehicle_tracker_tracers",
                                        "Linhas Tracers",
                                        "Traça linhas visuais direto da sua visão até o centro de cada veículo.",
                                        true,
                                        () -> ModConfig.get().vehicleTrackerShowTracers,
                                        v -> ModConfig.get().vehicleTrackerShowTracers = v
                                ),
                                new SettingItem.ToggleSetting(
                                        "vehicle_tracker_nametag",
                                        "Nametag no Veículo",
                                        "Exibe texto flutuante em 3D sobre o veículo com distância e seta.",
                                        true,
                                        () -> ModConfig.get().vehicleTrackerShowNametag,
                                        v -> ModConfig.get().vehicleTrackerShowNametag = v
                                ),
                                new SettingItem.ToggleSetting(
                                        "vehicle_tracker_chams",
                                        "Chams de Veículos",
                                        "Renderiza veículos através de paredes com modelo/cor Chams (veja carros e partes atrás de blocos).",
                                        true,
                                        () -> ModConfig.get().vehicleTrackerChams,
                                        v -> ModConfig.get().vehicleTrackerChams = v
                                )
                        )
                ),
                new SettingGroup(
                        "vehicle_tracker_scope",
                        "Filtros e Alcance",
                        true,
                        List.of(
                                new SettingItem.SliderSetting(
                                        "vehicle_tracker_distance",
                                        "Distância Máxima",
                                        "Distância máxima em blocos para rastrear veículos (1 até Infinito).",
                                        VehicleTrackerHelper.MIN_DISTANCE_BLOCKS, VehicleTrackerHelper.INFINITE_DISTANCE, 1.0, 0, " bl", VehicleTrackerHelper.DEFAULT_DISTANCE_BLOCKS,
                                        () -> VehicleTrackerHelper.clampDistance(ModConfig.get().vehicleTrackerDistance),
                                        v -> ModConfig.get().vehicleTrackerDistance = VehicleTrackerHelper.clampDistance(v),
                                        true,
                                        VehicleTrackerHelper::formatInfiniteDistanceOrNull,
                                        VehicleTrackerHelper::parseDistanceInput
                                ),
                                new SettingItem.SliderSetting(
                                        "vehicle_tracker_min_dist",
                                        "Bypass Veículos Próximos",
                                        "Ignora veículos a menos de X blocos de distância do usuário (ex: o próprio veículo que está pilotando).",
                                        VehicleTrackerHelper.MIN_BYPASS_DISTANCE_BLOCKS, VehicleTrackerHelper.MAX_BYPASS_DISTANCE_BLOCKS, 1.0, 1, " bl", VehicleTrackerHelper.DEFAULT_MIN_DISTANCE_BLOCKS,
                                        () -> VehicleTrackerHelper.clampMinDistance(ModConfig.get().vehicleTrackerMinDistance),
                                        v -> ModConfig.get().vehicleTrackerMinDistance = VehicleTrackerHelper.clampMinDistance(v),
                                        true
                                ),
                                new SettingItem.SliderSetting(
                                        "vehicle_tracker_cluster_radius",
                                        "Raio de Agrupamento",
                                        "Distância em blocos para juntar partes de um mesmo veículo (1.0 a 10.0m).",
                                        1.0, 10.0, 0.5, 1, " bl", VehicleTrackerHelper.DEFAULT_CLUSTER_RADIUS,
                                        () -> ModConfig.get().vehicleTrackerClusterRadius,
                                        v -> ModConfig.get().vehicleTrackerClusterRadius = Math.max(1.0, Math.min(10.0, v)),
                                        true
                                ),
                                new SettingItem.ActionSetting(
                                        "vehicle_tracker_drag_editor",
                                        "Posicionar Lista no HUD",
                                        "Abre o editor visual de tela para arrastar a caixinha do radar para onde quiser com o mouse.",
                                        "Mover Lista",
                                        "Mover Lista",
                                        false,
                                        () -> {
                                            com.quavotro.anotherviewconfig.client.config.ModConfig.save();
                                            Minecraft mc = Minecraft.getInstance();
                                            mc.gui.setScreen(new com.quavotro.anotherviewconfig.client.gui.screen.HudEditorScreen(mc.gui.screen()));
                                        }
                                ),
                                new SettingItem.SliderSetting(
                                        "vehicle_tracker_hud_x",
                                        "Posição X no HUD",
                                        "Posição horizontal da caixinha na tela (0% a 100%).",
                                        0.0, 1.0, 0.01, 0, "%", 0.82,
                                        () -> ModConfig.get().vehicleTrackerHudX,
                                        v -> ModConfig.get().vehicleTrackerHudX = Math.max(0.0, Math.min(1.0, v)),
                                        true,
                                        v -> String.format(Locale.ROOT, "%.0f%%", v * 100.0),
                                        s -> { try { return Double.parseDouble(s.replace("%", "").trim()) / 100.0; } catch (Exception ignored) { return null; } }
                                ),
                                new SettingItem.SliderSetting(
                                        "vehicle_tracker_hud_y",
                                        "Posição Y no HUD",
                                        "Posição vertical da caixinha na tela (0% a 100%).",
                                        0.0, 1.0, 0.01, 0, "%", 0.08,
                                        () -> ModConfig.get().vehicleTrackerHudY,
                                        v -> ModConfig.get().vehicleTrackerHudY = Math.max(0.0, Math.min(1.0, v)),
                                        true,
                                        v -> String.format(Locale.ROOT, "%.0f%%", v * 100.0),
                                        s -> { try { return Double.parseDouble(s.replace("%", "").trim()) / 100.0; } catch (Exception ignored) { return null; } }
                                ),
                                new SettingItem.ToggleSetting(
                                        "vehicle_tracker_require_shulker",
                                        "Exigir Shulker no Veículo",
                                        "Exige a presença de um Shulker invisível no veículo customizado para evitar falsos positivos com caixas/crates e armor stands de spawn.",
                                        true,
                                        () -> ModConfig.get().vehicleTrackerRequireShulker,
                                        v -> ModConfig.get().vehicleTrackerRequireShulker = v
                                ),
                                new SettingItem.ToggleSetting(
                                        "vehicle_tracker_custom",
                                        "Veículos Customizados",
                                        "Detecta veículos customizados do servidor (Interactions e Shulkers com modelos).",
                                        true,
                                        () -> ModConfig.get().vehicleTrackerIncludeCustom,
                                        v -> ModConfig.get().vehicleTrackerIncludeCustom = v
                                ),
                                new SettingItem.ToggleSetting(
                                        "vehicle_tracker_vanilla",
                                        "Veículos Vanilla",
                                        "Detecta botes, botes com baú, jangadas e carrinhos de mina.",
                                        true,
                                        () -> ModConfig.get().vehicleTrackerIncludeVanilla,
                                        v -> ModConfig.get().vehicleTrackerIncludeVanilla = v
                                ),
                                new SettingItem.ToggleSetting(
                                        "vehicle_tracker_hud",
                                        "Exibir no HUD",
                                        "Mostra o status ativo do módulo na lista compacta de módulos do HUD.",
                                        true,
                                        () -> ModConfig.get().vehicleTrackerShowInHud,
                                        v -> ModConfig.get().vehicleTrackerShowInHud = v
                                )
                        )
                )
        );
    }

    private static final String[] BASE_KEYWORDS = new String[] {
        "outpost", "generator", "gerador", "base", "crate", "caixa",
        "core", "terminal", "health", "daily mission", "loot tier",
        "spawn", "vault", "safe zone", "hold still", "recompensa",
        "bancada", "workbench", "turret", "torreta",
        "next item", "proximo item", "próximo item",
        "click to open", "clique para abrir"
    };

    public static boolean matchesBaseKeywords(@Nullable Component comp) {
        if (comp == null) return false;
        return matchesBaseKeywords(comp.getString());
    }

    public static boolean matchesBaseKeywords(@Nullable String raw) {
        if (raw == null || raw.isEmpty()) return false;
        String text = raw.toLowerCase(Locale.ROOT);
        for (String kw : BASE_KEYWORDS) {
            if (text.contains(kw)) return true;
        }
        return false;
    }

    public static boolean isBaseOrDecorationEntity(@Nullable ClientLevel level, @Nullable Entity entity) {
        if (entity == null) return true;

        // 1. Display entities, or entities riding one
        if (entity instanceof Display) return true;
        if (entity.getVehicle() instanceof Display || entity.getRootVehicle() instanceof Display) return true;

        // 2. Passengers that are displays
        for (Entity passenger : entity.getPassengers()) {
            if (passenger instanceof Display) return true;
        }

        // 3. Keyword match in custom name
        if (matchesBaseKeywords(entity.getCustomName())) return true;

        // 4. Entity tags scoreboard tags
        for (String tag : entity.entityTags()) {
            if (matchesBaseKeywords(tag)) return true;
        }

        // 5. Indirect proximity check for floating bases (Nearby TextDisplay with keywords)
        if (level != null) {
            AABB scanBox = entity.getBoundingBox().inflate(3.5);
            List<Entity> nearby = level.getEntities(entity, scanBox, e -> e instanceof Display.TextDisplay);
            for (Entity n : nearby) {
                if (n instanceof Display.TextDisplay td) {
                    Display.TextDisplay.TextRenderState trs = td.textRenderState();
                    if (trs != null && matchesBaseKeywords(trs.text())) return true;
                    if (matchesBaseKeywords(td.getCustomName())) return true;
                }
            }
        }

        return false;
    }

    public static boolean isRealVehicleEntity(@Nullable ClientLevel level, @Nullable Entity entity) {
        if (entity == null || entity instanceof Player) return false;

        String typeId = entity.typeHolder().getRegisteredName();
        if (typeId == null) return false;

        // Prevent entities inside/attached to base structure prefabs from getting detected
        if (isBaseOrDecorationEntity(level, entity)) return false;

        boolean isInvisible = entity.isInvisible();
        boolean hasPassengers = entity.isVehicle() || entity.isPassenger();
        return VehicleTrackerHelper.isVehicleCandidate(
                typeId,
                entity.getBbWidth(),
                entity.getBbHeight(),
                isInvisible,
                hasPassengers,
                false,
                false
        );
    }

    /**
     * Checks if the given entity qualifies to be rendered with the Chams effect.
     */
    public boolean isVehicleChamsTarget(@Nullable Minecraft mc, @Nullable Entity entity) {
        if (!isEnabled() || !ModConfig.get().vehicleTrackerChams || entity == null) return false;
        if (mc != null && entity == mc.player) return false;
        if (entity instanceof Player) return false;

        ClientLevel level = mc != null ? mc.level : entity.level() instanceof ClientLevel cl ? cl : null;
        if (isBaseOrDecorationEntity(level, entity)) return false;

        // check distance
        if (mc != null && mc.player != null) {
            double dist = mc.player.distanceTo(entity);
            double maxDist = VehicleTrackerHelper.clampDistance(ModConfig.get().vehicleTrackerDistance);
            if (!VehicleTrackerHelper.isInfiniteDistance(maxDist) && dist > maxDist) return false;
        }

        // check standalone vehicle
        if (isRealVehicleEntity(level, entity)) return true;

        // check parent or passengers (so attached armor stands and seats also get chams)
        if (entity.isPassenger()) {
            Entity root = entity.getRootVehicle();
            if (root != null && root != entity && isRealVehicleEntity(level, root)) return true;
        }
        for (Entity passenger : entity.getPassengers()) {
            if (passenger != null && passenger != entity && isRealVehicleEntity(level, passenger)) return true;
        }

        // check proximity of armor stands and living entities to the cached clusters
        if (entity instanceof net.minecraft.world.entity.decoration.ArmorStand || entity instanceof net.minecraft.world.entity.LivingEntity) {
            for (VehicleTrackerHelper.VehicleCluster cluster : cachedClusters) {
                double dx = entity.getX() - cluster.x();
                double dy = entity.getY() - cluster.y();
                double dz = entity.getZ() - cluster.z();
                double maxR = Math.max(1.5, cluster.width() * 0.75);
                if (dx * dx + dz * dz <= maxR * maxR && Math.abs(dy) <= 2.5) {
                    return true;
                }
            }
        }

        return false;
    }
}
