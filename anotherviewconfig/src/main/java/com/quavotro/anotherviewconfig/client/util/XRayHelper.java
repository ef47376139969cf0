package com.quavotro.anotherviewconfig.client.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Utilitários puros (baseados em primitivos standard) para gerenciar
 * a configuração e formatação do módulo de X-Ray e suas predefinições.
 */
public final class XRayHelper {

    private XRayHelper() {
        // Utility class
    }

    // ── Presets padrão ──

    public static final String DEFAULT_BLOCKS_CSV = String.join(",",
            "minecraft:diamond_ore",
            "minecraft:deepslate_diamond_ore",
            "minecraft:ancient_debris",
            "minecraft:gold_ore",
            "minecraft:deepslate_gold_ore",
            "minecraft:nether_gold_ore",
            "minecraft:iron_ore",
            "minecraft:deepslate_iron_ore",
            "minecraft:emerald_ore",
            "minecraft:deepslate_emerald_ore",
            "minecraft:nether_quartz_ore",
            "minecraft:coal_ore",
            "minecraft:deepslate_coal_ore",
            "minecraft:copper_ore",
            "minecraft:deepslate_copper_ore",
            "minecraft:lapis_ore",
            "minecraft:deepslate_lapis_ore",
            "minecraft:chest",
            "minecraft:trapped_chest",
            "minecraft:ender_chest",
            "minecraft:spawner"
    );

    public static final List<String> ORE_PRESET = List.of(
            "minecraft:diamond_ore",
            "minecraft:deepslate_diamond_ore",
            "minecraft:ancient_debris",
            "minecraft:gold_ore",
            "minecraft:deepslate_gold_ore",
            "minecraft:nether_gold_ore",
            "minecraft:iron_ore",
            "minecraft:deepslate_iron_ore",
            "minecraft:emerald_ore",
            "minecraft:deepslate_emerald_ore",
            "minecraft:nether_quartz_ore"
    );

    public static final List<String> CONTAINER_PRESET = List.of(
            "minecraft:chest",
            "minecraft:trapped_chest",
            "minecraft:ender_chest",
            "minecraft:barrel",
            "minecraft:shulker_box",
            "minecraft:spawner"
    );

    // ── Parsing & Serialização ──

    /**
     * Normaliza o identificador de um bloco (ex: "diamond" -> "minecraft:diamond").
     */
    public static String normalizeBlockId(String rawId) {
        if (rawId == null) return "";
        String trimmed = rawId.trim().toLowerCase(Locale.ROOT);
        if (trimmed.isEmpty()) return "";
        if (!trimmed.contains(":")) {
            return "minecraft:" + trimmed;
        }
        return trimmed;
    }

    /**
     * Converte a string CSV de configuração em um Set de strings normalizadas.
     */
    public static Set<String> parseBlockSet(String raw) {
        if (raw == null || raw.isBlank()) return new LinkedHashSet<>();
        String[] tokens = raw.split("[,;\\n\\r]+");
        Set<String> set = new LinkedHashSet<>();
        for (String token : tokens) {
            String normalized = normalizeBlockId(token);
            if (!normalized.isEmpty()) {
                set.add(normalized);
            }
        }
        return set;
    }

    /**
     * Serializa blocos em uma string separada por vírgulas, sem duplicatas.
     */
    public static String serializeBlockSet(Iterable<String> blocks) {
        if (blocks == null) return "";
        List<String> list = new ArrayList<>();
        for (String id : blocks) {
            String normalized = normalizeBlockId(id);
            if (!normalized.isEmpty() && !list.contains(normalized)) {
                list.add(normalized);
            }
        }
        return String.join(",", list);
    }

    /**
     * Verifica se um identificador de bloco alvo pertence à seleção configurada do X-Ray.
     */
    public static boolean isTargetBlock(Set<String> targetSet, String blockId) {
        if (targetSet == null || targetSet.isEmpty() || blockId == null) return false;
        String normalized = normalizeBlockId(blockId);
        return targetSet.contains(normalized);
    }

    /**
     * Alterna a presença de um bloco no conjunto de itens alvos do X-Ray.
     * @return {@code true} se foi adicionado, {@code false} se foi removido.
     */
    public static boolean toggleBlock(Set<String> targetSet, String blockId) {
        if (targetSet == null || blockId == null) return false;
        String normalized = normalizeBlockId(blockId);
        if (normalized.isEmpty()) return false;

        if (targetSet.contains(normalized)) {
            targetSet.remove(normalized);
            return false;
        } else {
            targetSet.add(normalized);
            return true;
        }
    }

    /**
     * Formata o texto de depuração de um bloco mirado: nome, id e status no X-Ray.
     */
    public static String formatDebugAimText(String blockId, String blockName, boolean isActiveInXRay) {
        String id = normalizeBlockId(blockId);
        String name = (blockName == null || blockName.isBlank()) ? id : blockName;
        String status = isActiveInXRay ? "ATIVO NO X-RAY" : "DESATIVADO";
        return name + " (" + id + ") - " + status;
    }

    /**
     * Cria um set padrão pré-populado com a seleção padrão do X-Ray.
     */
    public static Set<String> createDefaultSet() {
        return parseBlockSet(DEFAULT_BLOCKS_CSV);
    }
}
