/*
 * Carries one change to a dimension's paint: a reset, one face's pixels, a block removal or a
 * chunk clearing, and serializes it for the network. The canonical constructor checks every field
 * and copies the pixel array. The decoder builds its result through that constructor, so decoded
 * messages pass the same checks as locally built ones. The factories fill unused fields with zeros
 * and an empty pixel array, which the constructor requires for every kind except FACE.
 */
package mx.peldavel.network;

import java.util.Arrays;

import mx.peldavel.model.FaceKey;
import mx.peldavel.model.PixelCanvas;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record PaintUpdate(String dimension, int kind, int x, int y, int z, int face, int[] pixels) implements CustomPacketPayload {
    public static final int RESET = 0, FACE = 1, REMOVE_BLOCK = 2, CLEAR_CHUNK = 3;
    public static final Type<PaintUpdate> TYPE = new Type<>(Identifier.fromNamespaceAndPath("peldavel", "paint"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PaintUpdate> CODEC = new StreamCodec<>() {
        public PaintUpdate decode(RegistryFriendlyByteBuf buffer) {
            // The layout is a dimension string of at most 160 characters and a kind byte, then
            // three int coordinates for non-RESET kinds, then for FACE a face byte and run-length
            // pairs.
            String dimension = buffer.readUtf(160);
            int kind = buffer.readUnsignedByte();
            if (kind == RESET) return reset(dimension);
            if (kind != FACE && kind != REMOVE_BLOCK && kind != CLEAR_CHUNK) throw new IllegalArgumentException("Invalid paint message");
            int x = buffer.readInt(), y = buffer.readInt(), z = buffer.readInt(), face = kind == FACE ? buffer.readUnsignedByte() : 0;
            if (face > 5) throw new IllegalArgumentException("Invalid paint face");
            // Kinds other than FACE get an empty array, so the run loop is skipped.
            int[] pixels = new int[kind == FACE ? PixelCanvas.AREA : 0];
            for (int offset = 0; offset < pixels.length;) {
                int length = buffer.readVarInt();
                // Each run must be positive and must not pass the end, so the pairs cover exactly
                // 4096 pixels.
                if (length < 1 || length > pixels.length - offset) throw new IllegalArgumentException("Invalid paint run");
                int color = buffer.readInt();
                Arrays.fill(pixels, offset, offset + length, color); offset += length;
            }
            return new PaintUpdate(dimension, kind, x, y, z, face, pixels);
        }

        public void encode(RegistryFriendlyByteBuf buffer, PaintUpdate value) {
            buffer.writeUtf(value.dimension, 160); buffer.writeByte(value.kind);
            if (value.kind == RESET) return;
            buffer.writeInt(value.x); buffer.writeInt(value.y); buffer.writeInt(value.z);
            if (value.kind != FACE) return;
            buffer.writeByte(value.face);
            // Each pair is a varint length and an int color; a blank canvas encodes as the single
            // pair 4096, 0.
            for (int offset = 0; offset < value.pixels.length;) {
                int start = offset, color = value.pixels[offset++];
                while (offset < value.pixels.length && value.pixels[offset] == color) offset++;
                buffer.writeVarInt(offset - start); buffer.writeInt(color);
            }
        }
    };

    public PaintUpdate(String dimension, int kind, int x, int y, int z, int face, int[] pixels) {
        // Identifier.tryParse returns null for text that is not a valid identifier, and that case
        // is rejected.
        if (dimension == null || dimension.length() > 160 || Identifier.tryParse(dimension) == null
                || kind < RESET || kind > CLEAR_CHUNK || face < 0 || face > 5 || pixels == null
                || pixels.length != (kind == FACE ? PixelCanvas.AREA : 0)) throw new IllegalArgumentException("Invalid paint image");
        for (int color : pixels) if (color != 0 && (color >>> 24) != 0xFF) throw new IllegalArgumentException("Invalid paint alpha");
        this.dimension = dimension; this.kind = kind; this.x = x; this.y = y; this.z = z; this.face = face; this.pixels = pixels.clone();
    }

    /**
     * Returns a copy so callers cannot change the stored pixels.
     */
    public int[] pixels() { return pixels.clone(); }

    public static PaintUpdate reset(String dimension) { return new PaintUpdate(dimension, RESET, 0, 0, 0, 0, new int[0]); }
    public static PaintUpdate face(String dimension, FaceKey key, int[] pixels) { return new PaintUpdate(dimension, FACE, key.x(), key.y(), key.z(), key.face(), pixels); }
    public static PaintUpdate remove(String dimension, int x, int y, int z) { return new PaintUpdate(dimension, REMOVE_BLOCK, x, y, z, 0, new int[0]); }
    /**
     * x and z are chunk coordinates here, and y is set to 0 and unused.
     */
    public static PaintUpdate clearChunk(String dimension, int x, int z) { return new PaintUpdate(dimension, CLEAR_CHUNK, x, 0, z, 0, new int[0]); }
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
