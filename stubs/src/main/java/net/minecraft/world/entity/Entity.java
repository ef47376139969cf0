// Stand-in for net.minecraft.world.entity.Entity (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

public class Entity {
    private static int nextId;
    private final EntityType<?> type;
    private final Level level;
    private final int id = ++nextId;
    protected UUID uuid = UUID.randomUUID();
    public double xo;
    public double yo;
    public double zo;
    public double xOld;
    public double yOld;
    public double zOld;
    public float yRotO;
    public float xRotO;
    public int tickCount;
    private Vec3 moveTarget;
    public boolean horizontalCollision;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    protected boolean onGround;
    protected boolean removed;
    protected boolean invisible;
    protected boolean glowing;
    protected boolean sprinting;
    protected boolean swimming;
    protected boolean shiftKeyDown;
    protected boolean invulnerable;
    protected boolean noGravity;
    protected boolean silent;
    protected int remainingFireTicks;
    protected Pose pose = Pose.STANDING;
    protected Component customName;
    protected PlayerTeam team;
    protected Entity vehicle;
    protected final List<Entity> passengers = new ArrayList<>();
    protected final Set<String> tags = new HashSet<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Holder<EntityType<?>> typeHolder() {
        return type.holder;
    }

    public Level level() {
        return level;
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    /** Where the server moved it; the next tick takes it there. */
    public void moveOrInterpolateTo(Vec3 target) {
        // Only records the target, which the next tick() applies in one jump. The game's version
        // sets the position at once when the entity has no interpolation, and otherwise moves it
        // there over several ticks.
        moveTarget = target;
    }

    public void tick() {
        if (moveTarget != null) {
            setPos(moveTarget.x, moveTarget.y, moveTarget.z);
            moveTarget = null;
        }
    }

    public void setOldPos() {
        xo = getX();
        yo = getY();
        zo = getZ();
    }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(xo + (getX() - xo) * partialTick, yo + (getY() - yo) * partialTick, zo + (getZ() - zo) * partialTick);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(getX(), getY(), getZ());
    }

    public ChunkPos chunkPosition() {
        BlockPos pos = blockPosition();
        return new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    /**
     * Returns the body yaw here. The game's Entity returns 0, and only living entities report a
     * separate head yaw.
     */
    public float getYHeadRot() {
        return yRot;
    }

    public void turn(double dYaw, double dPitch) {
        float dx = (float) dPitch * 0.15F;
        float dy = (float) dYaw * 0.15F;
        setXRot(Math.clamp(xRot + dx, -90.0F, 90.0F));
        setYRot(yRot + dy);
        xRotO = Math.clamp(xRotO + dx, -90.0F, 90.0F);
        yRotO += dy;
    }

    public float getBbWidth() {
        return type.width;
    }

    public float getBbHeight() {
        return type.height;
    }

    /**
     * Fixed per type whatever the pose. In the game the eye height comes from the current
     * dimensions, so it drops when crouching.
     */
    public float getEyeHeight() {
        return type.eyeHeight;
    }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + getBbHeight(), getZ() + half);
    }

    public Vec3 getEyePosition(float partialTick) {
        return getPosition(partialTick).add(0.0, getEyeHeight(), 0.0);
    }

    public Vec3 getViewVector(float partialTick) {
        float pitch = partialTick == 1.0F ? xRot : xRotO + (xRot - xRotO) * partialTick;
        float yaw = partialTick == 1.0F ? yRot : yRotO + (yRot - yRotO) * partialTick;
        double f = Math.toRadians(pitch);
        double g = Math.toRadians(-yaw);
        return new Vec3(Math.sin(g) * Math.cos(f), -Math.sin(f), Math.cos(g) * Math.cos(f));
    }

    public double distanceTo(Entity other) {
        return position.distanceTo(other.position);
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(new Vec3(x, y, z));
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public boolean isCurrentlyGlowing() {
        return glowing;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isSwimming() {
        return swimming;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public boolean isCrouching() {
        return pose == Pose.CROUCHING;
    }

    public Pose getPose() {
        return pose;
    }

    /**
     * Counts fire ticks only. The game also treats fire-immune entities as not burning, and on the
     * client it reads the synced burning flag.
     */
    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    public boolean displayFireAnimation() {
        return isOnFire() && !isSpectator();
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public boolean isSilent() {
        return silent;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public Entity getRootVehicle() {
        Entity root = this;
        while (root.vehicle != null) root = root.vehicle;
        return root;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public Set<String> entityTags() {
        return tags;
    }

    public PlayerTeam getTeam() {
        return team;
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component customName) {
        this.customName = customName;
    }

    public Component getName() {
        return customName != null ? customName : Component.translatable("entity." + typeHolder().getRegisteredName().replace(':', '.'));
    }

    public Component getDisplayName() {
        return getName();
    }

    public String getPlainTextName() {
        return getName().getString();
    }

    public String getScoreboardName() {
        return uuid.toString();
    }

    /**
     * Writes only a subset of the game's keys. The game also saves others, such as Air and the
     * fall distance.
     */
    public void saveWithoutId(TagValueOutput output) {
        output.store("Pos", List.of(getX(), getY(), getZ()));
        output.store("Motion", List.of(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        output.store("Rotation", List.of(yRot, xRot));
        output.store("Fire", (short) remainingFireTicks);
        output.store("OnGround", onGround);
        output.store("Invulnerable", invulnerable);
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        output.store("UUID", new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
        if (customName != null) output.store("CustomName", customName.getString());
        if (silent) output.store("Silent", true);
        if (noGravity) output.store("NoGravity", true);
        if (glowing) output.store("Glowing", true);
        if (!tags.isEmpty()) output.store("Tags", List.copyOf(tags));
    }
}
