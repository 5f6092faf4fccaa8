/*
 * Finds and connects to a golf tracker over Bluetooth through a GolfTrackerManager. On creation it
 * binds the views and then runs checkAndStartScan, which passes a chain of gates: runtime
 * permissions, then Utils.initLocation, then Bluetooth state. The answers to the permission
 * request and to the Bluetooth-enable prompt come back through onRequestPermissionsResult and
 * onActivityResult, which resume the same chain. Past the gates, a MAC saved in preferences shows
 * a last-connected panel with a Connect button; with no saved MAC, the list is cleared and a fresh
 * scan starts, and each device found is added to the adapter on the UI thread. A successful
 * connect stores the device in SharedGolfTracker and opens FitnessActivity.
 */
package aui.mikadi.fitness;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import aui.mikadi.adapter.ScanDeviceAdapter;
import aui.mikadi.common.SharedGolfTracker;
import aui.mikadi.common.Utils;

import com.vallara.callback.OnConnectSuccessListener;
import com.vallara.callback.OnFailureListener;
import com.vallara.callback.OnScanSuccessListener;
import com.vallara.callback.OnSuccessListener;
import com.vallara.main.GolfTrackerDevice;
import com.vallara.main.GolfTrackerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanActivity extends Activity implements View.OnClickListener {

    /**
     * Built from the runtime class name; it is used only for the log line written when the manager
     * is null.
     */
    String TAG = getClass().getSimpleName();
    GolfTrackerManager golfTrackerManager;
    ProgressBar progressBar;
    ListView lvScanbeacon;
    TextView tvStartStopScan;
    Context context;
    ScanDeviceAdapter adapter;
    private static final int STORAGE_REQUEST = 101;
    LinearLayout linearLastConnectedDevice;
    Button btnConnect;
    TextView tvDeviceName, tvMacAddress;
    private EditText editText;
    BluetoothAdapter btAdapter;
    ImageView imgAdd, imgBack;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * arriving under any other code are ignored.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 2;
    /**
     * Request code for the system Bluetooth-enable prompt; onActivityResult uses it to resume the
     * choice between reconnecting and scanning.
     */
    public static final int REQUEST_ENABLE_BT = 1001;

    /**
     * All three are checked and requested together in checkAndRequestPermissions, but after the
     * user answers, only location decides whether the flow goes on.
     */
    String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_activity);
        // BluetoothManager exists from API 18. Below that, btAdapter stays null, so
        // isBluetoothEnabled returns false and askToTurnOnBluetooth skips the enable prompt and
        // goes straight to the saved-device check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            btAdapter = bluetoothManager.getAdapter();
        }

        // Order matters: initScreen binds the views and creates the manager, which clickListener
        // and checkAndStartScan both use.
        initScreen();
        clickListener();
        checkAndStartScan();

    }

    /**
     * On API 23 and up, returns true only when both read and write storage are granted; below 23,
     * permissions are granted at install time, so it returns true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED&& checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED){
                return true;
            } else {

                return false;
            }
        } else {

            return true;
        }
    }

    private void clickListener() {
        imgBack.setOnClickListener(this);
        tvStartStopScan.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
        btnConnect.setOnClickListener(this);
    }

    /**
     * The system prompt appears only when an adapter exists and is off, and its answer arrives in
     * onActivityResult under REQUEST_ENABLE_BT. With no adapter, or one already on, it goes
     * directly to the saved-device check.
     */
    private void askToTurnOnBluetooth() {
        // Ensures Bluetooth is available on the device and it is enabled. If not,
        // displays a dialog requesting user permission to enable Bluetooth.
        if (btAdapter != null && !btAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            // A saved MAC that is neither null nor empty means a device was connected before, so
            // it is offered for a one-tap reconnect instead of scanning.
            if (Utils.getStringFromPref(context, getString(R.string.mac)) != null && !Utils.getStringFromPref(context, getString(R.string.mac)).equalsIgnoreCase("")) {
                setLastDisconnectedDevice();
                linearLastConnectedDevice.setVisibility(View.VISIBLE);
            } else {
                linearLastConnectedDevice.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.clearDevices();
                }
                // Any running scan is stopped before a new one starts; stopScan sets the label
                // back to Scan, and startScan then sets it to Stop.
                stopScan();
                startScan();
            }
        }
    }

    /**
     * On API 23 and up, a missing permission makes checkAndRequestPermissions ask for it and
     * return false, and the flow resumes in onRequestPermissionsResult. Below 23, it goes straight
     * to the location check. Whenever Utils.initLocation returns false, this method does nothing
     * more.
     */
    public void checkAndStartScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkAndRequestPermissions()) {
                if (Utils.initLocation(ScanActivity.this)) {

                    if (!isBluetoothEnabled()) {
                        askToTurnOnBluetooth();
                    } else {
                        if (Utils.getStringFromPref(context, getString(R.string.mac)) != null && !Utils.getStringFromPref(context, getString(R.string.mac)).equalsIgnoreCase("")) {
                            setLastDisconnectedDevice();
                            linearLastConnectedDevice.setVisibility(View.VISIBLE);
                        } else {
                            linearLastConnectedDevice.setVisibility(View.GONE);
                            if (adapter != null) {
                                adapter.clearDevices();
                            }
                            stopScan();
                            startScan();
                        }
                    }
                }
            }
        } else {
            if (Utils.initLocation(ScanActivity.this)){


                if (!isBluetoothEnabled()) {
                    askToTurnOnBluetooth();
                } else {
                    if (Utils.getStringFromPref(context, getString(R.string.mac)) != null && !Utils.getStringFromPref(context, getString(R.string.mac)).equalsIgnoreCase("")) {
                        setLastDisconnectedDevice();
                        linearLastConnectedDevice.setVisibility(View.VISIBLE);
                    } else {
                        linearLastConnectedDevice.setVisibility(View.GONE);
                        if (adapter != null) {
                            adapter.clearDevices();
                        }
                        stopScan();
                        startScan();
                    }
                }
            }

        }
    }

    /**
     * A null adapter counts as disabled, and BluetoothManager.getAdapter returns null on hardware
     * without Bluetooth.
     */
    private boolean isBluetoothEnabled() {
        return btAdapter != null && btAdapter.isEnabled();
    }

    /**
     * Collects each listed permission not yet granted and requests only those, in one call;
     * returns true only when none is missing. Example: location granted and both storage
     * permissions denied gives a request for two permissions and a return value of false.
     */
    private boolean checkAndRequestPermissions() {
        int result;

        List<String> listPermissionsNeeded = new ArrayList<>();

        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(ScanActivity.this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(ScanActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            // The map starts with all three marked granted, so a permission missing from the
            // callback arrays counts as granted; each answer then overwrites its entry by name.
            Map<String, Integer> perms = new HashMap<>();

            perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

            // Empty results, which Android delivers when the request is cancelled, leave the flow
            // stopped.
            if (grantResults.length > 0) {

                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // Only location decides whether to go on; denying storage does not block scanning.
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (Utils.initLocation(context)) {

                        if (!isBluetoothEnabled()) {
                            askToTurnOnBluetooth();
                        } else {
                            if (Utils.getStringFromPref(context, getString(R.string.mac)) != null && !Utils.getStringFromPref(context, getString(R.string.mac)).equalsIgnoreCase("")) {
                                setLastDisconnectedDevice();
                                linearLastConnectedDevice.setVisibility(View.VISIBLE);
                            } else {
                                linearLastConnectedDevice.setVisibility(View.GONE);
                                if (adapter != null) {
                                    adapter.clearDevices();
                                }
                                stopScan();
                                startScan();
                            }
                        }
                    }
                } else {
                    // Android reports that a rationale should be shown when the permission was
                    // denied but not with "don't ask again", so the alert appears only in that
                    // case.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(ScanActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        Utils.showAlertMessage(ScanActivity.this, "Location Permission required.");
                    }
                }
            }
        }
    }

    private void initScreen() {
        // Assigned first because the adapter, the manager and later preference reads all use
        // context.
        context = ScanActivity.this;
        lvScanbeacon = (ListView) findViewById(R.id.scanScreen_lv_scanDevice);
        progressBar = (ProgressBar) findViewById(R.id.scanScreen_progressbar);
        tvStartStopScan = (TextView) findViewById(R.id.scanScreen_tv_StartStop);
        imgBack = (ImageView) findViewById(R.id.scanScreen_img_back);
        imgAdd = (ImageView) findViewById(R.id.scanScreen_img_add);

        // Hidden until startScan shows it.
        progressBar.setVisibility(View.GONE);
        // The adapter is given the ListView it is set on.
        adapter = new ScanDeviceAdapter(context, lvScanbeacon);
        lvScanbeacon.setAdapter(adapter);
        // Every scan and connect on this screen goes through this one manager instance.
        golfTrackerManager = new GolfTrackerManager(context);
        linearLastConnectedDevice = (LinearLayout) findViewById(R.id.scan_linear_last_connected);
        btnConnect = (Button) findViewById(R.id.scan_activity_btnConnect);
        tvDeviceName = (TextView) findViewById(R.id.scan_activity_deviceName);
        tvMacAddress = (TextView) findViewById(R.id.scan_activity_MacAddress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scanScreen_img_add:
                showDialogForMac();

                break;
            case R.id.scanScreen_tv_StartStop:
                // The label also holds the scan state: text equal to strScan means idle, so a tap
                // starts a scan; any other text means a tap stops it.
                if (tvStartStopScan.getText().toString().equalsIgnoreCase(getString(R.string.strScan))) {
                    // A manual scan replaces the reconnect offer, so the panel is hidden.
                    linearLastConnectedDevice.setVisibility(View.GONE);
                    tvStartStopScan.setText(getString(R.string.strStop));
                    progressBar.setVisibility(View.VISIBLE);
                    startScan();

                } else {
                    progressBar.setVisibility(View.GONE);
                    tvStartStopScan.setText(getString(R.string.strScan));
                    stopScan();
                }
                break;

            case R.id.scan_activity_btnConnect:
                // Uses the saved MAC; the Connect button sits in the panel, which is shown only
                // when that value is non-empty.
                connectWithDevice(Utils.getStringFromPref(context, getString(R.string.mac)));
                break;
        }
    }

    /**
     * Resets only the label and the spinner to idle; it does not ask the manager to stop.
     */
    private void changeUitoStop() {
        tvStartStopScan.setText(getString(R.string.strScan));
        progressBar.setVisibility(View.GONE);
    }

    private void showDialogForMac() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ScanActivity.this);
        View view1 = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_mac_connect, null);
        builder.setTitle(context.getString(R.string.strentermac));
        builder.setView(view1);
        // Kept in a field so the positive button reads the text as it is at the moment of the tap.
        editText = (EditText) view1.findViewById(R.id.inspection_entry_edt_yes_no);

        builder.setPositiveButton(context.getString(R.string.strConnect), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                connectWithDevice(editText.getText().toString());

            }
        });

        builder.setNegativeButton(context.getString(R.string.strcancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shows a wait dialog, then connects. Both callbacks move to the UI thread, because dismissing
     * the dialog, starting an activity and showing a toast are UI work. On failure, the dialog
     * closes and the manager's message is shown.
     */
    private void connectWithDevice(String mac) {
        final ProgressDialog prgDailog = ProgressDialog.show(context, "", getString(R.string.pleasewait));
        golfTrackerManager.connect(mac, new OnConnectSuccessListener() {
            @Override
            public void onSuccess(final GolfTrackerDevice golfTrackerDevice) {
                ScanActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stored before FitnessActivity starts, so that screen can read the
                        // connected device from SharedGolfTracker.
                        SharedGolfTracker.INSTANCE.setGolfTrackerDevice(golfTrackerDevice);
                        if (prgDailog != null && prgDailog.isShowing())
                            prgDailog.dismiss();
                        Intent intent = new Intent(context, FitnessActivity.class);
                        intent.putExtra("name", "golfDevice");
                        context.startActivity(intent);

                    }
                });

            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(int code, final String message) {
                ScanActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (prgDailog != null && prgDailog.isShowing())
                            prgDailog.dismiss();
                        Toast.makeText(ScanActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                });

            }
        });
    }

    /**
     * Only the failure path acts: it opens the system enable prompt under REQUEST_ENABLE_BT, so
     * onActivityResult carries on from there.
     */
    private void verifyBluetoothState() {
        golfTrackerManager.isBluetoothEnabled(new OnSuccessListener() {
            @Override
            public void onSuccess(boolean isSuccess) {
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(int code, String message) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            }
        });
    }

    /**
     * Clears old results and switches the UI to scanning before the manager starts. With a null
     * manager, it only writes a log line.
     */
    private void startScan() {
        if (golfTrackerManager != null) {
            if (adapter != null) {
                adapter.clearDevices();
            }
            progressBar.setVisibility(View.VISIBLE);
            tvStartStopScan.setText(getString(R.string.strStop));
            golfTrackerManager.startScan(new OnScanSuccessListener() {
                @Override
                public void onSuccess(final GolfTrackerDevice device) {
                    ScanActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread because the adapter backs a visible ListView.
                            adapter.addDevice(device);
                        }
                    });
                }
            }, new OnFailureListener() {
                @Override
                public void onFailure(final int code, final String message) {
                    ScanActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            generateErrorToast(code, message);
                        }
                    });
                }
            });
        } else {
            Log.e(TAG, "null manager");
        }
    }

    /**
     * Resets the label and spinner at once, without waiting for the manager; the success toast
     * comes later, through the callback.
     */
    private void stopScan() {
        if (golfTrackerManager != null) {
            tvStartStopScan.setText(getString(R.string.strScan));
            progressBar.setVisibility(View.GONE);
            golfTrackerManager.stopScan(new OnSuccessListener() {
                @Override
                public void onSuccess(boolean isStop) {
                    ScanActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            generateSuccessToast("Scanning stop");
                        }
                    });
                }
            }, new OnFailureListener() {
                @Override
                public void onFailure(final int code, final String message) {
                    ScanActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            generateErrorToast(code, message);
                        }
                    });

                }
            });
        }
    }

    /**
     * Example: code 5 with the message "timeout" shows "code:- 5 - timeout".
     */
    public void generateErrorToast(int code, String message) {
        Toast.makeText(context, "code:- " + code + " - " + message, Toast.LENGTH_SHORT).show();
    }

    public void generateSuccessToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void stopCurrentScan() {
        if (golfTrackerManager != null) {
            stopScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the Bluetooth prompt, RESULT_OK leads to the same reconnect-or-scan choice as
        // checkAndStartScan, and any other result shows a hint. After the location settings
        // screen, GPS on goes on to the Bluetooth check, and GPS off shows the location prompt
        // again.
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    if (Utils.getStringFromPref(context, getString(R.string.mac)) != null && !Utils.getStringFromPref(context, getString(R.string.mac)).equalsIgnoreCase("")) {
                        // setLastDisconnectedDevice makes the panel visible itself, so no separate
                        // visibility call is needed here.
                        setLastDisconnectedDevice();
                    } else {
                        linearLastConnectedDevice.setVisibility(View.GONE);
                        if (adapter != null) {
                            adapter.clearDevices();
                        }
                        stopScan();
                        startScan();
                    }
                } else {
                    generateSuccessToast("Please enable bluetooth from settings.");
                }
                break;
            case Utils.REQUEST_LOCATION_SETTINGS:
                LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    verifyBluetoothState();
                } else {
                    // Any Utils dialog already showing is closed first, so two prompts do not
                    // stack.
                    if (Utils.adialog != null && Utils.adialog.isShowing()) {
                        Utils.adialog.dismiss();
                    }
                    Utils.showDialogTostartLocation(this);
                }
                break;
        }
    }

    /**
     * Switches the UI to idle and fills the panel from the saved MAC and device name, shown with
     * the prefixes "Mac:" and "Device Name:".
     */
    private void setLastDisconnectedDevice() {
        changeUitoStop();
        linearLastConnectedDevice.setVisibility(View.VISIBLE);
        tvMacAddress.setText("Mac:" + Utils.getStringFromPref(context, getString(R.string.mac)));
        tvDeviceName.setText("Device Name:" + Utils.getStringFromPref(context, getString(R.string.devicename)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the manager's scan when the screen is destroyed.
        if (golfTrackerManager != null) {
            stopScan();
        }
    }
}
