package com.quavotro.anotherviewconfig.client.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Utilitário puro para o Vehicle Tracker: clustering de entidades em
 * veículos, filtragem por distância, direção relativa, setas direcionais e
 * formatação do HUD. Zero dependência do Minecraft.
 */
public final class VehicleTrackerHelper {

    private VehicleTrackerHelper() {
    }

    // =========================================================================
    // Constantes de distância e cores
    // =========================================================================

    public static final double MIN_DISTANCE_BLOCKS = 1.0;
    public static final double MAX_FINITE_DISTANCE_BLOCKS = 512.0;
    public static final double INFINITE_DISTANCE = 513.0;
    public static final double DEFAULT_DISTANCE_BLOCKS = INFINITE_DISTANCE;

    public static final double DEFAULT_CLUSTER_RADIUS = 4.0;

    /** Distância mínima de bypass em blocos: ignora clusters ao redor do jogador, limite de 0–64. */
    public static final double MIN_BYPASS_DISTANCE_BLOCKS = 0.0;
    public static final double MAX_BYPASS_DISTANCE_BLOCKS = 64.0;
    public static final double DEFAULT_MIN_DISTANCE_BLOCKS = 5.0;

    public static final int HUD_COLOR = 0xFFF59E0B;
    public static final int COLOR_VEHICLE_BOX = 0xFFF59E0B;
    public static final int COLOR_VEHICLE_FILL = 0x33F59E0B;
    public static final int COLOR_VEHICLE_LINE = 0xFFFBBF24;

    // =========================================================================
    // Record de ponto de veículo (entidade detectada)
    // =========================================================================

    public record VehiclePoint(
        double x, double y, double z, double width, double height,
        String entityType, int entityId, boolean isInvisible
    ) { }

    // =========================================================================
    // Dados de cluster (resultado do clustering + análise direcional)
    // =========================================================================

    public record VehicleCluster(
        double x, double y, double z,
        double width, double height,
        double distance,
        double relativeAngle,
        String arrow,
        String directionLabel,
        int pointCount
    ) { }

    // =========================================================================
    // Distância
    // =========================================================================

    public static boolean isInfiniteDistance(double distanceBlocks) {
        if (Double.isNaN(distanceBlocks)) return false;
        if (Double.isInfinite(distanceBlocks)) return distanceBlocks > 0;
        return distanceBlocks >= INFINITE_DISTANCE;
    }

    public static double clampDistance(double raw) {
        if (Double.isNaN(raw) || raw == Double.NEGATIVE_INFINITY) {
            return INFINITE_DISTANCE;
        }
        if (isInfiniteDistance(raw)) {
            return INFINITE_DISTANCE;
        }
        if (raw < MIN_DISTANCE_BLOCKS) return MIN_DISTANCE_BLOCKS;
        if (raw > MAX_FINITE_DISTANCE_BLOCKS) return MAX_FINITE_DISTANCE_BLOCKS;
        return raw;
    }

    /**
     * Clampa a distância mínima de bypass: 0–64 blocos, 0.0 quando NaN/negativa.
     */
    public static double clampMinDistance(double raw) {
        if (Double.isNaN(raw) || raw < 0.0) return MIN_BYPASS_DISTANCE_BLOCKS;
        if (raw > MAX_BYPASS_DISTANCE_BLOCKS) return MAX_BYPASS_DISTANCE_BLOCKS;
        return raw;
    }

    public static String formatInfiniteDistanceOrNull(double distanceBlocks) {
        double clamped = clampDistance(distanceBlocks);
        if (isInfiniteDistance(clamped)) {
            return "Infinito";
        }
        return null;
    }

    public static Double parseDistanceInput(String raw) {
        if (raw == null) return null;
        String trimmed = raw.trim().toLowerCase(Locale.ROOT);
        if (trimmed.contains("inf") || trimmed.contains("∞")
                || trimmed.equals("max") || trimmed.equals("tudo")) {
            return INFINITE_DISTANCE;
        }
        trimmed = trimmed.replace("blocos", "").replace("bl", "").replace("m", "").trim();
        try {
            return clampDistance(Double.parseDouble(trimmed));
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    // =========================================================================
    // Filtro de candidatos a veículo
    // =========================================================================

    /**
     * Verifica se uma entidade (representada por typeId + dimensões) é
     * candidata a veículo: barcos, jangadas, minecarts, interactions ou
     * shulkers com tamanho mínimo.
     * Usa primitivos para ser testável sem Minecraft.
     */
    public static boolean isVehicleCandidate(
        String typeId, double width, double height,
        boolean isInvisible, boolean hasVehicleOrPassengers, boolean isPlayer
    ) {
        return isVehicleCandidate(typeId, width, height, isInvisible, hasVehicleOrPassengers, isPlayer, false);
    }

    public static boolean isVehicleCandidate(
        String typeId, double width, double height,
        boolean isInvisible, boolean hasVehicleOrPassengers, boolean isPlayer,
        boolean isBaseOrDisplayAttached
    ) {
        if (isPlayer || typeId == null) return false;
        if (isBaseOrDisplayAttached) return false; // Entidades presas a bases/displays nunca contam

        String type = typeId.toLowerCase(Locale.ROOT);
        String path = type.contains(":") ? type.substring(type.indexOf(':') + 1) : type;
        if (path.contains("display")) return false;

        // 1. Veículos vanilla (boat, raft, minecart em qualquer parte do id)
        if (path.contains("boat") || path.contains("raft") || path.contains("minecart")) {
            return true;
        }

        // 2. Interactions grandes (hitboxes)
        if (path.contains("interaction")) {
            if (width >= 2.0 && height >= 1.8) {
                return true;
            }
        }

        // 3. Shulkers grandes
        if (path.contains("shulker")) {
            if (width >= 1.8 && height >= 1.8) {
                return true;
            }
            return false;
        }

        // 4. Armor stands nunca contam
        if (path.contains("armor_stand")) {
            return false;
        }
        
        return false;
    }

    // =========================================================================
    // Ângulo relativo ao jogador
    // =========================================================================

    /**
     * Normaliza um ângulo para o range [-180, 180).
     */
    public static double normalizeDegrees(double degrees) {
        double a = degrees % 360.0;
        if (a >= 180.0) a -= 360.0;
        if (a < -180.0) a += 360.0;
        return a;
    }

    /**
     * Calcula o ângulo do vetor jogador→centro do cluster em relação ao yaw do
     * jogador. 0° = à frente, 90° = à direita, -90° = à esquerda, 180° = atrás.
     * Formato Minecraft: yaw 0 = Sul (+Z), 90 = Oeste (-X).
     */
    public static double computeRelativeAngle(
        double playerX, double playerZ, float playerYaw,
        double targetX, double targetZ
    ) {
        double dx = targetX - playerX;
        double dz = targetZ - playerZ;
        // atan2(dz, dx) mede o ângulo a partir de +X; +Z fica em 90°.
        // Subtrair 90° alinha com o yaw do Minecraft (yaw 0 = +Z).
        double angleToTargetDeg = Math.toDegrees(Math.atan2(dz, dx)) - 90.0;
        return normalizeDegrees(angleToTargetDeg - playerYaw);
    }

    // =========================================================================
    // Seta direcional (8 direções)
    // =========================================================================

    public static String getDirectionalArrow(double relativeAngleDeg) {
        double a = normalizeDegrees(relativeAngleDeg);
        if (a >= -22.5 && a < 22.5) return "⬆";
        if (a >= 22.5 && a < 67.5) return "↗";
        if (a >= 67.5 && a < 112.5) return "➡";
        if (a >= 112.5 && a < 157.5) return "↘";
        if (a >= 157.5 || a < -157.5) return "⬇";
        if (a >= -157.5 && a < -112.5) return "↙";
        if (a >= -112.5 && a < -67.5) return "⬅";
        return "↖";
    }

    public static String getDirectionLabel(double relativeAngleDeg) {
        double a = normalizeDegrees(relativeAngleDeg);
        if (a >= -22.5 && a < 22.5) return "À frente";
        if (a >= 22.5 && a < 67.5) return "Frente Direita";
        if (a >= 67.5 && a < 112.5) return "Direita";
        if (a >= 112.5 && a < 157.5) return "Atrás Direita";
        if (a >= 157.5 || a < -157.5) return "Atrás";
        if (a >= -157.5 && a < -112.5) return "Atrás Esquerda";
        if (a >= -112.5 && a < -67.5) return "Esquerda";
        return "Frente Esquerda";
    }

    // =========================================================================
    // Clustering
    // =========================================================================

    /**
     * Agrupa VehiclePoints em clusters baseados em distância euclidiana 3D,
     * comparando cada ponto com o primeiro ponto de cada grupo existente.
     * Calcula distância ao jogador, ângulo relativo, seta e rótulo.
     * Ordena por distância crescente. Aplica filtros de distância mínima e máxima.
     *
     * @param points       lista de pontos de veículo detectados
     * @param playerX      posição do jogador em X
     * @param playerY      posição do jogador em Y
     * @param playerZ      posição do jogador em Z
     * @param playerYaw    yaw atual do jogador (graus)
     * @param clusterRadius raio de agrupamento em blocos
     * @param maxDistance   distância máxima ou INFINITE_DISTANCE para sem limite
     * @return lista de clusters ordenada por distância
     */
    public static List<VehicleCluster> clusterVehicles(
        List<VehiclePoint> points,
        double playerX, double playerY, double playerZ, float playerYaw,
        double clusterRadius, double maxDistance
    ) {
        return clusterVehicles(points, playerX, playerY, playerZ, playerYaw, clusterRadius, 0.0, maxDistance);
    }

    public static List<VehicleCluster> clusterVehicles(
        List<VehiclePoint> points,
        double playerX, double playerY, double playerZ, float playerYaw,
        double clusterRadius, double minDistance, double maxDistance
    ) {
        return clusterVehicles(points, playerX, playerY, playerZ, playerYaw,
            clusterRadius, minDistance, maxDistance, true);
    }

    public static List<VehicleCluster> clusterVehicles(
        List<VehiclePoint> points,
        double playerX, double playerY, double playerZ, float playerYaw,
        double clusterRadius, double minDistance, double maxDistance,
        boolean requireShulker
    ) {
        if (points == null || points.isEmpty()) return List.of();

        double radiusSq = clusterRadius * clusterRadius;
        List<List<VehiclePoint>> groups = new ArrayList<>();

        for (VehiclePoint pt : points) {
            boolean added = false;
            for (List<VehiclePoint> group : groups) {
                VehiclePoint first = group.getFirst();
                double dx = pt.x() - first.x();
                double dy = pt.y() - first.y();
                double dz = pt.z() - first.z();
                double distSq = dx * dx + dy * dy + dz * dz;
                if (distSq <= radiusSq) {
                    group.add(pt);
                    added = true;
                    break;
                }
            }
            if (!added) {
                List<VehiclePoint> newGroup = new ArrayList<>();
                newGroup.add(pt);
                groups.add(newGroup);
            }
        }

        double safeMinDist = clampMinDistance(minDistance);
        List<VehicleCluster> clusters = new ArrayList<>();
        for (List<VehiclePoint> group : groups) {
            boolean hasShulker = false;
            boolean hasVanilla = false;
            double sumX = 0, sumY = 0, sumZ = 0;
            double maxW = 0, maxH = 0;
            for (VehiclePoint pt : group) {
                String type = pt.entityType() != null ? pt.entityType().toLowerCase(Locale.ROOT) : "";
                String path = type.contains(":") ? type.substring(type.indexOf(':') + 1) : type;
                if (path.contains("shulker") && pt.width() >= 1.8 && pt.height() >= 1.8) {
                    hasShulker = true;
                }
                if (path.contains("boat") || path.contains("raft") || path.contains("minecart")) {
                    hasVanilla = true;
                }
                sumX += pt.x();
                sumY += pt.y();
                sumZ += pt.z();
                maxW = Math.max(maxW, pt.width());
                maxH = Math.max(maxH, pt.height());
            }
            if (requireShulker && !hasVanilla && !hasShulker) {
                continue; // Grupo sem shulker grande nem veículo vanilla é ignorado
            }
            
            int count = group.size();

            double avgX = sumX / count;
            double avgY = sumY / count;
            double avgZ = sumZ / count;

            // Distância euclidiana 3D ao jogador
            double dx = avgX - playerX;
            double dy = avgY - playerY;
            double dz = avgZ - playerZ;
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);

            // Filtro de distância mínima (bypass ao redor do jogador)
            if (dist < safeMinDist) {
                continue;
            }

            // Filtro de distância máxima
            if (!isInfiniteDistance(maxDistance) && dist > maxDistance) {
                continue;
            }

            double relAngle = computeRelativeAngle(playerX, playerZ, playerYaw, avgX, avgZ);
            String arrow = getDirectionalArrow(relAngle);
            String label = getDirectionLabel(relAngle);
            clusters.add(new VehicleCluster(avgX, avgY, avgZ, Math.max(2.0, maxW), Math.max(1.8, maxH), dist, relAngle, arrow, label, count));
        }

        clusters.sort(Comparator.comparingDouble(VehicleCluster::distance));
        return clusters;
    }

    // =========================================================================
    // Formatação do HUD
    // =========================================================================

    /**
     * Formata uma linha do HUD no estilo "card de cluster":
     * "#1  [51.5m]  ⬆ À frente"
     */
    public static String formatHudCardLine(int index, VehicleCluster cluster) {
        return String.format(Locale.ROOT,
            "#%d  [%.1fm]  %s %s",
            index,
            cluster.distance(),
            cluster.arrow(),
            cluster.directionLabel()
        );
    }
}
