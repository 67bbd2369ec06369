// Stand-in for Minecraft's BlockHitResult.
package net.minecraft.world.phys;

import net.minecraft.core.*;

public record BlockHitResult(Type getType, Vec3 getLocation, Direction getDirection, BlockPos getBlockPos) implements HitResult {
}
