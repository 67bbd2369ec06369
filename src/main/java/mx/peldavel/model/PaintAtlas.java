/*
 * Stores one PixelCanvas per painted block face, plus an index from packed chunk coordinates to
 * the face keys inside that chunk, so chunk queries and removals need not scan every face. Both
 * insertion paths register new keys through index, and both removal paths update the two maps
 * together.
 */
package mx.peldavel.model;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PaintAtlas {
    private final Map<FaceKey, PixelCanvas> faces = new HashMap<>();
    private final Map<Long, Set<FaceKey>> chunks = new HashMap<>();

    public PixelCanvas get(FaceKey key) { return faces.get(key); }

    public PixelCanvas getOrCreate(FaceKey key) {
        return faces.computeIfAbsent(key, k -> {
            index(k); return new PixelCanvas();
        });
    }

    public void put(FaceKey key, int[] pixels) {
        PixelCanvas canvas = new PixelCanvas(pixels);
        // The canvas is built before either map changes, so pixels it rejects leave the atlas
        // untouched.
        index(key); faces.put(key, canvas);
    }

    /**
     * x fills the low 32 bits, masked so a negative x cannot spill into z, and z fills the high
     * 32; chunkKey(-1, 2) gives 0x2_FFFFFFFF.
     */
    public static long chunkKey(int x, int z) {
        return ((long) x & 0xFFFF_FFFFL) | ((long) z << 32);
    }

    private void index(FaceKey key) {
        // The arithmetic shift rounds down, so block x -1 lands in chunk -1 and block x 17 in
        // chunk 1.
        chunks.computeIfAbsent(chunkKey(key.x() >> 4, key.z() >> 4), k -> new HashSet<>()).add(key);
    }

    public Set<FaceKey> inChunk(int x, int z) { return Set.copyOf(chunks.getOrDefault(chunkKey(x, z), Set.of())); }

    /**
     * Takes block coordinates, unlike inChunk and removeChunk, which take chunk coordinates.
     */
    public boolean removeBlock(int x, int y, int z) {
        boolean removed = false;
        long chunk = chunkKey(x >> 4, z >> 4);
        Set<FaceKey> keys = chunks.get(chunk);
        for (int face = 0; face < 6; face++) {
            FaceKey key = new FaceKey(x, y, z, face);
            removed |= faces.remove(key) != null;
            if (keys != null) keys.remove(key);
        }
        if (keys != null && keys.isEmpty()) chunks.remove(chunk);
        return removed;
    }

    public void removeChunk(int x, int z) {
        Set<FaceKey> keys = chunks.remove(chunkKey(x, z));
        if (keys != null) keys.forEach(faces::remove);
    }

    public void clear() { faces.clear(); chunks.clear(); }

    public int size() { return faces.size(); }

    public Set<FaceKey> keys() { return Set.copyOf(faces.keySet()); }

    public List<FaceKey> nearby(double x, double y, double z, double distance, int maximum) {
        return faces.keySet().stream()
                .filter(f -> f.distanceSquared(x, y, z) <= distance * distance)
                .sorted(Comparator.comparingDouble(f -> f.distanceSquared(x, y, z)))
                .limit(maximum).toList();
    }
}
