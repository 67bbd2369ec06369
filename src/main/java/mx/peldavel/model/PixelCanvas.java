/*
 * Holds a 64 by 64 grid of ARGB colors stored row-major at v * 64 + u, where 0 means unpainted and
 * any other value must be fully opaque. After construction, line is the only method that writes
 * pixels, and it drops the run cache whenever a pixel changes, so runs can return its last list
 * until then.
 */
package mx.peldavel.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PixelCanvas {
    public static final int SIZE = 64, AREA = 4096;
    public record Run(int u0, int u1, int v, int color) {}

    private final int[] pixels;
    private List<Run> cachedRuns;

    public PixelCanvas() { pixels = new int[AREA]; }

    public PixelCanvas(int[] image) {
        if (image.length != AREA) throw new IllegalArgumentException("Canvas must be 64 x 64");
        for (int c : image) if (c != 0 && (c >>> 24) != 0xFF) throw new IllegalArgumentException("Invalid pixel alpha");
        pixels = image.clone();
    }

    public int[] pixels() { return pixels.clone(); }

    public long paintedPixels() { return Arrays.stream(pixels).filter(p -> p != 0).count(); }

    public boolean line(int u0, int v0, int u1, int v1, int radius, int color) {
        if (u0 < 0 || u0 >= SIZE || v0 < 0 || v0 >= SIZE || u1 < 0 || u1 >= SIZE || v1 < 0 || v1 >= SIZE
                || radius < 1 || radius > 8 || (color >>> 24) != 0xFF) throw new IllegalArgumentException("Invalid brush");
        // The step count equals the longer axis span, so each step moves at most one pixel on
        // either axis; from (0,0) to (3,1) the centers are (0,0), (1,0), (2,1), (3,1).
        int steps = Math.max(Math.abs(u1 - u0), Math.abs(v1 - v0));
        boolean changed = false;
        for (int i = 0; i <= steps; i++) {
            float t = steps == 0 ? 0 : i / (float) steps;
            int u = Math.round(u0 + (u1 - u0) * t), v = Math.round(v0 + (v1 - v0) * t);
            for (int y = Math.max(0, v - radius); y <= Math.min(SIZE - 1, v + radius); y++)
                for (int x = Math.max(0, u - radius); x <= Math.min(SIZE - 1, u + radius); x++)
                    if ((x - u) * (x - u) + (y - v) * (y - v) <= radius * radius && pixels[y * SIZE + x] != color) {
                        pixels[y * SIZE + x] = color; changed = true;
                    }
        }
        if (changed) cachedRuns = null;
        return changed;
    }

    public List<Run> runs() {
        if (cachedRuns != null) return cachedRuns;
        ArrayList<Run> result = new ArrayList<>();
        for (int v = 0; v < SIZE; v++)
            for (int u = 0; u < SIZE;) {
                int start = u, color = pixels[v * SIZE + u++];
                while (u < SIZE && pixels[v * SIZE + u] == color) u++;
                // u1 is exclusive, and unpainted stretches produce no run, so a row [C, C, 0, ...]
                // yields Run(0, 2, v, C).
                if (color != 0) result.add(new Run(start, u, v, color));
            }
        return cachedRuns = List.copyOf(result);
    }
}
