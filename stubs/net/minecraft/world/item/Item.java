// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.*;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public abstract class Item {
    private final String descriptionId;
    final int maxStackSize;

    protected Item(Properties properties) {
        descriptionId = "item." + properties.id.identifier().namespace() + "." + properties.id.identifier().path();
        maxStackSize = properties.maxStackSize;
    }

    public String getDescriptionId() { return descriptionId; }
    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    /**
     * Abstract here, whereas Minecraft's Item and NeoForge's item extension give these methods
     * defaults, so a subclass there need not override them.
     */
    public abstract InteractionResult use(Level level, Player player, InteractionHand hand);
    public abstract InteractionResult useOn(UseOnContext context);
    public abstract InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context);
    public abstract int getUseDuration(ItemStack stack, LivingEntity entity);
    public abstract ItemUseAnimation getUseAnimation(ItemStack stack);
    public abstract void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remaining);
    public abstract boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int remaining);
    public abstract void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> lines, TooltipFlag flag);

    public enum TooltipContext { EMPTY }

    public static final class Properties {
        private ResourceKey<Item> id;
        private int maxStackSize = 64;

        public Properties stacksTo(int size) { maxStackSize = size; return this; }
        public Properties setId(ResourceKey<Item> key) { id = key; return this; }
    }
}
