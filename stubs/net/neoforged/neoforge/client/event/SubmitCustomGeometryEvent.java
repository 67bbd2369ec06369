// Stand-in for NeoForge's SubmitCustomGeometryEvent, of the client's frame.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.neoforged.bus.api.Event;

public class SubmitCustomGeometryEvent extends Event {
    /**
     * A new, empty stack for each event, not the renderer's own as in NeoForge.
     */
    private final PoseStack poseStack = new PoseStack();

    public LevelRenderState getLevelRenderState() { return Minecraft.getInstance().frame; }
    public PoseStack getPoseStack() { return poseStack; }
    public SubmitNodeCollector getSubmitNodeCollector() { return Minecraft.getInstance().collector; }
}
