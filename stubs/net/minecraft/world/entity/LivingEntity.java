// Stand-in for Minecraft's LivingEntity: eye, look, hands and the item in use.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity {
    private final UUID uuid = UUID.randomUUID();
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};
    /**
     * Fixed when made; Minecraft's eye position follows the entity as it moves.
     */
    private final Vec3 eye;
    private Vec3 look = new Vec3(0, 0, 1);
    private Level level;
    private InteractionHand usedHand;
    private int useRemaining, useTicks;

    protected LivingEntity(Level level, Vec3 eye) { this.level = level; this.eye = eye; }

    public UUID getUUID() { return uuid; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public Vec3 getEyePosition() { return eye; }
    public Vec3 getLookAngle() { return look; }

    public void lookAt(Vec3 target) {
        Vec3 d = target.subtract(eye.x, eye.y, eye.z);
        look = d.scale(1 / Math.sqrt(d.x * d.x + d.y * d.y + d.z * d.z));
    }

    public ItemStack getItemInHand(InteractionHand hand) { return hands[hand.ordinal()]; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { hands[hand.ordinal()] = stack; }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        usedHand = hand; useTicks = 0; useRemaining = stack.getItem().getUseDuration(stack, this);
    }

    public boolean isUsingItem() { return usedHand != null; }
    public InteractionHand getUsedItemHand() { return usedHand; }
    public ItemStack getUseItem() { return isUsingItem() ? getItemInHand(usedHand) : ItemStack.EMPTY; }
    public int getTicksUsingItem() { return useTicks; }

    public void updateUsingItem() {
        if (!isUsingItem()) return;
        useTicks++;
        // The remaining count can pass zero without ending the use, unlike Minecraft, where
        // reaching zero can complete it.
        getUseItem().getItem().onUseTick(level, this, getUseItem(), --useRemaining);
    }

    public void releaseUsingItem() {
        ItemStack stack = getUseItem();
        if (!isUsingItem()) return;
        usedHand = null;
        stack.getItem().releaseUsing(stack, level, this, useRemaining);
    }
}
