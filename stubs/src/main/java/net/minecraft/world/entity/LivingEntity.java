// Stand-in for net.minecraft.world.entity.LivingEntity (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.HitResult;

public abstract class LivingEntity extends Entity {
    public void swing(InteractionHand hand) {
        swinging = true;
        swingTime = 0;
    }

    /**
     * The swing always lasts six ticks here. The game derives the length from effects such as
     * Haste and Mining Fatigue.
     */
    protected void updateSwingTime() {
        if (swinging && ++swingTime >= 6) {
            swinging = false;
            swingTime = 0;
        }
    }

    public int hurtTime;
    public boolean swinging;
    public int swingTime;
    public float yHeadRot;
    protected float maxHealth = 20.0F;
    protected float health = maxHealth;
    protected float absorptionAmount;
    protected int armorValue;
    protected boolean fallFlying;
    protected InteractionHand usedItemHand;
    protected final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    /**
     * Fixed here. The game reads it from the max health attribute.
     */
    public float getMaxHealth() {
        return maxHealth;
    }

    public float getAbsorptionAmount() {
        return absorptionAmount;
    }

    public int getArmorValue() {
        return armorValue;
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    /**
     * Jumps straight between 0 and 1. The game fades effects such as Darkness in and out, so its
     * value can lie in between.
     */
    public float getEffectBlendFactor(Holder<MobEffect> effect, float partialTick) {
        return hasEffect(effect) ? 1.0F : 0.0F;
    }

    public void forceAddEffect(MobEffectInstance instance, Entity source) {
        activeEffects.put(instance.getEffect(), instance);
    }

    public MobEffectInstance removeEffectNoUpdate(Holder<MobEffect> effect) {
        return activeEffects.remove(effect);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public InteractionHand getUsedItemHand() {
        return usedItemHand;
    }

    public boolean isUsingItem() {
        return usedItemHand != null && !getItemInHand(usedItemHand).isEmpty();
    }

    public ItemStack getUseItem() {
        return isUsingItem() ? getItemInHand(usedItemHand) : ItemStack.EMPTY;
    }

    public void startUsingItem(InteractionHand hand) {
        usedItemHand = hand;
    }

    public void releaseUsingItem() {
        usedItemHand = null;
    }

    /**
     * Lacks the game's cutoff, which returns false when the two eye positions are more than 128
     * blocks apart.
     */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        ClipContext ctx = new ClipContext(getEyePosition(1.0F), other.getEyePosition(1.0F), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this);
        return level().clip(ctx).getType() == HitResult.Type.MISS;
    }

    @Override
    public void saveWithoutId(TagValueOutput output) {
        super.saveWithoutId(output);
        output.store("Health", health);
        output.store("AbsorptionAmount", absorptionAmount);
        output.store("HurtTime", (short) hurtTime);
    }
}
