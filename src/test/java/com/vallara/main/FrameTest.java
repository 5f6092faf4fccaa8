/*
 * Checks the byte frames RequestClass builds for each command and the values GolfTrackerDevice
 * decodes from the replies of a StandInBracelet. Each frame is 20 bytes: 0x6F, the command, the
 * action, a two-byte payload length with the low byte first, the payload, 0x8F, then zero padding.
 * connect() opens a GolfTrackerManager connection and idles the main looper until the success
 * callback has fired. Each device call is then followed by another idle so that the replies posted
 * to the looper are delivered. The last test checks that a second request made while one is
 * pending is refused, and so is any request after a disconnect.
 */
package com.vallara.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.vallara.callback.OnFailureListener;
import com.vallara.callback.OnSuccessListener;
import com.vallara.enums.DeviceMode;
import com.vallara.enums.Gender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stub.bracelet.StandInBracelet;

/** The frames RequestClass builds for the commands the app sends, and how replies are read. */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {
    private static final String MAC = "C4:7C:8D:6A:12:34";

    /**
     * Builds a zero-filled 20-byte buffer with the given bytes at its start, so an expected frame
     * lists only its meaningful bytes; the byte cast narrows values such as 0x8F.
     */
    private static byte[] frame(int... bytes) {
        byte[] frame = new byte[20];
        for (int i = 0; i < bytes.length; i++) {
            frame[i] = (byte) bytes[i];
        }
        return frame;
    }

    /**
     * Commands that carry no personal info, mode or time pass null for those parameters.
     */
    private static byte[] request(int cmd, int action, PersonalInfoModel info, DeviceMode mode, Calendar calendar) {
        RequestParamModel params = new RequestParamModel((byte) cmd, (byte) action);
        params.setPersonalInfoModel(info);
        params.setDeviceMode(mode);
        params.setCalendar(calendar);
        return new RequestClass().getRequestByteArray(params);
    }

    @Test
    public void requestFrames() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.set leaves the milliseconds from getInstance, and the expected frame has no
        // byte for them.
        calendar.set(2026, Calendar.MARCH, 11, 10, 30, 45);
        // The time-set payload is 7 bytes: the year 2026 as 0xEA 0x07 (0x07EA = 2026, low byte
        // first), then month 3 (1-based, while Calendar.MARCH is 2), day, hour, minute and second.
        assertArrayEquals(frame(0x6F, 0x04, 0x71, 7, 0, 0xEA, 0x07, 3, 11, 10, 30, 45, 0x8F), request(0x04, 0x71, null, null, calendar));
        // the height goes out as its low byte, the weight as two bytes, low first
        assertArrayEquals(frame(0x6F, 0x30, 0x71, 5, 0, 1, 36, 0x2C, 0x2C, 0x01, 0x8F),
                request(0x30, 0x71, new PersonalInfoModel(Gender.FEMALE, 36, 300, 300.9f), null, null));
        // In the frame above, height 300 becomes 0x2C (300 - 256 = 44) and weight 300.9 becomes
        // 0x2C 0x01, so the fraction is dropped; with action 0x70 the same command is a read and
        // sends one zero byte.
        assertArrayEquals(frame(0x6F, 0x30, 0x70, 1, 0, 0, 0x8F), request(0x30, 0x70, null, null, null));
        // The mode byte is 0 for SportMode and 1 for GolfMode.
        assertArrayEquals(frame(0x6F, 0xA0, 0x71, 1, 0, 0, 0x8F), request(0xA0, 0x71, null, DeviceMode.SportMode, null));
        assertArrayEquals(frame(0x6F, 0xA0, 0x71, 1, 0, 1, 0x8F), request(0xA0, 0x71, null, DeviceMode.GolfMode, null));
        assertArrayEquals(frame(0x6F, 0x08, 0x71, 1, 0, 0, 0x8F), request(0x08, 0x71, null, null, null));
        // Reads 0x52, 0x53 and 0x5A carry one zero payload byte, while 0x59 and the deletes 0x54
        // and 0x5B carry two.
        for (int read : new int[]{0x52, 0x53, 0x5A}) {
            assertArrayEquals(frame(0x6F, read, 0x70, 1, 0, 0, 0x8F), request(read, 0x70, null, null, null));
        }
        assertArrayEquals(frame(0x6F, 0x59, 0x70, 2, 0, 0, 0, 0x8F), request(0x59, 0x70, null, null, null));
        for (int delete : new int[]{0x54, 0x5B}) {
            assertArrayEquals(frame(0x6F, delete, 0x71, 2, 0, 0, 0, 0x8F), request(delete, 0x71, null, null, null));
        }
    }

    private static GolfTrackerDevice connect() {
        // Bluetooth must be enabled on the shadow adapter first; the failure listener fails the
        // test with its message, and get(0) throws if no success arrived within the one idle.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        final List<GolfTrackerDevice> connected = new ArrayList<>();
        new GolfTrackerManager(RuntimeEnvironment.getApplication()).connect(MAC, connected::add, (code, message) -> {
            throw new AssertionError(message);
        });
        shadowOf(getMainLooper()).idle();
        return connected.get(0);
    }

    @Test
    public void repliesAreReadLowByteFirst() {
        // The values span more than one byte to check low-byte-first decoding: 65535 steps fill
        // two bytes, 1250 m reads back as 1.25 km, and 70000 calories needs three of the four
        // bytes.
        StandInBracelet bracelet = new StandInBracelet("GF-One", MAC).advertise();
        // 2026-03-10 20:00:00 UTC is already 11 March in GMT+8
        long time = 1773172800L;
        bracelet.pedometerRecords.add(new StandInBracelet.PedometerRecord(time, 65535, 1250, 70000));
        bracelet.heartRateRecords.add(new StandInBracelet.HeartRateRecord(time, 200));
        // Gender 1 must come back as Gender.FEMALE, and weight 300 uses both weight bytes.
        bracelet.gender = 1;
        bracelet.age = 36;
        bracelet.height = 175;
        bracelet.weight = 300;
        GolfTrackerDevice device = connect();
        OnFailureListener fail = (code, message) -> {
            throw new AssertionError(message);
        };
        List<Object> replies = new ArrayList<>();
        // The looper is idled between calls because the device takes one request at a time;
        // replies then holds, in order, the pedometer count, the pedometer list, the heart-rate
        // list and the personal info.
        device.checkPedoMeterData(replies::add, fail);
        shadowOf(getMainLooper()).idle();
        device.getPedoMeterData(replies::add, fail);
        shadowOf(getMainLooper()).idle();
        device.getHRData(replies::add, fail);
        shadowOf(getMainLooper()).idle();
        device.getPersonalInfo(replies::add, fail);
        shadowOf(getMainLooper()).idle();

        // checkPedoMeterData reports the record count, here 1, as an Integer.
        assertEquals(1, replies.get(0));
        PedoMeterModel pedometer = ((List<PedoMeterModel>) replies.get(1)).get(0);
        assertEquals(time, pedometer.getTimestamp());
        // The date string is in MM/dd/yyyy form.
        assertEquals("03/11/2026", pedometer.getDatetime());
        assertEquals(65535, pedometer.getStep());
        assertEquals(1.25f, pedometer.getDistanceInKm(), 0.0001f);
        assertEquals(70000, pedometer.getCalories());
        HRModel heartRate = ((List<HRModel>) replies.get(2)).get(0);
        assertEquals(Arrays.asList(time, "03/11/2026", 200), Arrays.asList(heartRate.getTimestamp(), heartRate.getDatetime(), heartRate.getHeartRate()));
        PersonalInfoModel info = (PersonalInfoModel) replies.get(3);
        assertEquals(Arrays.asList(Gender.FEMALE, 36, 175, 300f), Arrays.asList(info.getGender(), info.getAge(), info.getHeight(), info.getWeight()));
    }

    @Test
    public void oneRequestAtATimeAndOnlyWhileConnected() {
        new StandInBracelet("GF-One", MAC).advertise();
        GolfTrackerDevice device = connect();
        List<Integer> failures = new ArrayList<>();
        OnSuccessListener ignore = done -> {
        };
        // The second delete is made before the looper delivers the first one's reply, so it fails
        // with ERROR_BUSY; after the disconnect a delete fails with ERROR_NOT_CONNECTED, and the
        // disconnect itself adds no failure.
        device.deleteHRData(ignore, (code, message) -> failures.add(code));
        device.deleteHRData(ignore, (code, message) -> failures.add(code));
        shadowOf(getMainLooper()).idle();
        device.disconnect(ignore, (code, message) -> failures.add(code));
        device.deleteHRData(ignore, (code, message) -> failures.add(code));
        assertEquals(Arrays.asList(GolfTrackerDevice.ERROR_BUSY, GolfTrackerDevice.ERROR_NOT_CONNECTED), failures);
    }
}
