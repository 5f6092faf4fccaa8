/*
 * Robolectric tests that drive the bracelet scan screen and its path to the dashboard: runtime
 * permissions, the GPS and Bluetooth prompts, listing advertising bracelets, saving a picked one,
 * and connecting by a saved or typed MAC. Each test sets its state through Phone and
 * StandInBracelet, then checks dialogs, toasts, started intents and shared preferences. A bracelet
 * can advertise before or after the screen opens, because StandInBracelet both adds a scan result
 * and calls the scan callbacks that are already registered. The connection state is read back from
 * the SharedGolfTracker singleton.
 */
package aui.mikadi.fitness;

import static aui.mikadi.fitness.Phone.MAC;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import aui.mikadi.common.SharedGolfTracker;
import aui.mikadi.common.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import stub.bracelet.StandInBracelet;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /**
     * Reads a label's text by view id as a String so that assertEquals can compare it.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Missing permissions are requested; location denied with a rationale shows its message. */
    @Test
    public void missingPermissionsAreRequestedAndLocationDenialExplained() {
        // This test makes no Phone.ready() call; the screen's first permission request must carry
        // code 2 and the three permissions in exactly this order.
        ScanActivity scan = Phone.scanScreen();
        ShadowActivity.PermissionsRequest request = shadowOf(scan).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);

        // The rationale flag is set before the denial so that the activity takes the branch that
        // shows the alert; the result is passed straight to onRequestPermissionsResult with the
        // same code 2.
        shadowOf(scan.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        scan.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Location Permission required.", Phone.alertMessage());
    }

    /** With GPS off the location dialog leads to the location settings, request 1002. */
    @Test
    public void gpsOffShowsLocationDialog() {
        Phone.ready();
        // GPS is switched off after ready() and before the screen opens, so the check made at
        // start finds it off.
        shadowOf((LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ScanActivity scan = Phone.scanScreen();
        assertTrue(Utils.adialog.isShowing());
        // The positive button should start the location settings screen; Phone.idle() is called
        // before the started activity is read.
        Utils.adialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
        ShadowActivity.IntentForResult settings = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(1002, settings.requestCode);
    }

    /** Bluetooth off asks to enable it (1001); refused, a toast says to enable it in settings. */
    @Test
    public void bluetoothOffAsksToEnableIt() {
        Phone.ready();
        // Bluetooth is switched off before the screen opens, so the enable request is the next
        // activity started for a result.
        Phone.bluetooth(false);
        ScanActivity scan = Phone.scanScreen();
        ShadowActivity.IntentForResult enable = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        assertEquals(1001, enable.requestCode);

        // receiveResult delivers RESULT_CANCELED for that intent to the activity, as if the user
        // refused.
        shadowOf(scan).receiveResult(enable.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Please enable bluetooth from settings.", Phone.toast());
    }

    /** The dashboard's ScanManager asks to enable Bluetooth the same way. */
    @Test
    public void dashboardAsksToEnableBluetooth() {
        Phone.ready();
        Phone.bluetooth(false);
        // The dashboard built with Phone.dashboard(null) must use the same request code 1001 as
        // the scan screen.
        FitnessActivity dashboard = Phone.dashboard(null);
        ShadowActivity.IntentForResult enable = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        assertEquals(1001, enable.requestCode);
    }

    /** Advertising bracelets are listed once each; Stop ends the scan. */
    @Test
    public void scanListsBraceletsOnceAndStops() {
        Phone.ready();
        // GF-One advertises before the screen opens and GF-Two after it; GF-One then advertises a
        // second time, and the list must still hold two rows.
        new StandInBracelet("GF-One", MAC).advertise();
        ScanActivity scan = Phone.scanScreen();
        new StandInBracelet("GF-Two", "C4:7C:8D:6A:12:35").advertise();
        new StandInBracelet("GF-One", MAC).advertise();
        Phone.idle();

        ListView list = scan.findViewById(R.id.scanScreen_lv_scanDevice);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is GF-Two, so the rows keep the order in which the bracelets were first found.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("GF-Two", ((TextView) row.findViewById(R.id.row_device_name)).getText().toString());
        assertEquals("C4:7C:8D:6A:12:35", ((TextView) row.findViewById(R.id.row_device_mac)).getText().toString());
        assertEquals("Stop", text(scan, R.id.scanScreen_tv_StartStop));

        // A click on the Start/Stop label while scanning stops the scan, shows a toast and sets
        // the label back to Scan.
        scan.findViewById(R.id.scanScreen_tv_StartStop).performClick();
        assertEquals("Scanning stop", Phone.toast());
        assertEquals("Scan", text(scan, R.id.scanScreen_tv_StartStop));
    }

    /** A picked bracelet is saved and shown with Connect. */
    @Test
    public void pickedBraceletIsSavedAndShown() {
        Phone.ready();
        new StandInBracelet("GF-One", MAC).advertise();
        ScanActivity scan = Phone.scanScreen();
        ListView list = scan.findViewById(R.id.scanScreen_lv_scanDevice);
        // The click on the first row picks GF-One; Phone.idle() runs before the saved preferences
        // and the views are read.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Phone.idle();

        assertEquals(MAC, Phone.pref(R.string.mac));
        assertEquals("GF-One", Phone.pref(R.string.devicename));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.scan_linear_last_connected).getVisibility());
        assertEquals("Mac:" + MAC, text(scan, R.id.scan_activity_MacAddress));
        assertEquals("Device Name:GF-One", text(scan, R.id.scan_activity_deviceName));
        // Picking a bracelet also ends the scan, so the label reads Scan again.
        assertEquals("Scan", text(scan, R.id.scanScreen_tv_StartStop));
    }

    /** Connect opens the dashboard holding the connected bracelet; a failed connection says why. */
    @Test
    public void connectOpensDashboardOrShowsFailure() {
        Phone.ready();
        new StandInBracelet("GF-One", MAC).advertise();
        // The saved MAC and name are what the screen connects to; connectedDashboard must return
        // the opened FitnessActivity, and the singleton must hold the connected device.
        Phone.savedBracelet(MAC, "GF-One");
        FitnessActivity dashboard = Phone.connectedDashboard();
        assertNotNull(dashboard);
        assertTrue(SharedGolfTracker.INSTANCE.getGolfTrackerDevice().isDeviceConnected());
        assertEquals(MAC, SharedGolfTracker.INSTANCE.getGolfTrackerDevice().getBtdevice().getAddress());

        // No StandInBracelet advertises this MAC, so the connect attempt fails; the test waits 10
        // seconds for the failure toast and checks that no activity was started.
        Phone.savedBracelet("C4:7C:8D:6A:99:99", "GF-Gone");
        ScanActivity scan = Phone.scanScreen();
        scan.findViewById(R.id.scan_activity_btnConnect).performClick();
        Phone.wait(Duration.ofSeconds(10));
        assertEquals("Could not connect to C4:7C:8D:6A:99:99", Phone.toast());
        assertEquals(null, shadowOf(scan).getNextStartedActivity());
    }

    /** A MAC typed after the + icon connects; a malformed one shows the failure. */
    @Test
    public void typedMacConnectsOrFails() {
        Phone.ready();
        new StandInBracelet("GF-One", MAC).advertise();
        ScanActivity scan = Phone.scanScreen();

        // A MAC with only five octets is rejected with a toast and nothing is connected.
        typeMac(scan, "C4:7C:8D:6A:12");
        assertEquals("Invalid MAC address: C4:7C:8D:6A:12", Phone.toast());

        // The lowercase form of the advertising MAC still connects and opens FitnessActivity, so
        // the typed MAC is matched regardless of case.
        typeMac(scan, MAC.toLowerCase());
        assertEquals(FitnessActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SharedGolfTracker.INSTANCE.getGolfTrackerDevice().isDeviceConnected());
    }

    /**
     * Opens the add dialog with the + icon, types the MAC into its field, confirms, then calls
     * Phone.idle() so the result can be checked.
     */
    private static void typeMac(ScanActivity scan, String mac) {
        scan.findViewById(R.id.scanScreen_img_add).performClick();
        AlertDialog dialog = Phone.alert();
        ((EditText) dialog.findViewById(R.id.inspection_entry_edt_yes_no)).setText(mac);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
    }
}
