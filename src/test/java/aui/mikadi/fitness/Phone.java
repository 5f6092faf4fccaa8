/*
 * Gives the tests one place to drive the Robolectric device: grant permissions and switch
 * Bluetooth and GPS on, run the main looper, read the latest toast and dialogs, read and write
 * preferences, pick a date, and start the scan and dashboard activities. The actions that start or
 * click something idle the main looper afterwards, so the work they post has run before a test
 * asserts. Tests call ready before building an activity.
 */
package aui.mikadi.fitness;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import aui.mikadi.common.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The phone the tests run the app on, and what a user sees on it. */
final class Phone {
    /**
     * Bracelet address shared by the tests, written as six colon-separated groups.
     */
    static final String MAC = "C4:7C:8D:6A:12:34";

    private Phone() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Permissions granted, Bluetooth and location on. */
    static void ready() {
        // Grants the location and storage permissions, then switches Bluetooth and the GPS
        // provider on.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bluetooth(true);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    static void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    static void idle() {
        // Runs the main looper tasks due at the current clock time; wait also advances the clock
        // by the duration, so delayed tasks run too.
        shadowOf(getMainLooper()).idle();
    }

    static void wait(Duration duration) {
        shadowOf(getMainLooper()).idleFor(duration);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static AlertDialog alert() {
        // Reads the most recently shown alert dialog, so callers open the dialog first.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static String alertMessage() {
        return ((TextView) alert().findViewById(android.R.id.message)).getText().toString();
    }

    static void savedBracelet(String mac, String name) {
        Utils.setStringToPref(app(), app().getString(R.string.mac), mac);
        Utils.setStringToPref(app(), app().getString(R.string.devicename), name);
    }

    static String pref(int key) {
        return Utils.getStringFromPref(app(), app().getString(key));
    }

    /** Picks a date with the DatePicker the dashboard's date label opens. */
    static void pick(FitnessActivity dashboard, int year, int month, int day) {
        // Clicking the date label opens the picker; month follows DatePicker and counts from 0.
        dashboard.findViewById(R.id.fitness_chart_tv_selected_time).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static ScanActivity scanScreen() {
        // setup takes the activity through create, start and resume before the looper is idled.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        idle();
        return scan;
    }

    static FitnessActivity dashboard(Intent intent) {
        FitnessActivity dashboard = Robolectric.buildActivity(FitnessActivity.class, intent).setup().get();
        idle();
        return dashboard;
    }

    /** The dashboard as ScanActivity opens it after connecting to the saved bracelet. */
    static FitnessActivity connectedDashboard() {
        ScanActivity scan = scanScreen();
        scan.findViewById(R.id.scan_activity_btnConnect).performClick();
        idle();
        // ScanActivity's connect button starts the dashboard; its recorded intent is reused to
        // build the dashboard as the app would.
        return dashboard(shadowOf(scan).getNextStartedActivity());
    }
}
