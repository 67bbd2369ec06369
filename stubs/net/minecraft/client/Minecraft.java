// Stand-in for Minecraft's client, its LocalPlayer, ClientLevel and Camera; frames go to a vertex-keeping collector.
package net.minecraft.client;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.common.NeoForge;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer player;
    public ClientLevel level;
    public LevelRenderState frame;
    public SubmitNodeCollector collector;
    private ServerPlayer.Connection connection;

    public static Minecraft getInstance() { return INSTANCE; }

    public ServerPlayer.Connection getConnection() { return connection; }

    public void enter(ServerPlayer server) {
        connection = server.connection;
        level = new ClientLevel(server);
        if (player == null) player = new LocalPlayer(level, server.getEyePosition()); else player.setLevel(level);
    }

    public void tick() {
        if (player != null) player.updateUsingItem();
        // Posts only the Post event, whereas NeoForge also posts ClientTickEvent.Pre before each
        // client tick.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public SubmitNodeCollector renderFrame() {
        frame = new LevelRenderState();
        frame.cameraRenderState.pos = player.getEyePosition();
        NeoForge.EVENT_BUS.post(new ExtractLevelRenderStateEvent());
        collector = new SubmitNodeCollector();
        NeoForge.EVENT_BUS.post(new SubmitCustomGeometryEvent());
        return collector;
    }

    public void disconnect() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        player = null;
        level = null;
        connection = null;
    }

    public static final class LocalPlayer extends Player {
        LocalPlayer(Level level, Vec3 eye) { super(level, eye); }
    }

    public static final class ClientLevel extends Level {
        private final ServerPlayer viewer;

        ClientLevel(ServerPlayer viewer) {
            super(viewer.level().dimension(), viewer.level().blocks);
            this.viewer = viewer;
        }

        public boolean hasChunkAt(BlockPos pos) { return viewer.tracks(pos.getX() >> 4, pos.getZ() >> 4); }
    }

    public record Camera(Vec3 position) {}
}
