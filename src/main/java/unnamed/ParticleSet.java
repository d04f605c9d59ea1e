/*
 * Holds three particles around an origin point. Each starts with an angle from random(8), a
 * direction of 1 or -1, a lifetime of 6 and a y offset of 0, -20 or -40 by its index.
 */
package unnamed;

public final class ParticleSet {
    int originX;
    int originY;
    int[] distances;
    int[] yOffsets;
    byte[] angles;
    byte[] directions;
    byte[] lifetimes;

    public ParticleSet(int x, int y) {
        this.originX = x;
        this.originY = y;
        this.distances = new int[3];
        this.yOffsets = new int[3];
        this.angles = new byte[3];
        this.directions = new byte[3];
        this.lifetimes = new byte[3];
        for (int i = 0; i < 3; i++) {
            this.angles[i] = (byte) MathUtil.random(8);
            this.yOffsets[i] = (-i) * 20;
            this.directions[i] = (byte) (MathUtil.random(2) == 0 ? 1 : -1);
            this.lifetimes[i] = (byte) 6;
        }
    }
}
