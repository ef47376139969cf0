package com.quavotro.anotherviewconfig.client.gui.screen;
import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.ModKeybind;
import com.quavotro.anotherviewconfig.client.gui.model.ModuleUiDescriptor;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.gui.model.UiMathHelper;
import com.quavotro.anotherviewconfig.client.gui.render.ModernDraw;
import com.quavotro.anotherviewconfig.client.gui.render.ModernFont;
import com.quavotro.anotherviewconfig.client.gui.render.ModernTheme;
import com.quavotro.anotherviewconfig.client.gui.widgets.ModernTextField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public class ModernConfigScreen extends Screen {

    private final Map<String, Float> toggleAnimations = new HashMap<>();
    private final ModernTextField searchField = new ModernTextField();

    private final ModernTextField numericEditField = new ModernTextField();

    private final java.util.List<HitAction> hitActions = new ArrayList<>();

    private SettingItem.SliderSetting activeDragSlider = null;
    private int activeDragTrackX = 0;
    private int activeDragTrackW = 0;

    private SettingItem.SliderSetting numericEditSlider = null;

    private String friendStatusMessage = null;
    private long friendStatusExpiresMs = 0L;

    private record HitAction(int x, int y, int w, int h, boolean clipToViewport, ClickHandler onClick) {
        /**
         * Half-open bounds: the right and bottom edges are outside, so adjacent cells never both
         * claim a pixel.
         */
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    private record FilteredDescriptor(ModuleUiDescriptor descriptor, List<SettingGroup> visibleGroups) {
    }

    /**
     * A blank or whitespace-only query becomes null, which callers treat as "no filter".
     */
    private String normalizedSearchQueryOrNull() {
        String n = UiMathHelper.normalizeSearch(searchField.getValue());
        return n.isEmpty() ? null : n;
    }

    /**
     * Returns the card body height in pixels. The value has to match what the matching render path
     * lays out.
     */
    private int computeBodyHeight(FilteredDescriptor filtered, int cardWidth, String normalizedQuery) {
        if (filtered.descriptor().friendsCard()) {
            java.util.List<String> friends = getFilteredFriends(normalizedQuery);
            // Two roster columns only when the inner width (card minus 20px padding) is at least
            // 340.
            int cols = (cardWidth - 20) >= 340 ? 2 : 1;
            // An empty list still reserves one row, so the card never collapses to zero height.
            int rows = friends.isEmpty() ? 1 : (int) Math.ceil((double) friends.size() / cols);
            int rosterH = friends.isEmpty() ? 24 : rows * 28;
            boolean hasStatus = friendStatusMessage != null && System.currentTimeMillis() < friendStatusExpiresMs;
            // Fixed layout: 34px header area, then 16px with a live status line or 6px without,
            // then the roster, then 8px bottom padding. Example: 5 friends in two columns gives 3
            // rows * 28 = 84, so with no status the body is 34 + 6 + 84 + 8 = 132.
            return 34 + (hasStatus ? 16 : 6) + rosterH + 8;
        }
        if (filtered.descriptor().profilesCard()) {
            return computeProfilesBodyHeight(normalizedQuery);
        }

        // The same 20px padding and 360px two-column threshold are used in renderGroupsBody. Keep
        // them in step.
        int innerW = cardWidth - 20;
        boolean twoCols = innerW >= 360;
        int h = 6;
        for (SettingGroup group : filtered.visibleGroups()) {
            h += 18;
            h += computeGroupItemsHeight(group.items(), twoCols);
            h += 6;
        }
        // Example, one column, one group with a slider then a toggle: 6 + 18 + (36 + 4) + (24 + 4)
        // + 6 + 4 = 102.
        return h + 4;
    }

    /**
     * Must mirror the pairing rule in renderGroupsBody exactly. Two adjacent toggles in two-column
     * mode share one 24px row plus a 4px gap, and everything else takes its own height plus 4. If
     * the two disagree, the measured body height no longer matches what is drawn.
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
     * Row heights shared by measurement and rendering. The spacing between rows is added by the
     * callers.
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
        boolean twoCols = innerW >= 360;
        int curY = bodyTop + 6;

        for (SettingGroup group : groups) {
            // Rows outside the scissor band are skipped, but curY still advances for every row so
            // positions stay identical to computeBodyHeight. Skipped rows also register no hit
            // actions.
            if (curY + 18 > scissorTop && curY < scissorBottom) {
                ModernFont.drawSmall(graphics, font, group.title().toUpperCase(Locale.ROOT),
                        innerX + 2, curY + 3, ModernTheme.withAlpha(accent.primary(), 0.9f * alpha));
            }
            curY += 18;

            java.util.List<SettingItem> items = group.items();
            int i = 0;
            while (i < items.size()) {
                SettingItem item = items.get(i);
                // A toggle pairs only with the toggle directly after it. A lone toggle followed by
                // another kind of row falls through to a full-width row.
                if (twoCols && item instanceof SettingItem.ToggleSetting toggleA
                        && i + 1 < items.size() && items.get(i + 1) instanceof SettingItem.ToggleSetting toggleB) {
                    if (curY + 24 > scissorTop && curY < scissorBottom) {
                        int colGap = 6;
                        int colW = (innerW - colGap) / 2;
                        renderToggleCell(graphics, toggleA, innerX, curY, colW, 24, mouseX, mouseY, dt, alpha, accent);
                        renderToggleCell(graphics, toggleB, innerX + colW + colGap, curY, colW, 24, mouseX, mouseY, dt, alpha, accent);
                    }
                    curY += 28;
                    i += 2;
                    continue;
                }

                int rowH = getSingleItemHeight(item);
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
        boolean hovered = isInsideViewport(mouseX, mouseY) && mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        ModernDraw.fillRoundCard(graphics, x, y, w, h, 6,
                ModernTheme.withAlpha(hovered ? 0x22FFFFFF : 0x10FFFFFF, alpha),
                ModernTheme.withAlpha(hovered ? 0x26FFFFFF : 0x10FFFFFF, alpha));

        int swW = 26, swH = 16;
        int sx = x + w - swW - 7;
        int sy = y + (h - swH) / 2;
        boolean state = toggle.getter().getAsBoolean();
        float targetAnim = state ? 1f : 0f;
        // The first time an id is seen, the animation starts at its current state so switches
        // don't animate on open. Reduce motion snaps straight to the target.
        float curAnim = ModConfig.get().guiReduceMotion
                ? targetAnim
                : UiMathHelper.stepExponential(toggleAnimations.getOrDefault(toggle.id(),
                        state ? 1.0f : 0.0f), targetAnim, 24.0f, dt);
        toggleAnimations.put(toggle.id(), curAnim);
        ModernDraw.drawToggleSwitch(graphics, sx, sy, swW, swH, curAnim, hovered, accent.primary());

        // Never narrower than 30px, even when the switch leaves less room.
        int textMaxW = Math.max(30, sx - x - 14);
        String shown = ModernFont.ellipsis(font, toggle.label(), textMaxW, ModernFont.Weight.MEDIUM);
        ModernFont.draw(graphics, font, shown, x + 8, y + (h - font.lineHeight) / 2 + 1,
                ModernTheme.withAlpha(state ? 0xFFF1F5F9 : 0xFFA8B3C5, alpha),
                ModernFont.Weight.MEDIUM);

        // Reads the getter at click time rather than the rendered state, so the flip is correct
        // even if the value changed since this frame. Each change is saved immediately.
        hitActions.add(new HitAction(x, y, w, h, true, (btn, mx, my) -> {
            if (btn == 0) {
                toggle.setter().accept(!toggle.getter().getAsBoolean());
                ModConfig.save();
            }
        }));
        if (hovered) {
            offerTooltip(toggle.id(), toggle.label(), toggle.description(), mouseX, mouseY);
        }
    }

    private void renderSingleSettingRow(GuiGraphicsExtractor graphics, SettingItem item, int x, int y, int w, int h,
            int mouseX, int mouseY, float dt, float alpha, ModernTheme.AccentPreset accent) {
        boolean rowHovered = isInsideViewport(mouseX, mouseY) && mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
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

        // Clamped first so an out-of-range stored value can't put the fill or thumb outside the
        // track.
        double value = UiMathHelper.clamp(slider.getter().getAsDouble(), slider.min(), slider.max());
        double frac = UiMathHelper.valueToFraction(value, slider.min(), slider.max());

        boolean isEditingNumber = numericEditSlider != null && numericEditSlider.id().equals(slider.id());
        String formattedValue = slider.formatValue(value);
        // While editing, the box has a fixed 68px width. Otherwise it fits the text plus 14px,
        // with a minimum of 42.
        int valBoxW = isEditingNumber ? 68 : Math.max(42, ModernFont.width(font, formattedValue, ModernFont.Weight.SEMIBOLD) + 14);
        int valBoxX = x + w - valBoxW - 7;
        int valBoxY = y + 4;
        int valBoxH = 16;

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
                hitActions.add(new HitAction(valBoxX, valBoxY, valBoxW, valBoxH, true, (btn, mx, my) -> {
                    if (btn == 0) {
                        beginNumericEdit(slider);
                    }
                }));
            }
        }

        int labelMax = Math.max(50, valBoxX - x - 14);
        String labelText = ModernFont.ellipsis(font, slider.label(), labelMax, ModernFont.Weight.MEDIUM);
        ModernFont.draw(graphics, font, labelText, x + 8, y + 7,
                ModernTheme.withAlpha(0xFFF1F5F9, alpha), ModernFont.Weight.MEDIUM);

        int trackX = x + 10;
        int trackW = Math.max(40, w - 20);
        int trackY = y + 26;
        int trackH = 4;
        ModernDraw.fillRoundRect(graphics, trackX, trackY, trackW, trackH, 4,
                ModernTheme.withAlpha(0xFF2B3445, alpha));

        // The fill is at least trackH wide so the rounded ends stay a circle. Below 0.5% it is not
        // drawn at all.
        int fillW = Math.max(trackH, (int) Math.round(trackW * frac));
        if (frac > 0.005) {
            ModernDraw.fillRoundRect(graphics, trackX, trackY, fillW, trackH, 4,
                    ModernTheme.withAlpha(accent.primary(), alpha));
        }

        boolean draggingThis = activeDragSlider != null && activeDragSlider.id().equals(slider.id());
        // Hover uses the same padded box (4px sideways, 7px vertically) as the hit area below.
        boolean trackHovered = isInsideViewport(mouseX, mouseY)
                && mouseX >= trackX - 4 && mouseX <= trackX + trackW + 4
                && mouseY >= trackY - 7 && mouseY <= trackY + trackH + 7;

        int thumbCx = trackX + (int) Math.round(trackW * frac);
        int thumbCy = trackY + trackH / 2;

        if (draggingThis || trackHovered) {
            ModernDraw.fillCircle(graphics, thumbCx, thumbCy, 15,
                    ModernTheme.withAlpha(accent.primarySoftBg(), alpha));
        }

        ModernDraw.fillCircle(graphics, thumbCx, thumbCy, draggingThis ? 11 : (trackHovered ? 10 : 9),
                ModernTheme.withAlpha(0xFFFFFFFF, alpha));
        ModernDraw.fillCircle(graphics, thumbCx, thumbCy, 5,
                ModernTheme.withAlpha(accent.primary(), alpha));

        hitActions.add(new HitAction(trackX - 4, trackY - 7, trackW + 8, trackH + 14, true, (btn, mx, my) -> {
            if (btn == 0) {
                // Any open numeric edit is committed before dragging starts. The track geometry is
                // stored so later mouse moves can be mapped to a value without redoing the layout.
                // A right click resets the slider to its default.
                commitNumericEdit();
                activeDragSlider = slider;
                activeDragTrackX = trackX;
                activeDragTrackW = trackW;
                updateSliderFromMouse(mx);
            } else if (btn == 1) {
                slider.setter().accept(slider.defaultValue());
                ModConfig.save();
            }
        }));

        // No tooltip while the value is being typed or any slider is being dragged.
        if (rowHovered && !isEditingNumber && activeDragSlider == null) {
            offerTooltip(slider.id(), slider.label(), slider.description(), mouseX, mouseY);
        }
    }

    private <E extends Enum<E>> void renderEnumRow(GuiGraphicsExtractor graphics, SettingItem.EnumSetting<E> enumSetting, int x, int y, int w, int h,
            int mouseX, int mouseY, boolean rowHovered, float alpha, ModernTheme.AccentPreset accent) {
        ModernDraw.fillRoundCard(graphics, x, y, w, h, 6,
                ModernTheme.withAlpha(rowHovered ? 0x1DFFFFFF : 0x0EFFFFFF, alpha),
                ModernTheme.withAlpha(rowHovered ? 0x26FFFFFF : 0x10FFFFFF, alpha));

        E[] constants = enumSetting.enumClass().getEnumConstants();
        E current = (E) enumSetting.getter().get();

        int segPadding = 2;
        int totalSegW = 0;
        int[] widths = new int[constants.length];
        for (int i = 0; i < constants.length; i++) {
            String name = enumSetting.labelProvider().apply(constants[i]);
            // Each segment is the label width plus 12, with a minimum of 34.
            widths[i] = Math.max(34, ModernFont.width(font, name, ModernFont.Weight.MEDIUM) + 12);
            totalSegW += widths[i];
        }

        // The pill takes at most the larger of half the row plus 40 or the row minus 96. Example:
        // w = 300 gives max(190, 204) = 204.
        int maxAllowedContainerW = Math.max(w / 2 + 40, w - 96);
        int pillContainerW = Math.min(maxAllowedContainerW, totalSegW + segPadding * 2);
        int availSegW = Math.max(constants.length * 16, pillContainerW - segPadding * 2);
        // Shrinks segments in proportion, with at least 16 each. The last segment takes whatever
        // is left, so rounding can't leave the total short of or over availSegW.
        if (totalSegW > availSegW && totalSegW > 0) {
            double ratio = (double) availSegW / totalSegW;
            int assigned = 0;
            for (int i = 0; i < constants.length; i++) {
                if (i == constants.length - 1) {
                    widths[i] = Math.max(16, availSegW - assigned);
                } else {
                    widths[i] = Math.max(16, (int) Math.round(widths[i] * ratio));
                    assigned += widths[i];
                }
            }
        }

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
            // The last segment absorbs all remaining width so the pill is filled edge to edge.
            int segW = (i == constants.length - 1) ? remaining : Math.min(widths[i], remaining);
            remaining -= segW;

            // Enum constants are singletons, so identity comparison is enough.
            boolean selected = option == current;
            boolean hovered = isInsideViewport(mouseX, mouseY)
                    && mouseX >= sx && mouseX < sx + segW
                    && mouseY >= pillContainerY && mouseY < pillContainerY + pillContainerH;

            if (selected) {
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
                    ModernTheme.withAlpha(selected ? 0xFFF1F5F9 : 0xFFA8B3C5, alpha),
                    selected ? ModernFont.Weight.SEMIBOLD : ModernFont.Weight.MEDIUM);

            // One hit action per segment. Clicking the already selected option still saves.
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
                ModernTheme.withAlpha(0xFFF1F5F9, alpha), ModernFont.Weight.MEDIUM);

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
        // Only ModKeybind handles get a pill. Other handles leave usedBindW at 0, and the label
        // can use the whole row.
        if (keybind.handle() instanceof ModKeybind kbHandle) {
            // The pill is anchored by its right edge 7px inside the row and returns the width it
            // used, which bounds the label.
            usedBindW = renderKeybindPill(graphics, keybind.id(), kbHandle, x + w - 7, y + (h - 18) / 2, mouseX, mouseY, alpha, accent, false);
        }

        int labelMax = Math.max(40, w - usedBindW - 22);
        String shown = ModernFont.ellipsis(font, keybind.label(), labelMax, ModernFont.Weight.MEDIUM);
        ModernFont.draw(graphics, font, shown, x + 8, y + (h - font.lineHeight) / 2 + 1,
                ModernTheme.withAlpha(0xFFF1F5F9, alpha), ModernFont.Weight.MEDIUM);
        if (rowHovered) {
            // Appends the click-to-change and DEL-to-clear hint to the setting's own description.
            offerTooltip(keybind.id(), keybind.label(), keybind.description() + " (Clique para alterar \u2022 DEL limpa)", mouseX, mouseY);
        }
    }
}
