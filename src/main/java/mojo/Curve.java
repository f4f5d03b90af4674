/*
 * Entity holding a path read from its table record; point wraps the step so the path repeats
 * without end.
 */
package mojo;

/**
 * A looping curve of (x, y) points in 16.16, one per step. Data: count, then x y pairs.
 */
public class Curve extends Entity {
    /**
     * Until load runs there is one point, (1.0, 1.0) in 16.16.
     */
    private int[][] points = {{65536, 65536}};

    @Override
    public void load(DataReader in) {
        points = new int[in.readInt()][];
        for (int i = 0; i < points.length; i++) {
            points[i] = new int[] {in.readInt(), in.readInt()};
        }
    }

    public int length() {
        return points.length;
    }

    public int[] point(int step) {
        // With 3 points, step 5 gives point 2; the step must not be negative.
        return points[step % points.length];
    }
}
