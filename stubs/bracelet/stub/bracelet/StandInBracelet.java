/*
 * Stand-in for the golf-tracker bracelet, a device: it advertises to Robolectric's Bluetooth LE
 * scanner, serves its GATT service to a connecting app, and answers each command frame from what it
 * holds, as the protocol table in the README says. Test scope only.
 */
package stub.bracelet;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import com.vallara.enums.DeviceMode;
import com.vallara.main.GolfTrackerDevice;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StandInBracelet implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {

    /** A pedometer record: epoch seconds, steps, metres, calories. */
    public static class PedometerRecord {
        final long time;
        final int steps;
        final int metres;
        final int calories;

        public PedometerRecord(long time, int steps, int metres, int calories) {
            this.time = time;
            this.steps = steps;
            this.metres = metres;
            this.calories = calories;
        }
    }

    /** A heart-rate record: epoch seconds and beats per minute. */
    public static class HeartRateRecord {
        final long time;
        final int rate;

        public HeartRateRecord(long time, int rate) {
            this.time = time;
            this.rate = rate;
        }
    }

    public final String name;
    public final String mac;
    public final List<PedometerRecord> pedometerRecords = new ArrayList<>();
    public final List<HeartRateRecord> heartRateRecords = new ArrayList<>();
    /** Personal info: gender 0 male, 1 female; age in years, height in cm, weight in kg. */
    public int gender;
    public int age;
    public int height;
    public int weight;
    /** Null until the app sets it, and again after a reset. */
    public DeviceMode mode;
    public Calendar clock;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public StandInBracelet(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    /**
     * Starts advertising: scans started later find it, and so does a scan running now. Connections
     * to its MAC reach it from then on.
     */
    public StandInBracelet advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this);
        ScanResult result = new ScanResult(device, null, -60, 0);
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        shadowOf(scanner).addScanResult(result);
        for (ScanCallback callback : shadowOf(scanner).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        return this;
    }

    /**
     * Serves the service with its write and notify characteristics, reads each written frame, and
     * accepts the connection a moment later, as a device does.
     */
    @Override
    public void onNewGattConnection(final BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        final BluetoothGattCallback app = shadowGatt.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(GolfTrackerDevice.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(GolfTrackerDevice.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(GolfTrackerDevice.NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(GolfTrackerDevice.CLIENT_CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notify);
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                app.onCharacteristicWrite(g, characteristic, status);
                for (final byte[] reply : answer(characteristic.getValue())) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            notify.setValue(reply);
                            app.onCharacteristicChanged(gatt, notify, reply);
                        }
                    });
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                shadowGatt.notifyConnection(mac);
            }
        });
    }

    /** The reply frames to one request frame; an unknown command gets none. */
    List<byte[]> answer(byte[] request) {
        byte cmd = request[0] == 0x6F ? request[1] : 0;
        byte action = request[2];
        int[] payload = new int[(request[3] & 0xFF) | (request[4] & 0xFF) << 8];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = request[5 + i] & 0xFF;
        }
        List<byte[]> replies = new ArrayList<>();
        switch (cmd) {
            case 0x04:
                clock = Calendar.getInstance();
                clock.clear();
                clock.set(payload[0] | payload[1] << 8, payload[2] - 1, payload[3], payload[4], payload[5], payload[6]);
                replies.add(frame(cmd, action, 0));
                break;
            case 0x30:
                if (action == 0x71) {
                    gender = payload[0];
                    age = payload[1];
                    height = payload[2];
                    weight = payload[3] | payload[4] << 8;
                    replies.add(frame(cmd, action, 0));
                } else {
                    replies.add(frame(cmd, action, gender, age, height, weight & 0xFF, weight >> 8));
                }
                break;
            case (byte) 0xA0:
                mode = payload[0] == 1 ? DeviceMode.GolfMode : DeviceMode.SportMode;
                replies.add(frame(cmd, action, 0));
                break;
            case 0x08:
                pedometerRecords.clear();
                heartRateRecords.clear();
                gender = age = height = weight = 0;
                mode = null;
                replies.add(frame(cmd, action, 0));
                break;
            case 0x52:
                replies.add(frame(cmd, action, pedometerRecords.size() & 0xFF, pedometerRecords.size() >> 8));
                break;
            case 0x53:
                for (PedometerRecord r : pedometerRecords) {
                    replies.add(frame(cmd, action, (int) r.time, (int) (r.time >> 8), (int) (r.time >> 16), (int) (r.time >> 24),
                            r.steps, r.steps >> 8, r.metres, r.metres >> 8,
                            r.calories, r.calories >> 8, r.calories >> 16, r.calories >> 24));
                }
                replies.add(frame(cmd, action));
                break;
            case 0x54:
                pedometerRecords.clear();
                replies.add(frame(cmd, action, 0));
                break;
            case 0x5A:
                replies.add(frame(cmd, action, heartRateRecords.size() & 0xFF, heartRateRecords.size() >> 8));
                break;
            case 0x59:
                for (HeartRateRecord r : heartRateRecords) {
                    replies.add(frame(cmd, action, (int) r.time, (int) (r.time >> 8), (int) (r.time >> 16), (int) (r.time >> 24), r.rate));
                }
                replies.add(frame(cmd, action));
                break;
            case 0x5B:
                heartRateRecords.clear();
                replies.add(frame(cmd, action, 0));
                break;
            default:
                break;
        }
        return replies;
    }

    /** 0x6F, command, action, payload length low and high byte, payload, 0x8F, zeros to 20 bytes. */
    private static byte[] frame(byte cmd, byte action, int... payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x6F);
        out.write(cmd);
        out.write(action);
        out.write(payload.length);
        out.write(0);
        for (int b : payload) {
            out.write(b);
        }
        out.write(0x8F);
        while (out.size() < 20) {
            out.write(0);
        }
        return out.toByteArray();
    }
}
