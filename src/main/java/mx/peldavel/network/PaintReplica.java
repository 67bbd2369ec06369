/*
 * Mirrors a PaintAtlas from a sequence of PaintUpdate messages tied to one dimension. A RESET
 * clears the atlas and adopts its dimension, and the first later message adopts its dimension if
 * none is set. After that, messages for any other dimension are dropped with no effect.
 */
package mx.peldavel.network;

import mx.peldavel.model.FaceKey;
import mx.peldavel.model.PaintAtlas;

public final class PaintReplica {
    private final PaintAtlas atlas = new PaintAtlas();
    private String dimension = "";

    public PaintAtlas atlas() { return atlas; }

    public String dimension() { return dimension; }

    public void clear() { atlas.clear(); dimension = ""; }

    public void apply(PaintUpdate message) {
        if (message.kind() == PaintUpdate.RESET) {
            atlas.clear(); dimension = message.dimension(); return;
        }
        if (dimension.isEmpty()) dimension = message.dimension();
        if (!dimension.equals(message.dimension())) return;
        switch (message.kind()) {
            case PaintUpdate.FACE -> atlas.put(new FaceKey(message.x(), message.y(), message.z(), message.face()), message.pixels());
            case PaintUpdate.REMOVE_BLOCK -> atlas.removeBlock(message.x(), message.y(), message.z());
            // Here x and z are chunk coordinates, as PaintUpdate.clearChunk builds them.
            case PaintUpdate.CLEAR_CHUNK -> atlas.removeChunk(message.x(), message.z());
            default -> throw new IllegalArgumentException("Invalid paint update");
        }
    }
}
