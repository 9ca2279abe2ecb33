/*
 * Tests PerlinNoise built from fixed seeds. Octave sets given as a stream or as a list must agree,
 * and an empty set must be rejected. Zero-amplitude octaves must yield no sampler without
 * disturbing the others. The y flag and the y arguments must affect sampling as asserted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import it.unimi.dsi.fastutil.doubles.DoubleArrayList;

import java.util.List;
import java.util.stream.IntStream;

import org.junit.Test;

public class PerlinNoiseTest {
    private static PerlinNoise create(int firstOctave, double... amplitudes) {
        return PerlinNoise.create(new RandomSource(7L), firstOctave, DoubleArrayList.wrap(amplitudes));
    }

    @Test
    public void octavesFromASet() {
        // rangeClosed(-3, 0) yields the same four octaves as the list, so the samples must match
        // exactly.
        PerlinNoise fromStream = new PerlinNoise(new RandomSource(42L), IntStream.rangeClosed(-3, 0));
        PerlinNoise fromList = new PerlinNoise(new RandomSource(42L), List.of(-3, -2, -1, 0));
        assertEquals(fromStream.sample3D(1.3D, 2.7D, -0.4D), fromList.sample3D(1.3D, 2.7D, -0.4D), 0.0D);
        assertNotEquals(fromStream.sample3D(1.3D, 2.7D, -0.4D), fromStream.sample3D(5.9D, 2.7D, -0.4D), 1.0E-6D);
        assertThrows(IllegalArgumentException.class, () -> new PerlinNoise(new RandomSource(42L), List.of()));
    }

    @Test
    public void silentOctavesKeepLaterOctavesAligned() {
        PerlinNoise gaps = create(-2, 1.0D, 0.0D, 1.0D, 0.0D, 0.0D, 1.0D);
        PerlinNoise full = create(-2, 1.0D, 1.0D, 1.0D, 1.0D, 1.0D, 1.0D);
        // Samplers are expected to count from the last amplitude, so zeros at positions 1, 3 and 4
        // become null samplers 4, 2 and 1.
        for(int octave : new int[]{1, 2, 4}) {
            assertNull(gaps.getSampler(octave));
        }
        for(int octave : new int[]{0, 5}) {
            assertEquals(full.getSampler(octave).sample(0.3D, 1.6D, 2.2D, 0.0D, 0.0D), gaps.getSampler(octave).sample(0.3D, 1.6D, 2.2D, 0.0D, 0.0D), 0.0D);
        }
    }

    @Test
    public void sampling() {
        PerlinNoise noise = create(-3, 1.0D, 1.0D, 1.0D, 1.0D);
        // With the flag true, y values 0.2 and 9.6 must give the same result. With it false, they
        // must differ.
        assertEquals(noise.sampleOctaves(1.3D, 0.2D, 0.8D, 0.0D, 0.0D, true), noise.sampleOctaves(1.3D, 9.6D, 0.8D, 0.0D, 0.0D, true), 0.0D);
        assertNotEquals(noise.sampleOctaves(1.3D, 0.2D, 0.8D, 0.0D, 0.0D, false), noise.sampleOctaves(1.3D, 9.6D, 0.8D, 0.0D, 0.0D, false), 1.0E-6D);
        assertNotEquals(noise.sample2D(1.3D, 5.7D, 0.0D, 0.0D), noise.sample2D(1.3D, 5.7D, 0.5D, 4.0D), 1.0E-6D);
    }

    @Test
    public void oneOctaveSampler() {
        PerlinNoise noise = create(0, 1.0D);
        // A single octave 0 with amplitude 1 must equal its sampler's raw output.
        assertEquals(noise.sample3D(1.3D, 2.7D, -0.4D), noise.getSampler(0).sample(1.3D, 2.7D, -0.4D, 0.0D, 0.0D), 0.0D);
    }
}
