package com.quavotro.anotherviewconfig.client.gui.screen;

import com.quavotro.anotherviewconfig.client.config.ConfigProfileManager;
import com.quavotro.anotherviewconfig.client.gui.render.ModernDraw;
import com.quavotro.anotherviewconfig.client.gui.render.ModernFont;
import com.quavotro.anotherviewconfig.client.gui.render.ModernSurfaceAtlas;
import com.quavotro.anotherviewconfig.client.gui.render.ModernTheme;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public class ModernConfigScreen extends Screen {
    /**
     * One shared state per input. profileRenameState serves whichever row editingProfileId points
     * at, and only one row can match it at a time.
     */
    private final BodyFieldState profileCreateState = new BodyFieldState(
            ModernSurfaceAtlas.Icon.PROFILES);
    private final BodyFieldState profileImportCodeState = new BodyFieldState(
            ModernSurfaceAtlas.Icon.IMPORT);
    private final BodyFieldState profileImportNameState = new BodyFieldState(
            ModernSurfaceAtlas.Icon.EDIT);
    private final BodyFieldState profileRenameState = new BodyFieldState(
            ModernSurfaceAtlas.Icon.EDIT);

    /**
     * Hit box with half-open edges: x and x + w are not both inside, so two boxes that share an
     * edge never both match a point.
     */
    private record HitAction(int x, int y, int w, int h, boolean clipToViewport, ClickHandler onClick) {
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }
    /**
     * Filled while rendering. Only controls that pass their visibility check add an entry, so a
     * control scrolled outside the scissor band gets no click target.
     */
    private final List<HitAction> hitActions = new ArrayList<>();

    private String confirmingProfileDeleteId;
    private String editingProfileId;
    private String profileStatusMessage;
    private int    profileStatusColor;
    private long   profileStatusExpiresMs;
    private int    viewY;
    private int    viewH;

    /**
     * Lays the Profiles tab out top to bottom from curY. Each block advances curY by its fixed
     * height whether or not it was drawn, so a block's position never depends on which other
     * blocks are on screen.
     */
    private void renderProfilesBody(GuiGraphicsExtractor graphics, int cardX, int bodyTop,
                                    int cardW, int scissorTop, int scissorBottom,
                                    int mouseX, int mouseY, float alpha,
                                    ModernTheme.AccentPreset accent, String normalizedQuery) {
        ConfigProfileManager manager = ensureProfileManager();
        String activeId   = manager.getActiveProfileId();
        String activeName = manager.getActiveProfileName();
        List<ConfigProfileManager.ConfigProfile> allProfiles = manager.getProfiles();
        List<ConfigProfileManager.ConfigProfile> shownProfiles = getFilteredProfiles(normalizedQuery);

        int innerX = cardX + 10;
        int innerW = cardW - 20;
        int curY = bodyTop + 8;

        // Draw only when the 24 px banner overlaps the band [scissorTop, scissorBottom).
        if (curY + 24 > scissorTop && curY < scissorBottom) {
            ModernDraw.fillRoundCard(graphics, innerX, curY, innerW, 24, 6,
                    ModernTheme.withAlpha(accent.primarySoftBg(), 0.72F * alpha),
                    ModernTheme.withAlpha(accent.primarySoftBorder(), 0.9F * alpha));

            ModernDraw.fillCircle(graphics, innerX + 11, curY + 12, 6, ModernTheme.withAlpha(0xFF34D399, alpha));

            String exportLabel = innerW < 250 ? "Exportar" : "Exportar Ativo";
            // Capped at half of innerW so a wide label cannot squeeze the banner title to nothing.
            int expW = Math.min(innerW / 2, ModernFont.width(font, exportLabel, ModernFont.Weight.SEMIBOLD) + 22);
            int expX = innerX + innerW - expW - 4;
            int expY = curY + 3;
            int expH = 18;
            boolean expHovered = isInsideViewport(mouseX, mouseY)
                    && mouseX >= expX && mouseX < expX + expW
                    && mouseY >= expY && mouseY < expY + expH;
            ModernDraw.fillRoundCard(graphics, expX, expY, expW, expH, 5,
                    ModernTheme.withAlpha(expHovered ? accent.primaryHover() : accent.primary(), alpha),
                    ModernTheme.withAlpha(accent.primary(), alpha));
            ModernDraw.drawIcon(graphics, ModernSurfaceAtlas.Icon.EXPORT, expX + 6, expY + 5, 9,
                    ModernTheme.withAlpha(0xFF0A0F18, alpha));
            ModernFont.draw(graphics, font, exportLabel, expX + 17, expY + 5,
                    ModernTheme.withAlpha(0xFF0A0F18, alpha), ModernFont.Weight.SEMIBOLD);
            // activeId and activeName are captured now, so a click exports the profile that was
            // active when this frame was drawn.
            hitActions.add(new HitAction(expX, expY, expW, expH, true, (btn, mx, my) -> {
                if (btn == 0) submitExportProfile(activeId, activeName);
            }));
            if (expHovered) {
                offerTooltip("profile_export_active", "Exportar Perfil Ativo",
                        "Gera o código Base64 + hash SHA-256 do perfil ativo e copia para sua área de transferência.",
                        mouseX, mouseY);
            }

            // Room for the title runs from innerX + 19 (just past the dot) to 6 px before the
            // export button. For example, with expX = innerX + 200 that gives 200 - 19 - 6 = 175.
            // The floor is 30.
            int labelMaxW = Math.max(30, expX - (innerX + 19) - 6);
            String bannerTitle = ModernFont.ellipsis(font, "Ativo: " + activeName, labelMaxW,
                    ModernFont.Weight.SEMIBOLD);
            ModernFont.draw(graphics, font, bannerTitle, innerX + 19, curY + 8,
                    ModernTheme.withAlpha(0xFFF1F5F9, alpha), ModernFont.Weight.SEMIBOLD);
        }
        // The 24 px banner plus a 4 px gap.
        curY += 28;

        // The status line takes its 14 px only until profileStatusExpiresMs passes. After that,
        // everything below moves up by 14.
        if (profileStatusMessage != null && System.currentTimeMillis() < profileStatusExpiresMs) {
            if (curY + 14 > scissorTop && curY < scissorBottom) {
                String clippedStatus = ModernFont.ellipsisSmall(font, profileStatusMessage, innerW - 4);
                ModernFont.drawSmall(graphics, font, clippedStatus, innerX + 2, curY + 2,
                        ModernTheme.withAlpha(profileStatusColor, alpha));
            }
            curY += 14;
        }

        if (curY + 13 > scissorTop && curY < scissorBottom) {
            ModernFont.drawSmall(graphics, font, "CRIAR NOVO PERFIL", innerX + 2, curY + 2,
                    ModernTheme.withAlpha(accent.primary(), 0.9F * alpha));
        }
        curY += 13;
        if (curY + 22 > scissorTop && curY < scissorBottom) {
            int createBtnW = 72;
            // The field takes what remains after the 72 px button and a 6 px gap, but never less
            // than 60. Below innerW = 138 the floor applies, and field plus button run past
            // innerW.
            int createInputW = Math.max(60, innerW - createBtnW - 6);
            profileCreateState.field.setBounds(innerX, curY, createInputW, 22);
            profileCreateState.markVisibleIfInside(curY, 22, viewY, viewY + viewH, scissorTop, scissorBottom);
            profileCreateState.field.render(graphics, font, mouseX, mouseY, ModernSurfaceAtlas.Icon.PROFILES, alpha);

            int cBtnX = innerX + createInputW + 6;
            boolean cHovered = isInsideViewport(mouseX, mouseY)
                    && mouseX >= cBtnX && mouseX < cBtnX + createBtnW
                    && mouseY >= curY && mouseY < curY + 22;
            ModernDraw.fillRoundCard(graphics, cBtnX, curY, createBtnW, 22, 6,
                    ModernTheme.withAlpha(cHovered ? accent.primarySoftBg() : 0xFF222A3A, alpha),
                    ModernTheme.withAlpha(cHovered ? accent.primarySoftBorder() : 0x29FFFFFF, alpha));
            ModernDraw.drawIcon(graphics, ModernSurfaceAtlas.Icon.PLUS, cBtnX + 9, curY + 6, 9,
                    ModernTheme.withAlpha(cHovered ? accent.primary() : 0xFFF1F5F9, alpha));
            ModernFont.draw(graphics, font, "Criar", cBtnX + 22, curY + 7,
                    ModernTheme.withAlpha(0xFFF1F5F9, alpha), ModernFont.Weight.SEMIBOLD);
            hitActions.add(new HitAction(cBtnX, curY, createBtnW, 22, true, (btn, mx, my) -> {
                if (btn == 0) submitCreateProfile();
            }));
            if (cHovered) {
                offerTooltip("profile_create_btn", "Criar Novo Perfil",
                        "Salva todas as configurações atuais de módulos, HUD e tema neste novo perfil e o ativa.",
                        mouseX, mouseY);
            }
        }
        // The 22 px field plus a 7 px gap before the next section.
        curY += 29;

        if (curY + 13 > scissorTop && curY < scissorBottom) {
            ModernFont.drawSmall(graphics, font, "IMPORTAR PERFIL (CÓDIGO)", innerX + 2, curY + 2,
                    ModernTheme.withAlpha(accent.primary(), 0.9F * alpha));
        }
        curY += 13;
        if (curY + 22 > scissorTop && curY < scissorBottom) {
            int pasteBtnW = 64;
            int codeInputW = Math.max(60, innerW - pasteBtnW - 6);
            profileImportCodeState.field.setBounds(innerX, curY, codeInputW, 22);
            profileImportCodeState.markVisibleIfInside(curY, 22, viewY, viewY + viewH,
                    scissorTop, scissorBottom);
            profileImportCodeState.field.render(graphics, font, mouseX, mouseY,
                    ModernSurfaceAtlas.Icon.IMPORT, alpha);

            int pBtnX = innerX + codeInputW + 6;
            boolean pHovered = isInsideViewport(mouseX, mouseY)
                    && mouseX >= pBtnX && mouseX < pBtnX + pasteBtnW
                    && mouseY >= curY && mouseY < curY + 22;
            ModernDraw.fillRoundCard(graphics, pBtnX, curY, pasteBtnW, 22, 6,
                    ModernTheme.withAlpha(pHovered ? 0xFF2B3548 : 0xFF222A3A, alpha),
                    ModernTheme.withAlpha(pHovered ? 0x45FFFFFF : 0x29FFFFFF, alpha));
            ModernFont.drawCentered(graphics, font, "Colar", pBtnX + pasteBtnW / 2, curY + 7,
                    ModernTheme.withAlpha(pHovered ? 0xFFF1F5F9 : 0xFFA8B3C5, alpha),
                    ModernFont.Weight.MEDIUM);
            hitActions.add(new HitAction(pBtnX, curY, pasteBtnW, 22, true, (btn, mx, my) -> {
                if (btn == 0) submitPasteImportCode();
            }));
            if (pHovered) {
                offerTooltip("profile_paste_btn", "Colar Código",
                        "Cola o código copiado da área de transferência no campo ao lado.", mouseX, mouseY);
            }
        }
        // Only a 4 px gap here: the name field below belongs to the same import group as the code
        // field.
        curY += 26;

        if (curY + 22 > scissorTop && curY < scissorBottom) {
            int importBtnW = 78;
            int nameInputW = Math.max(60, innerW - importBtnW - 6);
            profileImportNameState.field.setBounds(innerX, curY, nameInputW, 22);
            profileImportNameState.markVisibleIfInside(curY, 22, viewY, viewY + viewH,
                    scissorTop, scissorBottom);
            profileImportNameState.field.render(graphics, font, mouseX, mouseY,
                    ModernSurfaceAtlas.Icon.EDIT, alpha);

            int iBtnX = innerX + nameInputW + 6;
            boolean iHovered = isInsideViewport(mouseX, mouseY)
                    && mouseX >= iBtnX && mouseX < iBtnX + importBtnW
                    && mouseY >= curY && mouseY < curY + 22;
            ModernDraw.fillRoundCard(graphics, iBtnX, curY, importBtnW, 22, 6,
                    ModernTheme.withAlpha(iHovered ? accent.primaryHover() : accent.primary(), alpha),
                    ModernTheme.withAlpha(accent.primary(), alpha));
            ModernDraw.drawIcon(graphics, ModernSurfaceAtlas.Icon.IMPORT, iBtnX + 8, curY + 6, 9,
                    ModernTheme.withAlpha(0xFF0A0F18, alpha));
            ModernFont.draw(graphics, font, "Importar", iBtnX + 20, curY + 7,
                    ModernTheme.withAlpha(0xFF0A0F18, alpha), ModernFont.Weight.SEMIBOLD);
            hitActions.add(new HitAction(iBtnX, curY, importBtnW, 22, true, (btn, mx, my) -> {
                if (btn == 0) submitImportProfile();
            }));
            if (iHovered) {
                offerTooltip("profile_import_btn", "Importar e Salvar Perfil",
                        "Valida o código e hash, aplica todas as configurações e salva o perfil (você pode renomear depois).",
                        mouseX, mouseY);
            }
        }
        curY += 29;

        if (curY + 14 > scissorTop && curY < scissorBottom) {
            ModernFont.drawSmall(graphics, font, "PERFIS SALVOS (" + shownProfiles.size() + ")",
                    innerX + 2, curY + 2,
                    ModernTheme.withAlpha(accent.primary(), 0.9F * alpha));
        }
        curY += 14;

        // An empty filtered list shows a message and returns early, so no row or button gets a hit
        // entry.
        if (shownProfiles.isEmpty()) {
            if (curY + 20 > scissorTop && curY < scissorBottom) {
                ModernFont.draw(graphics, font,
                        ModernFont.ellipsis(font, "Nenhum perfil corresponde à busca.", innerW - 8,
                                ModernFont.Weight.REGULAR),
                        innerX + 4, curY + 4,
                        ModernTheme.withAlpha(0xFF6E7A8E, alpha), ModernFont.Weight.REGULAR);
            }
            return;
        }

        // Delete is offered only while more than one profile exists in total. It counts
        // allProfiles, not the filtered list, so a search that shows one row still allows deleting
        // it when others exist.
        boolean canDelete = allProfiles.size() > 1;
        boolean compactRow = innerW < 300;
        for (ConfigProfileManager.ConfigProfile profile : shownProfiles) {
            // A profile with a null id is never treated as active or as being edited.
            boolean isActive = profile.id != null && profile.id.equals(activeId);
            boolean isEditing = profile.id != null && profile.id.equals(editingProfileId);
            int rowH = 26;
            // An edited entry is 52 tall: the 26 px row, then the rename line at +29 with height
            // 22, which ends at +51.
            int entryH = isEditing ? 52 : 26;

            if (curY + rowH > scissorTop && curY < scissorBottom) {
                boolean rowHovered = isInsideViewport(mouseX, mouseY)
                        && mouseX >= innerX && mouseX < innerX + innerW
                        && mouseY >= curY && mouseY < curY + rowH;
                int rowFill = isActive ? accent.primarySoftBg()
                        : rowHovered ? 0x1DFFFFFF : 0x0EFFFFFF;
                int rowBorder = isActive ? accent.primarySoftBorder()
                        : rowHovered ? 0x28FFFFFF : 0x12FFFFFF;
                ModernDraw.fillRoundCard(graphics, innerX, curY, innerW, rowH, 6,
                        ModernTheme.withAlpha(rowFill, alpha),
                        ModernTheme.withAlpha(rowBorder, alpha));
                // The row-wide switch target is added before the buttons inside the row, so those
                // buttons' areas are covered by both entries.
                if (!isActive) {
                    hitActions.add(new HitAction(innerX, curY, innerW, rowH, true, (btn, mx, my) -> {
                        if (btn == 0) submitSwitchProfile(profile.id);
                    }));
                }

                if (isActive) {
                    ModernDraw.fillCircle(graphics, innerX + 11, curY + rowH / 2, 11,
                            ModernTheme.withAlpha(0xFF34D399, 0.22F * alpha));
                    ModernDraw.fillCircle(graphics, innerX + 11, curY + rowH / 2, 6,
                            ModernTheme.withAlpha(0xFF34D399, alpha));
                } else {
                    ModernDraw.fillCircle(graphics, innerX + 11, curY + rowH / 2, 5,
                            ModernTheme.withAlpha(0xFF6E7A8E, alpha));
                }

                // rx is a right-hand cursor. Buttons are placed right to left (delete, copy, edit,
                // state), and each one moves rx left by its width plus a gap.
                int rx = innerX + innerW - 6;
                if (canDelete) {
                    boolean confirmingDel = profile.id != null && profile.id.equals(confirmingProfileDeleteId);
                    // While this profile awaits delete confirmation, the button widens from an
                    // icon-sized 20 px to 64 px to fit the confirm label.
                    int delW = confirmingDel ? 64 : 20;
                    int delX = rx - delW;
                    int delY = curY + 4;
                    int delH = 18;
                    boolean delHovered = isInsideViewport(mouseX, mouseY)
                            && mouseX >= delX && mouseX < delX + delW
                            && mouseY >= delY && mouseY < delY + delH;
                    int dFill = confirmingDel
                            ? (delHovered ? 0xFFF87171 : 0x2AF87171)
                            : (delHovered ? 0x2AF87171 : 0xFF222A3A);
                    int dBorder = !confirmingDel && !delHovered ? 0x29FFFFFF : 0x7AF87171;
                    int dCol = confirmingDel
                            ? (delHovered ? 0xFF0A0F18 : 0xFFF87171)
                            : (delHovered ? 0xFFF87171 : 0xFF6E7A8E);

                    ModernDraw.fillRoundCard(graphics, delX, delY, delW, delH, 5,
                            ModernTheme.withAlpha(dFill, alpha), ModernTheme.withAlpha(dBorder, alpha));
                    if (confirmingDel) {
                        ModernFont.drawCentered(graphics, font, "Confirmar?",
                                delX + delW / 2, delY + 5,
                                ModernTheme.withAlpha(dCol, alpha), ModernFont.Weight.SEMIBOLD);
                    } else {
                        ModernDraw.drawIcon(graphics, ModernSurfaceAtlas.Icon.TRASH, delX + 5, delY + 4, 9,
                                ModernTheme.withAlpha(dCol, alpha));
                    }
                    hitActions.add(new HitAction(delX, delY, delW, delH, true, (btn, mx, my) -> {
                        if (btn == 0) submitDeleteProfile(profile);
                    }));
                    if (delHovered) {
                        // The key includes profile.id so each row's tooltip is kept apart from the
                        // others.
                        offerTooltip("profile_del_" + profile.id, "Excluir Perfil",
                                "Clique duas vezes para excluir o perfil \"" + profile.name + "\".",
                                mouseX, mouseY);
                    }
                    rx = delX - 4;
                }

                String copyTxt = "Copiar";
                // Rows narrower than 300 px show copy as an icon only, 20 px wide. Otherwise it is
                // the text width plus 22 for the icon and padding.
                int copyW = compactRow ? 20
                        : ModernFont.width(font, copyTxt, ModernFont.Weight.MEDIUM) + 22;
                int copyX = rx - copyW;
                int copyY = curY + 4;
                int copyH = 18;
                boolean copyHovered = isInsideViewport(mouseX, mouseY)
                        && mouseX >= copyX && mouseX < copyX + copyW
                        && mouseY >= copyY && mouseY < copyY + copyH;

                ModernDraw.fillRoundCard(graphics, copyX, copyY, copyW, copyH, 5,
                        ModernTheme.withAlpha(copyHovered ? accent.primarySoftBg() : 0xFF222A3A, alpha),
                        ModernTheme.withAlpha(copyHovered ? accent.primarySoftBorder() : 0x29FFFFFF, alpha));
                ModernDraw.drawIcon(graphics, ModernSurfaceAtlas.Icon.COPY,
                        copyX + (compactRow ? 5 : 6), copyY + 4, 9,
                        ModernTheme.withAlpha(copyHovered ? accent.primary() : 0xFFA8B3C5, alpha));
                if (!compactRow) {
                    ModernFont.draw(graphics, font, copyTxt, copyX + 17, copyY + 5,
                            ModernTheme.withAlpha(copyHovered ? 0xFFF1F5F9 : 0xFFA8B3C5, alpha),
                            ModernFont.Weight.MEDIUM);
                }
                hitActions.add(new HitAction(copyX, copyY, copyW, copyH, true, (btn, mx, my) -> {
                    if (btn == 0) submitExportProfile(profile.id, profile.name);
                }));
                if (copyHovered) {
                    offerTooltip("profile_copy_" + profile.id, "Exportar Código",
                            "Gera o código Base64 + hash de \"" + profile.name + "\" e copia para enviar a amigos.",
                            mouseX, mouseY);
                }
                rx = copyX - 4;

                int editW = 20;
                int editX = rx - editW;
                int editY = curY + 4;
                int editH = 18;
                boolean editHovered = isInsideViewport(mouseX, mouseY)
                        && mouseX >= editX && mouseX < editX + editW
                        && mouseY >= editY && mouseY < editY + editH;
                ModernDraw.fillRoundCard(graphics, editX, editY, editW, editH, 5,
                        ModernTheme.withAlpha((isEditing || editHovered) ? accent.primarySoftBg() : 0xFF222A3A, alpha),
                        ModernTheme.withAlpha((isEditing || editHovered) ? accent.primarySoftBorder() : 0x29FFFFFF, alpha));
                ModernDraw.drawIcon(graphics, ModernSurfaceAtlas.Icon.EDIT, editX + 5, editY + 4, 9,
                        ModernTheme.withAlpha((isEditing || editHovered) ? accent.primary() : 0xFFA8B3C5, alpha));
                // Clicking edit on the row already being renamed cancels the rename. On any other
                // row it starts renaming that profile.
                hitActions.add(new HitAction(editX, editY, editW, editH, true, (btn, mx, my) -> {
                    if (btn == 0) {
                        if (profile.id != null && profile.id.equals(editingProfileId)) cancelRenameProfile();
                        else beginRenameProfile(profile);
                    }
                }));
                if (editHovered) {
                    offerTooltip("profile_edit_" + profile.id, "Renomear Perfil",
                            "Altera o nome do perfil \"" + profile.name + "\".", mouseX, mouseY);
                }
                rx = editX - 4;

                String stateLabel = isActive ? "Ativo" : "Ativar";
                int stateW = ModernFont.width(font, stateLabel, ModernFont.Weight.SEMIBOLD) + 14;
                int stateX = rx - stateW;
                int stateY = curY + 4;
                int stateH = 18;
                // An active profile's state pill never counts as hovered and gets no hit entry, so
                // it is a label only.
                boolean stateHovered = !isActive && isInsideViewport(mouseX, mouseY)
                        && mouseX >= stateX && mouseX < stateX + stateW
                        && mouseY >= stateY && mouseY < stateY + stateH;
                int stFill = isActive ? 0x2A34D399 : (stateHovered ? accent.primaryHover() : 0xFF222A3A);
                int stBorder = isActive ? 0x8034D399 : (stateHovered ? accent.primary() : 0x29FFFFFF);
                int stCol = isActive ? 0xFF34D399 : (stateHovered ? 0xFF0A0F18 : 0xFFF1F5F9);

                ModernDraw.fillRoundCard(graphics, stateX, stateY, stateW, stateH, 5,
                        ModernTheme.withAlpha(stFill, alpha), ModernTheme.withAlpha(stBorder, alpha));
                ModernFont.drawCentered(graphics, font, stateLabel, stateX + stateW / 2, stateY + 5,
                        ModernTheme.withAlpha(stCol, alpha), ModernFont.Weight.SEMIBOLD);
                if (!isActive) {
                    hitActions.add(new HitAction(stateX, stateY, stateW, stateH, true, (btn, mx, my) -> {
                        if (btn == 0) submitSwitchProfile(profile.id);
                    }));
                    if (stateHovered) {
                        offerTooltip("profile_use_" + profile.id, "Ativar Perfil",
                                "Carrega todas as configurações de \"" + profile.name + "\" imediatamente.",
                                mouseX, mouseY);
                    }
                }
                rx = stateX - 6;

                // Whatever width is left between the text start (innerX + 20) and the leftmost
                // button, minus 4, with a floor of 24.
                int nameMaxW = Math.max(24, rx - (innerX + 20) - 4);
                String nameShown = ModernFont.ellipsis(font, profile.name, nameMaxW,
                        isActive ? ModernFont.Weight.SEMIBOLD : ModernFont.Weight.MEDIUM);
                ModernFont.draw(graphics, font, nameShown, innerX + 20, curY + 9,
                        ModernTheme.withAlpha(0xFFF1F5F9, alpha),
                        isActive ? ModernFont.Weight.SEMIBOLD : ModernFont.Weight.MEDIUM);
            }

            if (isEditing) {
                int renameY = curY + 29;
                int renameH = 22;
                // Checked separately from the row, so the rename line can be drawn while its row
                // is scrolled out of the band.
                if (renameY + renameH > scissorTop && renameY < scissorBottom) {
                    ModernDraw.fillRoundRect(graphics, innerX + 4, renameY + 2, 2, renameH - 4, 2,
                            ModernTheme.withAlpha(accent.primary(), alpha));

                    int cancelW = 22;
                    int saveW = 56;
                    int renInputX = innerX + 12;
                    // innerW minus 12 indent, 4 gap, 56 save, 4 gap and 22 cancel, i.e. innerW -
                    // 98, with a floor of 50. For innerW = 300 that is 202.
                    int renInputW = Math.max(50, innerW - 12 - 4 - saveW - 4 - cancelW);
                    profileRenameState.field.setBounds(renInputX, renameY, renInputW, renameH);
                    profileRenameState.markVisibleIfInside(renameY, renameH, viewY, viewY + viewH,
                            scissorTop, scissorBottom);
                    profileRenameState.field.render(graphics, font, mouseX, mouseY,
                            ModernSurfaceAtlas.Icon.EDIT, alpha);

                    int saveX = renInputX + renInputW + 4;
                    boolean saveHovered = isInsideViewport(mouseX, mouseY)
                            && mouseX >= saveX && mouseX < saveX + saveW
                            && mouseY >= renameY && mouseY < renameY + renameH;
                    ModernDraw.fillRoundCard(graphics, saveX, renameY, saveW, renameH, 6,
                            ModernTheme.withAlpha(saveHovered ? accent.primaryHover() : accent.primary(), alpha),
                            ModernTheme.withAlpha(accent.primary(), alpha));
                    ModernFont.drawCentered(graphics, font, "Salvar", saveX + saveW / 2, renameY + 7,
                            ModernTheme.withAlpha(0xFF0A0F18, alpha), ModernFont.Weight.SEMIBOLD);
                    hitActions.add(new HitAction(saveX, renameY, saveW, renameH, true, (btn, mx, my) -> {
                        if (btn == 0) submitRenameProfile();
                    }));

                    int cancelX = saveX + saveW + 4;
                    boolean cancelHovered = isInsideViewport(mouseX, mouseY)
                            && mouseX >= cancelX && mouseX < cancelX + cancelW
                            && mouseY >= renameY && mouseY < renameY + renameH;
                    ModernDraw.fillRoundCard(graphics, cancelX, renameY, cancelW, renameH, 6,
                            ModernTheme.withAlpha(cancelHovered ? 0x2AF87171 : 0xFF222A3A, alpha),
                            ModernTheme.withAlpha(cancelHovered ? 0x7AF87171 : 0x29FFFFFF, alpha));
                    ModernDraw.drawIcon(graphics, ModernSurfaceAtlas.Icon.CLOSE,
                            cancelX + (cancelW - 9) / 2, renameY + (renameH - 9) / 2, 9,
                            ModernTheme.withAlpha(cancelHovered ? 0xFFF87171 : 0xFF6E7A8E, alpha));
                    hitActions.add(new HitAction(cancelX, renameY, cancelW, renameH, true, (btn, mx, my) -> {
                        if (btn == 0) cancelRenameProfile();
                    }));
                }
            }

            // A 4 px gap between entries, on top of the entry's own 26 or 52.
            curY += entryH + 4;
        }
    }

}
