/*
 * Hands out sequence numbers from shared atomic counters that start at 1 and go back to 1 after a
 * ceiling.
 */
package app.util.core;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Rolling counters for sequence ids.
 */
public class IdGenerator {

    public static AtomicLong longCounter = new AtomicLong(1L);
    public static AtomicInteger intCounter = new AtomicInteger(1);
    public static AtomicInteger shortCounter = new AtomicInteger(1);

    /**
     * Returns 1 through 999999999999999 and then restarts at 1; synchronized keeps the check and
     * the increment together.
     */
    public static synchronized long nextLong() {
        if (longCounter.get() > 999999999999999L) {
            longCounter.set(1);
        }
        return longCounter.getAndIncrement();
    }

    /**
     * Yields 1 to 255 so values fit one unsigned byte; after 255 the next call returns 1.
     */
    public static synchronized short nextShort() {
        if (shortCounter.get() > 255) {
            shortCounter.set(1);
        }
        return (short) shortCounter.getAndIncrement();
    }
}
