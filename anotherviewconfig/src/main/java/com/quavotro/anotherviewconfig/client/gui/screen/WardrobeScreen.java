/*
 * Shows a full-screen cosmetics wardrobe, with a 3D preview of the local player on the left and a
 * tabbed, scrollable grid of cosmetic cards on the right. Each frame the render pass draws
 * everything again and rebuilds a list of clickable rectangles, each with a callback, so mouse
 * clicks are matched against the layout of the last drawn frame. Clicks on the cape, glove and pet
 * cards write the choice into the shared config, save it and tell the cosmetics module to reload,
 * and the preview reads the config again on the next frame. One scroll offset and its limit are
 * shared by all tabs and recalculated by whichever tab draws. The view angles and the auto-rotate
 * flag are static, so they persist when the screen is reopened.
 */
package com.quavotro.anotherviewconfig.client.gui.screen;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.cosmetics.CapeType;
import com.quavotro.anotherviewconfig.client.cosmetics.CosmeticsRenderStateAccess;
import com.quavotro.anotherviewconfig.client.cosmetics.DanceType;
import com.quavotro.anotherviewconfig.client.cosmetics.GloveType;
import com.quavotro.anotherviewconfig.client.cosmetics.HeadwearType;
import com.quavotro.anotherviewconfig.client.cosmetics.PetType;
import com.quavotro.anotherviewconfig.client.cosmetics.WingType;
import com.quavotro.anotherviewconfig.client.gui.render.ModernDraw;
import com.quavotro.anotherviewconfig.client.gui.render.ModernFont;
import com.quavotro.anotherviewconfig.client.gui.render.ModernSurfaceAtlas;
import com.quavotro.anotherviewconfig.client.gui.render.ModernTheme;
import com.quavotro.anotherviewconfig.client.gui.render.ModernTheme.AccentPreset;
import com.quavotro.anotherviewconfig.client.modules.cosmetics.CapeSyncManager;
import com.quavotro.anotherviewconfig.client.modules.cosmetics.CosmeticsModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;
import com.quavotro.anotherviewconfig.client.util.CosmeticsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * Keeps only view state. Every cosmetic choice is read from the config on each draw and written
 * back on click.
 */
public class WardrobeScreen extends Screen {
    /**
     * Screen restored by onClose. It may be null, and that null is then passed straight to
     * setScreen.
     */
    private final @Nullable Screen parent;

    /**
     * Declaration order sets the order of the tab row. HELMET, WINGS and DANCE only show locked
     * placeholder cards that take no clicks.
     */
    public enum WardrobeTab {
        CAPE("Capa"),
        GLOVES("Luvas"),
        PET("Pet"),
        HELMET("Capacete"),    // em breve
        WINGS("Asas"),          // em breve
        DANCE("Danças");       // em breve

        private final String label;
        WardrobeTab(String label) { this.label = label; }
        public String getLabel() { return label; }
    }

    /**
     * Chooses which grid renderTabContent draws. A tab click that changes it also resets the
     * scroll to the top.
     */
    private WardrobeTab activeTab = WardrobeTab.CAPE;
    /**
     * Static, so the angle survives closing and reopening the screen. The value 180 is the default
     * that the reset button restores.
     */
    private static float previewYaw = 180f;
    private static float previewPitch = 0f;
    /**
     * Static like the angles. While it is true and no drag is active, the left panel advances the
     * yaw every frame.
     */
    private static boolean autoRotate = true;
    /**
     * Set only by a left press inside the preview box and cleared by any left release. While it is
     * set, mouseDragged turns the model and auto-rotation pauses.
     */
    private boolean dragging = false;
    /**
     * Zero means no frame has been drawn yet. The first frame then gets a dt of 0 instead of the
     * time since the clock's arbitrary origin.
     */
    private long lastFrameNs = 0L;

    /**
     * Pixels by which the active grid is shifted up. The drawing tab clamps it into [0, maxScroll]
     * after each draw.
     */
    private double scrollOffset = 0.0;
    /**
     * Unscrolled content height minus the visible grid height, taken from the last drawn frame.
     * When it is 0 there is no scrollbar and mouseScrolled passes the event on.
     */
    private double maxScroll = 0.0;

    @FunctionalInterface
    private interface HitCallback { void onHit(int button, double mx, double my); }
    /**
     * Half-open rectangle test. With x=10 and w=20, points from 10 up to just below 30 hit, so
     * cards placed edge to edge never both claim one pixel.
     */
    private record HitAction(int x, int y, int w, int h, HitCallback callback) {
        boolean test(double mx, double my) { return mx >= x && mx < x + w && my >= y && my < y + h; }
    }
    /**
     * Rebuilt every frame. mouseClicked stops at the first match, so list order decides which
     * overlapping area wins.
     */
    private final List<HitAction> hitActions = new ArrayList<>();

    public WardrobeScreen(@Nullable Screen parent) {
        super(Component.literal("Armário de Cosméticos"));
        this.parent = parent;
    }

    /**
     * The scroll is reset because maxScroll is unknown until the next frame draws the active tab.
     * The surface atlas is uploaded before any rounded shape is drawn.
     */
    @Override protected void init() {
        super.init();
        ModernSurfaceAtlas.ensureUploaded();
        scrollOffset = 0.0; maxScroll = 0.0;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Cleared first, or rectangles from the previous frame, with stale positions and captured
        // values, would still take clicks.
        hitActions.clear();
        // The preview turns by real frame time in seconds; delta is the partial tick, not a time.
        long nowNs = System.nanoTime();
        // Example: frames 16,666,667 ns apart give a dt of about 0.0167 s.
        float dt = lastFrameNs > 0L ? (float) ((nowNs - lastFrameNs) / 1.0e9) : 0f;
        lastFrameNs = nowNs;
        ModernDraw.fillRect(graphics, 0, 0, width, height, 0xE50B0F17);

        AccentPreset accent = ModernTheme.accent();
        float alpha = 1f;

        // The preview column has a fixed width of 194, with a 16 px gap before the right panel,
        // which fills the rest. At width 640, rightX is 230 and rightW is 640 - 230 - 20 = 390.
        int padX = 20, padY = 14;
        int previewW = 194;
        int previewX = padX, previewY = padY;
        int previewH = height - padY * 2;
        int rightX = padX + previewW + 16;
        int rightW = width - rightX - padX;
        int rightY = padY, rightH = height - padY * 2;

        // The left panel receives the measured frame time for auto-rotation. The right panel
        // receives the partial tick.
        renderLeftPanel   (graphics, mouseX, mouseY, dt, previewX, previewY, previewW, previewH, alpha, accent);
        renderRightPanel  (graphics, mouseX, mouseY, delta, rightX, rightY, rightW, rightH, alpha, accent);
    }

    // ── Painel Esquerdo ─────────────────────────────────────────

    private void renderLeftPanel(GuiGraphicsExtractor g, int mx, int my, float dt,
                                  int px, int py, int pw, int ph, float alpha, AccentPreset accent) {
        ModernDraw.fillRoundCard(g, px, py, pw, ph, 10,
            ModernTheme.withAlpha(ModernTheme.CARD_BG, alpha), ModernTheme.withAlpha(ModernTheme.CARD_BORDER, alpha));

        ModernFont.drawSmallCentered(g, font, "Pré-visualização", px + pw / 2, py + 10,
            ModernTheme.withAlpha(ModernTheme.TEXT_MUTED, alpha));

        // viewport3D
        int boxX = px + 8, boxY = py + 24, boxW = pw - 16, boxH = ph - 90;
        // The box leaves 66 px below it: it ends at py+ph-66, and the controls start 6 px lower at
        // py+ph-60.
        ModernDraw.fillRoundCard(g, boxX, boxY, boxW, boxH, 8,
            ModernTheme.withAlpha(0x2E0F172A, alpha), ModernTheme.withAlpha(0x40334155, alpha));

        // Pedestal
        int cx = boxX + boxW / 2, pedY = boxY + boxH - 20;
        // Two translucent circles centred 20 px above the box bottom. The hint pill drawn later
        // sits on the same line.
        ModernDraw.fillCircle(g, cx, pedY, 36, ModernTheme.withAlpha(accent.primarySoftBg(), alpha * 0.6f));
        ModernDraw.fillCircle(g, cx, pedY, 18, ModernTheme.withAlpha(accent.primary(),       alpha * 0.35f));

        // Falls back to the global client instance if the screen's field has not been set.
        Minecraft mc = minecraft != null ? minecraft : Minecraft.getInstance();
        if (mc != null && mc.player != null) {
            // Turns at 45° per second times the configured speed. At speed 1 and a dt of 0.0167,
            // this adds about 0.75°. It is skipped while dragging so the spin and the drag don't
            // fight.
            if (autoRotate && !dragging)
                previewYaw = (float)((previewYaw + dt * 45f * ModConfig.get().cosmeticsPreviewRotateSpeed) % 360.0);
            // The model is clipped 2 px inside the box, with scale 54 and a small downward offset
            // of -0.05.
            renderEntityInPreview(g, boxX + 2, boxY + 2, boxX + boxW - 2, boxY + boxH - 2,
                54, -0.05f, previewYaw, previewPitch, mc.player);

            // A 136 x 16 hint pill, centred horizontally, drawn over the model at the same height
            // as the pedestal.
            int bW = 136, bH = 16, bX = boxX + (boxW - bW) / 2, bY = boxY + boxH - 20;
            ModernDraw.fillRoundCard(g, bX, bY, bW, bH, 5,
                ModernTheme.withAlpha(0x99000000, alpha), ModernTheme.withAlpha(0x33FFFFFF, alpha));
            ModernFont.drawSmallCentered(g, font, "Arraste para girar 360°", bX + bW / 2, bY + 4,
                ModernTheme.withAlpha(ModernTheme.TEXT_MUTED, alpha));
            // Covers the whole box, including the pill. Only the left button starts a drag, and
            // mouseReleased ends it.
            hitActions.add(new HitAction(boxX, boxY, boxW, boxH, (btn, hmx, hmy) -> { if (btn == 0) dragging = true; }));
        } else {
            // No drag area is registered on this branch, so clicks on the box go on to the default
            // handler.
            ModernFont.drawSmallCentered(g, font, "Entre em um mundo", cx, boxY + boxH / 2 - 8,
                ModernTheme.withAlpha(ModernTheme.TEXT_MUTED, alpha));
            ModernFont.drawSmallCentered(g, font, "para ver o modelo 3D", cx, boxY + boxH / 2 + 4,
                ModernTheme.withAlpha(ModernTheme.TEXT_SECONDARY, alpha));
        }

        // Two stacked full-width buttons below the box. The second ends 10 px above the panel
        // bottom.
        int ctrlY = py + ph - 60, ctrlX = px + 8, ctrlW = pw - 16, btnH = 22;
        // Hover is worked out here for colour only. The click itself goes through the hit list.
        boolean rotHov = mx >= ctrlX && mx < ctrlX + ctrlW && my >= ctrlY && my < ctrlY + btnH;
        // When auto-rotate is on, the accent fill is used and hover is ignored.
        ModernDraw.fillRoundRect(g, ctrlX, ctrlY, ctrlW, btnH, 5,
            ModernTheme.withAlpha(autoRotate ? accent.primarySoftBg() : (rotHov ? 0x22FFFFFF : 0x14FFFFFF), alpha));
        ModernDraw.outlineRoundRect(g, ctrlX, ctrlY, ctrlW, btnH, 5,
            ModernTheme.withAlpha(autoRotate ? accent.primary() : ModernTheme.CONTROL_BORDER, alpha));
        ModernFont.drawSmallCentered(g, font, autoRotate ? "⏸ Pausar Giro" : "⟳ Auto-Girar",
            ctrlX + ctrlW / 2, ctrlY + 5, ModernTheme.withAlpha(autoRotate ? accent.primary() : ModernTheme.TEXT_MUTED, alpha));
        // Flips the static flag. The label and fill change on the next frame.
        hitActions.add(new HitAction(ctrlX, ctrlY, ctrlW, btnH, (btn, hmx, hmy) -> { if (btn == 0) { autoRotate = !autoRotate; playClickSound(); } }));

        ctrlY += btnH + 6;
        boolean rstHov = mx >= ctrlX && mx < ctrlX + ctrlW && my >= ctrlY && my < ctrlY + btnH;
        ModernDraw.fillRoundRect(g, ctrlX, ctrlY, ctrlW, btnH, 5,
            ModernTheme.withAlpha(rstHov ? 0x25FFFFFF : 0x12FFFFFF, alpha));
        ModernDraw.outlineRoundRect(g, ctrlX, ctrlY, ctrlW, btnH, 5, ModernTheme.withAlpha(0x25FFFFFF, alpha));
        ModernFont.drawSmallCentered(g, font, "⟲ Resetar Vista", ctrlX + ctrlW / 2, ctrlY + 5,
            ModernTheme.withAlpha(ModernTheme.TEXT_SECONDARY, alpha));
        // Resets both angles to the front view but leaves auto-rotate as it is.
        hitActions.add(new HitAction(ctrlX, ctrlY, ctrlW, btnH, (btn, hmx, hmy) -> { if (btn == 0) { previewYaw = 180f; previewPitch = 0f; playClickSound(); } }));
    }

    // ── Painel Direito ───────────────────────────────────────────

    private void renderRightPanel(GuiGraphicsExtractor g, int mx, int my, float partialTick,
                                   int rx, int ry, int rw, int rh, float alpha, AccentPreset accent) {
        ModernFont.draw(g, font, "Armário de Cosméticos", rx, ry,
            ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha), ModernFont.Weight.SEMIBOLD);
        ModernFont.drawSmall(g, font, "Clique para equipar ou remover um cosmético.", rx, ry + 16,
            ModernTheme.withAlpha(ModernTheme.TEXT_MUTED, alpha));

        // ── Tabs ──
        int tabRowY = ry + 36, tabH = 26;
        // Tabs sit in one row from left to right with no wrapping. Each tab moves the x position
        // on by its own width plus 6.
        int curTabX = rx;
        for (WardrobeTab tab : WardrobeTab.values()) {
            String lbl = tab.getLabel();
            int lW = ModernFont.width(font, lbl, ModernFont.Weight.MEDIUM);
            // Example: a label 30 px wide gives a 50 px tab, and the next tab starts 56 px further
            // right.
            int tW = lW + 20; // padding left & right

            boolean cur = activeTab == tab;
            boolean hov = mx >= curTabX && mx < curTabX + tW && my >= tabRowY && my < tabRowY + tabH;

            ModernDraw.fillRoundRect(g, curTabX, tabRowY, tW, tabH, 6,
                ModernTheme.withAlpha(cur ? accent.primarySoftBg() : (hov ? 0x20FFFFFF : 0x10FFFFFF), alpha));
            ModernDraw.outlineRoundRect(g, curTabX, tabRowY, tW, tabH, 6,
                ModernTheme.withAlpha(cur ? accent.primary() : (hov ? 0x30FFFFFF : 0x18FFFFFF), alpha));
            ModernFont.draw(g, font, lbl, curTabX + 10, tabRowY + 6,
                ModernTheme.withAlpha(cur ? accent.primary() : (hov ? ModernTheme.TEXT_PRIMARY : ModernTheme.TEXT_MUTED), alpha), ModernFont.Weight.MEDIUM);

            // The lambda captures this loop's tab. Clicking the tab that is already active does
            // nothing. Switching resets the scroll, while maxScroll keeps the old tab's value
            // until the new one draws.
            hitActions.add(new HitAction(curTabX, tabRowY, tW, tabH, (btn, hmx, hmy) -> {
                if (btn == 0 && activeTab != tab) { activeTab = tab; scrollOffset = 0; playClickSound(); }
            }));
            curTabX += tW + 6;
        }

        int sepY = tabRowY + tabH + 8;
        ModernDraw.fillRect(g, rx, sepY, rw, 1, ModernTheme.withAlpha(0x25FFFFFF, alpha));

        int footerH = 40;
        int gridY = sepY + 10;
        // The grid fills the space from 10 px below the separator down to the footer. With ry=14
        // and rh=300: sepY is 84, gridY is 94 and gridH is (314 - 40) - 94 = 180.
        int gridH = (ry + rh - footerH) - gridY;
        // The scissor clips the drawing. Hit areas registered inside are then cut to the grid
        // rows, so cards scrolled outside the grid take no clicks there.
        int hitStart = hitActions.size();
        // The scissor takes two corner points, not a width and height.
        g.enableScissor(rx, gridY, rx + rw, gridY + gridH);
        renderTabContent(g, mx, my, rx, gridY, rw, gridH, alpha, accent);
        g.disableScissor();
        // Walks backwards so that removing an entry does not shift the ones still to be checked.
        for (int i = hitActions.size() - 1; i >= hitStart; i--) {
            HitAction ha = hitActions.get(i);
            // Example: a card at y=80 with h=60, in a grid spanning 94 to 274, is cut to top 94
            // and bottom 140, which leaves it 46 px tall.
            int top = Math.max(ha.y(), gridY), bottom = Math.min(ha.y() + ha.h(), gridY + gridH);
            if (bottom <= top) hitActions.remove(i);
            else hitActions.set(i, new HitAction(ha.x(), top, ha.w(), bottom - top, ha.callback()));
        }

        if (maxScroll > 0) {
            int sbW = 3, sbX = rx + rw - sbW;
            // The thumb length is the visible fraction of the content, with a minimum of 16. With
            // gridH=200 and maxScroll=100, this gives round(40000/300) = 133.
            int sbH = Math.max(16, (int) Math.round((double) gridH * gridH / (gridH + maxScroll)));
            // The thumb moves over the free track in proportion to the scroll. At scrollOffset 50
            // it sits round(50 * 67 / 100) = 34 px below gridY.
            int sbY = gridY + (int) Math.round(scrollOffset * (gridH - sbH) / maxScroll);
            ModernDraw.fillRoundRect(g, sbX, sbY, sbW, sbH, 1, ModernTheme.withAlpha(0x50FFFFFF, alpha));
        }

        // ── Footer: botão Fechar à direita ──
        int fY = ry + rh - footerH + 10;
        // A close button, right-aligned in the footer strip below the grid.
        int btnW = 90, btnH = 24;
        int bX = rx + rw - btnW;
        boolean cHov = mx >= bX && mx < bX + btnW && my >= fY && my < fY + btnH;
        // These colours are fixed and skip withAlpha, unlike the rest of the panel.
        ModernDraw.fillRoundRect(g, bX, fY, btnW, btnH, 5, cHov ? 0x5038BDF8 : 0x3038BDF8);
        ModernDraw.outlineRoundRect(g, bX, fY, btnW, btnH, 5, 0x8038BDF8);
        ModernFont.draw(g, font, "✕  Fechar", bX + 14, fY + 5, -1, ModernFont.Weight.MEDIUM);
        // Added first, so the cards hidden under the footer cannot take its clicks.
        hitActions.add(0, new HitAction(bX, fY, btnW, btnH, (btn, hmx, hmy) -> { if (btn == 0) { playClickSound(); onClose(); } }));
    }

    // ── Conteúdo das Tabs ────────────────────────────────────────

    private void renderTabContent(GuiGraphicsExtractor g, int mx, int my,
                                   int gx, int gy, int gw, int gh, float alpha, AccentPreset accent) {
        // Each branch recalculates maxScroll for the tab it draws. The placeholder tabs pass null
        // as the selected id, so none of their cards is marked.
        switch (activeTab) {
            case CAPE   -> renderCapeTab     (g, mx, my, gx, gy, gw, gh, alpha, accent);
            case GLOVES -> renderGlovesTab   (g, mx, my, gx, gy, gw, gh, alpha, accent);
            case PET    -> renderPetTab      (g, mx, my, gx, gy, gw, gh, alpha, accent);
            case HELMET -> renderGridComingSoon(g, mx, my, gx, gy, gw, gh, alpha, accent, HeadwearType.values(), t -> t.id(), t -> t.getDisplayName(), t -> t.icon(), null, null);
            case WINGS  -> renderGridComingSoon(g, mx, my, gx, gy, gw, gh, alpha, accent, WingType.values(),     w -> w.id(), w -> w.getDisplayName(), w -> w.icon(), null, null);
            case DANCE  -> renderGridComingSoon(g, mx, my, gx, gy, gw, gh, alpha, accent, DanceType.values(),   d -> d.id(), d -> d.getDisplayName(), d -> d.icon(), null, null);
        }
    }

    private void renderCapeTab(GuiGraphicsExtractor g, int mx, int my, int gx, int gy, int gw, int gh, float alpha, AccentPreset accent) {
        ModConfig cfg = ModConfig.get();
        boolean modOn = cfg.cosmeticsEnabled;
        // The card to mark is found from the id stored in the config.
        CapeType current = CapeType.fromId(cfg.cosmeticsCapeModel);

        // Two columns with an 8 px gap, keeping 10 px free on the right for the scrollbar. With
        // gw=300, cW is 140, and the cards end at gx+288.
        int cW = (gw - 10 - 10) / 2, cH = 60, gap = 8;
        int col = 0, row = 0;
        // Every row below is offset by the rounded scroll, so cards move up as the offset grows.
        int startY = gy - (int) Math.round(scrollOffset);

        for (CapeType ct : CapeType.values()) {
            int cX = gx + col * (cW + gap), cY = startY + row * (cH + gap);
            // A card is marked only when the master switch and the cape switch are both on and the
            // model matches.
            boolean sel = modOn && cfg.cosmeticsCapeEnabled && ct == current;
            boolean hov = mx >= cX && mx < cX + cW && my >= cY && my < cY + cH;
            renderCard(g, mx, my, cX, cY, cW, cH, 7, ct.getDisplayName(), null, ct.icon(), sel, hov, alpha, accent);
            // Turns the cape on and stores the id, then saves, reloads the module and has
            // CapeSyncManager broadcast the local cape status. The master switch is left
            // unchanged.
            hitActions.add(new HitAction(cX, cY, cW, cH, (btn, hmx, hmy) -> {
                if (btn == 0) { cfg.cosmeticsCapeEnabled = true; cfg.cosmeticsCapeModel = ct.id(); ModConfig.save(); notifyCosmetics(); CapeSyncManager.broadcastLocalCapeStatus(); playClickSound(); }
            }));
            // Moves to a new row after every second card.
            if (++col >= 2) { col = 0; row++; }
        }
        // A half-filled last row still counts, so the full-width cards start below it.
        if (col != 0) row++;

        int noneY = startY + row * (cH + gap);
        int noneH = 44;
        // Marked only while the master switch is on and the cape is off.
        boolean noneOn = modOn && !cfg.cosmeticsCapeEnabled;
        boolean noneHov = mx >= gx && mx < gx + gw - 10 && my >= noneY && my < noneY + noneH;
        renderCard(g, mx, my, gx, noneY, gw - 10, noneH, 7, "Sem Capa", "Remove a capa do seu personagem", "❌", noneOn, noneHov, alpha, accent);
        hitActions.add(new HitAction(gx, noneY, gw - 10, noneH, (btn, hmx, hmy) -> {
            if (btn == 0) { cfg.cosmeticsCapeEnabled = false; ModConfig.save(); notifyCosmetics(); CapeSyncManager.broadcastLocalCapeStatus(); playClickSound(); }
        }));
        row++;

        // Apariência Elytra
        int elyY = noneY + noneH + gap;
        // Shows only its own flag, whatever the master switch is set to.
        boolean elyOn = cfg.cosmeticsElytraMatch;
        boolean elyHov = mx >= gx && mx < gx + gw - 10 && my >= elyY && my < elyY + noneH;
        renderCard(g, mx, my, gx, elyY, gw - 10, noneH, 7, "Aparência de Elytra", "Aplica textura da capa na Elytra", "🪽", elyOn, elyHov, alpha, accent);
        // Unlike the cape cards, the two toggles below do not broadcast the cape status.
        hitActions.add(new HitAction(gx, elyY, gw - 10, noneH, (btn, hmx, hmy) -> {
            if (btn == 0) { cfg.cosmeticsElytraMatch = !cfg.cosmeticsElytraMatch; ModConfig.save(); notifyCosmetics(); playClickSound(); }
        }));

        // Visibilidade
        int othY = elyY + noneH + gap;
        boolean othOn = cfg.cosmeticsOtherPlayers;
        boolean othHov = mx >= gx && mx < gx + gw - 10 && my >= othY && my < othY + noneH;
        renderCard(g, mx, my, gx, othY, gw - 10, noneH, 7, "Ver em Outros Jogadores", "Exibe a capa em outros players G0D", "👥", othOn, othHov, alpha, accent);
        hitActions.add(new HitAction(gx, othY, gw - 10, noneH, (btn, hmx, hmy) -> {
            if (btn == 0) { cfg.cosmeticsOtherPlayers = !cfg.cosmeticsOtherPlayers; ModConfig.save(); notifyCosmetics(); playClickSound(); }
        }));

        // Adding scrollOffset back cancels the shift in startY, which gives the unscrolled height.
        // Example: gy=94, offset 30 and othY=314 give 314 + 44 - 94 + 30 = 294. With gh=180,
        // maxScroll becomes 114.
        double totalH = othY + noneH - gy + scrollOffset;
        maxScroll = Math.max(0, totalH - gh);
        // The clamp comes after drawing, so it applies from the next frame. It also pulls the
        // offset back when the content or the window shrinks.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset));
    }

    private void renderGlovesTab(GuiGraphicsExtractor g, int mx, int my, int gx, int gy, int gw, int gh, float alpha, AccentPreset accent) {
        ModConfig cfg = ModConfig.get();
        boolean modOn = cfg.cosmeticsEnabled;
        boolean glovesOn = modOn && cfg.cosmeticsGlovesEnabled;
        GloveType current = GloveType.fromId(cfg.cosmeticsGlovesType);

        // Three columns with two 8 px gaps. With gw=300, cW is 94 and the last card ends at
        // gx+298.
        int cW = (gw - 10 - 8) / 3, cH = 70, gap = 8;
        int col = 0, row = 0;
        int startY = gy - (int) Math.round(scrollOffset);

        for (GloveType gl : GloveType.values()) {
            int cX = gx + col * (cW + gap), cY = startY + row * (cH + gap);
            boolean sel = glovesOn && gl == current;
            boolean hov = mx >= cX && mx < cX + cW && my >= cY && my < cY + cH;
            // The switch expression must cover every GloveType constant. Adding a constant without
            // an icon here stops compilation.
            String ico = switch (gl) { case CRIMSON -> "🔴"; case PURPLE -> "🟣"; case CYAN -> "🩵"; case GREEN -> "🟢"; case GOLD -> "🟡"; case ICE -> "❄️"; };
            renderCard(g, mx, my, cX, cY, cW, cH, 7, gl.getDisplayName(), null, ico, sel, hov, alpha, accent);
            hitActions.add(new HitAction(cX, cY, cW, cH, (btn, hmx, hmy) -> {
                // Turns gloves on and stores the type, then saves and reloads the module. No cape
                // broadcast is sent here.
                if (btn == 0) { cfg.cosmeticsGlovesEnabled = true; cfg.cosmeticsGlovesType = gl.id(); ModConfig.save(); notifyCosmetics(); playClickSound(); }
            }));
            if (++col >= 3) { col = 0; row++; }
        }
        if (col != 0) row++;

        int noneY = startY + row * (cH + gap);
        int noneH = 44;
        // Unlike the cape tab, this card is marked whenever gloves are not active, including when
        // the master switch is off.
        boolean noneOn = !glovesOn;
        boolean noneHov = mx >= gx && mx < gx + gw - 10 && my >= noneY && my < noneY + noneH;
        renderCard(g, mx, my, gx, noneY, gw - 10, noneH, 7, "Sem Luvas", null, "❌", noneOn, noneHov, alpha, accent);
        hitActions.add(new HitAction(gx, noneY, gw - 10, noneH, (btn, hmx, hmy) -> {
            if (btn == 0) { cfg.cosmeticsGlovesEnabled = false; ModConfig.save(); notifyCosmetics(); playClickSound(); }
        }));

        // Opção 1ª pessoa
        int fpY = noneY + noneH + gap;
        // Toggles its own flag without regard to the glove or master switches.
        boolean fpOn = cfg.cosmeticsGlovesFirstPerson;
        boolean fpHov = mx >= gx && mx < gx + gw - 10 && my >= fpY && my < fpY + noneH;
        renderCard(g, mx, my, gx, fpY, gw - 10, noneH, 7, "Luvas em 1ª Pessoa", "Exibe as luvas na visão em primeira pessoa", "🤲", fpOn, fpHov, alpha, accent);
        hitActions.add(new HitAction(gx, fpY, gw - 10, noneH, (btn, hmx, hmy) -> {
            if (btn == 0) { cfg.cosmeticsGlovesFirstPerson = !cfg.cosmeticsGlovesFirstPerson; ModConfig.save(); notifyCosmetics(); playClickSound(); }
        }));

        // Same unscrolling as in the cape tab, measured to the bottom of the first-person card.
        double totalH = fpY + noneH - gy + scrollOffset;
        maxScroll = Math.max(0, totalH - gh);
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset));
    }

    private void renderPetTab(GuiGraphicsExtractor g, int mx, int my, int gx, int gy, int gw, int gh, float alpha, AccentPreset accent) {
        ModConfig cfg = ModConfig.get();
        boolean modOn = cfg.cosmeticsEnabled;
        boolean petOn = modOn && cfg.cosmeticsPetEnabled;
        PetType current = PetType.fromId(cfg.cosmeticsPetType);

        // Two columns sized like the glove grid: the 8 px gap is subtracted once, leaving 10 px on
        // the right.
        int cW = (gw - 10 - 8) / 2, cH = 68, gap = 8;
        int col = 0, row = 0;
        int startY = gy - (int) Math.round(scrollOffset);

        for (PetType pt : PetType.values()) {
            int cX = gx + col * (cW + gap), cY = startY + row * (cH + gap);
            boolean sel = petOn && pt == current;
            boolean hov = mx >= cX && mx < cX + cW && my >= cY && my < cY + cH;
            // Must list every PetType constant for the switch expression to compile.
            String ico = switch (pt) {
                case NETHER_WYVERN -> "🔴"; case BW_WYVERN -> "⚫"; case ICE_DRAGON -> "🔵";
                case GRIM_REAPER -> "💀"; case CAT -> "🐱"; case GECKO -> "🦎";
                case NETHER_NEON_WYVERN -> "⚡"; case VAMPIRE_CAT -> "🧛"; case DUCKK -> "🦆"; case SQUID -> "🦑";
            };
            renderCard(g, mx, my, cX, cY, cW, cH, 7, pt.getDisplayName(), null, ico, sel, hov, alpha, accent);
            hitActions.add(new HitAction(cX, cY, cW, cH, (btn, hmx, hmy) -> {
                if (btn == 0) { cfg.cosmeticsPetEnabled = true; cfg.cosmeticsPetType = pt.id(); ModConfig.save(); notifyCosmetics(); playClickSound(); }
            }));
            if (++col >= 2) { col = 0; row++; }
        }
        if (col != 0) row++;

        int noneY = startY + row * (cH + gap);
        int noneH = 44;
        // Marked whenever the pet is not active, including when the master switch is off.
        boolean noneOn = !petOn;
        boolean noneHov = mx >= gx && mx < gx + gw - 10 && my >= noneY && my < noneY + noneH;
        renderCard(g, mx, my, gx, noneY, gw - 10, noneH, 7, "Sem Pet", null, "❌", noneOn, noneHov, alpha, accent);
        hitActions.add(new HitAction(gx, noneY, gw - 10, noneH, (btn, hmx, hmy) -> {
            if (btn == 0) { cfg.cosmeticsPetEnabled = false; ModConfig.save(); notifyCosmetics(); playClickSound(); }
        }));

        // Here the content ends at the no-pet card.
        double totalH = noneY + noneH - gy + scrollOffset;
        maxScroll = Math.max(0, totalH - gh);
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset));
    }

    /**
     * Draws locked placeholder cards through the id, name and icon accessors. It registers no hit
     * areas, so clicks on these cards fall through to the default screen handling.
     */
    private <T> void renderGridComingSoon(GuiGraphicsExtractor g, int mx, int my, int gx, int gy, int gw, int gh, float alpha, AccentPreset accent, T[] items, Function<T, String> getId, Function<T, String> getName, Function<T, String> getIcon, String selectedId, Consumer<String> onSelect) {
        int cW = (gw - 10 - 8) / 2, cH = 60, gap = 8;
        int col = 0, row = 0;
        int startY = gy - (int) Math.round(scrollOffset);
        for (T item : items) {
            int cX = gx + col * (cW + gap), cY = startY + row * (cH + gap);
            boolean sel = selectedId != null && getId.apply(item).equals(selectedId);
            boolean hov = mx >= cX && mx < cX + cW && my >= cY && my < cY + cH;
            // Cards are dimmed to 60% alpha, while the badge over them stays at full alpha.
            renderCard(g, mx, my, cX, cY, cW, cH, 7, getName.apply(item), null, getIcon.apply(item), sel, hov, alpha * 0.6f, accent);
            
            // The badge is 64 x 14, inset 6 px from the card's top-right corner.
            int badgeW = 64, badgeH = 14, badgeX = cX + cW - badgeW - 6, badgeY = cY + 6;
            ModernDraw.fillRoundRect(g, badgeX, badgeY, badgeW, badgeH, 4, ModernTheme.withAlpha(0xCC1A1A2E, alpha));
            ModernDraw.outlineRoundRect(g, badgeX, badgeY, badgeW, badgeH, 4, ModernTheme.withAlpha(0x60818CF8, alpha));
            ModernFont.drawSmallCentered(g, font, "🔒 Em breve", badgeX + badgeW / 2, badgeY + 3, ModernTheme.withAlpha(0xFF818CF8, alpha));

            if (++col >= 2) { col = 0; row++; }
        }
        if (col != 0) row++;
        // The height comes from the row count, including a half-filled last row, plus the offset
        // added back as in the other tabs.
        double totalH = startY + row * (cH + gap) - gy + scrollOffset;
        maxScroll = Math.max(0, totalH - gh);
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset));
    }

    /**
     * Only draws. The caller works out the hover and selection and registers any hit area.
     */
    private void renderCard(GuiGraphicsExtractor g, int mx, int my, int cx, int cy, int cw, int ch, int radius, String title, @Nullable String sub, String ico, boolean selected, boolean hovered, float alpha, AccentPreset accent) {
        int bg = selected ? ModernTheme.withAlpha(accent.primarySoftBg(), alpha) : ModernTheme.withAlpha(hovered ? 0x20FFFFFF : 0x14FFFFFF, alpha);
        int border = selected ? ModernTheme.withAlpha(accent.primary(), alpha) : ModernTheme.withAlpha(hovered ? 0x35FFFFFF : 0x1AFFFFFF, alpha);
        ModernDraw.fillRoundRect(g, cx, cy, cw, ch, radius, bg);
        ModernDraw.outlineRoundRect(g, cx, cy, cw, ch, radius, border);
        // The icon sits 7 px above the vertical centre, 10 px in from the left.
        int icoX = cx + 10, icoY = cy + ch / 2 - 7;
        ModernFont.drawSmall(g, font, ico, icoX, icoY, ModernTheme.withAlpha(ModernTheme.TEXT_SECONDARY, alpha));
        int tX = cx + 28;
        // With a subtitle, the title moves 10 px above centre and the subtitle goes 14 px below
        // it. For a 44 px card that puts them at cy+12 and cy+26.
        int titleY = sub != null ? cy + ch / 2 - 10 : cy + ch / 2 - 4;
        int titleCol = selected ? ModernTheme.withAlpha(0xFFFFFFFF, alpha) : ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha);
        // Text width is cw - 46: 28 px for the icon on the left and 18 for the check mark. A 140
        // px card allows 94 px.
        ModernFont.draw(g, font, ModernFont.ellipsis(font, title, cw - 46, ModernFont.Weight.MEDIUM), tX, titleY, titleCol, ModernFont.Weight.MEDIUM);
        if (sub != null) ModernFont.drawSmall(g, font, ModernFont.ellipsisSmall(font, sub, cw - 46), tX, titleY + 14, ModernTheme.withAlpha(selected ? 0xBBFFFFFF : ModernTheme.TEXT_MUTED, alpha));
        if (selected) {
            // A 12 x 12 accent square 16 px from the right edge, with a dark 6 x 6 square centred
            // inside it.
            int chkX = cx + cw - 16, chkY = cy + ch / 2 - 6;
            ModernDraw.fillRoundRect(g, chkX, chkY, 12, 12, 3, ModernTheme.withAlpha(accent.primary(), alpha));
            ModernDraw.fillRoundRect(g, chkX + 3, chkY + 3, 6,  6,  2, ModernTheme.withAlpha(0xFF0B0F17, alpha));
        }
    }

    private static void renderEntityInPreview(GuiGraphicsExtractor graphics, int x0, int y0, int x1, int y1,
                                               int scale, float yOffset, float yaw, float pitch, LivingEntity entity) {
        if (entity == null) return;
        // Any exception or error while building or drawing the state is swallowed. The model is
        // then skipped for this frame while the rest of the panel still draws.
        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc == null) return;
            EntityRenderDispatcher disp = mc.getEntityRenderDispatcher();
            if (disp == null) return;
            EntityRenderer<? super LivingEntity, ?> rend = disp.getRenderer(entity);
            if (rend == null) return;
            // The state is built at partial tick 1 from the live entity, then overridden below for
            // a still, front-facing pose.
            EntityRenderState rs = rend.createRenderState(entity, 1f);
            if (rs == null) return;
            // Clears the shadow pieces and outline colour so only the model shows inside the box.
            rs.shadowPieces.clear();
            rs.outlineColor = 0;
            // Wall-clock milliseconds divided by 50 give 20 ticks per second, wrapping every 100 s
            // (2000 ticks). For example, 123456 ms gives 23456 / 50 = 469.12.
            rs.ageInTicks = (System.currentTimeMillis() % 100000) / 50f;
            CosmeticsHelper.ensureAllCosmeticTexturesLoaded();

            if (rs instanceof LivingEntityRenderState ls) {
                // The body turns with the preview yaw, offset by 180. The head angles and walk
                // cycle are zeroed so the model stands still, facing along its body.
                ls.bodyRot = 180f + yaw;
                ls.yRot = 0f; ls.xRot = 0f;
                ls.walkAnimationSpeed = 0f; ls.walkAnimationPos = 0f;
            }
            if (rs instanceof AvatarRenderState ar) {
                boolean modOn  = ModConfig.get().cosmeticsEnabled;
                boolean capeOn = modOn && ModConfig.get().cosmeticsCapeEnabled;
                ar.showCape = capeOn;
                // Cape motion and pose flags are cleared, so the player is shown standing upright
                // even when crouching, gliding, swimming or riding in the world.
                ar.capeFlap = 0f; ar.capeLean = 0f; ar.capeLean2 = 0f;
                ar.isCrouching = false; ar.isFallFlying = false; ar.isVisuallySwimming = false; ar.isPassenger = false;
                // The skin is swapped for the cape version only when the cape is on.
                if (capeOn) ar.skin = CosmeticsHelper.applyCape(ar.skin);
                // The chest slot is emptied, so no chest item is drawn over the back in the
                // preview.
                ar.chestEquipment = ItemStack.EMPTY;
                
                // The extra pet and glove fields are set only when the state implements the
                // accessor. Each one follows its own switch gated by the master switch.
                if (ar instanceof CosmeticsRenderStateAccess acc) {
                    acc.anotherviewconfig$setShowPet(modOn && ModConfig.get().cosmeticsPetEnabled);
                    acc.anotherviewconfig$setPetType(ModConfig.get().cosmeticsPetType);
                    acc.anotherviewconfig$setShowGloves(modOn && ModConfig.get().cosmeticsGlovesEnabled);
                    acc.anotherviewconfig$setGlovesType(ModConfig.get().cosmeticsGlovesType);
                }
            }
            // The Z turn by π flips the model upright in the GUI's downward-y space. The pitch is
            // then converted from degrees to radians and applied on X.
            Quaternionf rot  = new Quaternionf().rotateZ((float) Math.PI);
            Quaternionf xRot = new Quaternionf().rotateX(pitch * 0.017453292f);
            rot.mul(xRot);
            // Lifts the model by half its bounding-box height, plus the offset, so it sits centred
            // in the box.
            Vector3f tr = new Vector3f(0f, rs.boundingBoxHeight / 2f + yOffset, 0f);
            graphics.entity(rs, scale, tr, rot, xRot, x0, y0, x1, y1);
        } catch (Throwable ignored) {}
    }

    // ── Input ──
    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Tested against the rectangles from the last drawn frame. The first match takes the
        // click, even when its callback ignores that button.
        double mx = event.x(), my = event.y();
        for (HitAction ha : hitActions) if (ha.test(mx, my)) { ha.callback().onHit(event.button(), mx, my); return true; }
        return super.mouseClicked(event, doubleClick);
    }

    @Override public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // Acts only when the drag began inside the preview box.
        if (dragging && event.button() == 0) {
            // The yaw changes by 0.9° per pixel. Dragging 10 px to the right subtracts 9°.
            previewYaw = (float)((previewYaw - dragX * 0.9f) % 360.0);
            // Java's % keeps the sign, so a negative result is moved up. For example, -9 becomes
            // 351.
            if (previewYaw < 0) previewYaw += 360f;
            // The pitch changes by 0.7° per pixel and is clamped to ±45°.
            previewPitch = Math.max(-45f, Math.min(45f, previewPitch - (float) dragY * 0.7f));
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override public boolean mouseReleased(MouseButtonEvent event) {
        // Any left release ends the drag, even outside the box.
        if (event.button() == 0) dragging = false;
        return super.mouseReleased(event);
    }

    @Override public boolean mouseScrolled(double mouseX, double mouseY, double h, double v) {
        // Each notch moves 28 px, and a positive v (wheel up) lowers the offset. The offset is
        // clamped against the last frame's maxScroll.
        if (maxScroll > 0) { scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - v * 28)); return true; }
        return super.mouseScrolled(mouseX, mouseY, h, v);
    }

    @Override public boolean keyPressed(KeyEvent event) {
        // 256 is the GLFW key code for Escape.
        if (event.key() == 256) { onClose(); return true; }
        return super.keyPressed(event);
    }

    /**
     * Returns to the parent screen, or passes null when there is none.
     */
    @Override public void onClose() { if (minecraft != null) minecraft.gui.setScreen(parent); }

    private void playClickSound() {
        // Plays the UI button click at pitch 1.0, and only once the client is set.
        if (minecraft != null) minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }
    private void notifyCosmetics() {
        // If no cosmetics module is registered, the config change is saved without a reload.
        CosmeticsModule c = ModuleManager.getCosmetics();
        if (c != null) c.onConfigReloaded();
    }
}
