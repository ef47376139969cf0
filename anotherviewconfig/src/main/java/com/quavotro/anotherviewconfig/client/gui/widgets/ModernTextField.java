/*
 * A single-line text input widget for the client GUI, holding the text, a caret and a selection
 * anchor, and rendering a rounded box with an optional leading icon and clear button. The owning
 * screen must forward render, mouse and key events to it. `render` also recomputes the horizontal
 * scroll offset, which the mouse-to-index mapping then reuses. Mouse clicks and keys reposition
 * `cursorPos` and `highlightPos`, which together form the selection. Most typed or pasted edits go
 * through `replaceSelection`, which enforces `maxLength` and the validator, and then
 * `applyUpdatedString`, which notifies `onChange`.
 */
package com.quavotro.anotherviewconfig.client.gui.widgets;

import com.quavotro.anotherviewconfig.client.gui.render.ModernDraw;
import com.quavotro.anotherviewconfig.client.gui.render.ModernFont;
import com.quavotro.anotherviewconfig.client.gui.render.ModernSurfaceAtlas;
import com.quavotro.anotherviewconfig.client.gui.render.ModernTheme;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

public class ModernTextField {
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * The text is never null: the setter maps null to empty, and the clear button replaces it with
     * empty.
     */
    private String value = "";
    private String placeholder = "";
    private int maxLength = 32;
    private boolean focused = false;
    private boolean showClearButton = false;
    /**
     * Caret index into `value`, from 0 to `value.length()`; also the moving end of the selection.
     */
    private int cursorPos = 0;
    /**
     * Selection anchor; when it equals `cursorPos` there is no selection, otherwise the text
     * between the two indices is selected in either order.
     */
    private int highlightPos = 0;
    /**
     * Index of the first character drawn; the text before it is scrolled out to the left.
     */
    private int displayScrollOffset = 0;
    /**
     * Start of the caret blink cycle; edits and caret moves reset it so the caret is shown at
     * once.
     */
    private long focusedSinceMs = 0L;
    private boolean draggingSelection = false;
    /**
     * Time of the previous left click, used to detect a double click; reset to 0 after one is
     * detected.
     */
    private long lastClickMs = 0L;
    private Predicate<String> valueValidator = s -> true;
    private Consumer<String> onChange;
    private Consumer<String> onSubmit;

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        // Sizes are clamped to at least 20 by 16 so the inner text area and icons keep room.
        this.width = Math.max(20, width);
        this.height = Math.max(16, height);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getValue() {
        return value;
    }

    /**
     * Sets text directly: it is truncated to `maxLength` but neither validated nor reported to
     * `onChange`, and the caret is placed at the end with no selection.
     */
    public void setValue(String newValue) {
        String safe = newValue == null ? "" : newValue;
        if (safe.length() > maxLength) {
            safe = safe.substring(0, maxLength);
        }
        this.value = safe;
        this.cursorPos = safe.length();
        this.highlightPos = this.cursorPos;
        this.displayScrollOffset = 0;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder == null ? "" : placeholder;
    }

    public void setMaxLength(int maxLength) {
        // A limit below 1 is raised to 1; the current value is not re-truncated here.
        this.maxLength = Math.max(1, maxLength);
    }

    public void setShowClearButton(boolean showClearButton) {
        this.showClearButton = showClearButton;
    }

    public void setValueValidator(Predicate<String> valueValidator) {
        // Null restores the accept-everything validator so `test` calls never hit null.
        this.valueValidator = valueValidator == null ? s -> true : valueValidator;
    }

    public void setOnChange(Consumer<String> onChange) {
        this.onChange = onChange;
    }

    public void setOnSubmit(Consumer<String> onSubmit) {
        this.onSubmit = onSubmit;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        // Returning early when the state is unchanged keeps the blink timer from restarting on
        // repeated focus calls.
        if (this.focused == focused) {
            return;
        }
        this.focused = focused;
        if (focused) {
            focusedSinceMs = System.currentTimeMillis();
        } else {
            draggingSelection = false;
            // Losing focus collapses the selection onto the caret.
            highlightPos = cursorPos;
        }
    }

    public void selectAll() {
        highlightPos = 0;
        cursorPos = value.length();
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private boolean isOverClearButton(double mouseX, double mouseY) {
        if (!showClearButton || value.isEmpty()) {
            return false;
        }
        int btnSize = 12;
        int bx = x + width - btnSize - 5;
        int by = y + (height - btnSize) / 2;
        // Hit box is a 12 px square inset 5 px from the right edge, vertically centred, widened by
        // 2 px on every side.
        return mouseX >= bx - 2 && mouseX <= bx + btnSize + 2 && mouseY >= by - 2 && mouseY <= by + btnSize + 2;
    }

    public void render(GuiGraphicsExtractor graphics, Font font, int mouseX, int mouseY,
                       ModernSurfaceAtlas.Icon leadingIcon, float alphaFactor) {
        boolean hovered = isMouseOver(mouseX, mouseY);
        int accent = ModernTheme.accent().primary();
        // Background priority is focused, then hovered, then the plain input colour.
        int bg = ModernTheme.withAlpha(focused ? ModernTheme.CONTROL_BG : hovered ? ModernTheme.CONTROL_BG_HOVER : ModernTheme.INPUT_BG, alphaFactor);
        int border = focused ? ModernTheme.withAlpha(accent, alphaFactor * 0.9F)
                : ModernTheme.withAlpha(hovered ? 0x3CFFFFFF : ModernTheme.CONTROL_BORDER, alphaFactor);
        ModernDraw.fillRoundCard(graphics, x, y, width, height, 6, bg, border);

        int padLeft = 8;
        if (leadingIcon != null) {
            int iconSize = 10;
            int ix = x + 8;
            int iy = y + (height - iconSize) / 2;
            ModernDraw.drawIcon(graphics, leadingIcon, ix, iy, iconSize,
                    ModernTheme.withAlpha(focused ? accent : ModernTheme.TEXT_MUTED, alphaFactor));
            // The leading icon shifts the text start to 8 + 10 + 5 = 23 px, the same offset the
            // mouse handlers hard-code.
            padLeft += iconSize + 5;
        }
        // A wider right padding reserves room for the clear button only while it is shown.
        int padRight = showClearButton && !value.isEmpty() ? 20 : 8;
        int innerLeft = x + padLeft;
        // The inner area is kept at least 8 px wide even when the box is too narrow.
        int innerRight = Math.max(innerLeft + 8, x + width - padRight);
        int innerWidth = innerRight - innerLeft;
        int textY = y + (height - font.lineHeight) / 2 + 1;

        // Runs before drawing so the scroll offset used below and by later clicks matches the
        // current caret and width.
        ensureCursorVisible(font, innerWidth);
        // Clips text, selection and caret to the inner area, inset 1 px top and bottom, so
        // scrolled-out characters are hidden.
        graphics.enableScissor(innerLeft, y + 1, innerRight, y + height - 1);
        if (value.isEmpty()) {
            if (!placeholder.isEmpty()) {
                ModernFont.draw(graphics, font, placeholder, innerLeft, textY,
                        ModernTheme.withAlpha(ModernTheme.TEXT_MUTED, alphaFactor), ModernFont.Weight.REGULAR);
            }
        } else {
            String beforeScroll = value.substring(0, Math.min(displayScrollOffset, value.length()));
            String visible = value.substring(Math.min(displayScrollOffset, value.length()));
            // Pixel width of the scrolled-out prefix; absolute x positions from the text start are
            // shifted left by it.
            int scrollPx = ModernFont.width(font, beforeScroll, ModernFont.Weight.MEDIUM);
            if (focused && highlightPos != cursorPos) {
                int selStart = Math.min(cursorPos, highlightPos);
                int selEnd = Math.max(cursorPos, highlightPos);
                // Selection edges are measured from the string start, then shifted by `scrollPx`
                // and clamped to the inner area, so a partly scrolled selection is still drawn
                // only where it is visible.
                int sx0 = innerLeft + ModernFont.width(font, value.substring(0, selStart), ModernFont.Weight.MEDIUM) - scrollPx;
                int sx1 = innerLeft + ModernFont.width(font, value.substring(0, selEnd), ModernFont.Weight.MEDIUM) - scrollPx;
                int selLeft = Math.max(innerLeft, sx0);
                int selRight = Math.min(innerRight, sx1);
                if (selRight > selLeft) {
                    ModernDraw.fillRect(graphics, selLeft, textY - 1, selRight - selLeft, font.lineHeight + 1,
                            ModernTheme.withAlpha(accent, 0.34F * alphaFactor));
                }
            }
            ModernFont.draw(graphics, font, visible, innerLeft, textY,
                    ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alphaFactor), ModernFont.Weight.MEDIUM);
            if (focused) {
                long elapsed = System.currentTimeMillis() - focusedSinceMs;
                // Blink: the caret shows for 480 ms, hides for 480 ms, and repeats, counted from
                // `focusedSinceMs`.
                if ((elapsed / 480L) % 2L == 0L) {
                    int cursorPx = innerLeft + ModernFont.width(font, value.substring(0, cursorPos), ModernFont.Weight.MEDIUM) - scrollPx;
                    ModernDraw.fillRect(graphics, cursorPx, textY - 1, 1, font.lineHeight + 1,
                            ModernTheme.withAlpha(accent, alphaFactor));
                }
            }
        }
        // With empty text the caret is drawn at the inner left edge, over the placeholder.
        if (focused && value.isEmpty()) {
            long elapsed = System.currentTimeMillis() - focusedSinceMs;
            if ((elapsed / 480L) % 2L == 0L) {
                ModernDraw.fillRect(graphics, innerLeft, textY - 1, 1, font.lineHeight + 1,
                        ModernTheme.withAlpha(accent, alphaFactor));
            }
        }
        graphics.disableScissor();

        if (showClearButton && !value.isEmpty()) {
            boolean clearHovered = isOverClearButton(mouseX, mouseY);
            int iconSize = 8;
            int cx = x + width - iconSize - 6;
            int cy = y + (height - iconSize) / 2;
            if (clearHovered) {
                // The hover halo is centred on the 8 px close icon.
                ModernDraw.fillCircle(graphics, cx + iconSize / 2, cy + iconSize / 2, 13,
                        ModernTheme.withAlpha(0x38FFFFFF, alphaFactor));
            }
            ModernDraw.drawIcon(graphics, ModernSurfaceAtlas.Icon.CLOSE, cx, cy, iconSize,
                    ModernTheme.withAlpha(clearHovered ? ModernTheme.TEXT_PRIMARY : ModernTheme.TEXT_MUTED, alphaFactor));
        }
    }

    public boolean mouseClicked(MouseButtonEvent event, Font font, ModernSurfaceAtlas.Icon leadingIcon) {
        // Only the primary button is handled; others pass through unconsumed.
        if (event.button() != 0) {
            return false;
        }
        if (!isMouseOver(event.x(), event.y())) {
            // A click elsewhere removes focus but returns false so other widgets can still take
            // the click.
            setFocused(false);
            return false;
        }
        setFocused(true);
        if (isOverClearButton(event.x(), event.y())) {
            // Clearing goes through `updateValue`, which skips the validator but fires `onChange`.
            updateValue("");
            return true;
        }
        long now = System.currentTimeMillis();
        // A second click within 280 ms selects all; zeroing `lastClickMs` stops a third quick
        // click from also counting as a double click.
        if (now - lastClickMs < 280L) {
            selectAll();
            lastClickMs = 0L;
            return true;
        }
        lastClickMs = now;
        int padLeft = leadingIcon != null ? 23 : 8;
        int index = findCharIndexAtX(font, event.x() - (x + padLeft));
        // With shift held only the caret moves, so the existing anchor extends the selection;
        // otherwise both collapse to the clicked index.
        if (event.hasShiftDown()) {
            cursorPos = index;
        } else {
            cursorPos = index;
            highlightPos = index;
        }
        // Arms `mouseDragged` until `mouseReleased` or focus loss clears it.
        draggingSelection = true;
        focusedSinceMs = System.currentTimeMillis();
        return true;
    }

    public boolean mouseDragged(MouseButtonEvent event, Font font, ModernSurfaceAtlas.Icon leadingIcon) {
        if (!draggingSelection || !focused || event.button() != 0) {
            return false;
        }
        int padLeft = leadingIcon != null ? 23 : 8;
        // Dragging moves only the caret, so the selection stretches from the press point.
        cursorPos = findCharIndexAtX(font, event.x() - (x + padLeft));
        return true;
    }

    public void mouseReleased() {
        draggingSelection = false;
    }

    public boolean keyPressed(KeyEvent event) {
        if (!focused) {
            return false;
        }
        // Clipboard shortcuts are checked before raw key codes and always consume the key while
        // focused, even with nothing to copy or cut.
        if (event.isSelectAll()) {
            selectAll();
            return true;
        }
        if (event.isCopy()) {
            String selected = getSelectedText();
            if (!selected.isEmpty()) {
                Minecraft.getInstance().keyboardHandler.setClipboard(selected);
            }
            return true;
        }
        if (event.isCut()) {
            String selected = getSelectedText();
            if (!selected.isEmpty()) {
                Minecraft.getInstance().keyboardHandler.setClipboard(selected);
                replaceSelection("");
            }
            return true;
        }
        if (event.isPaste()) {
            String clip = Minecraft.getInstance().keyboardHandler.getClipboard();
            if (clip != null && !clip.isEmpty()) {
                // Line breaks are stripped so a multi-line clipboard becomes one line before the
                // length and validator checks.
                String sanitized = clip.replace("\r", "").replace("\n", "");
                replaceSelection(sanitized);
            }
            return true;
        }

        // GLFW key codes: 257/335 Enter, 259 Backspace, 261 Delete, 268 Home, 269 End
        int key = event.key();
        boolean shift = event.hasShiftDown();
        // Enter reports the current value without changing it.
        if (key == 257 || key == 335) {
            if (onSubmit != null) {
                onSubmit.accept(value);
            }
            return true;
        }
        if (key == 259) {
            // With a selection, Backspace deletes it; otherwise it removes the character before
            // the caret.
            if (highlightPos != cursorPos) {
                replaceSelection("");
            } else if (cursorPos > 0) {
                String next = value.substring(0, cursorPos - 1) + value.substring(cursorPos);
                // The caret moves back only if the validator accepts the shortened text, so a
                // rejected deletion leaves both text and caret unchanged.
                if (valueValidator.test(next)) {
                    cursorPos--;
                    highlightPos = cursorPos;
                    applyUpdatedString(next);
                }
            }
            // The blink timer restarts even when nothing was deleted.
            focusedSinceMs = System.currentTimeMillis();
            return true;
        }
        if (key == 261) {
            if (highlightPos != cursorPos) {
                replaceSelection("");
            } else if (cursorPos < value.length()) {
                // Delete removes the character after the caret, so the caret index stays put.
                String next = value.substring(0, cursorPos) + value.substring(cursorPos + 1);
                if (valueValidator.test(next)) {
                    highlightPos = cursorPos;
                    applyUpdatedString(next);
                }
            }
            focusedSinceMs = System.currentTimeMillis();
            return true;
        }
        if (event.isLeft()) {
            // Shift keeps the anchor so arrow keys extend the selection; bounds are clamped here
            // and again in `moveCursor`.
            moveCursor(Math.max(0, cursorPos - 1), shift);
            return true;
        }
        if (event.isRight()) {
            moveCursor(Math.min(value.length(), cursorPos + 1), shift);
            return true;
        }
        if (key == 268) {
            moveCursor(0, shift);
            return true;
        }
        if (key == 269) {
            moveCursor(value.length(), shift);
            return true;
        }
        // Unrecognised keys return false so the screen can handle them.
        return false;
    }

    public boolean charTyped(CharacterEvent event) {
        // Only characters the game accepts in chat are inserted; typing replaces any selection.
        if (!focused || !event.isAllowedChatCharacter()) {
            return false;
        }
        replaceSelection(event.codepointAsString());
        return true;
    }

    private void moveCursor(int nextPos, boolean keepHighlight) {
        cursorPos = Math.max(0, Math.min(value.length(), nextPos));
        if (!keepHighlight) {
            highlightPos = cursorPos;
        }
        focusedSinceMs = System.currentTimeMillis();
    }

    private String getSelectedText() {
        if (cursorPos == highlightPos) {
            return "";
        }
        int selStart = Math.min(cursorPos, highlightPos);
        int selEnd = Math.max(cursorPos, highlightPos);
        return value.substring(selStart, selEnd);
    }

    private void replaceSelection(String insertion) {
        // With no selection `selStart == selEnd`, so this becomes a plain insert at the caret.
        int selStart = Math.min(cursorPos, highlightPos);
        int selEnd = Math.max(cursorPos, highlightPos);
        String raw = value.substring(0, selStart) + insertion + value.substring(selEnd);
        if (raw.length() > maxLength) {
            // Room is `maxLength` minus the length left after removing the selection; for example
            // `maxLength` 10, value length 8 and a 2-character selection give 10 - (8 - 2) = 4, so
            // inserting "abcdef" keeps "abcd".
            int room = Math.max(0, maxLength - (value.length() - (selEnd - selStart)));
            String trimmedInsert = insertion.length() > room ? insertion.substring(0, room) : insertion;
            raw = value.substring(0, selStart) + trimmedInsert + value.substring(selEnd);
            // The validator sees the trimmed result; if it rejects, text, caret and selection are
            // left as they were.
            if (!valueValidator.test(raw)) {
                return;
            }
            cursorPos = selStart + trimmedInsert.length();
        } else {
            if (!valueValidator.test(raw)) {
                return;
            }
            // The caret lands just after the inserted text, with no selection.
            cursorPos = selStart + insertion.length();
        }
        highlightPos = cursorPos;
        applyUpdatedString(raw);
        focusedSinceMs = System.currentTimeMillis();
    }

    private void updateValue(String next) {
        // Unlike `replaceSelection`, no length or validator check is made here.
        value = next;
        cursorPos = next.length();
        highlightPos = cursorPos;
        displayScrollOffset = 0;
        if (onChange != null) {
            onChange.accept(next);
        }
    }

    private void applyUpdatedString(String next) {
        value = next;
        // Keeps the scroll offset within the shorter text; `ensureCursorVisible` refines it at the
        // next render.
        displayScrollOffset = Math.min(displayScrollOffset, value.length());
        if (onChange != null) {
            onChange.accept(next);
        }
    }

    /**
     * Maps an x offset from the text start to a caret index, counting from the first visible
     * character.
     */
    private int findCharIndexAtX(Font font, double localX) {
        // Clicks left of the text, or text fully scrolled out, map to the first visible index.
        int base = Math.max(0, Math.min(displayScrollOffset, value.length()));
        if (localX <= 0 || base >= value.length()) {
            return base;
        }
        int low = base;
        int high = value.length();
        while (low < high) {
            // The upper midpoint makes `low = mid` always advance, so the search ends at the
            // largest index whose prefix width fits within `localX`.
            int mid = (low + high + 1) >>> 1;
            int w = ModernFont.width(font, value.substring(base, mid), ModernFont.Weight.MEDIUM);
            if (w <= localX) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        if (low < value.length()) {
            int w0 = ModernFont.width(font, value.substring(base, low), ModernFont.Weight.MEDIUM);
            int w1 = ModernFont.width(font, value.substring(base, low + 1), ModernFont.Weight.MEDIUM);
            // Rounds to the nearer character boundary: with 6 px characters, x 14 gives `low` 2
            // (12 px fits, 18 does not) and the midpoint is 15, so it returns 2; x 16 returns 3.
            if (localX >= (w0 + w1) * 0.5) {
                return low + 1;
            }
        }
        return low;
    }

    // Adjusts the scroll offset so the cursor stays inside the visible text area.
    private void ensureCursorVisible(Font font, int innerWidth) {
        // Clamps the caret, which could exceed the text length after external changes.
        cursorPos = Math.max(0, Math.min(cursorPos, value.length()));
        // 4 px of slack keeps the caret from touching the right edge; the budget never drops below
        // 8 px.
        int maxBudget = Math.max(8, innerWidth - 4);
        if (cursorPos < displayScrollOffset) {
            displayScrollOffset = cursorPos;
        }
        // If the text from the offset to the caret is wider than the budget, the offset moves
        // right just far enough for the caret to fit.
        if (displayScrollOffset < cursorPos) {
            String sub = value.substring(displayScrollOffset, cursorPos);
            if (ModernFont.width(font, sub, ModernFont.Weight.MEDIUM) > maxBudget) {
                int low = displayScrollOffset;
                int high = cursorPos;
                while (low < high) {
                    // Lower midpoint with `high = mid` finds the smallest start index whose width
                    // up to the caret fits the budget.
                    int mid = (low + high) >>> 1;
                    int w = ModernFont.width(font, value.substring(mid, cursorPos), ModernFont.Weight.MEDIUM);
                    if (w <= maxBudget) {
                        high = mid;
                    } else {
                        low = mid + 1;
                    }
                }
                displayScrollOffset = low;
            }
        }
        // When the whole string fits there is nothing to scroll, so it is shown from the start.
        if (displayScrollOffset > 0 && ModernFont.width(font, value.substring(0, value.length()), ModernFont.Weight.MEDIUM) <= maxBudget) {
            displayScrollOffset = 0;
            return;
        }
        // Pulls hidden characters back in from the left while the text from the new offset to the
        // end still fits, so deleting near the end does not leave empty space on the right.
        while (displayScrollOffset > 0) {
            String fullFromPrev = value.substring(displayScrollOffset - 1);
            if (ModernFont.width(font, fullFromPrev, ModernFont.Weight.MEDIUM) > maxBudget) {
                break;
            }
            displayScrollOffset--;
        }
    }
}
