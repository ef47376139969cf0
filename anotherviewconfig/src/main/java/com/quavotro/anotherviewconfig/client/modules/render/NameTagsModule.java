/*
 * Decides which players get a custom name tag, builds the tag's text and equipment icons from live
 * game state, and draws it so it shows through walls. extractWorldNameTag runs first and returns a
 * NameTagRenderData snapshot, or null for no tag. submitWorldNameTag later reads that snapshot
 * back through the render state's NameTagRenderStateAccess and submits the background pill, text,
 * icons, durability bars and stack counts on four stacked orders. Damage history is kept in two
 * maps keyed by entity id and is reset whenever the level changes. Both emitGizmos and
 * extractWorldNameTag feed that history through trackDamage. Every method reads its settings fresh
 * from ModConfig, so changes on the settings screen apply on the next call.
 */
package com.quavotro.anotherviewconfig.client.modules.render;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.structures.ClientModule;
import com.quavotro.anotherviewconfig.client.structures.FriendManager;
import com.quavotro.anotherviewconfig.client.structures.ModuleCategory;
import com.quavotro.anotherviewconfig.client.util.NameTagRenderStateAccess;
import com.quavotro.anotherviewconfig.client.util.NameTagsHelper;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.render.GuiItemAtlas;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.item.TrackingItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * Client module whose enabled and HUD flags live in ModConfig rather than in fields, so the
 * getter, the setter and the settings screen all see one value.
 */
public class NameTagsModule extends ClientModule {
    /**
     * Wall-clock milliseconds of the last detected hit for each entity id. It is written only by
     * trackDamage and read to build the damage timer and the red health flash.
     */
    private final Map<Integer, Long> lastDamageTimes = new ConcurrentHashMap<>();
    /**
     * Health seen on the previous trackDamage call for each entity id, so the next call can detect
     * a drop even when hurtTime is already zero.
     */
    private final Map<Integer, Float> lastHealthValues = new ConcurrentHashMap<>();
    /** Level the damage history belongs to. Entity ids are only meaningful within one level. */
    private @Nullable Level trackedLevel;

    public NameTagsModule() {
        super("nametags", "NameTags", "Renderiza placas de identificação customizadas através de paredes com distância, vida, tempo desde último dano e ícones de equipamentos.", ModuleCategory.RENDER, NameTagsHelper.HUD_COLOR, true);
    }

    @Override
    public void onInitialize() {
    }

    @Override
    public boolean isEnabled() {
        return ModConfig.get().nameTagsEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        ModConfig.get().nameTagsEnabled = enabled;
    }

    @Override
    public boolean showInHud() {
        return ModConfig.get().nameTagsShowInHud;
    }

    /* -------- Visibilidade / Gizmos -------- */

    public boolean shouldForceVisibility(@Nullable Minecraft client, @Nullable Entity entity, double camX, double camY, double camZ) {
        // Returns true when a player should be kept visible. The local player qualifies only
        // outside first person and when not ignored. Others must pass isRealPlayer, the friends
        // setting and a distance check.
        if (!isEnabled() || client == null || !(entity instanceof Player player)) return false;
        ModConfig cfg = ModConfig.get();
        if (player == client.player) {
            return !cfg.nameTagsIgnoreSelf && client.options != null && !client.options.getCameraType().isFirstPerson();
        }
        if (!isRealPlayer(client, player)) return false;

        // Prefers the profile name and falls back to the rendered name. This is the same key
        // extractWorldNameTag uses for friend lookup, so both paths agree on who is a friend.
        String rawName = player.getGameProfile() != null && player.getGameProfile().name() != null
                ? player.getGameProfile().name()
                : player.getName().getString();
        if (FriendManager.isFriend(rawName) && !cfg.nameTagsFriends) return false;

        double maxDistance = NameTagsHelper.clampDistance(cfg.nameTagsDistance);
        if (!NameTagsHelper.isInfiniteDistance(maxDistance)) {
            double dx = player.getX() - camX;
            double dy = player.getY() - camY;
            double dz = player.getZ() - camZ;
            // Adds a 2-block margin and compares squared lengths, which avoids a square root. With
            // a 64-block limit the bound is 66, and 66² = 4356. The margin makes this check
            // slightly looser than extractWorldNameTag's plain dist > maxDistance test.
            double limit = maxDistance + 2.0D;
            if (dx * dx + dy * dy + dz * dz > limit * limit) return false;
        }
        return true;
    }

    /**
     * Updates damage history for every real player the level renders, not just players whose tag
     * gets extracted, so hits are caught while a tag is culled.
     */
    public void emitGizmos(Minecraft client, ClientLevel level) {
        if (!isEnabled() || client == null || client.player == null || level == null) return;
        long nowMs = System.currentTimeMillis();
        for (Entity entity : level.entitiesForRendering()) {
            if (entity instanceof Player player && isRealPlayer(client, player)) {
                trackDamage(player, nowMs);
            }
        }
    }

    /* -------- Extração do estado da nametag -------- */

    public @Nullable NameTagRenderData extractWorldNameTag(Player player, AvatarRenderState state, float partialTick) {
        // Returns null whenever no tag should be drawn: module off, missing client state, filtered
        // player, out of range, or a friend with friends disabled.
        if (!isEnabled() || player == null || state == null) return null;
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null || client.level == null) return null;
        ModConfig cfg = ModConfig.get();

        // The self rule mirrors shouldForceVisibility: the local player gets a tag only in a
        // third-person camera with ignore-self off. Other players go through the NPC filter.
        if (player == client.player) {
            if (cfg.nameTagsIgnoreSelf || client.options == null || client.options.getCameraType().isFirstPerson()) return null;
        } else if (!isRealPlayer(client, player)) {
            return null;
        }

        // Negative values are clamped to zero before the square root, which keeps dist from
        // becoming NaN.
        double distSq = Math.max(0.0D, state.distanceToCameraSq);
        double dist = Math.sqrt(distSq);
        double maxDistance = NameTagsHelper.clampDistance(cfg.nameTagsDistance);
        if (!NameTagsHelper.isInfiniteDistance(maxDistance) && dist > maxDistance) return null;

        String rawName = player.getGameProfile() != null && player.getGameProfile().name() != null
                ? player.getGameProfile().name()
                : player.getName().getString();
        boolean isFriend = FriendManager.isFriend(rawName);
        if (isFriend && !cfg.nameTagsFriends) return null;

        // Tracking de Dano
        long nowMs = System.currentTimeMillis();
        // Tracks before reading, so a hit detected on this very frame already counts in the timer.
        trackDamage(player, nowMs);
        long lastDamageMs = lastDamageTimes.getOrDefault(player.getId(), -1L);
        // -1 means no recorded hit and is passed to the helpers as that value. A hit stored at
        // 10000 ms read at 11200 ms gives 1200 ms.
        long elapsedDamageMs = lastDamageMs > 0 ? (nowMs - lastDamageMs) : -1L;
        boolean isFlash = NameTagsHelper.isDamageFlash(elapsedDamageMs);

        // Display Name
        String fullNick = extractPlayerDisplayName(client, player, rawName, cfg.nameTagsFilterTextureFonts);

        // Construção do texto da nametag
        StringBuilder sb = new StringBuilder();
        // Legacy § codes carry the colours in this string. §a is green, and the prefix stays
        // before any gamemode or ping piece.
        if (isFriend) sb.append("§a[AMIGO] ");
        if (cfg.nameTagsShowGamemode && client.getConnection() != null) {
            // The tab-list entry is looked up by UUID. A player absent from the list yields null
            // and the piece is skipped.
            PlayerInfo info = client.getConnection().getPlayerInfo(player.getUUID());
            if (info != null && info.getGameMode() != null) {
                sb.append("§7").append(NameTagsHelper.formatGameMode(info.getGameMode().name())).append(' ');
            }
        }
        if (cfg.nameTagsShowPing && client.getConnection() != null) {
            PlayerInfo info = client.getConnection().getPlayerInfo(player.getUUID());
            if (info != null) {
                int lat = info.getLatency();
                // Latency under 60 ms is green, 60 to 149 ms is yellow, and 150 ms and above is
                // red. For example, 75 ms shows yellow.
                String pingColor = lat < 60 ? "§a" : lat < 150 ? "§e" : "§c";
                sb.append(pingColor).append(NameTagsHelper.formatPing(lat)).append(' ');
            }
        }
        if (cfg.nameTagsShowUsername) {
            // White is added only when the nick does not already start with a colour code, so
            // colours from the server or team take precedence.
            sb.append(fullNick.startsWith("§") ? fullNick : "§f" + fullNick);
        }
        if (cfg.nameTagsShowHealth) {
            float health = player.getHealth();
            // In numeric format it is rounded and floored at 0, so 19.6 health shows 20. The colour
            // bands are 15 and up green, 10 and up yellow, 5 and up gold, and red below that. A
            // recent hit forces red.
            int hp = Math.max(0, Math.round(health));
            // Only NUMBER uses the rounded value. Every other format passes raw health and max
            // health to the helper.
            String hpText = cfg.nameTagsHealthFormat == NameTagsHelper.HealthFormat.NUMBER
                    ? String.valueOf(hp)
                    : NameTagsHelper.formatHealth(health, player.getMaxHealth(), cfg.nameTagsHealthFormat);
            String hpColor = isFlash ? "§c" : health >= 15.0F ? "§a" : health >= 10.0F ? "§e" : health >= 5.0F ? "§6" : "§c";
            // Earlier pieces end with a trailing space but the username does not. This check adds
            // exactly one separator and never doubles one. The same test guards the distance and
            // timer pieces.
            if (!sb.isEmpty() && !sb.toString().endsWith(" ")) sb.append(' ');
            sb.append(hpColor).append(hpText);
        }
        if (cfg.nameTagsShowDistance) {
            if (!sb.isEmpty() && !sb.toString().endsWith(" ")) sb.append(' ');
            // Locale.ROOT keeps a dot as the decimal separator on any system locale. A distance of
            // 12.345 renders as §f12.3m.
            sb.append(String.format(Locale.ROOT, "§f%.1fm", dist));
        }
        if (cfg.nameTagsShowDamageTimer) {
            String damageTimerText = NameTagsHelper.formatDamageTimer(elapsedDamageMs);
            // An empty string from the helper means there is no timer to show, so the piece and
            // its separator are both left out.
            if (!damageTimerText.isEmpty()) {
                if (!sb.isEmpty() && !sb.toString().endsWith(" ")) sb.append(' ');
                sb.append("§6").append(damageTimerText);
            }
        }

        // With every piece disabled, the tag falls back to the nick alone and never comes out
        // blank.
        if (sb.isEmpty()) {
            sb.append(fullNick.startsWith("§") ? fullNick : "§f" + fullNick);
        }

        // Filtering the assembled text can strip everything, so the raw profile name is the last
        // resort.
        String tagText = cfg.nameTagsFilterTextureFonts ? NameTagsHelper.stripTexturedAndUnrenderable(sb.toString()) : sb.toString();
        if (tagText.isEmpty()) tagText = "§f" + rawName;

        // Text and item scales are computed separately from the same distance and scale settings,
        // so icons and text can be sized independently.
        float textScale = NameTagsHelper.computeHudTextScale(dist, cfg.nameTagsScaleMode, cfg.nameTagsTextScale, cfg.nameTagsStabilizationScale, cfg.nameTagsMinScaleDistance, cfg.nameTagsMaxScaleDistance);
        float itemScale = NameTagsHelper.computeHudItemScale(dist, cfg.nameTagsScaleMode, cfg.nameTagsItemsScale, cfg.nameTagsStabilizationScale, cfg.nameTagsMinScaleDistance, cfg.nameTagsMaxScaleDistance);

        // Coleta ícones empacotados (adiciona os itens ao atlas embutido)
        List<NameTagRenderData.ExtractedItem> armorItems = List.of();
        List<NameTagRenderData.ExtractedItem> heldItems = List.of();
        // Icons are gathered only when enabled. Otherwise both lists stay empty and the submit
        // path draws no icon rows.
        if (cfg.nameTagsItems) {
            armorItems = extractOrderedArmor(client, player, cfg.nameTagsSkipEmptyItems);
            heldItems = extractHeldItems(client, player);
        }

        return new NameTagRenderData(tagText, dist, distSq, textScale, itemScale, armorItems, heldItems);
    }

    /**
     * Resolves the stack's model in the GUI display context into a fresh tracking render state. It
     * snapshots count and durability bar values and queues the result with NameTagItemAtlas. The
     * row drawer later uses the item's slotView and skips the icon when that is null.
     */
    private static NameTagRenderData.ExtractedItem toExtractedItem(Minecraft client, Player player, ItemStack stack) {
        TrackingItemStackRenderState itemState = new TrackingItemStackRenderState();
        client.getItemModelResolver().updateForTopItem(itemState, stack, net.minecraft.world.item.ItemDisplayContext.GUI, client.level, player, 0);
        NameTagRenderData.ExtractedItem extracted = NameTagRenderData.ExtractedItem.of(
                itemState,
                stack.getCount(),
                stack.isBarVisible(),
                stack.getBarWidth(),
                stack.getBarColor());
        NameTagItemAtlas.queue(extracted);
        return extracted;
    }

    /**
     * Always walks head, chest, legs, feet in that order. With skipEmpty off, empty slots get
     * placeholders so positions stay fixed. Wearing only a chestplate gives [empty, chest, empty,
     * empty]; with skipEmpty on it gives [chest].
     */
    private static List<NameTagRenderData.ExtractedItem> extractOrderedArmor(Minecraft client, Player player, boolean skipEmpty) {
        EquipmentSlot[] slots = {
                EquipmentSlot.HEAD,
                EquipmentSlot.CHEST,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET
        };
        List<NameTagRenderData.ExtractedItem> result = new java.util.ArrayList<>(4);
        boolean anyPresent = false;
        for (EquipmentSlot slot : slots) {
            ItemStack stack = player.getItemBySlot(slot);
            boolean present = stack != null && !stack.isEmpty();
            if (present) {
                result.add(toExtractedItem(client, player, stack));
                anyPresent = true;
            } else if (!skipEmpty) {
                result.add(NameTagRenderData.ExtractedItem.emptyPlaceholder());
            }
        }
        // With no armor at all, an empty list is returned even when placeholders were added, so no
        // empty row is drawn.
        return anyPresent ? result : List.of();
    }

    /**
     * Main hand comes before off hand. Empty hands are left out with no placeholder, so the list
     * holds zero to two entries.
     */
    private static List<NameTagRenderData.ExtractedItem> extractHeldItems(Minecraft client, Player player) {
        List<NameTagRenderData.ExtractedItem> result = new java.util.ArrayList<>(2);
        ItemStack main = player.getMainHandItem();
        if (main != null && !main.isEmpty()) result.add(toExtractedItem(client, player, main));
        ItemStack off = player.getOffhandItem();
        if (off != null && !off.isEmpty()) result.add(toExtractedItem(client, player, off));
        return result;
    }

    /* -------- Renderizador SeeThrough -------- */

    public void submitWorldNameTag(AvatarRenderState state, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, CameraRenderState cameraRenderState) {
        // Draws nothing unless the render state exposes NameTagRenderStateAccess and carries data
        // produced by the extraction step.
        if (!isEnabled() || !(state instanceof NameTagRenderStateAccess access)) return;
        NameTagRenderData data = access.anotherviewconfig$getNameTagData();
        if (data == null || cameraRenderState == null) return;

        Minecraft client = Minecraft.getInstance();
        if (client == null || client.font == null || client.getWindow() == null) return;
        Font font = client.font;
        ModConfig cfg = ModConfig.get();

        // A missing projection matrix passes 0. The helper turns distance, that matrix entry and
        // the GUI-scaled height into world units per GUI pixel, used as the uniform scale below.
        float projM11 = cameraRenderState.projectionMatrix != null ? cameraRenderState.projectionMatrix.m11() : 0.0F;
        int guiHeight = client.getWindow().getGuiScaledHeight();
        float pxToWorld = NameTagsHelper.computeWorldGuiPixelScale(data.distance(), projM11, guiHeight);

        poseStack.pushPose();
        // The tag origin sits 0.25 above the top of the bounding box plus the configured offset.
        double yOffset = state.boundingBoxHeight + 0.25D + cfg.nameTagsYOffset;
        poseStack.translate(0.0D, yOffset, 0.0D);
        // The camera orientation turns the tag to face the viewer. The negative Y scale then flips
        // axes so GUI-style y-down coordinates draw upright.
        poseStack.mulPose(cameraRenderState.orientation);
        poseStack.scale(pxToWorld, -pxToWorld, pxToWorld);

        int padX = 4;
        int padY = 2;
        int textW = font.width(data.tagText());
        // Padding is 4 on each side and 2 above and below, minus one row. A 60-pixel-wide text in
        // a 9-pixel line gives a 68 by 12 box.
        int boxW = textW + padX * 2;
        int boxH = font.lineHeight + padY * 2 - 1;

        float textScale = data.textScale();
        // The pill is lifted by its own scaled height, so its bottom edge rests on the origin.
        // With a 12-high box at scale 1.5 the top is at -18.
        float pillTop = -boxH * textScale;
        // Integer halving centres the box. A width of 68 gives left = -34; an odd width leaves the
        // extra pixel on the right.
        int left = -(boxW / 2);
        int baseOrder = NameTagsHelper.computePainterOrder(data.distance());

        // Four consecutive orders from one distance-derived base layer the output: background,
        // then text and icons, then durability bars, then stack counts.
        var bgCollector = submitNodeCollector.order(baseOrder);
        var fgCollector = submitNodeCollector.order(baseOrder + 1);
        var barCollector = submitNodeCollector.order(baseOrder + 2);
        var countCollector = submitNodeCollector.order(baseOrder + 3);

        // Desenha pílula de background da NameTag
        poseStack.pushPose();
        poseStack.translate(0.0F, pillTop, 0.0F);
        poseStack.scale(textScale, textScale, 1.0F);
        // Both colours are black ARGB values with partial alpha. The border is more opaque than
        // the fill.
        int fillColor = 0x7A000000;
        int borderColor = 0xCC000000;
        bgCollector.submitCustomGeometry(poseStack, RenderTypes.textBackgroundSeeThrough(), (pose, consumer) ->
                drawRoundedPill(pose.pose(), consumer, left, 0.0F, boxW, boxH, fillColor, borderColor));

        FormattedCharSequence textSeq = net.minecraft.network.chat.Component.literal(data.tagText()).getVisualOrderText();
        // Text starts inside the padding, uses a drop shadow and see-through mode, and 0xF000F0
        // gives full-bright light so it reads in the dark.
        fgCollector.submitText(poseStack, left + padX, padY, textSeq, true, Font.DisplayMode.SEE_THROUGH, 0xF000F0, -1, 0, 0);
        poseStack.popPose();

        // Fileiras de ícones de itens acima da nametag
        float itemScale = data.itemScale();
        // Icon rows start 2 scaled units above the pill. Each later row is stacked on the top edge
        // returned by the previous one.
        float cursorY = pillTop - 2.0F * textScale;

        if (!data.armorItems().isEmpty()) {
            // The armor row's top, minus a 1.5-unit gap, becomes the bottom of the held-items row.
            cursorY = submitItemIconRow(poseStack, font, fgCollector, barCollector, countCollector, data.armorItems(), cursorY, itemScale, cfg.nameTagsEnchants) - 1.5F * itemScale;
        }
        if (!data.heldItems().isEmpty()) {
            // Held items sit above armor. With no armor row they take the armor row's place just
            // above the pill.
            submitItemIconRow(poseStack, font, fgCollector, barCollector, countCollector, data.heldItems(), cursorY, itemScale, cfg.nameTagsEnchants);
        }

        poseStack.popPose();
    }

    /**
     * Desenha uma fileira de ícones de itens empacotados usando o atlas de itens.
     */
    private static float submitItemIconRow(PoseStack poseStack, Font font,
                                           net.minecraft.client.renderer.OrderedSubmitNodeCollector iconCollector,
                                           net.minecraft.client.renderer.OrderedSubmitNodeCollector barCollector,
                                           net.minecraft.client.renderer.OrderedSubmitNodeCollector countCollector,
                                           List<NameTagRenderData.ExtractedItem> items, float bottomY, float itemScale,
                                           boolean showItemDecorations) {
        // Draws one centred row whose bottom edge is at bottomY and returns the row's top in
        // parent units. An empty list returns bottomY unchanged.
        final int count = items.size();
        if (count == 0) return bottomY;

        final float slotSize = 16.0F;
        final float gap = 1.0F;
        final float step = slotSize + gap;
        // Four items span 4·16 + 3·1 = 67 units. Slot 0 starts at -33.5 and slot 3 starts at 17.5
        // and ends at 33.5, so the row is centred on zero.
        final float totalUnscaledW = count * slotSize + (count - 1) * gap;
        final float rowTop = bottomY - slotSize * itemScale;

        poseStack.pushPose();
        poseStack.translate(0.0F, rowTop, 0.0F);
        poseStack.scale(itemScale, itemScale, 1.0F);

        // Transfere ícones e contadores em coordenadas locais para o consumer
        java.util.List<ItemQuadEntry> iconQuads = new java.util.ArrayList<>(count);
        // With decorations off this is an immutable empty list. Adding to it is safe only because
        // every add is inside the showItemDecorations branch.
        java.util.List<ItemBarEntry> barEntries = showItemDecorations ? new java.util.ArrayList<>(count) : java.util.List.of();

        for (int i = 0; i < count; i++) {
            NameTagRenderData.ExtractedItem item = items.get(i);
            // Placeholders draw nothing, but i still advances, so they keep their gap in the row.
            if (item.isEmpty()) continue;

            float localX = -(totalUnscaledW * 0.5F) + i * step;

            // Coleta uv do item do Atlas para ícones renderizáveis
            GuiItemAtlas.SlotView slotView = item.slotView();
            if (slotView != null) {
                // Quads are only collected here, so all icons of the row go out in one geometry
                // submission bound to the atlas texture.
                iconQuads.add(new ItemQuadEntry(localX, 0.0F, localX + slotSize, slotSize, slotView));
            }

            if (showItemDecorations) {
                // Desenha barra de durabilidade e quantidade de item
                if (item.barVisible()) {
                    // The bar colour is forced fully opaque by OR-ing in an alpha of 0xFF.
                    barEntries.add(new ItemBarEntry(localX, 0.0F, item.barWidth(), 0xFF000000 | item.barColor()));
                }
                if (item.count() > 1) {
                    String countStr = String.valueOf(item.count());
                    // The count is right-aligned to x = 17 past the slot start, on the slot's
                    // lower half. A two-digit count extends left from that edge.
                    float cx = localX + 17.0F - font.width(countStr);
                    float cy = 9.0F;
                    countCollector.submitText(poseStack, cx, cy, net.minecraft.network.chat.Component.literal(countStr).getVisualOrderText(), true, Font.DisplayMode.SEE_THROUGH, 0xF000F0, -1, 0, 0);
                }
            }
        }

        if (!iconQuads.isEmpty()) {
            // The callback reads the collected quads and emits each textured quad with the atlas
            // UVs taken from its slot view.
            iconCollector.submitCustomGeometry(poseStack, RenderTypes.textSeeThrough(NameTagItemAtlas.ATLAS_TEXTURE_ID), (pose, consumer) -> {
                org.joml.Matrix4f mat = pose.pose();
                for (ItemQuadEntry q : iconQuads) {
                    emitItemQuad(mat, consumer, q.x0, q.y0, q.x1, q.y1, q.uv);
                }
            });
        }

        if (!barEntries.isEmpty()) {
            barCollector.submitCustomGeometry(poseStack, RenderTypes.textBackgroundSeeThrough(), (pose, consumer) -> {
                org.joml.Matrix4f mat = pose.pose();
                for (ItemBarEntry b : barEntries) {
                    float bx = b.x + 2.0F;
                    float by = b.y + 13.0F;
                    // The width is clamped to the 13-unit track. Each bar sits 2 units in from the
                    // slot's left edge and 13 down from its top.
                    int w = Math.max(0, Math.min(13, b.width));

                    // A full-width black row sits one unit below the bar.
                    emitSolidQuad(mat, consumer, bx, by + 1.0F, bx + 13.0F, by + 2.0F, 0xFF000000);
                    if (w > 0) {
                        // Only a positive width draws a coloured segment, and black fills the rest
                        // of the track. A width of 8 is coloured from 2 to 10 and black from 10 to
                        // 15.
                        emitSolidQuad(mat, consumer, bx, by, bx + w, by + 1.0F, b.argb);
                    }
                    if (w < 13) {
                        emitSolidQuad(mat, consumer, bx + w, by, bx + 13.0F, by + 1.0F, 0xFF000000);
                    }
                }
            });
        }

        poseStack.popPose();
        return rowTop;
    }

    /**
     * Icon quad corners in row-local units, paired with the atlas UVs to sample.
     */
    private record ItemQuadEntry(float x0, float y0, float x1, float y1, GuiItemAtlas.SlotView uv) {}
    /**
     * Durability bar origin, clamped-to-be width and opaque ARGB colour, consumed inside the bar
     * geometry callback.
     */
    private record ItemBarEntry(float x, float y, int width, int argb) {}

    /**
     * Fakes rounded corners with axis-aligned quads: three inset fill bands, four straight border
     * edges pulled 2 units back from each corner, and one diagonal border pixel per corner. A
     * non-positive size draws nothing.
     */
    private static void drawRoundedPill(org.joml.Matrix4f pose, VertexConsumer consumer, float x, float y, float w, float h, int fillArgb, int borderArgb) {
        if (w <= 0.0F || h <= 0.0F) return;
        float r = x + w;
        float b = y + h;

        // Boxes 4 units or smaller in either direction are too small for the corner pattern and
        // get a single plain fill quad.
        if (w <= 4.0F || h <= 4.0F) {
            emitSolidQuad(pose, consumer, x, y, r, b, fillArgb);
            return;
        }

        // The top and bottom fill bands are inset 2 on each side and the middle band 1, which
        // leaves room for the corner pixels.
        emitSolidQuad(pose, consumer, x + 2.0F, y + 1.0F, r - 2.0F, y + 2.0F, fillArgb);
        emitSolidQuad(pose, consumer, x + 1.0F, y + 2.0F, r - 1.0F, b - 2.0F, fillArgb);
        emitSolidQuad(pose, consumer, x + 2.0F, b - 2.0F, r - 2.0F, b - 1.0F, fillArgb);

        // Top and bottom border edges span only the straight part, 2 units in from each end. The
        // side edges span only the straight part vertically.
        emitSolidQuad(pose, consumer, x + 2.0F, y, r - 2.0F, y + 1.0F, borderArgb);
        emitSolidQuad(pose, consumer, x + 2.0F, b - 1.0F, r - 2.0F, b, borderArgb);
        emitSolidQuad(pose, consumer, x, y + 2.0F, x + 1.0F, b - 2.0F, borderArgb);
        emitSolidQuad(pose, consumer, r - 1.0F, y + 2.0F, r, b - 2.0F, borderArgb);

        // These single-unit squares sit diagonally between the edge ends and close the rounded
        // outline.
        emitSolidQuad(pose, consumer, x + 1.0F, y + 1.0F, x + 2.0F, y + 2.0F, borderArgb);
        emitSolidQuad(pose, consumer, r - 2.0F, y + 1.0F, r - 1.0F, y + 2.0F, borderArgb);
        emitSolidQuad(pose, consumer, x + 1.0F, b - 2.0F, x + 2.0F, b - 1.0F, borderArgb);
        emitSolidQuad(pose, consumer, r - 2.0F, b - 2.0F, r - 1.0F, b - 1.0F, borderArgb);
    }

    /**
     * Skips inverted or zero-size rectangles, and skips fully transparent colours, so no empty
     * quads are emitted.
     */
    private static void emitSolidQuad(org.joml.Matrix4f pose, VertexConsumer consumer, float x0, float y0, float x1, float y1, int argb) {
        if (x1 <= x0 || y1 <= y0) return;
        // The unsigned shift extracts alpha even when the ARGB int is negative.
        if (argb >>> 24 == 0) return;

        // Four vertices are emitted in the order top-left, bottom-left, bottom-right, top-right.
        consumer.addVertex(pose, x0, y0, 0.0F).setColor(argb);
        consumer.addVertex(pose, x0, y1, 0.0F).setColor(argb);
        consumer.addVertex(pose, x1, y1, 0.0F).setColor(argb);
        consumer.addVertex(pose, x1, y0, 0.0F).setColor(argb);
    }

    private static void emitItemQuad(org.joml.Matrix4f pose, VertexConsumer consumer, float x0, float y0, float x1, float y1, GuiItemAtlas.SlotView uv) {
        // A white vertex colour (-1) leaves the atlas texels unchanged, and 0xF000F0 gives
        // full-bright light like the text.
        consumer.addVertex(pose, x0, y0, 0.0F).setColor(-1).setUv(uv.u0(), uv.v0()).setLight(0xF000F0);
        consumer.addVertex(pose, x0, y1, 0.0F).setColor(-1).setUv(uv.u0(), uv.v1()).setLight(0xF000F0);
        consumer.addVertex(pose, x1, y1, 0.0F).setColor(-1).setUv(uv.u1(), uv.v1()).setLight(0xF000F0);
        consumer.addVertex(pose, x1, y0, 0.0F).setColor(-1).setUv(uv.u1(), uv.v0()).setLight(0xF000F0);
    }

    /* -------- Helpers -------- */

    private void trackDamage(LivingEntity living, long nowMs) {
        // Levels are compared by reference. On a change both maps are cleared together, and this
        // clear is the only place entries are removed.
        Level level = living.level();
        if (level != trackedLevel) {
            lastDamageTimes.clear();
            lastHealthValues.clear();
            trackedLevel = level;
        }
        int id = living.getId();
        float currentHealth = living.getHealth();
        Float prevHealth = lastHealthValues.get(id);
        // A hit counts when hurtTime is active or health fell by more than 0.05 since the last
        // call. A drop from 20 to 19.5 counts; a drop from 20 to 19.97 does not.
        if (living.hurtTime > 0 || (prevHealth != null && currentHealth < prevHealth - 0.05F)) {
            lastDamageTimes.put(id, nowMs);
        }
        // The baseline is stored on every call, including after healing, so the next drop is
        // measured from the latest value.
        lastHealthValues.put(id, currentHealth);
    }

    public static boolean isRealPlayer(@Nullable Minecraft client, @Nullable Player player) {
        // Rejects dead players, the local player, missing profiles and blank names before any name
        // pattern is checked.
        if (player == null || !player.isAlive()) return false;
        if (client != null && client.player != null && player == client.player) return false;
        if (player.getGameProfile() == null) return false;
        String name = player.getGameProfile().name();
        if (name == null || name.isBlank()) return false;

        String lower = name.toLowerCase(Locale.ROOT);
        // Lower-casing makes the match case-insensitive, so a name such as "NPC:Guard" or "Shop
        // [npc]" is rejected.
        if (lower.startsWith("npc:") || lower.startsWith("cit-") || lower.startsWith("!") || lower.contains("[npc]")) return false;
        // Players whose UUID has version 2 are treated as not real.
        if (player.getUUID() != null && player.getUUID().version() == 2) return false;

        return true;
    }

    /**
     * Null, the default description, a resource with a null id, and any non-resource description
     * all count as standard. A resource font counts only for the minecraft namespace paths
     * default, uniform and alt; any other path or namespace counts as non-standard.
     */
    public static boolean isStandardFont(@Nullable FontDescription font) {
        if (font == null || font == FontDescription.DEFAULT) return true;
        if (font instanceof FontDescription.Resource res) {
            Identifier id = res.id();
            if (id == null) return true;
            String namespace = id.getNamespace();
            String path = id.getPath();
            if ("minecraft".equals(namespace)) {
                return "default".equals(path) || "uniform".equals(path) || "alt".equals(path);
            }
            return false;
        }
        return true;
    }

    /**
     * Flattens a component into a string with legacy § colour codes. Each styled segment is
     * visited, and returning Optional.empty keeps the traversal going to the end.
     */
    public static String extractFormattedText(Component component, boolean filterTextureFonts) {
        if (component == null) return "";
        StringBuilder sb = new StringBuilder();
        component.visit((style, text) -> {
            // When filtering is on, whole segments drawn in a non-standard font are dropped, text
            // included.
            if (filterTextureFonts && !isStandardFont(style.getFont())) return Optional.empty();
            if (text != null && !text.isEmpty()) {
                // A colour code is added only when the segment carries no § codes of its own. The
                // colour's serialized name is mapped upper-cased to ChatFormatting, so "red"
                // becomes RED, which prints as §c. A colour whose serialized form is no
                // ChatFormatting name throws and is skipped, and the text stays uncoloured.
                if (style.getColor() != null && !text.contains("§")) {
                    try {
                        ChatFormatting cf = ChatFormatting.valueOf(style.getColor().serialize().toUpperCase(Locale.ROOT));
                        sb.append(cf);
                    } catch (Exception ignored) {}
                }
                sb.append(text);
            }
            return Optional.empty();
        }, Style.EMPTY);
        return sb.toString();
    }

    /**
     * Tries the tab-list display name, then the entity display name, then the raw name. With
     * filtering on, a candidate with no alphanumeric character is treated as empty and the next
     * one is tried.
     */
    public static String extractPlayerDisplayName(Minecraft client, Player player, String rawName, boolean filterTextureFonts) {
        String fullNick = null;

        if (client != null && client.getConnection() != null) {
            PlayerInfo info = client.getConnection().getPlayerInfo(player.getUUID());
            if (info != null && info.getTabListDisplayName() != null) {
                fullNick = extractFormattedText(info.getTabListDisplayName(), filterTextureFonts);
            }
        }
        if (fullNick == null || fullNick.isBlank() || (filterTextureFonts && !NameTagsHelper.hasAlphanumeric(fullNick))) {
            Component disp = player.getDisplayName();
            if (disp != null) {
                fullNick = extractFormattedText(disp, filterTextureFonts);
            }
        }
        if (fullNick == null || fullNick.isBlank() || (filterTextureFonts && !NameTagsHelper.hasAlphanumeric(fullNick))) {
            fullNick = rawName;
        }
        // The final filter pass can strip what the earlier checks kept, so the raw name is
        // restored when nothing alphanumeric survives.
        if (filterTextureFonts) {
            fullNick = NameTagsHelper.stripTexturedAndUnrenderable(fullNick);
            if (!NameTagsHelper.hasAlphanumeric(fullNick)) fullNick = rawName;
        }
        // The team colour is prefixed only when the nick has no § code. A red team turns "Steve"
        // into "§cSteve"; a failed name lookup leaves the nick as is.
        if (player.getTeam() != null && player.getTeam().getColor().isPresent() && !fullNick.contains("§")) {
            try {
                ChatFormatting cf = ChatFormatting.valueOf(player.getTeam().getColor().get().name());
                fullNick = cf.toString() + fullNick;
            } catch (Exception ignored) {}
        }
        return fullNick;
    }

    @Override
    public List<SettingGroup> createSettingGroups() {
        // Builds the settings screen in three groups. Each entry reads and writes ModConfig
        // through getter and setter lambdas, so a change applies on the next frame. Slider setters
        // clamp their input before storing it; the max distance slider also clamps on read.
        return List.of(
                new SettingGroup("nametags_elements", "Informações e Badges", true, List.of(
                        new SettingItem.ToggleSetting("nametags_username", "Username", "Exibe o nome de usuário da entidade.", true,
                                () -> ModConfig.get().nameTagsShowUsername, value -> ModConfig.get().nameTagsShowUsername = value),
                        new SettingItem.ToggleSetting("nametags_distance", "Distance", "Exibe a distância em blocos/metros até a entidade (ex: [14m]).", true,
                                () -> ModConfig.get().nameTagsShowDistance, value -> ModConfig.get().nameTagsShowDistance = value),
                        new SettingItem.ToggleSetting("nametags_health", "Health", "Exibe os pontos de vida da entidade com cor dinâmica.", true,
                                () -> ModConfig.get().nameTagsShowHealth, value -> ModConfig.get().nameTagsShowHealth = value),
                        new SettingItem.ToggleSetting("nametags_damage_timer", "Damage Timer", "Exibe o cronômetro com tempo decorrido desde o último dano sofrido (ex: ⚡ 1.2s).", true,
                                () -> ModConfig.get().nameTagsShowDamageTimer, value -> ModConfig.get().nameTagsShowDamageTimer = value),
                        new SettingItem.ToggleSetting("nametags_ping", "Ping", "Exibe a latência em ms de jogadores conectados (ex: [35ms]).", false,
                                () -> ModConfig.get().nameTagsShowPing, value -> ModConfig.get().nameTagsShowPing = value),
                        new SettingItem.ToggleSetting("nametags_gamemode", "Gamemode", "Exibe o modo de jogo de jogadores conectados (ex: [S], [C], [A]).", false,
                                () -> ModConfig.get().nameTagsShowGamemode, value -> ModConfig.get().nameTagsShowGamemode = value),
                        new SettingItem.ToggleSetting("nametags_items", "Items", "Exibe os ícones reais do Minecraft da armadura (em ordem) e dos itens na mão acima do nick.", true,
                                () -> ModConfig.get().nameTagsItems, value -> ModConfig.get().nameTagsItems = value),
                        new SettingItem.ToggleSetting("nametags_enchants", "Durabilidade & Qtd", "Exibe barra de durabilidade e quantidade nos ícones de itens quando danificados ou empilhados.", true,
                                () -> ModConfig.get().nameTagsEnchants, value -> ModConfig.get().nameTagsEnchants = value),
                        new SettingItem.ToggleSetting("nametags_effects", "Effects", "Exibe linha com efeitos de poção ativos e suas durações.", true,
                                () -> ModConfig.get().nameTagsEffects, value -> ModConfig.get().nameTagsEffects = value),
                        new SettingItem.ToggleSetting("nametags_skip_empty_items", "Skip empty items", "Oculta slots de equipamentos desarmados ou vazios.", true,
                                () -> ModConfig.get().nameTagsSkipEmptyItems, value -> ModConfig.get().nameTagsSkipEmptyItems = value)
                )),
                new SettingGroup("nametags_filters", "Filtros e Visibilidade", true, List.of(
                        new SettingItem.ToggleSetting("nametags_ignore_self", "Ignore self", "Não renderiza nametag customizada sobre o próprio jogador.", true,
                                () -> ModConfig.get().nameTagsIgnoreSelf, value -> ModConfig.get().nameTagsIgnoreSelf = value),
                        new SettingItem.ToggleSetting("nametags_friends", "Friends", "Exibe nametag em jogadores amigos com destaque verde.", true,
                                () -> ModConfig.get().nameTagsFriends, value -> ModConfig.get().nameTagsFriends = value),
                        new SettingItem.ToggleSetting("nametags_disable_vanilla", "Disable minecraft NameTag", "Desativa a nametag padrão do Minecraft para evitar sobreposição dupla.", true,
                                () -> ModConfig.get().nameTagsDisableVanilla, value -> ModConfig.get().nameTagsDisableVanilla = value),
                        new SettingItem.ToggleSetting("nametags_filter_texture_fonts", "Filtrar Fontes Texturizadas", "Remove ícones texturizados e fontes customizadas do nick para evitar caixas bugadas.", true,
                                () -> ModConfig.get().nameTagsFilterTextureFonts, value -> ModConfig.get().nameTagsFilterTextureFonts = value),
                        new SettingItem.EnumSetting<>("nametags_health_format", "Health Format", "Formato numérico ou corações para a vida.", NameTagsHelper.HealthFormat.class, NameTagsHelper.HealthFormat.HEARTS, Enum::name,
                                () -> ModConfig.get().nameTagsHealthFormat, value -> ModConfig.get().nameTagsHealthFormat = value),
                        new SettingItem.EnumSetting<>("nametags_scale_mode", "Scale mode", "Modo estático (ajuste por distância para legibilidade constante) ou dinâmico.", NameTagsHelper.ScaleMode.class, NameTagsHelper.ScaleMode.STATIC, Enum::name,
                                () -> ModConfig.get().nameTagsScaleMode, value -> ModConfig.get().nameTagsScaleMode = value),
                        new SettingItem.ToggleSetting("nametags_stabilization_scale", "Stabilization scale", "Limita a escala estática entre distâncias mínimas e máximas.", true,
                                () -> ModConfig.get().nameTagsStabilizationScale, value -> ModConfig.get().nameTagsStabilizationScale = value),
                        new SettingItem.SliderSetting("nametags_min_scale_distance", "Minimal fixed distance scale", "Distância mínima para cálculo de escala estabilizada.", 1.0D, 64.0D, 0.5D, 2, " bl", NameTagsHelper.DEFAULT_MIN_FIXED_DISTANCE,
                                () -> ModConfig.get().nameTagsMinScaleDistance, value -> ModConfig.get().nameTagsMinScaleDistance = Math.max(1.0D, Math.min(64.0D, value)), true),
                        new SettingItem.SliderSetting("nametags_max_scale_distance", "Maximum fixed distance scale", "Distância máxima para cálculo de escala estabilizada.", 1.0D, 128.0D, 0.5D, 2, " bl", NameTagsHelper.DEFAULT_MAX_FIXED_DISTANCE,
                                () -> ModConfig.get().nameTagsMaxScaleDistance, value -> ModConfig.get().nameTagsMaxScaleDistance = Math.max(1.0D, Math.min(128.0D, value)), true)
                )),
                new SettingGroup("nametags_geometry", "Escala e Distância", true, List.of(
                        new SettingItem.SliderSetting("nametags_max_distance", "Max distance", "Distância máxima de renderização das nametags (1 a Infinito).", NameTagsHelper.MIN_DISTANCE_BLOCKS, NameTagsHelper.INFINITE_DISTANCE, 1.0D, 0, " bl", NameTagsHelper.DEFAULT_DISTANCE_BLOCKS,
                                () -> NameTagsHelper.clampDistance(ModConfig.get().nameTagsDistance), value -> ModConfig.get().nameTagsDistance = NameTagsHelper.clampDistance(value), true,
                                NameTagsHelper::formatInfiniteDistanceOrNull, NameTagsHelper::parseDistanceInput),
                        new SettingItem.SliderSetting("nametags_y_offset", "YOffset", "Ajuste vertical de altura da nametag sobre a cabeça da entidade (-2.0 a 2.0).", NameTagsHelper.MIN_Y_OFFSET, NameTagsHelper.MAX_Y_OFFSET, 0.05D, 3, "", NameTagsHelper.DEFAULT_Y_OFFSET,
                                () -> ModConfig.get().nameTagsYOffset, value -> ModConfig.get().nameTagsYOffset = NameTagsHelper.clampYOffset(value), true),
                        new SettingItem.SliderSetting("nametags_text_scale", "TextScale", "Escala base do texto da nametag principal (0.2 a 4.0).", NameTagsHelper.MIN_TEXT_SCALE, NameTagsHelper.MAX_TEXT_SCALE, 0.05D, 2, "", NameTagsHelper.DEFAULT_TEXT_SCALE,
                                () -> ModConfig.get().nameTagsTextScale, value -> ModConfig.get().nameTagsTextScale = NameTagsHelper.clampScale(value, NameTagsHelper.DEFAULT_TEXT_SCALE), true),
                        new SettingItem.SliderSetting("nametags_items_scale", "ItemsScale", "Escala dos itens empunhados (0.1 a 2.0).", NameTagsHelper.MIN_ITEMS_SCALE, NameTagsHelper.MAX_ITEMS_SCALE, 0.05D, 2, "", NameTagsHelper.DEFAULT_ITEMS_SCALE,
                                () -> ModConfig.get().nameTagsItemsScale, value -> ModConfig.get().nameTagsItemsScale = NameTagsHelper.clampScale(value, NameTagsHelper.DEFAULT_ITEMS_SCALE), true),
                        new SettingItem.SliderSetting("nametags_effects_scale", "EffectsScale", "Escala da linha de efeitos de poção (0.1 a 2.0).", NameTagsHelper.MIN_EFFECTS_SCALE, NameTagsHelper.MAX_EFFECTS_SCALE, 0.05D, 2, "", NameTagsHelper.DEFAULT_EFFECTS_SCALE,
                                () -> ModConfig.get().nameTagsEffectsScale, value -> ModConfig.get().nameTagsEffectsScale = NameTagsHelper.clampScale(value, NameTagsHelper.DEFAULT_EFFECTS_SCALE), true),
                        new SettingItem.ToggleSetting("nametags_hud", "Exibir no HUD", "Mostra o status ativo do módulo na lista compacta do HUD.", true,
                                () -> ModConfig.get().nameTagsShowInHud, value -> ModConfig.get().nameTagsShowInHud = value)
                ))
        );
    }
}
