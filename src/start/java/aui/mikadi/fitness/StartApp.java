/*
 * Runs the app's launch path end to end under Robolectric. It prepares the simulated phone, builds
 * each activity from the intent the previous one started, and renders each window to a PNG.
 * Robolectric records started activities instead of launching them. So each step advances the main
 * looper, takes getNextStartedActivity and builds the next activity by hand.
 */
package aui.mikadi.fitness;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stub.bracelet.StandInBracelet;

/**
 * Starts the app under Robolectric as the launcher does, on a phone with Bluetooth and location on
 * and a stand-in bracelet advertising, and saves each screen it opens as target/screens/NAME.png:
 * the splash, the scan screen listing the bracelet, and the dashboard ScanActivity opens once the
 * listed bracelet is picked and connected. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before any activity is built, so the app finds them already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The bracelet advertises before ScanActivity is set up, so that activity's scan can find
        // it.
        new StandInBracelet("GF-Tracker", "C4:7C:8D:6A:12:34").advertise();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        save(splash, "splash");
        // Runs the main-looper work posted up to two seconds ahead, so the activity the splash
        // starts is recorded before it is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        Activity scan = Robolectric.buildActivity(ScanActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        save(scan, "scan");

        ListView list = scan.findViewById(R.id.scanScreen_lv_scanDevice);
        // Position 0 is the only advertising bracelet; the click selects it before Connect is
        // pressed.
        list.performItemClick(list.getChildAt(0), 0, 0);
        scan.findViewById(R.id.scan_activity_btnConnect).performClick();
        // Idling lets the connection's posted callbacks run, so ScanActivity has started the
        // dashboard by the next line.
        shadowOf(getMainLooper()).idle();

        Activity dashboard = Robolectric.buildActivity(FitnessActivity.class, shadowOf(scan).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        save(dashboard, "dashboard");
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // setup has laid out the decor view, so its size is known; the NATIVE graphics mode makes
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory the test runs in.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
