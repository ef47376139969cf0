package com.quavotro.anotherviewconfig.client.gui.screen;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.cosmetics.DanceType;
import com.quavotro.anotherviewconfig.client.cosmetics.GloveType;
import com.quavotro.anotherviewconfig.client.cosmetics.HeadwearType;
import com.quavotro.anotherviewconfig.client.cosmetics.PetType;
import com.quavotro.anotherviewconfig.client.cosmetics.WingType;
import com.quavotro.anotherviewconfig.client.gui.render.ModernFont;
import com.quavotro.anotherviewconfig.client.gui.render.ModernTheme;
import com.quavotro.anotherviewconfig.client.modules.cosmetics.CosmeticsModule;
import com.quavotro.anotherviewconfig.client.util.CosmeticsHelper;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

/**
 * Settings screen whose cosmetic submenus draw tile grids and register click regions while
 * rendering. The hover preview fields are static, so the last hovered item is kept beyond any
 * single screen instance.
 */
public class ModernConfigScreen extends Screen {

    // =========================================================================
    // STATE FIELDS
    // =========================================================================

    private static GloveType hoverPreviewGlove = null;
    private static PetType hoverPreviewPet = null;
    private static WingType hoverPreviewWing = null;
    private static HeadwearType hoverPreviewHeadwear = null;
    private static DanceType hoverPreviewDance = null;

    /**
     * Each tile adds an entry with the bounds it was drawn at, so a click matches what was on
     * screen at that scroll position.
     */
    private final List<HitAction> hitActions = new ArrayList<>();

    // Content Viewport bounds
    private int viewX;
    private int viewY;
    private int viewH;

    // =========================================================================
    // HIT ACTION MODEL
    // =========================================================================

    private record HitAction(int x, int y, int w, int h, boolean clipToViewport, ClickHandler onClick) {
        /**
         * Bounds are half-open, so the right and bottom edges are excluded. With x=10 and w=100,
         * mx from 10 up to 109.99 hits, while 110 falls in the gap before the next tile.
         */
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    // =========================================================================
    // CATEGORY DASHBOARD COMPONENTS
    // =========================================================================

    private int renderGlovesSubmenu(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float alpha, ModernTheme.AccentPreset accent, int cardW, int curY) {
        ModConfig cfg = ModConfig.get();
        boolean modOn = cfg.cosmeticsEnabled;
        GloveType current = GloveType.fromId(cfg.cosmeticsGlovesType);

        // Two toggles sit side by side with an 8px gutter. For example, cardW=300 gives halfW=146,
        // and the second toggle starts at viewX+154.
        int ctrlH = 34, halfW = (cardW - 8) / 2;
        // Draws only when the block overlaps the viewport vertically. The curY advance below runs
        // either way.
        if (curY + ctrlH > viewY && curY < viewY + viewH) {
            // 1. Enable Toggle
            boolean gOn = modOn && cfg.cosmeticsGlovesEnabled;
            renderQuickToggle(graphics, viewX, curY, halfW, ctrlH, "Ativar Luvas", "Exibe luvas de fogo 3D", gOn, mouseX, mouseY, alpha, accent, () -> {
                cfg.cosmeticsGlovesEnabled = !cfg.cosmeticsGlovesEnabled;
                ModConfig.save();
            });

            // 2. First Person Toggle
            boolean fpOn = cfg.cosmeticsGlovesFirstPerson;
            renderQuickToggle(graphics, viewX + halfW + 8, curY, halfW, ctrlH, "Exibir em 1ª Pessoa", "Visível na mão em 1ª pessoa", fpOn, mouseX, mouseY, alpha, accent, () -> {
                cfg.cosmeticsGlovesFirstPerson = !cfg.cosmeticsGlovesFirstPerson;
                ModConfig.save();
            });
        }
        curY += ctrlH + 10;

        int secH = 16;
        if (curY + secH > viewY && curY < viewY + viewH) {
            ModernFont.draw(graphics, font, "Luvas de Fogo 3D Lunar (6)", viewX + 2, curY + 2, ModernTheme.withAlpha(0xFFA8B3C5, alpha), ModernFont.Weight.SEMIBOLD);
        }
        curY += secH + 6;

        GloveType[] gloves = GloveType.values();
        // Column count depends on card width: 4 at 460 or more, 3 at 340 or more, otherwise 2. For
        // example, cardW=500 gives tileW=(500-24)/4=119. Integer division can leave up to cols-1
        // pixels unused at the right.
        int gap = 8, cols = cardW >= 460 ? 4 : cardW >= 340 ? 3 : 2, tileW = (cardW - (cols - 1) * gap) / cols, tileH = 148;
        // One extra slot holds the "none" tile, which is always last.
        int totalItems = gloves.length + 1;

        for (int i = 0; i < totalItems; i += cols) {
            // Rows outside the viewport register no hit action, so they cannot be clicked.
            if (curY + tileH > viewY && curY < viewY + viewH) {
                for (int c = 0; c < cols && (i + c) < totalItems; c++) {
                    int idx = i + c, tx = viewX + c * (tileW + gap);
                    // The viewport check comes first, so a tile partly scrolled past the edge does
                    // not highlight from a pointer outside the viewport.
                    boolean hov = isInsideViewport(mouseX, mouseY) && mouseX >= tx && mouseX < tx + tileW && mouseY >= curY && mouseY < curY + tileH;

                    if (idx < gloves.length) {
                        GloveType gt = gloves[idx];
                        // The highlight also requires the master cosmeticsEnabled flag. When it is
                        // off, no tile shows as selected, although the stored type is kept.
                        boolean sel = modOn && cfg.cosmeticsGlovesEnabled && gt == current;
                        if (hov) hoverPreviewGlove = gt;
                        renderGloveTileCard(graphics, tx, curY, tileW, tileH, gt, sel, hov, alpha, accent);
                        // Only button 0 acts. Picking a glove also enables gloves and saves before
                        // the texture load is requested.
                        hitActions.add(new HitAction(tx, curY, tileW, tileH, true, (btn, hmx, hmy) -> {
                            if (btn == 0) {
                                cfg.cosmeticsGlovesEnabled = true;
                                cfg.cosmeticsGlovesType = gt.id();
                                ModConfig.save();
                                CosmeticsHelper.ensureGloveTextureLoaded(gt);
                                playClickSound();
                            }
                        }));
                    } else {
                        // This is selected only while the master switch is on and gloves are
                        // disabled.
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

    /**
     * Same layout as the gloves submenu, but with a single full-width toggle.
     */
    private int renderPetsSubmenu(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float alpha, ModernTheme.AccentPreset accent, int cardW, int curY) {
        ModConfig cfg = ModConfig.get();
        boolean modOn = cfg.cosmeticsEnabled;
        PetType current = PetType.fromId(cfg.cosmeticsPetType);

        int ctrlH = 34;
        if (curY + ctrlH > viewY && curY < viewY + viewH) {
            boolean pOn = modOn && cfg.cosmeticsPetEnabled;
            renderQuickToggle(graphics, viewX, curY, cardW, ctrlH, "Ativar Pet Companheiro", "Renderiza o pet 3D com física e animação ao lado do personagem", pOn, mouseX, mouseY, alpha, accent, () -> {
                cfg.cosmeticsPetEnabled = !cfg.cosmeticsPetEnabled;
                ModConfig.save();
            });
        }
        curY += ctrlH + 10;

        int secH = 16;
        if (curY + secH > viewY && curY < viewY + viewH) {
            ModernFont.draw(graphics, font, "Pets Companheiros 3D (10)", viewX + 2, curY + 2, ModernTheme.withAlpha(0xFFA8B3C5, alpha), ModernFont.Weight.SEMIBOLD);
        }
        curY += secH + 6;

        PetType[] pets = PetType.values();
        int gap = 8, cols = cardW >= 460 ? 4 : cardW >= 340 ? 3 : 2, tileW = (cardW - (cols - 1) * gap) / cols, tileH = 148;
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
                                cfg.cosmeticsPetEnabled = true;
                                cfg.cosmeticsPetType = pt.id();
                                ModConfig.save();
                                // Saves first, then loads the chosen pet.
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

    /**
     * Same layout as the gloves submenu, but with a single full-width toggle.
     */
    private int renderWingsSubmenu(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float alpha, ModernTheme.AccentPreset accent, int cardW, int curY) {
        ModConfig cfg = ModConfig.get();
        boolean modOn = cfg.cosmeticsEnabled;
        WingType current = WingType.fromId(cfg.cosmeticsWingsType);

        int ctrlH = 34;
        if (curY + ctrlH > viewY && curY < viewY + viewH) {
            boolean wOn = modOn && cfg.cosmeticsWingsEnabled;
            renderQuickToggle(graphics, viewX, curY, cardW, ctrlH, "Ativar Asas Personalizadas", "Exibe asas 3D nas costas com animação ao planar e andar", wOn, mouseX, mouseY, alpha, accent, () -> {
                cfg.cosmeticsWingsEnabled = !cfg.cosmeticsWingsEnabled;
                // Turning wings on also sets the master switch. Without it, both the toggle and
                // the tile selection would still read as off.
                if (cfg.cosmeticsWingsEnabled) cfg.cosmeticsEnabled = true;
                ModConfig.save();
            });
        }
        curY += ctrlH + 10;

        int secH = 16;
        if (curY + secH > viewY && curY < viewY + viewH) {
            ModernFont.draw(graphics, font, "Coleção de Asas 3D (" + WingType.values().length + ")", viewX + 2, curY + 2, ModernTheme.withAlpha(0xFFA8B3C5, alpha), ModernFont.Weight.SEMIBOLD);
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
                                // Sets the master switch for the same reason as the toggle, so the
                                // clicked wing shows as selected.
                                cfg.cosmeticsEnabled = true;
                                cfg.cosmeticsWingsEnabled = true;
                                cfg.cosmeticsWingsType = wt.id();
                                ModConfig.save();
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

    /**
     * Same layout as the gloves submenu. Clicking a headwear tile saves the choice and requests no
     * asset load here.
     */
    private int renderHelmetsSubmenu(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float alpha, ModernTheme.AccentPreset accent, int cardW, int curY) {
        ModConfig cfg = ModConfig.get();
        boolean modOn = cfg.cosmeticsEnabled;
        HeadwearType current = HeadwearType.fromId(cfg.cosmeticsHeadwearType);

        int ctrlH = 34;
        if (curY + ctrlH > viewY && curY < viewY + viewH) {
            boolean hOn = modOn && cfg.cosmeticsHeadwearEnabled;
            renderQuickToggle(graphics, viewX, curY, cardW, ctrlH, "Ativar Capacetes e Chapéus", "Exibe modelos 3D exclusivos acoplados à cabeça", hOn, mouseX, mouseY, alpha, accent, () -> {
                cfg.cosmeticsHeadwearEnabled = !cfg.cosmeticsHeadwearEnabled;
                ModConfig.save();
            });
        }
        curY += ctrlH + 10;

        int secH = 16;
        if (curY + secH > viewY && curY < viewY + viewH) {
            ModernFont.draw(graphics, font, "Coleção de Adereços 3D (" + HeadwearType.values().length + ")", viewX + 2, curY + 2, ModernTheme.withAlpha(0xFFA8B3C5, alpha), ModernFont.Weight.SEMIBOLD);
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
                        hitActions.add(new HitAction(tx, curY, tileW, tileH, true, (btn, hmx, hmy) -> {
                            if (btn == 0) {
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

    /**
     * Same layout as the gloves submenu. It adds a taller header with a key hint and keeps a
     * preview of which dance tile is demonstrating.
     */
    private int renderDancesSubmenu(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float alpha, ModernTheme.AccentPreset accent, int cardW, int curY) {
        ModConfig cfg = ModConfig.get();
        boolean modOn = cfg.cosmeticsEnabled;
        DanceType current = DanceType.fromId(cfg.cosmeticsDanceType);

        int ctrlH = 34;
        if (curY + ctrlH > viewY && curY < viewY + viewH) {
            boolean dOn = modOn && cfg.cosmeticsDanceEnabled;
            renderQuickToggle(graphics, viewX, curY, cardW, ctrlH, "Ativar Danças & Emotes", "Executa danças com temporizador de 9s e cancelamento ao mover", dOn, mouseX, mouseY, alpha, accent, () -> {
                cfg.cosmeticsDanceEnabled = !cfg.cosmeticsDanceEnabled;
                // Enabling dances also turns on the master switch, as the wings toggle does.
                if (cfg.cosmeticsDanceEnabled) cfg.cosmeticsEnabled = true;
                ModConfig.save();
                // Saves first, then stops the running dance or starts the stored type. Turning the
                // toggle on therefore begins a dance immediately.
                if (!cfg.cosmeticsDanceEnabled) {
                    CosmeticsModule.stopDance();
                } else {
                    CosmeticsModule.startDance(DanceType.fromId(cfg.cosmeticsDanceType));
                }
            });
        }
        curY += ctrlH + 10;

        // This block is 26 tall because it holds two lines: the header at +2 and the key hint at
        // +14.
        int secH = 26;
        if (curY + secH > viewY && curY < viewY + viewH) {
            ModernFont.draw(graphics, font, "Danças & Emotes Procedurais (" + DanceType.values().length + ")", viewX + 2, curY + 2, ModernTheme.withAlpha(0xFFA8B3C5, alpha), ModernFont.Weight.SEMIBOLD);
            // Falls back to "H" as the displayed key name.
            String keyName = cfg.getKeybindName("cosmetics_dance", "H");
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
                        DanceType dt = dances[idx];
                        // A stored type of "off" never counts as selected, even if fromId maps it
                        // to one of these tiles.
                        boolean sel = modOn && cfg.cosmeticsDanceEnabled && dt == current && !"off".equalsIgnoreCase(cfg.cosmeticsDanceType);
                        // This is read before this tile may update hoverPreviewDance, so it
                        // reflects the value left by an earlier tile or frame. With no preview
                        // set, the selected dance is the one demonstrated.
                        boolean isDemonstrating = hoverPreviewDance == dt || (hoverPreviewDance == null && sel);
                        if (hov) hoverPreviewDance = dt;
                        renderDanceTileCard(graphics, tx, curY, tileW, tileH, dt, sel, isDemonstrating, hov, alpha, accent);
                        hitActions.add(new HitAction(tx, curY, tileW, tileH, true, (btn, hmx, hmy) -> {
                            if (btn == 0) {
                                cfg.cosmeticsEnabled = true;
                                cfg.cosmeticsDanceEnabled = true;
                                cfg.cosmeticsDanceType = dt.id();
                                ModConfig.save();
                                // Clicking pins the preview to the chosen dance so that its tile
                                // keeps demonstrating.
                                hoverPreviewDance = dt;
                                playClickSound();
                            }
                        }));
                    } else {
                        // Unlike the other "none" tiles, this one ignores the master switch and
                        // also counts a stored type of "off" as none.
                        boolean noneSel = !cfg.cosmeticsDanceEnabled || "off".equalsIgnoreCase(cfg.cosmeticsDanceType);
                        renderNoneTileCard(graphics, tx, curY, tileW, tileH, "Sem Dança", "Desativar", noneSel, hov, alpha, accent);
                        hitActions.add(new HitAction(tx, curY, tileW, tileH, true, (btn, hmx, hmy) -> {
                            if (btn == 0) {
                                cfg.cosmeticsDanceEnabled = false;
                                // Storing "off" keeps every dance tile unselected, even if dancing
                                // is later re-enabled through the toggle.
                                cfg.cosmeticsDanceType = "off";
                                ModConfig.save();
                                // Clearing the preview lets isDemonstrating fall back to the
                                // selected dance, and with dancing now off there is none.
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
}
