/*
 * Adds per-avatar cosmetic fields and a name tag slot to every AvatarRenderState and implements
 * the two access interfaces over them, so code that casts the state can set and read them. Each
 * type string starts at a fixed default, and its setter substitutes that same default for null, so
 * the type getters never return null. Nothing here validates type strings; any non-null value is
 * stored as given. The name tag data, by contrast, may be null.
 */
package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.cosmetics.CosmeticsRenderStateAccess;
import com.quavotro.anotherviewconfig.client.modules.render.NameTagRenderData;
import com.quavotro.anotherviewconfig.client.util.NameTagRenderStateAccess;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Stores cosmetics and name tag data on AvatarRenderState for the render layers to read.
 */
@Mixin(AvatarRenderState.class)
public class AvatarRenderStateMixin implements CosmeticsRenderStateAccess, NameTagRenderStateAccess {

    /**
     * The show flags start false until a setter runs; each one pairs with the type field that
     * follows it.
     */
    @Unique
    private boolean anotherviewconfig$showPet;

    /**
     * The setter below reuses this same literal as its null fallback, so changing one without the
     * other makes a reset differ from the initial value.
     */
    @Unique
    private String anotherviewconfig$petType = "nether_wyvern";

    @Unique
    private boolean anotherviewconfig$showGloves;

    @Unique
    private String anotherviewconfig$glovesType = "crimson";

    @Unique
    private boolean anotherviewconfig$showWings;

    @Unique
    private String anotherviewconfig$wingsType = "angel";

    @Unique
    private boolean anotherviewconfig$showHeadwear;

    @Unique
    private String anotherviewconfig$headwearType = "top_hat";

    /**
     * Whether this avatar is dancing; danceType below picks which dance.
     */
    @Unique
    private boolean anotherviewconfig$dancing;

    @Unique
    private String anotherviewconfig$danceType = "floss";

    /**
     * Null means there is no name tag data for this avatar; the renderer stores null for
     * non-players or when the name tag module is off.
     */
    @Unique
    private @Nullable NameTagRenderData anotherviewconfig$nameTagData;

    @Override
    public boolean anotherviewconfig$isShowPet() {
        return this.anotherviewconfig$showPet;
    }

    @Override
    public void anotherviewconfig$setShowPet(boolean showPet) {
        this.anotherviewconfig$showPet = showPet;
    }

    @Override
    public String anotherviewconfig$getPetType() {
        return this.anotherviewconfig$petType;
    }

    @Override
    public void anotherviewconfig$setPetType(String petType) {
        // Null falls back to the default rather than being stored, which keeps the getter non-null
        // for readers that use the string directly.
        this.anotherviewconfig$petType = petType != null ? petType : "nether_wyvern";
    }

    @Override
    public boolean anotherviewconfig$isShowGloves() {
        return this.anotherviewconfig$showGloves;
    }

    @Override
    public void anotherviewconfig$setShowGloves(boolean showGloves) {
        this.anotherviewconfig$showGloves = showGloves;
    }

    @Override
    public String anotherviewconfig$getGlovesType() {
        return this.anotherviewconfig$glovesType;
    }

    @Override
    public void anotherviewconfig$setGlovesType(String glovesType) {
        this.anotherviewconfig$glovesType = glovesType != null ? glovesType : "crimson";
    }

    @Override
    public boolean anotherviewconfig$isShowWings() {
        return this.anotherviewconfig$showWings;
    }

    @Override
    public void anotherviewconfig$setShowWings(boolean showWings) {
        this.anotherviewconfig$showWings = showWings;
    }

    @Override
    public String anotherviewconfig$getWingsType() {
        return this.anotherviewconfig$wingsType;
    }

    @Override
    public void anotherviewconfig$setWingsType(String wingsType) {
        this.anotherviewconfig$wingsType = wingsType != null ? wingsType : "angel";
    }

    @Override
    public boolean anotherviewconfig$isShowHeadwear() {
        return this.anotherviewconfig$showHeadwear;
    }

    @Override
    public void anotherviewconfig$setShowHeadwear(boolean showHeadwear) {
        this.anotherviewconfig$showHeadwear = showHeadwear;
    }

    @Override
    public String anotherviewconfig$getHeadwearType() {
        return this.anotherviewconfig$headwearType;
    }

    @Override
    public void anotherviewconfig$setHeadwearType(String headwearType) {
        this.anotherviewconfig$headwearType = headwearType != null ? headwearType : "top_hat";
    }

    @Override
    public boolean anotherviewconfig$isDancing() {
        return this.anotherviewconfig$dancing;
    }

    @Override
    public void anotherviewconfig$setDancing(boolean dancing) {
        this.anotherviewconfig$dancing = dancing;
    }

    @Override
    public String anotherviewconfig$getDanceType() {
        return this.anotherviewconfig$danceType;
    }

    @Override
    public void anotherviewconfig$setDanceType(String danceType) {
        // Same null fallback as the other type setters; the literal must match the field
        // initializer.
        this.anotherviewconfig$danceType = danceType != null ? danceType : "floss";
    }

    @Override
    public @Nullable NameTagRenderData anotherviewconfig$getNameTagData() {
        return this.anotherviewconfig$nameTagData;
    }

    @Override
    public void anotherviewconfig$setNameTagData(@Nullable NameTagRenderData nameTagData) {
        // Unlike the type setters, null is stored as given and clears the data.
        this.anotherviewconfig$nameTagData = nameTagData;
    }
}
