// Stand-in for Minecraft's UseOnContext.
package net.minecraft.world.item.context;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Holds no hit result, unlike Minecraft's UseOnContext.
 */
public record UseOnContext(Player getPlayer, InteractionHand getHand) {
    public Level getLevel() { return getPlayer.level(); }
}
