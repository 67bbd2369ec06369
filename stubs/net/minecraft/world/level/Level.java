// Stand-in for Minecraft's Level: blocks (absent is air), rays and sky light.
package net.minecraft.world.level;

import java.util.Map;

import net.minecraft.core.*;
import net.minecraft.resources.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.*;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = dimension("overworld"), NETHER = dimension("the_nether");
    public final Map<BlockPos, BlockState> blocks;
    private final ResourceKey<Level> dimension;

    protected Level(ResourceKey<Level> dimension, Map<BlockPos, BlockState> blocks) { this.dimension = dimension; this.blocks = blocks; }

    public static ResourceKey<Level> dimension(String name) {
        return new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "dimension"), Identifier.fromNamespaceAndPath("minecraft", name));
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, BlockState.AIR); }
    public abstract boolean hasChunkAt(BlockPos pos);

    public void setBlock(BlockPos pos, BlockState state) {
        if (state == BlockState.AIR) blocks.remove(pos); else blocks.put(pos, state);
    }

    public int getBrightness(LightLayer layer, BlockPos pos) {
        // Block light is always 0 here, and sky light is 15 or 0 depending on whether any block
        // lies above; Minecraft spreads light through its light engine.
        return layer == LightLayer.SKY && blocks.keySet().stream().noneMatch(b -> b.getX() == pos.getX() && b.getZ() == pos.getZ()
                && b.getY() > pos.getY()) ? 15 : 0;
    }

    /**
     * Each stored block counts as a full cube, and the context's shape and fluid modes go unused;
     * Minecraft tests each block's shape.
     */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.from(), delta = context.to().subtract(from.x, from.y, from.z);
        double[] start = {from.x, from.y, from.z}, step = {delta.x, delta.y, delta.z}, next = new double[3];
        int[] cell = new int[3];
        for (int i = 0; i < 3; i++) {
            cell[i] = (int) Math.floor(start[i]);
            next[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : (cell[i] + (step[i] > 0 ? 1 : 0) - start[i]) / step[i];
        }
        while (true) {
            int axis = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            double t = next[axis];
            if (t > 1) return new BlockHitResult(HitResult.Type.MISS, context.to(), null, null);
            cell[axis] += step[axis] > 0 ? 1 : -1;
            next[axis] += Math.abs(1 / step[axis]);
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            Direction face = Direction.from3DDataValue(new int[] {4, 0, 2}[axis] + (step[axis] > 0 ? 0 : 1));
            if (blocks.containsKey(pos)) return new BlockHitResult(HitResult.Type.BLOCK, from.add(delta.scale(t)), face, pos);
        }
    }
}
