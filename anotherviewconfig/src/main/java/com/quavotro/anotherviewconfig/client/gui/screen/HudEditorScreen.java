/*
 * Provides a screen for repositioning two overlays by mouse: the module panel and a
 * vehicle-tracker card. Each frame, extractRenderState draws a live module panel and a fixed
 * sample card, and stores their rectangles. It then draws a toolbar whose button rectangles are
 * registered in toolbarActions. Mouse handlers hit-test against these stored rectangles, so they
 * act on what the previous frame drew. Dragging writes normalized coordinates into the shared
 * ModConfig instance on every move. The config is saved to disk on mouse release, when a toolbar
 * button is used, and on close.
 */
package com.quavotro.anotherviewconfig.client.gui.screen;

import com.quavotro.anotherviewconfig.client.config.ConfigProfileManager;
import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.render.ModernDraw;
import com.quavotro.anotherviewconfig.client.gui.render.ModernFont;
import com.quavotro.anotherviewconfig.client.gui.render.ModernSurfaceAtlas;
import com.quavotro.anotherviewconfig.client.gui.render.ModernTheme;
import com.quavotro.anotherviewconfig.client.modules.render.HudModule;
import com.quavotro.anotherviewconfig.client.util.HudDrawHelper;
import com.quavotro.anotherviewconfig.client.util.HudLayoutCalculator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * Tela de edição de posição do HUD. Permite arrastar o painel de módulos e o card
 * de veículos, com uma toolbar de ações rápidas.
 */
public class HudEditorScreen extends Screen {

    /**
     * Tolerance passed to Rect.contains for both the hover highlight and the click hit test, so
     * what looks grabbable is exactly what mouseClicked accepts.
     */
    private static final int HIT_PAD = 6;

    /**
     * Screen restored by onClose. It may be null, in which case setScreen receives null.
     */
    private final @Nullable Screen parent;

    /**
     * Emptied and refilled on every toolbar render. A click is therefore matched against the
     * button rectangles of the most recently drawn frame.
     */
    private final List<ToolbarAction> toolbarActions = new ArrayList<>();

    private boolean draggingHud = false;
    /**
     * Cursor position relative to the panel's top-left corner at grab time. Keeping it lets the
     * panel follow the cursor without jumping its corner under the pointer.
     */
    private double grabOffsetX = 0.0D;
    private double grabOffsetY = 0.0D;
    /**
     * Replaced each frame with the rectangle returned by drawModulePanel. The null checks
     * throughout guard the case where nothing was drawn.
     */
    private HudLayoutCalculator.@Nullable Rect currentHudRect;

    // Multi-Drag: HUD #2 (Contador de Veículos)
    private boolean draggingVehicleTracker = false;
    /**
     * Same grab-relative offset as grabOffsetX, but for the vehicle card.
     */
    private double grabVehicleOffsetX = 0.0D;
    private double grabVehicleOffsetY = 0.0D;
    /**
     * Set only while the card is shown, and reset to null otherwise so hidden cards cannot be
     * clicked.
     */
    private HudLayoutCalculator.@Nullable Rect currentVehicleTrackerRect;

    // Guides state
    private boolean snappedCenterX = false;
    /**
     * Copied from the last DragResult and cleared on mouse release. They decide whether the centre
     * guides use the accent colour.
     */
    private boolean snappedCenterY = false;

    /**
     * Clickable area of one toolbar button paired with its action.
     */
    private record ToolbarAction(int x, int y, int w, int h, Runnable onClick) {
        boolean contains(double mx, double my) {
            // Half-open bounds, matching the hover test in renderToolbarButton, so a pixel on the
            // right or bottom edge belongs to neither.
            return mx >= this.x && mx < this.x + this.w && my >= this.y && my < this.y + this.h;
        }
    }

    public HudEditorScreen(@Nullable Screen parent) {
        super(Component.literal("HUD Position Editor"));
        // Only stores the screen to return to. All editor state starts idle.
        this.parent = parent;
    }

    @Override
    protected void init() {
        super.init();
        // Makes sure the surface atlas used by the Modern* drawing helpers is available before any
        // frame is drawn.
        ModernSurfaceAtlas.ensureUploaded();
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running behind the editor.
        return false;
    }

    @Override
    public void onClose() {
        // Drag flags are cleared before leaving so no half-finished drag survives. Saving here
        // persists any toolbar or drag changes not yet written.
        this.draggingHud = false;
        this.draggingVehicleTracker = false;
        ModConfig.save();
        if (this.minecraft != null) {
            this.minecraft.gui.setScreen(this.parent);
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Panorama apenas fora de um mundo
        if (this.minecraft != null && this.minecraft.level == null) {
            // The panorama is drawn only when no level is loaded. Inside a world, the game view
            // stays visible behind the translucent overlay.
            this.extractPanorama(graphics, delta);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Fundo escurecido translúcido
        ModernDraw.fillRect(graphics, 0, 0, this.width, this.height, 0x2C05070B);

        // Read once per frame so the guides, outline and toolbar share the same accent preset.
        ModernTheme.AccentPreset accent = ModernTheme.accent();

        // 1. Desenha guias de alinhamento discretas se estiver arrastando ou snap ativado
        renderAlignmentGuides(graphics, accent);

        // 2. Coleta os atributos atuais do HUD
        ModConfig cfg = ModConfig.get();
        // Live module entries, or a sample list when none are active, so the panel always has
        // content to drag.
        List<HudDrawHelper.HudEntry> entries = collectPreviewEntries();
        // Falls back to a fixed label when the profile manager has not been initialized yet.
        String activeProfile = ConfigProfileManager.isRuntimeInitialized()
                ? ConfigProfileManager.getRuntime().getActiveProfileName()
                : "Padrão";

        // A null hudPosition is treated as TOP_LEFT, so the panel still renders with a usable
        // anchor.
        HudDrawHelper.HudRenderOptions options = new HudDrawHelper.HudRenderOptions(
                cfg.hudPosition != null ? cfg.hudPosition : ModConfig.HudPosition.TOP_LEFT,
                cfg.hudCustomX,
                cfg.hudCustomY,
                cfg.hudTransparentBackground,
                cfg.hudShowHeader
        );

        // Desenha o conteúdo vivo do painel de módulos usando o motor comum HudDrawHelper
        this.currentHudRect = HudDrawHelper.drawModulePanel(graphics, this.font, activeProfile, entries, options);

        // 3. Desenha o contorno discreto do painel para mostrar seus limites no editor
        if (this.currentHudRect != null) {
            // The hover state uses the same HIT_PAD tolerance as mouseClicked.
            boolean hovered = this.currentHudRect.contains(mouseX, mouseY, HIT_PAD);
            // Border priority is dragging, then hovered (accent lightened 35% toward white), then
            // a faint idle white.
            int borderCol = this.draggingHud ? accent.primary() : (hovered ? ModernTheme.lerpColor(accent.primary(), 0xFFFFFFFF, 0.35F) : 0x68FFFFFF);
            int fillHighlight = this.draggingHud ? 0x16FFFFFF : (hovered ? 0x0CFFFFFF : 0x00000000);

            // The outline sits 2 px outside the panel on every side. For example, a panel at x=10
            // with width 100 gives ox=8 and ow=104.
            int ox = this.currentHudRect.x() - 2;
            int oy = this.currentHudRect.y() - 2;
            int ow = this.currentHudRect.width() + 4;
            int oh = this.currentHudRect.height() + 4;

            // The idle fill is fully transparent, so the fill pass is skipped and only the outline
            // is drawn.
            if (fillHighlight != 0x00000000) {
                ModernDraw.fillRoundRect(graphics, ox, oy, ow, oh, 6, fillHighlight);
            }
            ModernDraw.outlineRoundRect(graphics, ox, oy, ow, oh, 6, borderCol);

            // Pequenas marcas nos cantos
            int handleCol = (this.draggingHud || hovered) ? accent.primary() : 0x99FFFFFF;
            // Each 3x3 mark starts one pixel before the outline corner, so it straddles that
            // corner.
            ModernDraw.fillRect(graphics, ox - 1, oy - 1, 3, 3, handleCol);
            ModernDraw.fillRect(graphics, ox + ow - 2, oy - 1, 3, 3, handleCol);
            ModernDraw.fillRect(graphics, ox - 1, oy + oh - 2, 3, 3, handleCol);
            ModernDraw.fillRect(graphics, ox + ow - 2, oy + oh - 2, 3, 3, handleCol);
        }

        // 4. Desenha a grade secundária (HUD #2) se estiver ativa
        if (cfg.vehicleTrackerShowHudList) {
            // Prévia simulada do card com dois veículos
            int cardW = 196;
            int rowH = 14;
            int headerH = 20;
            int previewRows = 2;
            // Card height is the header, two sample rows and padding: 20 + 2*14 + 6 = 54.
            int cardH = headerH + previewRows * rowH + 6;

            // Places the card from its normalized config coordinates inside the custom margin. The
            // resulting rectangle becomes the hit area for dragging.
            HudLayoutCalculator.Rect vRect = HudLayoutCalculator.computeCustomRect(
                    this.width, this.height, cardW, cardH, HudLayoutCalculator.CUSTOM_MARGIN,
                    cfg.vehicleTrackerHudX, cfg.vehicleTrackerHudY
            );
            this.currentVehicleTrackerRect = vRect;

            int vx = vRect.x();
            int vy = vRect.y();
            
            // Desenha o fundo simulado do card
            ModernDraw.drawElevationShadow(graphics, vx, vy, cardW, cardH, 4, 0x55000000);
            // The card background and orange border are fixed colours and do not follow the accent
            // theme.
            ModernDraw.fillRoundCard(graphics, vx, vy, cardW, cardH, 6, 0xDD111827, 0x4DF59E0B);

            // Everything inside the card is static sample text, not real tracked vehicles.
            String header = "🚗 Veículos Rastreados (2)";
            ModernFont.draw(graphics, this.font, header, vx + 8, vy + 5, 0xFFF59E0B, ModernFont.Weight.SEMIBOLD);
            ModernDraw.fillRect(graphics, vx + 6, vy + 18, cardW - 12, 1, 0x22FFFFFF);

            // Simula a iteração das linhas
            ModernFont.draw(graphics, this.font, "⬆", vx + 8, vy + 22, 0xFFFBBF24, ModernFont.Weight.SEMIBOLD);
            ModernFont.draw(graphics, this.font, "#1 • 4.5m À frente", vx + 24, vy + 22, 0xFFF1F5F9, ModernFont.Weight.REGULAR);
            String c1 = "762, 608";
            // Right-aligned coordinates: x = card right edge − text width − 8, so longer strings
            // grow leftward.
            ModernFont.drawSmall(graphics, this.font, c1, vx + cardW - ModernFont.widthSmall(this.font, c1) - 8, vy + 23, 0x88FFFFFF);

            ModernFont.draw(graphics, this.font, "↗", vx + 8, vy + 22 + rowH, 0xFFFBBF24, ModernFont.Weight.SEMIBOLD);
            ModernFont.draw(graphics, this.font, "#2 • 12.0m Frente Dir", vx + 24, vy + 22 + rowH, 0xFFF1F5F9, ModernFont.Weight.REGULAR);
            String c2 = "780, 620";
            ModernFont.drawSmall(graphics, this.font, c2, vx + cardW - ModernFont.widthSmall(this.font, c2) - 8, vy + 23 + rowH, 0x88FFFFFF);

            // Contorno do card de veículos no modo editor
            boolean vHovered = vRect.contains(mouseX, mouseY, HIT_PAD);
            // Unlike the module panel, the card's border uses fixed orange tones regardless of the
            // accent.
            int vBorderCol = this.draggingVehicleTracker ? 0xFFF59E0B : (vHovered ? 0xFFFBBF24 : 0x68FFFFFF);
            int vFillHighlight = this.draggingVehicleTracker ? 0x16FFFFFF : (vHovered ? 0x0CFFFFFF : 0x00000000);

            int vox = vRect.x() - 2;
            int voy = vRect.y() - 2;
            int vow = vRect.width() + 4;
            int voh = vRect.height() + 4;

            if (vFillHighlight != 0x00000000) {
                ModernDraw.fillRoundRect(graphics, vox, voy, vow, voh, 6, vFillHighlight);
            }
            ModernDraw.outlineRoundRect(graphics, vox, voy, vow, voh, 6, vBorderCol);

            int vHandleCol = (this.draggingVehicleTracker || vHovered) ? 0xFFF59E0B : 0x99FFFFFF;
            ModernDraw.fillRect(graphics, vox - 1, voy - 1, 3, 3, vHandleCol);
            ModernDraw.fillRect(graphics, vox + vow - 2, voy - 1, 3, 3, vHandleCol);
            ModernDraw.fillRect(graphics, vox - 1, voy + voh - 2, 3, 3, vHandleCol);
            ModernDraw.fillRect(graphics, vox + vow - 2, voy + voh - 2, 3, 3, vHandleCol);
        } else {
            // Without this reset, a rectangle from an earlier frame would keep catching clicks
            // after the card is turned off.
            this.currentVehicleTrackerRect = null;
        }

        // 5. Renderiza a barra de ferramentas flutuante
        this.renderFloatingToolbar(graphics, mouseX, mouseY, accent, cfg);
    }

    private void renderAlignmentGuides(GuiGraphicsExtractor graphics, ModernTheme.AccentPreset accent) {
        // Same margin that clampDragRect and computeCustomRect use, so the guide lines mark the
        // real drag limits.
        int m = HudLayoutCalculator.CUSTOM_MARGIN;
        // Bordas da margem de segurança
        int borderGuide = (this.draggingHud || this.draggingVehicleTracker) ? 0x26FFFFFF : 0x12FFFFFF;
        // The margin frame is brighter while either overlay is being dragged.
        ModernDraw.fillRect(graphics, m, m, this.width - m * 2, 1, borderGuide); // topo
        ModernDraw.fillRect(graphics, m, this.height - m - 1, this.width - m * 2, 1, borderGuide); // base
        ModernDraw.fillRect(graphics, m, m, 1, this.height - m * 2, borderGuide); // esquerda
        ModernDraw.fillRect(graphics, this.width - m - 1, m, 1, this.height - m * 2, borderGuide); // direita

        // Guias centrais de Snap
        if (this.draggingHud || this.draggingVehicleTracker || this.snappedCenterX || this.snappedCenterY) {
            // Centre lines are drawn during any drag, and also whenever a snap flag is still set.
            int cx = this.width / 2;
            int cy = this.height / 2;

            // Each axis lights up independently in the accent colour when the last drag snapped to
            // that centre.
            int vCol = this.snappedCenterX ? ModernTheme.withAlpha(accent.primary(), 0.72F) : 0x22FFFFFF;
            int hCol = this.snappedCenterY ? ModernTheme.withAlpha(accent.primary(), 0.72F) : 0x22FFFFFF;

            ModernDraw.fillRect(graphics, cx, 0, 1, this.height, vCol); // vertical
            ModernDraw.fillRect(graphics, 0, cy, this.width, 1, hCol); // horizontal
        }
    }

    private void renderFloatingToolbar(GuiGraphicsExtractor graphics, int mouseX, int mouseY, ModernTheme.AccentPreset accent, ModConfig cfg) {
        // Cleared first because each renderToolbarButton call appends its own hit area.
        this.toolbarActions.clear();

        int coordXPct = 0;
        int coordYPct = 0;
        boolean rightSide = false;
        if (this.currentHudRect != null) {
            // In CUSTOM mode the stored value is shown directly. For preset anchors it is derived
            // back from the drawn rectangle, so the readout is always a percentage.
            double nx = cfg.hudPosition == ModConfig.HudPosition.CUSTOM ? cfg.hudCustomX :
                    HudLayoutCalculator.toNormalizedX(this.currentHudRect.x(), this.width, this.currentHudRect.width(), HudLayoutCalculator.CUSTOM_MARGIN);
            double ny = cfg.hudPosition == ModConfig.HudPosition.CUSTOM ? cfg.hudCustomY :
                    HudLayoutCalculator.toNormalizedY(this.currentHudRect.y(), this.height, this.currentHudRect.height(), HudLayoutCalculator.CUSTOM_MARGIN);
            // Fractions become whole percentages. For example, 0.5 becomes 50 and 0.126 becomes
            // 13.
            coordXPct = (int) Math.round(nx * 100.0D);
            coordYPct = (int) Math.round(ny * 100.0D);
            // Passes the preset's name, or "TOP_LEFT" when unset, to decide the Dir/Esq side
            // label.
            rightSide = HudLayoutCalculator.resolveRightAligned(cfg.hudPosition != null ? cfg.hudPosition.name() : "TOP_LEFT", this.width, this.currentHudRect);
        }

        String statusInfo;
        // During a card drag the status line shows the card's live coordinates instead of the
        // panel's.
        if (this.draggingVehicleTracker) {
            int vxPct = (int) Math.round(cfg.vehicleTrackerHudX * 100.0D);
            int vyPct = (int) Math.round(cfg.vehicleTrackerHudY * 100.0D);
            statusInfo = "Arraste Veículos • Shift alinha • X:" + vxPct + "% Y:" + vyPct + "%";
        } else {
            statusInfo = "Arraste o HUD ou Veículos • Shift alinha • HUD X:" + coordXPct + "% Y:" + coordYPct + "% (" + (rightSide ? "Dir" : "Esq") + ")";
        }

        // Centraliza a barra flutuante de controles
        int infoW = ModernFont.widthSmall(this.font, statusInfo);
        
        // Larguras dos botões conforme a fonte
        String transpLabel = cfg.hudTransparentBackground ? "Fundo: Transp." : "Fundo: Card";
        // Button widths come from measured label text plus padding. The padding is 14 px, or 16 px
        // for the primary button.
        int transpBtnW = ModernFont.width(this.font, transpLabel, ModernFont.Weight.MEDIUM) + 14;
        String centerBtnLabel = "Centro";
        int centerBtnW = ModernFont.width(this.font, centerBtnLabel, ModernFont.Weight.MEDIUM) + 14;
        String doneBtnLabel = "Concluir";
        int doneBtnW = ModernFont.width(this.font, doneBtnLabel, ModernFont.Weight.SEMIBOLD) + 16;

        // The 4 px values are the gaps between the three buttons.
        int controlsRowW = transpBtnW + 4 + centerBtnW + 4 + doneBtnW;
        // The pill fits the wider of the button row and the status text, but is capped at screen
        // width − 16. For example, width 400, row 150 and text 300 give min(384, max(166, 318)) =
        // 318.
        int pillW = Math.min(this.width - 16, Math.max(controlsRowW + 16, infoW + 18));
        int pillH = 38;
        // Centred horizontally. With the example above, pillX = (400 − 318) / 2 = 41.
        int pillX = (this.width - pillW) / 2;
        
        // Evita sobreposição com o HUD puxando a toolbar pro topo se necessário
        int bottomPillY = this.height - pillH - 12;
        // True when the panel's bottom reaches within 12 px of the pill's top and its horizontal
        // span overlaps the pill, widened by 10 px on each side.
        boolean hudNearBottomToolbar = this.currentHudRect != null
                && this.currentHudRect.y() + this.currentHudRect.height() >= bottomPillY - 12
                && this.currentHudRect.x() + this.currentHudRect.width() >= pillX - 10
                && this.currentHudRect.x() <= pillX + pillW + 10;
        // The toolbar moves to the top of the screen in that case so the panel is not covered.
        int pillY = hudNearBottomToolbar ? 12 : bottomPillY;

        // Fundo da barra
        ModernDraw.drawElevationShadow(graphics, pillX, pillY, pillW, pillH, 8, 0x48000000);
        ModernDraw.fillRoundCard(graphics, pillX, pillY, pillW, pillH, 7, 0xDF10141C, 0x2EFFFFFF);

        // Texto de status
        ModernFont.drawSmallCentered(graphics, this.font, ModernFont.ellipsisSmall(this.font, statusInfo, pillW - 14), pillX + pillW / 2, pillY + 5, ModernTheme.TEXT_SECONDARY);

        // Desenha botões de ação dentro da pílula central
        int btnY = pillY + 16;
        int btnH = 16;
        // Centres the button row inside the pill. If the pill was capped narrower than the row,
        // this offset becomes negative.
        int bx = pillX + (pillW - controlsRowW) / 2;

        // 1. Botão Transparência
        this.renderToolbarButton(graphics, bx, btnY, transpBtnW, btnH, transpLabel, mouseX, mouseY, false, accent, () -> {
            // The toggle is saved at once instead of waiting for close.
            ModConfig.get().hudTransparentBackground = !ModConfig.get().hudTransparentBackground;
            ModConfig.save();
        });
        bx += transpBtnW + 4;

        // 2. Botão Centralizar Posição
        this.renderToolbarButton(graphics, bx, btnY, centerBtnW, btnH, centerBtnLabel, mouseX, mouseY, false, accent, () -> {
            // Centring switches to CUSTOM mode and sets both normalized coordinates to 0.5. The
            // card's position is left unchanged.
            ModConfig c = ModConfig.get();
            c.hudPosition = ModConfig.HudPosition.CUSTOM;
            c.hudCustomX = 0.5D;
            c.hudCustomY = 0.5D;
            ModConfig.save();
        });
        // Advances past the centre button and its 4 px gap to where the done button starts.
        bx += centerBtnW + 4;

        // 3. Botão Fechar e Concluir
        this.renderToolbarButton(graphics, bx, btnY, doneBtnW, btnH, doneBtnLabel, mouseX, mouseY, true, accent, this::onClose);
    }

    private void renderToolbarButton(GuiGraphicsExtractor graphics, int x, int y, int w, int h, String label, int mouseX, int mouseY, boolean primary, ModernTheme.AccentPreset accent, Runnable action) {
        // Half-open test, identical to ToolbarAction.contains, so the drawn hover state matches
        // what a click will hit.
        boolean hovered = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        int fill = primary ? (hovered ? accent.primaryHover() : accent.primary()) : (hovered ? accent.primarySoftBg() : ModernTheme.CONTROL_BG);
        int border = primary ? accent.primary() : (hovered ? accent.primarySoftBorder() : ModernTheme.CONTROL_BORDER);
        int textCol = primary ? 0xFF0A0F18 : (hovered ? ModernTheme.TEXT_PRIMARY : ModernTheme.TEXT_SECONDARY);

        ModernDraw.fillRoundCard(graphics, x, y, w, h, 4, fill, border);
        ModernFont.drawCentered(graphics, this.font, label, x + w / 2, y + 4, textCol, primary ? ModernFont.Weight.SEMIBOLD : ModernFont.Weight.MEDIUM);

        // Records this frame's button area so mouseClicked can find the action.
        this.toolbarActions.add(new ToolbarAction(x, y, w, h, action));
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x();
        double my = event.y();
        int button = event.button();

        // Only the left button starts drags or presses toolbar buttons. Other buttons go straight
        // to Screen.
        if (button == 0) {
            // 1. Verifica cliques na Toolbar flutuante
            for (ToolbarAction act : this.toolbarActions) {
                // Toolbar buttons are checked first, so a button drawn over an overlay wins the
                // click.
                if (act.contains(mx, my)) {
                    act.onClick().run();
                    return true;
                }
            }

            // 2. Verifica seleção de drag do HUD #2 (Contador de Veículos)
            if (this.currentVehicleTrackerRect != null && this.currentVehicleTrackerRect.contains(mx, my, HIT_PAD)) {
                // The card is tested before the module panel, so where both overlap, the card is
                // picked up.
                this.draggingVehicleTracker = true;
                // Example: a click at x=120 on a card at x=100 stores offset 20. Moving to x=200
                // later places the card's left edge at 180.
                this.grabVehicleOffsetX = mx - this.currentVehicleTrackerRect.x();
                this.grabVehicleOffsetY = my - this.currentVehicleTrackerRect.y();
                // Positioning right on press sets the snap flags before the first drag event
                // arrives.
                this.updateVehicleTrackerPositionFromMouse(mx, my, event.hasShiftDown());
                return true;
            }

            // 3. Verifica seleção de drag do HUD Principal
            if (this.currentHudRect != null && this.currentHudRect.contains(mx, my, HIT_PAD)) {
                // Only reached when the click missed the toolbar and the card.
                this.draggingHud = true;
                this.grabOffsetX = mx - this.currentHudRect.x();
                this.grabOffsetY = my - this.currentHudRect.y();
                
                // Atualiza imediatamente (snap centers)
                this.updateCustomPositionFromMouse(mx, my, event.hasShiftDown());
                return true;
            }
        }

        // Clicks that hit nothing are passed on to the default Screen handling.
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (event.button() == 0) {
            // Only one drag flag is set per press, so checking the card first does not hide a
            // panel drag.
            if (this.draggingVehicleTracker) {
                this.updateVehicleTrackerPositionFromMouse(event.x(), event.y(), event.hasShiftDown());
                return true;
            }
            if (this.draggingHud) {
                this.updateCustomPositionFromMouse(event.x(), event.y(), event.hasShiftDown());
                return true;
            }
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // The release is consumed only if it ends one of this screen's drags.
        if (event.button() == 0 && (this.draggingHud || this.draggingVehicleTracker)) {
            this.draggingHud = false;
            this.draggingVehicleTracker = false;
            this.snappedCenterX = false;
            this.snappedCenterY = false;
            // Saved once on release instead of on every drag step, since the steps only update the
            // in-memory config.
            ModConfig.save();
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int key = event.key();
        // Each of these keys goes through onClose, so closing by keyboard also saves.
        if (key == 256 || key == 257 || key == 335) { // ESC ou Enter
            this.onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    private void updateVehicleTrackerPositionFromMouse(double mouseX, double mouseY, boolean snapToGuides) {
        // Returns when the card was not drawn in the last frame, since there is no size to clamp
        // with.
        if (this.currentVehicleTrackerRect == null) return;
        // Subtracting the grab offset gives the desired top-left corner, rounded to whole pixels.
        int rawX = (int) Math.round(mouseX - this.grabVehicleOffsetX);
        int rawY = (int) Math.round(mouseY - this.grabVehicleOffsetY);

        // Clamps the rectangle inside the margin and converts it to normalized coordinates. Shift
        // is passed as the snap-to-guides switch.
        HudLayoutCalculator.DragResult drag = HudLayoutCalculator.clampDragRect(
                rawX,
                rawY,
                this.width,
                this.height,
                this.currentVehicleTrackerRect.width(),
                this.currentVehicleTrackerRect.height(),
                HudLayoutCalculator.CUSTOM_MARGIN,
                snapToGuides
        );

        this.snappedCenterX = drag.snappedCenterX();
        this.snappedCenterY = drag.snappedCenterY();

        ModConfig cfg = ModConfig.get();
        // Only the in-memory config changes here. Writing to disk waits for mouseReleased or
        // onClose.
        cfg.vehicleTrackerHudX = drag.normX();
        cfg.vehicleTrackerHudY = drag.normY();
    }

    private void updateCustomPositionFromMouse(double mouseX, double mouseY, boolean snapToGuides) {
        // The same guard as for the card, using the module panel's last drawn rectangle.
        if (this.currentHudRect == null) return;
        int rawX = (int) Math.round(mouseX - this.grabOffsetX);
        int rawY = (int) Math.round(mouseY - this.grabOffsetY);

        HudLayoutCalculator.DragResult drag = HudLayoutCalculator.clampDragRect(
                rawX,
                rawY,
                this.width,
                this.height,
                this.currentHudRect.width(),
                this.currentHudRect.height(),
                HudLayoutCalculator.CUSTOM_MARGIN,
                snapToGuides
        );

        this.snappedCenterX = drag.snappedCenterX();
        this.snappedCenterY = drag.snappedCenterY();

        ModConfig cfg = ModConfig.get();
        // Any drag of the panel switches it to CUSTOM, replacing the preset anchor with the
        // dragged coordinates.
        cfg.hudPosition = ModConfig.HudPosition.CUSTOM;
        cfg.hudCustomX = drag.normX();
        cfg.hudCustomY = drag.normY();
    }

    private static List<HudDrawHelper.HudEntry> collectPreviewEntries() {
        // Uses the currently active modules when there are any. The fixed three-entry sample list
        // is only a fallback for an empty result.
        List<HudDrawHelper.HudEntry> live = HudModule.collectCurrentEntries();
        if (!live.isEmpty()) {
            return live;
        }
        return List.of(
                new HudDrawHelper.HudEntry("AutoClick", null, 0xFFFB923C, false),
                new HudDrawHelper.HudEntry("AimAssist", "Prévia", 0xFF38BDF8, false),
                new HudDrawHelper.HudEntry("HUD", null, 0xFFE2E8F0, false)
        );
    }
}
