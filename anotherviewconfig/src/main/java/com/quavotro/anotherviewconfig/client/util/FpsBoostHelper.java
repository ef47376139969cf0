package com.quavotro.anotherviewconfig.client.util;

import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;

/**
 * Helpers puros da feature FPS Boost.
 *
 * Cobre:
 * - Clamp de distancia (entity, block entity, dropped item).
 * - Protecao de jogadores (nunca culling) e armor stands.
 * - Decisao de cull para entidades, block entities e itens dropados.
 * - Deteccao estrutural de categorias de particula (por getType()), usada para preservar
 * explosoes e fumaca essenciais mesmo com particulas desativadas.
 */
public final class FpsBoostHelper {

    /**
     * The top byte is 0xFF, so the color is fully opaque.
     */
    public static final int HUD_COLOR = 0xFF10B981;

    public static final double MIN_ENTITY_DISTANCE = 16.0;
    public static final double MAX_ENTITY_DISTANCE = 128.0;
    public static final double DEFAULT_ENTITY_DISTANCE = 48.0;
    /**
     * This value is below MIN_ENTITY_DISTANCE, so passing it through clampEntityDistance yields
     * 16.0, not 8.0; shouldCullEntity keeps it at 8.
     */
    public static final double EXTREME_ENTITY_DISTANCE = 8.0;
    /** Extreme culling of projectiles, boats and minecarts. */
    public static final double EXTREME_PROJECTILE_DISTANCE = 12.0;

    // Block entities: minimo menor que o de entidades.
    public static final double MIN_BLOCK_ENTITY_DISTANCE = 8.0;
    public static final double MAX_BLOCK_ENTITY_DISTANCE = 128.0;
    public static final double DEFAULT_BLOCK_ENTITY_DISTANCE = 48.0;

    // Dropped items.
    public static final double MIN_DROPPED_ITEM_DISTANCE = 8.0;
    public static final double MAX_DROPPED_ITEM_DISTANCE = 64.0;
    public static final double DEFAULT_DROPPED_ITEM_DISTANCE = 24.0;

    private FpsBoostHelper() {}

    /**
     * Keeps the result within [16, 128]. NaN maps to the minimum, not the default. For example, 10
     * gives 16, 200 gives 128, and positive infinity gives 128.
     */
    public static double clampEntityDistance(double distance) {
        if (Double.isNaN(distance) || distance < MIN_ENTITY_DISTANCE) {
            return MIN_ENTITY_DISTANCE;
        }
        if (distance > MAX_ENTITY_DISTANCE) {
            return MAX_ENTITY_DISTANCE;
        }
        return distance;
    }

    /**
     * Same rule as for entities, but the range is [8, 128]. NaN gives 8.
     */
    public static double clampBlockEntityDistance(double distance) {
        if (Double.isNaN(distance) || distance < MIN_BLOCK_ENTITY_DISTANCE) {
            return MIN_BLOCK_ENTITY_DISTANCE;
        }
        if (distance > MAX_BLOCK_ENTITY_DISTANCE) {
            return MAX_BLOCK_ENTITY_DISTANCE;
        }
        return distance;
    }

    /**
     * Range is [8, 64]. NaN gives 8, and 100 gives 64.
     */
    public static double clampDroppedItemDistance(double distance) {
        if (Double.isNaN(distance) || distance < MIN_DROPPED_ITEM_DISTANCE) {
            return MIN_DROPPED_ITEM_DISTANCE;
        }
        if (distance > MAX_DROPPED_ITEM_DISTANCE) {
            return MAX_DROPPED_ITEM_DISTANCE;
        }
        return distance;
    }

    /**
     * Jogadores e armor stands retornam {@code true} aqui e nunca sao alvo de culling.
     */
    public static boolean isProtectedEntity(boolean isPlayer, boolean isArmorStand) {
        return isPlayer || isArmorStand;
    }

    /**
     * Decide se uma entidade deve ser pulada no render.
     * Nunca pula jogadores nem armor stands.
     */
    public static boolean shouldCullEntity(boolean isPlayer, boolean isArmorStand, double distanceSq, double maxDistance) {
        // The protection check runs before any distance math, so players and armor stands are kept
        // at any distance, including a NaN distance.
        if (isProtectedEntity(isPlayer, isArmorStand)) {
            return false;
        }
        // The caller passes a squared distance. It is compared with the squared limit, so no
        // square root is needed. For example, a 48-block limit gives 2304. Because the test is
        // strict, an entity exactly at the limit is still drawn. The extreme 8 blocks is below the
        // slider's floor on purpose and is not raised to it.
        double maxDistClamped = maxDistance == EXTREME_ENTITY_DISTANCE ? maxDistance : clampEntityDistance(maxDistance);
        return distanceSq > maxDistClamped * maxDistClamped;
    }

    /**
     * Decide se uma block entity deve ser pulada. Sem protecao de player - filtro e
     * puramente por distancia.
     */
    public static boolean shouldCullBlockEntity(double distanceSq, double maxDistance) {
        // There is no type exemption here. The clamp allows a lower floor of 8 blocks, so the
        // threshold can drop to 64 squared units.
        double maxDistClamped = clampBlockEntityDistance(maxDistance);
        return distanceSq > maxDistClamped * maxDistClamped;
    }

    /**
     * Decide se um item dropado deve ser pulado no render. Itens dentro da distancia minima
     * ficam sempre visiveis; itens alem da distancia (clampeada) sao pulados.
     */
    public static boolean shouldCullDroppedItem(double distanceSq, double maxDistance) {
        // Because of the clamp floor, no setting can cull an item with distanceSq at or below 64
        // (8 blocks).
        double maxDistClamped = clampDroppedItemDistance(maxDistance);
        return distanceSq > maxDistClamped * maxDistClamped;
    }

    /**
     * Quando o leaf culling esta ativo, a face adjacente a uma leaf e pulada.
     */
    public static boolean shouldCullAdjacentLeafFace(boolean adjacentIsLeaf) {
        return adjacentIsLeaf;
    }

    /**
     * This starts at 0, so the first call is never throttled. It is volatile so that writes from
     * one thread are seen by others.
     */
    private static volatile long lastTransparencyResortMs = 0L;

    /**
     * Throttle anti-spam por timestamp. Retorna {@code true} se ainda nao passou
     * {@code intervalMs} desde o ultimo call aceito; caso contrario registra o timestamp atual
     * e retorna {@code false}.
     */
    public static boolean shouldThrottleTransparencyResort(long intervalMs) {
        long now = System.currentTimeMillis();
        // An intervalMs of zero or less never throttles, since the difference cannot fall below
        // it.
        if (now - lastTransparencyResortMs < intervalMs) {
            return true;
        }
        lastTransparencyResortMs = now;
        return false;
    }

    /**
     * Detecta particulas estruturalmente por tipo via {@link ParticleOptions#getType()} -
     * NAO via matching de nome de classe. Preserva explosoes e fumaca essenciais (EXPLOSION,
     * EXPLOSION_EMITTER, FIREWORK, LARGE_SMOKE, SMOKE, WHITE_SMOKE e fumaca de fogueira).
     */
    public static boolean isExplosionOrSmokeParticle(ParticleOptions options) {
        if (options == null) return false;
        // Types are compared by reference against the registry constants, so subclasses of the
        // options class still match by their type.
        ParticleType<?> type = options.getType();
        return type == ParticleTypes.EXPLOSION
            || type == ParticleTypes.EXPLOSION_EMITTER
            || type == ParticleTypes.FIREWORK
            || type == ParticleTypes.LARGE_SMOKE
            || type == ParticleTypes.SMOKE
            || type == ParticleTypes.WHITE_SMOKE
            || type == ParticleTypes.CAMPFIRE_COSY_SMOKE
            || type == ParticleTypes.CAMPFIRE_SIGNAL_SMOKE;
    }

    /** Overload para {@link Particle} (instancia viva) - usa nome de classe como fallback. */
    public static boolean isExplosionOrFireworkParticle(Particle particle) {
        if (particle == null) return false;
        // Matching on the simple class name is case-sensitive. An anonymous class has an empty
        // simple name and never matches. This set also accepts "Spark", which the type-based check
        // does not list.
        String name = particle.getClass().getSimpleName();
        return name.contains("Explosion")
            || name.contains("Firework")
            || name.contains("Spark")
            || name.contains("Smoke");
    }

    /**
     * Detecta particulas de combate/hit: CRIT, ENCHANTED_HIT, SWEEP_ATTACK,
     * DAMAGE_INDICATOR e SONIC_BOOM.
     */
    public static boolean isCombatParticle(ParticleOptions options) {
        if (options == null) return false;
        ParticleType<?> type = options.getType();
        return type == ParticleTypes.CRIT
            || type == ParticleTypes.ENCHANTED_HIT
            || type == ParticleTypes.SWEEP_ATTACK
            || type == ParticleTypes.DAMAGE_INDICATOR
            || type == ParticleTypes.SONIC_BOOM;
    }

    /** Overload para instancia viva de {@link Particle}. */
    public static boolean isCombatParticle(Particle particle) {
        if (particle == null) return false;
        String name = particle.getClass().getSimpleName();
        // Match por trecho do nome: "Crit", "Sweep", "Damage", "EnchantedHit", "SonicBoom".
        return name.contains("Crit")
            || name.contains("Sweep")
            || name.contains("Damage")
            || name.contains("EnchantedHit")
            || name.contains("SonicBoom");
    }

    /**
     * Detecta particulas de quebra/colisao de bloco e poeira: BLOCK / BLOCK_MARKER /
     * BLOCK_CRUMBLE / FALLING_DUST / DUST / DUST_PLUME / DUST_PILLAR.
     */
    public static boolean isBlockBreakParticle(ParticleOptions options) {
        if (options == null) return false;
        ParticleType<?> type = options.getType();
        return type == ParticleTypes.BLOCK
            || type == ParticleTypes.BLOCK_MARKER
            || type == ParticleTypes.BLOCK_CRUMBLE
            || type == ParticleTypes.FALLING_DUST
            || type == ParticleTypes.DUST
            || type == ParticleTypes.DUST_PLUME
            || type == ParticleTypes.DUST_PILLAR;
    }

    /** Overload para {@link Particle} (instancia viva) - fallback via nome de classe. */
    public static boolean isBlockBreakParticle(Particle particle) {
        if (particle == null) return false;
        String name = particle.getClass().getSimpleName();
        // "Dust" covers every dust-named class. "Terrain" stands in for the BLOCK type, which the
        // type-based check matches directly.
        return name.contains("Terrain")
            || name.contains("BlockMarker")
            || name.contains("BlockCrumble")
            || name.contains("Dust");
    }

    /**
     * Detecta particulas de fluido (splash, bubbles, gotas de agua/lava/mel).
     */
    public static boolean isFluidParticle(ParticleOptions options) {
        if (options == null) return false;
        ParticleType<?> type = options.getType();
        return type == ParticleTypes.SPLASH
            || type == ParticleTypes.BUBBLE
            || type == ParticleTypes.BUBBLE_POP
            || type == ParticleTypes.DRIPPING_WATER
            || type == ParticleTypes.FALLING_WATER
            || type == ParticleTypes.DRIPPING_LAVA
            || type == ParticleTypes.FALLING_LAVA
            || type == ParticleTypes.LANDING_LAVA
            || type == ParticleTypes.DRIPPING_HONEY
            || type == ParticleTypes.FALLING_HONEY;
    }

    /**
     * Name-based fallback. Any class name containing "Lava" matches, including non-dripping lava
     * particles.
     */
    public static boolean isFluidParticle(Particle particle) {
        if (particle == null) return false;
        String name = particle.getClass().getSimpleName();
        return name.contains("Splash")
            || name.contains("Bubble")
            || name.contains("Drip")
            || name.contains("Lava")
            || name.contains("Honey");
    }

    /**
     * Formata o indicador HUD da secao FPS Boost no badge. Prioridades:
     * - "ULTRA" - todas as cinco flags ativas
     * - "MAX" - animsDisabled && cullingActive && asyncChunks
     * - "Async" - asyncChunks
     * - "Leaves" - leavesOptimized
     * - "NoShade" - sombras desligadas
     * - "NoAnim" - animacoes desligadas
     * - "Culling" - entity culling
     * - "ON" - nenhuma das anteriores
     */
    public static String formatHudBadge(
        boolean animsDisabled,
        boolean cullingActive,
        boolean asyncChunks,
        boolean shadowsDisabled,
        boolean leavesOptimized
    ) {
        // Order matters. ULTRA must be tested before MAX because its flags include MAX's. Further
        // down, the first true flag wins: async plus shadows gives "Async", not "NoShade".
        if (animsDisabled && cullingActive && asyncChunks && shadowsDisabled && leavesOptimized) {
            return "ULTRA";
        }
        if (animsDisabled && cullingActive && asyncChunks) {
            return "MAX";
        }
        if (asyncChunks) {
            return "Async";
        }
        if (leavesOptimized) {
            return "Leaves";
        }
        if (shadowsDisabled) {
            return "NoShade";
        }
        if (animsDisabled) {
            return "NoAnim";
        }
        if (cullingActive) {
            return "Culling";
        }
        return "ON";
    }
}
