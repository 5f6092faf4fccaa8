/*
 * Wraps one BLE bracelet. connect opens GATT, discovers the fff0 service, enables notifications on
 * fff1 through its 2902 descriptor, and marks the device connected only after that descriptor
 * write succeeds. Each command builds a Request that send writes to fff2 with a 10 s timeout.
 * Replies are posted to the main thread, matched in onReply against the single pending request,
 * and passed to its accept and deliver. fail and close clear pending, so a timeout, write error or
 * disconnect ends a waiting request once, and a command sent while another waits gets ERROR_BUSY.
 */
package com.vallara.main;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vallara.callback.OnCheckHRDataListener;
import com.vallara.callback.OnCheckPedoMeterDataListener;
import com.vallara.callback.OnConnectSuccessListener;
import com.vallara.callback.OnFailureListener;
import com.vallara.callback.OnReadHRDataSuccessListener;
import com.vallara.callback.OnReadPedoMeterSuccessListener;
import com.vallara.callback.OnReadPersonalInfoSuccessListener;
import com.vallara.callback.OnSuccessListener;
import com.vallara.enums.DeviceMode;
import com.vallara.enums.Gender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;

/**
 * One bracelet. Connected, it takes one command at a time: the frame RequestClass builds is written
 * to the write characteristic, and the reply arrives on the notify characteristic in the same
 * layout (0x6F, command, action, payload length low and high byte, payload, 0x8F). Numbers in
 * payloads are low byte first. A command that is not answered within 10 s fails.
 */
public class GolfTrackerDevice {

    /**
     * fff0 holds fff2 for writes and fff1 for notifications; 00002902 is the standard Client
     * Characteristic Configuration descriptor, written to turn notifications on.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Codes passed to OnFailureListener by this class: set-up failure, not connected, timeout,
     * busy, write refused, and a record count of 0.
     */
    public static final int ERROR_CONNECTION = 4;
    public static final int ERROR_NOT_CONNECTED = 5;
    public static final int ERROR_TIMEOUT = 6;
    public static final int ERROR_BUSY = 7;
    public static final int ERROR_WRITE = 8;
    public static final int ERROR_NO_RECORDS = 9;

    /**
     * One value times both the connection set-up and each command.
     */
    static final long TIMEOUT_MILLIS = 10000;
    /**
     * These two bytes fill the action field of a frame, marking a command as a read or a write.
     */
    private static final byte READ = 0x70;
    private static final byte WRITE = 0x71;

    private final Context context;
    private final BluetoothDevice btdevice;
    /**
     * GATT callbacks arrive on another thread; each is posted here so their work on connected,
     * pending and writeCharacteristic runs on the main looper, in turn with the timeouts.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RequestClass requestClass = new RequestClass();
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Set true only after the notification descriptor write succeeds, so send refuses commands
     * during set-up.
     */
    private boolean connected;
    /**
     * At most one request waits at a time; fail and a completed reply in onReply clear it.
     */
    private Request pending;

    GolfTrackerDevice(Context context, BluetoothDevice btdevice) {
        this.context = context;
        this.btdevice = btdevice;
    }

    public BluetoothDevice getBtdevice() {
        return btdevice;
    }

    public boolean isDeviceConnected() {
        return connected;
    }

    /**
     * Opens GATT, finds the bracelet's service and turns its notifications on; GATT events are
     * handled on the main thread.
     */
    void connect(final OnConnectSuccessListener onConnectSuccessListener, final OnFailureListener onFailureListener) {
        // Closes the connection and reports ERROR_CONNECTION after 10 s unless removed by a
        // service failure or a descriptor write. A disconnect during set-up is left to this
        // timeout.
        final Runnable connectTimeout = new Runnable() {
            @Override
            public void run() {
                close();
                onFailureListener.onFailure(ERROR_CONNECTION, "Could not connect to " + btdevice.getAddress());
            }
        };
        handler.postDelayed(connectTimeout, TIMEOUT_MILLIS);
        // autoConnect false asks for a direct connection attempt rather than waiting for the
        // bracelet to appear.
        gatt = btdevice.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(final BluetoothGatt g, int status, final int newState) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (newState == BluetoothProfile.STATE_CONNECTED) {
                            g.discoverServices();
                        } else if (newState == BluetoothProfile.STATE_DISCONNECTED && connected) {
                            close();
                        }
                    }
                });
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt g, int status) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothGattService service = g.getService(SERVICE_UUID);
                        // Each lookup yields null when the step before it did, so a missing
                        // service, characteristic or descriptor falls into the failure branch
                        // below.
                        BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(NOTIFY_UUID);
                        writeCharacteristic = service == null ? null : service.getCharacteristic(WRITE_UUID);
                        BluetoothGattDescriptor config = notify == null ? null : notify.getDescriptor(CLIENT_CONFIG_UUID);
                        // setCharacteristicNotification only enables delivery on the phone; the
                        // descriptor write below tells the bracelet to send.
                        if (writeCharacteristic == null || config == null || !g.setCharacteristicNotification(notify, true)) {
                            handler.removeCallbacks(connectTimeout);
                            close();
                            onFailureListener.onFailure(ERROR_CONNECTION, "Not a bracelet: " + btdevice.getAddress());
                            return;
                        }
                        config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        g.writeDescriptor(config);
                    }
                });
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Removing the timeout first means it cannot report a second outcome after
                        // success or failure here.
                        handler.removeCallbacks(connectTimeout);
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            connected = true;
                            onConnectSuccessListener.onSuccess(GolfTrackerDevice.this);
                        } else {
                            close();
                            onFailureListener.onFailure(ERROR_CONNECTION, "Notifications refused by " + btdevice.getAddress());
                        }
                    }
                });
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, final int status) {
                // Only a refused write is acted on; a successful write still waits for the reply
                // on fff1.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            fail(ERROR_WRITE, "The bracelet refused the request");
                        }
                    });
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
                // The value is read before posting, because the same characteristic object carries
                // the next notification's bytes.
                final byte[] frame = characteristic.getValue();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onReply(frame);
                    }
                });
            }
        });
    }

    /** Ends the connection; a command still waiting fails. */
    private void close() {
        // Cleared first, so any send from a failure listener is refused as not connected.
        connected = false;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        // The waiting request, if any, gets ERROR_NOT_CONNECTED; with none, nothing is reported.
        fail(ERROR_NOT_CONNECTED, "The bracelet disconnected");
    }

    /**
     * A pending request fails through close before the success listener is told.
     */
    public void disconnect(OnSuccessListener onSuccessListener, OnFailureListener onFailureListener) {
        if (!connected) {
            onFailureListener.onFailure(ERROR_NOT_CONNECTED, "The bracelet is not connected");
            return;
        }
        close();
        onSuccessListener.onSuccess(true);
    }

    /** A command waiting for its reply, which may take several frames. */
    private abstract class Request implements Runnable {
        /**
         * Built from command and action; the public methods add calendar, personal info or mode to
         * it before send.
         */
        final RequestParamModel params;
        final OnFailureListener onFailureListener;

        Request(byte cmd, byte action, OnFailureListener onFailureListener) {
            this.params = new RequestParamModel(cmd, action);
            this.onFailureListener = onFailureListener;
        }

        /** Takes one reply payload; true when the reply is complete. */
        abstract boolean accept(byte[] payload);

        /** Hands the complete reply to the caller. */
        abstract void deliver();

        /** The timeout. */
        @Override
        public void run() {
            // This run is the timeout that send posts; fail ends the request only if it is still
            // pending.
            fail(ERROR_TIMEOUT, "No reply from the bracelet");
        }
    }

    /** A write command, answered by one status byte, 0 when done. */
    private class WriteRequest extends Request {
        final OnSuccessListener onSuccessListener;
        boolean done;

        WriteRequest(byte cmd, OnSuccessListener onSuccessListener, OnFailureListener onFailureListener) {
            super(cmd, WRITE, onFailureListener);
            this.onSuccessListener = onSuccessListener;
        }

        @Override
        boolean accept(byte[] payload) {
            // An empty payload or a nonzero first byte gives false to the success listener, not a
            // failure call.
            done = payload.length > 0 && payload[0] == 0;
            return true;
        }

        @Override
        void deliver() {
            onSuccessListener.onSuccess(done);
        }
    }

    /** A read answered by a record count, 2 bytes; a count of 0 fails with ERROR_NO_RECORDS. */
    private abstract class CountRequest extends Request {
        final String noRecordsMessage;
        int count;

        CountRequest(byte cmd, String noRecordsMessage, OnFailureListener onFailureListener) {
            super(cmd, READ, onFailureListener);
            this.noRecordsMessage = noRecordsMessage;
        }

        /** Hands a count above 0 to the caller. */
        abstract void deliver(int count);

        @Override
        boolean accept(byte[] payload) {
            // Two bytes low first: 05 01 gives 261.
            count = (int) readNumber(payload, 0, 2);
            return true;
        }

        @Override
        void deliver() {
            // A count of 0 goes to the failure listener, not the count listener.
            if (count > 0) {
                deliver(count);
            } else {
                onFailureListener.onFailure(ERROR_NO_RECORDS, noRecordsMessage);
            }
        }
    }

    /** A read answered by a frame per record, then a frame with no payload. */
    private abstract class RecordsRequest<T> extends Request {
        final ArrayList<T> records = new ArrayList<>();

        RecordsRequest(byte cmd, OnFailureListener onFailureListener) {
            super(cmd, READ, onFailureListener);
        }

        abstract T record(byte[] payload);

        @Override
        boolean accept(byte[] payload) {
            // The timeout is not re-armed per frame, so every record frame and the empty end frame
            // must arrive within 10 s of send.
            if (payload.length == 0) {
                return true;
            }
            records.add(record(payload));
            return false;
        }
    }

    private void send(Request request) {
        if (!connected) {
            request.onFailureListener.onFailure(ERROR_NOT_CONNECTED, "The bracelet is not connected");
            return;
        }
        if (pending != null) {
            request.onFailureListener.onFailure(ERROR_BUSY, "The bracelet is still answering another request");
            return;
        }
        // pending and the timeout are set before the write, so a quick reply or a refused write
        // finds them.
        pending = request;
        handler.postDelayed(request, TIMEOUT_MILLIS);
        writeCharacteristic.setValue(requestClass.getRequestByteArray(request.params));
        if (!gatt.writeCharacteristic(writeCharacteristic)) {
            // A write that is not started ends the request at once through fail, which also
            // removes the timeout.
            fail(ERROR_WRITE, "The request could not be written");
        }
    }

    private void fail(int code, String message) {
        // pending is cleared before the listener runs, so that listener can send the next command.
        Request request = pending;
        if (request != null) {
            pending = null;
            handler.removeCallbacks(request);
            request.onFailureListener.onFailure(code, message);
        }
    }

    /** Frames that are not the awaited command's reply are ignored. */
    private void onReply(byte[] frame) {
        Request request = pending;
        // Header and command byte must match; the action byte at index 2 is not checked.
        if (request == null || frame == null || frame.length < 6 || frame[0] != 0x6F || frame[1] != request.params.getCmd()) {
            return;
        }
        // Example: 6F 5A 70 02 00 05 01 8F has length 2 and the trailer at index 7, so the payload
        // is 05 01.
        int length = (int) readNumber(frame, 3, 2);
        if (5 + length >= frame.length || frame[5 + length] != (byte) 0x8F) {
            return;
        }
        // pending and the timeout are cleared before deliver, so the caller can send the next
        // command from its listener.
        if (request.accept(Arrays.copyOfRange(frame, 5, 5 + length))) {
            pending = null;
            handler.removeCallbacks(request);
            request.deliver();
        }
    }

    /** An unsigned number of size bytes, low byte first. */
    static long readNumber(byte[] bytes, int offset, int size) {
        long value = 0;
        // Builds from the highest byte down: 34 12 gives 0x1234, which is 4660.
        for (int i = size - 1; i >= 0; i--) {
            value = value << 8 | (bytes[offset + i] & 0xFF);
        }
        return value;
    }

    public void setTimeToDevice(Calendar calendar, OnSuccessListener onSuccessListener, OnFailureListener onFailureListener) {
        // Write command 0x04; the calendar is stored in the params for RequestClass to encode.
        WriteRequest request = new WriteRequest((byte) 0x04, onSuccessListener, onFailureListener);
        request.params.setCalendar(calendar);
        send(request);
    }

    public void setPersonalInfo(Gender gender, int age, int height, float weight, OnSuccessListener onSuccessListener, OnFailureListener onFailureListener) {
        // Write command 0x30, the same command byte that getPersonalInfo reads with the READ
        // action.
        WriteRequest request = new WriteRequest((byte) 0x30, onSuccessListener, onFailureListener);
        request.params.setPersonalInfoModel(new PersonalInfoModel(gender, age, height, weight));
        send(request);
    }

    public void getPersonalInfo(final OnReadPersonalInfoSuccessListener onReadPersonalInfoSuccessListener, OnFailureListener onFailureListener) {
        send(new Request((byte) 0x30, READ, onFailureListener) {
            PersonalInfoModel personalInfoModel;

            @Override
            boolean accept(byte[] payload) {
                // First byte 1 means female and any other value male; age and height are unsigned
                // single bytes, and weight is bytes 3 and 4, low first.
                personalInfoModel = new PersonalInfoModel(payload[0] == 1 ? Gender.FEMALE : Gender.MALE,
                        payload[1] & 0xFF, payload[2] & 0xFF, readNumber(payload, 3, 2));
                return true;
            }

            @Override
            void deliver() {
                onReadPersonalInfoSuccessListener.onSuccess(personalInfoModel);
            }
        });
    }

    public void setDeviceMode(DeviceMode deviceMode, OnSuccessListener onSuccessListener, OnFailureListener onFailureListener) {
        WriteRequest request = new WriteRequest((byte) 0xA0, onSuccessListener, onFailureListener);
        request.params.setDeviceMode(deviceMode);
        send(request);
    }

    /** The bracelet clears its records, personal info and mode. */
    public void resetDevice(OnSuccessListener onSuccessListener, OnFailureListener onFailureListener) {
        // Write command 0x08, answered by one status byte like the other writes.
        send(new WriteRequest((byte) 0x08, onSuccessListener, onFailureListener));
    }

    public void checkPedoMeterData(final OnCheckPedoMeterDataListener onCheckPedoMeterDataListener, OnFailureListener onFailureListener) {
        // Pedometer commands: 0x52 counts, 0x53 reads and 0x54 deletes.
        send(new CountRequest((byte) 0x52, "No pedometer records on the bracelet", onFailureListener) {
            @Override
            void deliver(int count) {
                onCheckPedoMeterDataListener.onSuccess(count);
            }
        });
    }

    /** A frame per record (time 4 bytes, steps 2, metres 2, calories 4), ended by an empty frame. */
    public void getPedoMeterData(final OnReadPedoMeterSuccessListener onReadPedoMeterSuccessListener, OnFailureListener onFailureListener) {
        send(new RecordsRequest<PedoMeterModel>((byte) 0x53, onFailureListener) {
            @Override
            PedoMeterModel record(byte[] payload) {
                // Each field is read with readNumber, so it is unsigned, low byte first.
                return new PedoMeterModel(readNumber(payload, 0, 4), (int) readNumber(payload, 4, 2),
                        (int) readNumber(payload, 6, 2), (int) readNumber(payload, 8, 4));
            }

            @Override
            void deliver() {
                onReadPedoMeterSuccessListener.onSuccess(records);
            }
        });
    }

    public void deletePedoMeterData(OnSuccessListener onSuccessListener, OnFailureListener onFailureListener) {
        send(new WriteRequest((byte) 0x54, onSuccessListener, onFailureListener));
    }

    public void checkHRData(final OnCheckHRDataListener onCheckHRDataListener, OnFailureListener onFailureListener) {
        // Heart-rate commands: 0x5A counts, 0x59 reads and 0x5B deletes.
        send(new CountRequest((byte) 0x5A, "No heart-rate records on the bracelet", onFailureListener) {
            @Override
            void deliver(int count) {
                onCheckHRDataListener.onSuccess(count);
            }
        });
    }

    /** A frame per record (time 4 bytes, heart rate 1), ended by an empty frame. */
    public void getHRData(final OnReadHRDataSuccessListener onReadHRDataSuccessListener, OnFailureListener onFailureListener) {
        send(new RecordsRequest<HRModel>((byte) 0x59, onFailureListener) {
            @Override
            HRModel record(byte[] payload) {
                // The rate is masked to unsigned, so byte C8 gives 200, not -56.
                return new HRModel(readNumber(payload, 0, 4), payload[4] & 0xFF);
            }

            @Override
            void deliver() {
                onReadHRDataSuccessListener.onSuccess(records);
            }
        });
    }

    public void deleteHRData(OnSuccessListener onSuccessListener, OnFailureListener onFailureListener) {
        send(new WriteRequest((byte) 0x5B, onSuccessListener, onFailureListener));
    }
}
