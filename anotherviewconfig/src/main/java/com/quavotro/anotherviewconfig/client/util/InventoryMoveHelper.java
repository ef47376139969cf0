package com.quavotro.anotherviewconfig.client.util;

import java.util.Locale;

public final class InventoryMoveHelper {
    public static final String SCOPE_CONTAINERS_ONLY = "CONTAINERS_ONLY";
    public static final String SCOPE_CONTAINERS_AND_MENUS = "CONTAINERS_AND_MENUS";

    private static final float NORMALIZE_EPSILON = 1.0E-4F;

    public enum ScreenKind {
        NONE,
        CONTAINER,
        GENERIC_MENU,
        DISALLOWED_TEXT_OR_PAUSE
    }

    public record MoveInput(boolean forward,
                            boolean backward,
                            boolean left,
                            boolean right,
                            boolean jump,
                            boolean shift,
                            boolean sprint,
                            float moveX,
                            float moveY) {
        public static final MoveInput EMPTY = new MoveInput(false, false, false, false, false, false, false, 0.0F, 0.0F);
    }

    /**
     * Rastreia o estado sintetizado do modo TOGGLE a partir da leitura física da tecla.
     *
     * Mantém o estado físico anterior, detecta eventos de pressão (rising edge) e inverte
     * toggledState apenas nesses momentos. O release é ignorado no modo toggle.
     */
    public static final class ToggleStateTracker {
        private boolean toggledState;
        private boolean prevPhysicalDown;
        /** Se true, o estado inicial dentro da tela já foi capturado; a partir daí faz rising-edge detection. */
        private boolean initializedInScreen;

        /**
         * Chame quando a tela é aberta.
         *
         * @param toggleMode            se o modo atual é TOGGLE
         * @param wasActiveBeforeScreen se a ação estava ativa antes de a tela abrir
         * @param physicalDown          leitura física atual da tecla
         */
        public void onEnterScreen(boolean toggleMode, boolean wasActiveBeforeScreen, boolean physicalDown) {
            this.initializedInScreen = true;
            this.toggledState = toggleMode
                    ? wasActiveBeforeScreen // preserva o que estava ativo antes de abrir a tela
                    : physicalDown;         // HOLD: espelha a leitura física diretamente
            this.prevPhysicalDown = physicalDown;
        }

        /**
         * Chame no tick normal de movimento (dentro da tela, após a captura inicial).
         *
         * @param toggleMode   se o modo atual é TOGGLE
         * @param physicalDown leitura física atual da tecla
         * @return estado de ativação para este tick
         */
        public boolean update(boolean toggleMode, boolean physicalDown) {
            if (!toggleMode) {
                // HOLD: lê diretamente a tecla física
                this.initializedInScreen = true;
                this.toggledState = physicalDown;
                this.prevPhysicalDown = physicalDown;
                return physicalDown;
            }
            // TOGGLE: inverte somente na borda de subida; edges de release são ignorados
            if (!this.initializedInScreen) {
                // Sem captura inicial via onEnterScreen: trata o tick como a captura
                // inicial e espelha a leitura física.
                this.initializedInScreen = true;
                this.toggledState = physicalDown;
                this.prevPhysicalDown = physicalDown;
                return this.toggledState;
            }
            // Borda de subida: tecla pressionada agora e solta no tick anterior
            if (physicalDown && !this.prevPhysicalDown) {
                this.toggledState = !this.toggledState;
            }
            this.prevPhysicalDown = physicalDown;
            return this.toggledState;
        }

        /**
         * Chame quando o tick está pausado.
         * Atualiza prevPhysicalDown para que a primeira detecção de rising-edge
         * após a retomada seja precisa.
         */
        public void onPausedTick(boolean physicalDown) {
            this.prevPhysicalDown = physicalDown;
        }

        public boolean isInitializedInScreen() {
            return this.initializedInScreen;
        }

        public boolean getCurrentToggleState() {
            return this.toggledState;
        }

        /** Reinicia o estado completamente. */
        public void reset() {
            this.toggledState = false;
            this.prevPhysicalDown = false;
            this.initializedInScreen = false;
        }
    }

    private InventoryMoveHelper() {}

    public static String normalizeScope(String rawScope) {
        if (rawScope != null && SCOPE_CONTAINERS_AND_MENUS.equalsIgnoreCase(rawScope.trim().toUpperCase(Locale.ROOT))) {
            return SCOPE_CONTAINERS_AND_MENUS;
        }
        return SCOPE_CONTAINERS_ONLY;
    }

    public static boolean isMovementAllowedOnScreen(
        boolean moduleEnabled,
        boolean windowActive,
        ScreenKind screenKind,
        String scope,
        boolean pauseOnTextInput,
        boolean textInputFocused
    ) {
        if (!moduleEnabled || !windowActive) {
            return false;
        }

        if (screenKind == null || screenKind == ScreenKind.NONE || screenKind == ScreenKind.DISALLOWED_TEXT_OR_PAUSE) {
            return false;
        }

        if (pauseOnTextInput && textInputFocused) {
            return false;
        }

        String normalizedScope = normalizeScope(scope);
        if (screenKind == ScreenKind.CONTAINER) {
            return true;
        }

        // GENERIC_MENU
        return SCOPE_CONTAINERS_AND_MENUS.equals(normalizedScope);
    }

    public static float calculateAxisImpulse(boolean positive, boolean negative) {
        if (positive == negative) return 0.0F;
        return positive ? 1.0F : -1.0F;
    }

    public static MoveInput buildMoveInput(
        boolean forward,
        boolean backward,
        boolean left,
        boolean right,
        boolean jump,
        boolean shift,
        boolean sprint,
        boolean allowJump,
        boolean allowSneak,
        boolean allowSprint
    ) {
        float x = calculateAxisImpulse(left, right);
        float y = calculateAxisImpulse(forward, backward);

        float magnitude = (float) Math.sqrt(x * x + y * y);
        float normalizedX;
        float normalizedY;
        if (magnitude < NORMALIZE_EPSILON) {
            normalizedX = 0.0F;
            normalizedY = 0.0F;
        } else {
            normalizedX = x / magnitude;
            normalizedY = y / magnitude;
        }

        boolean outJump = allowJump && jump;
        boolean outSneak = allowSneak && shift;
        boolean outSprint = allowSprint && sprint;

        return new MoveInput(forward, backward, left, right, outJump, outSneak, outSprint, normalizedX, normalizedY);
    }
}
