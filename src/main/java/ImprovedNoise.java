/**
 * Evaluates seeded three-dimensional gradient noise. The constructor draws offsets and shuffles a
 * 256-entry table from one RandomSource. sample shifts the point, hashes the eight corners of its
 * unit cell through that table, dots each corner's gradient with the offset to that corner, and
 * blends the eight results by faded fractions.
 */
public class ImprovedNoise {
    private static final int[][] GRADIENTS = {{1, 1, 0}, {-1, 1, 0}, {1, -1, 0}, {-1, -1, 0}, {1, 0, 1}, {-1, 0, 1}, {1, 0, -1}, {-1, 0, -1}, {0, 1, 1}, {0, -1, 1}, {0, 1, -1}, {0, -1, -1}};
    private final int[] permutation = new int[256];
    public final double xo;
    public final double yo;
    public final double zo;

    public ImprovedNoise(RandomSource random) {
        // The offsets are drawn before the shuffle's ints, so reordering these draws changes the
        // noise a seed produces.
        this.xo = random.nextDouble() * 256.0D;
        this.yo = random.nextDouble() * 256.0D;
        this.zo = random.nextDouble() * 256.0D;

        for(int i = 0; i < 256; ++i) {
            this.permutation[i] = i;
        }

        for(int i = 0; i < 256; ++i) {
            // j runs from i to 255, which makes this a Fisher–Yates shuffle of the identity table.
            int j = i + random.nextInt(256 - i);
            int swap = this.permutation[i];
            this.permutation[i] = this.permutation[j];
            this.permutation[j] = swap;
        }
    }

    public double sample(double x, double y, double z, double yScale, double yLimit) {
        double px = x + this.xo;
        double py = y + this.yo;
        double pz = z + this.zo;
        int ix = (int)Math.floor(px);
        int iy = (int)Math.floor(py);
        int iz = (int)Math.floor(pz);
        double fx = px - ix;
        double fy = py - iy;
        double fz = pz - iz;
        double yOffset = 0.0D;
        if (yScale != 0.0D) {
            // A yLimit in [0, fy) replaces fy. For example, fy 0.75, yScale 0.5 and a negative
            // yLimit give t 0.75, floor(1.5) is 1, so yOffset is 0.5 and gy is 0.25.
            double t = yLimit >= 0.0D && yLimit < fy ? yLimit : fy;
            yOffset = Math.floor(t / yScale + 1.0E-7D) * yScale;
        }

        int a = this.hash(ix);
        int b = this.hash(ix + 1);
        int aa = this.hash(a + iy);
        int ab = this.hash(a + iy + 1);
        int ba = this.hash(b + iy);
        int bb = this.hash(b + iy + 1);
        double gy = fy - yOffset;
        double u = fade(fx);
        // The weights use fy, not gy, so the y snap moves only the gradient offsets and leaves the
        // blend weights unchanged.
        double v = fade(fy);
        double w = fade(fz);
        double near = lerp(v, lerp(u, this.grad(aa + iz, fx, gy, fz), this.grad(ba + iz, fx - 1.0D, gy, fz)), lerp(u, this.grad(ab + iz, fx, gy - 1.0D, fz), this.grad(bb + iz, fx - 1.0D, gy - 1.0D, fz)));
        double far = lerp(v, lerp(u, this.grad(aa + iz + 1, fx, gy, fz - 1.0D), this.grad(ba + iz + 1, fx - 1.0D, gy, fz - 1.0D)), lerp(u, this.grad(ab + iz + 1, fx, gy - 1.0D, fz - 1.0D), this.grad(bb + iz + 1, fx - 1.0D, gy - 1.0D, fz - 1.0D)));
        return lerp(w, near, far);
    }

    private int hash(int i) {
        // Masking with 255 maps negative lattice coordinates into range, for example -1 to 255.
        return this.permutation[i & 255];
    }

    private double grad(int corner, double x, double y, double z) {
        // Table entries are 0 to 255, so the gradient index is never negative.
        int[] gradient = GRADIENTS[this.hash(corner) % GRADIENTS.length];
        return gradient[0] * x + gradient[1] * y + gradient[2] * z;
    }

    private static double fade(double t) {
        // This is 6t^5 - 15t^4 + 10t^3, which rises from 0 to 1 with zero slope and zero curvature
        // at both ends.
        return t * t * t * (t * (t * 6.0D - 15.0D) + 10.0D);
    }

    private static double lerp(double delta, double start, double end) {
        return start + delta * (end - start);
    }
}
