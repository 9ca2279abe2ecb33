/**
 * A two-dimensional noise sampler that takes a point plus yScale and yLimit arguments.
 */
public interface NoiseSource {
    double sample2D(double x, double y, double yScale, double yLimit);
}
