package com.quavotro.anotherviewconfig.client.gui.screen;

import com.quavotro.anotherviewconfig.client.config.ConfigProfileManager;
import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.cosmetics.CapeType;
import com.quavotro.anotherviewconfig.client.cosmetics.CosmeticsRenderStateAccess;
import com.quavotro.anotherviewconfig.client.cosmetics.DanceType;
import com.quavotro.anotherviewconfig.client.cosmetics.GloveType;
import com.quavotro.anotherviewconfig.client.cosmetics.HeadwearType;
import com.quavotro.anotherviewconfig.client.cosmetics.PetType;
import com.quavotro.anotherviewconfig.client.cosmetics.WingType;
import com.quavotro.anotherviewconfig.client.gui.ModKeybind;
import com.quavotro.anotherviewconfig.client.gui.model.GuiCategory;
import com.quavotro.anotherviewconfig.client.gui.model.ModuleUiDescriptor;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.gui.model.UiMathHelper;
import com.quavotro.anotherviewconfig.client.gui.render.ModernDraw;
import com.quavotro.anotherviewconfig.client.gui.render.ModernFont;
import com.quavotro.anotherviewconfig.client.gui.render.ModernSurfaceAtlas;
import com.quavotro.anotherviewconfig.client.gui.render.ModernTheme;
import com.quavotro.anotherviewconfig.client.gui.widgets.ModernTextField;
import com.quavotro.anotherviewconfig.client.modules.cosmetics.CosmeticsModule;
import com.quavotro.anotherviewconfig.client.structures.FriendManager;
import com.quavotro.anotherviewconfig.client.util.CosmeticsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class ModernConfigScreen extends Screen {

    /**
     * Draws the entity with a fixed, static pose into the box (x0,y0)-(x1,y1). Any failure leaves
     * the box empty. Reads the static hover and submenu fields, so it always shows what the
     * current screen last hovered.
     */
    private static void renderEntityInPreview(GuiGraphicsExtractor graphics, int x0, int y0, int x1, int y1, int scale, float yOffset, float yaw, float pitch, LivingEntity entity) {
        if (entity == null) return;
        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc == null) return;

            EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();
            if (dispatcher == null) return;

            EntityRenderer<? super LivingEntity, ?> renderer = dispatcher.getRenderer(entity);
            if (renderer == null) return;

            EntityRenderState renderState = renderer.createRenderState(entity, 1.0F);
            if (renderState == null) return;
            
            // No shadow pieces and no outline colour are drawn in the GUI preview.
            renderState.shadowPieces.clear();
            renderState.outlineColor = 0;
            // Animation time comes from the wall clock, not the entity, so the preview animates
            // even while the game is paused. 50 ms per tick gives 20 ticks per second, and the
            // modulo wraps it every 100 s (0 to 2000 ticks), which keeps the float small enough to
            // stay precise. Example: 123456 ms → 23456 → 469.12 ticks.
            renderState.ageInTicks = (System.currentTimeMillis() % 100000L) / 50.0F;

            // Garante que todas as texturas de cosméticos estão carregadas
            CosmeticsHelper.ensureAllCosmeticTexturesLoaded();
            CosmeticsHelper.updateAnimations();

            if (renderState instanceof LivingEntityRenderState livingState) {
                // Orientação fixa do corpo a partir do yaw recebido
                livingState.bodyRot = 180.0F + yaw;
                // The head stays aligned with the body. Pitch is applied through the rotation
                // below, not through the head.
                livingState.yRot = 0.0F;
                livingState.xRot = 0.0F;
                livingState.walkAnimationSpeed = 0.0F;
                livingState.walkAnimationPos = 0.0F;
            }

            if (renderState instanceof AvatarRenderState avatarState) {
                boolean modOn = ModConfig.get().cosmeticsEnabled;
                boolean capeOn = modOn && ModConfig.get().cosmeticsCapeEnabled;
                
                // Prioriza o preview hover, fallback para config
                CapeType capeToRender = hoverPreviewCape != null ? hoverPreviewCape :
                        (capeOn ? CapeType.fromId(ModConfig.get().cosmeticsCapeModel) : null);

                avatarState.showCape = capeToRender != null;
                // Zera o movimento da capa e as poses para uma preview estática
                avatarState.capeFlap = 0.0F;
                avatarState.capeLean = 0.0F;
                avatarState.capeLean2 = 0.0F;
                avatarState.isCrouching = false;
                avatarState.isFallFlying = false;
                avatarState.isVisuallySwimming = false;
                avatarState.isPassenger = false;

                if (capeToRender != null) {
                    // The cape is applied through the skin, and only when there is a cape to show.
                    avatarState.skin = CosmeticsHelper.applyCape(avatarState.skin, capeToRender);
                }

                // Remove o equipamento do peito (elytra)
                avatarState.chestEquipment = ItemStack.EMPTY;
                
                // Set pet and glove animation state
                if (avatarState instanceof CosmeticsRenderStateAccess access) {
                    // Pet em hover: aplica mesmo com cosmeticsPetEnabled=false
                    boolean showPet = (hoverPreviewPet != null) || (modOn && ModConfig.get().cosmeticsPetEnabled);
                    String petType = hoverPreviewPet != null
                        ? hoverPreviewPet.id()
                        : ModConfig.get().cosmeticsPetType;
                    access.anotherviewconfig$setShowPet(showPet);
                    access.anotherviewconfig$setPetType(petType);
                    
                    // Luvas: aplica o hover se presente, mesmo que a feature esteja desativada no config
                    boolean showGloves = (hoverPreviewGlove != null) || (modOn && ModConfig.get().cosmeticsGlovesEnabled);
                    String glovesType = hoverPreviewGlove != null
                        ? hoverPreviewGlove.id()
                        : ModConfig.get().cosmeticsGlovesType;
                    access.anotherviewconfig$setShowGloves(showGloves);
                    access.anotherviewconfig$setGlovesType(glovesType);

                    // Asas: aplica o hover se presente, mesmo que a feature esteja desativada no config
                    boolean showWings = (hoverPreviewWing != null) || (modOn && ModConfig.get().cosmeticsWingsEnabled);
                    String wingsType = hoverPreviewWing != null
                        ? hoverPreviewWing.id()
                        : ModConfig.get().cosmeticsWingsType;
                    access.anotherviewconfig$setShowWings(showWings);
                    access.anotherviewconfig$setWingsType(wingsType);
                    
                    // Headwear e Dance também: reflete o hover se presente
                    boolean showHeadwear = (hoverPreviewHeadwear != null) || (modOn && ModConfig.get().cosmeticsHeadwearEnabled);
                    String headwearType = hoverPreviewHeadwear != null
                        ? hoverPreviewHeadwear.id()
                        : ModConfig.get().cosmeticsHeadwearType;
                    access.anotherviewconfig$setShowHeadwear(showHeadwear);
                    access.anotherviewconfig$setHeadwearType(headwearType);
                    
                    // Se estiver no submenu de danças, a preview deve dançar OBRIGATORIAMENTE
                    // com a dança em hover ou, sem hover, a do config
                    boolean isSubmenuDances = (activeCosmeticsSubmenu == CosmeticsSubmenu.DANCES);
                    boolean isDancingInGame = CosmeticsModule.isLocalDancing();
                    boolean dancing = isSubmenuDances || isDancingInGame;
                    String danceType;
                    if (isSubmenuDances) {
                        DanceType d = hoverPreviewDance != null
                                ? hoverPreviewDance
                                : DanceType.fromId(ModConfig.get().cosmeticsDanceType);
                        danceType = d.id();
                    } else if (isDancingInGame) {
                        danceType = CosmeticsModule.getCurrentDance().id();
                    } else {
                        danceType = ModConfig.get().cosmeticsDanceType;
                        dancing = false;
                    }
                    access.anotherviewconfig$setDancing(dancing);
                    access.anotherviewconfig$setDanceType(danceType);
                }
            }

            // A 180° turn about Z makes the model upright in screen space, where y grows downward.
            // Pitch is given in degrees: 15° becomes 0.2618 rad.
            Quaternionf rot = new Quaternionf().rotateZ((float) Math.PI);
            Quaternionf xRot = new Quaternionf().rotateX(pitch * ((float) Math.PI / 180F));
            rot.mul(xRot);
            // Lifting by half the bounding-box height centres the model on its middle. For a
            // 1.8-tall player that is 0.9, plus yOffset.
            Vector3f translation = new Vector3f(0.0F, renderState.boundingBoxHeight / 2.0F + yOffset, 0.0F);
            
            graphics.entity(renderState, scale, translation, rot, xRot, x0, y0, x1, y1);
        } catch (Throwable t) {
            // Falhas de render da preview são ignoradas silenciosamente
        }
    }

    /**
     * Shown when the current category has no results. Every other category is rebuilt and filtered
     * on each frame to offer "go to" buttons in GuiCategory.values() order. With no match
     * elsewhere, a single clear-search button is shown instead.
     */
    private void renderEmptySearchCard(GuiGraphicsExtractor graphics, int y, int cardW, int mouseX, int mouseY, float alpha, ModernTheme.AccentPreset accent, String normalizedQuery) {
        int cardH = 86;
        ModernDraw.fillRoundCard(graphics, viewX, y, cardW, cardH, 8,
            ModernTheme.withAlpha(0xE6181E2B, alpha),
            ModernTheme.withAlpha(0x1FFFFFFF, alpha));
        ModernFont.drawCentered(graphics, font, "Nenhum resultado encontrado em " + persistentCategory.getTitle(),
            viewX + cardW / 2, y + 18,
            ModernTheme.withAlpha(0xFFF1F5F9, alpha), ModernFont.Weight.SEMIBOLD);

        // Descobre categorias onde há match, em ordem
        List<GuiCategory> matchedOthers = new ArrayList<>();
        for (GuiCategory other : GuiCategory.values()) {
            if (other == persistentCategory) continue;
            List<ModuleUiDescriptor> otherList = buildDescriptorsFor(other);
            if (!filterDescriptors(otherList, normalizedQuery).isEmpty()) {
                matchedOthers.add(other);
            }
        }

        int by = y + 42;
        int btnH = 22;

        if (matchedOthers.isEmpty()) {
            // Sem outras categorias com match: mantém o botão único de "Limpar busca"
            int btnW = 116;
            int bx = viewX + (cardW - btnW) / 2;
            boolean hovered = isInsideViewport(mouseX, mouseY) && mouseX >= bx && mouseX < bx + btnW
                && mouseY >= by && mouseY < by + btnH;
            ModernDraw.fillRoundCard(graphics, bx, by, btnW, btnH, 6,
                ModernTheme.withAlpha(hovered ? accent.primaryHover() : accent.primary(), alpha),
                ModernTheme.withAlpha(accent.primary(), alpha));
            ModernFont.drawCentered(graphics, font, "Limpar busca", bx + btnW / 2, by + 7,
                ModernTheme.withAlpha(0xFF0A0F18, alpha), ModernFont.Weight.SEMIBOLD);
            hitActions.add(new HitAction(bx, by, btnW, btnH, true, (btn, mx, my) -> {
                if (btn == 0) searchField.setValue("");
            }));
            return;
        }

        // Há match em outras categorias: oferece botões "Ir para X" lado a lado
        int gap = 8;
        // One match gets a fixed 156 px button. Several matches share the width, capped at 138 px.
        // Example: cardW 400 and 3 matches gives (400-36-8)/3 = 118.
        int btnW = matchedOthers.size() == 1 ? 156 : Math.min(138, (cardW - 36 - gap) / matchedOthers.size());
        int totalW = matchedOthers.size() * btnW + (matchedOthers.size() - 1) * gap;
        // The row is centred. Example: 2 buttons of 138 with an 8 px gap give totalW 284.
        int bx = viewX + (cardW - totalW) / 2;

        for (GuiCategory targetOther : matchedOthers) {
            boolean hovered = isInsideViewport(mouseX, mouseY) && mouseX >= bx && mouseX < bx + btnW
                && mouseY >= by && mouseY < by + btnH;
            ModernDraw.fillRoundCard(graphics, bx, by, btnW, btnH, 6,
                ModernTheme.withAlpha(hovered ? accent.primaryHover() : accent.primary(), alpha),
                ModernTheme.withAlpha(accent.primary(), alpha));
            String label = "Ir para " + targetOther.getTitle();
            ModernFont.drawCentered(graphics, font, label, bx + btnW / 2, by + 7,
                ModernTheme.withAlpha(0xFF0A0F18, alpha), ModernFont.Weight.SEMIBOLD);
            hitActions.add(new HitAction(bx, by, btnW, btnH, true, (btn, mx, my) -> {
                if (btn == 0) switchCategory(targetOther);
            }));
            bx += btnW + gap;
        }
    }

    /**
     * A null or empty query keeps every descriptor with all its groups. Otherwise the friends and
     * profiles cards match on title or description, any friend or profile name, or a fixed keyword
     * string, and they carry no groups. A module whose title matches keeps all groups. Otherwise a
     * matching group title keeps the whole group, and any other group is rebuilt with only its
     * matching items. Descriptors with nothing left are dropped, and input order is kept.
     */
    private List<FilteredDescriptor> filterDescriptors(List<ModuleUiDescriptor> descriptors, String normalizedQuery) {
        boolean hasQuery = normalizedQuery != null && !normalizedQuery.isEmpty();
        List<FilteredDescriptor> out = new ArrayList<>();
        for (ModuleUiDescriptor desc : descriptors) {
            if (!hasQuery) {
                out.add(new FilteredDescriptor(desc, desc.groups()));
                continue;
            }
            boolean moduleMatched = UiMathHelper.matchesSearch(normalizedQuery, desc.title(), desc.description());
            if (desc.friendsCard()) {
                boolean friendNameMatch = false;
                for (String friend : FriendManager.getFriends()) {
                    if (UiMathHelper.matchesSearch(normalizedQuery, friend)) {
                        friendNameMatch = true;
                        break;
                    }
                }
                if (moduleMatched || friendNameMatch
                    || UiMathHelper.matchesSearch(normalizedQuery, "amigos friends nick adicionar remover")) {
                    out.add(new FilteredDescriptor(desc, List.of()));
                }
                continue;
            }
            if (desc.profilesCard()) {
                boolean profileNameMatch = false;
                for (ConfigProfileManager.ConfigProfile p : ConfigProfileManager.getRuntime().getProfiles()) {
                    if (UiMathHelper.matchesSearch(normalizedQuery, p.name)) {
                        profileNameMatch = true;
                        break;
                    }
                }
                if (moduleMatched || profileNameMatch
                    || UiMathHelper.matchesSearch(normalizedQuery,
                        "perfil perfis profile exportar importar copiar criar renomear codigo base64 hash")) {
                    out.add(new FilteredDescriptor(desc, List.of()));
                }
                continue;
            }
            if (moduleMatched) {
                out.add(new FilteredDescriptor(desc, desc.groups()));
                continue;
            }
            List<SettingGroup> matchingGroups = new ArrayList<>();
            for (SettingGroup group : desc.groups()) {
                boolean groupTitleMatch = UiMathHelper.matchesSearch(normalizedQuery, group.title());
                if (groupTitleMatch) {
                    matchingGroups.add(group);
                    continue;
                }
                List<SettingItem> matchedItems = new ArrayList<>();
                for (SettingItem item : group.items()) {
                    if (UiMathHelper.matchesSearch(normalizedQuery, item.label(), item.description())) {
                        matchedItems.add(item);
                    }
                }
                if (!matchedItems.isEmpty()) {
                    matchingGroups.add(new SettingGroup(group.id(), group.title(), true, matchedItems));
                }
            }
            if (!matchingGroups.isEmpty()) {
                out.add(new FilteredDescriptor(desc, matchingGroups));
            }
        }
        return out;
    }

    /**
     * Lays out the header right to left: chevron, switch, bind pill, then the title gets the
     * remaining width. The body is clipped to the viewport and to the card's animated height.
     * Click regions are registered only for a visible header.
     */
    private void renderDescriptorCard(GuiGraphicsExtractor graphics, FilteredDescriptor filtered, int x, int y, int width,
                                      int headerHeight, int visibleBodyHeight, int totalHeight, float expandFrac, boolean hasBody,
                                      boolean expandedTarget, int mouseX, int mouseY, float dt, float alpha,
                                      ModernTheme.AccentPreset accent, boolean searching, String rawQuery) {
        ModuleUiDescriptor desc = filtered.descriptor();
        // Non-toggleable cards always render in the disabled colours.
        boolean enabled = desc.toggleable() && desc.enabledGetter().getAsBoolean();
        // This counts a partly scrolled-in header as visible. Hover and clicks are ignored when
        // the header is fully off the viewport.
        boolean headerVisible = (y + headerHeight) > viewY && y < viewY + viewH;
        boolean headerHovered = headerVisible && isInsideViewport(mouseX, mouseY) && mouseX >= x && mouseX < x + width
            && mouseY >= y && mouseY < y + headerHeight;

        int cardFill = enabled
            ? ModernTheme.lerpColor(0xE6181E2B, 0xF01F2737, 0.55F)
            : (headerHovered ? 0xEB1D2534 : 0xE6181E2B);
        int cardBorder = enabled
            ? ModernTheme.lerpColor(0x1FFFFFFF, ModernTheme.withExplicitAlpha(desc.indicatorColor(), 110), 0.5F)
            : 0x1FFFFFFF;

        ModernDraw.fillRoundCard(graphics, x, y, width, totalHeight, 8,
            ModernTheme.withAlpha(cardFill, alpha),
            ModernTheme.withAlpha(cardBorder, alpha));

        if (headerVisible) {
            int dotColor = desc.toggleable()
                ? (enabled ? desc.indicatorColor() : 0xFF6E7A8E)
                : accent.primary();
            ModernDraw.fillCircle(graphics, x + 15, y + 14, 7,
                ModernTheme.withAlpha(dotColor, alpha));
            if (enabled && desc.toggleable()) {
                ModernDraw.fillCircle(graphics, x + 15, y + 14, 13,
                    ModernTheme.withAlpha(desc.indicatorColor(), 0.22F * alpha));
            }

            // Clique no header expande/recolhe o card (fora da busca);
            // a ativação do módulo fica no switch.
            if (hasBody && !searching) {
                hitActions.add(new HitAction(x, y, width, headerHeight, true, (btn, mx, my) -> {
                    if (btn == 0) toggleCardExpanded(desc.id());
                }));
            }

            // Chevron + bind pill + toggle no header.
            int rightCursor = x + width - 10;
            if (hasBody) {
                int chevBoxSize = 18;
                int cx = rightCursor - chevBoxSize;
                int cy = y + (headerHeight - chevBoxSize) / 2;
                ModernDraw.drawIcon(graphics, expandedTarget ? ModernSurfaceAtlas.Icon.CHEVRON_DOWN : ModernSurfaceAtlas.Icon.CHEVRON_RIGHT,
                    cx + 4, cy + 4, 10, ModernTheme.withAlpha(headerHovered ? 0xFFF1F5F9 : 0xFFA8B3C5, alpha));
                rightCursor = cx - 4;
            }
            if (desc.toggleable()) {
                int swW = 28;
                int swH = 16;
                int sx = rightCursor - swW;
                int sy = y + (headerHeight - swH) / 2;
                boolean swHovered = isInsideViewport(mouseX, mouseY) && mouseX >= sx && mouseX < sx + swW
                    && mouseY >= sy && mouseY < sy + swH;
                String switchKey = "mod_" + desc.id();
                float targetSw = enabled ? 1F : 0F;
                // Reduce motion snaps to the target. Otherwise easing starts from the last stored
                // value, and defaults to the target, so the first frame does not animate.
                float animSw = ModConfig.get().guiReduceMotion
                    ? targetSw
                    : UiMathHelper.stepExponential(toggleAnimations.getOrDefault(switchKey, targetSw), targetSw, 22F, dt);
                toggleAnimations.put(switchKey, animSw);
                ModernDraw.drawToggleSwitch(graphics, sx, sy, swW, swH, animSw, swHovered, accent.primary());
                // The hit area is 2 px wider on each side and 3 px taller top and bottom than the
                // switch: 32×22.
                hitActions.add(new HitAction(sx - 2, sy - 3, swW + 4, swH + 6, true, (btn, mx, my) -> {
                    if (btn == 0) {
                        // The current state is read at click time, not frame time, then the config
                        // is saved at once.
                        desc.enabledSetter().accept(!desc.enabledGetter().getAsBoolean());
                        ModConfig.save();
                    }
                }));
                rightCursor = sx - 8;
            }
            if (desc.toggleKey() instanceof ModKeybind kbHandle) {
                String bindId = "card_bind_" + desc.id();
                int usedBindW = renderKeybindPill(graphics, bindId, kbHandle,
                    rightCursor, y + (headerHeight - 18) / 2, mouseX, mouseY, alpha, accent, true);
                // The pill returns its drawn width, and the cursor moves left past it plus a 6 px
                // gap.
                rightCursor -= usedBindW + 6;
            }

            // The title keeps at least 80 px even when the header controls crowd it.
            int textMaxW = Math.max(80, rightCursor - (x + 26) - 8);
            String titleShown = ModernFont.ellipsis(font, desc.title(), textMaxW, ModernFont.Weight.SEMIBOLD);
            ModernFont.draw(graphics, font, titleShown, x + 25, y + 10,
                ModernTheme.withAlpha(0xFFF1F5F9, alpha), ModernFont.Weight.SEMIBOLD);
            String subShown = ModernFont.ellipsisSmall(font, desc.description(), textMaxW);
            ModernFont.drawSmall(graphics, font, subShown, x + 25, y + 22,
                ModernTheme.withAlpha(0xFF6E7A8E, alpha));
        }

        // A body 2 px tall or less is skipped, which avoids drawing slivers at the end of a
        // collapse.
        if (visibleBodyHeight > 2 && hasBody) {
            if ((y + headerHeight + 1) > viewY && (y + headerHeight) < viewY + viewH) {
                ModernDraw.fillRect(graphics, x + 10, y + headerHeight, width - 20, 1, ModernTheme.withAlpha(0x18FFFFFF, alpha));
            }
            // Região visível do body limitada ao viewport.
            int bodyTop = y + headerHeight;
            // The body renderers get these bounds: the viewport intersected with the card
            // interior, 1 px inside its edges.
            int scissorTop = Math.max(viewY, bodyTop + 1);
            int scissorBottom = Math.min(viewY + viewH, y + totalHeight - 1);
            if (scissorBottom > scissorTop) {
                // The extra card scissor is needed only while the card is expanding or collapsing,
                // to clip the body to the card's current height. At 0.999 or more the card is
                // treated as fully open and only the viewport clip applies.
                boolean needsCardScissor = expandFrac < 0.999F;
                if (needsCardScissor) {
                    graphics.enableScissor(x + 1, bodyTop + 1, x + width - 1, y + totalHeight - 1);
                }
                // The finally block keeps enableScissor and disableScissor paired even if a body
                // renderer throws. Without it, a stray scissor would clip everything drawn
                // afterwards.
                try {
                    if (desc.friendsCard()) {
                        renderFriendsBody(graphics, x, bodyTop, width, scissorTop, scissorBottom,
                            mouseX, mouseY, alpha, accent, rawQuery);
                    } else if (desc.profilesCard()) {
                        renderProfilesBody(graphics, x, bodyTop, width, scissorTop, scissorBottom,
                            mouseX, mouseY, alpha, accent, rawQuery);
                    } else {
                        renderGroupsBody(graphics, filtered.visibleGroups(), x, bodyTop, width, scissorTop, scissorBottom,
                            mouseX, mouseY, dt, alpha, accent);
                    }
                } finally {
                    if (needsCardScissor) {
                        graphics.disableScissor();
                    }
                }
            }
        }
    }

    /**
     * These static fields outlive the screen, so the chosen category, submenu and hovers persist
     * when it is reopened.
     */
    private static GuiCategory persistentCategory = GuiCategory.COMBAT;

    private static CosmeticsSubmenu activeCosmeticsSubmenu = CosmeticsSubmenu.CAPES;
    // Preview hover transiente; enquanto presente, substitui o item do config.
    private static CapeType hoverPreviewCape = null;
    private static GloveType hoverPreviewGlove = null;
    private static PetType hoverPreviewPet = null;
    private static WingType hoverPreviewWing = null;
    private static HeadwearType hoverPreviewHeadwear = null;
    private static DanceType hoverPreviewDance = null;
    /**
     * These are keyed by "mod_" plus the module id. They are per instance, so switch animations
     * restart when a new screen is opened.
     */
    private final Map<String, Float> toggleAnimations = new HashMap<>();
    private final ModernTextField searchField = new ModernTextField();
    private final List<HitAction> hitActions = new ArrayList<>();
    private int viewX;
    private int viewY;
    private int viewH;

    /**
     * Bounds are half-open: x and y are inside, x+w and y+h are not.
     */
    private record HitAction(int x, int y, int w, int h, boolean clipToViewport, ClickHandler onClick) {
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    private record FilteredDescriptor(ModuleUiDescriptor descriptor, List<SettingGroup> visibleGroups) {}

}
