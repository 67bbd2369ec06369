/*
 * A spray can item that carries a dye color and a brush radius. Using it on air or on a block
 * starts continuous use and paints once at once on the server. Each later use tick on the server
 * paints again, and releasing the item calls PaintService.stop. While use continues, the client
 * heartbeat in GraffitiClient adds further paint calls through the request handler in PeldaVel.
 */
package mx.peldavel.item;

import java.util.function.Consumer;

import mx.peldavel.server.PaintService;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public final class SprayItem extends Item {

    private final DyeColor dye;
    private final int radius;

    public SprayItem(final Properties properties, final DyeColor dye, final int radius) {
        super(properties);
        this.dye = dye;
        this.radius = radius;
    }

    public int color() {
        // The dye's texture color is ORed with 0xFF000000, so the returned color always has full
        // alpha.
        return 0xFF000000 | dye.getTextureDiffuseColor();
    }

    public int radius() {
        return radius;
    }

    @Override
    public InteractionResult use(final Level level, final Player player, final InteractionHand hand) {
        // Use is started on both sides. The client needs isUsingItem for its heartbeat, and the
        // server needs it for the request check.
        player.startUsingItem(hand);
        if (player instanceof ServerPlayer server) {
            PaintService.paint(server, this);
        }
        // The game treats the click as handled and does not pass it to other handlers.
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResult useOn(final UseOnContext context) {
        // Without a player there is no hand to use, so the click is passed on unchanged.
        if (context.getPlayer() == null) {
            return InteractionResult.PASS;
        }
        return use(context.getLevel(), context.getPlayer(), context.getHand());
    }

    @Override
    public InteractionResult onItemUseFirst(final ItemStack stack, final UseOnContext context) {
        // Called before the clicked block's own interaction. Routing to useOn lets a click on a
        // block start spraying, because use returns CONSUME.
        return useOn(context);
    }

    @Override
    public int getUseDuration(final ItemStack stack, final LivingEntity entity) {
        // 72000 ticks is one hour at 20 ticks per second, so in practice use only ends when the
        // player releases the item.
        return 72000;
    }

    @Override
    public ItemUseAnimation getUseAnimation(final ItemStack stack) {
        // No use animation is shown while spraying.
        return ItemUseAnimation.NONE;
    }

    @Override
    public void onUseTick(final Level level, final LivingEntity entity,
            final ItemStack stack, final int remaining) {
        if (entity instanceof ServerPlayer server) {
            PaintService.paint(server, this);
        }
    }

    @Override
    public boolean releaseUsing(final ItemStack stack, final Level level,
            final LivingEntity entity, final int remaining) {
        if (entity instanceof ServerPlayer server) {
            // Ending use on the server tells PaintService that this player has stopped spraying.
            PaintService.stop(server);
        }
        return false;
    }

    @Override
    public void appendHoverText(final ItemStack stack, final Item.TooltipContext context,
            final TooltipDisplay display, final Consumer<Component> lines,
            final TooltipFlag flag) {
        lines.accept(Component.translatable("tooltip.peldavel.use"));
        lines.accept(Component.translatable(
                radius == 2 ? "tooltip.peldavel.fine" : "tooltip.peldavel.wide"));
        lines.accept(Component.translatable("tooltip.peldavel.erase"));
    }
}
