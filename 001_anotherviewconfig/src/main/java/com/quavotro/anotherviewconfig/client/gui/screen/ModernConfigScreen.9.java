package com.quavotro.anotherviewconfig.client.gui.screen;

import com.quavotro.anotherviewconfig.client.config.ConfigProfileManager;
import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.ModKeybind;
import com.quavotro.anotherviewconfig.client.gui.model.GuiCategory;
import com.quavotro.anotherviewconfig.client.gui.model.ModuleUiDescriptor;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.gui.model.UiMathHelper;
import com.quavotro.anotherviewconfig.client.gui.render.ModernDraw;
import com.quavotro.anotherviewconfig.client.gui.render.ModernFont;
import com.quavotro.anotherviewconfig.client.gui.render.ModernSurfaceAtlas;
import com.quavotro.anotherviewconfig.client.gui.render.ModernTheme;
import com.quavotro.anotherviewconfig.client.gui.widgets.ModernTextField;
import com.quavotro.anotherviewconfig.client.structures.FriendManager;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public class ModernConfigScreen extends Screen {
    private final Map<GuiCategory, List<ModuleUiDescriptor>> descriptorCache = new EnumMap<>(GuiCategory.class);
    private final ModernTextField searchField = new ModernTextField();
    private final BodyFieldState friendNickState = new BodyFieldState(ModernSurfaceAtlas.Icon.USERS);
    private final List<HitAction> hitActions = new ArrayList<>();

    private String capturingKeybindId;
    private ModKeybind capturingKeybindHandle;
    private String confirmingActionId;
    private long confirmingActionExpiresMs;

    private String editingProfileId;

    private String friendStatusMessage;
    private int friendStatusColor;
    private long friendStatusExpiresMs;
    private String profileStatusMessage;
    private long profileStatusExpiresMs;

    private int viewY;
    private int viewH;

    /**
     * Clickable rectangle recorded during render. contains() is half-open, so a point on the right
     * or bottom edge falls outside. clipToViewport marks hits that belong to the scrolled region.
     */
    private record HitAction(int x, int y, int w, int h, boolean clipToViewport, ClickHandler onClick) {
        boolean contains(double mx, double my) { return mx >= x && mx < x + w && my >= y && my < y + h; }
    }

    /* -- Keybind pill -- */

    private int renderKeybindPill(GuiGraphicsExtractor graphics, String bindId, ModKeybind handle,
                                  int rightX, int y, int mouseX, int mouseY, float alpha,
                                  ModernTheme.AccentPreset accent, boolean compactHeader) {
        // Only the pill whose id equals capturingKeybindId shows the capture prompt. All other
        // pills show their binding.
        boolean capturing = bindId.equals(capturingKeybindId);
        String rawText = capturing
                ? "Pressione..."
                : compactHeader && !handle.isBound()
                ? "Bind"
                : handle.getDisplayName();
        String text = ModernFont.ellipsis(font, rawText, 110, ModernFont.Weight.MEDIUM);
        // The text is cut to 110 px, padded 7 px per side, and the pill is at least 38 wide.
        // Example: text 50 px wide gives a pill 64 wide.
        int pillW = Math.max(38, ModernFont.width(font, text, ModernFont.Weight.MEDIUM) + 14);
        int pillH = 18;
        // The pill is right-aligned to rightX. Its width is returned so the caller can place the
        // next element to its left.
        int px = rightX - pillW;
        boolean hovered = isInsideViewport(mouseX, mouseY)
                && mouseX >= px && mouseX < px + pillW && mouseY >= y && mouseY < y + pillH;

        int fill = capturing ? accent.primarySoftBg()
                : hovered ? 0xFF2B3548
                : handle.isBound() ? 0xFF222A3A
                : 0x3518202D;
        int border = capturing ? accent.primary()
                : hovered ? 0x45FFFFFF
                : 0x29FFFFFF;
        int textCol = capturing ? accent.primary()
                : handle.isBound() ? 0xFFF1F5F9
                : 0xFF6E7A8E;

        ModernDraw.fillRoundCard(graphics, px, y, pillW, pillH, 5,
                ModernTheme.withAlpha(fill, alpha), ModernTheme.withAlpha(border, alpha));
        ModernFont.drawCentered(graphics, font, text, px + pillW / 2, y + 5,
                ModernTheme.withAlpha(textCol, alpha),
                capturing ? ModernFont.Weight.SEMIBOLD : ModernFont.Weight.MEDIUM);

        // A left click on the capturing pill cancels capture. On any other pill, a left click
        // starts capture on it. A right click always cancels capture and clears this binding.
        hitActions.add(new HitAction(px, y, pillW, pillH, true, (btn, mx, my) -> {
            if (btn == 0) {
                if (bindId.equals(capturingKeybindId)) {
                    cancelKeybindCapture();
                } else {
                    // Before capture starts, a pending numeric edit is committed and the search
                    // and body fields lose focus.
                    commitNumericEdit();
                    searchField.setFocused(false);
                    unfocusBodyFields();
                    capturingKeybindId = bindId;
                    capturingKeybindHandle = handle;
                }
            } else if (btn == 1) {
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
        // Swatches are 14 px wide with 6 px gaps. Example: 5 presets give 5*14 + 4*6 = 94 px.
        int totalW = swatchCount * diameter + (swatchCount - 1) * gap;
        // The swatch strip is right-aligned with an 8 px margin.
        int sx = x + w - totalW - 8;
        int sy = y + (h - diameter) / 2;
        int currentIdx = setting.getter().getAsInt();
        for (int i = 0; i < swatchCount; i++) {
            ModernTheme.AccentPreset preset = ModernTheme.ACCENTS.get(i);
            int cx = sx + i * (diameter + gap) + diameter / 2;
            int cy = sy + diameter / 2;
            boolean selected = i == currentIdx;
            boolean hovered = isInsideViewport(mouseX, mouseY)
                    && mouseX >= cx - 8 && mouseX <= cx + 8
                    && mouseY >= cy - 8 && mouseY <= cy + 8;
            if (selected || hovered) {
                ModernDraw.outlineCircle(graphics, cx, cy, diameter + 4,
                        ModernTheme.withAlpha(selected ? 0xFFFFFFFF : 0x80FFFFFF, alpha));
            }
            ModernDraw.fillCircle(graphics, cx, cy, diameter, ModernTheme.withAlpha(preset.primary(), alpha));
            // Copies the loop index into a local the lambda can capture.
            int chosenIdx = i;
            hitActions.add(new HitAction(cx - 8, cy - 8, 16, 16, true, (btn, mx, my) -> {
                // Saves the config, then empties descriptorCache so descriptors are built again on
                // next use.
                if (btn == 0) { setting.setter().accept(chosenIdx); ModConfig.save(); descriptorCache.clear(); }
            }));
        }
        // The label may use the space left of the swatches minus 14 px, but never less than 40 px.
        int labelMax = Math.max(40, sx - x - 14);
        String shown = ModernFont.ellipsis(font, setting.label(), labelMax, ModernFont.Weight.MEDIUM);
        ModernFont.draw(graphics, font, shown, x + 8, y + (h - font.lineHeight) / 2 + 1,
                ModernTheme.withAlpha(0xFFF1F5F9, alpha), ModernFont.Weight.MEDIUM);
        if (rowHovered) offerTooltip(setting.id(), setting.label(), setting.description(), mouseX, mouseY);
    }

    /* -- Action row -- */

    private void renderActionRow(GuiGraphicsExtractor graphics, SettingItem.ActionSetting action,
                                 int x, int y, int w, int h, int mouseX, int mouseY,
                                 boolean rowHovered, float alpha, ModernTheme.AccentPreset accent) {
        ModernDraw.fillRoundCard(graphics, x, y, w, h, 6,
                ModernTheme.withAlpha(rowHovered ? 0x1DFFFFFF : 0x0EFFFFFF, alpha),
                ModernTheme.withAlpha(rowHovered ? 0x26FFFFFF : 0x10FFFFFF, alpha));

        // The confirm label shows only for actions that require confirmation and whose id is the
        // one currently armed.
        boolean confirming = action.requiresConfirmation() && action.id().equals(confirmingActionId);
        String btnText = confirming ? action.confirmLabel() : action.buttonLabel();
        // The button is at least 82 wide, with 9 px padding per side.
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
            btnFill = btnHovered ? 0xFFF87171 : 0x2AF87171;
            btnBorder = 0x7AF87171;
            btnTextColor = btnHovered ? 0xFF0A0F18 : 0xFFF87171;
        } else {
            btnFill = btnHovered ? accent.primarySoftBg() : 0xFF222A3A;
            btnBorder = btnHovered ? accent.primarySoftBorder() : 0x29FFFFFF;
            btnTextColor = btnHovered ? 0xFFF1F5F9 : 0xFFA8B3C5;
        }
        ModernDraw.fillRoundCard(graphics, bx, by, btnW, btnH, 5,
                ModernTheme.withAlpha(btnFill, alpha), ModernTheme.withAlpha(btnBorder, alpha));
        ModernFont.drawCentered(graphics, font, btnText, bx + btnW / 2, by + 5,
                ModernTheme.withAlpha(btnTextColor, alpha), ModernFont.Weight.SEMIBOLD);

        hitActions.add(new HitAction(bx, by, btnW, btnH, true, (btn, mx, my) -> {
            if (btn != 0) return;
            // The first click on a confirmable action only arms it and sets an expiry 4 s ahead.
            // Another click while it is armed disarms it and runs the action. Actions without
            // confirmation run on the first click.
            if (action.requiresConfirmation() && !action.id().equals(confirmingActionId)) {
                confirmingActionId = action.id();
                confirmingActionExpiresMs = System.currentTimeMillis() + 4000L;
            } else {
                confirmingActionId = null;
                action.action().run();
            }
        }));
        int labelMax = Math.max(40, bx - x - 14);
        String shown = ModernFont.ellipsis(font, action.label(), labelMax, ModernFont.Weight.MEDIUM);
        ModernFont.draw(graphics, font, shown, x + 8, y + (h - font.lineHeight) / 2 + 1,
                ModernTheme.withAlpha(0xFFF1F5F9, alpha), ModernFont.Weight.MEDIUM);
        if (rowHovered) offerTooltip(action.id(), action.label(), action.description(), mouseX, mouseY);
    }

    /* -- Info row -- */

    private void renderInfoRow(GuiGraphicsExtractor graphics, SettingItem.InfoSetting info,
                               int x, int y, int w, int h, float alpha, ModernTheme.AccentPreset accent) {
        ModernDraw.fillRoundCard(graphics, x, y, w, h, 6,
                ModernTheme.withAlpha(accent.primarySoftBg(), 0.45F * alpha),
                ModernTheme.withAlpha(accent.primarySoftBorder(), 0.6F * alpha));
        ModernDraw.drawIcon(graphics, ModernSurfaceAtlas.Icon.INFO, x + 8, y + 7, 10,
                ModernTheme.withAlpha(accent.primary(), alpha));
        ModernFont.draw(graphics, font, ModernFont.ellipsis(font, info.label(), w - 30, ModernFont.Weight.SEMIBOLD),
                x + 22, y + 6, ModernTheme.withAlpha(0xFFF1F5F9, alpha), ModernFont.Weight.SEMIBOLD);
        ModernFont.drawSmall(graphics, font, ModernFont.ellipsisSmall(font, info.description(), w - 30),
                x + 22, y + 18, ModernTheme.withAlpha(0xFFA8B3C5, alpha));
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
        int inputW = Math.max(80, innerW - addBtnW - 6);

        // The input and Add button are drawn, and their hit areas registered, only when the 22 px
        // row overlaps the scissor band.
        if (inputY + 22 > scissorTop && inputY < scissorBottom) {
            friendNickState.field.setBounds(innerX, inputY, inputW, 22);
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

        // The list starts 28 px below the input: the 22 px field plus a 6 px gap.
        int listStartY = inputY + 28;
        if (friendStatusMessage != null && System.currentTimeMillis() < friendStatusExpiresMs) {
            if (listStartY + 12 > scissorTop && listStartY < scissorBottom) {
                ModernFont.drawSmall(graphics, font, friendStatusMessage, innerX + 2, listStartY + 1,
                        ModernTheme.withAlpha(friendStatusColor, alpha));
            }
            // The 12 px offset is added even when the status line is clipped, so chip positions do
            // not depend on scroll.
            listStartY += 12;
        }

        List<String> friends = getFilteredFriends(normalizedQuery);
        if (friends.isEmpty()) {
            if (listStartY + 18 > scissorTop && listStartY < scissorBottom) {
                // Tells "no friends at all" apart from "none match the filter".
                String emptyText = FriendManager.getFriends().isEmpty()
                        ? "Nenhum amigo adicionado ainda. Use o campo acima ou MiddleClickFriend."
                        : "Nenhum amigo corresponde ao filtro.";
                ModernFont.draw(graphics, font, ModernFont.ellipsis(font, emptyText, innerW - 8, ModernFont.Weight.REGULAR),
                        innerX + 4, listStartY + 4, ModernTheme.withAlpha(0xFF6E7A8E, alpha),
                        ModernFont.Weight.REGULAR);
            }
            // With nothing to list, no chips or remove hits are registered.
            return;
        }

        // Two columns from innerW >= 340. Example: innerW 340 gives chips (340 - 6) / 2 = 167
        // wide.
        int cols = innerW >= 340 ? 2 : 1;
        int colGap = 6;
        int chipW = cols == 2 ? (innerW - colGap) / 2 : innerW;
        int chipH = 24;
        for (int idx = 0; idx < friends.size(); idx++) {
            String nick = friends.get(idx);
            int col = idx % cols;
            int row = idx / cols;
            int cx = innerX + col * (chipW + colGap);
            // Row pitch is 28: a 24 px chip plus a 4 px gap.
            int cy = listStartY + row * (chipH + 4);
            // Chips fully outside the scissor band are skipped, and no remove hit is registered
            // for them.
            if (cy + chipH <= scissorTop || cy >= scissorBottom) continue;

            boolean chipHovered = isInsideViewport(mouseX, mouseY)
                    && mouseX >= cx && mouseX < cx + chipW && mouseY >= cy && mouseY < cy + chipH;
            ModernDraw.fillRoundCard(graphics, cx, cy, chipW, chipH, 6,
                    ModernTheme.withAlpha(chipHovered ? 0x20FFFFFF : 0x10FFFFFF, alpha),
                    ModernTheme.withAlpha(chipHovered ? 0x2AFFFFFF : 0x12FFFFFF, alpha));

            ModernDraw.fillCircle(graphics, cx + 12, cy + chipH / 2, 14,
                    ModernTheme.withAlpha(accent.primarySoftBg(), 1.2F * alpha));
            // An empty nick shows "?" instead of failing in substring.
            String initial = nick.isEmpty() ? "?" : nick.substring(0, 1).toUpperCase(Locale.ROOT);
            ModernFont.drawCentered(graphics, font, initial, cx + 12, cy + 8,
                    ModernTheme.withAlpha(accent.primary(), alpha), ModernFont.Weight.SEMIBOLD);

            int remSize = 14;
            // The remove icon sits 6 px from the chip's right edge. Its hover and hit area extends
            // 2 px on every side, making it 18x18.
            int rx = cx + chipW - remSize - 6;
            int ry = cy + (chipH - remSize) / 2;
            boolean remHovered = isInsideViewport(mouseX, mouseY)
                    && mouseX >= rx - 2 && mouseX < rx + remSize + 2
                    && mouseY >= ry - 2 && mouseY < ry + remSize + 2;
            if (remHovered) {
                ModernDraw.fillRoundRect(graphics, rx, ry, remSize, remSize, 4,
                        ModernTheme.withAlpha(0x2AF87171, alpha));
            }
            ModernDraw.drawIcon(graphics, ModernSurfaceAtlas.Icon.CLOSE, rx + 3, ry + 3, 8,
                    ModernTheme.withAlpha(remHovered ? 0xFFF87171 : 0xFF6E7A8E, alpha));
            hitActions.add(new HitAction(rx - 2, ry - 2, remSize + 4, remSize + 4, true, (btn, mx, my) -> {
                // A status message appears only when FriendManager reports that something was
                // removed.
                if (btn == 0 && FriendManager.removeFriend(nick)) {
                    setFriendStatus("Removido: " + nick, 0xFFF87171);
                }
            }));

            // The nick fits between the avatar and the remove button, never narrower than 24 px.
            String nickShown = ModernFont.ellipsis(font, nick, Math.max(24, rx - cx - 28), ModernFont.Weight.MEDIUM);
            ModernFont.draw(graphics, font, nickShown, cx + 23, cy + 8,
                    ModernTheme.withAlpha(0xFFF1F5F9, alpha), ModernFont.Weight.MEDIUM);
        }
    }

    /**
     * A null or empty query returns the full list. So does a query that matches the section
     * keywords. Otherwise only nicks that match the query are kept.
     */
    private List<String> getFilteredFriends(String normalizedQuery) {
        List<String> all = FriendManager.getFriends();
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
        // Adds up the profiles section height from fixed blocks. The fixed part is 8 + 28 + 42 +
        // 68 + 14 = 160. The status line adds 14. Each profile adds 30, or 56 while being edited.
        // An empty list adds 20, and 6 more closes the section. Example: two profiles, none being
        // edited, no status gives 160 + 60 + 6 = 226.
        boolean hasStatus = profileStatusMessage != null && System.currentTimeMillis() < profileStatusExpiresMs;
        List<ConfigProfileManager.ConfigProfile> shownProfiles = getFilteredProfiles(normalizedQuery);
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
                // A profile with a null id is never counted as being edited.
                boolean isEditing = profile.id != null && profile.id.equals(editingProfileId);
                h += (isEditing ? 52 : 26) + 4;
            }
        }
        return h + 6;
    }

}
