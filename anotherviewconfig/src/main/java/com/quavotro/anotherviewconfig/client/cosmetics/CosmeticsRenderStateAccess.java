/*
 * Exposes per-render-state cosmetic settings as paired getters and setters: a show flag and a type
 * string each for pet, gloves, wings, headwear and dance. Render layers check whether a state
 * implements it, as GlovesRenderLayer does, and turn the type strings into enum constants with
 * fromId.
 */
package com.quavotro.anotherviewconfig.client.cosmetics;

public interface CosmeticsRenderStateAccess {
    boolean anotherviewconfig$isShowPet();
    void anotherviewconfig$setShowPet(boolean value);

    String anotherviewconfig$getPetType();
    void anotherviewconfig$setPetType(String value);

    boolean anotherviewconfig$isShowGloves();
    void anotherviewconfig$setShowGloves(boolean value);

    String anotherviewconfig$getGlovesType();
    void anotherviewconfig$setGlovesType(String value);

    boolean anotherviewconfig$isShowWings();
    void anotherviewconfig$setShowWings(boolean value);

    String anotherviewconfig$getWingsType();
    void anotherviewconfig$setWingsType(String value);

    boolean anotherviewconfig$isShowHeadwear();
    void anotherviewconfig$setShowHeadwear(boolean value);

    String anotherviewconfig$getHeadwearType();
    void anotherviewconfig$setHeadwearType(String value);

    boolean anotherviewconfig$isDancing();
    void anotherviewconfig$setDancing(boolean value);

    String anotherviewconfig$getDanceType();
    void anotherviewconfig$setDanceType(String value);
}
