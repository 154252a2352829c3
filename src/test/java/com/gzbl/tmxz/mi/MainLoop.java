/*
 * Runs Robolectric's main looper, its clock 100 ms further each turn of 50 real ms, while
 * background threads do real network and database work: LocalPrivacy's 15 s deadline then leaves
 * its fetches over 7 real seconds.
 */
package com.gzbl.tmxz.mi;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public final class MainLoop {

    /** Turns the looper until done holds; fails after ten real seconds. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
