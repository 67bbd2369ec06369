// Stand-in for Minecraft's SubmitNodeCollector: keeps a frame's vertices.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.*;

import java.util.*;
import java.util.function.BiConsumer;

import net.minecraft.client.renderer.rendertype.RenderTypes.RenderType;

public final class SubmitNodeCollector {
    public final Map<RenderType, VertexConsumer> buffers = new LinkedHashMap<>();

    public void submitCustomGeometry(PoseStack stack, RenderType type, BiConsumer<PoseStack.Pose, VertexConsumer> geometry) {
        // Runs the geometry immediately, whereas Minecraft queues it to render later.
        geometry.accept(stack.last(), buffers.computeIfAbsent(type, t -> new VertexConsumer()));
    }
}
