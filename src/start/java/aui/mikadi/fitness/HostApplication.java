package aui.mikadi.fitness;

import aui.mikadi.common.SharedGolfTracker;

import java.io.File;

/**
 * The app as Robolectric hosts it, for the tests and the start example. A device has the app's
 * database folder, which DBHelper copies the asset database into; the host creates it, and removes
 * the copy an earlier test or run left, so each starts from the asset. Robolectric keeps static
 * state between tests, so the host also clears the connected bracelet, as a new process starts
 * without one.
 */
public class HostApplication extends GolfApplication {

    @Override
    public void onCreate() {
        File copy = new File(getString(R.string.dbpath), getString(R.string.dbname));
        copy.getParentFile().mkdirs();
        copy.delete();
        SharedGolfTracker.INSTANCE.setGolfTrackerDevice(null);
        super.onCreate();
    }
}
