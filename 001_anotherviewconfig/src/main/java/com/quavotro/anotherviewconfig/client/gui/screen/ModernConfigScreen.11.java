package com.quavotro.anotherviewconfig.client.gui.screen;

import com.quavotro.anotherviewconfig.client.config.ConfigProfileManager;
import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.ModKeybind;
import com.quavotro.anotherviewconfig.client.gui.model.GuiCategory;
import com.quavotro.anotherviewconfig.client.gui.model.ScrollState;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.gui.model.UiMathHelper;
import com.quavotro.anotherviewconfig.client.gui.render.ModernDraw;
import com.quavotro.anotherviewconfig.client.gui.render.ModernFont;
import com.quavotro.anotherviewconfig.client.gui.render.ModernSurfaceAtlas;
import com.quavotro.anotherviewconfig.client.gui.render.ModernTheme;
import com.quavotro.anotherviewconfig.client.gui.widgets.ModernTextField;
import com.quavotro.anotherviewconfig.client.modules.misc.GuiModule;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.util.FormattedCharSequence;

public class ModernConfigScreen extends Screen {

    /**
     * Static, so the last tab, expanded cards and preview angles survive reopening the screen,
     * while scroll state lives per instance.
     */
    private static GuiCategory persistentCategory = GuiCategory.COMBAT;
    /**
     * Cards named here start expanded. The set is copied into a HashSet because toggling mutates
     * it and Set.of is immutable.
     */
    private static final Set<String> persistentExpandedCards = new HashSet<>(Set.of(
        "friends_roster", "inventorymove", "itemscroller", "hud", "brightness", "antirecoil",
        "settings_profiles", "settings_updates", "settings_menu_ui", "settings_keybinds", "cosmetics"
    ));
    private static float cosmeticsPreviewYaw = 180.0f;
    private static float cosmeticsPreviewPitch = 0.0f;
    private boolean draggingCosmeticsPreview = false;

    private final ScrollState scroll = new ScrollState();
    private final Map<GuiCategory, Double> savedScrollByTab = new EnumMap<>(GuiCategory.class);
    private final ModernTextField searchField = new ModernTextField();
    private final ModernTextField numericEditField = new ModernTextField();

    private final BodyFieldState profileRenameState = new BodyFieldState(ModernSurfaceAtlas.Icon.EDIT);

    private final List<BodyFieldState> bodyFields = List.of(
        friendNickState, profileCreateState, profileImportCodeState, profileImportNameState, profileRenameState);

    private final List<HitAction> hitActions = new ArrayList<>();

    private SettingItem.SliderSetting activeDragSlider;
    private int activeDragTrackX;
    private int activeDragTrackW;

    private SettingItem.SliderSetting numericEditSlider;
    private String numericEditInitialText;

    private String capturingKeybindId;
    private ModKeybind capturingKeybindHandle;

    private long openedAtMs = 0L;

    private String confirmingActionId;

    private String confirmingProfileDeleteId;

    private boolean draggingScrollbar = false;
    private int scrollbarTrackY = 0;
    /**
     * Starts at 1 so drag maths before the first render never divides by zero.
     */
    private int scrollbarTrackH = 1;
    private int scrollbarThumbH = 20;
    private double scrollbarGrabOffset = 0.0;

    private String hoverTooltipKey;
    private long hoverStartedMs;
    private TooltipCandidate pendingTooltip;

    private int winX;
    private int winY;
    private int winW;
    private int winH;
    private int sideW;
    private int contentX;
    private int contentW;
    private int headerH;
    private int viewX;
    private int viewY;
    private int viewW;
    private int viewH;

    private record TooltipCandidate(String key, String title, String description, int mouseX, int mouseY) {
    }

    /**
     * Half-open bounds, matching isInsideViewport.
     */
    private record HitAction(int x, int y, int w, int h, boolean clipToViewport, ClickHandler onClick) {
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    private List<ConfigProfileManager.ConfigProfile> getFilteredProfiles(String q) {
        List<ConfigProfileManager.ConfigProfile> all = ensureProfileManager().getProfiles();
        // A null or empty query returns the manager's list as-is.
        if (q == null || q.isEmpty()) return all;
        // A query matching the section's own keywords shows every profile
        if (UiMathHelper.matchesSearch(q, "perfil perfis profile exportar importar copiar criar renomear codigo base64 hash")) {
            return all;
        }
        List<ConfigProfileManager.ConfigProfile> filtered = new ArrayList<>();
        for (ConfigProfileManager.ConfigProfile p : all) {
            if (UiMathHelper.matchesSearch(q, p.name)) filtered.add(p);
        }
        return filtered;
    }

    /**
     * The profile runtime is created lazily from the current config snapshot on first use.
     */
    private ConfigProfileManager ensureProfileManager() {
        if (!ConfigProfileManager.isRuntimeInitialized()) {
            ConfigProfileManager.initRuntime(ModConfig.get().toSnapshot());
        }
        return ConfigProfileManager.getRuntime();
    }

    private void renderScrollbar(GuiGraphicsExtractor graphics, int totalContentHeight, int mouseX, int mouseY, float alpha, ModernTheme.AccentPreset accent) {
        scrollbarTrackY = viewY + 2;
        scrollbarTrackH = Math.max(10, viewH - 4);
        // When the content fits, no bar is drawn and the thumb fills the track, so drag travel
        // collapses to the floor of 1.
        if (totalContentHeight <= viewH) {
            scrollbarThumbH = scrollbarTrackH;
            return;
        }
        int barX = viewX + viewW - 5;
        ModernDraw.fillRoundRect(graphics, barX, scrollbarTrackY, 4, scrollbarTrackH, 4,
            ModernTheme.withAlpha(0x16FFFFFF, alpha));
        // The thumb is sized by the visible fraction, floored at 12% and 22 px. Example: viewH
        // 300, content 1200 gives track 296 and a thumb of 74, leaving 222 px of travel.
        float visibleFrac = Math.max(0.12f, Math.min(1f, (float) viewH / totalContentHeight));
        scrollbarThumbH = Math.max(22, Math.round(scrollbarTrackH * visibleFrac));
        // Floors of 1 keep the divisions defined when max scroll or travel is zero.
        double maxScroll = Math.max(1.0, scroll.getMaxScroll());
        float scrollFrac = (float) Math.max(0.0, Math.min(1.0, scroll.getCurrent() / maxScroll));
        int travel = Math.max(1, scrollbarTrackH - scrollbarThumbH);
        int thumbY = scrollbarTrackY + Math.round(travel * scrollFrac);
        // Hover is detected over a band wider than the 4 px bar.
        boolean hovered = draggingScrollbar || (mouseX >= barX - 3 && mouseX <= barX + 7
            && mouseY >= scrollbarTrackY && mouseY <= scrollbarTrackY + scrollbarTrackH);
        int thumbColor = draggingScrollbar ? accent.primary()
            : (hovered ? 0x88E2E8F0 : 0x5294A3B8);
        ModernDraw.fillRoundRect(graphics, barX, thumbY, 4, scrollbarThumbH, 4,
            ModernTheme.withAlpha(thumbColor, alpha));
    }

    private void renderTooltipIfReady(GuiGraphicsExtractor graphics, float alpha) {
        TooltipCandidate candidate = pendingTooltip;
        // With no description there is no tooltip, and clearing the key restarts the hover delay
        // next time.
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
        // Only after the same key has stayed hovered for 210 ms is the tooltip drawn; the first
        // frame just records the start time.
        if ((now - hoverStartedMs) < 210L) return;

        int maxTextW = 210;
        List<FormattedCharSequence> lines = ModernFont.wrap(font, candidate.description(),
            maxTextW, ModernFont.Weight.REGULAR);
        int textW = ModernFont.width(font, candidate.title(), ModernFont.Weight.SEMIBOLD);
        for (FormattedCharSequence seq : lines) {
            textW = Math.max(textW, font.width(seq));
        }
        int boxW = Math.min(234, textW + 18);
        // Height is 23 for title and padding plus lineHeight + 2 per wrapped line; e.g. lineHeight
        // 9 with 3 lines gives 56.
        int boxH = 23 + lines.size() * (font.lineHeight + 2);
        // Placed right of and above the cursor, kept 8 px from the right edge; it flips below the
        // cursor when it would pass y 8. The left clamp comes last, so it wins on narrow screens.
        int tx = Math.min(this.width - boxW - 8, candidate.mouseX() + 12);
        int ty = candidate.mouseY() - boxH - 8;
        if (ty < 8) ty = Math.min(this.height - boxH - 8, candidate.mouseY() + 14);
        tx = Math.max(8, tx);

        ModernDraw.drawElevationShadow(graphics, tx, ty, boxW, boxH, 8, ModernTheme.withExplicitAlpha(0x00000000, Math.round(120 * alpha)));
        ModernDraw.fillRoundCard(graphics, tx, ty, boxW, boxH, 7,
            ModernTheme.withAlpha(0xF5141923, alpha), ModernTheme.withAlpha(0x38FFFFFF, alpha));

        ModernFont.draw(graphics, font, candidate.title(), tx + 9, ty + 7, ModernTheme.withAlpha(0xFFF1F5F9, alpha), ModernFont.Weight.SEMIBOLD);
        int ly = ty + 20;
        for (FormattedCharSequence line : lines) {
            graphics.text(font, line, tx + 9, ly, ModernTheme.withAlpha(0xFFA8B3C5, alpha), false);
            ly += font.lineHeight + 2;
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x();
        double my = event.y();
        int button = event.button();

        // While capturing a binding, left click cancels; any other mouse button becomes the
        // binding.
        if (capturingKeybindHandle != null) {
            if (button == 0) {
                cancelKeybindCapture();
            } else {
                InputConstants.Key mouseKey = InputConstants.Type.MOUSE.getOrCreate(button);
                capturingKeybindHandle.setKey(mouseKey);
                cancelKeybindCapture();
            }
            return true;
        }

        boolean overSearch = searchField.isMouseOver(mx, my);
        // The numeric field scrolls with the content, so a hit only counts inside the viewport;
        // the part scrolled out of view is ignored.
        boolean overNumeric = numericEditSlider != null && isInsideViewport(mx, my)
            && numericEditField.isMouseOver(mx, my);
        BodyFieldState clickedBodyField = null;
        if (isInsideViewport(mx, my)) {
            for (BodyFieldState bfs : bodyFields) {
                if (bfs.isClickableAt(mx, my)) { clickedBodyField = bfs; break; }
            }
        }

        // Runs before any handler that can return early, so clicking anywhere outside the numeric
        // field still applies its typed value instead of leaving it pending.
        if (numericEditSlider != null && !overNumeric) {
            commitNumericEdit();
        }

        if (overSearch && searchField.mouseClicked(event, font, ModernSurfaceAtlas.Icon.SEARCH)) {
            unfocusBodyFields();
            return true;
        }
        searchField.setFocused(false);
        for (BodyFieldState bfs : bodyFields) {
            if (bfs == clickedBodyField) {
                if (bfs.field.mouseClicked(event, font, bfs.icon)) return true;
            } else {
                bfs.field.setFocused(false);
            }
        }

        if (overNumeric && numericEditField.mouseClicked(event, font, null)) {
            unfocusBodyFields();
            return true;
        }

        // The grab zone (viewX+viewW-8 to +2) is wider than the 4 px bar drawn at -5, making it
        // easier to hit. It only applies when there is something to scroll.
        if (button == 0 && scroll.getMaxScroll() > 0) {
            int barX = viewX + viewW - 8;
            if (mx >= barX && mx <= viewX + viewW + 2
                    && my >= scrollbarTrackY && my <= scrollbarTrackY + scrollbarTrackH) {
                draggingScrollbar = true;
                int travel = Math.max(1, scrollbarTrackH - scrollbarThumbH);
                double scrollFrac = scroll.getCurrent() / Math.max(1.0, scroll.getMaxScroll());
                double thumbTop = scrollbarTrackY + travel * scrollFrac;
                // Keeps the grab offset so the thumb doesn't jump under the cursor when the drag
                // starts.
                if (my >= thumbTop && my <= thumbTop + scrollbarThumbH) {
                    scrollbarGrabOffset = my - thumbTop;
                } else {
                    // Clicking the track centres the thumb on the cursor
                    scrollbarGrabOffset = scrollbarThumbH * 0.5;
                    updateScrollFromMouse(my);
                }
                return true;
            }
        }

        // Topmost (last registered) hit action wins
        for (int i = hitActions.size() - 1; i >= 0; i--) {
            HitAction hit = hitActions.get(i);
            // Clip-to-viewport actions belong to scrolled content, so their rectangle is ignored
            // where it extends past the viewport.
            if ((hit.clipToViewport() && !isInsideViewport(mx, my)) || !hit.contains(mx, my)) continue;
            hit.onClick().handle(button, mx, my);
            return true;
        }

        boolean anyTextFocused = searchField.isFocused() || anyBodyFieldFocused()
            || (numericEditSlider != null && numericEditField.isFocused());
        // Buttons 0 and 1 never close the menu here. The 120 ms grace after opening stops the same
        // press that opened the screen from closing it again.
        if (!anyTextFocused && button != 0 && button != 1
            && System.currentTimeMillis() - openedAtMs > 120L
            && GuiModule.OPEN_MENU_KEY.matchesMouseButton(button)) {
            this.onClose();
            return true;
        }

        if (button == 0 && (mx < winX || mx > winX + winW || my < winY || my > winY + winH)) {
            this.onClose();
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (draggingCosmeticsPreview && event.button() == 0) {
            // Java's % keeps the sign, so negative results are wrapped into [0, 360). Example: yaw
            // 10, dragX 20 gives 10 - 18 = -8, stored as 352. Pitch is clamped to ±45.
            cosmeticsPreviewYaw = (float)((cosmeticsPreviewYaw - dragX * 0.9f) % 360.0);
            if (cosmeticsPreviewYaw < 0.0f) cosmeticsPreviewYaw += 360.0f;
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
        // During a drag the slider is applied on every move but saved only once, here on release.
        if (activeDragSlider != null) { activeDragSlider = null; ModConfig.save(); handled = true; }
        if (draggingScrollbar) { draggingScrollbar = false; handled = true; }
        // Text fields are released unconditionally, so a selection drag always ends even when
        // another branch handled the event.
        searchField.mouseReleased();
        for (BodyFieldState bfs : bodyFields) bfs.field.mouseReleased();
        numericEditField.mouseReleased();
        return handled || super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (mouseX >= contentX && mouseX <= winX + winW && mouseY >= winY && mouseY <= winY + winH) {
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
            // GLFW key codes: 256 Escape, 261 Delete, 259 Backspace.
            if (key == 256) { cancelKeybindCapture(); }
            else if (key == 261 || key == 259) {
                capturingKeybindHandle.clearBinding();
                cancelKeybindCapture();
            } else {
                InputConstants.Key captured = InputConstants.getKey(event);
                capturingKeybindHandle.setKey(captured);
                cancelKeybindCapture();
            }
            return true;
        }

        // The numeric editor sees keys first. Escape clears the slider reference without
        // committing, so the typed text is discarded.
        if (numericEditSlider != null) {
            if (key == 256) {
                numericEditSlider = null;
                numericEditInitialText = null;
                numericEditField.setFocused(false);
                return true;
            }
            if (numericEditField.keyPressed(event)) return true;
        }

        if (searchField.isFocused()) {
            if (key == 256) {
                // First Escape clears the query; a second one on an empty field drops focus.
                if (!searchField.getValue().isEmpty()) searchField.setValue("");
                else searchField.setFocused(false);
                return true;
            }
            if (searchField.keyPressed(event)) return true;
        }

        for (BodyFieldState bfs : bodyFields) {
            if (bfs.field.isFocused()) {
                if (key == 256) {
                    // In the rename field Escape abandons the whole rename, not just the focus.
                    if (bfs == profileRenameState) cancelRenameProfile();
                    else bfs.field.setFocused(false);
                    return true;
                }
                if (bfs.field.keyPressed(event)) return true;
            }
        }

        boolean anyTextFocused = searchField.isFocused() || anyBodyFieldFocused()
            || (numericEditSlider != null && numericEditField.isFocused());
        // The menu key closes the screen only when no field has focus, so typing that key's letter
        // doesn't close it.
        if (!anyTextFocused && System.currentTimeMillis() - openedAtMs > 120L
            && GuiModule.OPEN_MENU_KEY.matchesKeyEvent(event)) {
            this.onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        // Swallows the character produced by the key being captured, so it isn't also typed into a
        // field.
        if (capturingKeybindHandle != null) return true;
        if (numericEditSlider != null && numericEditField.isFocused()) {
            return numericEditField.charTyped(event);
        }
        if (searchField.isFocused()) return searchField.charTyped(event);
        for (BodyFieldState bfs : bodyFields) {
            if (bfs.field.isFocused()) return bfs.field.charTyped(event);
        }
        return super.charTyped(event);
    }

    private void computeWindowMetrics() {
        // Window is the screen minus 14 px per side, clamped to 360..680 by 248..430 and centred.
        // Example: 800 wide gives winW 680, winX 60.
        winW = Math.min(680, Math.max(360, this.width - 28));
        winH = Math.min(430, Math.max(248, this.height - 28));
        winX = (this.width - winW) / 2;
        winY = (this.height - winH) / 2;
        // Sidebar narrows from 148 to 116 below a 540 px window.
        sideW = winW >= 540 ? 148 : 116;
        contentX = winX + sideW;
        contentW = winW - sideW;
        headerH = 44;
        viewX = contentX + 12;
        viewY = winY + headerH + 6;
        viewW = Math.max(120, contentW - 20);
        viewH = Math.max(80, winH - headerH - 14);
    }

    private boolean isInsideViewport(double mouseX, double mouseY) {
        return mouseX >= viewX && mouseX < viewX + viewW && mouseY >= viewY && mouseY < viewY + viewH;
    }

    /**
     * Unlike the local anyTextFocused checks, this also counts an active keybind capture.
     */
    public boolean isTextInputFocused() {
        return capturingKeybindHandle != null
            || searchField.isFocused()
            || anyBodyFieldFocused()
            || (numericEditSlider != null && numericEditField.isFocused());
    }

    private void switchCategory(GuiCategory target) {
        // Reselecting the current tab is a no-op, so its scroll position and open edits survive.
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
        // Stores the target rather than the current offset, so a tab left mid-animation comes back
        // at its destination. It must run before persistentCategory is reassigned, since that is
        // the key.
        savedScrollByTab.put(persistentCategory, scroll.getTarget());
        persistentCategory = target;
        scroll.reset();
        double restored = savedScrollByTab.getOrDefault(target, 0.0);
        // Provisional max so the restored offset isn't clamped before the next layout pass
        scroll.setMaxScroll(Math.max(restored, 1000.0));
        scroll.setTargetImmediate(restored);
    }

    private void toggleCardExpanded(String id) {
        // Any card may own the fields or confirmation being dropped, so toggling ends them first.
        unfocusBodyFields();
        cancelRenameProfile();
        confirmingProfileDeleteId = null;
        if (persistentExpandedCards.contains(id)) {
            persistentExpandedCards.remove(id);
        } else {
            persistentExpandedCards.add(id);
        }
    }

    private void updateSliderFromMouse(double mouseX) {
        // A zero-width track would divide by zero.
        if (activeDragSlider == null || activeDragTrackW <= 0) return;
        // Example: track at x 100, width 200, mouse at 150 gives 0.25.
        double frac = UiMathHelper.clamp((mouseX - activeDragTrackX) / activeDragTrackW, 0.0, 1.0);
        double stepped = UiMathHelper.fractionToSteppedValue(frac, activeDragSlider.min(), activeDragSlider.max(), activeDragSlider.step());
        activeDragSlider.setter().accept(stepped);
    }

    private void updateScrollFromMouse(double mouseY) {
        int travel = Math.max(1, scrollbarTrackH - scrollbarThumbH);
        // Subtracting the grab offset makes the grabbed point of the thumb follow the cursor.
        // Example: track at y 50, offset 10, travel 200, mouse at 160 gives (160 - 10 - 50) / 200
        // = 0.5 of max scroll.
        double frac = UiMathHelper.clamp((mouseY - scrollbarGrabOffset - scrollbarTrackY) / travel, 0.0, 1.0);
        scroll.setTargetImmediate(frac * scroll.getMaxScroll());
    }

    private void beginNumericEdit(SettingItem.SliderSetting slider) {
        cancelKeybindCapture();
        searchField.setFocused(false);
        unfocusBodyFields();
        numericEditSlider = slider;
        // Sliders with a custom parser also accept letters, spaces and ∞; others accept only
        // digits, separators and signs.
        boolean supportsCustomText = slider.valueParser() != null;
        numericEditField.setValueValidator(supportsCustomText
            ? s -> s.matches("[0-9.,\\-+a-zA-Z∞ ]*")
            : s -> s.matches("[0-9.,\\-+]*"));
        String initial = slider.formatEditableValue(slider.getter().getAsDouble());
        numericEditInitialText = initial;
        numericEditField.setValue(initial);
        numericEditField.setFocused(true);
        // Selecting everything lets the first keystroke replace the shown value.
        numericEditField.selectAll();
    }

    private void commitNumericEdit() {
        if (numericEditSlider == null) return;
        String currentText = numericEditField.getValue();
        // The value is written and saved only when the text was changed. Text the slider cannot
        // parse yields null and is dropped, keeping the old value. Either way the edit session
        // ends.
        if (numericEditInitialText == null || !numericEditInitialText.equals(currentText)) {
            Double parsed = numericEditSlider.parseInput(currentText);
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
}
