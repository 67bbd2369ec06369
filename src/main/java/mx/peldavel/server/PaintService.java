/*
 * Server-side spray painting turns a player's look ray into a pixel stroke on a block face, stores
 * it in the level's PaintingData, and streams changed faces to clients. Each player with the paint
 * channel gets a PaintSession per dimension, which tracks watched chunks and a queue of faces.
 * Painting, block breaks and a periodic solidity scan feed that queue, and the level tick drains
 * it a few faces at a time. CURSORS keeps each player's last stroke end so that calls close
 * together draw connected lines. Dirty data is saved on logout, every 1200 ticks and at shutdown,
 * where pending saves are awaited.
 */
package mx.peldavel.server;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import mx.peldavel.item.SprayItem;
import mx.peldavel.model.FaceKey;
import mx.peldavel.model.PixelCanvas;
import mx.peldavel.network.PaintUpdate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;

public final class PaintService {

    /**
     * Where a player's previous stroke ended, in face pixel cells, together with the spray
     * settings and game time used to decide whether the next stroke joins it.
     */
    private record Cursor(String dimension, FaceKey key, int u, int v, int color, int radius, long tick) {
    }

    private static final Map<UUID, Cursor> CURSORS = new HashMap<>();
    private static final Map<UUID, PaintSession> SESSIONS = new HashMap<>();
    /**
     * Latest save future per level, with levels compared by identity; stopping joins every one of
     * them.
     */
    private static final Map<ServerLevel, CompletableFuture<?>> SAVES = new IdentityHashMap<>();
    private static final Logger LOGGER = LogUtils.getLogger();

    private PaintService() {
    }

    /**
     * Forgets the cursor so the next paint call draws a single dot instead of a line from an old
     * point.
     */
    public static void stop(ServerPlayer player) {
        CURSORS.remove(player.getUUID());
    }

    /**
     * Traces the eye ray out to block interaction range, maps the hit onto a face pixel and draws
     * a line to it from the previous cursor cell or from the same cell. A spectator, missing build
     * rights, a miss, a non-solid or non-full block, or no interaction permission each clears the
     * cursor.
     */
    public static void paint(ServerPlayer player, SprayItem spray) {
        ServerLevel level = player.level();
        if (player.isSpectator() || !player.mayBuild()) {
            stop(player);
            return;
        }
        Vec3 sight = player.getEyePosition();
        Vec3 reach = sight.add(player.getLookAngle().scale(player.blockInteractionRange()));
        BlockHitResult hit = level.clip(new ClipContext(sight, reach, ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE, player));
        if (hit.getType() != HitResult.Type.BLOCK) {
            stop(player);
            return;
        }

        BlockPos position = hit.getBlockPos();
        BlockState state = level.getBlockState(position);
        if (!state.isSolidRender() || !state.isCollisionShapeFullBlock(level, position)
                || !level.mayInteract(player, position)) {
            stop(player);
            return;
        }

        Vec3 point = hit.getLocation().subtract(position.getX(), position.getY(), position.getZ());
        int face = hit.getDirection().get3DDataValue();
        // Chooses the across-face coordinate by face value: x for 0, 1 and 3, mirrored x for 2, z
        // for 4, mirrored z for 5. For example, a hit at local x 0.25 on face 2 gives fu 0.75.
        double fu = switch (face) {
            case 0, 1, 3 -> point.x;
            case 2 -> 1.0 - point.x;
            case 4 -> point.z;
            case 5 -> 1.0 - point.z;
            default -> point.x;
        };
        // Faces 0 and 1 use z, mirrored for 0. Every other face uses mirrored y, so a higher hit
        // gives a smaller v.
        double fv = switch (face) {
            case 0 -> 1.0 - point.z;
            case 1 -> point.z;
            default -> 1.0 - point.y;
        };
        // Truncates the scaled fraction and clamps it, so a hit exactly on the far edge still
        // lands in the last cell.
        int u = Math.clamp((int) (fu * PixelCanvas.SIZE), 0, 63);
        int v = Math.clamp((int) (fv * PixelCanvas.SIZE), 0, 63);
        FaceKey key = new FaceKey(position.getX(), position.getY(), position.getZ(), face);
        String dimension = level.dimension().identifier().toString();

        // Strokes join only for the same dimension, face, color and radius painted at most two
        // game ticks earlier. A cursor from tick 100 is used at tick 102 but not at 103; otherwise
        // the line starts and ends on the same cell.
        Cursor previous = CURSORS.get(player.getUUID());
        if (previous != null && previous.dimension.equals(dimension) && previous.key.equals(key)
                && previous.color == spray.color() && previous.radius == spray.radius()
                && level.getGameTime() - previous.tick <= 2L) {
            u = previous.u;
            v = previous.v;
        }

        // get creates the level's data on first paint, and getOrCreate creates a blank canvas for
        // a new face.
        PaintingData data = PaintingData.get(level);
        PixelCanvas canvas = data.atlas().getOrCreate(key);
        // line reports whether any pixel changed. Only then is the data marked dirty and the face
        // queued for each viewer whose session watches its chunk.
        if (canvas.line(u, v, Math.clamp((int) (fu * PixelCanvas.SIZE), 0, 63), Math.clamp((int) (fv * PixelCanvas.SIZE), 0, 63),
                spray.radius(), spray.color())) {
            data.setDirty();
            for (ServerPlayer viewer : level.players()) {
                PaintSession session = session(viewer);
                if (session != null) {
                    session.changed(key);
                }
            }
        }
        // Stores the end cell, not the start, so the next call continues from where this stroke
        // stopped.
        CURSORS.put(player.getUUID(), new Cursor(dimension, key,
                Math.clamp((int) (fu * PixelCanvas.SIZE), 0, 63), Math.clamp((int) (fv * PixelCanvas.SIZE), 0, 63),
                spray.color(), spray.radius(), level.getGameTime()));
    }

    public static void broken(BreakBlockEvent event) {
        if (event.getLevel() instanceof ServerLevel level) {
            erase(level, event.getPos());
        }
    }

    public static void rightClick(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel() instanceof ServerLevel level
                && event.getEntity() instanceof ServerPlayer player
                && event.getItemStack().getItem() instanceof SprayItem spray) {
            paint(player, spray);
        }
    }

    /**
     * Drops every painted face of the block. If any existed, each session in the level discards
     * its queued faces there and, where the chunk is watched, sends a remove.
     */
    private static void erase(ServerLevel level, BlockPos pos) {
        if (PaintingData.get(level).removeBlock(pos.getX(), pos.getY(), pos.getZ())) {
            for (ServerPlayer player : level.players()) {
                PaintSession session = session(player);
                if (session != null) {
                    session.removed(pos.getX(), pos.getY(), pos.getZ(), update -> send(player, update));
                }
            }
        }
    }

    private static void send(ServerPlayer player, PaintUpdate update) {
        PacketDistributor.sendToPlayer(player, update);
    }

    /**
     * Returns null for a player with no connection or without the paint channel, so no updates go
     * to them. A missing session, or one from another dimension, is replaced: the client is reset
     * for the new dimension, then each chunk that is both tracked and loaded is watched, which
     * queues its faces.
     */
    private static PaintSession session(ServerPlayer player) {
        if (player.connection == null || !player.connection.hasChannel(PaintUpdate.TYPE)) {
            return null;
        }
        ServerLevel level = player.level();
        String dimension = level.dimension().identifier().toString();
        PaintSession session = SESSIONS.get(player.getUUID());
        if (session != null && session.dimension().equals(dimension)) {
            return session;
        }
        PaintSession created = new PaintSession(dimension);
        SESSIONS.put(player.getUUID(), created);
        send(player, PaintUpdate.reset(dimension));
        player.getChunkTrackingView().forEach(pos -> {
            if (level.getChunkSource().chunkMap.isChunkTracked(player, pos.x(), pos.z())
                    && level.getChunkSource().getChunkNow(pos.x(), pos.z()) != null) {
                created.watch(pos.x(), pos.z(), PaintingData.get(level).atlas(),
                        update -> send(player, update));
            }
        });
        return created;
    }

    public static void chunkSent(ChunkWatchEvent.Sent event) {
        ServerPlayer player = event.getPlayer();
        // Only handle chunks of the level the player is currently in.
        if (player.level() != event.getLevel()) {
            return;
        }
        PaintSession session = session(player);
        if (session != null) {
            session.watch(event.getPos().x(), event.getPos().z(), PaintingData.get(event.getLevel()).atlas(),
                    update -> send(player, update));
        }
    }

    public static void chunkUnwatch(ChunkWatchEvent.UnWatch event) {
        // Reads SESSIONS directly so that an unwatch never creates a session; only a session for
        // the unwatched level's dimension is updated.
        PaintSession session = SESSIONS.get(event.getPlayer().getUUID());
        if (session != null && session.dimension().equals(event.getLevel().dimension().identifier().toString())
                && event.getPlayer().connection.hasChannel(PaintUpdate.TYPE)) {
            session.unwatch(event.getPos().x(), event.getPos().z(),
                    update -> send(event.getPlayer(), update));
        }
    }

    /**
     * Clears the cursor and ensures a session exists for the current dimension; a session already
     * on that dimension is kept.
     */
    public static void sync(ServerPlayer player) {
        stop(player);
        session(player);
    }

    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) {
            sync(p);
        }
    }

    public static void changedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) {
            sync(p);
        }
    }

    public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) {
            sync(p);
        }
    }

    /**
     * Removes the player's cursor and session, then schedules a save for each level whose paint
     * data is dirty.
     */
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) {
            stop(p);
            SESSIONS.remove(p.getUUID());
            for (ServerLevel level : p.level().getServer().getAllLevels()) {
                saveIfDirty(level);
            }
        }
    }

    /**
     * Schedules saves, then blocks until every recorded save completes. Failures were already
     * logged and mapped to null, so join does not throw for them.
     */
    public static void stopping(ServerStoppingEvent event) {
        for (ServerLevel level : event.getServer().getAllLevels()) {
            saveIfDirty(level);
        }
        SAVES.values().forEach(CompletableFuture::join);
    }

    /**
     * The maps are static, so they are emptied to keep players and levels from one server run out
     * of the next.
     */
    public static void stopped(ServerStoppedEvent event) {
        CURSORS.clear();
        SESSIONS.clear();
        SAVES.clear();
    }

    /**
     * Uses get rather than get-or-create, so a level that was never painted gets no data. A new
     * save replaces the level's previous future.
     */
    private static void saveIfDirty(ServerLevel level) {
        PaintingData data = level.getDataStorage().get(PaintingData.TYPE);
        if (data != null && data.isDirty()) {
            SAVES.put(level, level.getDataStorage().scheduleSave()
                    .exceptionally(failure -> {
                        LOGGER.error("Could not save graffiti for {}", level.dimension().identifier(), failure);
                        return null;
                    }));
        }
    }

    /**
     * Each tick sends at most 8 queued faces per player. Every 20 ticks, painted blocks in loaded
     * chunks are rechecked, and any that is no longer a solid full block is erased as if broken.
     * Every 1200 ticks, dirty data is saved.
     */
    public static void tick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        for (ServerPlayer player : level.players()) {
            PaintSession session = session(player);
            if (session != null) {
                session.flush(PaintingData.get(level).atlas(), 8, update -> send(player, update));
            }
        }
        if (level.getGameTime() % 20L == 0L) {
            PaintingData data = level.getDataStorage().get(PaintingData.TYPE);
            if (data != null) {
                // A block can carry several painted faces, so the set makes each position get
                // checked once per scan; hasChunkAt keeps the scan away from unloaded chunks.
                HashSet<BlockPos> checked = new HashSet<>();
                for (FaceKey key : data.atlas().keys()) {
                    BlockPos pos = new BlockPos(key.x(), key.y(), key.z());
                    if (checked.add(pos) && level.hasChunkAt(pos)) {
                        BlockState state = level.getBlockState(pos);
                        if (!state.isSolidRender() || !state.isCollisionShapeFullBlock(level, pos)) {
                            erase(level, pos);
                        }
                    }
                }
            }
        }
        if (level.getGameTime() % 1200L == 0L) {
            saveIfDirty(level);
        }
    }
}
