// Stand-in for NeoForge's ExtractLevelRenderStateEvent, of the client's frame.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Minecraft.*;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.neoforged.bus.api.Event;

public class ExtractLevelRenderStateEvent extends Event {
    public ClientLevel getLevel() { return Minecraft.getInstance().level; }
    /**
     * Builds a new Camera on each call; NeoForge returns the renderer's camera.
     */
    public Camera getCamera() { return new Camera(getRenderState().cameraRenderState.pos); }
    public LevelRenderState getRenderState() { return Minecraft.getInstance().frame; }
}
