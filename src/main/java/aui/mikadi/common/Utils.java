package aui.mikadi.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Toast;

import aui.mikadi.fitness.R;

/**
 * Preferences, checks and messages shared by the activities, DBHelper and the charts.
 */
public class Utils {

    /** Request code of the location settings screen; both activities handle its result. */
    public static final int REQUEST_LOCATION_SETTINGS = 1002;

    /** The location dialog last shown, so a new one can replace it. */
    public static AlertDialog adialog;

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    /** A key never set reads as "". */
    public static String getStringFromPref(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void setStringToPref(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanFromPref(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static void setBoolenaToPref(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /** Six pairs of hex digits joined by colons, such as AA:BB:CC:DD:EE:FF. */
    public static boolean isValidMac(String mac) {
        return mac != null && mac.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");
    }

    /**
     * True when GPS is on. Otherwise it shows the dialog that leads to the location settings and
     * returns false.
     */
    public static boolean initLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        showDialogTostartLocation(context);
        return false;
    }

    /** Its OK opens the location settings for result 1002; context must be an Activity. */
    public static void showDialogTostartLocation(final Context context) {
        adialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.app_name))
                .setMessage(context.getString(R.string.strLocationOff))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((Activity) context).startActivityForResult(
                                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SETTINGS);
                    }
                })
                .create();
        adialog.show();
    }

    public static void showAlertMessage(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.app_name))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Rounded to two decimals: 1.236 gives 1.24. */
    public static float getDecimalValue(float value) {
        return Math.round(value * 100) / 100f;
    }

    /** The stack colours of the week, month and year bars: above goal, within goal, goal left. */
    public static int[] getColors(Context context) {
        return new int[]{
                context.getResources().getColor(R.color.lightGreen),
                context.getResources().getColor(R.color.barColor),
                context.getResources().getColor(R.color.goalLeftColor)};
    }
}
