/*
 * Persists each level's painted faces as saved data. The atlas is written as a list of faces under
 * "faces", each with block position, face value and pixel array, and is rebuilt from that list on
 * load. Decoding validates the pixels, so a bad entry fails rather than producing a malformed
 * canvas. removeBlock marks the data dirty only when something was actually removed.
 */
package mx.peldavel.server;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Arrays;
import java.util.List;

import mx.peldavel.model.FaceKey;
import mx.peldavel.model.PaintAtlas;
import mx.peldavel.model.PixelCanvas;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class PaintingData extends SavedData {

    private record SavedFace(int x, int y, int z, int face, int[] pixels) {
        /**
         * Reading stops after a fixed count of ints, and only arrays of exactly PixelCanvas.AREA
         * pass. Each pixel must be 0 or have all of its top eight bits set, so partly transparent
         * colors are rejected.
         */
        static final Codec<int[]> PIXELS = Codec.INT_STREAM.comapFlatMap(stream -> {
            int[] data = stream.limit(4097L).toArray();
            if (data.length != PixelCanvas.AREA) {
                return DataResult.error(() -> "Invalid canvas size");
            }
            for (int color : data) {
                if (color != 0 && (color >>> 24) != 255) {
                    return DataResult.error(() -> "Invalid paint alpha");
                }
            }
            return DataResult.success(data);
        }, Arrays::stream);
        static final Codec<SavedFace> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.fieldOf("x").forGetter(SavedFace::x),
                Codec.INT.fieldOf("y").forGetter(SavedFace::y),
                Codec.INT.fieldOf("z").forGetter(SavedFace::z),
                Codec.intRange(0, 5).fieldOf("face").forGetter(SavedFace::face),
                PIXELS.fieldOf("pixels").forGetter(SavedFace::pixels)
        ).apply(instance, SavedFace::new));
    }

    /**
     * Decoding builds the data through the list constructor; encoding goes through snapshot.
     */
    private static final Codec<PaintingData> CODEC = SavedFace.CODEC.listOf().fieldOf("faces").codec()
            .xmap(PaintingData::new, PaintingData::snapshot);
    public static final SavedDataType<PaintingData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("peldavel", "paintings"),
            PaintingData::new,
            CODEC
    );

    private final PaintAtlas atlas = new PaintAtlas();

    public PaintingData() {
    }

    private PaintingData(List<SavedFace> faces) {
        for (SavedFace face : faces) {
            atlas.put(new FaceKey(face.x, face.y, face.z, face.face), face.pixels);
        }
    }

    /**
     * Each face's pixels are read from its current canvas at save time.
     */
    private List<SavedFace> snapshot() {
        return atlas.keys().stream()
                .map(key -> new SavedFace(key.x(), key.y(), key.z(), key.face(), atlas.get(key).pixels()))
                .toList();
    }

    public static PaintingData get(ServerLevel level) {
        // Creates empty data on first use, so callers always get an instance; saveIfDirty uses get
        // instead to avoid this.
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    public PaintAtlas atlas() {
        return atlas;
    }

    public boolean removeBlock(int x, int y, int z) {
        boolean removed = atlas.removeBlock(x, y, z);
        if (removed) {
            setDirty();
        }
        return removed;
    }
}
