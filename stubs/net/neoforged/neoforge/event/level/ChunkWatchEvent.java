// Stand-in for NeoForge's ChunkWatchEvent.
package net.neoforged.neoforge.event.level;

import net.minecraft.server.level.*;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.bus.api.Event;

public abstract class ChunkWatchEvent extends Event {
    private final ServerPlayer player;
    private final ChunkPos pos;
    private final ServerLevel level;

    protected ChunkWatchEvent(ServerPlayer player, ChunkPos pos, ServerLevel level) { this.player = player; this.pos = pos; this.level = level; }

    public ServerPlayer getPlayer() { return player; }
    public ChunkPos getPos() { return pos; }
    public ServerLevel getLevel() { return level; }

    /**
     * Carries no chunk, unlike NeoForge's Sent, which exposes getChunk.
     */
    public static class Sent extends ChunkWatchEvent { public Sent(ServerPlayer p, ChunkPos c, ServerLevel l) { super(p, c, l); } }
    public static class UnWatch extends ChunkWatchEvent { public UnWatch(ServerPlayer p, ChunkPos c, ServerLevel l) { super(p, c, l); } }
}
