/*
 * A seeded java.util.Random whose consumeCount discards count nextInt draws to advance the
 * sequence.
 */
import java.util.Random;

public class RandomSource extends Random {
    public RandomSource(long seed) {
        super(seed);
    }

    public void consumeCount(int count) {
        for(int i = 0; i < count; ++i) {
            this.nextInt();
        }
    }
}
