/*
 * Wraps the system Bluetooth adapter to scan for LE devices, stop that scan, and connect to a
 * device by its MAC. Each scan hit becomes a GolfTrackerDevice handed to the scan listener. The
 * scanCallback field is the state the methods share: it is non-null while a scan runs, startScan
 * replaces it, and stopScan or a scan failure clears it. Results come only through the listeners
 * passed in, with the ERROR_ codes below as failure codes.
 */
package com.vallara.main;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.vallara.callback.OnConnectSuccessListener;
import com.vallara.callback.OnFailureListener;
import com.vallara.callback.OnScanSuccessListener;
import com.vallara.callback.OnSuccessListener;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Finds bracelets with a Bluetooth LE scan and connects to one by its MAC.
 */
public class GolfTrackerManager {

    /**
     * Codes passed as the first argument of OnFailureListener.onFailure by this class.
     */
    public static final int ERROR_BLUETOOTH_OFF = 1;
    public static final int ERROR_INVALID_MAC = 2;
    public static final int ERROR_SCAN_FAILED = 3;

    private final Context context;
    private final BluetoothAdapter adapter;
    /**
     * Callback of the current scan, kept so the same object can be handed to stopScan; null means
     * no scan is running.
     */
    private ScanCallback scanCallback;

    public GolfTrackerManager(Context context) {
        this.context = context;
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter stays null when the system returns no BluetoothManager, so every method
        // checks it before use.
        adapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
    }

    /**
     * Returns null after already reporting ERROR_BLUETOOTH_OFF, so callers only need to return on
     * null.
     */
    private BluetoothLeScanner getScanner(OnFailureListener onFailureListener) {
        BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            onFailureListener.onFailure(ERROR_BLUETOOTH_OFF, "Bluetooth is off");
        }
        return scanner;
    }

    public void isBluetoothEnabled(OnSuccessListener onSuccessListener, OnFailureListener onFailureListener) {
        if (adapter != null && adapter.isEnabled()) {
            onSuccessListener.onSuccess(true);
        } else {
            onFailureListener.onFailure(ERROR_BLUETOOTH_OFF, "Bluetooth is off");
        }
    }

    public boolean isScanRunning() {
        return scanCallback != null;
    }

    /**
     * Reports each advertising bracelet once per scan. A scan already running is replaced.
     */
    public void startScan(final OnScanSuccessListener onScanSuccessListener, final OnFailureListener onFailureListener) {
        BluetoothLeScanner scanner = getScanner(onFailureListener);
        if (scanner == null) {
            return;
        }
        // The old scan is stopped before the field is overwritten, since afterwards its callback
        // could no longer be passed to stopScan.
        if (scanCallback != null) {
            scanner.stopScan(scanCallback);
        }
        // A new set for each scan lets a device be reported again in a later scan, while repeated
        // advertisements within one scan fail Set.add and are dropped.
        final Set<String> found = new HashSet<>();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                if (found.add(result.getDevice().getAddress())) {
                    onScanSuccessListener.onSuccess(new GolfTrackerDevice(context, result.getDevice()));
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                // Clearing the field makes isScanRunning return false, and lets a later startScan
                // begin without stopping anything.
                scanCallback = null;
                onFailureListener.onFailure(ERROR_SCAN_FAILED, "Scan failed: " + errorCode);
            }
        };
        scanner.startScan(scanCallback);
    }

    public void stopScan(OnSuccessListener onSuccessListener, OnFailureListener onFailureListener) {
        BluetoothLeScanner scanner = getScanner(onFailureListener);
        if (scanner == null) {
            return;
        }
        if (scanCallback != null) {
            scanner.stopScan(scanCallback);
            scanCallback = null;
        }
        // Success is reported even when no scan was running.
        onSuccessListener.onSuccess(true);
    }

    /**
     * Connects to the bracelet with this MAC. A malformed MAC fails at once; no connection within
     * 10 s fails with GolfTrackerDevice.ERROR_CONNECTION.
     */
    public void connect(String mac, OnConnectSuccessListener onConnectSuccessListener, OnFailureListener onFailureListener) {
        if (adapter == null || !adapter.isEnabled()) {
            onFailureListener.onFailure(ERROR_BLUETOOTH_OFF, "Bluetooth is off");
            return;
        }
        // Trimming and upper-casing let lower-case or padded input pass checkBluetoothAddress,
        // which accepts only the upper-case colon-separated form.
        String address = mac == null ? "" : mac.trim().toUpperCase(Locale.US);
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            onFailureListener.onFailure(ERROR_INVALID_MAC, "Invalid MAC address: " + mac);
            return;
        }
        // Each call builds a new GolfTrackerDevice, and the manager keeps no reference to it.
        new GolfTrackerDevice(context, adapter.getRemoteDevice(address)).connect(onConnectSuccessListener, onFailureListener);
    }
}
