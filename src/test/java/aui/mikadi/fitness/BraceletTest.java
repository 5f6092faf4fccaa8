/*
 * Robolectric tests that drive the fitness dashboard and its bracelet dialog by clicks against
 * advertising StandInBracelet instances. They then check both the bracelet's state (records, mode,
 * personal info, clock) and what the app's database holds. Each test starts with Phone.ready(),
 * and Phone also saves bracelets, opens dashboards, picks days, waits and reads alerts and toasts.
 * braceletWithRecords and assertSynced are a pair: the records one seeds add up to the totals the
 * other expects. sync and braceletDialog press a dashboard icon and then wait a second, so the
 * asynchronous bracelet exchange ends before anything is checked.
 */
package aui.mikadi.fitness;

import static aui.mikadi.fitness.FitnessActivityTest.text;
import static aui.mikadi.fitness.Phone.MAC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;

import aui.mikadi.common.SharedGolfTracker;
import aui.mikadi.model.PerWeekModel;

import com.vallara.enums.DeviceMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import stub.bracelet.StandInBracelet;
import stub.bracelet.StandInBracelet.HeartRateRecord;
import stub.bracelet.StandInBracelet.PedometerRecord;

@RunWith(RobolectricTestRunner.class)
public class BraceletTest {

    /** Epoch seconds of a time in GMT+8, the bracelet's zone. */
    private static long epoch(String time) throws Exception {
        // Parsing in GMT+8, the zone Utils.toDatetime formats in, puts each record on the intended
        // day and hour whatever the machine's own zone is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // Dividing by 1000 turns the parsed milliseconds into the epoch seconds the records carry.
        return format.parse(time).getTime() / 1000;
    }

    /** A bracelet in golf mode holding two pedometer records and a heart-rate record of 11 March 2026. */
    private static StandInBracelet braceletWithRecords() throws Exception {
        StandInBracelet bracelet = new StandInBracelet("GF-One", MAC).advertise();
        // The two pedometer records add up to 3000 steps, 2200 metres and 130000 calories, the day
        // totals assertSynced checks.
        bracelet.pedometerRecords.add(new PedometerRecord(epoch("2026-03-11 10:30:00"), 2000, 1500, 90000));
        bracelet.pedometerRecords.add(new PedometerRecord(epoch("2026-03-11 14:20:00"), 1000, 700, 40000));
        bracelet.heartRateRecords.add(new HeartRateRecord(epoch("2026-03-11 10:40:00"), 72));
        // Starting in golf mode lets assertSynced see the sync switch the bracelet to sport mode.
        bracelet.mode = DeviceMode.GolfMode;
        return bracelet;
    }

    private static void assertSynced(StandInBracelet bracelet) {
        // A finished sync leaves the bracelet with no records and in SportMode.
        assertTrue(bracelet.pedometerRecords.isEmpty());
        assertTrue(bracelet.heartRateRecords.isEmpty());
        assertEquals(DeviceMode.SportMode, bracelet.mode);
        // A one-day range gives one row for the day: steps 2000 + 1000 = 3000, distance (1500 +
        // 700) / 1000 = 2.2 km, calories 90000 + 40000 = 130000 unscaled.
        PerWeekModel day = Records.db().getPerWeekData("2026-03-11", "2026-03-11", "bar").get(0);
        assertEquals(3000, day.getTotalSteps());
        assertEquals(2.2f, day.getDistance(), 0.001f);
        assertEquals(130000f, day.getTotalCalories(), 0.1f);
        assertEquals(72, day.getHeartRate());
        // One heart-rate record was seeded, so exactly one is stored for the day.
        assertEquals(1, Records.db().getCountOfPerDayHR("2026-03-11"));
        // Rows follow the GMT+8 hour of the records: row 10 holds the 10:30 steps and the 10:40
        // heart rate, and row 14 holds the 14:20 steps.
        assertEquals("2000", Records.db().getPerDayData("2026-03-11", "bar").get(10).getSteps());
        assertEquals("72", Records.db().getPerDayData("2026-03-11", "bar").get(10).getHeartRate());
        assertEquals("1000", Records.db().getPerDayData("2026-03-11", "bar").get(14).getSteps());
    }

    /** Presses Sync on the dashboard ScanActivity opens connected to the saved bracelet, and returns that dashboard. */
    private static FitnessActivity syncConnected() {
        // The bracelet is saved first, so the dashboard ScanActivity opens can connect to it.
        Phone.savedBracelet(MAC, "GF-One");
        FitnessActivity dashboard = Phone.connectedDashboard();
        sync(dashboard);
        return dashboard;
    }

    private static void sync(FitnessActivity dashboard) {
        dashboard.findViewById(R.id.fitness_iv_sync).performClick();
        // The sync runs asynchronously, so a second passes before any of its effects are checked.
        Phone.wait(Duration.ofSeconds(1));
    }

    private static Dialog braceletDialog(FitnessActivity dashboard) {
        dashboard.findViewById(R.id.fitness_iv_set_my_bracelet).performClick();
        Phone.wait(Duration.ofSeconds(1));
        // The bracelet dialog opened by the click is the latest dialog shown.
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogText(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** Unconfigured, Sync says so; configured, it connects, syncs and redraws the chart. */
    @Test
    public void syncConnectsThenStoresRecordsAndEmptiesBracelet() throws Exception {
        Phone.ready();
        StandInBracelet bracelet = braceletWithRecords();
        // With null, no bracelet is saved yet, so the first Sync only raises the not-configured
        // alert.
        FitnessActivity dashboard = Phone.dashboard(null);
        dashboard.findViewById(R.id.fitness_iv_sync).performClick();
        assertEquals(dashboard.getString(R.string.strBraceletNotConfigured), Phone.alertMessage());

        // The bracelet is saved after the dashboard opened, so this Sync has to connect by itself
        // before reading records.
        Phone.savedBracelet(MAC, "GF-One");
        // Picks the records' day, so the chart redrawn after the sync shows their totals.
        Phone.pick(dashboard, 2026, 2, 11);
        dashboard.findViewById(R.id.fitness_iv_sync).performClick();
        Phone.wait(Duration.ofSeconds(1));
        assertSynced(bracelet);
        // The top figure is the day's step total, 2000 + 1000.
        assertEquals("3000", text(dashboard.findViewById(R.id.fitness_linear_top), R.id.linear_top_tv_one));
    }

    /** Connected, Sync reads the records at once. */
    @Test
    public void syncWhenConnected() throws Exception {
        Phone.ready();
        StandInBracelet bracelet = braceletWithRecords();
        syncConnected();
        assertSynced(bracelet);
    }

    /** After a sync of an empty bracelet, pedometer records with no heart-rate records are synced in full and drawn. */
    @Test
    public void syncWithoutHeartRateRecords() throws Exception {
        Phone.ready();
        StandInBracelet bracelet = braceletWithRecords();
        // The records are copied before clearing, so they can be put back after the first, empty
        // sync.
        List<PedometerRecord> steps = new ArrayList<>(bracelet.pedometerRecords);
        bracelet.pedometerRecords.clear();
        bracelet.heartRateRecords.clear();
        FitnessActivity dashboard = syncConnected();
        // Only pedometer records return; the second sync must store and draw them with no
        // heart-rate records at all.
        bracelet.pedometerRecords.addAll(steps);
        Phone.pick(dashboard, 2026, 2, 11);
        sync(dashboard);
        assertTrue(bracelet.pedometerRecords.isEmpty());
        assertEquals(DeviceMode.SportMode, bracelet.mode);
        assertEquals(3000, Records.db().getPerWeekData("2026-03-11", "2026-03-11", "bar").get(0).getTotalSteps());
        assertEquals("1000", Records.db().getPerDayData("2026-03-11", "bar").get(14).getSteps());
        assertEquals("3000", text(dashboard.findViewById(R.id.fitness_linear_top), R.id.linear_top_tv_one));
    }

    /** The trash icon, confirmed, deletes the bracelet's records and sets sport mode. */
    @Test
    public void deleteDataEmptiesBracelet() throws Exception {
        Phone.ready();
        StandInBracelet bracelet = braceletWithRecords();
        Phone.savedBracelet(MAC, "GF-One");
        FitnessActivity dashboard = Phone.connectedDashboard();
        dashboard.findViewById(R.id.fitness_iv_delete_data).performClick();
        // Pressing the positive button of the confirmation alert starts the deletion.
        Phone.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.wait(Duration.ofSeconds(1));
        assertTrue(bracelet.pedometerRecords.isEmpty());
        assertTrue(bracelet.heartRateRecords.isEmpty());
        assertEquals(DeviceMode.SportMode, bracelet.mode);
        // Nothing was synced before deleting, so the database holds no row for the records' day.
        assertEquals(0, Records.db().getPerWeekData("2026-03-11", "2026-03-11", "bar").size());
    }

    /** Search lists "GF" bracelets; a picked one connects, gets sport mode and fills the fields. */
    @Test
    public void searchPickAndConnect() {
        Phone.ready();
        // A bracelet without the "GF" name prefix also advertises, so a list count of 1 shows it
        // was left out.
        new StandInBracelet("Band-X", "C4:7C:8D:6A:12:36").advertise();
        StandInBracelet bracelet = new StandInBracelet("GF-One", MAC).advertise();
        // Personal info held on the bracelet, which the dialog must read back after connecting;
        // gender 1 is expected as spinner position 1.
        bracelet.gender = 1;
        bracelet.age = 36;
        bracelet.height = 165;
        bracelet.weight = 58;
        FitnessActivity dashboard = Phone.dashboard(null);
        Dialog dialog = braceletDialog(dashboard);
        assertEquals("Not configured", dialogText(dialog, R.id.dialog_bracelet_status_tv));

        dialog.findViewById(R.id.dialog_bracelet_search_btn).performClick();
        Phone.idle();
        ListView list = dialog.findViewById(R.id.scan_bracelet_list_view);
        assertEquals(1, list.getAdapter().getCount());
        // The click passes a null view, so only the position selects the bracelet.
        list.performItemClick(null, 0, 0);
        Phone.wait(Duration.ofSeconds(1));

        assertEquals("Configured", dialogText(dialog, R.id.dialog_bracelet_status_tv));
        assertEquals("GF-One", dialogText(dialog, R.id.dialog_bracelet_name_tv));
        assertEquals(MAC, dialogText(dialog, R.id.dialog_bracelet_mac_tv));
        assertEquals(DeviceMode.SportMode, bracelet.mode);
        assertEquals(1, ((Spinner) dialog.findViewById(R.id.dialog_bracelet_gender_spinner)).getSelectedItemPosition());
        assertEquals("165", dialogText(dialog, R.id.dialog_bracelet_height_edt));
        assertEquals("58", dialogText(dialog, R.id.dialog_bracelet_weight_edt));
        // The birth year is derived as the current year minus the bracelet's age, here 36.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 36), dialogText(dialog, R.id.dialog_bracelet_birthyear_tv));

        // Once a bracelet is connected, Search is answered with the strSearchMsg alert.
        dialog.findViewById(R.id.dialog_bracelet_search_btn).performClick();
        assertEquals(dashboard.getString(R.string.strSearchMsg), Phone.alertMessage());
    }

    /** With no bracelet around, a minute of searching ends in "No bracelet found". */
    @Test
    public void searchFindsNothingWithinAMinute() {
        Phone.ready();
        FitnessActivity dashboard = Phone.dashboard(null);
        Dialog dialog = braceletDialog(dashboard);
        dialog.findViewById(R.id.dialog_bracelet_search_btn).performClick();
        // The search timeout runs on the dashboard's handlerThread looper, so that looper is
        // advanced a minute; Phone.idle then runs the main-looper work it posts.
        Looper timer = dashboard.handlerThread.getLooper();
        shadowOf(timer).idleFor(Duration.ofMinutes(1));
        Phone.idle();
        assertEquals("No bracelet found", dialogText(dialog, R.id.scan_bracelet_search_tv));
        assertEquals("No bracelet found", Phone.alertMessage());
    }

    /** The bracelet's info is shown, birth year from today; checked info is written after the clock; a height out of range is refused. */
    @Test
    public void personalInfoIsWrittenToBracelet() {
        Phone.ready();
        StandInBracelet bracelet = new StandInBracelet("GF-One", MAC).advertise();
        bracelet.age = 29;
        bracelet.height = 172;
        Phone.savedBracelet(MAC, "GF-One");
        FitnessActivity dashboard = Phone.connectedDashboard();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Phone.pick(dashboard, year - 1, 5, 1);
        Dialog dialog = braceletDialog(dashboard);
        assertTrue(dialog.findViewById(R.id.dialog_bracelet_height_edt).isShown());
        assertEquals("172", dialogText(dialog, R.id.dialog_bracelet_height_edt));
        assertTrue(dialog.findViewById(R.id.dialog_bracelet_edit_btn).isShown());
        // Shown as the current year minus the bracelet's age of 29.
        assertEquals(String.valueOf(year - 29), dialogText(dialog, R.id.dialog_bracelet_birthyear_tv));
        dialog.findViewById(R.id.dialog_bracelet_edit_btn).performClick();
        // The fields become editable only after Edit is pressed.
        assertTrue(dialog.findViewById(R.id.dialog_bracelet_height_edt).isEnabled());

        dialog.findViewById(R.id.dialog_bracelet_birthyear_calendar).performClick();
        Dialog years = ShadowDialog.getLatestDialog();
        ((NumberPicker) years.findViewById(R.id.numberPicker1)).setValue(1990);
        years.findViewById(R.id.button1).performClick();
        assertEquals("1990", dialogText(dialog, R.id.dialog_bracelet_birthyear_tv));

        ((Spinner) dialog.findViewById(R.id.dialog_bracelet_gender_spinner)).setSelection(1);
        ((EditText) dialog.findViewById(R.id.dialog_bracelet_weight_edt)).setText("75");
        ((EditText) dialog.findViewById(R.id.dialog_bracelet_height_edt)).setText("251");
        dialog.findViewById(R.id.dialog_bracelet_initialize_btn).performClick();
        // A height of 251 is refused with the strHeightVal toast; the same form with 180 then
        // succeeds.
        assertEquals(dashboard.getString(R.string.strHeightVal), Phone.toast());

        ((EditText) dialog.findViewById(R.id.dialog_bracelet_height_edt)).setText("180");
        dialog.findViewById(R.id.dialog_bracelet_initialize_btn).performClick();
        Phone.wait(Duration.ofSeconds(1));
        assertEquals(dashboard.getString(R.string.strSucessfullyWrite), Phone.toast());
        assertEquals(1, bracelet.gender);
        // The age written is the current year minus the picked birth year, 1990.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1990, bracelet.age);
        assertEquals(180, bracelet.height);
        assertEquals(75, bracelet.weight);
        // Writing the info also sets the bracelet's clock, which must be within 5 seconds of now.
        assertEquals(System.currentTimeMillis() / 1000, bracelet.clock.getTimeInMillis() / 1000, 5);
    }

    /** Reset, confirmed, resets the bracelet. */
    @Test
    public void resetClearsBracelet() throws Exception {
        Phone.ready();
        StandInBracelet bracelet = braceletWithRecords();
        bracelet.height = 180;
        Phone.savedBracelet(MAC, "GF-One");
        FitnessActivity dashboard = Phone.connectedDashboard();
        Dialog dialog = braceletDialog(dashboard);
        dialog.findViewById(R.id.dialog_bracelet_reset_btn).performClick();
        Phone.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.wait(Duration.ofSeconds(1));
        assertEquals(dashboard.getString(R.string.strResetSucessfully), Phone.toast());
        assertTrue(bracelet.pedometerRecords.isEmpty());
        // Reset clears the height set to 180 and leaves no mode at all.
        assertEquals(0, bracelet.height);
        assertNull(bracelet.mode);
    }

    /** With sync on launch chosen, the next dashboard start connects and syncs. */
    @Test
    public void syncOnLaunch() throws Exception {
        Phone.ready();
        Phone.savedBracelet(MAC, "GF-One");
        Dialog dialog = braceletDialog(Phone.dashboard(null));
        // Yes is chosen and the dialog is cancelled, and the choice still takes effect on the next
        // dashboard start.
        dialog.findViewById(R.id.dialog_bracelet_rb_yes).performClick();
        dialog.findViewById(R.id.dialog_bracelet_cancel).performClick();

        // The records are seeded only now, so only the launch sync of the new dashboard can have
        // stored them.
        StandInBracelet bracelet = braceletWithRecords();
        Phone.dashboard(null);
        Phone.wait(Duration.ofSeconds(1));
        // The new dashboard connected without any click.
        assertTrue(SharedGolfTracker.INSTANCE.getGolfTrackerDevice().isDeviceConnected());
        assertSynced(bracelet);
    }
}
