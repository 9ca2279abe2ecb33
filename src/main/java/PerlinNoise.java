/*
 * Builds layered gradient noise from a set of octave indices. The octaves become an amplitude list
 * that starts at the lowest octave, one ImprovedNoise is built for each nonzero amplitude, and
 * sampleOctaves sums their scaled samples. Creation order matters: the zero octave is built first
 * from the given random, then the lower octaves in descending order. Higher octaves draw from a
 * second random seeded by one sample of the zero-octave sampler. Array index 0 is the lowest
 * octave; each higher index doubles the frequency and halves the weight.
 */
import com.google.common.collect.ImmutableList;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.doubles.DoubleArrayList;
import it.unimi.dsi.fastutil.doubles.DoubleList;
import it.unimi.dsi.fastutil.ints.IntBidirectionalIterator;
import it.unimi.dsi.fastutil.ints.IntRBTreeSet;
import it.unimi.dsi.fastutil.ints.IntSortedSet;

import java.util.List;
import java.util.stream.IntStream;

import javax.annotation.Nullable;

public class PerlinNoise implements NoiseSource {
    private final ImprovedNoise[] samplers;
    private final DoubleList amplitudes;
    private final double valueFactor;
    private final double inputFactor;

    public PerlinNoise(RandomSource random, IntStream octaves) {
        this(random, octaves.boxed().collect(ImmutableList.toImmutableList()));
    }

    public PerlinNoise(RandomSource random, List<Integer> octaves) {
        this(random, new IntRBTreeSet(octaves));
    }

    public static PerlinNoise create(RandomSource random, int firstOctave, DoubleList amplitudes) {
        return new PerlinNoise(random, Pair.of(firstOctave, amplitudes));
    }

    /**
     * Puts 1.0 at each present octave and 0.0 in the gaps. For example, {-2, 0} gives
     * zeroOctaveIndex 2, count 3, list [1, 0, 1], and a first octave of -2. An empty set throws.
     */
    private static Pair<Integer, DoubleList> octavesToAmplitudes(IntSortedSet octaves) {
        if (octaves.isEmpty()) {
            throw new IllegalArgumentException("Need some octaves!");
        } else {
            int zeroOctaveIndex = -octaves.firstInt();
            int lastOctave = octaves.lastInt();
            int octaveCount = zeroOctaveIndex + lastOctave + 1;
            if (octaveCount < 1) {
                throw new IllegalArgumentException("Total number of octaves needs to be >= 1");
            } else {
                DoubleList amplitudeList = new DoubleArrayList(new double[octaveCount]);
                IntBidirectionalIterator iterator = octaves.iterator();
                while(iterator.hasNext()) {
                    amplitudeList.set(iterator.nextInt() + zeroOctaveIndex, 1.0D);
                }
                return Pair.of(-zeroOctaveIndex, amplitudeList);
            }
        }
    }

    private PerlinNoise(RandomSource random, IntSortedSet octaves) {
        this(random, octavesToAmplitudes(octaves));
    }

    private PerlinNoise(RandomSource random, Pair<Integer, DoubleList> octavesAndAmplitudes) {
        int firstOctave = octavesAndAmplitudes.getFirst();
        this.amplitudes = octavesAndAmplitudes.getSecond();
        // The zero-octave sampler is always built, even when it is out of range or silent, because
        // it seeds the higher octaves.
        ImprovedNoise zeroOctaveSampler = new ImprovedNoise(random);
        int octaveCount = this.amplitudes.size();
        int zeroOctaveIndex = -firstOctave;
        this.samplers = new ImprovedNoise[octaveCount];
        if (zeroOctaveIndex >= 0 && zeroOctaveIndex < octaveCount) {
            if (this.amplitudes.getDouble(zeroOctaveIndex) != 0.0D) {
                this.samplers[zeroOctaveIndex] = zeroOctaveSampler;
            }
        }

        // Octaves without amplitude still consume random values so later octaves stay aligned
        for(int l = zeroOctaveIndex - 1; l >= 0; --l) {
            // Indices at or above octaveCount occur when every octave is negative. They still
            // advance the random by the same count.
            if (l < octaveCount) {
                if (this.amplitudes.getDouble(l) != 0.0D) {
                    this.samplers[l] = new ImprovedNoise(random);
                } else {
                    random.consumeCount(262);
                }
            } else {
                random.consumeCount(262);
            }
        }

        if (zeroOctaveIndex < octaveCount - 1) {
            // Higher octaves use a random seeded from a sample of the zero octave
            long seed = (long)(zeroOctaveSampler.sample(0.0D, 0.0D, 0.0D, 0.0D, 0.0D) * Long.MAX_VALUE);
            RandomSource highOctaveRandom = new RandomSource(seed);

            for(int l = zeroOctaveIndex + 1; l < octaveCount; ++l) {
                // Negative indices occur when the first octave is positive. They only advance the
                // random, so each stored sampler gets the same state it would have in a longer
                // list.
                if (l >= 0) {
                    if (this.amplitudes.getDouble(l) != 0.0D) {
                        this.samplers[l] = new ImprovedNoise(highOctaveRandom);
                    } else {
                        highOctaveRandom.consumeCount(262);
                    }
                } else {
                    highOctaveRandom.consumeCount(262);
                }
            }
        }

        // This equals 2^firstOctave, the frequency at index 0. For example, firstOctave -2 gives
        // 0.25.
        this.inputFactor = Math.pow(2.0D, -zeroOctaveIndex);
        // For a count of 3 this is 4/7, and the weights 4/7, 2/7 and 1/7 sum to 1. With all
        // amplitudes at 1, the summed weights therefore total 1.
        this.valueFactor = Math.pow(2.0D, octaveCount - 1) / (Math.pow(2.0D, octaveCount) - 1.0D);
    }

    public double sample3D(double x, double y, double z) {
        return this.sampleOctaves(x, y, z, 0.0D, 0.0D, false);
    }

    public double sampleOctaves(double x, double y, double z, double yScale, double yLimit, boolean useOriginY) {
        double total = 0.0D;
        double frequency = this.inputFactor;
        double valueScale = this.valueFactor;

        for(int i = 0; i < this.samplers.length; ++i) {
            ImprovedNoise sampler = this.samplers[i];
            if (sampler != null) {
                // When useOriginY is set, y is replaced by the sampler's negated yo field. yScale
                // and yLimit are scaled by the same frequency as the coordinates.
                total += this.amplitudes.getDouble(i) * sampler.sample(identity(x * frequency), useOriginY ? -sampler.yo : identity(y * frequency), identity(z * frequency), yScale * frequency, yLimit * frequency) * valueScale;
            }

            frequency *= 2.0D;
            valueScale /= 2.0D;
        }

        return total;
    }

    @Nullable
    public ImprovedNoise getSampler(int octave) {
        // Counts down from the highest index, so octave 0 is the last element. The result is null
        // when that octave's amplitude is zero.
        return this.samplers[this.samplers.length - 1 - octave];
    }

    public static double identity(double value) {
        return value;
    }

    /**
     * Samples the plane z = 0, passing yScale and yLimit through.
     */
    public double sample2D(double x, double y, double yScale, double yLimit) {
        return this.sampleOctaves(x, y, 0.0D, yScale, yLimit, false);
    }
}
