/*
 * Per-player view of one dimension's paint: the chunks the client currently watches and an
 * insertion-ordered queue of faces still to send. Watching a chunk clears it on the client and
 * queues all its faces. flush sends them a bounded number at a time and skips faces that no longer
 * exist or whose chunk has been unwatched.
 */
package mx.peldavel.server;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Consumer;

import mx.peldavel.model.FaceKey;
import mx.peldavel.model.PaintAtlas;
import mx.peldavel.network.PaintUpdate;

public final class PaintSession {

    private final String dimension;
    /**
     * Packed chunk keys built by PaintAtlas.chunkKey.
     */
    private final Set<Long> watched = new HashSet<>();
    private final Set<FaceKey> pending = new LinkedHashSet<>();

    public PaintSession(String dimension) {
        this.dimension = dimension;
    }

    public String dimension() {
        return dimension;
    }

    public boolean watches(int chunkX, int chunkZ) {
        return watched.contains(PaintAtlas.chunkKey(chunkX, chunkZ));
    }

    public void watch(int x, int z, PaintAtlas atlas, Consumer<PaintUpdate> send) {
        watched.add(PaintAtlas.chunkKey(x, z));
        // Block coordinates shifted right by four give chunk coordinates. Queued faces for the
        // chunk are dropped because the whole chunk is queued again after the clear.
        pending.removeIf(k -> (k.x() >> 4) == x && (k.z() >> 4) == z);
        send.accept(PaintUpdate.clearChunk(dimension, x, z));
        pending.addAll(atlas.inChunk(x, z));
    }

    public void unwatch(int x, int z, Consumer<PaintUpdate> send) {
        watched.remove(PaintAtlas.chunkKey(x, z));
        pending.removeIf(k -> (k.x() >> 4) == x && (k.z() >> 4) == z);
        send.accept(PaintUpdate.clearChunk(dimension, x, z));
    }

    public void changed(FaceKey key) {
        if (watches(key.x() >> 4, key.z() >> 4)) {
            pending.add(key);
        }
    }

    /**
     * Queued faces at the block leave the queue even when the chunk is unwatched; the remove
     * message goes out only for watched chunks.
     */
    public void removed(int x, int y, int z, Consumer<PaintUpdate> send) {
        pending.removeIf(k -> k.at(x, y, z));
        if (watches(x >> 4, z >> 4)) {
            send.accept(PaintUpdate.remove(dimension, x, y, z));
        }
    }

    public void flush(PaintAtlas atlas, int maximum, Consumer<PaintUpdate> send) {
        var iterator = pending.iterator();
        // Every taken entry counts toward maximum, including those skipped without sending.
        for (int count = 0; count < maximum && iterator.hasNext(); count++) {
            FaceKey key = iterator.next();
            iterator.remove();
            var canvas = atlas.get(key);
            if (canvas != null && watches(key.x() >> 4, key.z() >> 4)) {
                send.accept(PaintUpdate.face(dimension, key, canvas.pixels()));
            }
        }
    }
}
