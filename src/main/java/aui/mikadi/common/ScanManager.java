/*
 * Prepares for a Bluetooth scan by checking runtime permissions, then location through
 * Utils.initLocation, then asking the user to turn Bluetooth on if it is off. The permission and
 * enable prompts finish asynchronously in the host activity under REQUEST_ID_MULTIPLE_PERMISSIONS
 * and REQUEST_ENABLE_BT. After a permission request checkAndStartScan stops, so it has to be
 * called again once the grant arrives. The adapter is looked up once in the constructor and stays
 * null below API 18, which turns both Bluetooth steps into no-ops.
 */
package aui.mikadi.common;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import aui.mikadi.fitness.FitnessActivity;

import java.util.ArrayList;
import java.util.List;

public class ScanManager {


    public final static int REQUEST_ENABLE_BT = 1001;
    /**
     * Runtime permissions checked on each call; only the ones not yet granted are requested.
     */
    String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 2;
    BluetoothAdapter btAdapter;
    BluetoothManager bluetoothManager;
    Activity activity;
    Context context;

    public ScanManager(Context context, Activity activity) {
        this.activity = activity;
        this.context = context;

        // BluetoothManager is available from Android 4.3 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            // getAdapter returns null on hardware without Bluetooth, and the null checks in the
            // methods below rely on that.
            btAdapter = bluetoothManager.getAdapter();
        }
    }

    private void askToTurnOnBluetooth() {
        if (btAdapter != null && !btAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            ((FitnessActivity) context).startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    public void checkAndStartScan() {
        // Below Android 6.0 permissions are granted at install time, so the permission step is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkAndRequestPermissions()) {
                if (Utils.initLocation(context)) {
                    if (!isBluetoothEnabled()) {
                        askToTurnOnBluetooth();
                    }

                }
            }

        } else {
            if (Utils.initLocation(context)) {
                if (!isBluetoothEnabled()) {
                    askToTurnOnBluetooth();
                }

            }
        }
    }

    private boolean checkAndRequestPermissions() {
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            int result = ContextCompat.checkSelfPermission(context, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        // Returning false ends checkAndStartScan for now; the grant result comes later through the
        // activity's permission callback.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    private boolean isBluetoothEnabled() {
        return (btAdapter != null && btAdapter.isEnabled());
    }
}
