/*
 * Checks the splash screen's delayed hand-off: SplashActivity is built with the package's launch
 * intent, and the main looper is then advanced in two one-second steps to bound the delay.
 */
package aui.mikadi.fitness;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The launcher's splash opens the scan screen after 2 s and finishes. */
    @Test
    public void launcherSplashOpensScanAfterTwoSeconds() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("aui.mikadi.fitness");
        // setup() takes the activity through create, start, resume and visible before any time
        // passes.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // Nothing has started after 1 s, but the scan screen has started after 2 s and the splash
        // is finishing, so the delay is over 1 s and at most 2 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ScanActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
