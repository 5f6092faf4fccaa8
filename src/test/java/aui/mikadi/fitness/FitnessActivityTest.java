/*
 * Checks the fitness dashboard outside its charts: the database export from the version label,
 * partner data passed in the launch intent, the version text and back icon, and the goal dialog's
 * checks and effects. The tests start the activity through Phone.dashboard and read results from
 * views, preferences, dialogs and toasts. The text helper is shared with ChartsTest.
 */
package aui.mikadi.fitness;

import static aui.mikadi.fitness.Phone.MAC;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import aui.mikadi.common.ArcProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FitnessActivityTest {

    /**
     * Casts the found view to TextView, so the id must name a text view under parent.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The extra is one string of comma-separated key=value pairs inside braces, holding the
     * bracelet address and name and the player's gender, birth date, weight and height.
     */
    private static Intent partnerIntent(String mac) {
        return new Intent(Phone.app(), FitnessActivity.class).putExtra("data", "{braceletName=GF-Partner, deviceMac=" + mac
                + ", playerGender=M, playerBirthDate=15-06-1990, playerWeight=80, playerHeight=180}");
    }

    /** Tapping the version label copies the database to external storage. */
    @Test
    public void versionLabelExportsDatabase() throws Exception {
        Phone.ready();
        FitnessActivity dashboard = Phone.dashboard(null);
        // No idle follows the click, so the test expects the copy to be finished when the click
        // returns.
        dashboard.findViewById(R.id.fitness_tv_version).performClick();

        // The backup folder name carries today's date as day, month and four-digit year.
        String folder = "GolfDB/Backup_" + new SimpleDateFormat("ddMMyyyy").format(new Date());
        File backup = new File(Environment.getExternalStorageDirectory(), folder + "/GolfTraker.sqlite");
        File database = new File(dashboard.getString(R.string.dbpath), dashboard.getString(R.string.dbname));
        // Byte-for-byte equality means the backup is a full copy of the database file.
        assertArrayEquals(Files.readAllBytes(database.toPath()), Files.readAllBytes(backup.toPath()));
    }

    /** A partner app's data is saved and shown in the bracelet dialog with Connect. */
    @Test
    public void partnerDataIsSavedAndShown() {
        Phone.ready();
        // Starting with the intent saves the address and bracelet name into preferences during
        // creation.
        FitnessActivity dashboard = Phone.dashboard(partnerIntent(MAC));
        assertEquals(MAC, Phone.pref(R.string.mac));
        assertEquals("GF-Partner", Phone.pref(R.string.devicename));

        // The dialog shows the saved bracelet with Connect visible and enabled, and fills its
        // fields from the partner data: height, weight, the year taken from the birth date, and
        // gender M as spinner position 0.
        dashboard.findViewById(R.id.fitness_iv_set_my_bracelet).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertEquals("GF-Partner", text(root, R.id.dialog_bracelet_name_tv));
        assertEquals(MAC, text(root, R.id.dialog_bracelet_mac_tv));
        Button connect = dialog.findViewById(R.id.dialog_bracelet_connect_btn);
        assertTrue(connect.isShown() && connect.isEnabled());
        assertEquals("180", text(root, R.id.dialog_bracelet_height_edt));
        assertEquals("80", text(root, R.id.dialog_bracelet_weight_edt));
        assertEquals("1990", text(root, R.id.dialog_bracelet_birthyear_tv));
        assertEquals(0, ((Spinner) dialog.findViewById(R.id.dialog_bracelet_gender_spinner)).getSelectedItemPosition());
    }

    /** A malformed or empty deviceMac is not saved. */
    @Test
    public void partnerMalformedMacIsNotSaved() {
        Phone.ready();
        // An address with only three groups is refused and the address preference stays empty,
        // while the name from the same data is still saved.
        Phone.dashboard(partnerIntent("C4:7C:8D"));
        assertEquals("", Phone.pref(R.string.mac));
        assertEquals("GF-Partner", Phone.pref(R.string.devicename));
        // entries with empty values
        Phone.dashboard(new Intent(Phone.app(), FitnessActivity.class).putExtra("data", "{deviceMac=, playerBirthDate=}"));
        assertEquals("", Phone.pref(R.string.mac));
    }

    /** The version label shows the manifest's version; the back icon closes the dashboard. */
    @Test
    public void versionLabelAndBackIcon() {
        Phone.ready();
        FitnessActivity dashboard = Phone.dashboard(null);
        assertEquals("v.1.0", text(dashboard.getWindow().getDecorView(), R.id.fitness_tv_version));
        dashboard.findViewById(R.id.fitness_img_back).performClick();
        // isFinishing is true right after the click, so the icon finishes the activity.
        assertTrue(dashboard.isFinishing());
    }

    /** Empty and zero goals are refused; saved goals show as "(goal)" and move the arc. */
    @Test
    public void setGoals() {
        Phone.ready();
        // A 2000-step record for today feeds the top block and the arc once a goal is saved.
        Records.steps(Records.today(), "10:30:00", 2000, 1.5f, 90000);
        FitnessActivity dashboard = Phone.dashboard(null);

        // An empty distance is refused with its own message, and a zero step goal is refused even
        // with the other fields filled.
        saveGoals(dashboard, "", "8000", "500");
        assertEquals("Please enter a distance goal", Phone.toast());
        saveGoals(dashboard, "5", "0", "500");
        assertEquals("A goal cannot be zero", Phone.toast());

        saveGoals(dashboard, "5", "8000", "500");
        assertEquals("Goal saved", Phone.toast());
        View top = dashboard.findViewById(R.id.fitness_linear_top);
        assertEquals("2000", text(top, R.id.linear_top_tv_one));
        assertEquals("(8000)", text(top, R.id.linear_top_tv_two));
        // The arc reads 100 × 2000 / 8000 = 25.
        assertEquals(25f, ((ArcProgress) dashboard.findViewById(R.id.arc_progress)).getProgress(), 0.01f);
    }

    /**
     * Opens the goal dialog, fills the three fields and presses the positive button; the idle lets
     * the resulting toast and redraw run before the caller reads them.
     */
    private static void saveGoals(FitnessActivity dashboard, String distance, String steps, String calories) {
        dashboard.findViewById(R.id.fitness_iv_set_goal).performClick();
        AlertDialog dialog = Phone.alert();
        ((EditText) dialog.findViewById(R.id.dialog_edt_goal_distance)).setText(distance);
        ((EditText) dialog.findViewById(R.id.dialog_edt_goal_steps)).setText(steps);
        ((EditText) dialog.findViewById(R.id.dialog_edt_goal_calories)).setText(calories);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
    }
}
