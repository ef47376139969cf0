package com.quavotro.anotherviewconfig.client.util;

/**
 * Matemática pura de layout do HUD — sem dependências de Minecraft.
 *
 * Responsabilidades:
 *  - Cálculo de posição de âncora (cantos: TL/TR/BL/BR)
 *  - Mapeamento entre coordenadas screen-absolute e normalizadas (CUSTOM)
 *  - Clamp de posição dentro dos limites da tela
 *  - Snap helper (threshold de atração visual)
 */
public final class HudLayoutCalculator {

    /** Margem padrão das âncoras de canto (pixels). */
    public static final int DEFAULT_CORNER_MARGIN = 6;

    /** Margem mínima usada no modo CUSTOM. */
    public static final int CUSTOM_MARGIN = 4;

    /** Threshold em pixels para snapping visual em relação às bordas/centro. */
    public static final int SNAP_THRESHOLD_PX = 6;

    private HudLayoutCalculator() {
    }

    /**
     * Representa o retângulo de um painel HUD.
     */
    public record Rect(int x, int y, int width, int height) {

        /**
         * @param px     coordenada X do ponto
         * @param py     coordenada Y do ponto
         * @param hitPad padding adicional para facilitar o acerto do cursor
         * @return true se (px, py) está dentro do retângulo ampliado por hitPad
         */
        public boolean contains(double px, double py, int hitPad) {
            return px >= x - hitPad
                    && px <= x + width + hitPad
                    && py >= y - hitPad
                    && py <= y + height + hitPad;
        }
    }

    /**
     * Resultado de um cálculo de arrasto: nova posição + coordenadas normalizadas.
     */
    public record DragResult(int x, int y, double normX, double normY, boolean snappedCenterX, boolean snappedCenterY) {
    }

    // ---------------------------------------------------------------------------
    // Identificação de modos
    // ---------------------------------------------------------------------------

    public static boolean isCustomPosition(String positionName) {
        return "CUSTOM".equals(positionName);
    }

    public static boolean isRightAligned(String positionName) {
        return "TOP_RIGHT".equals(positionName) || "BOTTOM_RIGHT".equals(positionName);
    }

    public static boolean isBottomAligned(String positionName) {
        return "BOTTOM_LEFT".equals(positionName) || "BOTTOM_RIGHT".equals(positionName);
    }

    /**
     * Para posições custom, decide alinhamento à direita olhando a metade da tela
     * em que está o centro horizontal do rect.
     */
    public static boolean isCustomRightAligned(int screenW, int rectX, int boxW) {
        return (rectX + boxW * 0.5) > (screenW * 0.5);
    }

    // ---------------------------------------------------------------------------
    // Posições padrão normalizadas
    // ---------------------------------------------------------------------------

    public static double defaultNormX(String positionName) {
        return isRightAligned(positionName) ? 1.0 : 0.0;
    }

    public static double defaultNormY(String positionName) {
        return isBottomAligned(positionName) ? 1.0 : 0.0;
    }

    // ---------------------------------------------------------------------------
    // Cálculo de rect
    // ---------------------------------------------------------------------------

    /**
     * Calcula o rect de um painel usando âncoras de canto com margem configurável.
     * É a versão estática/não-arrastável do painel.
     */
    public static Rect computePanelRect(
            int screenW,
            int screenH,
            int boxW,
            int boxH,
            int margin,
            boolean rightAligned,
            boolean bottomAligned
    ) {
        int safeMargin = Math.max(0, margin);
        int clampedW = Math.max(1, boxW);
        int clampedH = Math.max(1, boxH);

        int rawX = rightAligned ? (screenW - clampedW - safeMargin) : safeMargin;
        int rawY = bottomAligned ? (screenH - clampedH - safeMargin) : safeMargin;

        int maxX = Math.max(safeMargin, screenW - clampedW - safeMargin);
        int maxY = Math.max(safeMargin, screenH - clampedH - safeMargin);

        int x = Math.max(safeMargin, Math.min(maxX, rawX));
        int y = Math.max(safeMargin, Math.min(maxY, rawY));

        return new Rect(x, y, clampedW, clampedH);
    }

    /**
     * Calcula o rect de um painel no modo CUSTOM a partir de coordenadas normalizadas
     * [0, 1]. (0,0) = canto superior esquerdo, (1,1) = canto inferior direito.
     */
    public static Rect computeCustomRect(
            int screenW,
            int screenH,
            int boxW,
            int boxH,
            int margin,
            double normX,
            double normY
    ) {
        int safeMargin = Math.max(0, margin);
        int clampedW = Math.max(1, boxW);
        int clampedH = Math.max(1, boxH);

        int minX = safeMargin;
        int minY = safeMargin;
        int maxX = Math.max(minX, screenW - clampedW - safeMargin);
        int maxY = Math.max(minY, screenH - clampedH - safeMargin);

        double nx = clamp01(normX);
        double ny = clamp01(normY);

        int x = minX + (int) Math.round((maxX - minX) * nx);
        int y = minY + (int) Math.round((maxY - minY) * ny);

        return new Rect(x, y, clampedW, clampedH);
    }

    /**
     * Resolve o rect correto para qualquer posição (incluindo CUSTOM).
     */
    public static Rect resolveRect(
            String positionName,
            int screenW,
            int screenH,
            int boxW,
            int boxH,
            double customNormX,
            double customNormY
    ) {
        if (isCustomPosition(positionName)) {
            return computeCustomRect(screenW, screenH, boxW, boxH, CUSTOM_MARGIN, customNormX, customNormY);
        }
        return computePanelRect(screenW, screenH, boxW, boxH, DEFAULT_CORNER_MARGIN, isRightAligned(positionName), isBottomAligned(positionName));
    }

    /**
     * Resolve o alinhamento para decisão de layout de conteúdo (rightAligned flag).
     * Para posições fixas usa o nome; para custom usa a posição do rect.
     */
    public static boolean resolveRightAligned(String positionName, int screenW, Rect resolvedRect) {
        if (isCustomPosition(positionName)) {
            return isCustomRightAligned(screenW, resolvedRect.x(), resolvedRect.width());
        }
        return isRightAligned(positionName);
    }

    // ---------------------------------------------------------------------------
    // Conversão screen ↔ normalizado
    // ---------------------------------------------------------------------------

    /**
     * Converte coordenada X em pixels absolutos para posição normalizada [0, 1].
     */
    public static double toNormalizedX(int x, int screenW, int boxW, int margin) {
        int safeMargin = Math.max(0, margin);
        int clampedW = Math.max(1, boxW);
        int maxX = Math.max(safeMargin, screenW - clampedW - safeMargin);
        int spanX = maxX - safeMargin;
        if (spanX <= 0) return 0.0;
        return clamp01((double) (x - safeMargin) / spanX);
    }

    /**
     * Converte coordenada Y em pixels absolutos para posição normalizada [0, 1].
     */
    public static double toNormalizedY(int y, int screenH, int boxH, int margin) {
        int safeMargin = Math.max(0, margin);
        int clampedH = Math.max(1, boxH);
        int maxY = Math.max(safeMargin, screenH - clampedH - safeMargin);
        int spanY = maxY - safeMargin;
        if (spanY <= 0) return 0.0;
        return clamp01((double) (y - safeMargin) / spanY);
    }

    // ---------------------------------------------------------------------------
    // Drag + snap
    // ---------------------------------------------------------------------------

    /**
     * Clampeia um novo ponto de arrasto dentro dos limites da tela e aplica
     * snapping a linhas centrais e bordas dentro de SNAP_THRESHOLD_PX.
     *
     * @param rawX         posição X bruta pretendida (canto superior esquerdo do rect)
     * @param rawY         posição Y bruta pretendida
     * @param screenW      largura da tela
     * @param screenH      altura da tela
     * @param boxW         largura do painel
     * @param boxH         altura do painel
     * @param margin       margem mínima da borda
     * @param snapToGuides se true, aplica snapping a linhas de referência
     */
    public static DragResult clampDragRect(
            int rawX,
            int rawY,
            int screenW,
            int screenH,
            int boxW,
            int boxH,
            int margin,
            boolean snapToGuides
    ) {
        int safeMargin = Math.max(0, margin);
        int clampedW = Math.max(1, boxW);
        int clampedH = Math.max(1, boxH);

        int minX = safeMargin;
        int minY = safeMargin;
        int maxX = Math.max(minX, screenW - clampedW - safeMargin);
        int maxY = Math.max(minY, screenH - clampedH - safeMargin);

        int x = Math.max(minX, Math.min(maxX, rawX));
        int y = Math.max(minY, Math.min(maxY, rawY));

        boolean snappedCX = false;
        boolean snappedCY = false;

        if (snapToGuides) {
            int centerX = (screenW - clampedW) / 2;
            int centerY = (screenH - clampedH) / 2;

            if (Math.abs(x - centerX) <= SNAP_THRESHOLD_PX) {
                x = Math.max(minX, Math.min(maxX, centerX));
                snappedCX = true;
            } else if (Math.abs(x - minX) <= SNAP_THRESHOLD_PX) {
                x = minX;
            } else if (Math.abs(x - maxX) <= SNAP_THRESHOLD_PX) {
                x = maxX;
            }

            if (Math.abs(y - centerY) <= SNAP_THRESHOLD_PX) {
                y = Math.max(minY, Math.min(maxY, centerY));
                snappedCY = true;
            } else if (Math.abs(y - minY) <= SNAP_THRESHOLD_PX) {
                y = minY;
            } else if (Math.abs(y - maxY) <= SNAP_THRESHOLD_PX) {
                y = maxY;
            }
        }

        double normX = toNormalizedX(x, screenW, clampedW, safeMargin);
        double normY = toNormalizedY(y, screenH, clampedH, safeMargin);

        return new DragResult(x, y, normX, normY, snappedCX, snappedCY);
    }

    private static double clamp01(double value) {
        if (!Double.isFinite(value)) return 0.0;
        return Math.max(0.0, Math.min(1.0, value));
    }
}
