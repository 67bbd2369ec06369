/*
 * Keys one face by integer cell coordinates and a face number; distanceSquared measures from the
 * cell centre (each coordinate plus 0.5) to a point, and at() compares only the cell.
 */
package mx.peldavel.model;

public record FaceKey(int x, int y, int z, int face) {
    public double distanceSquared(double x, double y, double z) {
        double dx = this.x + 0.5 - x, dy = this.y + 0.5 - y, dz = this.z + 0.5 - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean at(int x, int y, int z) { return this.x == x && this.y == y && this.z == z; }
}
