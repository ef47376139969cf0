/*
 * Builds the mod's in-game settings window: a category sidebar, a header with search and close,
 * and a scrolled viewport holding module cards or, for the cosmetics tab, a 3D player preview
 * above tile pickers. Each frame extractRenderState recomputes the layout, redraws everything and
 * refills hitActions; mouseClicked then walks that list backwards, so a click acts on the geometry
 * drawn in the previous frame. Cards come from per-category cached ModuleUiDescriptor lists
 * filtered by the search text, and their setters write ModConfig, which is saved after each
 * change. Static fields carry the tab, expanded cards, cosmetics submenu and preview angle across
 * screen instances; instance fields hold text fields, drags, confirmations and timed messages.
 */
package com.quavotro.anotherviewconfig.client.gui.screen;

import com.quavotro.anotherviewconfig.client.config.ConfigProfileManager;
import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.cosmetics.CapeType;
import com.quavotro.anotherviewconfig.client.cosmetics.CosmeticsRenderStateAccess;
import com.quavotro.anotherviewconfig.client.cosmetics.DanceType;
import com.quavotro.anotherviewconfig.client.cosmetics.GloveType;
import com.quavotro.anotherviewconfig.client.cosmetics.HeadwearType;
import com.quavotro.anotherviewconfig.client.cosmetics.PetType;
import com.quavotro.anotherviewconfig.client.cosmetics.WingType;
import com.quavotro.anotherviewconfig.client.gui.ModKeybind;
import com.quavotro.anotherviewconfig.client.gui.ModuleRegistryBridge;
import com.quavotro.anotherviewconfig.client.gui.model.GuiCategory;
import com.quavotro.anotherviewconfig.client.gui.model.ModuleUiDescriptor;
import com.quavotro.anotherviewconfig.client.gui.model.ScrollState;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.gui.model.UiMathHelper;
import com.quavotro.anotherviewconfig.client.gui.render.ModernDraw;
import com.quavotro.anotherviewconfig.client.gui.render.ModernFont;
import com.quavotro.anotherviewconfig.client.gui.render.ModernSurfaceAtlas;
import com.quavotro.anotherviewconfig.client.gui.render.ModernTheme;
import com.quavotro.anotherviewconfig.client.gui.widgets.ModernTextField;
import com.quavotro.anotherviewconfig.client.modules.cosmetics.CapeSyncManager;
import com.quavotro.anotherviewconfig.client.modules.cosmetics.CosmeticsModule;
import com.quavotro.anotherviewconfig.client.modules.misc.GuiModule;
import com.quavotro.anotherviewconfig.client.structures.FriendManager;
import com.quavotro.anotherviewconfig.client.update.UpdateManager;
import com.quavotro.anotherviewconfig.client.util.CosmeticsHelper;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Extends the vanilla Screen and overrides init, per-frame rendering, every mouse and key callback
 * and onClose. The window never pauses the game, and closing always hands control back to the
 * screen passed to the constructor.
 */
public class ModernConfigScreen extends Screen {

    // ---------------- Persistência de estado da sessão ----------------

    // Tab e cards expandidos sobrevivem ao fechar/reabrir o menu.
    private static GuiCategory persistentCategory = GuiCategory.COMBAT;
    /**
     * Copied into a mutable HashSet because Set.of is immutable and toggleCardExpanded adds and
     * removes ids in it. The listed ids start expanded when the class first loads; since the set
     * is static, later changes hold for every screen opened in the same session, and this class
     * never writes the set into ModConfig.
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


    /**
     * Declaration order fixes the order of the segments in the cosmetics submenu bar, and the
     * constant count sets how many segments share its width. The header shows a constant's title
     * and subtitle, and the bar shows its icon followed by its title when there is room.
     */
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
     * Static, so the chosen submenu survives closing and reopening the menu. Segment clicks in
     * renderCosmeticsSubmenuBar change it, renderCosmeticsView dispatches on it, and
     * renderEntityInPreview checks it to force the dance preview.
     */
    private static CosmeticsSubmenu activeCosmeticsSubmenu = CosmeticsSubmenu.CAPES;
    /**
     * Preview yaw in degrees, kept inside [0, 360) by the modulo in auto-rotate and in
     * mouseDragged. The angle label treats 160 to 200 as the back view, which is why the start
     * value and the back button both use 180.
     */
    private static float cosmeticsPreviewYaw = 180.0f;
    /**
     * Preview pitch in degrees; mouseDragged keeps it inside [-45, 45] and both view buttons put
     * it back to 0.
     */
    private static float cosmeticsPreviewPitch = 0.0f;
    /**
     * Static, so the auto-rotate choice outlives a single screen instance. It starts from the saved
     * cfg.cosmeticsPreviewAutoRotate; the toggle flips this field and then copies it back.
     */
    private static boolean cosmeticsAutoRotate = ModConfig.get().cosmeticsPreviewAutoRotate;
    /**
     * True from a left click on the preview box until the next mouse release; while set,
     * mouseDragged turns the model and the auto-rotate step in renderCosmeticsPreviewCard is
     * skipped.
     */
    private boolean draggingCosmeticsPreview = false;
    // Preview hover transiente; enquanto presente, substitui o item do config.
    private static CapeType hoverPreviewCape = null;
    /**
     * Like the cape field above, each non-null value makes renderEntityInPreview show that item
     * even when its feature is disabled in the config, and null falls back to the configured item.
     * Each submenu grid writes its own field only while one of its tiles is hovered.
     */
    private static GloveType hoverPreviewGlove = null;
    private static PetType hoverPreviewPet = null;
    private static WingType hoverPreviewWing = null;
    private static HeadwearType hoverPreviewHeadwear = null;
    private static DanceType hoverPreviewDance = null;
    private static DanceType activeTestDance = null;
    private static long activeTestDanceUntil = 0L;

    // ---------------- Estado de instância ----------------

    private final Screen parent;
    /**
     * Viewport scroll position; renderMainContent steps it once per frame before laying out, then
     * sets its maximum from the measured content height and pulls the target back if it exceeds
     * that maximum.
     */
    private final ScrollState scroll = new ScrollState();
    /**
     * Scroll target per category, stored by switchCategory when leaving a tab and restored on
     * return. It lives on the instance, so every newly opened screen starts without saved offsets.
     */
    private final Map<GuiCategory, Double> savedScrollByTab = new EnumMap<>(GuiCategory.class);
    /**
     * Descriptor lists built lazily by buildDescriptorsFor. Cleared in init, after an accent
     * change, after profile create, import, switch or delete, and after a reset to defaults; the
     * SETTINGS entry alone is also dropped whenever the update state revision changes.
     */
    private final Map<GuiCategory, List<ModuleUiDescriptor>> descriptorCache = new EnumMap<>(GuiCategory.class);
    /**
     * Switch knob positions in [0, 1], keyed by a setting id or by "mod_" plus a module id, so
     * every switch animates from where it was drawn in the previous frame instead of jumping.
     */
    private final Map<String, Float> toggleAnimations = new HashMap<>();
    /**
     * Expansion fraction per card id in [0, 1]; a card's visible body height is its full body
     * height times this value, rounded.
     */
    private final Map<String, Float> expandAnimations = new HashMap<>();

    /**
     * Header search box. Its normalized text drives filterDescriptors, forces every card open
     * while non-empty, and any edit also scrolls back to the top and drops a pending action
     * confirmation through the onChange hook set in init.
     */
    private final ModernTextField searchField = new ModernTextField();
    /**
     * One shared field for inline slider text editing. It only takes input while numericEditSlider
     * is non-null, and renderSliderRow moves it over that slider's value box every frame.
     */
    private final ModernTextField numericEditField = new ModernTextField();

    /** Campos de texto hospedados no body (nick de amigo, perfis). */
    private static final class BodyFieldState {
        /**
         * Each state owns its own field, so text typed into one body field stays there while the
         * others are used or scrolled out of view.
         */
        final ModernTextField field = new ModernTextField();
        final ModernSurfaceAtlas.Icon icon;
        /**
         * True only when the field was drawn this frame and overlaps the visible clip band;
         * resetFrameVisibility clears it before every frame, and mouseClicked consults it through
         * isClickableAt.
         */
        boolean visibleThisFrame;
        int clipTop;
        int clipBottom;

        BodyFieldState(ModernSurfaceAtlas.Icon icon) {
            this.icon = icon;
        }

        /**
         * Called for every body field before any drawing, so a field whose card is collapsed,
         * filtered out or culled this frame cannot take clicks with stale bounds.
         */
        void resetFrameVisibility() {
            visibleThisFrame = false;
            clipTop = clipBottom = 0;
        }

        /**
         * Stores the overlap of the viewport band and the card's own clip band, then checks the
         * field against it. Example: viewport 75..447 and card clip 300..500 give 300..447; a
         * field at y 440 with height 22 overlaps because 462 > 300 and 440 < 447, so it is marked
         * visible.
         */
        void markVisibleIfInside(int fieldY, int fieldH, int viewTop, int viewBottom, int cardClipTop, int cardClipBottom) {
            int top = Math.max(viewTop, cardClipTop);
            int bottom = Math.min(viewBottom, cardClipBottom);
            clipTop = top;
            clipBottom = bottom;
            visibleThisFrame = bottom > top && fieldY + fieldH > top && fieldY < bottom;
        }

        /**
         * A click must fall inside the stored clip band as well as the field rectangle, so a field
         * half hidden under the viewport edge only reacts on its visible part.
         */
        boolean isClickableAt(double mx, double my) {
            return visibleThisFrame && my >= clipTop && my < clipBottom && field.isMouseOver(mx, my);
        }
    }

    /**
     * Nick input of the friends card; pressing Enter in it submits through submitAddFriend, the
     * same path as the Add button.
     */
    private final BodyFieldState friendNickState = new BodyFieldState(ModernSurfaceAtlas.Icon.USERS);
    private final BodyFieldState profileCreateState = new BodyFieldState(ModernSurfaceAtlas.Icon.PROFILES);
    private final BodyFieldState profileImportCodeState = new BodyFieldState(ModernSurfaceAtlas.Icon.IMPORT);
    private final BodyFieldState profileImportNameState = new BodyFieldState(ModernSurfaceAtlas.Icon.EDIT);
    private final BodyFieldState profileRenameState = new BodyFieldState(ModernSurfaceAtlas.Icon.EDIT);

    /**
     * Fixed list used to reset visibility, unfocus, and route clicks, drags, releases, keys and
     * typed characters to the five body fields with one loop each. Its order decides which focused
     * field is asked first.
     */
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
     * Clickable rectangle recorded while drawing. Bounds are half-open, so an action 20 px wide at
     * x 100 covers 100 to 119. With clipToViewport true the click must also lie inside the content
     * viewport, which keeps rows scrolled under the header from reacting.
     */
    private record HitAction(int x, int y, int w, int h, boolean clipToViewport, ClickHandler onClick) {
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    /**
     * Receives the raw button index and the click position; most handlers act only on button 0,
     * while slider tracks, keybind pills and keybind capture also use other buttons.
     */
    @FunctionalInterface
    private interface ClickHandler {
        void handle(int button, double mouseX, double mouseY);
    }

    /**
     * Cleared at the start of every frame and filled in drawing order, so later entries sit on top
     * and are tested first by mouseClicked.
     */
    private final List<HitAction> hitActions = new ArrayList<>();

    // Estado transitório
    private float openProgress = 0f;
    /**
     * Y of the sidebar selection pill. The value -1 means it has not been placed yet, so the first
     * frame snaps it to the selected tab instead of sliding it down from the top.
     */
    private float tabIndicatorY = -1f;
    /**
     * Previous frame time in nanoseconds; extractRenderState turns the difference into seconds and
     * passes it to every animation.
     */
    private long lastFrameNs = 0L;
    /**
     * Slider being dragged. The track x and width are captured when the press happens, so
     * updateSliderFromMouse maps later drags against that same track.
     */
    private SettingItem.SliderSetting activeDragSlider;
    private int activeDragTrackX;
    private int activeDragTrackW;
    /**
     * Slider whose value box is being edited as text; numericEditInitialText lets
     * commitNumericEdit skip parsing when the user left the text unchanged.
     */
    private SettingItem.SliderSetting numericEditSlider;
    private String numericEditInitialText;
    /**
     * Id of the keybind pill waiting for input, set together with capturingKeybindHandle and
     * cleared together by cancelKeybindCapture. While the handle is set, keyPressed and
     * mouseClicked turn the next key or non-left mouse button into the binding.
     */
    private String capturingKeybindId;
    private ModKeybind capturingKeybindHandle;
    /** Momento (ms) em que o ecrã foi aberto. */
    private long openedAtMs = 0L;
    /** Acção aguardando confirmação inline; expira em confirmingActionExpiresMs. */
    private String confirmingActionId;
    /**
     * Checked every frame in extractRenderState, which drops the confirmation once the current
     * time passes it; renderActionRow sets it 4 seconds ahead.
     */
    private long confirmingActionExpiresMs;
    /** Perfil aguardando confirmação de exclusão. */
    private String confirmingProfileDeleteId;
    /**
     * Same expiry scheme as the action confirmation, 4 seconds from the first delete click,
     * checked every frame before the body draws.
     */
    private long confirmingProfileDeleteExpiresMs;
    /** Perfil actualmente em edição. */
    private String editingProfileId;

    // Toasts efémeros por secção.
    private String toastMessage;
    /**
     * Header toast, visible while the current time is below toastExpiresMs; showToast sets all
     * three fields for 2.6 seconds.
     */
    private int toastColor;
    private long toastExpiresMs;
    /**
     * Status line inside the friends card, set for 4 seconds; while it shows, computeBodyHeight
     * grows the card by 10 px.
     */
    private String friendStatusMessage;
    private int friendStatusColor;
    private long friendStatusExpiresMs;
    /**
     * Status line inside the profiles card, set for 5 seconds; while it shows,
     * computeProfilesBodyHeight adds 14 px to match the line renderProfilesBody inserts.
     */
    private String profileStatusMessage;
    private int profileStatusColor;
    private long profileStatusExpiresMs;

    // Drag da scrollbar (thumb arrastável).
    private boolean draggingScrollbar = false;
    /**
     * Scrollbar geometry written by renderScrollbar and read by mouseClicked and
     * updateScrollFromMouse, so dragging uses the track drawn in the last frame.
     */
    private int scrollbarTrackY = 0;
    private int scrollbarTrackH = 1;
    private int scrollbarThumbH = 20;
    /**
     * Distance from the thumb top to the cursor at grab time; subtracting it while dragging keeps
     * the thumb under the same point of the cursor.
     */
    private double scrollbarGrabOffset = 0;

    // Tooltip abre após hover persistente.
    private String hoverTooltipKey;
    /**
     * Time at which hoverTooltipKey last changed; the tooltip shows only after the same key has
     * been offered for 210 ms.
     */
    private long hoverStartedMs;
    // Tooltip candidate; the first offer is kept
    private TooltipCandidate pendingTooltip;
    /**
     * Last UpdateManager revision seen; -1 means none yet, so the first frame compares it with the
     * current revision and drops the cached SETTINGS descriptors when they differ.
     */
    private long lastObservedUpdateRevision = -1L;

    // ---------------- Métricas de layout (cache por frame) ----------------

    private int winX, winY, winW, winH;
    /**
     * Layout values recomputed by computeWindowMetrics in init and at the start of every frame,
     * and read by the input handlers, so clicks are always judged against the last drawn layout.
     */
    private int sideW, contentX, contentW;
    private int headerH;
    private int viewX, viewY, viewW, viewH;

    /**
     * Keeps the screen to return to on close; the window title component is fixed.
     */
    public ModernConfigScreen(Screen parent) {
        super(Component.literal("Orbit Crew"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Runs when the screen is first shown and again on every resize. It restarts the frame
        // clock and drops the cached descriptors so they are rebuilt against the current config.
        super.init();
        // Start of the 120 ms grace period during which the open-menu key or mouse button cannot
        // close the screen again.
        openedAtMs = System.currentTimeMillis();
        lastFrameNs = System.nanoTime();
        descriptorCache.clear();
        // The open-menu key's pending clicks are drained here and again in onClose, around the
        // whole time the screen is open.
        GuiModule.OPEN_MENU_KEY.drainClicks();
        // With reduced motion the open animation is skipped by starting at full progress;
        // otherwise openProgress keeps its value from the instance, zero on first open.
        if (ModConfig.get().guiReduceMotion) {
            openProgress = 1.0f;
        }
        ModernSurfaceAtlas.ensureUploaded();

        searchField.setMaxLength(48);
        searchField.setPlaceholder("Buscar opção ou módulo...");
        searchField.setShowClearButton(true);
        // An edited query changes how many cards are listed, so scroll jumps to the top at once,
        // and a pending two-click action is cancelled.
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

        // The import code field accepts 8192 characters, against 32 for the name fields, since it
        // holds a whole exported profile code.
        profileImportCodeState.field.setMaxLength(8192);
        profileImportCodeState.field.setPlaceholder("Cole o código (AVC1...)...");
        profileImportCodeState.field.setShowClearButton(true);
        profileImportCodeState.field.setOnSubmit(ignored -> submitImportProfile());

        profileImportNameState.field.setMaxLength(32);
        profileImportNameState.field.setPlaceholder("Nome ao salvar (opcional)...");
        profileImportNameState.field.setShowClearButton(true);
        // Enter in the code field or in the name field runs the same import, which reads both
        // fields.
        profileImportNameState.field.setOnSubmit(ignored -> submitImportProfile());

        profileRenameState.field.setMaxLength(32);
        profileRenameState.field.setPlaceholder("Novo nome do perfil...");
        profileRenameState.field.setShowClearButton(true);
        profileRenameState.field.setOnSubmit(ignored -> submitRenameProfile());

        // Edição numérica inline dos sliders: só dígitos, separadores e sinal.
        numericEditField.setMaxLength(16);
        // Default validator; beginNumericEdit replaces it for each slider and widens it to
        // letters, spaces and the infinity sign when the slider has a custom value parser.
        numericEditField.setValueValidator(s -> s.matches("[0-9.,\\-+]*"));
        numericEditField.setOnSubmit(ignored -> commitNumericEdit());

        // Layout is computed here as well so input arriving before the first frame already has
        // valid window and viewport bounds.
        computeWindowMetrics();
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running behind this menu.
        return false;
    }

    /**
     * Finishes every in-progress edit before saving: a typed slider value is parsed and applied,
     * keybind capture and renaming are dropped, and all text fields lose focus.
     */
    public void onClose() {
        commitNumericEdit();
        cancelKeybindCapture();
        cancelRenameProfile();
        unfocusBodyFields();
        searchField.setFocused(false);
        GuiModule.OPEN_MENU_KEY.drainClicks();
        // The config is written on every close, whether it came from the close button, ESC, the
        // open-menu key or a click outside the window.
        ModConfig.save();
        if (minecraft != null) {
            minecraft.gui.setScreen(parent);
        }
    }

    /**
     * Draws the panorama only when no level is loaded; in a world the game view stays behind the
     * scrim drawn in extractRenderState.
     */
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        if (minecraft != null) {
            if (minecraft.level == null) {
                extractPanorama(graphics, delta);
            }
            minecraft.gui.hud.extractDeferredSubtitles();
        }
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        long nowNs = System.nanoTime();
        // Frame delta in seconds from the stored nanosecond timestamp, with one sixtieth of a
        // second as the fallback when there is no previous timestamp.
        float dt = lastFrameNs > 0L ? (float) ((nowNs - lastFrameNs) / 1.0e9) : 0.016666668f;
        lastFrameNs = nowNs;
        boolean reduceMotion = ModConfig.get().guiReduceMotion;
        computeWindowMetrics();

        // The open animation eases toward 1 at rate 18 and snaps to exactly 1 past 0.992, so later
        // frames stop scaling the window.
        openProgress = reduceMotion ? 1.0f : UiMathHelper.stepExponential(openProgress, 1.0f, 18.0f, dt);
        if (openProgress >= 0.992f) {
            openProgress = 1.0f;
        }
        // The eased value multiplies every alpha drawn this frame, so the whole window fades in
        // while it grows.
        float eased = UiMathHelper.easeOutCubic(openProgress);

        if (ModConfig.get().guiBlurBackground) {
            graphics.blurBeforeThisStratum();
        }
        ModernDraw.fillRect(graphics, 0, 0, width, height, ModernTheme.withAlpha(ModernTheme.SCRIM_DARK, eased));

        // Per-frame state must be reset before anything is drawn, since each draw call below
        // registers its click areas, offers tooltips and marks body fields visible again.
        hitActions.clear();
        pendingTooltip = null;
        for (BodyFieldState bfs : bodyFields) {
            bfs.resetFrameVisibility();
        }

        ModernTheme.AccentPreset accent = ModernTheme.accent();

        // Animação de abertura: a janela cresce a partir do centro.
        float scale = !reduceMotion && !(openProgress >= 1.0f) ? 0.955f + 0.045f * eased : 1.0f;
        // Scale runs from 0.955 to 1.0 around the window centre; for example eased 0.5 gives
        // 0.9775. Translating to the centre, scaling and translating back keeps that centre fixed
        // on screen.
        float centerX = winX + winW * 0.5f;
        float centerY = winY + winH * 0.5f;
        graphics.pose().pushMatrix();
        if (scale != 1.0f) {
            graphics.pose().translate(centerX, centerY);
            graphics.pose().scale(scale, scale);
            graphics.pose().translate(-centerX, -centerY);
        }

        // The shadow's alpha reaches 135 when fully open.
        ModernDraw.drawElevationShadow(graphics, winX, winY, winW, winH, 16,
            ModernTheme.withExplicitAlpha(0, Math.round(135.0f * eased)));
        ModernDraw.fillRoundCard(graphics, winX, winY, winW, winH, 11,
            ModernTheme.withAlpha(ModernTheme.WINDOW_BG, eased),
            ModernTheme.withAlpha(ModernTheme.WINDOW_BORDER, eased));

        // Sidebar and header are drawn before the timed confirmations expire below; the main
        // content is drawn after, so it already sees confirmations that ran out this frame.
        renderSidebar(graphics, mouseX, mouseY, dt, eased, accent);
        renderHeader(graphics, mouseX, mouseY, eased, accent);

        // Confirmações pendentes expiram por tempo.
        long nowMs = System.currentTimeMillis();
        // Expiry is checked here once per frame rather than by a timer, so a confirmation can
        // outlive its deadline by at most one frame.
        if (confirmingActionId != null && nowMs > confirmingActionExpiresMs) {
            confirmingActionId = null;
        }
        if (confirmingProfileDeleteId != null && nowMs > confirmingProfileDeleteExpiresMs) {
            confirmingProfileDeleteId = null;
        }

        renderMainContent(graphics, mouseX, mouseY, dt, eased, accent);
        // Popping the matrix before the tooltip draws places it in unscaled screen coordinates and
        // on top of the window, even during the open animation.
        graphics.pose().popMatrix();
        renderTooltipIfReady(graphics, eased);
    }

    /**
     * A descriptor paired with the groups that survive the search; friends and profiles cards
     * always carry an empty list because they draw their own bodies.
     */
    private record FilteredDescriptor(ModuleUiDescriptor descriptor, List<SettingGroup> visibleGroups) {}

    private void renderSidebar(GuiGraphicsExtractor graphics,
        int mouseX,
        int mouseY,
        float dt,
        float alpha,
        ModernTheme.AccentPreset accent) {
        ModernDraw.fillRoundRect(graphics, winX + 1, winY + 1, sideW - 1, winH - 2, 10,
            ModernTheme.withAlpha(ModernTheme.SIDEBAR_BG, alpha));
        ModernDraw.fillRect(graphics, winX + sideW, winY + 10, 1, winH - 20,
            ModernTheme.withAlpha(ModernTheme.SIDEBAR_DIVIDER, alpha));

        int brandX = winX + 14;
        int brandY = winY + 16;
        ModernDraw.fillCircle(graphics, brandX + 4, brandY + 5, 8, ModernTheme.withAlpha(accent.primary(), alpha));
        ModernDraw.fillCircle(graphics, brandX + 4, brandY + 5, 14, ModernTheme.withAlpha(accent.primarySoftBg(), alpha));
        ModernFont.draw(graphics, this.font, "Aurora Studio", brandX + 14, brandY, ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha), ModernFont.Weight.SEMIBOLD);
        ModernFont.drawSmall(graphics,
            this.font,
            "v" + UpdateManager.getCurrentVersion() + " • MC " + UpdateManager.getTargetMcVersion(),
            brandX + 14,
            brandY + 11,
            ModernTheme.withAlpha(ModernTheme.TEXT_MUTED, alpha));

        // Every GuiCategory is listed in declaration order, and the pill target below uses the
        // same ordinal spacing, so item positions and pill position always agree.
        GuiCategory[] categories = GuiCategory.values();
        int navStartY = winY + 56;
        int footerH   = 44;
        int footerY   = winY + winH - footerH - 10;
        // Room for the buttons between the nav start and 8 px above the footer, never less than
        // 80.
        int navAvailH = Math.max(80, footerY - 8 - navStartY);
        int navGap    = 4;
        // Tenta navItemH ideal primeiro; se não couber, reduz o gap automaticamente.
        int navItemH;
        {
            int gapTotal = Math.max(0, categories.length - 1) * navGap;
            // Example at window height 430: footerY is winY + 376, navAvailH 312, gaps 6 × 4 = 24,
            // and (312 − 24) / 7 = 41 is clamped to 30, so seven items need 234 px and fit.
            navItemH = Math.min(30, Math.max(22, (navAvailH - gapTotal) / Math.max(1, categories.length)));
            // At the minimum window height 248, navAvailH is 130; seven 22 px items plus gaps need
            // 178, so the gap becomes 2 and items max(20, 118 / 7) = 20.
            if (categories.length * navItemH + gapTotal > navAvailH) {
                // Reduz gap para encaixar todos os botões sem cortar o footer
                navGap = 2;
                gapTotal = Math.max(0, categories.length - 1) * navGap;
                navItemH = Math.max(20, (navAvailH - gapTotal) / Math.max(1, categories.length));
            }
        }

        int navX = winX + 8;
        int navW = sideW - 16;

        // Same formula as the item y inside the loop, indexed by the selected category's ordinal.
        float targetIndicatorY = navStartY + persistentCategory.ordinal() * (navItemH + navGap);
        // Snaps when first placed or with reduced motion; otherwise it slides at rate 22 and snaps
        // once within 0.2 px so it rests on whole values.
        if (tabIndicatorY < 0f || ModConfig.get().guiReduceMotion) {
            tabIndicatorY = targetIndicatorY;
        } else {
            tabIndicatorY = UiMathHelper.stepExponential(tabIndicatorY, targetIndicatorY, 22f, dt);
            if (Math.abs(targetIndicatorY - tabIndicatorY) < 0.2f) {
                tabIndicatorY = targetIndicatorY;
            }
        }
        int pillY = Math.round(tabIndicatorY);
        ModernDraw.fillRoundCard(graphics, navX, pillY, navW, navItemH, 7,
            ModernTheme.withAlpha(accent.primarySoftBg(), alpha),
            ModernTheme.withAlpha(accent.primarySoftBorder(), alpha));
        // Barra lateral indicadora
        int barH = Math.max(6, navItemH - 14);
        // Accent bar height is navItemH − 14 but at least 6, vertically centred; for 30 px items
        // it is 16 px tall starting 7 px down.
        ModernDraw.fillRoundRect(graphics, navX + 3, pillY + (navItemH - barH) / 2, 3, barH, 2,
            ModernTheme.withAlpha(accent.primary(), alpha));

        for (int i = 0; i < categories.length; i++) {
            GuiCategory cat = categories[i];
            int iy = navStartY + i * (navItemH + navGap);
            boolean selected = (cat == persistentCategory);
            // Hover uses the current mouse position and half-open bounds, matching the HitAction
            // registered for the same rectangle.
            boolean hovered  = mouseX >= navX && mouseX < navX + navW
                                && mouseY >= iy && mouseY < iy + navItemH;

            if (!selected && hovered) {
                ModernDraw.fillRoundRect(graphics, navX, iy, navW, navItemH, 7,
                    ModernTheme.withAlpha(0x18FFFFFF, alpha));
            }

            // Exhaustive switch over the seven categories; adding a category without a case here
            // stops the file from compiling.
            ModernSurfaceAtlas.Icon icon = switch (cat) {
                case COMBAT -> ModernSurfaceAtlas.Icon.COMBAT;
                case MOVEMENT -> ModernSurfaceAtlas.Icon.MOVEMENT;
                case PLAYER -> ModernSurfaceAtlas.Icon.PLAYER;
                case VISUAL -> ModernSurfaceAtlas.Icon.VISUAL;
                case BOOST -> ModernSurfaceAtlas.Icon.BOOST;
                case COSMETICS -> ModernSurfaceAtlas.Icon.COSMETICS;
                case SETTINGS -> ModernSurfaceAtlas.Icon.SETTINGS;
            };
            int iconColor = selected ? accent.primary()
                : hovered ? ModernTheme.TEXT_PRIMARY
                : ModernTheme.TEXT_SECONDARY;
            ModernDraw.drawIcon(graphics, icon, navX + 12, iy + (navItemH - 11) / 2, 11,
                ModernTheme.withAlpha(iconColor, alpha));

            // Badge de módulos ativos nesta categoria
            int activeInCat = ModuleRegistryBridge.countActiveModulesInCategory(cat);
            // Indicador de update disponível (categoria SETTINGS)
            boolean showUpdateDot = (activeInCat <= 0)
                && cat == GuiCategory.SETTINGS
                && UpdateManager.hasPendingUpdateOrReady();
            // Reserva largura para o badge antes de truncar o título — evita colisão
            int badgeReservedW = activeInCat > 0
                ? Math.max(14, ModernFont.width(this.font, Integer.toString(activeInCat), ModernFont.Weight.MEDIUM) + 8) + 10
                : (showUpdateDot ? 14 : 6);
            // The title leaves 29 px for icon and padding plus the badge reservation: count pill
            // width + 10, 14 for the update dot, else 6. Example: navW 132 with a one-digit badge
            // of width 14 reserves 24, leaving max(24, 132 − 29 − 24) = 79.
            int catTitleMaxW = Math.max(24, navW - 29 - badgeReservedW);
            ModernFont.Weight catWeight = selected ? ModernFont.Weight.SEMIBOLD : ModernFont.Weight.MEDIUM;
            // Mostra "▾" (U+25BE) em Cosmetics quando a aba está selecionada, indicando
            // a navegação por submenus. A truncagem usa o String final, com o glyph.
            String titleToDraw = cat.getTitle();
            // The arrow is appended before ellipsis measuring, so a long title is cut with the
            // arrow counted in its width.
            if (cat == GuiCategory.COSMETICS && selected) {
                titleToDraw = cat.getTitle() + " \u25BE";
            }
            String catTitleShown = ModernFont.ellipsis(this.font, titleToDraw, catTitleMaxW, catWeight);
            int textColor = selected ? ModernTheme.TEXT_PRIMARY : hovered ? ModernTheme.TEXT_PRIMARY : ModernTheme.TEXT_SECONDARY;
            ModernFont.draw(graphics, this.font, catTitleShown, navX + 29, iy + (navItemH - 9) / 2 + 1,
                ModernTheme.withAlpha(textColor, alpha), catWeight);
            // The count badge wins over the update dot; the dot only appears on SETTINGS when it
            // has no active modules.
            if (activeInCat > 0) {
                String badge = Integer.toString(activeInCat);
                int badgeW = Math.max(14, ModernFont.width(this.font, badge, ModernFont.Weight.MEDIUM) + 8);
                int bx = navX + navW - badgeW - 6;
                int by = iy + (navItemH - 14) / 2;
                ModernDraw.fillRoundRect(graphics, bx, by, badgeW, 14, 6,
                    ModernTheme.withAlpha(selected ? accent.primary() : 0x33FFFFFF, alpha));
                ModernFont.drawCentered(graphics, this.font, badge, bx + badgeW / 2, by + 3,
                    ModernTheme.withAlpha(selected ? 0xFF0A0F18 : ModernTheme.TEXT_PRIMARY, alpha),
                    ModernFont.Weight.SEMIBOLD);
            } else if (showUpdateDot) {
                // The dot switches to the warning colour once an update is ready to install, and
                // uses the accent colour otherwise.
                int dotColor = UpdateManager.getState() == UpdateManager.UpdateState.READY_TO_INSTALL
                    ? ModernTheme.WARNING : accent.primary();
                ModernDraw.fillCircle(graphics, navX + navW - 11, iy + navItemH / 2, 6,
                    ModernTheme.withAlpha(dotColor, alpha));
            }

            // Sidebar actions skip viewport clipping because the sidebar lies outside the content
            // viewport; only left clicks switch tabs.
            hitActions.add(new HitAction(navX, iy, navW, navItemH, false, (btn, mx, my) -> {
                if (btn == 0) switchCategory(cat);
            }));
        }

        // ── Footer do sidebar ─────────────────────────────────────────────────
        ModernDraw.fillRoundCard(graphics, navX, footerY, navW, footerH, 7,
            ModernTheme.withAlpha(0x8A0D1119, alpha),
            ModernTheme.withAlpha(0x1AFFFFFF, alpha));
        // Footer counts are read every frame, so enabling a module or adding a friend shows up
        // immediately.
        int totalActive  = ModuleRegistryBridge.countTotalActiveModules();
        int friendsCount = FriendManager.getFriends().size();
        // Only exactly one module uses the singular wording; zero uses the plural.
        String activeLine = totalActive == 1 ? "1 módulo ativo" : totalActive + " módulos ativos";
        ModernDraw.fillCircle(graphics, navX + 12, footerY + 13, 5,
            ModernTheme.withAlpha(totalActive > 0 ? ModernTheme.SUCCESS : 0xFF6E7A8E, alpha));
        ModernFont.draw(graphics, this.font, activeLine, navX + 19, footerY + 9,
            ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha), ModernFont.Weight.MEDIUM);
        String bindHint = GuiModule.OPEN_MENU_KEY.getDisplayName() + " / ESC fecha";
        // The friends count and closing hint share one line, cut with an ellipsis to the footer
        // width minus 18.
        String footerMeta = ModernFont.ellipsisSmall(this.font,
            friendsCount + " amigos • " + bindHint, navW - 18);
        ModernFont.drawSmall(graphics, this.font, footerMeta, navX + 9, footerY + 24,
            ModernTheme.withAlpha(ModernTheme.TEXT_MUTED, alpha));
    }

    private void renderHeader(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float alpha, ModernTheme.AccentPreset accent) {
        ModernDraw.fillRect(graphics, contentX + 10, winY + headerH, winW - sideW - 20, 1,
            ModernTheme.withAlpha(0x1AFFFFFF, alpha));

        int titleX = contentX + 14;
        int titleY = winY + 10;
        // For COSMETICS the title becomes the category plus the active submenu title, and the
        // subtitle comes from that submenu.
        String categoryTitle = persistentCategory.getTitle();
        String subtitleText = persistentCategory.getSubtitle();
        if (persistentCategory == GuiCategory.COSMETICS) {
            categoryTitle = "Cosmetics › " + activeCosmeticsSubmenu.getTitle();
            subtitleText = activeCosmeticsSubmenu.getSubtitle();
        }
        ModernFont.draw(graphics, font, categoryTitle, titleX, titleY,
            ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha), ModernFont.Weight.SEMIBOLD);

        // Search width is half the content width minus 14, clamped to 118..200. Example: contentW
        // 532 gives 252, capped at 200; the box then sits 8 px left of the 20 px close button.
        int searchW = Math.min(200, Math.max(118, contentW / 2 - 14));
        int closeBtnSize = 20;
        int closeX = winX + winW - closeBtnSize - 10;
        int closeY = winY + (headerH - closeBtnSize) / 2;
        int searchX = closeX - searchW - 8;
        int searchY = winY + (headerH - 22) / 2;

        // Linha de subtítulo com largura limitada para não colidir com o campo
        int availableSubW = searchX - titleX - 10;
        // When 40 px or less remain between the title and the search box, the subtitle is not
        // drawn at all.
        if (availableSubW > 40) {
            String clippedSub = ModernFont.ellipsisSmall(font, subtitleText, availableSubW);
            ModernFont.drawSmall(graphics, font, clippedSub, titleX, titleY + 12,
                ModernTheme.withAlpha(ModernTheme.TEXT_SECONDARY, alpha));
        }

        // Bounds are set here every frame, so mouseClicked's isMouseOver check tests the rectangle
        // drawn in the previous frame.
        searchField.setBounds(searchX, searchY, searchW, 22);
        searchField.render(graphics, font, mouseX, mouseY, ModernSurfaceAtlas.Icon.SEARCH, alpha);

        // Toast exibido ao lado do campo de busca até expirar
        if (toastMessage != null && System.currentTimeMillis() < toastExpiresMs) {
            // The toast sits left of the search box with 7 px of padding per side; its width is
            // the text width plus 14.
            int tw = ModernFont.width(font, toastMessage, ModernFont.Weight.MEDIUM) + 14;
            int tx = searchX - tw - 6;
            if (tx > titleX + 74) { // só renderiza se houver espaço
                ModernDraw.fillRoundCard(graphics, tx, searchY + 2, tw, 18, 6,
                    ModernTheme.withAlpha(0x3034D399, alpha),
                    ModernTheme.withAlpha(0x8834D399, alpha));
                ModernFont.drawCentered(graphics, font, toastMessage,
                    tx + tw / 2, searchY + 7,
                    ModernTheme.withAlpha(toastColor, alpha), ModernFont.Weight.MEDIUM);
            }
        }

        boolean closeHovered = mouseX >= closeX && mouseX < closeX + closeBtnSize
            && mouseY >= closeY && mouseY < closeY + closeBtnSize;
        ModernDraw.fillRoundCard(graphics, closeX, closeY, closeBtnSize, closeBtnSize, 6,
            ModernTheme.withAlpha(closeHovered ? ModernTheme.DANGER_SOFT : ModernTheme.CONTROL_BG, alpha),
            ModernTheme.withAlpha(closeHovered ? ModernTheme.DANGER_BORDER : ModernTheme.CONTROL_BORDER, alpha));
        ModernDraw.drawIcon(graphics, ModernSurfaceAtlas.Icon.CLOSE,
            closeX + (closeBtnSize - 9) / 2, closeY + (closeBtnSize - 9) / 2, 9,
            ModernTheme.withAlpha(closeHovered ? ModernTheme.DANGER : ModernTheme.TEXT_SECONDARY, alpha));
        // Registered without viewport clipping because the close button lies in the header, above
        // the viewport.
        hitActions.add(new HitAction(closeX, closeY, closeBtnSize, closeBtnSize,
            false, (btn, mx, my) -> { if (btn == 0) onClose(); }));
    }

    private void renderMainContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float dt, float alpha, ModernTheme.AccentPreset accent) {
        // Detecta mudanças da máquina de estados do UpdateManager: se mudou, invalida o
        // cache de descritores de Settings para que sejam reconstruídos com os novos dados.
        long updateRev = UpdateManager.getStateRevision();
        if (updateRev != lastObservedUpdateRevision) {
            lastObservedUpdateRevision = updateRev;
            descriptorCache.remove(GuiCategory.SETTINGS);
        }

        // Descriptors for the current tab come from the cache, built on first use.
        List<ModuleUiDescriptor> descriptors = buildCurrentDescriptors();
        String normalizedQuery = UiMathHelper.normalizeSearch(searchField.getValue());
        boolean searching = !normalizedQuery.isEmpty();
        // Filtering happens before layout; an empty result switches the whole viewport to the
        // empty-search card.
        List<FilteredDescriptor> visibleDescriptors = filterDescriptors(descriptors, normalizedQuery);

        // Scroll advances before layout so this frame draws at its new offset.
        scroll.step(dt, ModConfig.get().guiReduceMotion);
        double scrollOffset = scroll.getCurrent();

        int cardW = viewW - 10;
        // curY starts above viewY by the scroll offset and walks down as pieces are laid out;
        // contentStartY keeps the origin so the total height can be measured afterwards.
        int curY = viewY - (int) Math.round(scrollOffset);
        int contentStartY = curY;
        
        // The outer scissor clips every card to the viewport; the finally block always disables
        // it, keeping the scissor stack balanced if drawing throws.
        graphics.enableScissor(viewX, viewY, viewX + viewW, viewY + viewH);
        try {
            if (visibleDescriptors.isEmpty()) {
                renderEmptySearchCard(graphics, curY, cardW, mouseX, mouseY, alpha, accent, normalizedQuery);
                // The empty card is 86 px tall; 96 counts it plus a 10 px gap toward the content
                // height.
                curY += 96;
            } else {
                boolean reduceMotion = ModConfig.get().guiReduceMotion;
                String normalizedQueryOrNull = normalizedSearchQueryOrNull();
                // Com a aba "Cosmetics" selecionada e sem busca, a visão própria de
                // cosméticos substitui o loop genérico abaixo; a busca usa o caminho genérico.
                if (persistentCategory == GuiCategory.COSMETICS && !searching) {
                    // The cosmetics view returns the y below its last piece, so the scrollbar math
                    // below works the same for both paths.
                    curY = renderCosmeticsView(graphics, mouseX, mouseY, dt, alpha, accent, cardW, curY, reduceMotion);
                } else {
                for (FilteredDescriptor entry : visibleDescriptors) {
                    ModuleUiDescriptor desc = entry.descriptor();
                    // Friends and profiles cards always have a body; other cards need at least one
                    // group left after filtering.
                    boolean hasBody = desc.friendsCard() || desc.profilesCard() || !entry.visibleGroups().isEmpty();
                    // While searching, every card is forced open; otherwise the static expanded
                    // set decides, and only for cards that have a body.
                    boolean expandedTarget = searching || hasBody && persistentExpandedCards.contains(desc.id());
                    // A card seen for the first time starts at its target value, so it appears
                    // already open or closed without animating.
                    float prevExpand = expandAnimations.getOrDefault(desc.id(), expandedTarget ? 1f : 0f);
                    float targetExpand = expandedTarget ? 1f : 0f;
                    float expandFrac = reduceMotion
                        ? targetExpand
                        : UiMathHelper.stepExponential(prevExpand, targetExpand, 22f, dt);
                    // Snaps once within 0.005 of the target so a settled card gets exactly 0 or 1
                    // and the body clip below can be turned off.
                    if (Math.abs(targetExpand - expandFrac) < 0.005f) expandFrac = targetExpand;
                    expandAnimations.put(desc.id(), expandFrac);

                    int headerHeight = 40;
                    // Body height is computed even for cards that will be culled, because the sum
                    // of all heights sets maxScroll.
                    int bodyContentHeight = hasBody ? computeBodyHeight(entry, cardW, normalizedQueryOrNull) : 0;
                    int visibleBodyHeight = Math.round(bodyContentHeight * expandFrac);
                    // Example: a 120 px body at expandFrac 0.5 shows 60 px, so the card is 40 + 60
                    // = 100 px tall.
                    int totalHeight = headerHeight + visibleBodyHeight;

                    // Cards wholly outside the viewport are not drawn, so they register no click
                    // areas or tooltips and their body fields stay unclickable this frame.
                    if (curY + totalHeight > viewY && curY < viewY + viewH) {
                        renderDescriptorCard(graphics, entry, viewX, curY, cardW, headerHeight,
                            visibleBodyHeight, totalHeight, expandFrac, hasBody, expandedTarget,
                            mouseX, mouseY, dt, alpha, accent, searching, normalizedQueryOrNull);
                    }
                    // Every card is followed by an 8 px gap, including the last one.
                    curY += totalHeight + 8;
                }
                } // fecha else
            }
        } finally {
            graphics.disableScissor();
        }

        // The last card's gap is counted, then 4 px taken back. Example: two 40 px closed cards
        // advance curY by 96, giving 92; with viewH 372 maxScroll is 0.
        int totalContentHeight = Math.max(0, curY - contentStartY - 4);
        double maxScroll = Math.max(0.0, totalContentHeight - viewH);
        scroll.setMaxScroll(maxScroll);
        // When content shrinks, for example after a filter, the target is pulled back at once so
        // the view does not sit past the end.
        if (scroll.getTarget() > maxScroll) scroll.setTargetImmediate(maxScroll);
        renderScrollbar(graphics, totalContentHeight, mouseX, mouseY, alpha, accent);
    }

    private void renderCosmeticsPreviewCard(GuiGraphicsExtractor graphics, int x, int y, int cardW, int mouseX, int mouseY, float dt, float alpha, ModernTheme.AccentPreset accent) {
        // Must match previewCardH in renderCosmeticsView, which advances by the same 196 px after
        // calling this.
        int cardH = 196;
        ModernDraw.fillRoundCard(graphics, x, y, cardW, cardH, 10,
                ModernTheme.withAlpha(ModernTheme.CARD_BG, alpha),
                ModernTheme.withAlpha(ModernTheme.CARD_BORDER, alpha));
        int boxX = x + 14;
        int boxY = y + 14;
        // The model box has a fixed 166 px width; the info column and its three buttons use the
        // width to its right.
        int boxW = 166;
        int boxH = cardH - 28;
        ModernDraw.fillRoundCard(graphics, boxX, boxY, boxW, boxH, 8,
                ModernTheme.withAlpha(0x2E0F172A, alpha),
                ModernTheme.withAlpha(0x40334155, alpha));
        int centerX = boxX + boxW / 2;
        int pedestalY = boxY + boxH - 24;
        ModernDraw.fillCircle(graphics, centerX, pedestalY, 32, ModernTheme.withAlpha(accent.primarySoftBg(), alpha * 0.7f));
        ModernDraw.fillCircle(graphics, centerX, pedestalY, 16, ModernTheme.withAlpha(accent.primary(), alpha * 0.4f));


        // Falls back to the global client instance when the screen has no client reference yet.
        Minecraft mc = this.minecraft != null ? this.minecraft : Minecraft.getInstance();
        // The preview needs a local player because it draws the player's own entity; without one
        // only the hint text is shown.
        if (mc != null && mc.player != null) {
            if (cosmeticsAutoRotate && !draggingCosmeticsPreview) {
                double configuredSpeed = com.quavotro.anotherviewconfig.client.config.ModConfig.get().cosmeticsPreviewRotateSpeed;
                // Auto-rotate adds 45 degrees per second times the configured speed. At speed 1
                // and 60 fps that is 0.75 degrees per frame, a full turn every 8 seconds.
                cosmeticsPreviewYaw = (float) ((cosmeticsPreviewYaw + (dt * 45.0f * configuredSpeed)) % 360);
            }
            // Draws the player into the box inset by 2 px at scale 54, moved down by 0.05 model
            // units, with the stored yaw and pitch.
            renderEntityInPreview(graphics, boxX + 2, boxY + 2, boxX + boxW - 2, boxY + boxH - 2, 54, -0.05f, cosmeticsPreviewYaw, cosmeticsPreviewPitch, mc.player);

            int badgeW = 120;
            int badgeH = 16;
            int badgeX = boxX + (boxW - badgeW) / 2;
            int badgeY = boxY + boxH - 20;
            ModernDraw.fillRoundCard(graphics, badgeX, badgeY, badgeW, badgeH, 5,
                    ModernTheme.withAlpha(0x99000000, alpha),
                    ModernTheme.withAlpha(0x33FFFFFF, alpha));
            ModernFont.drawSmallCentered(graphics, font, "Arraste para girar 360°", badgeX + badgeW / 2, badgeY + 4, ModernTheme.withAlpha(ModernTheme.TEXT_MUTED, alpha));

            // A left press on the model box starts drag rotation; mouseReleased ends it. The
            // action only registers when a player exists, since the box is otherwise empty.
            hitActions.add(new HitAction(boxX, boxY, boxW, boxH, true, (btn, hmx, hmy) -> {
                if (btn == 0) {
                    draggingCosmeticsPreview = true;
                }
            }));
        } else {
            ModernFont.drawSmallCentered(graphics, font, "Entre em um mundo", centerX, boxY + boxH / 2 - 8, ModernTheme.withAlpha(ModernTheme.TEXT_MUTED, alpha));
            ModernFont.drawSmallCentered(graphics, font, "para ver o modelo 3D", centerX, boxY + boxH / 2 + 4, ModernTheme.withAlpha(ModernTheme.TEXT_SECONDARY, alpha));
        }

        // The info column starts 18 px right of the model box and moves down as each line is
        // drawn.
        int infoX = boxX + boxW + 18;
        int infoY = y + 18;

        int pillW = 120;
        int pillH = 18;
        ModernDraw.fillRoundCard(graphics, infoX, infoY, pillW, pillH, 6,
                ModernTheme.withAlpha(0x33E11D48, alpha),
                ModernTheme.withAlpha(0x66E11D48, alpha));
        ModernFont.drawSmall(graphics, font, "★  G0D TEAM CAPE", infoX + 10, infoY + 4, ModernTheme.withAlpha(0xFFFF4D6D, alpha));
        
        infoY += 24;
        ModernFont.draw(graphics, font, "Cosméticos G0D Team", infoX, infoY, ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha), ModernFont.Weight.SEMIBOLD);
        infoY += 15;
        ModernFont.drawSmall(graphics, font, "Capa G0D Team Ultra HD + Pets 3D animados + Luvas Flamejantes.", infoX, infoY, ModernTheme.withAlpha(ModernTheme.TEXT_SECONDARY, alpha));
        infoY += 12;
        ModernFont.drawSmall(graphics, font, "Modelos 3D integrados com física e renderização em 1ª e 3ª pessoa.", infoX, infoY, ModernTheme.withAlpha(ModernTheme.TEXT_MUTED, alpha));
        
        infoY += 18;
        // Yaw is rounded to whole degrees; 160..200 gets the back label and up to 20 or from 340
        // gets the front label. A yaw just below 360 can round to 360 and counts as front.
        int angle = Math.round(cosmeticsPreviewYaw);
        String angleLabel = "Ângulo: " + angle + "°";
        if (angle >= 160 && angle <= 200) {
            angleLabel += " (Costas / Capa)";
        } else if (angle <= 20 || angle >= 340) {
            angleLabel += " (Frente)";
        }
        ModernFont.drawSmall(graphics, font, angleLabel, infoX, infoY, ModernTheme.withAlpha(accent.primary(), alpha));
        infoY += 16;
        
        int btnH = 22;
        int btnGap = 6;
        int maxInfoW = Math.max(180, (x + cardW) - infoX - 18);
        // Three buttons share the column: each gets a third of the width less two 6 px gaps,
        // clamped to 76..94. Example: 300 px gives (300 − 12) / 3 = 96, capped at 94.
        int btnW = Math.max(76, Math.min(94, (maxInfoW - (2 * btnGap)) / 3));
        
        // Hover also needs the cursor inside the viewport, matching the clipToViewport flag on the
        // button's click area.
        boolean b1Hovered = isInsideViewport(mouseX, mouseY) && mouseX >= infoX && mouseX < infoX + btnW && mouseY >= infoY && mouseY < infoY + btnH;
        ModernDraw.fillRoundCard(graphics, infoX, infoY, btnW, btnH, 6,
                ModernTheme.withAlpha(b1Hovered ? accent.primarySoftBg() : 0x1EFFFFFF, alpha),
                ModernTheme.withAlpha(b1Hovered ? accent.primary() : ModernTheme.CONTROL_BORDER, alpha));
        ModernFont.drawSmallCentered(graphics, font, "⇻ Costas (180°)", infoX + btnW / 2, infoY + 6, ModernTheme.withAlpha(b1Hovered ? accent.primary() : ModernTheme.TEXT_PRIMARY, alpha));
        // The back-view button also resets pitch, so the model faces straight on again after
        // dragging.
        hitActions.add(new HitAction(infoX, infoY, btnW, btnH, true, (btn, hmx, hmy) -> {
            if (btn == 0) {
                cosmeticsPreviewYaw = 180.0f;
                cosmeticsPreviewPitch = 0.0f;
            }
        }));
        
        int btn2X = infoX + btnW + btnGap;
        boolean b2Hovered = isInsideViewport(mouseX, mouseY) && mouseX >= btn2X && mouseX < btn2X + btnW && mouseY >= infoY && mouseY < infoY + btnH;
        ModernDraw.fillRoundCard(graphics, btn2X, infoY, btnW, btnH, 6,
                ModernTheme.withAlpha(b2Hovered ? accent.primarySoftBg() : 0x1EFFFFFF, alpha),
                ModernTheme.withAlpha(b2Hovered ? accent.primary() : ModernTheme.CONTROL_BORDER, alpha));
        ModernFont.drawSmallCentered(graphics, font, "↺ Frente (0°)", btn2X + btnW / 2, infoY + 6, ModernTheme.withAlpha(b2Hovered ? accent.primary() : ModernTheme.TEXT_PRIMARY, alpha));
        hitActions.add(new HitAction(btn2X, infoY, btnW, btnH, true, (btn, hmx, hmy) -> {
            if (btn == 0) {
                cosmeticsPreviewYaw = 0.0f;
                cosmeticsPreviewPitch = 0.0f;
            }
        }));
        
        int btn3X = btn2X + btnW + btnGap;
        boolean b3Hovered = isInsideViewport(mouseX, mouseY) && mouseX >= btn3X && mouseX < btn3X + btnW && mouseY >= infoY && mouseY < infoY + btnH;
        ModernDraw.fillRoundCard(graphics, btn3X, infoY, btnW, btnH, 6,
                ModernTheme.withAlpha(cosmeticsAutoRotate ? accent.primarySoftBg() : (b3Hovered ? 0x22FFFFFF : 0x14FFFFFF), alpha),
                ModernTheme.withAlpha(cosmeticsAutoRotate ? accent.primary() : ModernTheme.CONTROL_BORDER, alpha));
        ModernFont.drawSmallCentered(graphics, font, cosmeticsAutoRotate ? "⏸ Pausar Giro" : "⟳ Auto-Girar", btn3X + btnW / 2, infoY + 6, ModernTheme.withAlpha(cosmeticsAutoRotate ? accent.primary() : (b3Hovered ? ModernTheme.TEXT_PRIMARY : ModernTheme.TEXT_MUTED), alpha));
        // Flips the static flag and copies it into the config before saving, so the saved value
        // always follows the button.
        hitActions.add(new HitAction(btn3X, infoY, btnW, btnH, true, (btn, hmx, hmy) -> {
            if (btn == 0) {
                cosmeticsAutoRotate = !cosmeticsAutoRotate;
                com.quavotro.anotherviewconfig.client.config.ModConfig cfg = com.quavotro.anotherviewconfig.client.config.ModConfig.get();
                if (cfg != null) {
                    cfg.cosmeticsPreviewAutoRotate = cosmeticsAutoRotate;
                    com.quavotro.anotherviewconfig.client.config.ModConfig.save();
                }
            }
        }));
        infoY += btnH + 12;
        
        // A cosmetic counts as on only while the master switch is also on; the summary joins the
        // active names with " + " in this fixed order.
        boolean modOn = com.quavotro.anotherviewconfig.client.config.ModConfig.get().cosmeticsEnabled;
        boolean capeOn = modOn && com.quavotro.anotherviewconfig.client.config.ModConfig.get().cosmeticsCapeEnabled;
        boolean petOn = modOn && com.quavotro.anotherviewconfig.client.config.ModConfig.get().cosmeticsPetEnabled;
        boolean glovesOn = modOn && com.quavotro.anotherviewconfig.client.config.ModConfig.get().cosmeticsGlovesEnabled;
        boolean wingsOn = modOn && com.quavotro.anotherviewconfig.client.config.ModConfig.get().cosmeticsWingsEnabled;
        boolean headwearOn = modOn && com.quavotro.anotherviewconfig.client.config.ModConfig.get().cosmeticsHeadwearEnabled;
        boolean danceOn = modOn && com.quavotro.anotherviewconfig.client.config.ModConfig.get().cosmeticsDanceEnabled;
        boolean anyOn = capeOn || petOn || glovesOn || wingsOn || headwearOn || danceOn;
        
        int statusColor = anyOn ? 0xFF22C55E : ModernTheme.TEXT_MUTED;
        StringBuilder sb = new StringBuilder();
        if (capeOn) sb.append("Capa");
        if (petOn) { if (!sb.isEmpty()) sb.append(" + "); sb.append("Pet"); }
        if (glovesOn) { if (!sb.isEmpty()) sb.append(" + "); sb.append("Luvas"); }
        if (wingsOn) { if (!sb.isEmpty()) sb.append(" + "); sb.append("Asas"); }
        if (headwearOn) { if (!sb.isEmpty()) sb.append(" + "); sb.append("Capacete"); }
        if (danceOn) { if (!sb.isEmpty()) sb.append(" + "); sb.append("Dança"); }
        
        String statusText = anyOn ? "● Ativo: " + sb.toString() : "○ Cosméticos desativados nas configurações";
        ModernFont.drawSmall(graphics, font, statusText, infoX, infoY, ModernTheme.withAlpha(statusColor, alpha));
    }


    /**
     * Plays the standard UI click at pitch 1; does nothing while the screen has no client
     * reference.
     */
    private void playClickSound() {
        if (this.minecraft != null) {
            this.minecraft.getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(
                net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK, 1.0F));
        }
    }

    private int renderCosmeticsView(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float dt, float alpha, ModernTheme.AccentPreset accent, int cardW, int curY, boolean reduceMotion) {
        // Stacks the submenu bar (32 px), the preview card (196 px) and the active submenu with 10
        // px gaps; each piece is culled against the viewport, but curY always advances.
        int subBarH = 32;
        if (curY + subBarH > viewY && curY < viewY + viewH) {
            renderCosmeticsSubmenuBar(graphics, viewX, curY, cardW, subBarH, mouseX, mouseY, alpha, accent);
        }
        curY += subBarH + 10;

        // Cosmetics Live Preview Card
        int previewCardH = 196;
        if (curY + previewCardH > viewY && curY < viewY + viewH) {
            renderCosmeticsPreviewCard(graphics, viewX, curY, cardW, mouseX, mouseY, dt, alpha, accent);
        }
        // Reset hover previews: the preview above showed the tiles hovered last frame
        hoverPreviewCape = null;
        hoverPreviewGlove = null;
        hoverPreviewPet = null;
        hoverPreviewWing = null;
        hoverPreviewHeadwear = null;
        hoverPreviewDance = null;
        // The submenu starts 10 px below the preview card whether or not the card was drawn.
        curY += previewCardH + 10;

        // Each submenu returns the y below its last row, which renderMainContent uses to measure
        // the content height.
        switch (activeCosmeticsSubmenu) {
            case CAPES -> curY = renderCapesSubmenu(graphics, mouseX, mouseY, alpha, accent, cardW, curY);
            case GLOVES -> curY = renderGlovesSubmenu(graphics, mouseX, mouseY, alpha, accent, cardW, curY);
            case PETS -> curY = renderPetsSubmenu(graphics, mouseX, mouseY, alpha, accent, cardW, curY);
            case HELMETS -> curY = renderHelmetsSubmenu(graphics, mouseX, mouseY, alpha, accent, cardW, curY);
            case WINGS -> curY = renderWingsSubmenu(graphics, mouseX, mouseY, alpha, accent, cardW, curY);
            case DANCES -> curY = renderDancesSubmenu(graphics, mouseX, mouseY, alpha, accent, cardW, curY);
            case GENERAL -> curY = renderGeneralCosmeticsSubmenu(graphics, mouseX, mouseY, alpha, accent, cardW, curY);
            default -> { }
        }
        return curY;
    }
    private void renderCosmeticsSubmenuBar(GuiGraphicsExtractor graphics, int x, int y, int w, int h, int mouseX, int mouseY, float alpha, ModernTheme.AccentPreset accent) {
        ModernDraw.fillRoundCard(graphics, x, y, w, h, 7,
                ModernTheme.withAlpha(ModernTheme.CARD_BG, alpha),
                ModernTheme.withAlpha(ModernTheme.CARD_BORDER, alpha));

        CosmeticsSubmenu[] items = CosmeticsSubmenu.values();
        int count = items.length;
        int gap = 3;
        int totalGaps = (count - 1) * gap;
        // Example: w 502 with seven segments and 3 px gaps gives (502 − 8 − 18) / 7 = 68 px each;
        // the remainder of the integer division is left unused at the right end.
        int itemW = (w - 8 - totalGaps) / count;

        for (int i = 0; i < count; i++) {
            CosmeticsSubmenu item = items[i];
            int ix = x + 4 + i * (itemW + gap);
            int iy = y + 3;
            int ih = h - 6;
            boolean active = (item == activeCosmeticsSubmenu);
            boolean hovered = isInsideViewport(mouseX, mouseY) && mouseX >= ix && mouseX < ix + itemW && mouseY >= iy && mouseY < iy + ih;

            if (active) {
                ModernDraw.fillRoundCard(graphics, ix, iy, itemW, ih, 6,
                        ModernTheme.withAlpha(accent.primarySoftBg(), alpha),
                        ModernTheme.withAlpha(accent.primarySoftBorder(), alpha));
                ModernDraw.fillRoundRect(graphics, ix + 6, iy + ih - 2, itemW - 12, 2, 1, ModernTheme.withAlpha(accent.primary(), alpha));
            } else if (hovered) {
                ModernDraw.fillRoundRect(graphics, ix, iy, itemW, ih, 6, ModernTheme.withAlpha(0x18FFFFFF, alpha));
            }

            int textColor = active ? ModernTheme.TEXT_PRIMARY : (hovered ? ModernTheme.TEXT_PRIMARY : ModernTheme.TEXT_SECONDARY);
            ModernFont.Weight weight = active ? ModernFont.Weight.SEMIBOLD : ModernFont.Weight.MEDIUM;
            
            String label = item.getIcon() + " " + item.getTitle();
            // At 60 px or more the icon and title are drawn and cut to fit; narrower segments show
            // only the title in the small font.
            if (itemW >= 60) {
                String clipped = ModernFont.ellipsis(font, label, itemW - 4, weight);
                ModernFont.drawCentered(graphics, font, clipped, ix + itemW / 2, iy + (ih - 9) / 2 + 1, ModernTheme.withAlpha(textColor, alpha), weight);
            } else {
                ModernFont.drawSmallCentered(graphics, font, item.getTitle(), ix + itemW / 2, iy + (ih - 8) / 2, ModernTheme.withAlpha(textColor, alpha));
            }

            // Changing submenu resets scroll, because each submenu has a different height.
            hitActions.add(new HitAction(ix, iy, itemW, ih, true, (btn, hmx, hmy) -> {
                if (btn == 0) {
                    activeCosmeticsSubmenu = item;
                    scroll.reset();
                    playClickSound();
                }
            }));
        }
    }
    private int renderCapesSubmenu(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float alpha, ModernTheme.AccentPreset accent, int cardW, int curY) {
        com.quavotro.anotherviewconfig.client.config.ModConfig cfg = com.quavotro.anotherviewconfig.client.config.ModConfig.get();
        boolean modOn = cfg.cosmeticsEnabled;
        // The saved model id is resolved to a CapeType; fromId decides what an unknown id maps to.
        CapeType current = CapeType.fromId(cfg.cosmeticsCapeModel);
        
        int ctrlH = 34;
        // Two toggles split the width with an 8 px gap; for cardW 502 each is 247 px.
        int halfW = (cardW - 8) / 2;
        // Controls outside the viewport are neither drawn nor registered as click areas, but their
        // height is still counted below.
        if (curY + ctrlH > viewY && curY < viewY + viewH) {
            boolean cOn = modOn && cfg.cosmeticsCapeEnabled;
            // This toggle flips the enabled flag (turning on the master switch when enabling) and
            // keeps the chosen model. The new status is broadcast after saving.
            renderQuickToggle(graphics, viewX, curY, halfW, ctrlH, "Ativar Capa", "Exibe a capa nas costas", cOn, mouseX, mouseY, alpha, accent, () -> {
                // The runnable reads and writes cfg when clicked, so it flips the current value,
                // not the one captured when drawn.
                cfg.cosmeticsCapeEnabled = !cfg.cosmeticsCapeEnabled;
                if (cfg.cosmeticsCapeEnabled) cfg.cosmeticsEnabled = true;
                com.quavotro.anotherviewconfig.client.config.ModConfig.save();
                com.quavotro.anotherviewconfig.client.modules.cosmetics.CapeSyncManager.broadcastLocalCapeStatus();
            });
            
            boolean eOn = cfg.cosmeticsElytraMatch;
            // The elytra toggle only flips its own flag; it does not touch the master switch.
            renderQuickToggle(graphics, viewX + halfW + 8, curY, halfW, ctrlH, "Sincronizar Elytra", "Aplica textura na Elytra", eOn, mouseX, mouseY, alpha, accent, () -> {
                cfg.cosmeticsElytraMatch = !cfg.cosmeticsElytraMatch;
                com.quavotro.anotherviewconfig.client.config.ModConfig.save();
            });
        }
        curY += ctrlH + 10;
        int secH = 16;
        if (curY + secH > viewY && curY < viewY + viewH) {
            ModernFont.draw(graphics, font, "Capas Exclusivas G0D & Lunar (" + CapeType.values().length + ")", viewX + 2, curY + 2, ModernTheme.withAlpha(ModernTheme.TEXT_SECONDARY, alpha), ModernFont.Weight.SEMIBOLD);
        }
        curY += secH + 6;
        CapeType[] capes = CapeType.values();
        int gap = 8;
        // Columns depend on card width: 4 from 460 px, 3 from 340 px, else 2. Example: cardW 502
        // gives 4 columns of (502 − 24) / 4 = 119 px.
        int cols = cardW >= 460 ? 4 : (cardW >= 340 ? 3 : 2);
        int tileW = (cardW - gap * (cols - 1)) / cols;
        int tileH = 148;
        // One extra tile after the capes for the "no cape" option
        int totalItems = capes.length + 1;
        // Rows step by cols; a row is drawn and made clickable only if it overlaps the viewport,
        // yet curY advances by tileH + 8 either way.
        for (int i = 0; i < totalItems; i += cols) {
            if (curY + tileH > viewY && curY < viewY + viewH) {
                for (int c = 0; c < cols && i + c < totalItems; c++) {
                    int idx = i + c;
                    int tx = viewX + c * (tileW + gap);
                    // Hover needs the cursor inside the viewport, the same test the clipped click
                    // area applies.
                    boolean hov = isInsideViewport(mouseX, mouseY) && mouseX >= tx && mouseX < tx + tileW && mouseY >= curY && mouseY < curY + tileH;
                    if (idx < capes.length) {
                        CapeType ct = capes[idx];
                        // A tile shows as equipped only with the master switch and capes on and a
                        // matching model.
                        boolean sel = modOn && cfg.cosmeticsCapeEnabled && ct == current;
                        // The hovered cape is stored after this frame's preview has drawn, so the
                        // model shows it from the next frame on.
                        if (hov) hoverPreviewCape = ct;
                        renderCapeTileCard(graphics, tx, curY, tileW, tileH, ct, sel, hov, alpha, accent);
                        hitActions.add(new HitAction(tx, curY, tileW, tileH, true, (btn, hmx, hmy) -> {
                            if (btn == 0) {
                                // Picking a cape also turns capes and the master switch on. The cape's assets are
                                // requested before the status is broadcast.
                                cfg.cosmeticsEnabled = true;
                                // The master and cape flags are set before the model id is stored
                                // and saved, so a single click both enables and equips.
                                cfg.cosmeticsCapeEnabled = true;
                                cfg.cosmeticsCapeModel = ct.id();
                                com.quavotro.anotherviewconfig.client.config.ModConfig.save();
                                com.quavotro.anotherviewconfig.client.util.CosmeticsHelper.ensureCapeTypeLoaded(ct);
                                com.quavotro.anotherviewconfig.client.modules.cosmetics.CapeSyncManager.broadcastLocalCapeStatus();
                                playClickSound();
                            }
                        }));
                    } else {
                        // The none tile is marked only while the master switch is on and capes are
                        // off; with the master switch off, no cape tile is marked.
                        boolean noneSel = modOn && !cfg.cosmeticsCapeEnabled;
                        renderNoneTileCard(graphics, tx, curY, tileW, tileH, "Sem Capa", "Desativar", noneSel, hov, alpha, accent);
                        hitActions.add(new HitAction(tx, curY, tileW, tileH, true, (btn, hmx, hmy) -> {
                            if (btn == 0) {
                                cfg.cosmeticsCapeEnabled = false;
                                com.quavotro.anotherviewconfig.client.config.ModConfig.save();
                                com.quavotro.anotherviewconfig.client.modules.cosmetics.CapeSyncManager.broadcastLocalCapeStatus();
                                playClickSound();
                            }
                        }));
                    }
                }
            }
            curY += tileH + gap;
        }
        return curY;
    }

    // =========================================================================
    // CATEGORY DASHBOARD COMPONENTS
    // =========================================================================

    private int renderGlovesSubmenu(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float alpha, ModernTheme.AccentPreset accent, int cardW, int curY) {
        ModConfig cfg = ModConfig.get();
        boolean modOn = cfg.cosmeticsEnabled;
        GloveType current = GloveType.fromId(cfg.cosmeticsGlovesType);

        // Same layout as the capes view: two half-width toggles, a section title, then a grid
        // ending with a tile that disables gloves.
        int ctrlH = 34, halfW = (cardW - 8) / 2;
        if (curY + ctrlH > viewY && curY < viewY + viewH) {
            // 1. Enable Toggle
            boolean gOn = modOn && cfg.cosmeticsGlovesEnabled;
            renderQuickToggle(graphics, viewX, curY, halfW, ctrlH, "Ativar Luvas", "Exibe luvas de fogo 3D", gOn, mouseX, mouseY, alpha, accent, () -> {
                // Turning gloves on also turns the master switch on; turning them off leaves it
                // alone. Unlike the cape toggle, nothing is broadcast.
                cfg.cosmeticsGlovesEnabled = !cfg.cosmeticsGlovesEnabled;
                if (cfg.cosmeticsGlovesEnabled) cfg.cosmeticsEnabled = true;
                ModConfig.save();
            });

            // 2. First Person Toggle
            boolean fpOn = cfg.cosmeticsGlovesFirstPerson;
            // The first-person flag is independent of the glove and master switches.
            renderQuickToggle(graphics, viewX + halfW + 8, curY, halfW, ctrlH, "Exibir em 1ª Pessoa", "Visível na mão em 1ª pessoa", fpOn, mouseX, mouseY, alpha, accent, () -> {
                cfg.cosmeticsGlovesFirstPerson = !cfg.cosmeticsGlovesFirstPerson;
                ModConfig.save();
            });
        }
        curY += ctrlH + 10;

        int secH = 16;
        if (curY + secH > viewY && curY < viewY + viewH) {
            ModernFont.draw(graphics, font, "Luvas de Fogo 3D Lunar (6)", viewX + 2, curY + 2, ModernTheme.withAlpha(ModernTheme.TEXT_SECONDARY, alpha), ModernFont.Weight.SEMIBOLD);
        }
        curY += secH + 6;

        GloveType[] gloves = GloveType.values();
        // Same column rule as the capes grid: 4, 3 or 2 columns from 460 and 340 px breakpoints,
        // each tile 148 px tall.
        int gap = 8, cols = cardW >= 460 ? 4 : cardW >= 340 ? 3 : 2, tileW = (cardW - (cols - 1) * gap) / cols, tileH = 148;
        int totalItems = gloves.length + 1;

        for (int i = 0; i < totalItems; i += cols) {
            if (curY + tileH > viewY && curY < viewY + viewH) {
                for (int c = 0; c < cols && (i + c) < totalItems; c++) {
                    int idx = i + c, tx = viewX + c * (tileW + gap);
                    boolean hov = isInsideViewport(mouseX, mouseY) && mouseX >= tx && mouseX < tx + tileW && mouseY >= curY && mouseY < curY + tileH;

                    if (idx < gloves.length) {
                        GloveType gt = gloves[idx];
                        boolean sel = modOn && cfg.cosmeticsGlovesEnabled && gt == current;
                        if (hov) hoverPreviewGlove = gt;
                        renderGloveTileCard(graphics, tx, curY, tileW, tileH, gt, sel, hov, alpha, accent);
                        // Only button 0 acts. Picking a glove also enables gloves and the master switch and saves before
                        // the texture load is requested.
                        hitActions.add(new HitAction(tx, curY, tileW, tileH, true, (btn, hmx, hmy) -> {
                            if (btn == 0) {
                                cfg.cosmeticsEnabled = true;
                                cfg.cosmeticsGlovesEnabled = true;
                                cfg.cosmeticsGlovesType = gt.id();
                                ModConfig.save();
                                CosmeticsHelper.ensureGloveTextureLoaded(gt);
                                playClickSound();
                            }
                        }));
                    } else {
                        // Marked as chosen only while the master switch is on and gloves are off.
                        boolean noneSel = modOn && !cfg.cosmeticsGlovesEnabled;
                        renderNoneTileCard(graphics, tx, curY, tileW, tileH, "Sem Luvas", "Desativar", noneSel, hov, alpha, accent);
                        hitActions.add(new HitAction(tx, curY, tileW, tileH, true, (btn, hmx, hmy) -> {
                            if (btn == 0) {
                                cfg.cosmeticsGlovesEnabled = false;
                                ModConfig.save();
                                playClickSound();
                            }
                        }));
                    }
                }
            }
            curY += tileH + gap;
        }
        return curY;
    }

    private int renderPetsSubmenu(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float alpha, ModernTheme.AccentPreset accent, int cardW, int curY) {
        ModConfig cfg = ModConfig.get();
        boolean modOn = cfg.cosmeticsEnabled;
        PetType current = PetType.fromId(cfg.cosmeticsPetType);

        int ctrlH = 34;
        if (curY + ctrlH > viewY && curY < viewY + viewH) {
            boolean pOn = modOn && cfg.cosmeticsPetEnabled;
            // A single full-width toggle; the pet view has no second option.
            renderQuickToggle(graphics, viewX, curY, cardW, ctrlH, "Ativar Pet Companheiro", "Renderiza o pet 3D com física e animação ao lado do personagem", pOn, mouseX, mouseY, alpha, accent, () -> {
                cfg.cosmeticsPetEnabled = !cfg.cosmeticsPetEnabled;
                if (cfg.cosmeticsPetEnabled) cfg.cosmeticsEnabled = true;
                ModConfig.save();
            });
        }
        curY += ctrlH + 10;

        int secH = 16;
        if (curY + secH > viewY && curY < viewY + viewH) {
            ModernFont.draw(graphics, font, "Pets Companheiros 3D (10)", viewX + 2, curY + 2, ModernTheme.withAlpha(ModernTheme.TEXT_SECONDARY, alpha), ModernFont.Weight.SEMIBOLD);
        }
        curY += secH + 6;

        PetType[] pets = PetType.values();
        int gap = 8, cols = cardW >= 460 ? 4 : cardW >= 340 ? 3 : 2, tileW = (cardW - (cols - 1) * gap) / cols, tileH = 148;
        // One extra slot after the pets holds the tile that disables the pet.
        int totalItems = pets.length + 1;

        for (int i = 0; i < totalItems; i += cols) {
            if (curY + tileH > viewY && curY < viewY + viewH) {
                for (int c = 0; c < cols && (i + c) < totalItems; c++) {
                    int idx = i + c, tx = viewX + c * (tileW + gap);
                    boolean hov = isInsideViewport(mouseX, mouseY) && mouseX >= tx && mouseX < tx + tileW && mouseY >= curY && mouseY < curY + tileH;

                    if (idx < pets.length) {
                        PetType pt = pets[idx];
                        boolean sel = modOn && cfg.cosmeticsPetEnabled && pt == current;
                        if (hov) hoverPreviewPet = pt;
                        renderPetTileCard(graphics, tx, curY, tileW, tileH, pt, sel, hov, alpha, accent);
                        hitActions.add(new HitAction(tx, curY, tileW, tileH, true, (btn, hmx, hmy) -> {
                            if (btn == 0) {
                                cfg.cosmeticsEnabled = true;
                                cfg.cosmeticsPetEnabled = true;
                                cfg.cosmeticsPetType = pt.id();
                                ModConfig.save();
                                // The pet's assets are requested after the config is saved with
                                // the new type.
                                CosmeticsHelper.ensurePetLoaded(pt);
                                playClickSound();
                            }
                        }));
                    } else {
                        boolean noneSel = modOn && !cfg.cosmeticsPetEnabled;
                        renderNoneTileCard(graphics, tx, curY, tileW, tileH, "Sem Pet", "Desativar", noneSel, hov, alpha, accent);
                        hitActions.add(new HitAction(tx, curY, tileW, tileH, true, (btn, hmx, hmy) -> {
                            if (btn == 0) {
                                cfg.cosmeticsPetEnabled = false;
                                ModConfig.save();
                                playClickSound();
                            }
                        }));
                    }
                }
            }
            curY += tileH + gap;
        }
        return curY;
    }

    private int renderWingsSubmenu(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float alpha, ModernTheme.AccentPreset accent, int cardW, int curY) {
        ModConfig cfg = ModConfig.get();
        boolean modOn = cfg.cosmeticsEnabled;
        WingType current = WingType.fromId(cfg.cosmeticsWingsType);

        int ctrlH = 34;
        if (curY + ctrlH > viewY && curY < viewY + viewH) {
            boolean wOn = modOn && cfg.cosmeticsWingsEnabled;
            // Full-width toggle; enabling wings also enables the master switch, disabling leaves
            // it untouched.
            renderQuickToggle(graphics, viewX, curY, cardW, ctrlH, "Ativar Asas Personalizadas", "Exibe asas 3D nas costas com animação ao planar e andar", wOn, mouseX, mouseY, alpha, accent, () -> {
                cfg.cosmeticsWingsEnabled = !cfg.cosmeticsWingsEnabled;
                if (cfg.cosmeticsWingsEnabled) cfg.cosmeticsEnabled = true;
                ModConfig.save();
            });
        }
        curY += ctrlH + 10;

        int secH = 16;
        if (curY + secH > viewY && curY < viewY + viewH) {
            ModernFont.draw(graphics, font, "Coleção de Asas 3D (" + WingType.values().length + ")", viewX + 2, curY + 2, ModernTheme.withAlpha(ModernTheme.TEXT_SECONDARY, alpha), ModernFont.Weight.SEMIBOLD);
        }
        curY += secH + 6;

        WingType[] wings = WingType.values();
        int gap = 8, cols = cardW >= 460 ? 4 : cardW >= 340 ? 3 : 2, tileW = (cardW - (cols - 1) * gap) / cols, tileH = 148;
        int totalItems = wings.length + 1;

        for (int i = 0; i < totalItems; i += cols) {
            if (curY + tileH > viewY && curY < viewY + viewH) {
                for (int c = 0; c < cols && (i + c) < totalItems; c++) {
                    int idx = i + c, tx = viewX + c * (tileW + gap);
                    boolean hov = isInsideViewport(mouseX, mouseY) && mouseX >= tx && mouseX < tx + tileW && mouseY >= curY && mouseY < curY + tileH;

                    if (idx < wings.length) {
                        WingType wt = wings[idx];
                        boolean sel = modOn && cfg.cosmeticsWingsEnabled && wt == current;
                        if (hov) hoverPreviewWing = wt;
                        renderWingTileCard(graphics, tx, curY, tileW, tileH, wt, sel, hov, alpha, accent);
                        hitActions.add(new HitAction(tx, curY, tileW, tileH, true, (btn, hmx, hmy) -> {
                            if (btn == 0) {
                                cfg.cosmeticsEnabled = true;
                                cfg.cosmeticsWingsEnabled = true;
                                cfg.cosmeticsWingsType = wt.id();
                                ModConfig.save();
                                // The wing texture is requested after saving, the same order as
                                // the glove picker.
                                CosmeticsHelper.ensureWingTextureLoaded(wt);
                                playClickSound();
                            }
                        }));
                    } else {
                        boolean noneSel = modOn && !cfg.cosmeticsWingsEnabled;
                        renderNoneTileCard(graphics, tx, curY, tileW, tileH, "Sem Asas", "Desativar", noneSel, hov, alpha, accent);
                        hitActions.add(new HitAction(tx, curY, tileW, tileH, true, (btn, hmx, hmy) -> {
                            if (btn == 0) {
                                cfg.cosmeticsWingsEnabled = false;
                                ModConfig.save();
                                playClickSound();
                            }
                        }));
                    }
                }
            }
            curY += tileH + gap;
        }
        return curY;
    }

    private int renderHelmetsSubmenu(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float alpha, ModernTheme.AccentPreset accent, int cardW, int curY) {
        ModConfig cfg = ModConfig.get();
        boolean modOn = cfg.cosmeticsEnabled;
        HeadwearType current = HeadwearType.fromId(cfg.cosmeticsHeadwearType);

        int ctrlH = 34;
        if (curY + ctrlH > viewY && curY < viewY + viewH) {
            boolean hOn = modOn && cfg.cosmeticsHeadwearEnabled;
            // Full-width toggle following the same rule: enabling sets the master switch,
            // disabling does not clear it.
            renderQuickToggle(graphics, viewX, curY, cardW, ctrlH, "Ativar Capacetes e Chapéus", "Exibe modelos 3D exclusivos acoplados à cabeça", hOn, mouseX, mouseY, alpha, accent, () -> {
                cfg.cosmeticsHeadwearEnabled = !cfg.cosmeticsHeadwearEnabled;
                if (cfg.cosmeticsHeadwearEnabled) cfg.cosmeticsEnabled = true;
                ModConfig.save();
            });
        }
        curY += ctrlH + 10;

        int secH = 16;
        if (curY + secH > viewY && curY < viewY + viewH) {
            ModernFont.draw(graphics, font, "Coleção de Adereços 3D (" + HeadwearType.values().length + ")", viewX + 2, curY + 2, ModernTheme.withAlpha(ModernTheme.TEXT_SECONDARY, alpha), ModernFont.Weight.SEMIBOLD);
        }
        curY += secH + 6;

        HeadwearType[] hats = HeadwearType.values();
        int gap = 8, cols = cardW >= 460 ? 4 : cardW >= 340 ? 3 : 2, tileW = (cardW - (cols - 1) * gap) / cols, tileH = 148;
        int totalItems = hats.length + 1;

        for (int i = 0; i < totalItems; i += cols) {
            if (curY + tileH > viewY && curY < viewY + viewH) {
                for (int c = 0; c < cols && (i + c) < totalItems; c++) {
                    int idx = i + c, tx = viewX + c * (tileW + gap);
                    boolean hov = isInsideViewport(mouseX, mouseY) && mouseX >= tx && mouseX < tx + tileW && mouseY >= curY && mouseY < curY + tileH;

                    if (idx < hats.length) {
                        HeadwearType ht = hats[idx];
                        boolean sel = modOn && cfg.cosmeticsHeadwearEnabled && ht == current;
                        if (hov) hoverPreviewHeadwear = ht;
                        renderHeadwearTileCard(graphics, tx, curY, tileW, tileH, ht, sel, hov, alpha, accent);
                        // Unlike the cape, glove, pet and wing pickers, no asset load is requested
                        // when headwear is chosen.
                        hitActions.add(new HitAction(tx, curY, tileW, tileH, true, (btn, hmx, hmy) -> {
                            if (btn == 0) {
                                cfg.cosmeticsEnabled = true;
                                cfg.cosmeticsHeadwearEnabled = true;
                                cfg.cosmeticsHeadwearType = ht.id();
                                ModConfig.save();
                                playClickSound();
                            }
                        }));
                    } else {
                        boolean noneSel = modOn && !cfg.cosmeticsHeadwearEnabled;
                        renderNoneTileCard(graphics, tx, curY, tileW, tileH, "Sem Capacete", "Desativar", noneSel, hov, alpha, accent);
                        hitActions.add(new HitAction(tx, curY, tileW, tileH, true, (btn, hmx, hmy) -> {
                            if (btn == 0) {
                                cfg.cosmeticsHeadwearEnabled = false;
                                ModConfig.save();
                                playClickSound();
                            }
                        }));
                    }
                }
            }
            curY += tileH + gap;
        }
        return curY;
    }

    private int renderDancesSubmenu(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float alpha, ModernTheme.AccentPreset accent, int cardW, int curY) {
        ModConfig cfg = ModConfig.get();
        boolean modOn = cfg.cosmeticsEnabled;
        DanceType current = DanceType.fromId(cfg.cosmeticsDanceType);

        int ctrlH = 34;
        if (curY + ctrlH > viewY && curY < viewY + viewH) {
            boolean dOn = modOn && cfg.cosmeticsDanceEnabled;
            // Turning dances off stops any running dance at once; turning them on starts the
            // configured dance straight away.
            renderQuickToggle(graphics, viewX, curY, cardW, ctrlH, "Ativar Danças & Emotes", "Executa danças com temporizador de 9s e cancelamento ao mover", dOn, mouseX, mouseY, alpha, accent, () -> {
                cfg.cosmeticsDanceEnabled = !cfg.cosmeticsDanceEnabled;
                if (cfg.cosmeticsDanceEnabled) cfg.cosmeticsEnabled = true;
                ModConfig.save();
                if (!cfg.cosmeticsDanceEnabled) {
                    CosmeticsModule.stopDance();
                } else {
                    CosmeticsModule.startDance(DanceType.fromId(cfg.cosmeticsDanceType));
                }
            });
        }
        curY += ctrlH + 10;

        // The section header is 26 px tall here, instead of 16, to fit a second line naming the
        // dance key.
        int secH = 26;
        if (curY + secH > viewY && curY < viewY + viewH) {
            ModernFont.draw(graphics, font, "Danças & Emotes Procedurais (" + DanceType.values().length + ")", viewX + 2, curY + 2, ModernTheme.withAlpha(ModernTheme.TEXT_SECONDARY, alpha), ModernFont.Weight.SEMIBOLD);
            String keyName = CosmeticsModule.DANCE_KEYBIND.getDisplayName();
            ModernFont.drawSmall(graphics, font, "Selecione a dança desejada e pressione [" + keyName + "] em jogo para dançar.", viewX + 2, curY + 14, ModernTheme.withAlpha(accent.primary(), alpha));
        }
        curY += secH + 6;

        DanceType[] dances = DanceType.values();
        int totalItems = dances.length + 1, gap = 8, cols = cardW >= 460 ? 4 : cardW >= 340 ? 3 : 2, tileW = (cardW - (cols - 1) * gap) / cols, tileH = 148;

        for (int i = 0; i < totalItems; i += cols) {
            if (curY + tileH > viewY && curY < viewY + viewH) {
                for (int c = 0; c < cols && (i + c) < totalItems; c++) {
                    int idx = i + c, tx = viewX + c * (tileW + gap);
                    boolean hov = isInsideViewport(mouseX, mouseY) && mouseX >= tx && mouseX < tx + tileW && mouseY >= curY && mouseY < curY + tileH;

                    if (idx < dances.length) {
                        DanceType dance = dances[idx];
                        // Besides the usual checks, a stored id of "off" (matched ignoring case)
                        // keeps every dance tile unmarked.
                        boolean sel = modOn && cfg.cosmeticsDanceEnabled && dance == current && !"off".equalsIgnoreCase(cfg.cosmeticsDanceType);
                        boolean isDemonstrating = hoverPreviewDance == dance || (hoverPreviewDance == null && sel);
                        if (hov) hoverPreviewDance = dance;
                        renderDanceTileCard(graphics, tx, curY, tileW, tileH, dance, sel, isDemonstrating, hov, alpha, accent);
                        hitActions.add(new HitAction(tx, curY, tileW, tileH, true, (btn, hmx, hmy) -> {
                            if (btn == 0) {
                                cfg.cosmeticsEnabled = true;
                                cfg.cosmeticsDanceEnabled = true;
                                cfg.cosmeticsDanceType = dance.id();
                                ModConfig.save();
                                hoverPreviewDance = dance;
                                playClickSound();
                            }
                        }));
                    } else {
                        // Marked whenever dances are disabled or set to "off", regardless of the
                        // master switch, unlike the none tiles of the other pickers.
                        boolean noneSel = !cfg.cosmeticsDanceEnabled || "off".equalsIgnoreCase(cfg.cosmeticsDanceType);
                        renderNoneTileCard(graphics, tx, curY, tileW, tileH, "Sem Dança", "Desativar", noneSel, hov, alpha, accent);
                        hitActions.add(new HitAction(tx, curY, tileW, tileH, true, (btn, hmx, hmy) -> {
                            if (btn == 0) {
                                cfg.cosmeticsDanceEnabled = false;
                                // Stores the literal "off" id as well as clearing the flag, and
                                // stops any running dance.
                                cfg.cosmeticsDanceType = "off";
                                ModConfig.save();
                                hoverPreviewDance = null;
                                CosmeticsModule.stopDance();
                                playClickSound();
                            }
                        }));
                    }
                }
            }
            curY += tileH + gap;
        }
        return curY;
    }

    private void renderWingTileCard(GuiGraphicsExtractor graphics, int cx, int cy, int cw, int ch, WingType wt, boolean selected, boolean hovered, float alpha, ModernTheme.AccentPreset accent) {
        int bg = selected ? ModernTheme.withAlpha(accent.primarySoftBg(), alpha)
                : ModernTheme.withAlpha(hovered ? 0x22FFFFFF : 0x12FFFFFF, alpha);
        int border = selected ? ModernTheme.withAlpha(accent.primary(), alpha)
                : ModernTheme.withAlpha(hovered ? 0x45FFFFFF : 0x1EFFFFFF, alpha);

        ModernDraw.fillRoundRect(graphics, cx, cy, cw, ch, 8, bg);
        ModernDraw.outlineRoundRect(graphics, cx, cy, cw, ch, 8, border);

        // Preview box
        int pbW = cw - 12;
        int pbH = 82;
        int pbX = cx + 6;
        int pbY = cy + 6;
        ModernDraw.fillRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x350A0F18, alpha));
        ModernDraw.outlineRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x20FFFFFF, alpha));

        // Aura color and icon representing the wing type
        int centerX = pbX + pbW / 2;
        int centerY = pbY + pbH / 2;
        // Exhaustive switch over WingType; every wing type needs an aura colour here or the file
        // stops compiling.
        int auraColor = switch (wt) {
            case ANGEL -> 0x40F8FAFC;
            case GALAXY -> 0x40A855F7;
            case PURPLE_GALAXY -> 0x40D946EF;
            case DARK -> 0x35475569;
        };
        ModernDraw.fillCircle(graphics, centerX, centerY + 2, 26, ModernTheme.withAlpha(auraColor, alpha));
        ModernFont.drawCentered(graphics, font, wt.icon(), centerX, centerY - 6, ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha), ModernFont.Weight.SEMIBOLD);
        // Wing types with more than one frame are labelled as animated; single-frame ones get the
        // plain label.
        ModernFont.drawSmallCentered(graphics, font, wt.frameCount() > 1 ? "Animada" : "3D Asa", centerX, pbY + pbH - 12, ModernTheme.withAlpha(ModernTheme.TEXT_MUTED, alpha));

        // Titles & Badges
        int titleY = cy + pbH + 11;
        // Title sits 11 px below the preview box, at cy + 93 for the fixed 82 px box.
        int titleCol = selected ? ModernTheme.TEXT_PRIMARY : (hovered ? ModernTheme.TEXT_PRIMARY : ModernTheme.TEXT_SECONDARY);
        String clippedTitle = ModernFont.ellipsis(font, wt.getDisplayName(), cw - 10, ModernFont.Weight.SEMIBOLD);
        ModernFont.drawCentered(graphics, font, clippedTitle, cx + cw / 2, titleY, ModernTheme.withAlpha(titleCol, alpha), ModernFont.Weight.SEMIBOLD);

        // Selection footer
        int badgeW = cw - 14;
        int badgeH = 18;
        int badgeX = cx + 7;
        // The badge sits 7 px above the tile bottom; for a 148 px tile that is cy + 123.
        int badgeY = cy + ch - badgeH - 7;

        if (selected) {
            ModernDraw.fillRoundRect(graphics, badgeX, badgeY, badgeW, badgeH, 4, ModernTheme.withAlpha(accent.primarySoftBg(), alpha));
            ModernDraw.outlineRoundRect(graphics, badgeX, badgeY, badgeW, badgeH, 4, ModernTheme.withAlpha(accent.primary(), alpha));
            ModernFont.drawSmallCentered(graphics, font, "✓ EQUIPADO", badgeX + badgeW / 2, badgeY + 5, ModernTheme.withAlpha(accent.primary(), alpha));
        } else if (hovered) {
            ModernDraw.fillRoundRect(graphics, badgeX, badgeY, badgeW, badgeH, 4, ModernTheme.withAlpha(0x28FFFFFF, alpha));
            ModernDraw.outlineRoundRect(graphics, badgeX, badgeY, badgeW, badgeH, 4, ModernTheme.withAlpha(0x50FFFFFF, alpha));
            ModernFont.drawSmallCentered(graphics, font, "EQUIPAR", badgeX + badgeW / 2, badgeY + 5, ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha));
        } else {
            ModernFont.drawSmallCentered(graphics, font, "Asa Costas", badgeX + badgeW / 2, badgeY + 5, ModernTheme.withAlpha(ModernTheme.TEXT_MUTED, alpha));
        }
    }

    private void renderHeadwearTileCard(GuiGraphicsExtractor graphics, int cx, int cy, int cw, int ch, HeadwearType ht, boolean selected, boolean hovered, float alpha, ModernTheme.AccentPreset accent) {
        int bg = selected ? ModernTheme.withAlpha(accent.primarySoftBg(), alpha)
                : ModernTheme.withAlpha(hovered ? 0x22FFFFFF : 0x12FFFFFF, alpha);
        int border = selected ? ModernTheme.withAlpha(accent.primary(), alpha)
                : ModernTheme.withAlpha(hovered ? 0x45FFFFFF : 0x1EFFFFFF, alpha);

        ModernDraw.fillRoundRect(graphics, cx, cy, cw, ch, 8, bg);
        ModernDraw.outlineRoundRect(graphics, cx, cy, cw, ch, 8, border);

        int pbW = cw - 12;
        int pbH = 82;
        int pbX = cx + 6;
        int pbY = cy + 6;
        ModernDraw.fillRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x350A0F18, alpha));
        ModernDraw.outlineRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x20FFFFFF, alpha));

        int centerX = pbX + pbW / 2;
        int centerY = pbY + pbH / 2;
        // Exhaustive switch over HeadwearType; a new hat needs a colour entry here.
        int auraColor = switch (ht) {
            case TOP_HAT -> 0x35E11D48;
            case BUNNY_EARS -> 0x35F472B6;
            case PIG -> 0x35FB7185;
            case CROWN -> 0x40FBBF24;
            case PIRATE_HAT -> 0x35D97706;
            case HALO -> 0x40FEF08A;
        };
        ModernDraw.fillCircle(graphics, centerX, centerY + 2, 26, ModernTheme.withAlpha(auraColor, alpha));
        ModernFont.drawCentered(graphics, font, ht.icon(), centerX, centerY - 6, ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha), ModernFont.Weight.SEMIBOLD);
        ModernFont.drawSmallCentered(graphics, font, "3D Cabeça", centerX, pbY + pbH - 12, ModernTheme.withAlpha(ModernTheme.TEXT_MUTED, alpha));

        int titleY = cy + pbH + 11;
        int titleCol = selected ? ModernTheme.TEXT_PRIMARY : (hovered ? ModernTheme.TEXT_PRIMARY : ModernTheme.TEXT_SECONDARY);
        String clippedTitle = ModernFont.ellipsis(font, ht.getDisplayName(), cw - 10, ModernFont.Weight.SEMIBOLD);
        ModernFont.drawCentered(graphics, font, clippedTitle, cx + cw / 2, titleY, ModernTheme.withAlpha(titleCol, alpha), ModernFont.Weight.SEMIBOLD);

        int badgeW = cw - 14;
        int badgeH = 18;
        int badgeX = cx + 7;
        int badgeY = cy + ch - badgeH - 7;

        if (selected) {
            ModernDraw.fillRoundRect(graphics, badgeX, badgeY, badgeW, badgeH, 4, ModernTheme.withAlpha(accent.primarySoftBg(), alpha));
            ModernDraw.outlineRoundRect(graphics, badgeX, badgeY, badgeW, badgeH, 4, ModernTheme.withAlpha(accent.primary(), alpha));
            ModernFont.drawSmallCentered(graphics, font, "✓ EQUIPADO", badgeX + badgeW / 2, badgeY + 5, ModernTheme.withAlpha(accent.primary(), alpha));
        } else if (hovered) {
            ModernDraw.fillRoundRect(graphics, badgeX, badgeY, badgeW, badgeH, 4, ModernTheme.withAlpha(0x28FFFFFF, alpha));
            ModernDraw.outlineRoundRect(graphics, badgeX, badgeY, badgeW, badgeH, 4, ModernTheme.withAlpha(0x50FFFFFF, alpha));
            ModernFont.drawSmallCentered(graphics, font, "EQUIPAR", badgeX + badgeW / 2, badgeY + 5, ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha));
        } else {
            ModernFont.drawSmallCentered(graphics, font, "Capacete", badgeX + badgeW / 2, badgeY + 5, ModernTheme.withAlpha(ModernTheme.TEXT_MUTED, alpha));
        }
    }

    private void renderDanceTileCard(GuiGraphicsExtractor graphics, int cx, int cy, int cw, int ch, DanceType dance, boolean selected, boolean isTesting, boolean hovered, float alpha, ModernTheme.AccentPreset accent) {
        int bg = selected ? ModernTheme.withAlpha(accent.primarySoftBg(), alpha)
                : ModernTheme.withAlpha(hovered ? 0x22FFFFFF : 0x12FFFFFF, alpha);
        int border = selected ? ModernTheme.withAlpha(accent.primary(), alpha)
                : ModernTheme.withAlpha(hovered ? 0x45FFFFFF : 0x1EFFFFFF, alpha);

        ModernDraw.fillRoundRect(graphics, cx, cy, cw, ch, 8, bg);
        ModernDraw.outlineRoundRect(graphics, cx, cy, cw, ch, 8, border);

        int pbW = cw - 12;
        int pbH = 82;
        int pbX = cx + 6;
        int pbY = cy + 6;
        ModernDraw.fillRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x350A0F18, alpha));
        ModernDraw.outlineRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x20FFFFFF, alpha));

        int centerX = pbX + pbW / 2;
        int centerY = pbY + pbH / 2;

        // Aura behind the dance icon
        ModernDraw.fillCircle(graphics, centerX, centerY + 2, 26, ModernTheme.withAlpha(0x4038BDF8, alpha));
        ModernFont.drawCentered(graphics, font, dance.icon(), centerX, centerY - 6, ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha), ModernFont.Weight.SEMIBOLD);
        // isTesting only changes the label and its colour inside the preview box; the card colours
        // follow selection and hover.
        ModernFont.drawSmallCentered(graphics, font, isTesting ? "▶ Dançando" : "Procedural", centerX, pbY + pbH - 12, ModernTheme.withAlpha(isTesting ? accent.primary() : ModernTheme.TEXT_MUTED, alpha));

        int titleY = cy + pbH + 11;
        int titleCol = selected ? ModernTheme.TEXT_PRIMARY : (hovered ? ModernTheme.TEXT_PRIMARY : ModernTheme.TEXT_SECONDARY);
        String clippedTitle = ModernFont.ellipsis(font, dance.getDisplayName(), cw - 10, ModernFont.Weight.SEMIBOLD);
        ModernFont.drawCentered(graphics, font, clippedTitle, cx + cw / 2, titleY, ModernTheme.withAlpha(titleCol, alpha), ModernFont.Weight.SEMIBOLD);

        int badgeW = cw - 14;
        int badgeH = 18;
        int badgeX = cx + 7;
        int badgeY = cy + ch - badgeH - 7;

        if (selected) {
            ModernDraw.fillRoundRect(graphics, badgeX, badgeY, badgeW, badgeH, 4, ModernTheme.withAlpha(accent.primarySoftBg(), alpha));
            ModernDraw.outlineRoundRect(graphics, badgeX, badgeY, badgeW, badgeH, 4, ModernTheme.withAlpha(accent.primary(), alpha));
            ModernFont.drawSmallCentered(graphics, font, "✓ SELECIONADA", badgeX + badgeW / 2, badgeY + 5, ModernTheme.withAlpha(accent.primary(), alpha));
        } else if (hovered) {
            ModernDraw.fillRoundRect(graphics, badgeX, badgeY, badgeW, badgeH, 4, ModernTheme.withAlpha(0x28FFFFFF, alpha));
            ModernDraw.outlineRoundRect(graphics, badgeX, badgeY, badgeW, badgeH, 4, ModernTheme.withAlpha(0x50FFFFFF, alpha));
            ModernFont.drawSmallCentered(graphics, font, "EQUIPAR", badgeX + badgeW / 2, badgeY + 5, ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha));
        } else {
            ModernFont.drawSmallCentered(graphics, font, "Dança", badgeX + badgeW / 2, badgeY + 5, ModernTheme.withAlpha(ModernTheme.TEXT_MUTED, alpha));
        }
    }

    /**
     * Generic grid for item types without a picker: a locked banner, then read-only tiles, with no
     * none tile and no click areas.
     */
    private <T> int renderComingSoonSubmenu(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float alpha, ModernTheme.AccentPreset accent, int cardW, int curY,
                                            String bannerTitle, String bannerSub, T[] items, Function<T, String> getId, Function<T, String> getName, Function<T, String> getIcon) {
        int bH = 36;
        if (curY + bH > viewY && curY < viewY + viewH) {
            ModernDraw.fillRoundCard(graphics, viewX, curY, cardW, bH, 7,
                    ModernTheme.withAlpha(0x18818CF8, alpha),
                    ModernTheme.withAlpha(0x40818CF8, alpha));
            ModernFont.draw(graphics, font, "🔒 " + bannerTitle, viewX + 12, curY + 6, ModernTheme.withAlpha(0xFF818CF8, alpha), ModernFont.Weight.SEMIBOLD);
            ModernFont.drawSmall(graphics, font, bannerSub, viewX + 12, curY + 20, ModernTheme.withAlpha(ModernTheme.TEXT_MUTED, alpha));
        }
        curY += bH + 10;

        int gap = 8;
        int cols = cardW >= 460 ? 4 : (cardW >= 340 ? 3 : 2);
        int tileW = (cardW - (cols - 1) * gap) / cols;
        int tileH = 148;

        // Rows are culled like the pickers, advancing by tileH + 8 even when skipped.
        for (int i = 0; i < items.length; i += cols) {
            if (curY + tileH > viewY && curY < viewY + viewH) {
                for (int c = 0; c < cols && i + c < items.length; c++) {
                    T item = items[i + c];
                    int tx = viewX + c * (tileW + gap);
                    boolean hov = isInsideViewport(mouseX, mouseY) && mouseX >= tx && mouseX < tx + tileW && mouseY >= curY && mouseY < curY + tileH;
                    renderComingSoonTileCard(graphics, tx, curY, tileW, tileH, item, getName, getIcon, hov, alpha);
                }
            }
            curY += tileH + gap;
        }
        return curY;
    }

    private int renderGeneralCosmeticsSubmenu(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float alpha, ModernTheme.AccentPreset accent, int cardW, int curY) {
        ModConfig cfg = ModConfig.get();
        int rowH = 34;
        int halfW = (cardW - 8) / 2;

        // 1. Quick Settings row half-and-half cards
        if (curY + rowH > viewY && curY < viewY + viewH) {
            boolean otherPlayersOn = cfg.cosmeticsOtherPlayers;
            // otherPlayersOn only feeds the drawn state. The click handler re-reads cfg when it runs, so it
            // flips the current value rather than the one captured at render time.
            renderQuickToggle(graphics, viewX, curY, halfW, rowH, "Ver Outros Players", "Exibe cosméticos de terceiros", otherPlayersOn, mouseX, mouseY, alpha, accent,
                    () -> {
                        cfg.cosmeticsOtherPlayers = !cfg.cosmeticsOtherPlayers;
                        ModConfig.save();
                    });

            // Besides saving, turning network sync on or off broadcasts the local cape status.
            boolean syncNetworkOn = cfg.cosmeticsSyncNetwork;
            renderQuickToggle(graphics, viewX + halfW + 8, curY, halfW, rowH, "Sincronização em Nuvem", "Rede Zero-Knowledge G0D", syncNetworkOn, mouseX, mouseY, alpha, accent,
                    () -> {
                        cfg.cosmeticsSyncNetwork = !cfg.cosmeticsSyncNetwork;
                        ModConfig.save();
                        CapeSyncManager.broadcastLocalCapeStatus();
                    });
        }
        curY += rowH + 8;

        // 2. Auto-rotate preview toggle
        if (curY + rowH > viewY && curY < viewY + viewH) {
            // Changes the same static flag and config field as the button on the preview card, so
            // both controls always agree.
            boolean rot = cosmeticsAutoRotate;
            renderQuickToggle(graphics, viewX, curY, cardW, rowH, "Auto-Girar no Preview 3D", "Gira suavemente o modelo 3D no menu", rot, mouseX, mouseY, alpha, accent,
                    () -> {
                        cosmeticsAutoRotate = !cosmeticsAutoRotate;
                        cfg.cosmeticsPreviewAutoRotate = cosmeticsAutoRotate;
                        ModConfig.save();
                    });
        }
        curY += rowH + 10;

        // 3. User Whitelist inline indicator card
        int infoH = 42;
        if (curY + infoH > viewY && curY < viewY + viewH) {
            ModernDraw.fillRoundCard(graphics, viewX, curY, cardW, infoH, 7, ModernTheme.withAlpha(ModernTheme.CARD_BG, alpha), ModernTheme.withAlpha(ModernTheme.CARD_BORDER, alpha));
            ModernFont.draw(graphics, font, "Whitelist de Usuários", viewX + 12, curY + 7, ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha), ModernFont.Weight.MEDIUM);
            String wl = cfg.cosmeticsUserWhitelist;
            // Read-only indicator: a null or blank whitelist shows the open-visibility text,
            // otherwise the raw whitelist string.
            String wlText = (wl == null || wl.isBlank()) ? "Todos os membros têm visibilidade liberada" : "Filtro ativo: " + wl;
            ModernFont.drawSmall(graphics, font, wlText, viewX + 12, curY + 22, ModernTheme.withAlpha(ModernTheme.TEXT_MUTED, alpha));
        }
        curY += infoH + 10;

        // 4. Open full visual Wardrobe studio button
        int btnH = 34;
        if (curY + btnH > viewY && curY < viewY + viewH) {
            boolean hov = isInsideViewport(mouseX, mouseY) && mouseX >= viewX && mouseX < viewX + cardW && mouseY >= curY && mouseY < curY + btnH;
            ModernDraw.fillRoundRect(graphics, viewX, curY, cardW, btnH, 7, ModernTheme.withAlpha(hov ? accent.primarySoftBg() : 0x22FFFFFF, alpha));
            ModernDraw.outlineRoundRect(graphics, viewX, curY, cardW, btnH, 7, ModernTheme.withAlpha(hov ? accent.primary() : ModernTheme.CONTROL_BORDER, alpha));
            ModernFont.drawCentered(graphics, font, "🎨  Abrir Armário de Cosméticos em Tela Cheia", viewX + cardW / 2, curY + 11, ModernTheme.withAlpha(hov ? accent.primary() : ModernTheme.TEXT_PRIMARY, alpha),
                    ModernFont.Weight.SEMIBOLD);

            // Opens the wardrobe screen with this screen as its parent; the switch happens inside
            // the click, so the current frame's remaining input is not handled here.
            hitActions.add(new HitAction(viewX, curY, cardW, btnH, true, (button, hitX, hitY) -> {
                if (button == 0) {
                    playClickSound();
                    minecraft.gui.setScreen(new WardrobeScreen(this));
                }
            }));
        }
        curY += btnH + 10;

        return curY;
    }

    private void renderQuickToggle(GuiGraphicsExtractor graphics, int x, int y, int w, int h, String title, String sub, boolean state, int mouseX, int mouseY, float alpha, ModernTheme.AccentPreset accent, Runnable onToggle) {
        // The whole card is one click area; hover needs the viewport test, the same as the clipped
        // action.
        boolean hovered = isInsideViewport(mouseX, mouseY) && mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        ModernDraw.fillRoundCard(graphics, x, y, w, h, 7, ModernTheme.withAlpha(hovered ? 0x22FFFFFF : 0x12FFFFFF, alpha), ModernTheme.withAlpha(hovered ? 0x2AFFFFFF : 0x16FFFFFF, alpha));

        // Switch pill on right
        int swW = 26;
        int swH = 16;
        int sx = x + w - swW - 8;
        int sy = y + (h - swH) / 2;
        // The switch draws directly at 0 or 1, without the eased animation used by setting rows.
        float anim = state ? 1f : 0f;
        ModernDraw.drawToggleSwitch(graphics, sx, sy, swW, swH, anim, hovered, accent.primary());

        // Text gets the width left of the switch minus 14, never under 30.
        int textMaxW = Math.max(30, sx - x - 14);
        // With a subtitle the title is raised 9 px above the middle and the subtitle placed 12 px
        // below it; without one the title is centred.
        int titleY = sub != null ? y + h / 2 - 9 : y + (h - font.lineHeight) / 2 + 1;
        String shown = ModernFont.ellipsis(font, title, textMaxW, ModernFont.Weight.MEDIUM);
        ModernFont.draw(graphics, font, shown, x + 10, titleY, ModernTheme.withAlpha(state ? ModernTheme.TEXT_PRIMARY : ModernTheme.TEXT_SECONDARY, alpha), ModernFont.Weight.MEDIUM);
        if (sub != null) {
            ModernFont.drawSmall(graphics, font, ModernFont.ellipsisSmall(font, sub, textMaxW), x + 10, titleY + 12, ModernTheme.withAlpha(ModernTheme.TEXT_MUTED, alpha));
        }

        hitActions.add(new HitAction(x, y, w, h, true, (btn, mx, my) -> {
            if (btn == 0) {
                onToggle.run();
                playClickSound();
            }
        }));
    }

    /**
     * Draws one cape tile: the card, a preview box with the texture, the clipped name and a bottom
     * badge. alpha is applied to every color through withAlpha, so any new draw call here needs it
     * too or it won't follow the rest of the card.
     */
    private void renderCapeTileCard(GuiGraphicsExtractor graphics, int cx, int cy, int cw, int ch,
                                     CapeType ct,
                                     boolean sel, boolean hover, float alpha, ModernTheme.AccentPreset accent) {

        // Background
        int bgC = sel ? ModernTheme.withAlpha(accent.primarySoftBg(), alpha) : ModernTheme.withAlpha(hover ? 0x22FFFFFF : 0x12FFFFFF, alpha);
        // Selection wins over hover for both fill and border.
        int brdC = sel ? ModernTheme.withAlpha(accent.primary(), alpha) : ModernTheme.withAlpha(hover ? 0x45FFFFFF : 0x1EFFFFFF, alpha);
        ModernDraw.fillRoundRect(graphics, cx, cy, cw, ch, 8, bgC);
        ModernDraw.outlineRoundRect(graphics, cx, cy, cw, ch, 8, brdC);

        // Preview Box dentro do card
        int pbW = cw - 12;
        int pbH = 82;
        int pbX = cx + 6;
        int pbY = cy + 6;
        ModernDraw.fillRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x350A0F18, alpha));
        ModernDraw.outlineRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x20FFFFFF, alpha));

        // Centraliza a capa (42x68) na preview box
        int capeW = 42;
        int capeH = 68;
        // The 42 × 68 cape is centred in the preview box; with a 119 px tile, pbW is 107 and capeX
        // = pbX + 32.
        int capeX = pbX + (pbW - capeW) / 2;
        int capeY = pbY + (pbH - capeH) / 2;

        // Quick subtle shadow
        ModernDraw.fillRoundRect(graphics, capeX + 2, capeY + 2, capeW, capeH, 3, ModernTheme.withAlpha(0x50000000, alpha));

        // Cape
        Identifier prevTex = CosmeticsHelper.getCapePreviewTexture(ct);
        ModernDraw.blitTexture(graphics, prevTex,
                capeX, capeY, capeW, capeH, 100, 160, -1);
        ModernDraw.outlineRoundRect(graphics, capeX, capeY, capeW, capeH, 2, ModernTheme.withAlpha(sel ? accent.primary() : 0x30FFFFFF, alpha));

        // Title
        int titleY = cy + pbH + 11;
        int titleCol = sel ? ModernTheme.TEXT_PRIMARY : (hover ? ModernTheme.TEXT_PRIMARY : ModernTheme.TEXT_SECONDARY);
        String clippedTitle = ModernFont.ellipsis(font, ct.getDisplayName(), cw - 10, ModernFont.Weight.SEMIBOLD);
        ModernFont.drawCentered(graphics, font, clippedTitle, cx + cw / 2, titleY, ModernTheme.withAlpha(titleCol, alpha), ModernFont.Weight.SEMIBOLD);

        // Status Badges / Emphasis
        int bw = cw - 14;
        int bh = 18;
        int bx = cx + 7;
        int by = cy + ch - bh - 7;

        if (sel) {
            ModernDraw.fillRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(accent.primarySoftBg(), alpha));
            ModernDraw.outlineRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(accent.primary(), alpha));
            ModernFont.drawSmallCentered(graphics, font, "✓ EQUIPADO", bx + bw / 2, by + 5, ModernTheme.withAlpha(accent.primary(), alpha));
        } else if (hover) {
            ModernDraw.fillRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(0x28FFFFFF, alpha));
            ModernDraw.outlineRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(0x50FFFFFF, alpha));
            ModernFont.drawSmallCentered(graphics, font, "EQUIPAR", bx + bw / 2, by + 5, ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha));
        } else {
            ModernFont.drawSmallCentered(graphics, font, "HD Lunar", bx + bw / 2, by + 5, ModernTheme.withAlpha(ModernTheme.TEXT_MUTED, alpha));
        }
    }

    private void renderGloveTileCard(GuiGraphicsExtractor graphics, int cx, int cy, int cw, int ch,
                                      GloveType gt,
                                      boolean sel, boolean hover, float alpha, ModernTheme.AccentPreset accent) {

        int bgC = sel ? ModernTheme.withAlpha(accent.primarySoftBg(), alpha) : ModernTheme.withAlpha(hover ? 0x22FFFFFF : 0x12FFFFFF, alpha);
        int brdC = sel ? ModernTheme.withAlpha(accent.primary(), alpha) : ModernTheme.withAlpha(hover ? 0x45FFFFFF : 0x1EFFFFFF, alpha);
        ModernDraw.fillRoundRect(graphics, cx, cy, cw, ch, 8, bgC);
        ModernDraw.outlineRoundRect(graphics, cx, cy, cw, ch, 8, brdC);

        int pbW = cw - 12;
        int pbH = 82;
        int pbX = cx + 6;
        int pbY = cy + 6;
        ModernDraw.fillRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x350A0F18, alpha));
        ModernDraw.outlineRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x20FFFFFF, alpha));

        // Glove preview area
        int gw = 34;
        int gh = 56;
        // The 34 × 56 glove image is centred in the preview box the same way as the cape.
        int gx = pbX + (pbW - gw) / 2;
        int gy = pbY + (pbH - gh) / 2;

        // Draw glow background behind the glove depending on color
        int glowColor = switch (gt) {
            // Exhaustive switch; each GloveType constant needs a glow colour here.
            case CRIMSON -> 0x35E11D48;
            case PURPLE -> 0x35A855F7;
            case CYAN -> 0x3506B6D4;
            case GREEN -> 0x3522C55E;
            case GOLD -> 0x35F59E0B;
            case ICE -> 0x3538BDF8;
        };
        ModernDraw.fillCircle(graphics, pbX + pbW / 2, pbY + pbH / 2, 24, ModernTheme.withAlpha(glowColor, alpha));

        Identifier prevTex = CosmeticsHelper.getGlovePreviewTexture(gt);
        ModernDraw.blitTexture(graphics, prevTex,
                gx, gy, gw, gh, 84, 128, -1);

        // Name
        int titleY = cy + pbH + 11;
        int titleCol = sel ? ModernTheme.TEXT_PRIMARY : (hover ? ModernTheme.TEXT_PRIMARY : ModernTheme.TEXT_SECONDARY);
        String clippedTitle = ModernFont.ellipsis(font, gt.getDisplayName(), cw - 10, ModernFont.Weight.SEMIBOLD);
        ModernFont.drawCentered(graphics, font, clippedTitle, cx + cw / 2, titleY, ModernTheme.withAlpha(titleCol, alpha), ModernFont.Weight.SEMIBOLD);

        // Badges
        int bw = cw - 14;
        int bh = 18;
        int bx = cx + 7;
        int by = cy + ch - bh - 7;

        if (sel) {
            ModernDraw.fillRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(accent.primarySoftBg(), alpha));
            ModernDraw.outlineRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(accent.primary(), alpha));
            ModernFont.drawSmallCentered(graphics, font, "✓ EQUIPADO", bx + bw / 2, by + 5, ModernTheme.withAlpha(accent.primary(), alpha));
        } else if (hover) {
            ModernDraw.fillRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(0x28FFFFFF, alpha));
            ModernDraw.outlineRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(0x50FFFFFF, alpha));
            ModernFont.drawSmallCentered(graphics, font, "EQUIPAR", bx + bw / 2, by + 5, ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha));
        } else {
            ModernFont.drawSmallCentered(graphics, font, "Chamas 3D", bx + bw / 2, by + 5, ModernTheme.withAlpha(ModernTheme.TEXT_MUTED, alpha));
        }
    }

    private void renderPetTileCard(GuiGraphicsExtractor graphics, int cx, int cy, int cw, int ch,
                                    PetType pt,
                                    boolean sel, boolean hover, float alpha, ModernTheme.AccentPreset accent) {

        int bgC = sel ? ModernTheme.withAlpha(accent.primarySoftBg(), alpha) : ModernTheme.withAlpha(hover ? 0x22FFFFFF : 0x12FFFFFF, alpha);
        int brdC = sel ? ModernTheme.withAlpha(accent.primary(), alpha) : ModernTheme.withAlpha(hover ? 0x45FFFFFF : 0x1EFFFFFF, alpha);
        ModernDraw.fillRoundRect(graphics, cx, cy, cw, ch, 8, bgC);
        ModernDraw.outlineRoundRect(graphics, cx, cy, cw, ch, 8, brdC);

        int pbW = cw - 12;
        int pbH = 82;
        int pbX = cx + 6;
        int pbY = cy + 6;
        ModernDraw.fillRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x350A0F18, alpha));
        ModernDraw.outlineRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x20FFFFFF, alpha));

        // Thematic background glows for each PetType
        int centerX = pbX + pbW / 2;
        int centerY = pbY + pbH / 2;

        // Exhaustive switch over PetType; every pet needs an aura colour entry.
        int auraColor = switch (pt) {
            case NETHER_WYVERN -> 0x40E11D48;
            case BW_WYVERN -> 0x35475569;
            case ICE_DRAGON -> 0x4038BDF8;
            case GRIM_REAPER -> 0x406B7280;
            case CAT -> 0x40F59E0B;
            case GECKO -> 0x4010B981;
            case NETHER_NEON_WYVERN -> 0x408B5CF6;
            case VAMPIRE_CAT -> 0x40DC2626;
            case DUCKK -> 0x40FBBF24;
            case SQUID -> 0x4006B6D4;
        };

        ModernDraw.fillCircle(graphics, centerX, centerY + 2, 24, ModernTheme.withAlpha(auraColor, alpha));
        // A second, darker circle 14 px below centre sits under the pet icon.
        ModernDraw.fillCircle(graphics, centerX, centerY + 14, 16, ModernTheme.withAlpha(0x40000000, alpha));

        // Pet Glyph/Icon
        ModernFont.drawCentered(graphics, font, pt.icon(), centerX, centerY - 6, ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha), ModernFont.Weight.SEMIBOLD);

        // Pet Model Format Badge inside preview
        ModernFont.drawSmallCentered(graphics, font, "3D Bedrock", centerX, pbY + pbH - 12, ModernTheme.withAlpha(ModernTheme.TEXT_MUTED, alpha));

        // Name
        int titleY = cy + pbH + 11;
        int titleCol = sel ? ModernTheme.TEXT_PRIMARY : (hover ? ModernTheme.TEXT_PRIMARY : ModernTheme.TEXT_SECONDARY);
        String clippedTitle = ModernFont.ellipsis(font, pt.getDisplayName(), cw - 10, ModernFont.Weight.SEMIBOLD);
        ModernFont.drawCentered(graphics, font, clippedTitle, cx + cw / 2, titleY, ModernTheme.withAlpha(titleCol, alpha), ModernFont.Weight.SEMIBOLD);

        // Badges
        int bw = cw - 14;
        int bh = 18;
        int bx = cx + 7;
        int by = cy + ch - bh - 7;

        if (sel) {
            ModernDraw.fillRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(accent.primarySoftBg(), alpha));
            ModernDraw.outlineRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(accent.primary(), alpha));
            ModernFont.drawSmallCentered(graphics, font, "✓ EQUIPADO", bx + bw / 2, by + 5, ModernTheme.withAlpha(accent.primary(), alpha));
        } else if (hover) {
            ModernDraw.fillRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(0x28FFFFFF, alpha));
            ModernDraw.outlineRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(0x50FFFFFF, alpha));
            ModernFont.drawSmallCentered(graphics, font, "EQUIPAR", bx + bw / 2, by + 5, ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha));
        } else {
            ModernFont.drawSmallCentered(graphics, font, "Companheiro", bx + bw / 2, by + 5, ModernTheme.withAlpha(ModernTheme.TEXT_MUTED, alpha));
        }
    }

    private void renderNoneTileCard(GuiGraphicsExtractor graphics, int cx, int cy, int cw, int ch,
                                     String title, String sub, boolean sel, boolean hover, float alpha, ModernTheme.AccentPreset accent) {

        int bgC = sel ? ModernTheme.withAlpha(accent.primarySoftBg(), alpha) : ModernTheme.withAlpha(hover ? 0x22FFFFFF : 0x12FFFFFF, alpha);
        int brdC = sel ? ModernTheme.withAlpha(accent.primary(), alpha) : ModernTheme.withAlpha(hover ? 0x45FFFFFF : 0x1EFFFFFF, alpha);
        ModernDraw.fillRoundRect(graphics, cx, cy, cw, ch, 8, bgC);
        ModernDraw.outlineRoundRect(graphics, cx, cy, cw, ch, 8, brdC);

        int pbW = cw - 12;
        int pbH = 82;
        int pbX = cx + 6;
        int pbY = cy + 6;
        ModernDraw.fillRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x350A0F18, alpha));
        ModernDraw.outlineRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x20FFFFFF, alpha));

        int centerX = pbX + pbW / 2;
        int centerY = pbY + pbH / 2;

        // The none tile always uses the fixed red cross, whatever the category.
        ModernDraw.fillCircle(graphics, centerX, centerY, 20, ModernTheme.withAlpha(0x30EF4444, alpha));
        ModernFont.drawCentered(graphics, font, "❌", centerX, centerY - 6, ModernTheme.withAlpha(0xFFEF4444, alpha), ModernFont.Weight.SEMIBOLD);
        ModernFont.drawSmallCentered(graphics, font, "Nenhum", centerX, pbY + pbH - 12, ModernTheme.withAlpha(ModernTheme.TEXT_MUTED, alpha));

        int titleY = cy + pbH + 11;
        ModernFont.drawCentered(graphics, font, title, cx + cw / 2, titleY, ModernTheme.withAlpha(sel ? ModernTheme.TEXT_PRIMARY : ModernTheme.TEXT_SECONDARY, alpha), ModernFont.Weight.SEMIBOLD);

        int bw = cw - 14;
        int bh = 18;
        int bx = cx + 7;
        int by = cy + ch - bh - 7;

        if (sel) {
            ModernDraw.fillRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(accent.primarySoftBg(), alpha));
            ModernDraw.outlineRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(accent.primary(), alpha));
            // When this tile is chosen its badge reads active instead of equipped, since choosing
            // it turns the feature off.
            ModernFont.drawSmallCentered(graphics, font, "✓ ATIVO", bx + bw / 2, by + 5, ModernTheme.withAlpha(accent.primary(), alpha));
        } else if (hover) {
            ModernDraw.fillRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(0x28FFFFFF, alpha));
            ModernDraw.outlineRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(0x50FFFFFF, alpha));
            ModernFont.drawSmallCentered(graphics, font, "REMOVER", bx + bw / 2, by + 5, ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha));
        } else {
            ModernFont.drawSmallCentered(graphics, font, sub, bx + bw / 2, by + 5, ModernTheme.withAlpha(ModernTheme.TEXT_MUTED, alpha));
        }
    }

    private <T> void renderComingSoonTileCard(GuiGraphicsExtractor graphics, int cx, int cy, int cw, int ch,
                                               T item, Function<T, String> getName, Function<T, String> getIcon,
                                               boolean hover, float alpha) {

        int bgC = ModernTheme.withAlpha(hover ? 0x22FFFFFF : 0x12FFFFFF, alpha);
        int brdC = ModernTheme.withAlpha(hover ? 0x45FFFFFF : 0x1EFFFFFF, alpha);
        ModernDraw.fillRoundRect(graphics, cx, cy, cw, ch, 8, bgC);
        ModernDraw.outlineRoundRect(graphics, cx, cy, cw, ch, 8, brdC);

        int pbW = cw - 12;
        int pbH = 82;
        int pbX = cx + 6;
        int pbY = cy + 6;
        ModernDraw.fillRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x350A0F18, alpha));
        ModernDraw.outlineRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x20FFFFFF, alpha));

        int centerX = pbX + pbW / 2;
        int centerY = pbY + pbH / 2;

        // Coming-soon tiles ignore selection; only hover changes their colours.
        ModernDraw.fillCircle(graphics, centerX, centerY, 22, ModernTheme.withAlpha(0x30818CF8, alpha));
        ModernFont.drawCentered(graphics, font, getIcon.apply(item), centerX, centerY - 6, ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha), ModernFont.Weight.SEMIBOLD);

        int titleY = cy + pbH + 11;
        String clippedTitle = ModernFont.ellipsis(font, getName.apply(item), cw - 10, ModernFont.Weight.SEMIBOLD);
        ModernFont.drawCentered(graphics, font, clippedTitle, cx + cw / 2, titleY, ModernTheme.withAlpha(ModernTheme.TEXT_SECONDARY, alpha), ModernFont.Weight.SEMIBOLD);

        int bw = cw - 14;
        int bh = 18;
        int bx = cx + 7;
        int by = cy + ch - bh - 7;

        ModernDraw.fillRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(0x28818CF8, alpha));
        ModernDraw.outlineRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(0x50818CF8, alpha));
        ModernFont.drawSmallCentered(graphics, font, "🔒 EM BREVE", bx + bw / 2, by + 5, ModernTheme.withAlpha(0xFF818CF8, alpha));
    }

    /**
     * Static helper that builds a render state from the entity, overrides pose and cosmetics for a
     * still preview, and draws it clipped to the given box.
     */
    private static void renderEntityInPreview(GuiGraphicsExtractor graphics, int x0, int y0, int x1, int y1, int scale, float yOffset, float yaw, float pitch, LivingEntity entity) {
        // Each lookup below returns early on null, so a missing renderer or state simply skips the
        // preview.
        if (entity == null) return;
        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc == null) return;

            EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();
            if (dispatcher == null) return;

            EntityRenderer<? super LivingEntity, ?> renderer = dispatcher.getRenderer(entity);
            if (renderer == null) return;

            // A fresh render state is built from the live entity at partial tick 1 on every call,
            // and only that state object is edited below.
            EntityRenderState renderState = renderer.createRenderState(entity, 1.0F);
            if (renderState == null) return;
            
            // Shadow pieces and outline colour are cleared so the preview draws without ground
            // shadow or outline.
            renderState.shadowPieces.clear();
            renderState.outlineColor = 0;
            // Age advances 20 ticks per real second from wall-clock time and wraps every 100
            // seconds, i.e. every 2000 ticks; 2.5 s past a wrap gives 50.
            renderState.ageInTicks = (System.currentTimeMillis() % 100000L) / 50.0F;

            // Garante que todas as texturas de cosméticos estão carregadas
            CosmeticsHelper.ensureAllCosmeticTexturesLoaded();
            // Cosmetic animations are advanced once per preview draw.
            CosmeticsHelper.updateAnimations();

            if (renderState instanceof LivingEntityRenderState livingState) {
                // Orientação fixa do corpo a partir do yaw recebido
                livingState.bodyRot = 180.0F + yaw;
                // Head yaw and pitch are zeroed and walking is frozen, so only the body rotation,
                // set to 180 plus the given yaw, turns the model; yaw 0 gives body rotation 180.
                livingState.yRot = 0.0F;
                livingState.xRot = 0.0F;
                livingState.walkAnimationSpeed = 0.0F;
                livingState.walkAnimationPos = 0.0F;
            }

            // Cape and cosmetic overrides only apply to avatar render states; other living
            // entities keep just the pose changes.
            if (renderState instanceof AvatarRenderState avatarState) {
                boolean modOn = ModConfig.get().cosmeticsEnabled;
                boolean capeOn = modOn && ModConfig.get().cosmeticsCapeEnabled;
                
                // Prioriza o preview hover, fallback para config
                CapeType capeToRender = hoverPreviewCape != null ? hoverPreviewCape :
                        (capeOn ? CapeType.fromId(ModConfig.get().cosmeticsCapeModel) : null);

                // The cape shows when either a hovered cape or an enabled configured cape exists;
                // the hover bypasses the enabled flags.
                avatarState.showCape = capeToRender != null;
                // Zera o movimento da capa e as poses para uma preview estática
                avatarState.capeFlap = 0.0F;
                // Cape motion and special poses are cleared so the preview stays still and
                // upright.
                avatarState.capeLean = 0.0F;
                avatarState.capeLean2 = 0.0F;
                avatarState.isCrouching = false;
                avatarState.isFallFlying = false;
                avatarState.isVisuallySwimming = false;
                avatarState.isPassenger = false;

                if (capeToRender != null) {
                    // The skin is replaced with the result of applying the chosen cape.
                    avatarState.skin = CosmeticsHelper.applyCape(avatarState.skin, capeToRender);
                }

                // Remove o equipamento do peito (elytra)
                avatarState.chestEquipment = ItemStack.EMPTY;
                
                // Set pet and glove animation state
                if (avatarState instanceof CosmeticsRenderStateAccess access) {
                    // Pet em hover: aplica mesmo com cosmeticsPetEnabled=false
                    boolean showPet = (hoverPreviewPet != null) || (modOn && ModConfig.get().cosmeticsPetEnabled);
                    // The pet type passed on is the hovered one when present, otherwise the
                    // configured id, even while the pet is hidden.
                    String petType = hoverPreviewPet != null
                        ? hoverPreviewPet.id()
                        : ModConfig.get().cosmeticsPetType;
                    // Show flag and type are set together for each cosmetic, in the order pet,
                    // gloves, wings, headwear, dance.
                    access.anotherviewconfig$setShowPet(showPet);
                    access.anotherviewconfig$setPetType(petType);
                    
                    // Luvas: aplica o hover se presente, mesmo que a feature esteja desativada no config
                    boolean showGloves = (hoverPreviewGlove != null) || (modOn && ModConfig.get().cosmeticsGlovesEnabled);
                    // Same pattern as the pet: a hover forces the gloves visible and selects their
                    // type.
                    String glovesType = hoverPreviewGlove != null
                        ? hoverPreviewGlove.id()
                        : ModConfig.get().cosmeticsGlovesType;
                    access.anotherviewconfig$setShowGloves(showGloves);
                    access.anotherviewconfig$setGlovesType(glovesType);

                    // Asas: aplica o hover se presente, mesmo que a feature esteja desativada no config
                    boolean showWings = (hoverPreviewWing != null) || (modOn && ModConfig.get().cosmeticsWingsEnabled);
                    // Same hover-over-config rule for wings.
                    String wingsType = hoverPreviewWing != null
                        ? hoverPreviewWing.id()
                        : ModConfig.get().cosmeticsWingsType;
                    access.anotherviewconfig$setShowWings(showWings);
                    access.anotherviewconfig$setWingsType(wingsType);
                    
                    // Headwear e Dance também: reflete o hover se presente
                    boolean showHeadwear = (hoverPreviewHeadwear != null) || (modOn && ModConfig.get().cosmeticsHeadwearEnabled);
                    // Same hover-over-config rule for headwear.
                    String headwearType = hoverPreviewHeadwear != null
                        ? hoverPreviewHeadwear.id()
                        : ModConfig.get().cosmeticsHeadwearType;
                    access.anotherviewconfig$setShowHeadwear(showHeadwear);
                    access.anotherviewconfig$setHeadwearType(headwearType);
                    
                    // Se estiver no submenu de danças, a preview deve dançar OBRIGATORIAMENTE
                    // com a dança em hover ou, sem hover, a do config
                    boolean isSubmenuDances = (activeCosmeticsSubmenu == CosmeticsSubmenu.DANCES);
                    boolean isDancingInGame = CosmeticsModule.isLocalDancing();
                    // Dance order: the dances submenu always dances, a dance running in game is
                    // mirrored otherwise, and in every other case the configured type is passed
                    // with dancing turned off.
                    boolean dancing = isSubmenuDances || isDancingInGame;
                    String danceType;
                    if (isSubmenuDances) {
                        // Inside the dances submenu a hovered dance wins over the configured one.
                        DanceType d = hoverPreviewDance != null
                                ? hoverPreviewDance
                                : DanceType.fromId(ModConfig.get().cosmeticsDanceType);
                        danceType = d.id();
                    } else if (isDancingInGame) {
                        // Outside the submenu the preview copies whichever dance is currently
                        // running in game.
                        danceType = CosmeticsModule.getCurrentDance().id();
                    } else {
                        danceType = ModConfig.get().cosmeticsDanceType;
                        // Not dancing here, even though the configured type is still passed along.
                        dancing = false;
                    }
                    access.anotherviewconfig$setDancing(dancing);
                    access.anotherviewconfig$setDanceType(danceType);
                }
            }

            // The model is turned 180 degrees about Z, then tilted about X by the pitch; the same
            // X rotation is passed separately as the camera-angle argument.
            Quaternionf rot = new Quaternionf().rotateZ((float) Math.PI);
            // Degrees to radians: pitch 45 gives about 0.785.
            Quaternionf xRot = new Quaternionf().rotateX(pitch * ((float) Math.PI / 180F));
            rot.mul(xRot);
            // The model is raised by half its bounding box height plus yOffset.
            Vector3f translation = new Vector3f(0.0F, renderState.boundingBoxHeight / 2.0F + yOffset, 0.0F);
            
            graphics.entity(renderState, scale, translation, rot, xRot, x0, y0, x1, y1);
        } catch (Throwable t) {
            // Falhas de render da preview são ignoradas silenciosamente
        }
    }

    private void renderEmptySearchCard(GuiGraphicsExtractor graphics, int y, int cardW, int mouseX, int mouseY, float alpha, ModernTheme.AccentPreset accent, String normalizedQuery) {
        int cardH = 86;
        ModernDraw.fillRoundCard(graphics, viewX, y, cardW, cardH, 8,
            ModernTheme.withAlpha(ModernTheme.CARD_BG, alpha),
            ModernTheme.withAlpha(ModernTheme.CARD_BORDER, alpha));
        ModernFont.drawCentered(graphics, font, "Nenhum resultado encontrado em " + persistentCategory.getTitle(),
            viewX + cardW / 2, y + 18,
            ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha), ModernFont.Weight.SEMIBOLD);

        // Descobre categorias onde há match, em ordem
        List<GuiCategory> matchedOthers = new ArrayList<>();
        // Looks for matches in every other category, in declaration order.
        for (GuiCategory other : GuiCategory.values()) {
            if (other == persistentCategory) continue;
            // Builds descriptors for each other category through the cache, so the first empty
            // search can fill the whole cache at once.
            List<ModuleUiDescriptor> otherList = buildDescriptorsFor(other);
            if (!filterDescriptors(otherList, normalizedQuery).isEmpty()) {
                matchedOthers.add(other);
            }
        }

        int by = y + 42;
        int btnH = 22;

        // With no matches anywhere, a single centred 116 px button clears the query.
        if (matchedOthers.isEmpty()) {
            // Sem outras categorias com match: mantém o botão único de "Limpar busca"
            int btnW = 116;
            int bx = viewX + (cardW - btnW) / 2;
            boolean hovered = isInsideViewport(mouseX, mouseY) && mouseX >= bx && mouseX < bx + btnW
                && mouseY >= by && mouseY < by + btnH;
            ModernDraw.fillRoundCard(graphics, bx, by, btnW, btnH, 6,
                ModernTheme.withAlpha(hovered ? accent.primaryHover() : accent.primary(), alpha),
                ModernTheme.withAlpha(accent.primary(), alpha));
            ModernFont.drawCentered(graphics, font, "Limpar busca", bx + btnW / 2, by + 7,
                ModernTheme.withAlpha(0xFF0A0F18, alpha), ModernFont.Weight.SEMIBOLD);
            hitActions.add(new HitAction(bx, by, btnW, btnH, true, (btn, mx, my) -> {
                // Setting an empty value also runs the search field's change hook, which scrolls
                // to the top.
                if (btn == 0) searchField.setValue("");
            }));
            return;
        }

        // Há match em outras categorias: oferece botões "Ir para X" lado a lado
        int gap = 8;
        // One match gives a 156 px button; several share the width up to 138 px each. Example:
        // three matches in a 502 px card give min(138, 458 / 3 = 152) = 138, total 3 × 138 + 16 =
        // 430.
        int btnW = matchedOthers.size() == 1 ? 156 : Math.min(138, (cardW - 36 - gap) / matchedOthers.size());
        int totalW = matchedOthers.size() * btnW + (matchedOthers.size() - 1) * gap;
        int bx = viewX + (cardW - totalW) / 2;

        for (GuiCategory targetOther : matchedOthers) {
            boolean hovered = isInsideViewport(mouseX, mouseY) && mouseX >= bx && mouseX < bx + btnW
                && mouseY >= by && mouseY < by + btnH;
            ModernDraw.fillRoundCard(graphics, bx, by, btnW, btnH, 6,
                ModernTheme.withAlpha(hovered ? accent.primaryHover() : accent.primary(), alpha),
                ModernTheme.withAlpha(accent.primary(), alpha));
            String label = "Ir para " + targetOther.getTitle();
            ModernFont.drawCentered(graphics, font, label, bx + btnW / 2, by + 7,
                ModernTheme.withAlpha(0xFF0A0F18, alpha), ModernFont.Weight.SEMIBOLD);
            hitActions.add(new HitAction(bx, by, btnW, btnH, true, (btn, mx, my) -> {
                // Jumps to the matching tab while keeping the query, so that tab shows its
                // filtered cards.
                if (btn == 0) switchCategory(targetOther);
            }));
            bx += btnW + gap;
        }
    }

    private List<FilteredDescriptor> filterDescriptors(List<ModuleUiDescriptor> descriptors, String normalizedQuery) {
        // A null or empty query keeps every descriptor with all its groups.
        boolean hasQuery = normalizedQuery != null && !normalizedQuery.isEmpty();
        List<FilteredDescriptor> out = new ArrayList<>();
        for (ModuleUiDescriptor desc : descriptors) {
            if (!hasQuery) {
                out.add(new FilteredDescriptor(desc, desc.groups()));
                continue;
            }
            // A module matches on its title or description.
            boolean moduleMatched = UiMathHelper.matchesSearch(normalizedQuery, desc.title(), desc.description());
            // The friends card stays when its title matches, any friend nick matches, or the query
            // matches the built-in keyword list.
            if (desc.friendsCard()) {
                boolean friendNameMatch = false;
                for (String friend : FriendManager.getFriends()) {
                    if (UiMathHelper.matchesSearch(normalizedQuery, friend)) {
                        friendNameMatch = true;
                        break;
                    }
                }
                // Special cards are kept with an empty group list, since they draw their own
                // bodies.
                if (moduleMatched || friendNameMatch
                    || UiMathHelper.matchesSearch(normalizedQuery, "amigos friends nick adicionar remover")) {
                    out.add(new FilteredDescriptor(desc, List.of()));
                }
                continue;
            }
            if (desc.profilesCard()) {
                boolean profileNameMatch = false;
                for (ConfigProfileManager.ConfigProfile p : ConfigProfileManager.getRuntime().getProfiles()) {
                    if (UiMathHelper.matchesSearch(normalizedQuery, p.name)) {
                        profileNameMatch = true;
                        break;
                    }
                }
                // Same rule for the profiles card: title, any profile name, or the keyword list.
                if (moduleMatched || profileNameMatch
                    || UiMathHelper.matchesSearch(normalizedQuery,
                        "perfil perfis profile exportar importar copiar criar renomear codigo base64 hash")) {
                    out.add(new FilteredDescriptor(desc, List.of()));
                }
                continue;
            }
            // A module-level match keeps every group unchanged.
            if (moduleMatched) {
                out.add(new FilteredDescriptor(desc, desc.groups()));
                continue;
            }
            // Otherwise a group stays whole when its title matches, or is rebuilt with only its
            // matching items.
            List<SettingGroup> matchingGroups = new ArrayList<>();
            for (SettingGroup group : desc.groups()) {
                boolean groupTitleMatch = UiMathHelper.matchesSearch(normalizedQuery, group.title());
                if (groupTitleMatch) {
                    matchingGroups.add(group);
                    continue;
                }
                List<SettingItem> matchedItems = new ArrayList<>();
                for (SettingItem item : group.items()) {
                    if (UiMathHelper.matchesSearch(normalizedQuery, item.label(), item.description())) {
                        matchedItems.add(item);
                    }
                }
                if (!matchedItems.isEmpty()) {
                    // A new group holds only the matched items, so the descriptor's own groups are
                    // never modified.
                    matchingGroups.add(new SettingGroup(group.id(), group.title(), true, matchedItems));
                }
            }
            // A descriptor with no matching module text, group or item is left out entirely.
            if (!matchingGroups.isEmpty()) {
                out.add(new FilteredDescriptor(desc, matchingGroups));
            }
        }
        return out;
    }

    private void renderDescriptorCard(GuiGraphicsExtractor graphics, FilteredDescriptor filtered, int x, int y, int width,
                                      int headerHeight, int visibleBodyHeight, int totalHeight, float expandFrac, boolean hasBody,
                                      boolean expandedTarget, int mouseX, int mouseY, float dt, float alpha,
                                      ModernTheme.AccentPreset accent, boolean searching, String normalizedQueryOrNull) {
        ModuleUiDescriptor desc = filtered.descriptor();
        // Non-toggleable cards never count as enabled, whatever their getter returns.
        boolean enabled = desc.toggleable() && desc.enabledGetter().getAsBoolean();
        boolean headerVisible = (y + headerHeight) > viewY && y < viewY + viewH;
        boolean headerHovered = headerVisible && isInsideViewport(mouseX, mouseY) && mouseX >= x && mouseX < x + width
            && mouseY >= y && mouseY < y + headerHeight;

        // An enabled card is filled 55% of the way toward the elevated colour and ignores hover; a
        // disabled card brightens on hover.
        int cardFill = enabled
            ? ModernTheme.lerpColor(ModernTheme.CARD_BG, ModernTheme.CARD_BG_ELEVATED, 0.55F)
            : (headerHovered ? ModernTheme.CARD_BG_HOVER : ModernTheme.CARD_BG);
        // An enabled card's border mixes half-way toward its indicator colour at alpha 110.
        int cardBorder = enabled
            ? ModernTheme.lerpColor(ModernTheme.CARD_BORDER, ModernTheme.withExplicitAlpha(desc.indicatorColor(), 110), 0.5F)
            : ModernTheme.CARD_BORDER;

        // The card background covers the full animated height even when only part of it is in
        // view.
        ModernDraw.fillRoundCard(graphics, x, y, width, totalHeight, 8,
            ModernTheme.withAlpha(cardFill, alpha),
            ModernTheme.withAlpha(cardBorder, alpha));

        if (headerVisible) {
            int dotColor = desc.toggleable()
                ? (enabled ? desc.indicatorColor() : 0xFF6E7A8E)
                : accent.primary();
            ModernDraw.fillCircle(graphics, x + 15, y + 14, 7,
                ModernTheme.withAlpha(dotColor, alpha));
            // The soft halo behind the indicator dot appears only for enabled toggleable modules.
            if (enabled && desc.toggleable()) {
                ModernDraw.fillCircle(graphics, x + 15, y + 14, 13,
                    ModernTheme.withAlpha(desc.indicatorColor(), 0.22F * alpha));
            }

            // Clique no header expande/recolhe o card (fora da busca);
            // a ativação do módulo fica no switch.
            if (hasBody && !searching) {
                // This header action is registered before the switch and keybind pill actions, so
                // those, tested first, keep their clicks. While searching no action is added,
                // since expansion is forced.
                hitActions.add(new HitAction(x, y, width, headerHeight, true, (btn, mx, my) -> {
                    if (btn == 0) toggleCardExpanded(desc.id());
                }));
            }

            // Chevron + bind pill + toggle no header.
            int rightCursor = x + width - 10;
            // Controls are laid out right to left from rightCursor: chevron box 18 px, switch 28
            // px plus an 8 px gap, then the keybind pill; the title gets what is left.
            if (hasBody) {
                int chevBoxSize = 18;
                int cx = rightCursor - chevBoxSize;
                int cy = y + (headerHeight - chevBoxSize) / 2;
                ModernDraw.drawIcon(graphics, expandedTarget ? ModernSurfaceAtlas.Icon.CHEVRON_DOWN : ModernSurfaceAtlas.Icon.CHEVRON_RIGHT,
                    cx + 4, cy + 4, 10, ModernTheme.withAlpha(headerHovered ? ModernTheme.TEXT_PRIMARY : ModernTheme.TEXT_SECONDARY, alpha));
                rightCursor = cx - 4;
            }
            if (desc.toggleable()) {
                int swW = 28;
                int swH = 16;
                int sx = rightCursor - swW;
                int sy = y + (headerHeight - swH) / 2;
                boolean swHovered = isInsideViewport(mouseX, mouseY) && mouseX >= sx && mouseX < sx + swW
                    && mouseY >= sy && mouseY < sy + swH;
                String switchKey = "mod_" + desc.id();
                float targetSw = enabled ? 1F : 0F;
                // The switch eases toward its state at rate 22, starting from the target on first
                // sight.
                float animSw = ModConfig.get().guiReduceMotion
                    ? targetSw
                    : UiMathHelper.stepExponential(toggleAnimations.getOrDefault(switchKey, targetSw), targetSw, 22F, dt);
                toggleAnimations.put(switchKey, animSw);
                ModernDraw.drawToggleSwitch(graphics, sx, sy, swW, swH, animSw, swHovered, accent.primary());
                // The switch's click area is padded by 2 px on the sides and 3 px above and below.
                hitActions.add(new HitAction(sx - 2, sy - 3, swW + 4, swH + 6, true, (btn, mx, my) -> {
                    if (btn == 0) {
                        // Reads the current value when clicked and writes its opposite, then
                        // saves.
                        desc.enabledSetter().accept(!desc.enabledGetter().getAsBoolean());
                        ModConfig.save();
                    }
                }));
                rightCursor = sx - 8;
            }
            // The bind pill only appears when the descriptor's toggle key is a ModKeybind.
            if (desc.toggleKey() instanceof ModKeybind kbHandle) {
                String bindId = "card_bind_" + desc.id();
                int usedBindW = renderKeybindPill(graphics, bindId, kbHandle,
                    rightCursor, y + (headerHeight - 18) / 2, mouseX, mouseY, alpha, accent, true);
                rightCursor -= usedBindW + 6;
            }

            // Text gets at least 80 px, starting 26 px in from the card edge.
            int textMaxW = Math.max(80, rightCursor - (x + 26) - 8);
            String titleShown = ModernFont.ellipsis(font, desc.title(), textMaxW, ModernFont.Weight.SEMIBOLD);
            ModernFont.draw(graphics, font, titleShown, x + 25, y + 10,
                ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha), ModernFont.Weight.SEMIBOLD);
            String subShown = ModernFont.ellipsisSmall(font, desc.description(), textMaxW);
            ModernFont.drawSmall(graphics, font, subShown, x + 25, y + 22,
                ModernTheme.withAlpha(ModernTheme.TEXT_MUTED, alpha));
        }

        // The body is skipped while less than 3 px of it shows.
        if (visibleBodyHeight > 2 && hasBody) {
            if ((y + headerHeight + 1) > viewY && (y + headerHeight) < viewY + viewH) {
                ModernDraw.fillRect(graphics, x + 10, y + headerHeight, width - 20, 1, ModernTheme.withAlpha(0x18FFFFFF, alpha));
            }
            // Região visível do body limitada ao viewport.
            int bodyTop = y + headerHeight;
            // The visible body band is the overlap of the viewport and the body minus its 1 px
            // border. Example: viewY 75, body top 60 and card bottom 300 give 75..299.
            int scissorTop = Math.max(viewY, bodyTop + 1);
            int scissorBottom = Math.min(viewY + viewH, y + totalHeight - 1);
            if (scissorBottom > scissorTop) {
                // The extra card scissor is needed only mid-animation, when the full body would
                // spill past the shortened card; a fully open card relies on the outer viewport
                // scissor.
                boolean needsCardScissor = expandFrac < 0.999F;
                if (needsCardScissor) {
                    graphics.enableScissor(x + 1, bodyTop + 1, x + width - 1, y + totalHeight - 1);
                }
                try {
                    if (desc.friendsCard()) {
                        renderFriendsBody(graphics, x, bodyTop, width, scissorTop, scissorBottom,
                            mouseX, mouseY, alpha, accent, normalizedQueryOrNull);
                    } else if (desc.profilesCard()) {
                        renderProfilesBody(graphics, x, bodyTop, width, scissorTop, scissorBottom,
                            mouseX, mouseY, alpha, accent, normalizedQueryOrNull);
                    } else {
                        renderGroupsBody(graphics, filtered.visibleGroups(), x, bodyTop, width, scissorTop, scissorBottom,
                            mouseX, mouseY, dt, alpha, accent);
                    }
                } finally {
                    if (needsCardScissor) {
                        graphics.disableScissor();
                    }
                }
            }
        }
    }

    /**
     * Returns null for an empty normalized query, which the body renderers read as no filter.
     */
    private String normalizedSearchQueryOrNull() {
        String n = UiMathHelper.normalizeSearch(searchField.getValue());
        return n.isEmpty() ? null : n;
    }

    private int computeBodyHeight(FilteredDescriptor filtered, int cardWidth, String normalizedQuery) {
        if (filtered.descriptor().friendsCard()) {
            java.util.List<String> friends = getFilteredFriends(normalizedQuery);
            // Must follow renderFriendsBody: two chip columns when the inner width reaches 340 px.
            int cols = (cardWidth - 20) >= 340 ? 2 : 1;
            int rows = friends.isEmpty() ? 1 : (int) Math.ceil((double) friends.size() / cols);
            int rosterH = friends.isEmpty() ? 24 : rows * 28;
            boolean hasStatus = friendStatusMessage != null && System.currentTimeMillis() < friendStatusExpiresMs;
            // Example: five friends in two columns take 3 rows of 28 px = 84, so the body is 34 +
            // 6 + 84 + 8 = 132, or 142 while a status line shows.
            return 34 + (hasStatus ? 16 : 6) + rosterH + 8;
        }
        if (filtered.descriptor().profilesCard()) {
            return computeProfilesBodyHeight(normalizedQuery);
        }

        // Must follow renderGroupsBody exactly: 6 px top, 18 per group title, item rows, 6 after
        // each group, plus 4. Example: one group with a toggle pair and a slider gives 6 + 18 + 28
        // + 40 + 6 + 4 = 102.
        int innerW = cardWidth - 20;
        boolean twoCols = innerW >= 360;
        int h = 6;
        for (SettingGroup group : filtered.visibleGroups()) {
            h += 18;
            h += computeGroupItemsHeight(group.items(), twoCols);
            h += 6;
        }
        return h + 4;
    }

    /**
     * Two adjacent toggles share one 28 px row only in two-column mode; an odd toggle, or one
     * followed by another kind, takes a row of its own.
     */
    private int computeGroupItemsHeight(List<SettingItem> items, boolean twoCols) {
        int h = 0;
        for (int i = 0; i < items.size(); i++) {
            SettingItem item = items.get(i);
            if (twoCols && item instanceof SettingItem.ToggleSetting
                    && i + 1 < items.size() && items.get(i + 1) instanceof SettingItem.ToggleSetting) {
                h += 28;
                i++;
            } else {
                h += getSingleItemHeight(item) + 4;
            }
        }
        return h;
    }

    /**
     * Base row heights; callers add a 4 px gap after each single row.
     */
    private static int getSingleItemHeight(SettingItem item) {
        if (item instanceof SettingItem.SliderSetting) return 36;
        if (item instanceof SettingItem.InfoSetting) return 32;
        return 24;
    }

    private void renderGroupsBody(GuiGraphicsExtractor graphics, List<SettingGroup> groups,
            int cardX, int bodyTop, int cardW, int scissorTop, int scissorBottom,
            int mouseX, int mouseY, float dt, float alpha, ModernTheme.AccentPreset accent) {
        int innerX = cardX + 10;
        int innerW = cardW - 20;
        // Two columns from an inner width of 360 px, the same threshold computeBodyHeight uses.
        boolean twoCols = innerW >= 360;
        int curY = bodyTop + 6;

        for (SettingGroup group : groups) {
            // The group title is drawn only when its 18 px band overlaps the visible body, but
            // curY always advances.
            if (curY + 18 > scissorTop && curY < scissorBottom) {
                // Upper-cased with Locale.ROOT so the result does not depend on the user's locale.
                ModernFont.drawSmall(graphics, font, group.title().toUpperCase(Locale.ROOT),
                        innerX + 2, curY + 3, ModernTheme.withAlpha(accent.primary(), 0.9f * alpha));
            }
            curY += 18;

            java.util.List<SettingItem> items = group.items();
            int i = 0;
            while (i < items.size()) {
                SettingItem item = items.get(i);
                if (twoCols && item instanceof SettingItem.ToggleSetting toggleA
                        && i + 1 < items.size() && items.get(i + 1) instanceof SettingItem.ToggleSetting toggleB) {
                    if (curY + 24 > scissorTop && curY < scissorBottom) {
                        int colGap = 6;
                        // Example: inner width 482 gives two columns of (482 − 6) / 2 = 238 px.
                        int colW = (innerW - colGap) / 2;
                        renderToggleCell(graphics, toggleA, innerX, curY, colW, 24, mouseX, mouseY, dt, alpha, accent);
                        renderToggleCell(graphics, toggleB, innerX + colW + colGap, curY, colW, 24, mouseX, mouseY, dt, alpha, accent);
                    }
                    curY += 28;
                    i += 2;
                    continue;
                }

                int rowH = getSingleItemHeight(item);
                // Rows outside the visible band are skipped, so their click areas and tooltips are
                // not registered.
                if (curY + rowH > scissorTop && curY < scissorBottom) {
                    renderSingleSettingRow(graphics, item, innerX, curY, innerW, rowH, mouseX, mouseY, dt, alpha, accent);
                }
                curY += rowH + 4;
                i++;
            }

            curY += 6;
        }
    }

    private void renderToggleCell(GuiGraphicsExtractor graphics, SettingItem.ToggleSetting toggle,
            int x, int y, int w, int h, int mouseX, int mouseY, float dt, float alpha,
            ModernTheme.AccentPreset accent) {
        // Hover needs the cursor inside the viewport as well as the cell.
        boolean hovered = isInsideViewport(mouseX, mouseY) && mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        ModernDraw.fillRoundCard(graphics, x, y, w, h, 6,
                ModernTheme.withAlpha(hovered ? 0x22FFFFFF : 0x10FFFFFF, alpha),
                ModernTheme.withAlpha(hovered ? 0x26FFFFFF : 0x10FFFFFF, alpha));

        int swW = 26, swH = 16;
        int sx = x + w - swW - 7;
        int sy = y + (h - swH) / 2;
        boolean state = toggle.getter().getAsBoolean();
        float targetAnim = state ? 1f : 0f;
        // Eases toward the state at rate 24, keyed by the setting id, so a cell keeps its
        // animation across frames.
        float curAnim = ModConfig.get().guiReduceMotion
                ? targetAnim
                : UiMathHelper.stepExponential(toggleAnimations.getOrDefault(toggle.id(),
                        state ? 1.0f : 0.0f), targetAnim, 24.0f, dt);
        toggleAnimations.put(toggle.id(), curAnim);
        ModernDraw.drawToggleSwitch(graphics, sx, sy, swW, swH, curAnim, hovered, accent.primary());

        int textMaxW = Math.max(30, sx - x - 14);
        String shown = ModernFont.ellipsis(font, toggle.label(), textMaxW, ModernFont.Weight.MEDIUM);
        ModernFont.draw(graphics, font, shown, x + 8, y + (h - font.lineHeight) / 2 + 1,
                ModernTheme.withAlpha(state ? ModernTheme.TEXT_PRIMARY : ModernTheme.TEXT_SECONDARY, alpha),
                ModernFont.Weight.MEDIUM);

        // The whole cell is the click target; it reads the current value on click, writes its
        // opposite and saves.
        hitActions.add(new HitAction(x, y, w, h, true, (btn, mx, my) -> {
            if (btn == 0) {
                toggle.setter().accept(!toggle.getter().getAsBoolean());
                ModConfig.save();
            }
        }));
        // Tooltip offers are made only while hovered; the first offer of a frame is the one kept.
        if (hovered) {
            offerTooltip(toggle.id(), toggle.label(), toggle.description(), mouseX, mouseY);
        }
    }

    private void renderSingleSettingRow(GuiGraphicsExtractor graphics, SettingItem item, int x, int y, int w, int h,
            int mouseX, int mouseY, float dt, float alpha, ModernTheme.AccentPreset accent) {
        boolean rowHovered = isInsideViewport(mouseX, mouseY) && mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        // Pattern switch without a default; it compiles because these cases cover every
        // SettingItem kind.
        switch (item) {
            case SettingItem.ToggleSetting toggle -> renderToggleCell(graphics, toggle, x, y, w, h, mouseX, mouseY, dt, alpha, accent);
            case SettingItem.SliderSetting slider -> renderSliderRow(graphics, slider, x, y, w, h, mouseX, mouseY, rowHovered, alpha, accent);
            case SettingItem.EnumSetting<?> enumSetting -> renderEnumRow(graphics, enumSetting, x, y, w, h, mouseX, mouseY, rowHovered, alpha, accent);
            case SettingItem.KeybindSetting keybind -> renderKeybindRow(graphics, keybind, x, y, w, h, mouseX, mouseY, rowHovered, alpha, accent);
            case SettingItem.AccentColorSetting accentSetting -> renderAccentRow(graphics, accentSetting, x, y, w, h, mouseX, mouseY, rowHovered, alpha);
            case SettingItem.ActionSetting action -> renderActionRow(graphics, action, x, y, w, h, mouseX, mouseY, rowHovered, alpha, accent);
            case SettingItem.InfoSetting info -> renderInfoRow(graphics, info, x, y, w, h, alpha, accent);
        }
    }

    private void renderSliderRow(GuiGraphicsExtractor graphics, SettingItem.SliderSetting slider, int x, int y, int w, int h,
            int mouseX, int mouseY, boolean rowHovered, float alpha, ModernTheme.AccentPreset accent) {
        ModernDraw.fillRoundCard(graphics, x, y, w, h, 6,
                ModernTheme.withAlpha(rowHovered ? 0x1DFFFFFF : 0x0EFFFFFF, alpha),
                ModernTheme.withAlpha(rowHovered ? 0x26FFFFFF : 0x10FFFFFF, alpha));

        // The value is clamped for display only; the setting itself is not changed here.
        double value = UiMathHelper.clamp(slider.getter().getAsDouble(), slider.min(), slider.max());
        double frac = UiMathHelper.valueToFraction(value, slider.min(), slider.max());

        // Compared by id, since descriptors may be rebuilt and produce new slider objects.
        boolean isEditingNumber = numericEditSlider != null && numericEditSlider.id().equals(slider.id());
        String formattedValue = slider.formatValue(value);
        // While editing, the box has a fixed 68 px width; otherwise it is the text width plus 14,
        // at least 42.
        int valBoxW = isEditingNumber ? 68 : Math.max(42, ModernFont.width(font, formattedValue, ModernFont.Weight.SEMIBOLD) + 14);
        int valBoxX = x + w - valBoxW - 7;
        int valBoxY = y + 4;
        int valBoxH = 16;

        // The shared numeric field is moved over this slider's value box every frame while it is
        // being edited.
        if (isEditingNumber) {
            numericEditField.setBounds(valBoxX, valBoxY, valBoxW, valBoxH);
            numericEditField.render(graphics, font, mouseX, mouseY, null, alpha);
        } else {
            boolean valHovered = slider.allowDirectInput() && isInsideViewport(mouseX, mouseY)
                    && mouseX >= valBoxX && mouseX < valBoxX + valBoxW && mouseY >= valBoxY && mouseY < valBoxY + valBoxH;
            ModernDraw.fillRoundCard(graphics, valBoxX, valBoxY, valBoxW, valBoxH, 4,
                    ModernTheme.withAlpha(valHovered ? accent.primarySoftBg() : 0x450B0F17, alpha),
                    ModernTheme.withAlpha(valHovered ? accent.primarySoftBorder() : 0x1EFFFFFF, alpha));
            ModernFont.drawCentered(graphics, font, formattedValue, valBoxX + valBoxW / 2, valBoxY + 4,
                    ModernTheme.withAlpha(accent.primary(), alpha), ModernFont.Weight.SEMIBOLD);

            if (slider.allowDirectInput()) {
                // Clicking the value box opens inline text editing only for sliders that allow
                // direct input.
                hitActions.add(new HitAction(valBoxX, valBoxY, valBoxW, valBoxH, true, (btn, mx, my) -> {
                    if (btn == 0) {
                        beginNumericEdit(slider);
                    }
                }));
            }
        }

        // The label gets the width left of the value box, at least 50 px.
        int labelMax = Math.max(50, valBoxX - x - 14);
        String labelText = ModernFont.ellipsis(font, slider.label(), labelMax, ModernFont.Weight.MEDIUM);
        ModernFont.draw(graphics, font, labelText, x + 8, y + 7,
                ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha), ModernFont.Weight.MEDIUM);

        int trackX = x + 10;
        // The track spans the row minus 10 px on each side, at least 40 px, 26 px below the row
        // top.
        int trackW = Math.max(40, w - 20);
        int trackY = y + 26;
        int trackH = 4;
        ModernDraw.fillRoundRect(graphics, trackX, trackY, trackW, trackH, 4,
                ModernTheme.withAlpha(ModernTheme.SLIDER_TRACK, alpha));

        // The filled part is at least trackH wide and is only drawn above a fraction of 0.005, so
        // a value at the minimum shows an empty track.
        int fillW = Math.max(trackH, (int) Math.round(trackW * frac));
        if (frac > 0.005) {
            ModernDraw.fillRoundRect(graphics, trackX, trackY, fillW, trackH, 4,
                    ModernTheme.withAlpha(accent.primary(), alpha));
        }

        boolean draggingThis = activeDragSlider != null && activeDragSlider.id().equals(slider.id());
        boolean trackHovered = isInsideViewport(mouseX, mouseY)
                && mouseX >= trackX - 4 && mouseX <= trackX + trackW + 4
                && mouseY >= trackY - 7 && mouseY <= trackY + trackH + 7;

        // Thumb centre follows the fraction; trackW 462 at 0.25 gives 115.5, rounded to 116 px
        // from the track start.
        int thumbCx = trackX + (int) Math.round(trackW * frac);
        int thumbCy = trackY + trackH / 2;

        if (draggingThis || trackHovered) {
            ModernDraw.fillCircle(graphics, thumbCx, thumbCy, 15,
                    ModernTheme.withAlpha(accent.primarySoftBg(), alpha));
        }

        // The thumb grows from radius 9 to 10 on hover and to 11 while dragged.
        ModernDraw.fillCircle(graphics, thumbCx, thumbCy, draggingThis ? 11 : (trackHovered ? 10 : 9),
                ModernTheme.withAlpha(0xFFFFFFFF, alpha));
        ModernDraw.fillCircle(graphics, thumbCx, thumbCy, 5,
                ModernTheme.withAlpha(accent.primary(), alpha));

        // Click area covers the track plus 4 px on each side and 7 px above and below. A left
        // press commits any text edit, starts dragging and jumps the value to the cursor; other
        // buttons are handled below.
        hitActions.add(new HitAction(trackX - 4, trackY - 7, trackW + 8, trackH + 14, true, (btn, mx, my) -> {
            if (btn == 0) {
                commitNumericEdit();
                activeDragSlider = slider;
                activeDragTrackX = trackX;
                activeDragTrackW = trackW;
                updateSliderFromMouse(mx);
            } else if (btn == 1) {
                // Button 1 resets to the slider's default value and saves.
                slider.setter().accept(slider.defaultValue());
                ModConfig.save();
            }
        }));

        // No tooltip while editing or while any slider is being dragged.
        if (rowHovered && !isEditingNumber && activeDragSlider == null) {
            offerTooltip(slider.id(), slider.label(), slider.description(), mouseX, mouseY);
        }
    }

    private <E extends Enum<E>> void renderEnumRow(GuiGraphicsExtractor graphics, SettingItem.EnumSetting<E> enumSetting, int x, int y, int w, int h,
            int mouseX, int mouseY, boolean rowHovered, float alpha, ModernTheme.AccentPreset accent) {
        ModernDraw.fillRoundCard(graphics, x, y, w, h, 6,
                ModernTheme.withAlpha(rowHovered ? 0x1DFFFFFF : 0x0EFFFFFF, alpha),
                ModernTheme.withAlpha(rowHovered ? 0x26FFFFFF : 0x10FFFFFF, alpha));

        // Every constant of the enum becomes one segment, in declaration order.
        E[] constants = enumSetting.enumClass().getEnumConstants();
        E current = enumSetting.getter().get();

        int segPadding = 2;
        int totalSegW = 0;
        int[] widths = new int[constants.length];
        for (int i = 0; i < constants.length; i++) {
            String name = enumSetting.labelProvider().apply(constants[i]);
            // Each segment wants its label width plus 12, at least 34.
            widths[i] = Math.max(34, ModernFont.width(font, name, ModernFont.Weight.MEDIUM) + 12);
            totalSegW += widths[i];
        }

        // The segment group may use at most the larger of half the row plus 40 and the row minus
        // 96. Example: w 200 gives max(140, 104) = 140.
        int maxAllowedContainerW = Math.max(w / 2 + 40, w - 96);
        int pillContainerW = Math.min(maxAllowedContainerW, totalSegW + segPadding * 2);
        int availSegW = Math.max(constants.length * 16, pillContainerW - segPadding * 2);
        // Too wide: widths are scaled down, each at least 16. Example: three 60 px segments into
        // 136 px give ratio 0.756, widths 45 and 45, and the last one gets 136 − 90 = 46.
        if (totalSegW > availSegW && totalSegW > 0) {
            double ratio = (double) availSegW / totalSegW;
            int assigned = 0;
            for (int i = 0; i < constants.length; i++) {
                if (i == constants.length - 1) {
                    // The last segment takes the remainder so the scaled widths add up exactly.
                    widths[i] = Math.max(16, availSegW - assigned);
                } else {
                    widths[i] = Math.max(16, (int) Math.round(widths[i] * ratio));
                    assigned += widths[i];
                }
            }
        }

        // The group is right-aligned 6 px from the row's right edge.
        int pillContainerX = x + w - pillContainerW - 6;
        int pillContainerY = y + 3;
        int pillContainerH = h - 6;

        ModernDraw.fillRoundCard(graphics, pillContainerX, pillContainerY, pillContainerW, pillContainerH, 5,
                ModernTheme.withAlpha(0x8A0D111A, alpha),
                ModernTheme.withAlpha(0x18FFFFFF, alpha));

        int sx = pillContainerX + segPadding;
        int remaining = pillContainerW - segPadding * 2;
        for (int i = 0; i < constants.length; i++) {
            E option = constants[i];
            // The last segment absorbs whatever width remains, so the segments always fill the
            // group exactly.
            int segW = (i == constants.length - 1) ? remaining : Math.min(widths[i], remaining);
            remaining -= segW;

            boolean selected = option == current;
            boolean hovered = isInsideViewport(mouseX, mouseY)
                    && mouseX >= sx && mouseX < sx + segW
                    && mouseY >= pillContainerY && mouseY < pillContainerY + pillContainerH;

            if (selected) {
                // The selected segment's fill alpha is raised by a quarter over the others.
                ModernDraw.fillRoundCard(graphics, sx, pillContainerY + 1, segW, pillContainerH - 2, 4,
                        ModernTheme.withAlpha(accent.primarySoftBg(), 1.25f * alpha),
                        ModernTheme.withAlpha(accent.primarySoftBorder(), alpha));
            } else if (hovered) {
                ModernDraw.fillRoundRect(graphics, sx, pillContainerY + 1, segW, pillContainerH - 2, 4,
                        ModernTheme.withAlpha(0x18FFFFFF, alpha));
            }

            String optionLabel = ModernFont.ellipsis(font, enumSetting.labelProvider().apply(option),
                    Math.max(16, segW - 6),
                    selected ? ModernFont.Weight.SEMIBOLD : ModernFont.Weight.MEDIUM);
            ModernFont.drawCentered(graphics, font, optionLabel, sx + segW / 2,
                    pillContainerY + (pillContainerH - font.lineHeight) / 2 + 1,
                    ModernTheme.withAlpha(selected ? ModernTheme.TEXT_PRIMARY : ModernTheme.TEXT_SECONDARY, alpha),
                    selected ? ModernFont.Weight.SEMIBOLD : ModernFont.Weight.MEDIUM);

            // Each segment sets its own constant on left click and saves.
            hitActions.add(new HitAction(sx, pillContainerY, segW, pillContainerH, true, (btn, mx, my) -> {
                if (btn == 0) {
                    enumSetting.setter().accept(option);
                    ModConfig.save();
                }
            }));
            sx += segW;
        }

        int labelMax = Math.max(40, pillContainerX - x - 14);
        String shown = ModernFont.ellipsis(font, enumSetting.label(), labelMax, ModernFont.Weight.MEDIUM);
        ModernFont.draw(graphics, font, shown, x + 8, y + (h - font.lineHeight) / 2 + 1,
                ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha), ModernFont.Weight.MEDIUM);

        if (rowHovered) {
            offerTooltip(enumSetting.id(), enumSetting.label(), enumSetting.description(), mouseX, mouseY);
        }
    }

    private void renderKeybindRow(GuiGraphicsExtractor graphics, SettingItem.KeybindSetting keybind, int x, int y, int w, int h,
            int mouseX, int mouseY, boolean rowHovered, float alpha, ModernTheme.AccentPreset accent) {
        ModernDraw.fillRoundCard(graphics, x, y, w, h, 6,
                ModernTheme.withAlpha(rowHovered ? 0x1DFFFFFF : 0x0EFFFFFF, alpha),
                ModernTheme.withAlpha(rowHovered ? 0x26FFFFFF : 0x10FFFFFF, alpha));

        int usedBindW = 0;
        if (keybind.handle() instanceof ModKeybind kbHandle) {
            // The pill is right-aligned 7 px from the row's right edge and vertically centred.
            usedBindW = renderKeybindPill(graphics, keybind.id(), kbHandle, x + w - 7, y + (h - 18) / 2, mouseX, mouseY, alpha, accent, false);
        }

        // The label gets the row width minus the pill width and 22 px of padding.
        int labelMax = Math.max(40, w - usedBindW - 22);
        String shown = ModernFont.ellipsis(font, keybind.label(), labelMax, ModernFont.Weight.MEDIUM);
        ModernFont.draw(graphics, font, shown, x + 8, y + (h - font.lineHeight) / 2 + 1,
                ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha), ModernFont.Weight.MEDIUM);
        if (rowHovered) {
            // The tooltip appends how to change and clear the binding to the setting's own
            // description.
            offerTooltip(keybind.id(), keybind.label(), keybind.description() + " (Clique para alterar \u2022 DEL limpa)", mouseX, mouseY);
        }
    }

    /* -- Keybind pill -- */

    private int renderKeybindPill(GuiGraphicsExtractor graphics, String bindId, ModKeybind handle,
                                  int rightX, int y, int mouseX, int mouseY, float alpha,
                                  ModernTheme.AccentPreset accent, boolean compactHeader) {
        // Capture is tracked by pill id, so a module header pill and a settings row pill for the
        // same key animate independently.
        boolean capturing = bindId.equals(capturingKeybindId);
        // Capturing shows a prompt; a compact header pill with no key shows a short placeholder;
        // otherwise the key's display name.
        String rawText = capturing
                ? "Pressione..."
                : compactHeader && !handle.isBound()
                ? "Bind"
                : handle.getDisplayName();
        // The key text is cut at 110 px and the pill is 14 px wider, never narrower than 38.
        String text = ModernFont.ellipsis(font, rawText, 110, ModernFont.Weight.MEDIUM);
        int pillW = Math.max(38, ModernFont.width(font, text, ModernFont.Weight.MEDIUM) + 14);
        int pillH = 18;
        int px = rightX - pillW;
        boolean hovered = isInsideViewport(mouseX, mouseY)
                && mouseX >= px && mouseX < px + pillW && mouseY >= y && mouseY < y + pillH;

        // Capturing wins over hover, and hover over the bound or unbound colours.
        int fill = capturing ? accent.primarySoftBg()
                : hovered ? ModernTheme.CONTROL_BG_HOVER
                : handle.isBound() ? ModernTheme.CONTROL_BG
                : 0x3518202D;
        int border = capturing ? accent.primary()
                : hovered ? 0x45FFFFFF
                : ModernTheme.CONTROL_BORDER;
        int textCol = capturing ? accent.primary()
                : handle.isBound() ? ModernTheme.TEXT_PRIMARY
                : ModernTheme.TEXT_MUTED;

        ModernDraw.fillRoundCard(graphics, px, y, pillW, pillH, 5,
                ModernTheme.withAlpha(fill, alpha), ModernTheme.withAlpha(border, alpha));
        ModernFont.drawCentered(graphics, font, text, px + pillW / 2, y + 5,
                ModernTheme.withAlpha(textCol, alpha),
                capturing ? ModernFont.Weight.SEMIBOLD : ModernFont.Weight.MEDIUM);

        hitActions.add(new HitAction(px, y, pillW, pillH, true, (btn, mx, my) -> {
            if (btn == 0) {
                if (bindId.equals(capturingKeybindId)) {
                    cancelKeybindCapture();
                } else {
                    // Starting a capture commits any slider edit and unfocuses every text field,
                    // so the next keystroke reaches the capture branch of keyPressed.
                    commitNumericEdit();
                    searchField.setFocused(false);
                    unfocusBodyFields();
                    capturingKeybindId = bindId;
                    capturingKeybindHandle = handle;
                }
            } else if (btn == 1) {
                // Right-click stops any capture and removes the binding.
                cancelKeybindCapture();
                handle.clearBinding();
            }
        }));
        return pillW;
    }

    /* -- Accent row -- */

    private void renderAccentRow(GuiGraphicsExtractor graphics, SettingItem.AccentColorSetting setting,
                                 int x, int y, int w, int h, int mouseX, int mouseY,
                                 boolean rowHovered, float alpha) {
        ModernDraw.fillRoundCard(graphics, x, y, w, h, 6,
                ModernTheme.withAlpha(rowHovered ? 0x1DFFFFFF : 0x0EFFFFFF, alpha),
                ModernTheme.withAlpha(rowHovered ? 0x26FFFFFF : 0x10FFFFFF, alpha));

        int swatchCount = ModernTheme.ACCENTS.size();
        int gap = 6;
        int diameter = 14;
        // Total swatch width: six swatches take 6 × 14 + 5 × 6 = 114 px, right-aligned 8 px from
        // the edge.
        int totalW = swatchCount * diameter + (swatchCount - 1) * gap;
        int sx = x + w - totalW - 8;
        int sy = y + (h - diameter) / 2;
        // The setting stores an index into the accent list; the swatch at that index is outlined
        // in white.
        int currentIdx = setting.getter().getAsInt();
        for (int i = 0; i < swatchCount; i++) {
            ModernTheme.AccentPreset preset = ModernTheme.ACCENTS.get(i);
            int cx = sx + i * (diameter + gap) + diameter / 2;
            int cy = sy + diameter / 2;
            boolean selected = i == currentIdx;
            // Hover uses a 16 px square around the swatch centre, the same square as its click
            // area.
            boolean hovered = isInsideViewport(mouseX, mouseY)
                    && mouseX >= cx - 8 && mouseX <= cx + 8
                    && mouseY >= cy - 8 && mouseY <= cy + 8;
            if (selected || hovered) {
                ModernDraw.outlineCircle(graphics, cx, cy, diameter + 4,
                        ModernTheme.withAlpha(selected ? 0xFFFFFFFF : 0x80FFFFFF, alpha));
            }
            ModernDraw.fillCircle(graphics, cx, cy, diameter, ModernTheme.withAlpha(preset.primary(), alpha));
            int chosenIdx = i;
            hitActions.add(new HitAction(cx - 8, cy - 8, 16, 16, true, (btn, mx, my) -> {
                // Stores the index and saves, then clears all cached descriptors so they are
                // rebuilt on the next frame.
                if (btn == 0) { setting.setter().accept(chosenIdx); ModConfig.save(); descriptorCache.clear(); }
            }));
        }
        int labelMax = Math.max(40, sx - x - 14);
        String shown = ModernFont.ellipsis(font, setting.label(), labelMax, ModernFont.Weight.MEDIUM);
        ModernFont.draw(graphics, font, shown, x + 8, y + (h - font.lineHeight) / 2 + 1,
                ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha), ModernFont.Weight.MEDIUM);
        if (rowHovered) offerTooltip(setting.id(), setting.label(), setting.description(), mouseX, mouseY);
    }

    /* -- Action row -- */

    private void renderActionRow(GuiGraphicsExtractor graphics, SettingItem.ActionSetting action,
                                 int x, int y, int w, int h, int mouseX, int mouseY,
                                 boolean rowHovered, float alpha, ModernTheme.AccentPreset accent) {
        ModernDraw.fillRoundCard(graphics, x, y, w, h, 6,
                ModernTheme.withAlpha(rowHovered ? 0x1DFFFFFF : 0x0EFFFFFF, alpha),
                ModernTheme.withAlpha(rowHovered ? 0x26FFFFFF : 0x10FFFFFF, alpha));

        // Only actions that need confirmation can be in the confirming state, and only the one
        // whose id is pending.
        boolean confirming = action.requiresConfirmation() && action.id().equals(confirmingActionId);
        String btnText = confirming ? action.confirmLabel() : action.buttonLabel();
        // The button fits its text plus 18, at least 82 px, so the confirm label can widen it.
        int btnW = Math.max(82, ModernFont.width(font, btnText, ModernFont.Weight.SEMIBOLD) + 18);
        int btnH = 18;
        int bx = x + w - btnW - 6;
        int by = y + (h - btnH) / 2;
        boolean btnHovered = isInsideViewport(mouseX, mouseY)
                && mouseX >= bx && mouseX < bx + btnW && mouseY >= by && mouseY < by + btnH;

        int btnFill;
        int btnBorder;
        int btnTextColor;
        if (confirming) {
            btnFill = btnHovered ? ModernTheme.DANGER : ModernTheme.DANGER_SOFT;
            btnBorder = ModernTheme.DANGER_BORDER;
            btnTextColor = btnHovered ? 0xFF0A0F18 : ModernTheme.DANGER;
        } else {
            btnFill = btnHovered ? accent.primarySoftBg() : ModernTheme.CONTROL_BG;
            btnBorder = btnHovered ? accent.primarySoftBorder() : ModernTheme.CONTROL_BORDER;
            btnTextColor = btnHovered ? ModernTheme.TEXT_PRIMARY : ModernTheme.TEXT_SECONDARY;
        }
        ModernDraw.fillRoundCard(graphics, bx, by, btnW, btnH, 5,
                ModernTheme.withAlpha(btnFill, alpha), ModernTheme.withAlpha(btnBorder, alpha));
        ModernFont.drawCentered(graphics, font, btnText, bx + btnW / 2, by + 5,
                ModernTheme.withAlpha(btnTextColor, alpha), ModernFont.Weight.SEMIBOLD);

        // First click on an action that needs confirmation arms it for 4 seconds; a second click
        // within that time, or any click on an action without confirmation, runs it.
        hitActions.add(new HitAction(bx, by, btnW, btnH, true, (btn, mx, my) -> {
            if (btn != 0) return;
            if (action.requiresConfirmation() && !action.id().equals(confirmingActionId)) {
                confirmingActionId = action.id();
                confirmingActionExpiresMs = System.currentTimeMillis() + 4000L;
            } else {
                // The pending confirmation is cleared before the action runs.
                confirmingActionId = null;
                action.action().run();
            }
        }));
        int labelMax = Math.max(40, bx - x - 14);
        String shown = ModernFont.ellipsis(font, action.label(), labelMax, ModernFont.Weight.MEDIUM);
        ModernFont.draw(graphics, font, shown, x + 8, y + (h - font.lineHeight) / 2 + 1,
                ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha), ModernFont.Weight.MEDIUM);
        if (rowHovered) offerTooltip(action.id(), action.label(), action.description(), mouseX, mouseY);
    }

    /* -- Info row -- */

    private void renderInfoRow(GuiGraphicsExtractor graphics, SettingItem.InfoSetting info,
                               int x, int y, int w, int h, float alpha, ModernTheme.AccentPreset accent) {
        // Info rows are read-only: they register no click area and offer no tooltip.
        ModernDraw.fillRoundCard(graphics, x, y, w, h, 6,
                ModernTheme.withAlpha(accent.primarySoftBg(), 0.45F * alpha),
                ModernTheme.withAlpha(accent.primarySoftBorder(), 0.6F * alpha));
        ModernDraw.drawIcon(graphics, ModernSurfaceAtlas.Icon.INFO, x + 8, y + 7, 10,
                ModernTheme.withAlpha(accent.primary(), alpha));
        ModernFont.draw(graphics, font, ModernFont.ellipsis(font, info.label(), w - 30, ModernFont.Weight.SEMIBOLD),
                x + 22, y + 6, ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha), ModernFont.Weight.SEMIBOLD);
        ModernFont.drawSmall(graphics, font, ModernFont.ellipsisSmall(font, info.description(), w - 30),
                x + 22, y + 18, ModernTheme.withAlpha(ModernTheme.TEXT_SECONDARY, alpha));
    }

    /* -- Friends body -- */

    private void renderFriendsBody(GuiGraphicsExtractor graphics, int cardX, int bodyTop,
                                   int cardW, int scissorTop, int scissorBottom,
                                   int mouseX, int mouseY, float alpha,
                                   ModernTheme.AccentPreset accent, String normalizedQuery) {
        int innerX = cardX + 10;
        int innerW = cardW - 20;
        int inputY = bodyTop + 10;
        int addBtnW = 78;
        // The input gets the width left of the 78 px Add button, at least 80.
        int inputW = Math.max(80, innerW - addBtnW - 6);

        // The input row is drawn and made clickable only when it overlaps the visible body band.
        if (inputY + 22 > scissorTop && inputY < scissorBottom) {
            friendNickState.field.setBounds(innerX, inputY, inputW, 22);
            // Marks the nick field clickable for this frame within the visible band.
            friendNickState.markVisibleIfInside(inputY, 22, viewY, viewY + viewH, scissorTop, scissorBottom);
            friendNickState.field.render(graphics, font, mouseX, mouseY,
                    ModernSurfaceAtlas.Icon.USERS, alpha);

            int addBtnX = innerX + inputW + 6;
            boolean addHovered = isInsideViewport(mouseX, mouseY)
                    && mouseX >= addBtnX && mouseX < addBtnX + addBtnW
                    && mouseY >= inputY && mouseY < inputY + 22;
            ModernDraw.fillRoundCard(graphics, addBtnX, inputY, addBtnW, 22, 6,
                    ModernTheme.withAlpha(addHovered ? accent.primaryHover() : accent.primary(), alpha),
                    ModernTheme.withAlpha(accent.primary(), alpha));
            ModernDraw.drawIcon(graphics, ModernSurfaceAtlas.Icon.PLUS, addBtnX + 8, inputY + 6, 9,
                    ModernTheme.withAlpha(0xFF0A0F18, alpha));
            ModernFont.draw(graphics, font, "Adicionar", addBtnX + 20, inputY + 7,
                    ModernTheme.withAlpha(0xFF0A0F18, alpha), ModernFont.Weight.SEMIBOLD);
            hitActions.add(new HitAction(addBtnX, inputY, addBtnW, 22, true, (btn, mx, my) -> {
                if (btn == 0) submitAddFriend();
            }));
        }

        // The list starts 28 px below the input; a status line pushes it down another 12.
        int listStartY = inputY + 28;
        if (friendStatusMessage != null && System.currentTimeMillis() < friendStatusExpiresMs) {
            if (listStartY + 12 > scissorTop && listStartY < scissorBottom) {
                ModernFont.drawSmall(graphics, font, friendStatusMessage, innerX + 2, listStartY + 1,
                        ModernTheme.withAlpha(friendStatusColor, alpha));
            }
            listStartY += 12;
        }

        // With a query the roster is filtered by nick unless the query matches the card's keyword
        // list.
        List<String> friends = getFilteredFriends(normalizedQuery);
        if (friends.isEmpty()) {
            if (listStartY + 18 > scissorTop && listStartY < scissorBottom) {
                // Two empty messages: one when no friends exist, another when friends exist but
                // none match.
                String emptyText = FriendManager.getFriends().isEmpty()
                        ? "Nenhum amigo adicionado ainda. Use o campo acima ou MiddleClickFriend."
                        : "Nenhum amigo corresponde ao filtro.";
                ModernFont.draw(graphics, font, ModernFont.ellipsis(font, emptyText, innerW - 8, ModernFont.Weight.REGULAR),
                        innerX + 4, listStartY + 4, ModernTheme.withAlpha(ModernTheme.TEXT_MUTED, alpha),
                        ModernFont.Weight.REGULAR);
            }
            return;
        }

        // Two chip columns from an inner width of 340 px, matching computeBodyHeight.
        int cols = innerW >= 340 ? 2 : 1;
        int colGap = 6;
        int chipW = cols == 2 ? (innerW - colGap) / 2 : innerW;
        int chipH = 24;
        for (int idx = 0; idx < friends.size(); idx++) {
            String nick = friends.get(idx);
            int col = idx % cols;
            int row = idx / cols;
            int cx = innerX + col * (chipW + colGap);
            // Chips flow row by row; in two columns the fifth friend (index 4) lands in row 2,
            // column 0, at listStartY + 56.
            int cy = listStartY + row * (chipH + 4);
            // Chips outside the visible band are skipped along with their remove buttons.
            if (cy + chipH <= scissorTop || cy >= scissorBottom) continue;

            boolean chipHovered = isInsideViewport(mouseX, mouseY)
                    && mouseX >= cx && mouseX < cx + chipW && mouseY >= cy && mouseY < cy + chipH;
            ModernDraw.fillRoundCard(graphics, cx, cy, chipW, chipH, 6,
                    ModernTheme.withAlpha(chipHovered ? 0x20FFFFFF : 0x10FFFFFF, alpha),
                    ModernTheme.withAlpha(chipHovered ? 0x2AFFFFFF : 0x12FFFFFF, alpha));

            ModernDraw.fillCircle(graphics, cx + 12, cy + chipH / 2, 14,
                    ModernTheme.withAlpha(accent.primarySoftBg(), 1.2F * alpha));
            // The avatar shows the first character upper-cased, or "?" for an empty nick.
            String initial = nick.isEmpty() ? "?" : nick.substring(0, 1).toUpperCase(Locale.ROOT);
            ModernFont.drawCentered(graphics, font, initial, cx + 12, cy + 8,
                    ModernTheme.withAlpha(accent.primary(), alpha), ModernFont.Weight.SEMIBOLD);

            int remSize = 14;
            int rx = cx + chipW - remSize - 6;
            int ry = cy + (chipH - remSize) / 2;
            boolean remHovered = isInsideViewport(mouseX, mouseY)
                    && mouseX >= rx - 2 && mouseX < rx + remSize + 2
                    && mouseY >= ry - 2 && mouseY < ry + remSize + 2;
            if (remHovered) {
                ModernDraw.fillRoundRect(graphics, rx, ry, remSize, remSize, 4,
                        ModernTheme.withAlpha(ModernTheme.DANGER_SOFT, alpha));
            }
            ModernDraw.drawIcon(graphics, ModernSurfaceAtlas.Icon.CLOSE, rx + 3, ry + 3, 8,
                    ModernTheme.withAlpha(remHovered ? ModernTheme.DANGER : ModernTheme.TEXT_MUTED, alpha));
            // The remove area is the 14 px icon padded by 2 px; the status line only updates when
            // the removal reports success.
            hitActions.add(new HitAction(rx - 2, ry - 2, remSize + 4, remSize + 4, true, (btn, mx, my) -> {
                if (btn == 0 && FriendManager.removeFriend(nick)) {
                    setFriendStatus("Removido: " + nick, ModernTheme.DANGER);
                }
            }));

            String nickShown = ModernFont.ellipsis(font, nick, Math.max(24, rx - cx - 28), ModernFont.Weight.MEDIUM);
            ModernFont.draw(graphics, font, nickShown, cx + 23, cy + 8,
                    ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha), ModernFont.Weight.MEDIUM);
        }
    }

    private List<String> getFilteredFriends(String normalizedQuery) {
        List<String> all = FriendManager.getFriends();
        // A query matching the card's own keywords shows the full roster.
        if (normalizedQuery == null || normalizedQuery.isEmpty()
                || UiMathHelper.matchesSearch(normalizedQuery, "amigos friends lista adicionar")) {
            return all;
        }
        List<String> filtered = new ArrayList<>();
        for (String nick : all) {
            if (UiMathHelper.matchesSearch(normalizedQuery, nick)) filtered.add(nick);
        }
        return filtered;
    }

    /* -- Body height calculations -- */

    private int computeProfilesBodyHeight(String normalizedQuery) {
        // Must follow renderProfilesBody step by step so the card's animated height matches what
        // is drawn.
        boolean hasStatus = profileStatusMessage != null && System.currentTimeMillis() < profileStatusExpiresMs;
        List<ConfigProfileManager.ConfigProfile> shownProfiles = getFilteredProfiles(normalizedQuery);
        // Breakdown: 8 top + 28 banner + 14 status when shown + 42 create section (13 + 29) + 68
        // import section (13 + 26 + 29) + 14 list title, then 30 per row or 56 while renaming, and
        // 6 at the end.
        int h = 8;
        h += 28;
        if (hasStatus) h += 14;
        h += 42;
        h += 68;
        h += 14;
        if (shownProfiles.isEmpty()) {
            h += 20;
        } else {
            for (var profile : shownProfiles) {
                // A profile without an id can never be the one being edited, so it always counts
                // as a plain row.
                boolean isEditing = profile.id != null && profile.id.equals(editingProfileId);
                h += (isEditing ? 52 : 26) + 4;
            }
        }
        return h + 6;
    }

    private void renderProfilesBody(GuiGraphicsExtractor graphics, int cardX, int bodyTop,
                                    int cardW, int scissorTop, int scissorBottom,
                                    int mouseX, int mouseY, float alpha,
                                    ModernTheme.AccentPreset accent, String normalizedQuery) {
        // Makes sure the profile manager exists before reading from it.
        ConfigProfileManager manager = ensureProfileManager();
        String activeId   = manager.getActiveProfileId();
        String activeName = manager.getActiveProfileName();
        List<ConfigProfileManager.ConfigProfile> allProfiles = manager.getProfiles();
        List<ConfigProfileManager.ConfigProfile> shownProfiles = getFilteredProfiles(normalizedQuery);

        int innerX = cardX + 10;
        int innerW = cardW - 20;
        int curY = bodyTop + 8;

        if (curY + 24 > scissorTop && curY < scissorBottom) {
            ModernDraw.fillRoundCard(graphics, innerX, curY, innerW, 24, 6,
                    ModernTheme.withAlpha(accent.primarySoftBg(), 0.72F * alpha),
                    ModernTheme.withAlpha(accent.primarySoftBorder(), 0.9F * alpha));

            ModernDraw.fillCircle(graphics, innerX + 11, curY + 12, 6, ModernTheme.withAlpha(ModernTheme.SUCCESS, alpha));

            // Below 250 px of inner width the export button uses its shorter label.
            String exportLabel = innerW < 250 ? "Exportar" : "Exportar Ativo";
            // Export width is the label width plus 22, at most half the inner width.
            int expW = Math.min(innerW / 2, ModernFont.width(font, exportLabel, ModernFont.Weight.SEMIBOLD) + 22);
            int expX = innerX + innerW - expW - 4;
            int expY = curY + 3;
            int expH = 18;
            boolean expHovered = isInsideViewport(mouseX, mouseY)
                    && mouseX >= expX && mouseX < expX + expW
                    && mouseY >= expY && mouseY < expY + expH;
            ModernDraw.fillRoundCard(graphics, expX, expY, expW, expH, 5,
                    ModernTheme.withAlpha(expHovered ? accent.primaryHover() : accent.primary(), alpha),
                    ModernTheme.withAlpha(accent.primary(), alpha));
            ModernDraw.drawIcon(graphics, ModernSurfaceAtlas.Icon.EXPORT, expX + 6, expY + 5, 9,
                    ModernTheme.withAlpha(0xFF0A0F18, alpha));
            ModernFont.draw(graphics, font, exportLabel, expX + 17, expY + 5,
                    ModernTheme.withAlpha(0xFF0A0F18, alpha), ModernFont.Weight.SEMIBOLD);
            // Exports the active profile, with its name as the fallback for the status message.
            hitActions.add(new HitAction(expX, expY, expW, expH, true, (btn, mx, my) -> {
                if (btn == 0) submitExportProfile(activeId, activeName);
            }));
            if (expHovered) {
                offerTooltip("profile_export_active", "Exportar Perfil Ativo",
                        "Gera o código Base64 + hash SHA-256 do perfil ativo e copia para sua área de transferência.",
                        mouseX, mouseY);
            }

            // The active name gets the banner width left of the export button.
            int labelMaxW = Math.max(30, expX - (innerX + 19) - 6);
            String bannerTitle = ModernFont.ellipsis(font, "Ativo: " + activeName, labelMaxW,
                    ModernFont.Weight.SEMIBOLD);
            ModernFont.draw(graphics, font, bannerTitle, innerX + 19, curY + 8,
                    ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha), ModernFont.Weight.SEMIBOLD);
        }
        // Banner 24 px plus a 4 px gap.
        curY += 28;

        if (profileStatusMessage != null && System.currentTimeMillis() < profileStatusExpiresMs) {
            if (curY + 14 > scissorTop && curY < scissorBottom) {
                String clippedStatus = ModernFont.ellipsisSmall(font, profileStatusMessage, innerW - 4);
                ModernFont.drawSmall(graphics, font, clippedStatus, innerX + 2, curY + 2,
                        ModernTheme.withAlpha(profileStatusColor, alpha));
            }
            curY += 14;
        }

        if (curY + 13 > scissorTop && curY < scissorBottom) {
            ModernFont.drawSmall(graphics, font, "CRIAR NOVO PERFIL", innerX + 2, curY + 2,
                    ModernTheme.withAlpha(accent.primary(), 0.9F * alpha));
        }
        // Section title line height.
        curY += 13;
        if (curY + 22 > scissorTop && curY < scissorBottom) {
            int createBtnW = 72;
            int createInputW = Math.max(60, innerW - createBtnW - 6);
            profileCreateState.field.setBounds(innerX, curY, createInputW, 22);
            // The create field is clickable this frame only where it overlaps the visible band.
            profileCreateState.markVisibleIfInside(curY, 22, viewY, viewY + viewH, scissorTop, scissorBottom);
            profileCreateState.field.render(graphics, font, mouseX, mouseY, ModernSurfaceAtlas.Icon.PROFILES, alpha);

            int cBtnX = innerX + createInputW + 6;
            boolean cHovered = isInsideViewport(mouseX, mouseY)
                    && mouseX >= cBtnX && mouseX < cBtnX + createBtnW
                    && mouseY >= curY && mouseY < curY + 22;
            ModernDraw.fillRoundCard(graphics, cBtnX, curY, createBtnW, 22, 6,
                    ModernTheme.withAlpha(cHovered ? accent.primarySoftBg() : ModernTheme.CONTROL_BG, alpha),
                    ModernTheme.withAlpha(cHovered ? accent.primarySoftBorder() : ModernTheme.CONTROL_BORDER, alpha));
            ModernDraw.drawIcon(graphics, ModernSurfaceAtlas.Icon.PLUS, cBtnX + 9, curY + 6, 9,
                    ModernTheme.withAlpha(cHovered ? accent.primary() : ModernTheme.TEXT_PRIMARY, alpha));
            ModernFont.draw(graphics, font, "Criar", cBtnX + 22, curY + 7,
                    ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha), ModernFont.Weight.SEMIBOLD);
            hitActions.add(new HitAction(cBtnX, curY, createBtnW, 22, true, (btn, mx, my) -> {
                if (btn == 0) submitCreateProfile();
            }));
            if (cHovered) {
                offerTooltip("profile_create_btn", "Criar Novo Perfil",
                        "Salva todas as configurações atuais de módulos, HUD e tema neste novo perfil e o ativa.",
                        mouseX, mouseY);
            }
        }
        // Create input 22 px plus a 7 px gap.
        curY += 29;

        if (curY + 13 > scissorTop && curY < scissorBottom) {
            ModernFont.drawSmall(graphics, font, "IMPORTAR PERFIL (CÓDIGO)", innerX + 2, curY + 2,
                    ModernTheme.withAlpha(accent.primary(), 0.9F * alpha));
        }
        curY += 13;
        if (curY + 22 > scissorTop && curY < scissorBottom) {
            int pasteBtnW = 64;
            int codeInputW = Math.max(60, innerW - pasteBtnW - 6);
            // Same visibility rule for the import code field.
            profileImportCodeState.field.setBounds(innerX, curY, codeInputW, 22);
            profileImportCodeState.markVisibleIfInside(curY, 22, viewY, viewY + viewH,
                    scissorTop, scissorBottom);
            profileImportCodeState.field.render(graphics, font, mouseX, mouseY,
                    ModernSurfaceAtlas.Icon.IMPORT, alpha);

            int pBtnX = innerX + codeInputW + 6;
            boolean pHovered = isInsideViewport(mouseX, mouseY)
                    && mouseX >= pBtnX && mouseX < pBtnX + pasteBtnW
                    && mouseY >= curY && mouseY < curY + 22;
            ModernDraw.fillRoundCard(graphics, pBtnX, curY, pasteBtnW, 22, 6,
                    ModernTheme.withAlpha(pHovered ? ModernTheme.CONTROL_BG_HOVER : ModernTheme.CONTROL_BG, alpha),
                    ModernTheme.withAlpha(pHovered ? 0x45FFFFFF : ModernTheme.CONTROL_BORDER, alpha));
            ModernFont.drawCentered(graphics, font, "Colar", pBtnX + pasteBtnW / 2, curY + 7,
                    ModernTheme.withAlpha(pHovered ? ModernTheme.TEXT_PRIMARY : ModernTheme.TEXT_SECONDARY, alpha),
                    ModernFont.Weight.MEDIUM);
            // The paste button fills the code field from the clipboard and focuses it.
            hitActions.add(new HitAction(pBtnX, curY, pasteBtnW, 22, true, (btn, mx, my) -> {
                if (btn == 0) submitPasteImportCode();
            }));
            if (pHovered) {
                offerTooltip("profile_paste_btn", "Colar Código",
                        "Cola o código copiado da área de transferência no campo ao lado.", mouseX, mouseY);
            }
        }
        // Code row 22 px plus a 4 px gap, then the name row.
        curY += 26;

        if (curY + 22 > scissorTop && curY < scissorBottom) {
            int importBtnW = 78;
            int nameInputW = Math.max(60, innerW - importBtnW - 6);
            profileImportNameState.field.setBounds(innerX, curY, nameInputW, 22);
            profileImportNameState.markVisibleIfInside(curY, 22, viewY, viewY + viewH,
                    scissorTop, scissorBottom);
            profileImportNameState.field.render(graphics, font, mouseX, mouseY,
                    ModernSurfaceAtlas.Icon.EDIT, alpha);

            int iBtnX = innerX + nameInputW + 6;
            boolean iHovered = isInsideViewport(mouseX, mouseY)
                    && mouseX >= iBtnX && mouseX < iBtnX + importBtnW
                    && mouseY >= curY && mouseY < curY + 22;
            ModernDraw.fillRoundCard(graphics, iBtnX, curY, importBtnW, 22, 6,
                    ModernTheme.withAlpha(iHovered ? accent.primaryHover() : accent.primary(), alpha),
                    ModernTheme.withAlpha(accent.primary(), alpha));
            ModernDraw.drawIcon(graphics, ModernSurfaceAtlas.Icon.IMPORT, iBtnX + 8, curY + 6, 9,
                    ModernTheme.withAlpha(0xFF0A0F18, alpha));
            ModernFont.draw(graphics, font, "Importar", iBtnX + 20, curY + 7,
                    ModernTheme.withAlpha(0xFF0A0F18, alpha), ModernFont.Weight.SEMIBOLD);
            // Import uses the code and, when given, the name from the field above.
            hitActions.add(new HitAction(iBtnX, curY, importBtnW, 22, true, (btn, mx, my) -> {
                if (btn == 0) submitImportProfile();
            }));
            if (iHovered) {
                offerTooltip("profile_import_btn", "Importar e Salvar Perfil",
                        "Valida o código e hash, aplica todas as configurações e salva o perfil (você pode renomear depois).",
                        mouseX, mouseY);
            }
        }
        // Name row 22 px plus a 7 px gap before the list title.
        curY += 29;

        if (curY + 14 > scissorTop && curY < scissorBottom) {
            ModernFont.drawSmall(graphics, font, "PERFIS SALVOS (" + shownProfiles.size() + ")",
                    innerX + 2, curY + 2,
                    ModernTheme.withAlpha(accent.primary(), 0.9F * alpha));
        }
        curY += 14;

        // Empty filter result: a message replaces the list and the method ends.
        if (shownProfiles.isEmpty()) {
            if (curY + 20 > scissorTop && curY < scissorBottom) {
                ModernFont.draw(graphics, font,
                        ModernFont.ellipsis(font, "Nenhum perfil corresponde à busca.", innerW - 8,
                                ModernFont.Weight.REGULAR),
                        innerX + 4, curY + 4,
                        ModernTheme.withAlpha(ModernTheme.TEXT_MUTED, alpha), ModernFont.Weight.REGULAR);
            }
            return;
        }

        // The delete button is hidden while only one profile exists.
        boolean canDelete = allProfiles.size() > 1;
        // Below 300 px the copy button shrinks to an icon.
        boolean compactRow = innerW < 300;
        for (ConfigProfileManager.ConfigProfile profile : shownProfiles) {
            boolean isActive = profile.id != null && profile.id.equals(activeId);
            boolean isEditing = profile.id != null && profile.id.equals(editingProfileId);
            int rowH = 26;
            // A row being renamed takes 52 px instead of 26 to fit the rename line under it.
            int entryH = isEditing ? 52 : 26;

            // Only the 26 px main row is culled here; the rename line below is checked separately.
            if (curY + rowH > scissorTop && curY < scissorBottom) {
                boolean rowHovered = isInsideViewport(mouseX, mouseY)
                        && mouseX >= innerX && mouseX < innerX + innerW
                        && mouseY >= curY && mouseY < curY + rowH;
                int rowFill = isActive ? accent.primarySoftBg()
                        : rowHovered ? 0x1DFFFFFF : 0x0EFFFFFF;
                int rowBorder = isActive ? accent.primarySoftBorder()
                        : rowHovered ? 0x28FFFFFF : 0x12FFFFFF;
                ModernDraw.fillRoundCard(graphics, innerX, curY, innerW, rowH, 6,
                        ModernTheme.withAlpha(rowFill, alpha),
                        ModernTheme.withAlpha(rowBorder, alpha));
                // Clicking an inactive row activates it; this area is registered before the row's
                // buttons, so the buttons take their own clicks.
                if (!isActive) {
                    hitActions.add(new HitAction(innerX, curY, innerW, rowH, true, (btn, mx, my) -> {
                        if (btn == 0) submitSwitchProfile(profile.id);
                    }));
                }

                if (isActive) {
                    ModernDraw.fillCircle(graphics, innerX + 11, curY + rowH / 2, 11,
                            ModernTheme.withAlpha(ModernTheme.SUCCESS, 0.22F * alpha));
                    ModernDraw.fillCircle(graphics, innerX + 11, curY + rowH / 2, 6,
                            ModernTheme.withAlpha(ModernTheme.SUCCESS, alpha));
                } else {
                    ModernDraw.fillCircle(graphics, innerX + 11, curY + rowH / 2, 5,
                            ModernTheme.withAlpha(0xFF6E7A8E, alpha));
                }

                // Buttons are placed right to left from rx: delete, copy, edit, then the activate
                // label.
                int rx = innerX + innerW - 6;
                if (canDelete) {
                    boolean confirmingDel = profile.id != null && profile.id.equals(confirmingProfileDeleteId);
                    // While confirming, the delete button widens from 20 to 64 px to show its
                    // prompt.
                    int delW = confirmingDel ? 64 : 20;
                    int delX = rx - delW;
                    int delY = curY + 4;
                    int delH = 18;
                    boolean delHovered = isInsideViewport(mouseX, mouseY)
                            && mouseX >= delX && mouseX < delX + delW
                            && mouseY >= delY && mouseY < delY + delH;
                    int dFill = confirmingDel
                            ? (delHovered ? ModernTheme.DANGER : ModernTheme.DANGER_SOFT)
                            : (delHovered ? ModernTheme.DANGER_SOFT : ModernTheme.CONTROL_BG);
                    int dBorder = !confirmingDel && !delHovered ? ModernTheme.CONTROL_BORDER : ModernTheme.DANGER_BORDER;
                    int dCol = confirmingDel
                            ? (delHovered ? 0xFF0A0F18 : ModernTheme.DANGER)
                            : (delHovered ? ModernTheme.DANGER : ModernTheme.TEXT_MUTED);

                    ModernDraw.fillRoundCard(graphics, delX, delY, delW, delH, 5,
                            ModernTheme.withAlpha(dFill, alpha), ModernTheme.withAlpha(dBorder, alpha));
                    if (confirmingDel) {
                        ModernFont.drawCentered(graphics, font, "Confirmar?",
                                delX + delW / 2, delY + 5,
                                ModernTheme.withAlpha(dCol, alpha), ModernFont.Weight.SEMIBOLD);
                    } else {
                        ModernDraw.drawIcon(graphics, ModernSurfaceAtlas.Icon.TRASH, delX + 5, delY + 4, 9,
                                ModernTheme.withAlpha(dCol, alpha));
                    }
                    // Delete goes through two clicks; the first only arms the confirmation.
                    hitActions.add(new HitAction(delX, delY, delW, delH, true, (btn, mx, my) -> {
                        if (btn == 0) submitDeleteProfile(profile);
                    }));
                    if (delHovered) {
                        offerTooltip("profile_del_" + profile.id, "Excluir Perfil",
                                "Clique duas vezes para excluir o perfil \"" + profile.name + "\".",
                                mouseX, mouseY);
                    }
                    // Each placed button moves rx left by its width plus 4.
                    rx = delX - 4;
                }

                String copyTxt = "Copiar";
                // Copy is 20 px in compact rows, else its label width plus 22.
                int copyW = compactRow ? 20
                        : ModernFont.width(font, copyTxt, ModernFont.Weight.MEDIUM) + 22;
                int copyX = rx - copyW;
                int copyY = curY + 4;
                int copyH = 18;
                boolean copyHovered = isInsideViewport(mouseX, mouseY)
                        && mouseX >= copyX && mouseX < copyX + copyW
                        && mouseY >= copyY && mouseY < copyY + copyH;

                ModernDraw.fillRoundCard(graphics, copyX, copyY, copyW, copyH, 5,
                        ModernTheme.withAlpha(copyHovered ? accent.primarySoftBg() : ModernTheme.CONTROL_BG, alpha),
                        ModernTheme.withAlpha(copyHovered ? accent.primarySoftBorder() : ModernTheme.CONTROL_BORDER, alpha));
                ModernDraw.drawIcon(graphics, ModernSurfaceAtlas.Icon.COPY,
                        copyX + (compactRow ? 5 : 6), copyY + 4, 9,
                        ModernTheme.withAlpha(copyHovered ? accent.primary() : ModernTheme.TEXT_SECONDARY, alpha));
                if (!compactRow) {
                    ModernFont.draw(graphics, font, copyTxt, copyX + 17, copyY + 5,
                            ModernTheme.withAlpha(copyHovered ? ModernTheme.TEXT_PRIMARY : ModernTheme.TEXT_SECONDARY, alpha),
                            ModernFont.Weight.MEDIUM);
                }
                hitActions.add(new HitAction(copyX, copyY, copyW, copyH, true, (btn, mx, my) -> {
                    if (btn == 0) submitExportProfile(profile.id, profile.name);
                }));
                if (copyHovered) {
                    offerTooltip("profile_copy_" + profile.id, "Exportar Código",
                            "Gera o código Base64 + hash de \"" + profile.name + "\" e copia para enviar a amigos.",
                            mouseX, mouseY);
                }
                rx = copyX - 4;

                int editW = 20;
                int editX = rx - editW;
                int editY = curY + 4;
                int editH = 18;
                boolean editHovered = isInsideViewport(mouseX, mouseY)
                        && mouseX >= editX && mouseX < editX + editW
                        && mouseY >= editY && mouseY < editY + editH;
                ModernDraw.fillRoundCard(graphics, editX, editY, editW, editH, 5,
                        ModernTheme.withAlpha((isEditing || editHovered) ? accent.primarySoftBg() : ModernTheme.CONTROL_BG, alpha),
                        ModernTheme.withAlpha((isEditing || editHovered) ? accent.primarySoftBorder() : ModernTheme.CONTROL_BORDER, alpha));
                ModernDraw.drawIcon(graphics, ModernSurfaceAtlas.Icon.EDIT, editX + 5, editY + 4, 9,
                        ModernTheme.withAlpha((isEditing || editHovered) ? accent.primary() : ModernTheme.TEXT_SECONDARY, alpha));
                // The edit button toggles inline renaming for this profile.
                hitActions.add(new HitAction(editX, editY, editW, editH, true, (btn, mx, my) -> {
                    if (btn == 0) {
                        if (profile.id != null && profile.id.equals(editingProfileId)) cancelRenameProfile();
                        else beginRenameProfile(profile);
                    }
                }));
                if (editHovered) {
                    offerTooltip("profile_edit_" + profile.id, "Renomear Perfil",
                            "Altera o nome do perfil \"" + profile.name + "\".", mouseX, mouseY);
                }
                rx = editX - 4;

                // The active profile shows a static label; inactive ones get a clickable activate
                // button.
                String stateLabel = isActive ? "Ativo" : "Ativar";
                int stateW = ModernFont.width(font, stateLabel, ModernFont.Weight.SEMIBOLD) + 14;
                int stateX = rx - stateW;
                int stateY = curY + 4;
                int stateH = 18;
                // Hover is never shown on the active profile's label.
                boolean stateHovered = !isActive && isInsideViewport(mouseX, mouseY)
                        && mouseX >= stateX && mouseX < stateX + stateW
                        && mouseY >= stateY && mouseY < stateY + stateH;
                int stFill = isActive ? 0x2A34D399 : (stateHovered ? accent.primaryHover() : ModernTheme.CONTROL_BG);
                int stBorder = isActive ? 0x8034D399 : (stateHovered ? accent.primary() : ModernTheme.CONTROL_BORDER);
                int stCol = isActive ? ModernTheme.SUCCESS : (stateHovered ? 0xFF0A0F18 : ModernTheme.TEXT_PRIMARY);

                ModernDraw.fillRoundCard(graphics, stateX, stateY, stateW, stateH, 5,
                        ModernTheme.withAlpha(stFill, alpha), ModernTheme.withAlpha(stBorder, alpha));
                ModernFont.drawCentered(graphics, font, stateLabel, stateX + stateW / 2, stateY + 5,
                        ModernTheme.withAlpha(stCol, alpha), ModernFont.Weight.SEMIBOLD);
                if (!isActive) {
                    hitActions.add(new HitAction(stateX, stateY, stateW, stateH, true, (btn, mx, my) -> {
                        if (btn == 0) submitSwitchProfile(profile.id);
                    }));
                    if (stateHovered) {
                        offerTooltip("profile_use_" + profile.id, "Ativar Perfil",
                                "Carrega todas as configurações de \"" + profile.name + "\" imediatamente.",
                                mouseX, mouseY);
                    }
                }
                rx = stateX - 6;

                // The name gets the space left of the buttons, at least 24 px.
                int nameMaxW = Math.max(24, rx - (innerX + 20) - 4);
                String nameShown = ModernFont.ellipsis(font, profile.name, nameMaxW,
                        isActive ? ModernFont.Weight.SEMIBOLD : ModernFont.Weight.MEDIUM);
                ModernFont.draw(graphics, font, nameShown, innerX + 20, curY + 9,
                        ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha),
                        isActive ? ModernFont.Weight.SEMIBOLD : ModernFont.Weight.MEDIUM);
            }

            // The rename line appears only for the profile being edited.
            if (isEditing) {
                // The rename line starts 29 px below the row top.
                int renameY = curY + 29;
                int renameH = 22;
                if (renameY + renameH > scissorTop && renameY < scissorBottom) {
                    ModernDraw.fillRoundRect(graphics, innerX + 4, renameY + 2, 2, renameH - 4, 2,
                            ModernTheme.withAlpha(accent.primary(), alpha));

                    int cancelW = 22;
                    int saveW = 56;
                    int renInputX = innerX + 12;
                    // The rename input takes the width left after 12 px of indent, the save and
                    // cancel buttons and their gaps; innerW 482 gives 386.
                    int renInputW = Math.max(50, innerW - 12 - 4 - saveW - 4 - cancelW);
                    profileRenameState.field.setBounds(renInputX, renameY, renInputW, renameH);
                    profileRenameState.markVisibleIfInside(renameY, renameH, viewY, viewY + viewH,
                            scissorTop, scissorBottom);
                    profileRenameState.field.render(graphics, font, mouseX, mouseY,
                            ModernSurfaceAtlas.Icon.EDIT, alpha);

                    int saveX = renInputX + renInputW + 4;
                    boolean saveHovered = isInsideViewport(mouseX, mouseY)
                            && mouseX >= saveX && mouseX < saveX + saveW
                            && mouseY >= renameY && mouseY < renameY + renameH;
                    ModernDraw.fillRoundCard(graphics, saveX, renameY, saveW, renameH, 6,
                            ModernTheme.withAlpha(saveHovered ? accent.primaryHover() : accent.primary(), alpha),
                            ModernTheme.withAlpha(accent.primary(), alpha));
                    ModernFont.drawCentered(graphics, font, "Salvar", saveX + saveW / 2, renameY + 7,
                            ModernTheme.withAlpha(0xFF0A0F18, alpha), ModernFont.Weight.SEMIBOLD);
                    hitActions.add(new HitAction(saveX, renameY, saveW, renameH, true, (btn, mx, my) -> {
                        if (btn == 0) submitRenameProfile();
                    }));

                    int cancelX = saveX + saveW + 4;
                    boolean cancelHovered = isInsideViewport(mouseX, mouseY)
                            && mouseX >= cancelX && mouseX < cancelX + cancelW
                            && mouseY >= renameY && mouseY < renameY + renameH;
                    ModernDraw.fillRoundCard(graphics, cancelX, renameY, cancelW, renameH, 6,
                            ModernTheme.withAlpha(cancelHovered ? ModernTheme.DANGER_SOFT : ModernTheme.CONTROL_BG, alpha),
                            ModernTheme.withAlpha(cancelHovered ? ModernTheme.DANGER_BORDER : ModernTheme.CONTROL_BORDER, alpha));
                    ModernDraw.drawIcon(graphics, ModernSurfaceAtlas.Icon.CLOSE,
                            cancelX + (cancelW - 9) / 2, renameY + (renameH - 9) / 2, 9,
                            ModernTheme.withAlpha(cancelHovered ? ModernTheme.DANGER : ModernTheme.TEXT_MUTED, alpha));
                    hitActions.add(new HitAction(cancelX, renameY, cancelW, renameH, true, (btn, mx, my) -> {
                        if (btn == 0) cancelRenameProfile();
                    }));
                }
            }

            // Advances by the row height, 26 or 52, plus a 4 px gap.
            curY += entryH + 4;
        }
    }

    private List<ConfigProfileManager.ConfigProfile> getFilteredProfiles(String q) {
        List<ConfigProfileManager.ConfigProfile> all = ensureProfileManager().getProfiles();
        // A null or empty query returns the manager's list unfiltered.
        if (q == null || q.isEmpty()) return all;
        // A query matching the section's own keywords shows every profile
        if (UiMathHelper.matchesSearch(q, "perfil perfis profile exportar importar copiar criar renomear codigo base64 hash")) {
            return all;
        }
        // Otherwise only profiles whose name matches are kept.
        List<ConfigProfileManager.ConfigProfile> filtered = new ArrayList<>();
        for (ConfigProfileManager.ConfigProfile p : all) {
            if (UiMathHelper.matchesSearch(q, p.name)) filtered.add(p);
        }
        return filtered;
    }

    private ConfigProfileManager ensureProfileManager() {
        // Creates the profile manager on first use, seeded with a snapshot of the current config.
        if (!ConfigProfileManager.isRuntimeInitialized()) {
            ConfigProfileManager.initRuntime(ModConfig.get().toSnapshot());
        }
        return ConfigProfileManager.getRuntime();
    }

    private void renderScrollbar(GuiGraphicsExtractor graphics, int totalContentHeight, int mouseX, int mouseY, float alpha, ModernTheme.AccentPreset accent) {
        // Track geometry is stored even when no bar is drawn, so mouseClicked always has current
        // values.
        scrollbarTrackY = viewY + 2;
        scrollbarTrackH = Math.max(10, viewH - 4);
        // When everything fits, the thumb fills the track and nothing is drawn.
        if (totalContentHeight <= viewH) {
            scrollbarThumbH = scrollbarTrackH;
            return;
        }
        int barX = viewX + viewW - 5;
        ModernDraw.fillRoundRect(graphics, barX, scrollbarTrackY, 4, scrollbarTrackH, 4,
            ModernTheme.withAlpha(0x16FFFFFF, alpha));
        // Thumb size follows the visible share, at least 12% and 22 px. Example: viewH 372 and
        // 1000 px of content give a track of 368 and a thumb of round(368 × 0.372) = 137.
        float visibleFrac = Math.max(0.12f, Math.min(1f, (float) viewH / totalContentHeight));
        scrollbarThumbH = Math.max(22, Math.round(scrollbarTrackH * visibleFrac));
        double maxScroll = Math.max(1.0, scroll.getMaxScroll());
        // Position fraction uses the current animated scroll, with a divisor of at least 1.
        float scrollFrac = (float) Math.max(0.0, Math.min(1.0, scroll.getCurrent() / maxScroll));
        int travel = Math.max(1, scrollbarTrackH - scrollbarThumbH);
        int thumbY = scrollbarTrackY + Math.round(travel * scrollFrac);
        // Hover uses a zone 3 px wider each side than the bar, or any active drag.
        boolean hovered = draggingScrollbar || (mouseX >= barX - 3 && mouseX <= barX + 7
            && mouseY >= scrollbarTrackY && mouseY <= scrollbarTrackY + scrollbarTrackH);
        int thumbColor = draggingScrollbar ? accent.primary()
            : (hovered ? 0x88E2E8F0 : 0x5294A3B8);
        ModernDraw.fillRoundRect(graphics, barX, thumbY, 4, scrollbarThumbH, 4,
            ModernTheme.withAlpha(thumbColor, alpha));
    }

    private void renderTooltipIfReady(GuiGraphicsExtractor graphics, float alpha) {
        TooltipCandidate candidate = pendingTooltip;
        // With no candidate or a blank description the hover key is cleared, so the delay restarts
        // on the next hover.
        if (candidate == null || candidate.description() == null || candidate.description().isBlank()) {
            hoverTooltipKey = null;
            return;
        }
        long now = System.currentTimeMillis();
        // Restart the hover delay whenever the hovered element changes
        if (!candidate.key().equals(hoverTooltipKey)) {
            hoverTooltipKey = candidate.key();
            hoverStartedMs = now;
            return;
        }
        // A tooltip appears only once the same key has been offered for 210 ms.
        if ((now - hoverStartedMs) < 210L) return;

        int maxTextW = 210;
        // The description wraps at 210 px.
        List<FormattedCharSequence> lines = ModernFont.wrap(font, candidate.description(),
            maxTextW, ModernFont.Weight.REGULAR);
        int textW = ModernFont.width(font, candidate.title(), ModernFont.Weight.SEMIBOLD);
        for (FormattedCharSequence seq : lines) {
            textW = Math.max(textW, font.width(seq));
        }
        // The box fits the widest of title and wrapped lines plus 18, capped at 234.
        int boxW = Math.min(234, textW + 18);
        // Height: 23 px for the title area plus one line height plus 2 for each wrapped line.
        int boxH = 23 + lines.size() * (font.lineHeight + 2);
        // Placed 12 px right of the cursor, but kept 8 px inside the screen's right edge.
        int tx = Math.min(this.width - boxW - 8, candidate.mouseX() + 12);
        int ty = candidate.mouseY() - boxH - 8;
        // Normally above the cursor; if that would start above y 8, it moves 14 px below, held
        // inside the bottom edge.
        if (ty < 8) ty = Math.min(this.height - boxH - 8, candidate.mouseY() + 14);
        tx = Math.max(8, tx);

        ModernDraw.drawElevationShadow(graphics, tx, ty, boxW, boxH, 8, ModernTheme.withExplicitAlpha(0x00000000, Math.round(120 * alpha)));
        ModernDraw.fillRoundCard(graphics, tx, ty, boxW, boxH, 7,
            ModernTheme.withAlpha(ModernTheme.TOOLTIP_BG, alpha), ModernTheme.withAlpha(ModernTheme.TOOLTIP_BORDER, alpha));

        ModernFont.draw(graphics, font, candidate.title(), tx + 9, ty + 7, ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha), ModernFont.Weight.SEMIBOLD);
        int ly = ty + 20;
        for (FormattedCharSequence line : lines) {
            graphics.text(font, line, tx + 9, ly, ModernTheme.withAlpha(ModernTheme.TEXT_SECONDARY, alpha), false);
            ly += font.lineHeight + 2;
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // All click handling uses hit areas recorded during the previous frame's render.
        double mx = event.x();
        double my = event.y();
        int button = event.button();

        // Keybind capture swallows every click: left click cancels, any other button becomes the
        // binding.
        if (capturingKeybindHandle != null) {
            if (button == 0) {
                cancelKeybindCapture();
            } else {
                // The mouse button is stored as a mouse-type key for the bound handle.
                InputConstants.Key mouseKey = InputConstants.Type.MOUSE.getOrCreate(button);
                capturingKeybindHandle.setKey(mouseKey);
                cancelKeybindCapture();
            }
            return true;
        }

        boolean overSearch = searchField.isMouseOver(mx, my);
        // The numeric field only counts while a slider is being edited and the click is inside the
        // viewport.
        boolean overNumeric = numericEditSlider != null && isInsideViewport(mx, my)
            && numericEditField.isMouseOver(mx, my);
        // The first body field clickable at this point is the only one that receives the click.
        BodyFieldState clickedBodyField = null;
        if (isInsideViewport(mx, my)) {
            for (BodyFieldState bfs : bodyFields) {
                if (bfs.isClickableAt(mx, my)) { clickedBodyField = bfs; break; }
            }
        }

        // Clicking anywhere else commits the slider text edit before the click is handled.
        if (numericEditSlider != null && !overNumeric) {
            commitNumericEdit();
        }

        // A consumed click on the search field unfocuses the body fields and ends handling.
        if (overSearch && searchField.mouseClicked(event, font, ModernSurfaceAtlas.Icon.SEARCH)) {
            unfocusBodyFields();
            return true;
        }
        // Any click past the search field unfocuses it; body fields other than the clicked one
        // lose focus too.
        searchField.setFocused(false);
        for (BodyFieldState bfs : bodyFields) {
            if (bfs == clickedBodyField) {
                if (bfs.field.mouseClicked(event, font, bfs.icon)) return true;
            } else {
                bfs.field.setFocused(false);
            }
        }

        // A click inside the numeric field is handled by the field itself.
        if (overNumeric && numericEditField.mouseClicked(event, font, null)) {
            unfocusBodyFields();
            return true;
        }

        // Scrollbar handling only applies when there is something to scroll.
        if (button == 0 && scroll.getMaxScroll() > 0) {
            int barX = viewX + viewW - 8;
            // The clickable strip runs from 8 px inside the viewport's right edge to 2 px past it,
            // wider than the 4 px bar drawn.
            if (mx >= barX && mx <= viewX + viewW + 2
                    && my >= scrollbarTrackY && my <= scrollbarTrackY + scrollbarTrackH) {
                draggingScrollbar = true;
                // Thumb position is recomputed from the stored geometry and the current scroll so
                // the grab offset matches what was drawn.
                int travel = Math.max(1, scrollbarTrackH - scrollbarThumbH);
                double scrollFrac = scroll.getCurrent() / Math.max(1.0, scroll.getMaxScroll());
                double thumbTop = scrollbarTrackY + travel * scrollFrac;
                // Grabbing the thumb keeps the cursor's offset inside it.
                if (my >= thumbTop && my <= thumbTop + scrollbarThumbH) {
                    scrollbarGrabOffset = my - thumbTop;
                } else {
                    // Clicking the track centres the thumb on the cursor
                    scrollbarGrabOffset = scrollbarThumbH * 0.5;
                    // A track click jumps scroll at once so the thumb centres on the cursor.
                    updateScrollFromMouse(my);
                }
                return true;
            }
        }

        // Topmost (last registered) hit action wins
        for (int i = hitActions.size() - 1; i >= 0; i--) {
            // Actions marked for clipping are ignored when the click is outside the viewport.
            HitAction hit = hitActions.get(i);
            // Only the first matching action handles the click, and the click is then consumed
            // whatever its button.
            if ((hit.clipToViewport() && !isInsideViewport(mx, my)) || !hit.contains(mx, my)) continue;
            hit.onClick().handle(button, mx, my);
            return true;
        }

        // The open-menu binding only closes the menu while no text field has focus.
        boolean anyTextFocused = searchField.isFocused() || anyBodyFieldFocused()
            || (numericEditSlider != null && numericEditField.isFocused());
        // Left and right buttons never close through the menu binding, and the 120 ms after
        // opening are ignored.
        if (!anyTextFocused && button != 0 && button != 1
            && System.currentTimeMillis() - openedAtMs > 120L
            && GuiModule.OPEN_MENU_KEY.matchesMouseButton(button)) {
            this.onClose();
            return true;
        }

        // A left click outside the window closes the menu.
        if (button == 0 && (mx < winX || mx > winX + winW || my < winY || my > winY + winH)) {
            this.onClose();
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // Drags are handled in priority order: preview rotation, slider, scrollbar, then focused
        // text fields.
        if (draggingCosmeticsPreview && event.button() == 0) {
            // Rotation is 0.9 degrees per pixel of horizontal drag, wrapped into [0, 360);
            // dragging 100 px right from 180 gives 90.
            cosmeticsPreviewYaw = (float)((cosmeticsPreviewYaw - dragX * 0.9f) % 360.0);
            if (cosmeticsPreviewYaw < 0.0f) cosmeticsPreviewYaw += 360.0f;
            // Pitch moves 0.7 degrees per vertical pixel, clamped to ±45.
            cosmeticsPreviewPitch = Math.max(-45.0f, Math.min(45.0f, cosmeticsPreviewPitch - (float)dragY * 0.7f));
            return true;
        }
        if (activeDragSlider != null && event.button() == 0) {
            updateSliderFromMouse(event.x());
            return true;
        }
        if (draggingScrollbar && event.button() == 0) {
            updateScrollFromMouse(event.y());
            return true;
        }
        if (searchField.isFocused()) {
            searchField.mouseDragged(event, font, ModernSurfaceAtlas.Icon.SEARCH);
            return true;
        }
        for (BodyFieldState bfs : bodyFields) {
            if (bfs.field.isFocused()) { bfs.field.mouseDragged(event, font, bfs.icon); return true; }
        }
        if (numericEditSlider != null && numericEditField.isFocused()) {
            numericEditField.mouseDragged(event, font, null);
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        boolean handled = false;
        if (draggingCosmeticsPreview) { draggingCosmeticsPreview = false; handled = true; }
        // Slider values are saved once on release rather than on every drag step.
        if (activeDragSlider != null) { activeDragSlider = null; ModConfig.save(); handled = true; }
        if (draggingScrollbar) { draggingScrollbar = false; handled = true; }
        // Every text field gets the release, whether or not it had focus.
        searchField.mouseReleased();
        for (BodyFieldState bfs : bodyFields) bfs.field.mouseReleased();
        numericEditField.mouseReleased();
        return handled || super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scroll works anywhere from the content area's left edge to the window's right edge, over
        // the full window height.
        if (mouseX >= contentX && mouseX <= winX + winW && mouseY >= winY && mouseY <= winY + winH) {
            // Each wheel notch scrolls by 26 px.
            scroll.scrollBy(scrollY, 26.0);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int key = event.key();

        // Escape cancels, Delete/Backspace unbind, any other key becomes the binding
        if (capturingKeybindHandle != null) {
            if (key == 256) { cancelKeybindCapture(); }
            else if (key == 261 || key == 259) {
                capturingKeybindHandle.clearBinding();
                cancelKeybindCapture();
            } else {
                // Any other key becomes the binding.
                InputConstants.Key captured = InputConstants.getKey(event);
                capturingKeybindHandle.setKey(captured);
                cancelKeybindCapture();
            }
            return true;
        }

        // While a slider is being edited, keys go to the numeric field first.
        if (numericEditSlider != null) {
            // Key 256 abandons the edit without parsing; the old value stays.
            if (key == 256) {
                numericEditSlider = null;
                numericEditInitialText = null;
                numericEditField.setFocused(false);
                return true;
            }
            // Keys the numeric field does not consume fall through to the handlers below.
            if (numericEditField.keyPressed(event)) return true;
        }

        if (searchField.isFocused()) {
            if (key == 256) {
                // Key 256 clears a non-empty query first and only unfocuses the search box on a
                // second press.
                if (!searchField.getValue().isEmpty()) searchField.setValue("");
                else searchField.setFocused(false);
                return true;
            }
            if (searchField.keyPressed(event)) return true;
        }

        for (BodyFieldState bfs : bodyFields) {
            if (bfs.field.isFocused()) {
                if (key == 256) {
                    // Key 256 in the rename field cancels the rename; in other body fields it only
                    // removes focus.
                    if (bfs == profileRenameState) cancelRenameProfile();
                    else bfs.field.setFocused(false);
                    return true;
                }
                if (bfs.field.keyPressed(event)) return true;
            }
        }

        // Focus is checked again here, since the handlers above may have changed it.
        boolean anyTextFocused = searchField.isFocused() || anyBodyFieldFocused()
            || (numericEditSlider != null && numericEditField.isFocused());
        // The open-menu key closes the menu only without text focus and after the 120 ms grace
        // period.
        if (!anyTextFocused && System.currentTimeMillis() - openedAtMs > 120L
            && GuiModule.OPEN_MENU_KEY.matchesKeyEvent(event)) {
            this.onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        // Typed characters are swallowed while capturing a keybind.
        if (capturingKeybindHandle != null) return true;
        if (numericEditSlider != null && numericEditField.isFocused()) {
            return numericEditField.charTyped(event);
        }
        // Only one focused field receives characters: numeric field first, then search, then body
        // fields.
        if (searchField.isFocused()) return searchField.charTyped(event);
        for (BodyFieldState bfs : bodyFields) {
            if (bfs.field.isFocused()) return bfs.field.charTyped(event);
        }
        return super.charTyped(event);
    }

    private void computeWindowMetrics() {
        // Example on an 854 × 480 screen: winW = min(680, 826) = 680 and winH = min(430, 452) =
        // 430, centred at 87, 25.
        winW = Math.min(680, Math.max(360, this.width - 28));
        winH = Math.min(430, Math.max(248, this.height - 28));
        winX = (this.width - winW) / 2;
        winY = (this.height - winH) / 2;
        // The sidebar is 148 px wide from a 540 px window, else 116.
        sideW = winW >= 540 ? 148 : 116;
        contentX = winX + sideW;
        contentW = winW - sideW;
        headerH = 44;
        viewX = contentX + 12;
        // Viewport starts 6 px under the 44 px header; in the example viewX 247, viewY 75, viewW
        // 512, viewH 372.
        viewY = winY + headerH + 6;
        viewW = Math.max(120, contentW - 20);
        viewH = Math.max(80, winH - headerH - 14);
    }

    /**
     * Half-open bounds, the same convention as HitAction.contains.
     */
    private boolean isInsideViewport(double mouseX, double mouseY) {
        return mouseX >= viewX && mouseX < viewX + viewW && mouseY >= viewY && mouseY < viewY + viewH;
    }

    /**
     * Also true while capturing a keybind, even though no field is focused then.
     */
    public boolean isTextInputFocused() {
        return capturingKeybindHandle != null
            || searchField.isFocused()
            || anyBodyFieldFocused()
            || (numericEditSlider != null && numericEditField.isFocused());
    }

    private void switchCategory(GuiCategory target) {
        // Selecting the current tab again does nothing, so its scroll and edits stay untouched.
        if (target == persistentCategory) return;
        commitNumericEdit();
        cancelKeybindCapture();
        cancelRenameProfile();
        unfocusBodyFields();
        activeDragSlider = null;
        draggingScrollbar = false;
        draggingCosmeticsPreview = false;
        hoverTooltipKey = null;
        confirmingActionId = null;
        confirmingProfileDeleteId = null;
        // The current tab's scroll target is saved before switching.
        savedScrollByTab.put(persistentCategory, scroll.getTarget());
        persistentCategory = target;
        scroll.reset();
        // Tabs never visited restore to offset 0.
        double restored = savedScrollByTab.getOrDefault(target, 0.0);
        // Provisional max so the restored offset isn't clamped before the next layout pass
        scroll.setMaxScroll(Math.max(restored, 1000.0));
        // The restored offset is applied at once, without animation.
        scroll.setTargetImmediate(restored);
    }

    /**
     * Toggling a card also drops rename state, the delete confirmation and body field focus.
     */
    private void toggleCardExpanded(String id) {
        unfocusBodyFields();
        cancelRenameProfile();
        confirmingProfileDeleteId = null;
        // Toggles membership in the static set, so expansion lasts across screen instances.
        if (persistentExpandedCards.contains(id)) {
            persistentExpandedCards.remove(id);
        } else {
            persistentExpandedCards.add(id);
        }
    }

    private void updateSliderFromMouse(double mouseX) {
        if (activeDragSlider == null || activeDragTrackW <= 0) return;
        // Maps the cursor onto the captured track. Example: trackX 257, width 462 and mouseX 488
        // give 0.5, which is then snapped to the slider's step.
        double frac = UiMathHelper.clamp((mouseX - activeDragTrackX) / activeDragTrackW, 0.0, 1.0);
        // The stepped value is written through the setter on every drag step.
        double stepped = UiMathHelper.fractionToSteppedValue(frac, activeDragSlider.min(), activeDragSlider.max(), activeDragSlider.step());
        activeDragSlider.setter().accept(stepped);
    }

    private void updateScrollFromMouse(double mouseY) {
        // Maps the thumb's top onto the travel span. Example: travel 231, track top 77, offset 10
        // and mouseY 202.5 give 0.5, so scroll jumps to half of maxScroll.
        int travel = Math.max(1, scrollbarTrackH - scrollbarThumbH);
        double frac = UiMathHelper.clamp((mouseY - scrollbarGrabOffset - scrollbarTrackY) / travel, 0.0, 1.0);
        scroll.setTargetImmediate(frac * scroll.getMaxScroll());
    }

    private void beginNumericEdit(SettingItem.SliderSetting slider) {
        cancelKeybindCapture();
        searchField.setFocused(false);
        unfocusBodyFields();
        numericEditSlider = slider;
        // Sliders with a custom parser accept letters, spaces and the infinity sign as well as
        // numeric characters.
        boolean supportsCustomText = slider.valueParser() != null;
        numericEditField.setValueValidator(supportsCustomText
            ? s -> s.matches("[0-9.,\\-+a-zA-Z∞ ]*")
            : s -> s.matches("[0-9.,\\-+]*"));
        // The field starts from the slider's editable text, remembered so an unchanged field is
        // not parsed.
        String initial = slider.formatEditableValue(slider.getter().getAsDouble());
        numericEditInitialText = initial;
        numericEditField.setValue(initial);
        numericEditField.setFocused(true);
        // The whole text starts selected, so typing replaces it.
        numericEditField.selectAll();
    }

    private void commitNumericEdit() {
        if (numericEditSlider == null) return;
        String currentText = numericEditField.getValue();
        // Parses only when the text differs from what editing started with.
        if (numericEditInitialText == null || !numericEditInitialText.equals(currentText)) {
            Double parsed = numericEditSlider.parseInput(currentText);
            // An unparsable text leaves the value unchanged without any message.
            if (parsed != null) {
                numericEditSlider.setter().accept(parsed);
                ModConfig.save();
            }
        }
        numericEditSlider = null;
        numericEditInitialText = null;
        numericEditField.setFocused(false);
    }

    private void cancelKeybindCapture() {
        capturingKeybindId = null;
        capturingKeybindHandle = null;
    }

    private void unfocusBodyFields() {
        for (BodyFieldState bfs : bodyFields) {
            bfs.field.setFocused(false);
        }
    }

    private boolean anyBodyFieldFocused() {
        for (BodyFieldState bfs : bodyFields) {
            if (bfs.field.isFocused()) return true;
        }
        return false;
    }

    // =================================================================
    // Friend tab actions
    // =================================================================

    private void submitAddFriend() {
        // A null value counts as empty; the nick is trimmed before it is added.
        String raw = friendNickState.field.getValue();
        String trimmed = raw == null ? "" : raw.trim();
        com.quavotro.anotherviewconfig.client.util.FriendRosterHelper.AddResult res =
                com.quavotro.anotherviewconfig.client.structures.FriendManager.addFriendDetailed(trimmed);
        // Only three results get a status message; any other result leaves the status as it was.
        switch (res) {
            case ADDED:
                friendNickState.field.setValue("");
                setFriendStatus("Adicionado: " + trimmed, ModernTheme.SUCCESS);
                break;
            case ALREADY_EXISTS:
                setFriendStatus("Já está na lista: " + trimmed, ModernTheme.WARNING);
                break;
            case INVALID_BLANK:
                setFriendStatus("Digite um nick válido.", ModernTheme.DANGER);
                break;
        }
    }

    private void setFriendStatus(String msg, int color) {
        this.friendStatusMessage = msg;
        this.friendStatusColor = color;
        // Each call replaces the previous message and restarts its 4 second timer.
        this.friendStatusExpiresMs = System.currentTimeMillis() + 4000L;
    }

    // =================================================================
    // Profiles tab actions
    // =================================================================

    private void submitCreateProfile() {
        // The new profile is created from a snapshot of the current config.
        String rawName = profileCreateState.field.getValue();
        com.quavotro.anotherviewconfig.client.config.ConfigProfileManager.OperationResult res =
                ensureProfileManager().createProfile(rawName, com.quavotro.anotherviewconfig.client.config.ModConfig.get().toSnapshot());
        // On success the field is cleared and rename or delete state is dropped before the status
        // and toast update.
        if (res.ok()) {
            profileCreateState.field.setValue("");
            cancelRenameProfile();
            confirmingProfileDeleteId = null;
            descriptorCache.clear();
            setProfileStatus(res.message(), ModernTheme.SUCCESS);
            showToast("Perfil criado", ModernTheme.SUCCESS);
        } else {
            setProfileStatus(res.message(), ModernTheme.DANGER);
        }
    }

    private void submitPasteImportCode() {
        if (minecraft == null) return;
        String clip = minecraft.keyboardHandler.getClipboard();
        // An empty or blank clipboard only updates the status.
        if (clip == null || clip.isBlank()) {
            setProfileStatus("Área de transferência vazia.", ModernTheme.WARNING);
            return;
        }
        // Line breaks are stripped so a code copied across several lines still fits the
        // single-line field.
        String cleaned = clip.replace("\r", "").replace("\n", "").trim();
        profileImportCodeState.field.setValue(cleaned);
        // Move focus to the import-code field.
        unfocusBodyFields();
        // Focus moves to the code field after the other body fields lose theirs.
        profileImportCodeState.field.setFocused(true);
        setProfileStatus("Código colado. Clique em Importar para salvar e aplicar.", ModernTheme.SUCCESS);
    }

    private void submitImportProfile() {
        String rawCode = profileImportCodeState.field.getValue();
        String desiredName = profileImportNameState.field.getValue();
        // The current config snapshot is passed along with the code and the optional name.
        com.quavotro.anotherviewconfig.client.config.ConfigProfileManager.OperationResult res =
                ensureProfileManager().importProfileCode(rawCode, desiredName, com.quavotro.anotherviewconfig.client.config.ModConfig.get().toSnapshot());
        if (res.ok()) {
            // The imported snapshot is applied to the live config and modules before the fields
            // are cleared.
            applyProfileSnapshotAndRefresh(res.appliedSnapshot());
            profileImportCodeState.field.setValue("");
            profileImportNameState.field.setValue("");
            unfocusBodyFields();
            setProfileStatus(res.message(), ModernTheme.SUCCESS);
            showToast("Perfil importado", ModernTheme.SUCCESS);
        } else {
            setProfileStatus(res.message(), ModernTheme.DANGER);
        }
    }

    private void submitExportProfile(String profileId, String fallbackName) {
        com.quavotro.anotherviewconfig.client.config.ConfigProfileManager.OperationResult res =
                ensureProfileManager().exportProfileCode(profileId, com.quavotro.anotherviewconfig.client.config.ModConfig.get().toSnapshot());
        // Copies only when export succeeded and produced a code; the status uses the exported
        // profile's name when present.
        if (res.ok() && res.exportedCode() != null) {
            if (minecraft != null) {
                minecraft.keyboardHandler.setClipboard(res.exportedCode());
            }
            String name = res.profile() != null ? res.profile().name : fallbackName;
            setProfileStatus("Código copiado (" + name + "): envie para alguém importar.", ModernTheme.SUCCESS);
            showToast("Código copiado", ModernTheme.SUCCESS);
        } else {
            setProfileStatus(res.message(), ModernTheme.DANGER);
        }
    }

    private void submitSwitchProfile(String profileId) {
        Optional<com.quavotro.anotherviewconfig.client.config.ConfigSnapshot> opt =
                ensureProfileManager().switchProfile(profileId, com.quavotro.anotherviewconfig.client.config.ModConfig.get().toSnapshot());
        // An empty result means nothing was switched and no message is shown.
        if (opt.isPresent()) {
            applyProfileSnapshotAndRefresh(opt.get());
            setProfileStatus("Perfil ativado: " + ensureProfileManager().getActiveProfileName(), ModernTheme.SUCCESS);
            showToast("Perfil ativado", ModernTheme.SUCCESS);
        }
    }

    private void beginRenameProfile(com.quavotro.anotherviewconfig.client.config.ConfigProfileManager.ConfigProfile profile) {
        // A profile without an id cannot be renamed.
        if (profile == null || profile.id == null) return;
        unfocusBodyFields();
        searchField.setFocused(false);
        // Starting a rename cancels any delete confirmation and prefills the field with the
        // current name.
        editingProfileId = profile.id;
        confirmingProfileDeleteId = null;
        profileRenameState.field.setValue(profile.name != null ? profile.name : "");
        profileRenameState.field.setFocused(true);
        profileRenameState.field.selectAll();
    }

    private void submitRenameProfile() {
        // Does nothing unless a rename is in progress.
        if (editingProfileId == null) return;
        String rawNewName = profileRenameState.field.getValue();
        com.quavotro.anotherviewconfig.client.config.ConfigProfileManager.OperationResult res =
                ensureProfileManager().renameProfile(editingProfileId, rawNewName);
        if (res.ok()) {
            cancelRenameProfile();
            setProfileStatus(res.message(), ModernTheme.SUCCESS);
            showToast("Perfil renomeado", ModernTheme.SUCCESS);
        } else {
            setProfileStatus(res.message(), ModernTheme.DANGER);
        }
    }

    /**
     * Also unfocuses the rename field so keys stop going to it.
     */
    private void cancelRenameProfile() {
        editingProfileId = null;
        profileRenameState.field.setFocused(false);
    }

    private void submitDeleteProfile(com.quavotro.anotherviewconfig.client.config.ConfigProfileManager.ConfigProfile profile) {
        // Profiles without an id cannot be deleted.
        if (profile == null || profile.id == null) return;
        if (!profile.id.equals(confirmingProfileDeleteId)) {
            // First click → enter confirmation mode (expires in 4s)
            confirmingProfileDeleteId = profile.id;
            confirmingProfileDeleteExpiresMs = System.currentTimeMillis() + 4000L;
            return;
        }
        // The second click clears the confirmation before deleting, whatever the outcome.
        confirmingProfileDeleteId = null;
        com.quavotro.anotherviewconfig.client.config.ConfigProfileManager.OperationResult res =
                ensureProfileManager().deleteProfile(profile.id);
        if (res.ok()) {
            // Deleting the profile being renamed also ends the rename.
            if (profile.id.equals(editingProfileId)) {
                cancelRenameProfile();
            }
            // When deletion returns a snapshot, it is applied like a profile switch.
            if (res.appliedSnapshot() != null) {
                applyProfileSnapshotAndRefresh(res.appliedSnapshot());
            }
            setProfileStatus(res.message(), ModernTheme.WARNING);
            showToast("Perfil excluído", ModernTheme.WARNING);
        } else {
            setProfileStatus(res.message(), ModernTheme.DANGER);
        }
    }

    /**
     * After importing / switching / deleting a profile, applies the snapshot to the live
     * ModConfig and refreshes the modules.
     */
    private void applyProfileSnapshotAndRefresh(com.quavotro.anotherviewconfig.client.config.ConfigSnapshot snapshot) {
        // A null snapshot skips applying, but the modules below are still refreshed.
        if (snapshot != null) {
            com.quavotro.anotherviewconfig.client.config.ModConfig.applySnapshot(snapshot);
        }
        // Each module reference is fetched and checked for null before use; aim assist gets its
        // enabled flag from config, others reload.
        com.quavotro.anotherviewconfig.client.modules.combat.AimAssistModule aimAssist =
                com.quavotro.anotherviewconfig.client.structures.ModuleManager.getAimAssist();
        if (aimAssist != null) {
            aimAssist.setEnabled(com.quavotro.anotherviewconfig.client.config.ModConfig.get().aimAssistEnabled);
        }
        com.quavotro.anotherviewconfig.client.modules.render.BrightnessModule brightness =
                com.quavotro.anotherviewconfig.client.structures.ModuleManager.getBrightness();
        if (brightness != null) brightness.onConfigReloaded();
        com.quavotro.anotherviewconfig.client.modules.movement.InventoryMoveModule inventoryMove =
                com.quavotro.anotherviewconfig.client.structures.ModuleManager.getInventoryMove();
        if (inventoryMove != null) inventoryMove.onConfigReloaded();
        com.quavotro.anotherviewconfig.client.modules.player.ItemScrollerModule itemScroller =
                com.quavotro.anotherviewconfig.client.structures.ModuleManager.getItemScroller();
        if (itemScroller != null) itemScroller.onConfigReloaded();
        com.quavotro.anotherviewconfig.client.modules.render.ChamsModule chams =
                com.quavotro.anotherviewconfig.client.structures.ModuleManager.getChams();
        if (chams != null) chams.onConfigReloaded();
        com.quavotro.anotherviewconfig.client.modules.render.NoBadEffectsModule noBadEffects =
                com.quavotro.anotherviewconfig.client.structures.ModuleManager.getNoBadEffects();
        if (noBadEffects != null) noBadEffects.onConfigReloaded();
        com.quavotro.anotherviewconfig.client.modules.camera.FreecamModule freecam =
                com.quavotro.anotherviewconfig.client.structures.ModuleManager.getFreecam();
        if (freecam != null) freecam.onConfigReloaded();
        com.quavotro.anotherviewconfig.client.modules.render.TracersModule tracers =
                com.quavotro.anotherviewconfig.client.structures.ModuleManager.getTracers();
        if (tracers != null) tracers.onConfigReloaded();
        com.quavotro.anotherviewconfig.client.modules.render.NameTagsModule nameTags =
                com.quavotro.anotherviewconfig.client.structures.ModuleManager.getNameTags();
        if (nameTags != null) nameTags.onConfigReloaded();
        com.quavotro.anotherviewconfig.client.modules.render.VehicleTrackerModule vehicleTracker =
                com.quavotro.anotherviewconfig.client.structures.ModuleManager.getVehicleTracker();
        if (vehicleTracker != null) vehicleTracker.onConfigReloaded();
        com.quavotro.anotherviewconfig.client.modules.combat.PingSpooferModule pingSpoofer =
                com.quavotro.anotherviewconfig.client.structures.ModuleManager.getPingSpoofer();
        if (pingSpoofer != null) pingSpoofer.onConfigReloaded();
        com.quavotro.anotherviewconfig.client.modules.render.XRayModule xray =
                com.quavotro.anotherviewconfig.client.structures.ModuleManager.getXRay();
        // XRay syncs its targets and reloads chunks only while enabled.
        if (xray != null) {
            xray.syncTargetsFromConfig();
            // Re-tesselate only if the module is currently active (otherwise it stays dormant).
            if (xray.isEnabled()) xray.reloadChunks();
        }
        com.quavotro.anotherviewconfig.client.modules.cosmetics.CosmeticsModule cosmetics =
                com.quavotro.anotherviewconfig.client.structures.ModuleManager.getCosmetics();
        if (cosmetics != null) cosmetics.onConfigReloaded();
        // Cached descriptors are cleared so cards are rebuilt against the new config.
        descriptorCache.clear();
        // Reset inline rename / delete state.
        cancelRenameProfile();
        confirmingProfileDeleteId = null;
    }

    // =================================================================
    // Toast / Tooltip helpers
    // =================================================================

    private void setProfileStatus(String msg, int color) {
        this.profileStatusMessage = msg;
        this.profileStatusColor = color;
        // Profile status lasts 5 seconds, one longer than the friends status.
        this.profileStatusExpiresMs = System.currentTimeMillis() + 5000L;
    }

    /**
     * The header toast lasts 2.6 seconds.
     */
    private void showToast(String message, int color) {
        this.toastMessage = message;
        this.toastColor = color;
        this.toastExpiresMs = System.currentTimeMillis() + 2600L;
    }

    /**
     * Because only the first offer of a frame is kept, drawing order decides which hovered
     * element's tooltip wins.
     */
    private void offerTooltip(String key, String title, String description, int mouseX, int mouseY) {
        if (pendingTooltip == null) {
            pendingTooltip = new TooltipCandidate(key, title, description, mouseX, mouseY);
        }
    }

    /**
     * Uses the static tab, so the same cache serves every frame until cleared.
     */
    private List<ModuleUiDescriptor> buildCurrentDescriptors() {
        return buildDescriptorsFor(persistentCategory);
    }

    private List<ModuleUiDescriptor> buildDescriptorsFor(GuiCategory category) {
        // computeIfAbsent builds a category's descriptors once and reuses them; the two callbacks
        // refer to this screen instance.
        return descriptorCache.computeIfAbsent(category, cat ->
                ModuleRegistryBridge.buildDescriptors(
                        cat,
                        () -> {
                            // Save callback: writes the config and shows a toast.
                            ModConfig.save();
                            showToast("Configuração salva", ModernTheme.SUCCESS);
                        },
                        () -> {
                            // Reset callback: restores defaults while keeping friends, then
                            // refreshes the same modules as applyProfileSnapshotAndRefresh, clears
                            // the cache and shows a toast.
                            ModConfig.get().resetDefaultsPreservingFriends();
                            com.quavotro.anotherviewconfig.client.modules.combat.AimAssistModule aimAssist =
                                    com.quavotro.anotherviewconfig.client.structures.ModuleManager.getAimAssist();
                            if (aimAssist != null) {
                                aimAssist.setEnabled(com.quavotro.anotherviewconfig.client.config.ModConfig.get().aimAssistEnabled);
                            }
                            com.quavotro.anotherviewconfig.client.modules.render.BrightnessModule brightness =
                                    com.quavotro.anotherviewconfig.client.structures.ModuleManager.getBrightness();
                            if (brightness != null) brightness.onConfigReloaded();
                            com.quavotro.anotherviewconfig.client.modules.movement.InventoryMoveModule inventoryMove =
                                    com.quavotro.anotherviewconfig.client.structures.ModuleManager.getInventoryMove();
                            if (inventoryMove != null) inventoryMove.onConfigReloaded();
                            com.quavotro.anotherviewconfig.client.modules.player.ItemScrollerModule itemScroller =
                                    com.quavotro.anotherviewconfig.client.structures.ModuleManager.getItemScroller();
                            if (itemScroller != null) itemScroller.onConfigReloaded();
                            com.quavotro.anotherviewconfig.client.modules.render.ChamsModule chams =
                                    com.quavotro.anotherviewconfig.client.structures.ModuleManager.getChams();
                            if (chams != null) chams.onConfigReloaded();
                            com.quavotro.anotherviewconfig.client.modules.render.NoBadEffectsModule noBadEffects =
                                    com.quavotro.anotherviewconfig.client.structures.ModuleManager.getNoBadEffects();
                            if (noBadEffects != null) noBadEffects.onConfigReloaded();
                            com.quavotro.anotherviewconfig.client.modules.camera.FreecamModule freecam =
                                    com.quavotro.anotherviewconfig.client.structures.ModuleManager.getFreecam();
                            if (freecam != null) freecam.onConfigReloaded();
                            com.quavotro.anotherviewconfig.client.modules.render.TracersModule tracers =
                                    com.quavotro.anotherviewconfig.client.structures.ModuleManager.getTracers();
                            if (tracers != null) tracers.onConfigReloaded();
                            com.quavotro.anotherviewconfig.client.modules.render.NameTagsModule nameTags =
                                    com.quavotro.anotherviewconfig.client.structures.ModuleManager.getNameTags();
                            if (nameTags != null) nameTags.onConfigReloaded();
                            com.quavotro.anotherviewconfig.client.modules.render.VehicleTrackerModule vehicleTracker =
                                    com.quavotro.anotherviewconfig.client.structures.ModuleManager.getVehicleTracker();
                            if (vehicleTracker != null) vehicleTracker.onConfigReloaded();
                            com.quavotro.anotherviewconfig.client.modules.combat.PingSpooferModule pingSpoofer =
                                    com.quavotro.anotherviewconfig.client.structures.ModuleManager.getPingSpoofer();
                            if (pingSpoofer != null) pingSpoofer.onConfigReloaded();
                            com.quavotro.anotherviewconfig.client.modules.render.XRayModule xray =
                                    com.quavotro.anotherviewconfig.client.structures.ModuleManager.getXRay();
                            if (xray != null) {
                                xray.syncTargetsFromConfig();
                                if (xray.isEnabled()) xray.reloadChunks();
                            }
                            com.quavotro.anotherviewconfig.client.modules.cosmetics.CosmeticsModule cosmetics =
                                    com.quavotro.anotherviewconfig.client.structures.ModuleManager.getCosmetics();
                            if (cosmetics != null) cosmetics.onConfigReloaded();
                            descriptorCache.clear();
                            showToast("Padrões restaurados", ModernTheme.WARNING);
                        }
                )
        );
    }
}
