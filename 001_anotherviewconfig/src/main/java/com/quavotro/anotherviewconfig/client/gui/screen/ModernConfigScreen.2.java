package com.quavotro.anotherviewconfig.client.gui.screen;
import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.cosmetics.CapeType;
import com.quavotro.anotherviewconfig.client.cosmetics.DanceType;
import com.quavotro.anotherviewconfig.client.cosmetics.GloveType;
import com.quavotro.anotherviewconfig.client.cosmetics.HeadwearType;
import com.quavotro.anotherviewconfig.client.cosmetics.PetType;
import com.quavotro.anotherviewconfig.client.cosmetics.WingType;
import com.quavotro.anotherviewconfig.client.gui.ModuleRegistryBridge;
import com.quavotro.anotherviewconfig.client.gui.model.GuiCategory;
import com.quavotro.anotherviewconfig.client.gui.model.ModuleUiDescriptor;
import com.quavotro.anotherviewconfig.client.gui.model.ScrollState;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.gui.model.UiMathHelper;
import com.quavotro.anotherviewconfig.client.gui.render.ModernDraw;
import com.quavotro.anotherviewconfig.client.gui.render.ModernFont;
import com.quavotro.anotherviewconfig.client.gui.render.ModernSurfaceAtlas;
import com.quavotro.anotherviewconfig.client.gui.render.ModernTheme;
import com.quavotro.anotherviewconfig.client.gui.widgets.ModernTextField;
import com.quavotro.anotherviewconfig.client.modules.misc.GuiModule;
import com.quavotro.anotherviewconfig.client.structures.FriendManager;
import com.quavotro.anotherviewconfig.client.update.UpdateManager;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public class ModernConfigScreen extends Screen {
    /**
     * Static, so the selected tab is kept when the screen is closed and opened again.
     */
    private static GuiCategory persistentCategory = GuiCategory.COMBAT;
    /**
     * Copied into a HashSet because Set.of is immutable. These ids start out expanded and share
     * state across every instance of the screen.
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
        "cosmetics"
    ));

    private static CosmeticsSubmenu activeCosmeticsSubmenu = CosmeticsSubmenu.CAPES;
    private static CapeType hoverPreviewCape = null;
    private static GloveType hoverPreviewGlove = null;
    private static PetType hoverPreviewPet = null;
    private static WingType hoverPreviewWing = null;
    private static HeadwearType hoverPreviewHeadwear = null;
    private static DanceType hoverPreviewDance = null;

    private final ScrollState scroll = new ScrollState();
    private final Map<GuiCategory, List<ModuleUiDescriptor>> descriptorCache = new EnumMap<>(GuiCategory.class);
    private final Map<String, Float> expandAnimations = new HashMap<>();
    private final ModernTextField searchField = new ModernTextField();
    private final List<HitAction> hitActions = new ArrayList<>();

    /**
     * Negative means the tab indicator has not been positioned yet.
     */
    private float tabIndicatorY = -1f;

    private String savedToastMessage;
    private int savedToastColor;
    private long savedToastExpiresMs;

    private long lastObservedUpdateRevision = -1L;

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

    /**
     * The bounds are half-open: the right and bottom edges are outside the hit area.
     */
    private record HitAction(int x, int y, int w, int h, boolean clipToViewport, ClickHandler onClick) {
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    private record FilteredDescriptor(ModuleUiDescriptor descriptor, List<SettingGroup> visibleGroups) {}

    private void renderSidebar(GuiGraphicsExtractor graphics,
        int mouseX,
        int mouseY,
        float dt,
        float alpha,
        ModernTheme.AccentPreset accent) {
        ModernDraw.fillRoundRect(graphics, winX + 1, winY + 1, sideW - 1, winH - 2, 10,
            ModernTheme.withAlpha(0xCC141923, alpha));
        ModernDraw.fillRect(graphics, winX + sideW, winY + 10, 1, winH - 20,
            ModernTheme.withAlpha(0x1AFFFFFF, alpha));

        int brandX = winX + 14;
        int brandY = winY + 16;
        ModernDraw.fillCircle(graphics, brandX + 4, brandY + 5, 8, ModernTheme.withAlpha(accent.primary(), alpha));
        ModernDraw.fillCircle(graphics, brandX + 4, brandY + 5, 14, ModernTheme.withAlpha(accent.primarySoftBg(), alpha));
        ModernFont.draw(graphics, this.font, "Aurora Studio", brandX + 14, brandY, ModernTheme.withAlpha(0xFFF1F5F9, alpha), ModernFont.Weight.SEMIBOLD);
        ModernFont.drawSmall(graphics,
            this.font,
            "v" + UpdateManager.getCurrentVersion() + " • MC " + UpdateManager.getTargetMcVersion(),
            brandX + 14,
            brandY + 11,
            ModernTheme.withAlpha(0xFF6E7A8E, alpha));

        GuiCategory[] categories = GuiCategory.values();
        int navStartY = winY + 56;
        int footerH   = 44;
        int footerY   = winY + winH - footerH - 10;
        // The nav area never shrinks below 80 px, even in a very short window.
        int navAvailH = Math.max(80, footerY - 8 - navStartY);
        int navGap    = 4;
        // Tenta navItemH ideal primeiro; se não couber, reduz o gap automaticamente.
        int navItemH;
        {
            // Worked numbers for the 7 categories (the exhaustive switch below pins the count).
            // With navAvailH 200: gaps 6*4 = 24, (200-24)/7 = 25 per item, 7*25+24 = 199, which
            // fits. With navAvailH 160: the first pass gives 22 (the floor), and 7*22+24 = 178 >
            // 160. So the gap drops to 2 and the item height to (160-12)/7 = 21, for 159 in total.
            int gapTotal = Math.max(0, categories.length - 1) * navGap;
            navItemH = Math.min(30, Math.max(22, (navAvailH - gapTotal) / Math.max(1, categories.length)));
            if (categories.length * navItemH + gapTotal > navAvailH) {
                // Reduz gap para encaixar todos os botões sem cortar o footer
                navGap = 2;
                gapTotal = Math.max(0, categories.length - 1) * navGap;
                // The floor of 20 can still overflow a short area. At the minimum navAvailH of 80,
                // 7*20+12 = 152, so items then run past the space above the footer.
                navItemH = Math.max(20, (navAvailH - gapTotal) / Math.max(1, categories.length));
            }
        }

        int navX = winX + 8;
        int navW = sideW - 16;

        // Uses the same step as iy in the loop below (navItemH + navGap). The pill lines up with
        // the button only while both formulas and the values()/ordinal order agree.
        float targetIndicatorY = navStartY + persistentCategory.ordinal() * (navItemH + navGap);
        // A negative tabIndicatorY means the pill has never been placed. The first frame, and
        // every frame under reduced motion, snaps it straight to the target.
        if (tabIndicatorY < 0f || ModConfig.get().guiReduceMotion) {
            tabIndicatorY = targetIndicatorY;
        } else {
            tabIndicatorY = UiMathHelper.stepExponential(tabIndicatorY, targetIndicatorY, 22f, dt);
            // The exponential step never quite reaches the target. Snapping within 0.2 px ends the
            // animation instead of drifting forever.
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
        ModernDraw.fillRoundRect(graphics, navX + 3, pillY + (navItemH - barH) / 2, 3, barH, 2,
            ModernTheme.withAlpha(accent.primary(), alpha));

        for (int i = 0; i < categories.length; i++) {
            GuiCategory cat = categories[i];
            int iy = navStartY + i * (navItemH + navGap);
            boolean selected = (cat == persistentCategory);
            boolean hovered  = mouseX >= navX && mouseX < navX + navW
                                && mouseY >= iy && mouseY < iy + navItemH;

            if (!selected && hovered) {
                ModernDraw.fillRoundRect(graphics, navX, iy, navW, navItemH, 7,
                    ModernTheme.withAlpha(0x18FFFFFF, alpha));
            }

            // This is a switch expression with no default. Adding a GuiCategory constant will not
            // compile until it is given an icon here.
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
                : hovered ? 0xFFF1F5F9
                : 0xFFA8B3C5;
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
            // Titles start 29 px into the item, so that offset and the badge reservation are taken
            // off the width. The result is never less than 24 px.
            int catTitleMaxW = Math.max(24, navW - 29 - badgeReservedW);
            ModernFont.Weight catWeight = selected ? ModernFont.Weight.SEMIBOLD : ModernFont.Weight.MEDIUM;
            // Mostra "▾" (U+25BE) em Cosmetics quando a aba está selecionada, indicando
            // a navegação por submenus. A truncagem usa o String final, com o glyph.
            String titleToDraw = cat.getTitle();
            if (cat == GuiCategory.COSMETICS && selected) {
                titleToDraw = cat.getTitle() + " \u25BE";
            }
            String catTitleShown = ModernFont.ellipsis(this.font, titleToDraw, catTitleMaxW, catWeight);
            int textColor = selected ? 0xFFF1F5F9 : hovered ? 0xFFF1F5F9 : 0xFFA8B3C5;
            ModernFont.draw(graphics, this.font, catTitleShown, navX + 29, iy + (navItemH - 9) / 2 + 1,
                ModernTheme.withAlpha(textColor, alpha), catWeight);
            if (activeInCat > 0) {
                String badge = Integer.toString(activeInCat);
                int badgeW = Math.max(14, ModernFont.width(this.font, badge, ModernFont.Weight.MEDIUM) + 8);
                int bx = navX + navW - badgeW - 6;
                int by = iy + (navItemH - 14) / 2;
                ModernDraw.fillRoundRect(graphics, bx, by, badgeW, 14, 6,
                    ModernTheme.withAlpha(selected ? accent.primary() : 0x33FFFFFF, alpha));
                ModernFont.drawCentered(graphics, this.font, badge, bx + badgeW / 2, by + 3,
                    ModernTheme.withAlpha(selected ? 0xFF0A0F18 : 0xFFF1F5F9, alpha),
                    ModernFont.Weight.SEMIBOLD);
            } else if (showUpdateDot) {
                int dotColor = UpdateManager.getState() == UpdateManager.UpdateState.READY_TO_INSTALL
                    ? 0xFFFBBF24 : accent.primary();
                ModernDraw.fillCircle(graphics, navX + navW - 11, iy + navItemH / 2, 6,
                    ModernTheme.withAlpha(dotColor, alpha));
            }

            GuiCategory navCat = cat;
            // Hit regions are added while drawing, so they always match what is on screen. Only
            // the left button (0) switches the category.
            hitActions.add(new HitAction(navX, iy, navW, navItemH, false, (btn, mx, my) -> {
                if (btn == 0) switchCategory(navCat);
            }));
        }

        // ── Footer do sidebar ─────────────────────────────────────────────────
        ModernDraw.fillRoundCard(graphics, navX, footerY, navW, footerH, 7,
            ModernTheme.withAlpha(0x8A0D1119, alpha),
            ModernTheme.withAlpha(0x1AFFFFFF, alpha));
        int totalActive  = ModuleRegistryBridge.countTotalActiveModules();
        int friendsCount = FriendManager.getFriends().size();
        // Uses the singular wording only when exactly one module is active.
        String activeLine = totalActive == 1 ? "1 módulo ativo" : totalActive + " módulos ativos";
        ModernDraw.fillCircle(graphics, navX + 12, footerY + 13, 5,
            ModernTheme.withAlpha(totalActive > 0 ? 0xFF34D399 : 0xFF6E7A8E, alpha));
        ModernFont.draw(graphics, this.font, activeLine, navX + 19, footerY + 9,
            ModernTheme.withAlpha(0xFFF1F5F9, alpha), ModernFont.Weight.MEDIUM);
        String bindHint = GuiModule.OPEN_MENU_KEY.getDisplayName() + " / ESC fecha";
        String footerMeta = ModernFont.ellipsisSmall(this.font,
            friendsCount + " amigos • " + bindHint, navW - 18);
        ModernFont.drawSmall(graphics, this.font, footerMeta, navX + 9, footerY + 24,
            ModernTheme.withAlpha(0xFF6E7A8E, alpha));
    }

    private void renderHeader(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float alpha, ModernTheme.AccentPreset accent) {
        ModernDraw.fillRect(graphics, contentX + 10, winY + headerH, winW - sideW - 20, 1,
            ModernTheme.withAlpha(0x1AFFFFFF, alpha));

        int titleX = contentX + 14;
        int titleY = winY + 10;
        String categoryTitle = persistentCategory.getTitle();
        String subtitleText = persistentCategory.getSubtitle();
        if (persistentCategory == GuiCategory.COSMETICS) {
            categoryTitle = "Cosmetics › " + activeCosmeticsSubmenu.getTitle();
            subtitleText = activeCosmeticsSubmenu.getSubtitle();
        }
        ModernFont.draw(graphics, font, categoryTitle, titleX, titleY,
            ModernTheme.withAlpha(0xFFF1F5F9, alpha), ModernFont.Weight.SEMIBOLD);

        // The search field takes half the content width minus 14, kept between 118 and 200 px.
        int searchW = Math.min(200, Math.max(118, contentW / 2 - 14));
        int closeBtnSize = 20;
        int closeX = winX + winW - closeBtnSize - 10;
        int closeY = winY + (headerH - closeBtnSize) / 2;
        int searchX = closeX - searchW - 8;
        int searchY = winY + (headerH - 22) / 2;

        // Linha de subtítulo com largura limitada para não colidir com o campo
        int availableSubW = searchX - titleX - 10;
        // The subtitle is left out entirely when less than 40 px would remain for it.
        if (availableSubW > 40) {
            String clippedSub = ModernFont.ellipsisSmall(font, subtitleText, availableSubW);
            ModernFont.drawSmall(graphics, font, clippedSub, titleX, titleY + 12,
                ModernTheme.withAlpha(0xFFA8B3C5, alpha));
        }

        searchField.setBounds(searchX, searchY, searchW, 22);
        searchField.render(graphics, font, mouseX, mouseY, ModernSurfaceAtlas.Icon.SEARCH, alpha);

        // Toast exibido ao lado do campo de busca até expirar
        if (savedToastMessage != null && System.currentTimeMillis() < savedToastExpiresMs) {
            int tw = ModernFont.width(font, savedToastMessage, ModernFont.Weight.MEDIUM) + 14;
            int tx = searchX - tw - 6;
            if (tx > titleX + 74) { // só renderiza se houver espaço
                ModernDraw.fillRoundCard(graphics, tx, searchY + 2, tw, 18, 6,
                    ModernTheme.withAlpha(0x3034D399, alpha),
                    ModernTheme.withAlpha(0x8834D399, alpha));
                ModernFont.drawCentered(graphics, font, savedToastMessage,
                    tx + tw / 2, searchY + 7,
                    ModernTheme.withAlpha(savedToastColor, alpha), ModernFont.Weight.MEDIUM);
            }
        }

        boolean closeHovered = mouseX >= closeX && mouseX < closeX + closeBtnSize
            && mouseY >= closeY && mouseY < closeY + closeBtnSize;
        ModernDraw.fillRoundCard(graphics, closeX, closeY, closeBtnSize, closeBtnSize, 6,
            ModernTheme.withAlpha(closeHovered ? 0x2AF87171 : 0xFF222A3A, alpha),
            ModernTheme.withAlpha(closeHovered ? 0x7AF87171 : 0x29FFFFFF, alpha));
        ModernDraw.drawIcon(graphics, ModernSurfaceAtlas.Icon.CLOSE,
            closeX + (closeBtnSize - 9) / 2, closeY + (closeBtnSize - 9) / 2, 9,
            ModernTheme.withAlpha(closeHovered ? 0xFFF87171 : 0xFFA8B3C5, alpha));
        // Only the left button (0) closes the screen.
        hitActions.add(new HitAction(closeX, closeY, closeBtnSize, closeBtnSize,
            false, (btn, mx, my) -> { if (btn == 0) onClose(); }));
    }

    private void renderMainContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float dt, float alpha, ModernTheme.AccentPreset accent) {
        // Detecta mudanças da máquina de estados do UpdateManager: se mudou, invalida o
        // cache de descritores de Settings para que sejam reconstruídos com os novos dados.
        long updateRev = UpdateManager.getStateRevision();
        // The -1 starting value never equals a real revision, so the first frame always drops the
        // cached Settings descriptors. After that they are dropped only when the revision changes.
        if (updateRev != lastObservedUpdateRevision) {
            lastObservedUpdateRevision = updateRev;
            descriptorCache.remove(GuiCategory.SETTINGS);
        }

        List<ModuleUiDescriptor> descriptors = buildCurrentDescriptors();
        String normalizedQuery = UiMathHelper.normalizeSearch(searchField.getValue());
        boolean searching = !normalizedQuery.isEmpty();
        List<FilteredDescriptor> visibleDescriptors = filterDescriptors(descriptors, normalizedQuery);

        // The scroll animation is stepped before its current value is read, so this frame's layout
        // uses the updated offset.
        scroll.step(dt, ModConfig.get().guiReduceMotion);
        double scrollOffset = scroll.getCurrent();

        int cardW = viewW - 10;
        // Cards are laid out from the top of the viewport shifted up by the scroll offset.
        // contentStartY keeps that origin for measuring total height.
        int curY = viewY - (int) Math.round(scrollOffset);
        int contentStartY = curY;
        
        // Reset hover previews
        hoverPreviewCape = null;
        hoverPreviewGlove = null;
        hoverPreviewPet = null;
        hoverPreviewWing = null;
        hoverPreviewHeadwear = null;
        hoverPreviewDance = null;
        
        // The try/finally makes sure disableScissor runs even if a card throws. Otherwise the clip
        // would stay active for everything drawn afterwards.
        graphics.enableScissor(viewX, viewY, viewX + viewW, viewY + viewH);
        try {
            if (visibleDescriptors.isEmpty()) {
                renderEmptySearchCard(graphics, curY, cardW, mouseX, mouseY, alpha, accent, normalizedQuery);
                // The empty-search card takes up 96 px of the content height.
                curY += 96;
            } else {
                boolean reduceMotion = ModConfig.get().guiReduceMotion;
                String rawQuery = normalizedSearchQueryOrNull();
                // Com a aba "Cosmetics" selecionada e sem busca, a visão própria de
                // cosméticos substitui o loop genérico abaixo; a busca usa o caminho genérico.
                if (persistentCategory == GuiCategory.COSMETICS && !searching) {
                    curY = renderCosmeticsView(graphics, mouseX, mouseY, dt, alpha, accent, cardW, curY, reduceMotion);
                } else {
                for (FilteredDescriptor entry : visibleDescriptors) {
                    ModuleUiDescriptor desc = entry.descriptor();
                    boolean hasBody = desc.friendsCard() || desc.profilesCard() || !entry.visibleGroups().isEmpty();
                    // `&&` binds tighter than `||`, so this reads `searching || (hasBody &&
                    // expanded)`. Any active search forces every card open, even one without a
                    // body, and ignores the saved expanded set.
                    boolean expandedTarget = searching || hasBody && persistentExpandedCards.contains(desc.id());
                    // An id seen for the first time starts at its target. Cards appear already
                    // open or closed instead of animating on first display.
                    float prevExpand = expandAnimations.getOrDefault(desc.id(), expandedTarget ? 1f : 0f);
                    float targetExpand = expandedTarget ? 1f : 0f;
                    float expandFrac = reduceMotion
                        ? targetExpand
                        : UiMathHelper.stepExponential(prevExpand, targetExpand, 22f, dt);
                    // Snaps the last fraction of the animation so the card settles exactly at 0 or
                    // 1.
                    if (Math.abs(targetExpand - expandFrac) < 0.005f) expandFrac = targetExpand;
                    expandAnimations.put(desc.id(), expandFrac);

                    int headerHeight = 40;
                    int bodyContentHeight = hasBody ? computeBodyHeight(entry, cardW, rawQuery) : 0;
                    // Example: a 120 px body at expandFrac 0.5 shows 60 px under the 40 px header,
                    // 100 px in total.
                    int visibleBodyHeight = Math.round(bodyContentHeight * expandFrac);
                    int totalHeight = headerHeight + visibleBodyHeight;

                    // Only cards that overlap the viewport are drawn. curY still advances for
                    // every card, so the total content height stays correct.
                    if (curY + totalHeight > viewY && curY < viewY + viewH) {
                        renderDescriptorCard(graphics, entry, viewX, curY, cardW, headerHeight,
                            visibleBodyHeight, totalHeight, expandFrac, hasBody, expandedTarget,
                            mouseX, mouseY, dt, alpha, accent, searching, rawQuery);
                    }
                    // 8 px gap between cards.
                    curY += totalHeight + 8;
                }
                } // fecha else
            }
        } finally {
            graphics.disableScissor();
        }

        // Removes 4 px of the 8 px gap left after the last card, and never goes below 0.
        int totalContentHeight = Math.max(0, curY - contentStartY - 4);
        // Example: 500 px of content in a 300 px viewport allows 200 px of scroll. Content shorter
        // than the viewport gives 0.
        double maxScroll = Math.max(0.0, totalContentHeight - viewH);
        scroll.setMaxScroll(maxScroll);
        // When content shrinks (a card collapses or the search narrows), the scroll target is
        // pulled back at once. This keeps it from pointing past the end.
        if (scroll.getTarget() > maxScroll) scroll.setTargetImmediate(maxScroll);
        renderScrollbar(graphics, totalContentHeight, mouseX, mouseY, alpha, accent);
    }
}
