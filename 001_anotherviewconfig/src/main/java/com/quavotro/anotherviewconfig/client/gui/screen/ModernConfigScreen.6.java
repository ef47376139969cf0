package com.quavotro.anotherviewconfig.client.gui.screen;
import com.quavotro.anotherviewconfig.client.cosmetics.CapeType;
import com.quavotro.anotherviewconfig.client.cosmetics.GloveType;
import com.quavotro.anotherviewconfig.client.cosmetics.PetType;
import com.quavotro.anotherviewconfig.client.gui.render.ModernDraw;
import com.quavotro.anotherviewconfig.client.gui.render.ModernFont;
import com.quavotro.anotherviewconfig.client.gui.render.ModernTheme;
import com.quavotro.anotherviewconfig.client.util.CosmeticsHelper;
import java.util.function.Function;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;

/**
 * Tela nativa moderna do mod.
 */
public class ModernConfigScreen extends Screen {

    /**
     * Draws one cape tile: the card, a preview box with the texture, the clipped name and a bottom
     * badge. ip is applied to every color through withAlpha, so any new draw call here needs it
     * too or it won't follow the rest of the card.
     */
    private void renderCapeTileCard(GuiGraphicsExtractor graphics, int cx, int cy, int cw, int ch,
                                     CapeType ct,
                                     boolean sel, boolean hover, float ip, ModernTheme.AccentPreset A) {

        // Background
        int bgC = sel ? ModernTheme.withAlpha(A.primarySoftBg(), ip) : ModernTheme.withAlpha(hover ? 0x22FFFFFF : 0x12FFFFFF, ip);
        int brdC = sel ? ModernTheme.withAlpha(A.primary(), ip) : ModernTheme.withAlpha(hover ? 0x45FFFFFF : 0x1EFFFFFF, ip);
        ModernDraw.fillRoundRect(graphics, cx, cy, cw, ch, 8, bgC);
        ModernDraw.outlineRoundRect(graphics, cx, cy, cw, ch, 8, brdC);

        // Preview Box dentro do card
        int pbW = cw - 12;
        int pbH = 82;
        int pbX = cx + 6;
        int pbY = cy + 6;
        ModernDraw.fillRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x350A0F18, ip));
        ModernDraw.outlineRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x20FFFFFF, ip));

        // Centraliza a capa (42x68) na preview box
        int capeW = 42;
        int capeH = 68;
        // Centering uses integer division, so an odd leftover width puts the extra pixel on the
        // right; for example, pbW = 108 gives capeX = pbX + 33.
        int capeX = pbX + (pbW - capeW) / 2;
        // With pbH = 82 and capeH = 68 the cape sits 7px from the top and bottom of the preview
        // box.
        int capeY = pbY + (pbH - capeH) / 2;

        // Quick subtle shadow
        ModernDraw.fillRoundRect(graphics, capeX + 2, capeY + 2, capeW, capeH, 3, ModernTheme.withAlpha(0x50000000, ip));

        // Cape
        Identifier prevTex = CosmeticsHelper.getCapePreviewTexture(ct);
        ModernDraw.blitTexture(graphics, prevTex,
                capeX, capeY, capeW, capeH, 100, 160, -1);
        ModernDraw.outlineRoundRect(graphics, capeX, capeY, capeW, capeH, 2, ModernTheme.withAlpha(sel ? A.primary() : 0x30FFFFFF, ip));

        // Title
        int titleY = cy + pbH + 11;
        int tnc = sel ? 0xFFF1F5F9 : (hover ? 0xFFF1F5F9 : 0xFFA8B3C5);
        // Clipped to cw - 10, leaving 5px on each side of the centered name.
        String clippedTitle = ModernFont.ellipsis(font, ct.getDisplayName(), cw - 10, ModernFont.Weight.SEMIBOLD);
        ModernFont.drawCentered(graphics, font, clippedTitle, cx + cw / 2, titleY, ModernTheme.withAlpha(tnc, ip), ModernFont.Weight.SEMIBOLD);

        // Status Badges / Emphasis
        int bw = cw - 14;
        int bh = 18;
        int bx = cx + 7;
        // The badge is anchored to the card bottom with a 7px margin, while the title sits at a
        // fixed cy + 93, so ch must leave the badge top (cy + ch - 25) below the title; for
        // example, ch = 130 puts it at cy + 105.
        int by = cy + ch - bh - 7;

        // sel is checked before hover, so a selected tile keeps its equipped badge while hovered.
        if (sel) {
            ModernDraw.fillRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(A.primarySoftBg(), ip));
            ModernDraw.outlineRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(A.primary(), ip));
            ModernFont.drawSmallCentered(graphics, font, "✓ EQUIPADO", bx + bw / 2, by + 5, ModernTheme.withAlpha(A.primary(), ip));
        } else if (hover) {
            ModernDraw.fillRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(0x28FFFFFF, ip));
            ModernDraw.outlineRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(0x50FFFFFF, ip));
            ModernFont.drawSmallCentered(graphics, font, "EQUIPAR", bx + bw / 2, by + 5, ModernTheme.withAlpha(0xFFF1F5F9, ip));
        } else {
            ModernFont.drawSmallCentered(graphics, font, "HD Lunar", bx + bw / 2, by + 5, ModernTheme.withAlpha(0xFF6E7A8E, ip));
        }
    }

    /**
     * Same card layout as the cape tile, with a colored glow circle behind a 34x56 glove texture.
     */
    private void renderGloveTileCard(GuiGraphicsExtractor graphics, int cx, int cy, int cw, int ch,
                                      GloveType gt,
                                      boolean sel, boolean hover, float ip, ModernTheme.AccentPreset A) {

        int bgC = sel ? ModernTheme.withAlpha(A.primarySoftBg(), ip) : ModernTheme.withAlpha(hover ? 0x22FFFFFF : 0x12FFFFFF, ip);
        int brdC = sel ? ModernTheme.withAlpha(A.primary(), ip) : ModernTheme.withAlpha(hover ? 0x45FFFFFF : 0x1EFFFFFF, ip);
        ModernDraw.fillRoundRect(graphics, cx, cy, cw, ch, 8, bgC);
        ModernDraw.outlineRoundRect(graphics, cx, cy, cw, ch, 8, brdC);

        int pbW = cw - 12;
        int pbH = 82;
        int pbX = cx + 6;
        int pbY = cy + 6;
        ModernDraw.fillRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x350A0F18, ip));
        ModernDraw.outlineRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x20FFFFFF, ip));

        // Glove preview area
        int gw = 34;
        int gh = 56;
        int gx = pbX + (pbW - gw) / 2;
        // With pbH = 82 and gh = 56 the glove sits 13px from the top of the preview box.
        int gy = pbY + (pbH - gh) / 2;

        // Draw glow background behind the glove depending on color
        int glowColor = switch (gt) {
            case CRIMSON -> 0x35E11D48;
            case PURPLE -> 0x35A855F7;
            case CYAN -> 0x3506B6D4;
            case GREEN -> 0x3522C55E;
            case GOLD -> 0x35F59E0B;
            case ICE -> 0x3538BDF8;
        };
        // The glow is drawn before the texture, so the glove covers its center.
        ModernDraw.fillCircle(graphics, pbX + pbW / 2, pbY + pbH / 2, 24, ModernTheme.withAlpha(glowColor, ip));

        Identifier prevTex = CosmeticsHelper.getGlovePreviewTexture(gt);
        ModernDraw.blitTexture(graphics, prevTex,
                gx, gy, gw, gh, 84, 128, -1);

        // Name
        int titleY = cy + pbH + 11;
        int tnc = sel ? 0xFFF1F5F9 : (hover ? 0xFFF1F5F9 : 0xFFA8B3C5);
        String clippedTitle = ModernFont.ellipsis(font, gt.getDisplayName(), cw - 10, ModernFont.Weight.SEMIBOLD);
        ModernFont.drawCentered(graphics, font, clippedTitle, cx + cw / 2, titleY, ModernTheme.withAlpha(tnc, ip), ModernFont.Weight.SEMIBOLD);

        // Badges
        int bw = cw - 14;
        int bh = 18;
        int bx = cx + 7;
        int by = cy + ch - bh - 7;

        if (sel) {
            ModernDraw.fillRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(A.primarySoftBg(), ip));
            ModernDraw.outlineRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(A.primary(), ip));
            ModernFont.drawSmallCentered(graphics, font, "✓ EQUIPADO", bx + bw / 2, by + 5, ModernTheme.withAlpha(A.primary(), ip));
        } else if (hover) {
            ModernDraw.fillRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(0x28FFFFFF, ip));
            ModernDraw.outlineRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(0x50FFFFFF, ip));
            ModernFont.drawSmallCentered(graphics, font, "EQUIPAR", bx + bw / 2, by + 5, ModernTheme.withAlpha(0xFFF1F5F9, ip));
        } else {
            ModernFont.drawSmallCentered(graphics, font, "Chamas 3D", bx + bw / 2, by + 5, ModernTheme.withAlpha(0xFF6E7A8E, ip));
        }
    }

    /**
     * Same card layout as the other tiles, but the preview is the pet's icon text over two circles
     * instead of a texture.
     */
    private void renderPetTileCard(GuiGraphicsExtractor graphics, int cx, int cy, int cw, int ch,
                                    PetType pt,
                                    boolean sel, boolean hover, float ip, ModernTheme.AccentPreset A) {

        int bgC = sel ? ModernTheme.withAlpha(A.primarySoftBg(), ip) : ModernTheme.withAlpha(hover ? 0x22FFFFFF : 0x12FFFFFF, ip);
        int brdC = sel ? ModernTheme.withAlpha(A.primary(), ip) : ModernTheme.withAlpha(hover ? 0x45FFFFFF : 0x1EFFFFFF, ip);
        ModernDraw.fillRoundRect(graphics, cx, cy, cw, ch, 8, bgC);
        ModernDraw.outlineRoundRect(graphics, cx, cy, cw, ch, 8, brdC);

        int pbW = cw - 12;
        int pbH = 82;
        int pbX = cx + 6;
        int pbY = cy + 6;
        ModernDraw.fillRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x350A0F18, ip));
        ModernDraw.outlineRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x20FFFFFF, ip));

        // Thematic background glows for each PetType
        int centerX = pbX + pbW / 2;
        int centerY = pbY + pbH / 2;

        // Same rule as the glove switch: with no default, each PetType constant must have an aura
        // color or this no longer compiles.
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

        ModernDraw.fillCircle(graphics, centerX, centerY + 2, 24, ModernTheme.withAlpha(auraColor, ip));
        // This dark circle is drawn after the aura and before the icon, so it overlaps the aura's
        // lower half and stays under the glyph.
        ModernDraw.fillCircle(graphics, centerX, centerY + 14, 16, ModernTheme.withAlpha(0x40000000, ip));

        // Pet Glyph/Icon
        ModernFont.drawCentered(graphics, font, pt.icon(), centerX, centerY - 6, ModernTheme.withAlpha(0xFFF1F5F9, ip), ModernFont.Weight.SEMIBOLD);

        // Pet Model Format Badge inside preview
        ModernFont.drawSmallCentered(graphics, font, "3D Bedrock", centerX, pbY + pbH - 12, ModernTheme.withAlpha(0xFF6E7A8E, ip));

        // Name
        int titleY = cy + pbH + 11;
        int tnc = sel ? 0xFFF1F5F9 : (hover ? 0xFFF1F5F9 : 0xFFA8B3C5);
        String clippedTitle = ModernFont.ellipsis(font, pt.getDisplayName(), cw - 10, ModernFont.Weight.SEMIBOLD);
        ModernFont.drawCentered(graphics, font, clippedTitle, cx + cw / 2, titleY, ModernTheme.withAlpha(tnc, ip), ModernFont.Weight.SEMIBOLD);

        // Badges
        int bw = cw - 14;
        int bh = 18;
        int bx = cx + 7;
        int by = cy + ch - bh - 7;

        if (sel) {
            ModernDraw.fillRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(A.primarySoftBg(), ip));
            ModernDraw.outlineRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(A.primary(), ip));
            ModernFont.drawSmallCentered(graphics, font, "✓ EQUIPADO", bx + bw / 2, by + 5, ModernTheme.withAlpha(A.primary(), ip));
        } else if (hover) {
            ModernDraw.fillRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(0x28FFFFFF, ip));
            ModernDraw.outlineRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(0x50FFFFFF, ip));
            ModernFont.drawSmallCentered(graphics, font, "EQUIPAR", bx + bw / 2, by + 5, ModernTheme.withAlpha(0xFFF1F5F9, ip));
        } else {
            ModernFont.drawSmallCentered(graphics, font, "Companheiro", bx + bw / 2, by + 5, ModernTheme.withAlpha(0xFF6E7A8E, ip));
        }
    }

    /**
     * Tile for the empty choice; title and the idle badge text come from the caller, and the
     * selected and hover badges use the fixed ATIVO and REMOVER labels.
     */
    private void renderNoneTileCard(GuiGraphicsExtractor graphics, int cx, int cy, int cw, int ch,
                                     String title, String sub, boolean sel, boolean hover, float ip, ModernTheme.AccentPreset A) {

        int bgC = sel ? ModernTheme.withAlpha(A.primarySoftBg(), ip) : ModernTheme.withAlpha(hover ? 0x22FFFFFF : 0x12FFFFFF, ip);
        int brdC = sel ? ModernTheme.withAlpha(A.primary(), ip) : ModernTheme.withAlpha(hover ? 0x45FFFFFF : 0x1EFFFFFF, ip);
        ModernDraw.fillRoundRect(graphics, cx, cy, cw, ch, 8, bgC);
        ModernDraw.outlineRoundRect(graphics, cx, cy, cw, ch, 8, brdC);

        int pbW = cw - 12;
        int pbH = 82;
        int pbX = cx + 6;
        int pbY = cy + 6;
        ModernDraw.fillRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x350A0F18, ip));
        ModernDraw.outlineRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x20FFFFFF, ip));

        int centerX = pbX + pbW / 2;
        int centerY = pbY + pbH / 2;

        ModernDraw.fillCircle(graphics, centerX, centerY, 20, ModernTheme.withAlpha(0x30EF4444, ip));
        ModernFont.drawCentered(graphics, font, "❌", centerX, centerY - 6, ModernTheme.withAlpha(0xFFEF4444, ip), ModernFont.Weight.SEMIBOLD);
        ModernFont.drawSmallCentered(graphics, font, "Nenhum", centerX, pbY + pbH - 12, ModernTheme.withAlpha(0xFF6E7A8E, ip));

        int titleY = cy + pbH + 11;
        ModernFont.drawCentered(graphics, font, title, cx + cw / 2, titleY, ModernTheme.withAlpha(sel ? 0xFFF1F5F9 : 0xFFA8B3C5, ip), ModernFont.Weight.SEMIBOLD);

        int bw = cw - 14;
        int bh = 18;
        int bx = cx + 7;
        int by = cy + ch - bh - 7;

        if (sel) {
            ModernDraw.fillRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(A.primarySoftBg(), ip));
            ModernDraw.outlineRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(A.primary(), ip));
            ModernFont.drawSmallCentered(graphics, font, "✓ ATIVO", bx + bw / 2, by + 5, ModernTheme.withAlpha(A.primary(), ip));
        } else if (hover) {
            ModernDraw.fillRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(0x28FFFFFF, ip));
            ModernDraw.outlineRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(0x50FFFFFF, ip));
            ModernFont.drawSmallCentered(graphics, font, "REMOVER", bx + bw / 2, by + 5, ModernTheme.withAlpha(0xFFF1F5F9, ip));
        } else {
            ModernFont.drawSmallCentered(graphics, font, sub, bx + bw / 2, by + 5, ModernTheme.withAlpha(0xFF6E7A8E, ip));
        }
    }

    /**
     * Generic placeholder tile; name and icon come from the accessors. It has no selected state,
     * and hover only changes the card background and border; the badge looks the same either way.
     */
    private <T> void renderComingSoonTileCard(GuiGraphicsExtractor graphics, int cx, int cy, int cw, int ch,
                                               T item, Function<T, String> getName, Function<T, String> getIcon,
                                               boolean hover, float ip) {

        int bgC = ModernTheme.withAlpha(hover ? 0x22FFFFFF : 0x12FFFFFF, ip);
        int brdC = ModernTheme.withAlpha(hover ? 0x45FFFFFF : 0x1EFFFFFF, ip);
        ModernDraw.fillRoundRect(graphics, cx, cy, cw, ch, 8, bgC);
        ModernDraw.outlineRoundRect(graphics, cx, cy, cw, ch, 8, brdC);

        int pbW = cw - 12;
        int pbH = 82;
        int pbX = cx + 6;
        int pbY = cy + 6;
        ModernDraw.fillRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x350A0F18, ip));
        ModernDraw.outlineRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x20FFFFFF, ip));

        int centerX = pbX + pbW / 2;
        int centerY = pbY + pbH / 2;

        ModernDraw.fillCircle(graphics, centerX, centerY, 22, ModernTheme.withAlpha(0x30818CF8, ip));
        ModernFont.drawCentered(graphics, font, getIcon.apply(item), centerX, centerY - 6, ModernTheme.withAlpha(0xFFF1F5F9, ip), ModernFont.Weight.SEMIBOLD);

        int titleY = cy + pbH + 11;
        String clippedTitle = ModernFont.ellipsis(font, getName.apply(item), cw - 10, ModernFont.Weight.SEMIBOLD);
        ModernFont.drawCentered(graphics, font, clippedTitle, cx + cw / 2, titleY, ModernTheme.withAlpha(0xFFA8B3C5, ip), ModernFont.Weight.SEMIBOLD);

        int bw = cw - 14;
        int bh = 18;
        int bx = cx + 7;
        int by = cy + ch - bh - 7;

        ModernDraw.fillRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(0x28818CF8, ip));
        ModernDraw.outlineRoundRect(graphics, bx, by, bw, bh, 4, ModernTheme.withAlpha(0x50818CF8, ip));
        // The badge is always drawn here, unlike the other tiles where the idle state shows only
        // text.
        ModernFont.drawSmallCentered(graphics, font, "🔒 EM BREVE", bx + bw / 2, by + 5, ModernTheme.withAlpha(0xFF818CF8, ip));
    }
}
