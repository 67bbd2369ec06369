// Stand-in for Minecraft's Player: game mode, reach, and a right click.
package net.minecraft.world.entity.player;

import net.minecraft.world.*;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.*;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public abstract class Player extends LivingEntity {
    public enum GameType { SURVIVAL, ADVENTURE, SPECTATOR }

    public GameType gameMode = GameType.SURVIVAL;

    protected Player(Level level, Vec3 eye) { super(level, eye); }

    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }
    public boolean mayBuild() { return gameMode == GameType.SURVIVAL; }
    /**
     * Fixed at 4.5, whereas Minecraft reads the player's block interaction range attribute.
     */
    public double blockInteractionRange() { return 4.5; }

    public InteractionResult useItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty()) return InteractionResult.PASS;
        Vec3 eye = getEyePosition(), reach = eye.add(getLookAngle().scale(blockInteractionRange()));
        if (level().clip(new ClipContext(eye, reach, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.BLOCK) {
            // The event's outcome is ignored here, whereas NeoForge lets a handler cancel the
            // right click.
            NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(this, hand));
            UseOnContext context = new UseOnContext(this, hand);
            InteractionResult result = stack.getItem().onItemUseFirst(stack, context);
            if (result == InteractionResult.PASS) result = stack.getItem().useOn(context);
            if (result != InteractionResult.PASS) return result;
        }
        return stack.getItem().use(level(), this, hand);
    }
}
