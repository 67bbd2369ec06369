// Stand-in for Minecraft's ServerPlayer: chunk tracking, its connection, changing level.
package net.minecraft.server.level;

import java.util.*;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ServerPlayer extends Player {
    /**
     * Fixed at two chunks, whereas Minecraft takes the view distance from server settings.
     */
    private static final int VIEW_DISTANCE = 2;
    public final Connection connection;
    private final Set<ChunkPos> tracked = new HashSet<>();

    public ServerPlayer(ServerLevel level, Vec3 eye, Minecraft client) {
        super(level, eye);
        connection = new Connection(client);
    }

    public ServerLevel level() { return (ServerLevel) super.level(); }
    public Set<ChunkPos> getChunkTrackingView() { return Set.copyOf(tracked); }
    public boolean tracks(int x, int z) { return tracked.contains(new ChunkPos(x, z)); }

    public void trackChunks(boolean around) {
        Set<ChunkPos> view = new HashSet<>();
        int x = (int) Math.floor(getEyePosition().x) >> 4, z = (int) Math.floor(getEyePosition().z) >> 4;
        for (int dx = -VIEW_DISTANCE; around && dx <= VIEW_DISTANCE; dx++)
            for (int dz = -VIEW_DISTANCE; dz <= VIEW_DISTANCE; dz++) view.add(new ChunkPos(x + dx, z + dz));
        for (ChunkPos pos : getChunkTrackingView())
            if (!view.contains(pos) && tracked.remove(pos)) NeoForge.EVENT_BUS.post(new ChunkWatchEvent.UnWatch(this, pos, level()));
        for (ChunkPos pos : view)
            if (tracked.add(pos)) NeoForge.EVENT_BUS.post(new ChunkWatchEvent.Sent(this, pos, level()));
    }

    public void destroyBlock(BlockPos pos) {
        NeoForge.EVENT_BUS.post(new BreakBlockEvent(level(), pos));
        level().setBlock(pos, BlockState.AIR);
    }

    public void changeDimension(ServerLevel to, boolean respawn) {
        trackChunks(false);
        level().players().remove(this);
        setLevel(to);
        to.players().add(this);
        if (connection.client != null) connection.client.enter(this);
        NeoForge.EVENT_BUS.post(respawn ? new PlayerEvent.PlayerRespawnEvent(this) : new PlayerEvent.PlayerChangedDimensionEvent(this));
    }

    public final class Connection {
        public final Minecraft client;

        Connection(Minecraft client) { this.client = client; }

        public boolean hasChannel(CustomPacketPayload.Type<?> type) { return client != null && PayloadRegistrar.CLIENT.containsKey(type); }

        public void send(CustomPacketPayload payload) {
            if (!hasChannel(payload.type())) throw new UnsupportedOperationException("No channel " + payload.type().id());
            // Delivers in the same call, whereas Minecraft sends packets over the network and
            // handles them later on the receiving side.
            PayloadRegistrar.deliver(payload, PayloadRegistrar.CLIENT, () -> client.player);
        }

        public void sendToServer(CustomPacketPayload payload) { PayloadRegistrar.deliver(payload, PayloadRegistrar.SERVER, () -> ServerPlayer.this); }
    }
}
