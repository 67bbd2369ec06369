// Stand-in for Minecraft's LevelRenderState.
package net.minecraft.client.renderer.state;

import java.util.*;

import net.minecraft.util.context.ContextKey;
import net.minecraft.world.phys.Vec3;

public final class LevelRenderState {
    /**
     * Only a position here; Minecraft's camera state also has orientation.
     */
    public static final class CameraRenderState { public Vec3 pos; }

    public final CameraRenderState cameraRenderState = new CameraRenderState();
    private final Map<ContextKey<?>, Object> renderData = new HashMap<>();

    public <T> void setRenderData(ContextKey<T> key, T value) { renderData.put(key, value); }

    @SuppressWarnings("unchecked")
    public <T> T getRenderData(ContextKey<T> key) { return (T) renderData.get(key); }
}
