package com.quavotro.anotherviewconfig.client.gui.screen;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.cosmetics.CapeType;
import com.quavotro.anotherviewconfig.client.cosmetics.DanceType;
import com.quavotro.anotherviewconfig.client.cosmetics.GloveType;
import com.quavotro.anotherviewconfig.client.cosmetics.HeadwearType;
import com.quavotro.anotherviewconfig.client.cosmetics.PetType;
import com.quavotro.anotherviewconfig.client.cosmetics.WingType;
import com.quavotro.anotherviewconfig.client.gui.ModKeybind;
import com.quavotro.anotherviewconfig.client.gui.model.GuiCategory;
import com.quavotro.anotherviewconfig.client.gui.model.ModuleUiDescriptor;
import com.quavotro.anotherviewconfig.client.gui.model.ScrollState;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.gui.model.UiMathHelper;
import com.quavotro.anotherviewconfig.client.gui.render.ModernDraw;
import com.quavotro.anotherviewconfig.client.gui.render.ModernSurfaceAtlas;
import com.quavotro.anotherviewconfig.client.gui.render.ModernTheme;
import com.quavotro.anotherviewconfig.client.gui.widgets.ModernTextField;
import com.quavotro.anotherviewconfig.client.modules.misc.GuiModule;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ModernConfigScreen extends Screen {

    // ---------------- Persistência de estado da sessão ----------------

    // Tab e cards expandidos sobrevivem ao fechar/reabrir o menu.
    private static GuiCategory persistentCategory = GuiCategory.COMBAT;
    /**
     * This is a mutable copy of Set.of, which cannot be changed. Being static, expanded cards
     * survive closing and reopening the screen.
     */
    private static final Set<String> persistentExpandedCards = new HashSet<>(Set.of(
        "friends_roster",
        "inventorymove",
        "itemscroller",
        "hud",
        "brightness",
        "antirecoil",
        "settings_profiles",
        "settings_updates",
        "settings_menu_ui",
        "settings_keybinds",
        "cosmetics"));


    public enum CosmeticsSubmenu {
        CAPES("Capas", "\uD83E\uDDE3", "8 opções", "Selecione e equipe capas HD personalizadas"),
        GLOVES("Luvas", "\uD83E\uDDE4", "6 opções", "Luvas de fogo 3D com partículas e efeitos"),
        PETS("Pets", "\uD83D\uDC3E", "10 opções", "Companheiros 3D com física e animações procedurais"),
        HELMETS("Capacete", "\uD83E\uDE96", "Em breve", "Acessórios e chapéus 3D exclusivos"),
        WINGS("Asas", "\uD83E\uDEBD", "Em breve", "Asas personalizadas com animação de planar"),
        DANCES("Danças", "\uD83D\uDC83", "Em breve", "Emotes e danças especiais para lobbies"),
        GENERAL("Geral", "⚙\uFE0F", "Opções", "Configurações de sincronização e visibilidade");

        private final String title;
        private final String icon;
        private final String badge;
        private final String subtitle;
        CosmeticsSubmenu(String title, String icon, String badge, String subtitle) {
            this.title = title; this.icon = icon; this.badge = badge; this.subtitle = subtitle;
        }
        public String getTitle() { return title; }
        public String getIcon() { return icon; }
        public String getBadge() { return badge; }
        public String getSubtitle() { return subtitle; }
    }

    /**
     * Static cosmetics state (submenu, preview angles, hover previews, test dance) persists across
     * screen instances. Drag state is per instance.
     */
    private static CosmeticsSubmenu activeCosmeticsSubmenu = CosmeticsSubmenu.CAPES;
    private static float cosmeticsPreviewYaw = 180.0f;
    private static float cosmeticsPreviewPitch = 0.0f;
    private static boolean cosmeticsAutoRotate = true;
    private boolean draggingCosmeticsPreview = false;
    private static CapeType hoverPreviewCape = null;
    private static GloveType hoverPreviewGlove = null;
    private static PetType hoverPreviewPet = null;
    private static WingType hoverPreviewWing = null;
    private static HeadwearType hoverPreviewHeadwear = null;
    private static DanceType hoverPreviewDance = null;
    private static DanceType activeTestDance = null;
    private static long activeTestDanceUntil = 0L;

    // ---------------- Estado de instância ----------------

    private final Screen parent;
    private final ScrollState scroll = new ScrollState();
    private final Map<GuiCategory, Double> savedScrollByTab = new EnumMap<>(GuiCategory.class);
    /**
     * This cache is cleared in every init(), so descriptors are rebuilt after a reopen or resize.
     */
    private final Map<GuiCategory, List<ModuleUiDescriptor>> descriptorCache = new EnumMap<>(GuiCategory.class);
    private final Map<String, Float> toggleAnimations = new HashMap<>();
    private final Map<String, Float> expandAnimations = new HashMap<>();

    private final ModernTextField searchField = new ModernTextField();
    private final ModernTextField numericEditField = new ModernTextField();

    /** Campos de texto hospedados no body (nick de amigo, perfis). */
    private static final class BodyFieldState {
        final ModernTextField field = new ModernTextField();
        final ModernSurfaceAtlas.Icon icon;
        boolean visibleThisFrame;
        int clipTop;
        int clipBottom;

        BodyFieldState(ModernSurfaceAtlas.Icon icon) {
            this.icon = icon;
        }

        void resetFrameVisibility() {
            visibleThisFrame = false;
            clipTop = clipBottom = 0;
        }

        void markVisibleIfInside(int fieldY, int fieldH, int viewTop, int viewBottom, int cardClipTop, int cardClipBottom) {
            int top = Math.max(viewTop, cardClipTop);
            int bottom = Math.min(viewBottom, cardClipBottom);
            clipTop = top;
            clipBottom = bottom;
            // The clip band is the overlap of the viewport and the card clip. A field counts as
            // visible only when that band is non-empty and the field overlaps it. Example: a view
            // of 40..300 and a card clip of 120..500 give a band of 120..300, so a field at y=290
            // with h=20 is visible.
            visibleThisFrame = bottom > top && fieldY + fieldH > top && fieldY < bottom;
        }

        boolean isClickableAt(double mx, double my) {
            // The band is half-open, like HitAction, so a click on the band's bottom edge row
            // misses. The field must also have been marked visible in the current frame.
            return visibleThisFrame && my >= clipTop && my < clipBottom && field.isMouseOver(mx, my);
        }
    }

    private final BodyFieldState friendNickState = new BodyFieldState(ModernSurfaceAtlas.Icon.USERS);
    private final BodyFieldState profileCreateState = new BodyFieldState(ModernSurfaceAtlas.Icon.PROFILES);
    private final BodyFieldState profileImportCodeState = new BodyFieldState(ModernSurfaceAtlas.Icon.IMPORT);
    private final BodyFieldState profileImportNameState = new BodyFieldState(ModernSurfaceAtlas.Icon.EDIT);
    private final BodyFieldState profileRenameState = new BodyFieldState(ModernSurfaceAtlas.Icon.EDIT);

    private final java.util.List<BodyFieldState> bodyFields = java.util.List.of(
        friendNickState,
        profileCreateState,
        profileImportCodeState,
        profileImportNameState,
        profileRenameState);

    /** Tooltip candidato registado durante o render do frame. */
    private record TooltipCandidate(String key, String title, String description, int mouseX, int mouseY) {
    }

    /**
     * A rectangle registered during render that runs onClick. The x range is [x, x+w) and the y
     * range is [y, y+h).
     */
    private record HitAction(int x, int y, int w, int h, boolean clipToViewport, ClickHandler onClick) {
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    @FunctionalInterface
    private interface ClickHandler {
        void handle(int button, double mouseX, double mouseY);
    }

    private final List<HitAction> hitActions = new ArrayList<>();

    // Estado transitório
    private float openProgress = 0f;
    private float tabIndicatorY = -1f;
    private long lastFrameNs = 0L;
    private SettingItem.SliderSetting activeDragSlider;
    private int activeDragTrackX;
    private int activeDragTrackW;
    private SettingItem.SliderSetting numericEditSlider;
    private String numericEditInitialText;
    private String capturingKeybindId;
    private ModKeybind capturingKeybindHandle;
    /** Momento (ms) em que o ecrã foi aberto. */
    private long openedAtMs = 0L;
    /** Acção aguardando confirmação inline; expira em confirmingActionExpiresMs. */
    private String confirmingActionId;
    private long confirmingActionExpiresMs;
    /** Perfil aguardando confirmação de exclusão. */
    private String confirmingProfileDeleteId;
    private long confirmingProfileDeleteExpiresMs;
    /** Perfil actualmente em edição. */
    private String editingProfileId;

    // Toasts efémeros por secção.
    private String savedToastMessage;
    private int savedToastColor;
    private long savedToastExpiresMs;
    private String friendStatusMessage;
    private int friendStatusColor;
    private long friendStatusExpiresMs;
    private String profileStatusMessage;
    private int profileStatusColor;
    private long profileStatusExpiresMs;

    // Drag da scrollbar (thumb arrastável).
    private boolean draggingScrollbar = false;
    private int scrollbarTrackY = 0;
    private int scrollbarTrackH = 1;
    private int scrollbarThumbH = 20;
    private double scrollbarGrabOffset = 0;

    // Tooltip abre após hover persistente.
    private String hoverTooltipKey;
    private long hoverStartedMs;
    private TooltipCandidate pendingTooltip;
    private long lastObservedUpdateRevision = -1L;

    // ---------------- Métricas de layout (cache por frame) ----------------

    private int winX, winY, winW, winH;
    private int sideW, contentX, contentW;
    private int headerH;
    private int viewX, viewY, viewW, viewH;

    public ModernConfigScreen(Screen parent) {
        super(Component.literal("Orbit Crew"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        super.init();
        openedAtMs = System.currentTimeMillis();
        lastFrameNs = System.nanoTime();
        descriptorCache.clear();
        // This discards queued presses of the open-menu key when the screen opens; onClose does
        // the same on the way out.
        GuiModule.OPEN_MENU_KEY.drainClicks();
        // With reduce motion on, the opening animation is skipped entirely.
        if (ModConfig.get().guiReduceMotion) {
            openProgress = 1.0f;
        }
        ModernSurfaceAtlas.ensureUploaded();

        searchField.setMaxLength(48);
        searchField.setPlaceholder("Buscar opção ou módulo...");
        searchField.setShowClearButton(true);
        // Any change to the query jumps the list back to the top and cancels a pending inline
        // confirmation.
        searchField.setOnChange(query -> {
            scroll.setTargetImmediate(0.0);
            confirmingActionId = null;
        });

        friendNickState.field.setMaxLength(32);
        friendNickState.field.setPlaceholder("Digite o nick do jogador...");
        friendNickState.field.setShowClearButton(true);
        friendNickState.field.setOnSubmit(ignored -> submitAddFriend());

        profileCreateState.field.setMaxLength(32);
        profileCreateState.field.setPlaceholder("Nome do novo perfil (salva config atual)...");
        profileCreateState.field.setShowClearButton(true);
        profileCreateState.field.setOnSubmit(ignored -> submitCreateProfile());

        // The import-code field takes up to 8192 characters, so it can hold a pasted code. The
        // name fields are limited to 32.
        profileImportCodeState.field.setMaxLength(8192);
        profileImportCodeState.field.setPlaceholder("Cole o código (AVC1...)...");
        profileImportCodeState.field.setShowClearButton(true);
        profileImportCodeState.field.setOnSubmit(ignored -> submitImportProfile());

        profileImportNameState.field.setMaxLength(32);
        profileImportNameState.field.setPlaceholder("Nome ao salvar (opcional)...");
        profileImportNameState.field.setShowClearButton(true);
        profileImportNameState.field.setOnSubmit(ignored -> submitImportProfile());

        profileRenameState.field.setMaxLength(32);
        profileRenameState.field.setPlaceholder("Novo nome do perfil...");
        profileRenameState.field.setShowClearButton(true);
        profileRenameState.field.setOnSubmit(ignored -> submitRenameProfile());

        // Edição numérica inline dos sliders: só dígitos, separadores e sinal.
        numericEditField.setMaxLength(16);
        // This filters characters only, and the empty string passes. Text such as "1-2" is
        // accepted here, so commitNumericEdit must handle values it cannot parse.
        numericEditField.setValueValidator(s -> s.matches("[0-9.,\\-+]*"));
        numericEditField.setOnSubmit(ignored -> commitNumericEdit());

        computeWindowMetrics();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * The typed slider value is committed and focus is dropped before ModConfig.save(), so an open
     * inline edit is saved too. Saving happens even when minecraft is null.
     */
    public void onClose() {
        commitNumericEdit();
        cancelKeybindCapture();
        cancelRenameProfile();
        unfocusBodyFields();
        searchField.setFocused(false);
        GuiModule.OPEN_MENU_KEY.drainClicks();
        ModConfig.save();
        if (minecraft != null) {
            minecraft.gui.setScreen(parent);
        }
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        if (minecraft != null) {
            // The panorama is drawn only when no level is loaded; in a world the game stays
            // visible behind the window.
            if (minecraft.level == null) {
                extractPanorama(graphics, delta);
            }
            minecraft.gui.hud.extractDeferredSubtitles();
        }
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        long nowNs = System.nanoTime();
        // This is the real frame time in seconds. The fallback of about 1/60 s applies only while
        // lastFrameNs is still 0, because init() sets it first.
        float dt = lastFrameNs > 0L ? (float) ((nowNs - lastFrameNs) / 1.0e9) : 0.016666668f;
        lastFrameNs = nowNs;
        boolean reduceMotion = ModConfig.get().guiReduceMotion;
        computeWindowMetrics();

        openProgress = reduceMotion ? 1.0f : UiMathHelper.stepExponential(openProgress, 1.0f, 18.0f, dt);
        // The exponential step only approaches 1.0 and never reaches it, so the value is snapped
        // near the end. Scaling stops only at exactly 1.0f.
        if (openProgress >= 0.992f) {
            openProgress = 1.0f;
        }
        float eased = UiMathHelper.easeOutCubic(openProgress);

        if (ModConfig.get().guiBlurBackground) {
            graphics.blurBeforeThisStratum();
        }
        // The dim overlay and the window colours fade in with eased. For example, the shadow alpha
        // of 135 * eased is 68 at the halfway point.
        ModernDraw.fillRect(graphics, 0, 0, width, height, ModernTheme.withAlpha(0x5E05070B, eased));

        // Hit areas, the pending tooltip and body-field visibility are rebuilt by this frame's
        // render. Clicks therefore act only on what the latest frame drew.
        hitActions.clear();
        pendingTooltip = null;
        for (BodyFieldState bfs : bodyFields) {
            bfs.resetFrameVisibility();
        }

        ModernTheme.AccentPreset accent = ModernTheme.accent();

        // Animação de abertura: a janela cresce a partir do centro.
        float scale = !reduceMotion && !(openProgress >= 1.0f) ? 0.955f + 0.045f * eased : 1.0f;
        float centerX = winX + winW * 0.5f;
        float centerY = winY + winH * 0.5f;
        // Scaling is translate, scale, translate around the window centre, so the window grows in
        // place. The scale runs from 0.955 to 1.0; with eased at 0.5 it is 0.9775. This push must
        // stay paired with the pop after renderMainContent.
        graphics.pose().pushMatrix();
        if (scale != 1.0f) {
            graphics.pose().translate(centerX, centerY);
            graphics.pose().scale(scale, scale);
            graphics.pose().translate(-centerX, -centerY);
        }

        ModernDraw.drawElevationShadow(graphics, winX, winY, winW, winH, 16,
            ModernTheme.withExplicitAlpha(0, Math.round(135.0f * eased)));
        ModernDraw.fillRoundCard(graphics, winX, winY, winW, winH, 11,
            ModernTheme.withAlpha(0xE810141C, eased),
            ModernTheme.withAlpha(0x2EFFFFFF, eased));

        renderSidebar(graphics, mouseX, mouseY, dt, eased, accent);
        renderHeader(graphics, mouseX, mouseY, eased, accent);

        // Confirmações pendentes expiram por tempo.
        long nowMs = System.currentTimeMillis();
        // Expired confirmations are cleared before the content renders, so an expired prompt is
        // never drawn for one more frame.
        if (confirmingActionId != null && nowMs > confirmingActionExpiresMs) {
            confirmingActionId = null;
        }
        if (confirmingProfileDeleteId != null && nowMs > confirmingProfileDeleteExpiresMs) {
            confirmingProfileDeleteId = null;
        }

        renderMainContent(graphics, mouseX, mouseY, dt, eased, accent);
        graphics.pose().popMatrix();
        // This runs after popMatrix, so tooltips are never scaled by the opening animation and
        // draw over the window.
        renderTooltipIfReady(graphics, eased);
    }
}
