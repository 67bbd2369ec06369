// Stand-in for Minecraft's BlockState: glass is a full block that is not solid-render.
package net.minecraft.world.level.block.state;

import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public record BlockState(String name, boolean isSolidRender, boolean fullBlock) {
    public static final BlockState AIR = new BlockState("air", false, false), STONE = new BlockState("stone", true, true),
            GLASS = new BlockState("glass", false, true);

    public static BlockState byName(String name) {
        return Stream.of(AIR, STONE, GLASS).filter(state -> state.name.equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No block " + name));
    }

    /**
     * Ignores level and pos, unlike Minecraft, which tests the collision shape there.
     */
    public boolean isCollisionShapeFullBlock(Level level, BlockPos pos) { return fullBlock; }
}
