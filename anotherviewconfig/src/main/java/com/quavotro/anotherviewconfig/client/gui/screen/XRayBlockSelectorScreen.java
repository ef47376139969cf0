/*
 * Full-screen picker that lets the player choose which blocks the X-Ray module targets. It builds
 * one sorted entry per registered block, then narrows that list by category tab and search text
 * into a filtered list. Drawing and clicking both read the filtered list, the scroll offset and
 * the shared layout numbers. Each frame, drawing recomputes the scroll limit that scrolling and
 * clicking then rely on. Toggles, clears and preset restores go straight to the module found
 * through ModuleManager, and every path checks for a missing module.
 */
package com.quavotro.anotherviewconfig.client.gui.screen;

import com.quavotro.anotherviewconfig.client.gui.render.ModernDraw;
import com.quavotro.anotherviewconfig.client.gui.render.ModernFont;
import com.quavotro.anotherviewconfig.client.gui.render.ModernSurfaceAtlas;
import com.quavotro.anotherviewconfig.client.gui.render.ModernTheme;
import com.quavotro.anotherviewconfig.client.gui.widgets.ModernTextField;
import com.quavotro.anotherviewconfig.client.modules.render.XRayModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.jspecify.annotations.Nullable;

public class XRayBlockSelectorScreen extends Screen {
    /**
     * Screen shown again when this one closes. It may be null, and is passed to setScreen
     * unchanged.
     */
    private final @Nullable Screen parent;

    /**
     * The order of the constants is the left-to-right order of the tab bar, because drawing and
     * hit-testing both walk values().
     */
    public enum CategoryTab {
        ORES("Minérios & Raros"),
        CONTAINERS("Containers"),
        SELECTED("Selecionados"),
        ALL("Todos os Blocos");

        private final String label;

        CategoryTab(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * One registered block with its lookup data worked out once. iconStack comes from the block's
     * item form, and the two flags come from keyword checks on the id.
     */
    public record BlockEntry(
            String id,
            String name,
            Block block,
            ItemStack iconStack,
            boolean isOre,
            boolean isContainer) {
    }

    private final ModernTextField searchField = new ModernTextField();
    /**
     * Every registered block, sorted by display name. It is filled once per screen instance and
     * kept when init runs again, for example after a resize.
     */
    private final java.util.List<BlockEntry> allEntries = new ArrayList<>();
    /**
     * Subset of allEntries that passes the active tab and the search query, kept in the same name
     * order. Its index is the grid slot.
     */
    private final java.util.List<BlockEntry> filteredEntries = new ArrayList<>();

    private CategoryTab activeTab = CategoryTab.ORES;
    /**
     * Pixels the grid is scrolled down, kept between 0 and maxScroll.
     */
    private double scrollOffset = 0.0D;
    /**
     * Set only while drawing, from the current grid height and entry count. Until the first frame
     * it stays 0, so scrolling is ignored.
     */
    private double maxScroll = 0.0D;

    public XRayBlockSelectorScreen(@Nullable Screen parent) {
        super(Component.literal("X-Ray Block Selector"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        super.init();
        // Makes sure the drawing atlas is in place before the text field or any frame uses it.
        ModernSurfaceAtlas.ensureUploaded();

        this.searchField.setMaxLength(64);
        this.searchField.setPlaceholder("Pesquisar por nome ou ID do bloco...");
        this.searchField.setShowClearButton(true);
        // Each edit of the search text rebuilds the filtered list at once, which also scrolls back
        // to the top.
        this.searchField.setOnChange(query -> updateFilteredEntries());

        // init can run more than once on the same instance, so the registry scan runs only on the
        // first call.
        if (allEntries.isEmpty()) {
            loadAllBlocks();
        }

        updateFilteredEntries();
    }

    /**
     * Walks the block registry and makes one BlockEntry per block with a key. Categories come from
     * lowercase substring tests on the full id, namespace included. For example,
     * "minecraft:iron_ore" contains "ore" and is flagged as an ore, while "minecraft:chest"
     * contains "chest" and is flagged as a container.
     */
    private void loadAllBlocks() {
        allEntries.clear();
        for (Block block : BuiltInRegistries.BLOCK) {
            Identifier key = BuiltInRegistries.BLOCK.getKey(block);
            if (key == null) continue;
            
            String id = key.toString();
            String name = block.getName().getString();
            ItemStack stack = new ItemStack(block.asItem());
            
            // Locale.ROOT keeps lowercasing the same whatever the system language is.
            String idLower = id.toLowerCase(Locale.ROOT);
            boolean isOre = idLower.contains("ore")
                    || idLower.contains("debris")
                    || idLower.contains("amethyst")
                    || idLower.contains("quartz");

            boolean isContainer = idLower.contains("chest")
                    || idLower.contains("shulker")
                    || idLower.contains("barrel")
                    || idLower.contains("spawner")
                    || idLower.contains("furnace")
                    || idLower.contains("hopper");

            allEntries.add(new BlockEntry(id, name, block, stack, isOre, isContainer));
        }

        // Sorts by display name with case ignored, so entries run alphabetically by name and not
        // by id.
        allEntries.sort(Comparator.comparing(BlockEntry::name, String.CASE_INSENSITIVE_ORDER));
    }

    /**
     * Rebuilds filteredEntries from allEntries, keeping the sort order. An entry must match the
     * active tab and, if the query is not blank, contain the query in its name or id. It must be
     * called again whenever the tab, the query or the module's target set changes.
     */
    private void updateFilteredEntries() {
        filteredEntries.clear();
        XRayModule xray = ModuleManager.getXRay();
        // The query is trimmed and lowercased, so "  Diamond " matches "diamond_ore". Blank text
        // turns the search filter off.
        String query = searchField.getValue().trim().toLowerCase(Locale.ROOT);

        for (BlockEntry entry : allEntries) {
            boolean matchesTab = switch (activeTab) {
                case ORES -> entry.isOre();
                case CONTAINERS -> entry.isContainer();
                // The SELECTED tab reads the module's live target set. Without a module this tab
                // shows nothing.
                case SELECTED -> xray != null && xray.isTargetBlock(entry.block());
                case ALL -> true;
            };

            if (!matchesTab) continue;

            if (!query.isEmpty()) {
                boolean nameMatch = entry.name().toLowerCase(Locale.ROOT).contains(query);
                boolean idMatch = entry.id().toLowerCase(Locale.ROOT).contains(query);
                if (!nameMatch && !idMatch) {
                    continue;
                }
            }

            filteredEntries.add(entry);
        }

        // The old offset may lie past the end of a shorter list, so the view starts again from the
        // top.
        scrollOffset = 0.0D;
    }

    /**
     * Draws in four bands from top to bottom: header with search, tab bar, scrolling card grid,
     * and footer with buttons. The layout numbers here are repeated in mouseClicked, so the two
     * methods must change together.
     */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        ModernSurfaceAtlas.ensureUploaded();
        ModernDraw.fillRect(graphics, 0, 0, width, height, 0xDD0B0F17);

        int padX = 24;
        int padY = 16;
        // Content area inside fixed margins. For example, a screen 854 wide gives 854 - 48 = 806.
        int contentW = width - padX * 2;
        int contentH = height - padY * 2;

        // --- Header ---
        int headerY = padY;
        int headerH = 68;

        ModernFont.draw(graphics, font, "Seletor de Blocos do X-Ray", padX, headerY, ModernTheme.TEXT_PRIMARY, ModernFont.Weight.SEMIBOLD);
        ModernFont.drawSmall(graphics, font, "Clique nos blocos para ativar ou desativar do raio-X. O mundo atualiza automaticamente.", padX, headerY + 16, ModernTheme.TEXT_MUTED);

        // Search box bounds
        int searchW = Math.min(320, contentW / 2);
        int searchH = 26;
        // Right-aligns the search box. With contentW 806 it is min(320, 403) = 320 wide and starts
        // at 24 + 806 - 320 = 510.
        int searchX = padX + contentW - searchW;
        int searchY = headerY;
        this.searchField.setBounds(searchX, searchY, searchW, searchH);
        this.searchField.render(graphics, font, mouseX, mouseY, ModernSurfaceAtlas.Icon.SEARCH, 1.0F);

        // Tabs bar
        int tabY = headerY + 36;
        int tabH = 24;
        int curTabX = padX;
        XRayModule xray = ModuleManager.getXRay();
        // The count appears in the SELECTED tab label and the footer, and falls back to 0 without
        // a module.
        int selectedCount = xray != null ? xray.getTargetBlockCount() : 0;

        for (CategoryTab tab : CategoryTab.values()) {
            String label = (tab == CategoryTab.SELECTED) ? "Selecionados (" + selectedCount + ")" : tab.getLabel();
            int labelW = ModernFont.width(font, label, ModernFont.Weight.MEDIUM);
            // Tab width follows its label, so the SELECTED tab grows as its count gains digits.
            // mouseClicked builds the same label for that reason.
            int tabW = labelW + 16;
            boolean isCurrent = activeTab == tab;
            boolean tabHovered = mouseX >= curTabX && mouseX < curTabX + tabW && mouseY >= tabY && mouseY < tabY + tabH;

            int tabBg = isCurrent ? 0x3038BDF8 : (tabHovered ? 0x20FFFFFF : 0x10FFFFFF);
            int tabBorder = isCurrent ? 0x8038BDF8 : (tabHovered ? 0x30FFFFFF : 0x18FFFFFF);
            int textCol = isCurrent ? 0xFF38BDF8 : (tabHovered ? ModernTheme.TEXT_PRIMARY : ModernTheme.TEXT_MUTED);

            ModernDraw.fillRoundRect(graphics, curTabX, tabY, tabW, tabH, 5, tabBg);
            ModernDraw.outlineRoundRect(graphics, curTabX, tabY, tabW, tabH, 5, tabBorder);
            ModernFont.draw(graphics, font, label, curTabX + 8, tabY + 5, textCol, ModernFont.Weight.MEDIUM);

            curTabX += tabW + 8;
        }

        // --- Grid of Block Cards ---
        int gridY = headerY + headerH + 4;
        int footerH = 38;
        // Grid height is what is left between the header and the footer.
        int gridH = height - padY - footerH - gridY;

        int cardW = 168;
        int cardH = 34;
        int gap = 8;
        // Fits as many 168-wide cards as possible, counting an 8 gap after each. With contentW 806
        // that gives (806 + 8) / 176 = 4 columns. A very narrow screen still gets 1 column.
        int cols = Math.max(1, (contentW + gap) / (cardW + gap));
        int actualColsW = cols * cardW + (cols - 1) * gap;
        // Centres the columns. Four columns span 4 * 168 + 3 * 8 = 696, so they start at 24 + (806
        // - 696) / 2 = 79.
        int gridStartX = padX + (contentW - actualColsW) / 2;

        // Ceiling division. For example, 10 entries in 4 columns gives 3 rows and a content height
        // of 3 * 42 - 8 = 118. An empty list gives -8, so maxScroll stays 0.
        int totalRows = (filteredEntries.size() + cols - 1) / cols;
        int totalContentH = totalRows * (cardH + gap) - gap;

        // Recomputed every frame so a resize or a shorter list pulls the offset back into range.
        maxScroll = Math.max(0.0D, totalContentH - gridH);
        scrollOffset = Math.max(0.0D, Math.min(maxScroll, scrollOffset));

        // Clips card drawing to the grid band so scrolled cards do not spill onto the tabs or the
        // footer.
        graphics.enableScissor(padX, gridY, padX + contentW, gridY + gridH);

        int startY = gridY - (int) Math.round(scrollOffset);

        for (int i = 0; i < filteredEntries.size(); i++) {
            int col = i % cols;
            int row = i / cols;

            int cardX = gridStartX + col * (cardW + gap);
            int cardY = startY + row * (cardH + gap);

            // Culling
            if (cardY + cardH < gridY || cardY > gridY + gridH) {
                // The card lies fully above or below the visible band, so it is skipped.
                continue;
            }

            BlockEntry entry = filteredEntries.get(i);
            boolean isTarget = xray != null && xray.isTargetBlock(entry.block());
            // The extra gridY checks stop cards clipped behind the header or footer from lighting
            // up when the pointer is over those areas.
            boolean hovered = mouseX >= cardX && mouseX < cardX + cardW && mouseY >= cardY && mouseY < cardY + cardH && mouseY >= gridY && mouseY <= gridY + gridH;

            int cardBg = isTarget ? (hovered ? 0x3A38BDF8 : 0x2238BDF8) : (hovered ? 0x22FFFFFF : 0x14FFFFFF);
            int cardBorder = isTarget ? (hovered ? 0xB038BDF8 : 0x7038BDF8) : (hovered ? 0x35FFFFFF : 0x1AFFFFFF);

            ModernDraw.fillRoundRect(graphics, cardX, cardY, cardW, cardH, 6, cardBg);
            ModernDraw.outlineRoundRect(graphics, cardX, cardY, cardW, cardH, 6, cardBorder);

            // Render item icon slot
            int slotX = cardX + 4;
            int slotY = cardY + (cardH - 22) / 2;
            ModernDraw.fillRoundRect(graphics, slotX, slotY, 22, 22, 4, 0x30000000);
            
            // A block whose item form gives an empty stack gets a small coloured square in place
            // of an icon.
            if (entry.iconStack() != null && !entry.iconStack().isEmpty()) {
                graphics.item(entry.iconStack(), slotX + 3, slotY + 3);
            } else {
                int dotCol = isTarget ? 0xFF38BDF8 : 0xFF94A3B8;
                ModernDraw.fillRoundRect(graphics, slotX + 5, slotY + 5, 12, 12, 2, dotCol);
            }

            // Render Name
            int textX = slotX + 26;
            // Leaves 32 pixels for the icon slot and padding, plus 16 more on target cards so the
            // name does not run under the check mark.
            int textMaxW = cardW - 32 - (isTarget ? 16 : 0);
            String displayName = ModernFont.ellipsis(font, entry.name(), textMaxW, ModernFont.Weight.MEDIUM);
            int nameCol = isTarget ? 0xFFFFFFFF : ModernTheme.TEXT_PRIMARY;
            ModernFont.draw(graphics, font, displayName, textX, cardY + 4, nameCol, ModernFont.Weight.MEDIUM);

            // Render block ID
            String rawId = entry.id();
            // Drops the 10-character "minecraft:" prefix. Ids from other namespaces are shown in
            // full.
            String shortId = rawId.startsWith("minecraft:") ? rawId.substring(10) : rawId;
            String displayId = ModernFont.ellipsisSmall(font, shortId, textMaxW);
            int idCol = isTarget ? 0xBB7DD3FC : ModernTheme.TEXT_MUTED;
            ModernFont.drawSmall(graphics, font, displayId, textX, cardY + 18, idCol);

            // Checkbox indicator on the right
            if (isTarget) {
                // Check mark sits 16 pixels in from the card's right edge and is centred
                // vertically.
                int chkX = cardX + cardW - 16;
                int chkY = cardY + (cardH - 12) / 2;
                ModernDraw.fillRoundRect(graphics, chkX, chkY, 12, 12, 3, 0xFF38BDF8);
                ModernDraw.fillRoundRect(graphics, chkX + 3, chkY + 3, 6, 6, 2, 0xFF0B0F17);
            }
        }

        // Must pair with enableScissor, otherwise clipping would carry on into the scrollbar and
        // footer.
        graphics.disableScissor();

        // Scrollbar indicator
        if (maxScroll > 0.0D) {
            int sbW = 3;
            int sbX = padX + contentW - sbW;
            // Thumb length is the visible share of the content, with a minimum of 16. For example,
            // gridH 200 and content 400 give a 100-pixel thumb. This only runs when maxScroll is
            // above 0, so totalContentH is greater than gridH and is not zero.
            int sbH = Math.max(16, (int) Math.round((double) gridH * gridH / totalContentH));
            // Maps the offset onto the free track, so offset 0 puts the thumb at the top and
            // maxScroll puts it at the bottom.
            int sbY = gridY + (int) Math.round(scrollOffset * (gridH - sbH) / maxScroll);
            ModernDraw.fillRoundRect(graphics, sbX, sbY, sbW, sbH, 1, 0x45FFFFFF);
        }

        // --- Footer ---
        int footerY = height - padY - footerH;
        ModernDraw.fillRect(graphics, padX, footerY, contentW, 1, 0x20FFFFFF);

        String info = selectedCount + " blocos ativos no X-Ray";
        ModernFont.draw(graphics, font, info, padX, footerY + 12, 0xFF38BDF8, ModernFont.Weight.MEDIUM);

        // Footer Buttons
        int btnH = 24;
        int btnY = footerY + 8;
        // Buttons are laid out leftward from the right edge. Each step is the button width plus an
        // 8 gap: Done 80, Clear 64 (step 72) and Preset 116 (step 124).
        int curBtnX = padX + contentW;

        // Finish/Close button
        curBtnX -= 80;
        boolean doneHover = mouseX >= curBtnX && mouseX < curBtnX + 80 && mouseY >= btnY && mouseY < btnY + btnH;
        ModernDraw.fillRoundRect(graphics, curBtnX, btnY, 80, btnH, 5, doneHover ? 0x5038BDF8 : 0x3038BDF8);
        ModernDraw.outlineRoundRect(graphics, curBtnX, btnY, 80, btnH, 5, 0x8038BDF8);
        ModernFont.draw(graphics, font, "Concluir", curBtnX + 17, btnY + 5, 0xFFFFFFFF, ModernFont.Weight.MEDIUM);

        // Clear button
        curBtnX -= 72;
        boolean clearHover = mouseX >= curBtnX && mouseX < curBtnX + 64 && mouseY >= btnY && mouseY < btnY + btnH;
        ModernDraw.fillRoundRect(graphics, curBtnX, btnY, 64, btnH, 5, clearHover ? 0x25EF4444 : 0x14EF4444);
        ModernDraw.outlineRoundRect(graphics, curBtnX, btnY, 64, btnH, 5, 0x45EF4444);
        ModernFont.draw(graphics, font, "Limpar", curBtnX + 13, btnY + 5, 0xFFEF4444, ModernFont.Weight.MEDIUM);

        // Preset defaults button
        curBtnX -= 124;
        boolean defaultHover = mouseX >= curBtnX && mouseX < curBtnX + 116 && mouseY >= btnY && mouseY < btnY + btnH;
        ModernDraw.fillRoundRect(graphics, curBtnX, btnY, 116, btnH, 5, defaultHover ? 0x25FFFFFF : 0x12FFFFFF);
        ModernDraw.outlineRoundRect(graphics, curBtnX, btnY, 116, btnH, 5, 0x25FFFFFF);
        ModernFont.draw(graphics, font, "Minérios Padrão", curBtnX + 10, btnY + 5, ModernTheme.TEXT_PRIMARY, ModernFont.Weight.MEDIUM);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the primary button is handled here. Other buttons go straight to the default
        // handling.
        if (event.button() != 0) return super.mouseClicked(event, doubleClick);

        double mx = event.x();
        double my = event.y();

        // Search field click
        if (searchField.mouseClicked(event, font, ModernSurfaceAtlas.Icon.SEARCH)) {
            // The search field gets the click first, so a click inside it never reaches the tabs
            // or the cards.
            return true;
        }

        // Same layout numbers as in extractRenderState. They must match so that a click lands on
        // what was drawn.
        int padX = 24;
        int padY = 16;
        int contentW = width - padX * 2;

        // Check tabs click
        int headerY = padY;
        int tabY = headerY + 36;
        int tabH = 24;
        int curTabX = padX;
        XRayModule xray = ModuleManager.getXRay();
        int selectedCount = xray != null ? xray.getTargetBlockCount() : 0;

        // Repeats the tab width sums from drawing, including the SELECTED count, so each hitbox
        // covers its drawn tab.
        for (CategoryTab tab : CategoryTab.values()) {
            String label = (tab == CategoryTab.SELECTED) ? "Selecionados (" + selectedCount + ")" : tab.getLabel();
            int labelW = ModernFont.width(font, label, ModernFont.Weight.MEDIUM);
            int tabW = labelW + 16;
            if (mx >= curTabX && mx < curTabX + tabW && my >= tabY && my < tabY + tabH) {
                // Clicking the tab that is already active does nothing more, so the list and
                // scroll stay as they are.
                if (activeTab != tab) {
                    activeTab = tab;
                    playClickSound();
                    updateFilteredEntries();
                }
                return true;
            }
            curTabX += tabW + 8;
        }

        // Footer buttons click
        int footerH = 38;
        int footerY = height - padY - footerH;
        int btnH = 24;
        int btnY = footerY + 8;
        int curBtnX = padX + contentW;

        // Done
        curBtnX -= 80;
        if (mx >= curBtnX && mx < curBtnX + 80 && my >= btnY && my < btnY + btnH) {
            playClickSound();
            onClose();
            return true;
        }

        // Clear
        curBtnX -= 72;
        if (mx >= curBtnX && mx < curBtnX + 64 && my >= btnY && my < btnY + btnH) {
            playClickSound();
            // The list is rebuilt after a bulk change because the SELECTED tab and its count
            // depend on the module's set.
            if (xray != null) {
                xray.clearAllBlocks();
                updateFilteredEntries();
            }
            return true;
        }

        // Preset defaults
        curBtnX -= 124;
        if (mx >= curBtnX && mx < curBtnX + 116 && my >= btnY && my < btnY + btnH) {
            playClickSound();
            if (xray != null) {
                xray.restoreDefaultPreset();
                updateFilteredEntries();
            }
            return true;
        }

        // Grid card click
        int headerH = 68;
        int gridY = headerY + headerH + 4;
        int gridH = height - padY - footerH - gridY;

        // The vertical check against the grid band keeps clicks on parts of cards scrolled out of
        // view from counting.
        if (my >= gridY && my <= gridY + gridH) {
            int cardW = 168;
            int cardH = 34;
            int gap = 8;
            int cols = Math.max(1, (contentW + gap) / (cardW + gap));
            int actualColsW = cols * cardW + (cols - 1) * gap;
            int gridStartX = padX + (contentW - actualColsW) / 2;

            // Uses the scrollOffset clamped during the last frame, so click positions match the
            // cards last drawn.
            int startY = gridY - (int) Math.round(scrollOffset);

            for (int i = 0; i < filteredEntries.size(); i++) {
                int col = i % cols;
                int row = i / cols;

                int cardX = gridStartX + col * (cardW + gap);
                int cardY = startY + row * (cardH + gap);

                if (mx >= cardX && mx < cardX + cardW && my >= cardY && my < cardY + cardH) {
                    BlockEntry entry = filteredEntries.get(i);
                    if (xray != null) {
                        // Toggles by id string, while drawing tests membership by Block object.
                        // Both refer to the same entry.
                        xray.toggleBlock(entry.id());
                        playClickSound();
                        // In the SELECTED tab the list must be refreshed right away
                        if (activeTab == CategoryTab.SELECTED) {
                            updateFilteredEntries();
                        }
                    }
                    return true;
                }
            }
        }

        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (maxScroll > 0.0D) {
            // Each wheel step moves 28 pixels. A positive vertical amount lowers the offset and
            // moves the view up. Scrolling works anywhere on the screen, not only over the grid.
            scrollOffset = Math.max(0.0D, Math.min(maxScroll, scrollOffset - verticalAmount * 28.0D));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The search field sees keys first, so a key it takes is not used to close the screen.
        if (searchField.keyPressed(event)) {
            return true;
        }
        if (event.key() == 256) {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (searchField.charTyped(event)) {
            return true;
        }
        return super.charTyped(event);
    }

    /**
     * Returns to the stored parent screen. It does nothing while the screen has no client
     * reference.
     */
    public void onClose() {
        if (minecraft != null) {
            minecraft.gui.setScreen(parent);
        }
    }

    /**
     * Plays the standard UI click at normal pitch, and only while the screen has a client
     * reference.
     */
    private void playClickSound() {
        if (minecraft != null) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        }
    }
}
