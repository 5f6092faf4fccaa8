/*
 * Runs a fitness screen that charts steps, distance, calories and heart rate from the local
 * database for a chosen day, week, month or year, and manages a Bluetooth bracelet: searching,
 * connecting, writing the wearer's profile, resetting and syncing. Chart state lives in shared
 * fields: one-hot period and metric flags, the metric label in value, startDate, endDate, intYear,
 * intMonth and a reused axis-label list. Every navigation or metric change recomputes these, calls
 * a DisplayBarChart or DisplayLineChart method, then refreshes the goal arc with setArcValue and
 * the header totals with setData. A sync checks and reads pedometer records, stores them per
 * record and per day, does the same for heart-rate readings, then clears the device data, sets
 * sport mode and redraws. The connected device is kept in the SharedGolfTracker singleton and its
 * MAC and name in preferences; these decide the bracelet icon colour, what the sync button does
 * and whether onCreate reconnects automatically.
 */
package aui.mikadi.fitness;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import aui.mikadi.adapter.ScanDeviceAdapter;
import aui.mikadi.adapter.ScanDeviceAdapter2;
import aui.mikadi.common.ArcProgress;
import aui.mikadi.common.DisplayBarChart;
import aui.mikadi.common.DisplayLineChart;
import aui.mikadi.common.ScanManager;
import aui.mikadi.common.SetDateValue;
import aui.mikadi.common.SharedGolfTracker;
import aui.mikadi.common.Utils;
import aui.mikadi.dbhelper.DBHelper;
import aui.mikadi.model.ConfigModel;
import aui.mikadi.model.DateModel;
import aui.mikadi.model.GoalsModel;
import aui.mikadi.model.UserScoreModel;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.vallara.callback.OnCheckHRDataListener;
import com.vallara.callback.OnCheckPedoMeterDataListener;
import com.vallara.callback.OnConnectSuccessListener;
import com.vallara.callback.OnFailureListener;
import com.vallara.callback.OnReadHRDataSuccessListener;
import com.vallara.callback.OnReadPedoMeterSuccessListener;
import com.vallara.callback.OnReadPersonalInfoSuccessListener;
import com.vallara.callback.OnScanSuccessListener;
import com.vallara.callback.OnSuccessListener;
import com.vallara.enums.DeviceMode;
import com.vallara.enums.Gender;
import com.vallara.main.GolfTrackerDevice;
import com.vallara.main.GolfTrackerManager;
import com.vallara.main.HRModel;
import com.vallara.main.PedoMeterModel;
import com.vallara.main.PersonalInfoModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The activity is its own click listener, so every tap registered in clickListener lands in the
 * single onClick switch; dialogs register their own anonymous listeners instead.
 */
public class FitnessActivity extends Activity implements View.OnClickListener {

  /**
   * Log tag taken from the runtime class name and used by every Log.e call here.
   */
  String TAG = getClass().getSimpleName();
  /**
   * Set to the activity itself when the object is built and set again in initScreen; dialogs,
   * toasts and preference calls all go through it.
   */
  Context context = FitnessActivity.this;
  /**
   * Filled only when the launching intent carries a data extra; showDialogForBracelet then
   * pre-fills the profile form from it through setConfigData.
   */
  ConfigModel configModel;
  LayoutInflater inflater;
  DBHelper dbHelper;
  GolfApplication golfApplication;
  /**
   * Owns the calendar of the selected date; period computations and the date picker read or move
   * its calendar, which starts out as c.
   */
  SetDateValue setDateValue;
  /**
   * Built with the en_US locale in initScreen and handed to SetDateValue. That locale makes Sunday
   * the first day of the week, the same order as the week labels.
   */
  Calendar c;
  Spinner genderSpinner;
  String[] gender_array;

  TextView
      tvVersion, tv1D, tv1W, tv1M, tv1Y, bracelet_name_tv, mac_address_tv, status_tv, search_tv,
      tvStartStopScan, tvTimeForChart;
  BarChart barChart;
  LineChart lineChart;
  ImageView
      ivBack, ivSetGoal, ivFitnessChartBack, ivFitnessChartNext, ivDeleteData, ivSync, ivPerson,
      ivPalm, ivFire, ivHeart, ivBracelet;
  ArcProgress arcProgressGoal;

  /**
   * Reused x-axis label list; each setAxisLabelFor method clears and refills it: 24 hour labels, 7
   * weekday letters, one label per day of the month, or 12 month names.
   */
  ArrayList<String> arrXAxisLabelForTime = new ArrayList<>();
  /**
   * After onCreate exactly one of these four period flags is true, kept that way by the
   * setXxxOneSelect methods; every redraw branch picks its chart call by them.
   */
  boolean isDaysSelected = false;
  boolean isMonthSelected = false;
  boolean isWeekSelected = false;
  boolean isYearSelected = false;
  /**
   * True only while heart rate is shown: setDataOnHeartClick sets it and the other three metric
   * clicks clear it. Every redraw chooses between DisplayLineChart and DisplayBarChart by this
   * flag.
   */
  boolean isLineChartVisible = false;
  /**
   * Metric flags, set one-hot by the setXxxSelected methods; setData uses them to choose how the
   * header totals are formatted.
   */
  boolean isSteps = false;
  boolean isDistance = false;
  boolean isCalories = false;
  boolean isHeartBeats = false;

  RelativeLayout linearTop;

  /**
   * intMonth is 1-based (January is 1) because every setter adds one to Date.getMonth;
   * setAxisLabelForMonth subtracts one again for Calendar. intYear is mostly parsed from
   * getCurrentYearDate text.
   */
  int intMonth;
  int intYear;

  /**
   * Range of the selected period handed to the chart helpers; the day and month paths write
   * yyyy-MM-dd text here, and the week paths copy the values from DateModel.
   */
  String startDate = "";
  String endDate = "";
  String currentDate = "";

  /**
   * Built once in openCalander and reused by every date picker opened from the chart title.
   */
  private DatePickerDialog.OnDateSetListener datePickerDialog;

  DisplayBarChart displayBarChart;
  DisplayLineChart displayLineChart;

  /**
   * Metric label passed to every chart call and compared in setArcValue; it holds the distance,
   * steps, calories or heart-rate string set by the setXxxSelected methods.
   */
  String value = "";

  //scanning & connection
  Dialog dialogForScanning, dialogForBracelet;
  TextView tv_birthyear;
  EditText edt_height, edt_weight;
  /**
   * Guards autoConnectIfDeviceAvaiable so that only the first scan result reaches
   * connectDeviceIfScanningStarted; nothing in this class sets it back to false.
   */
  boolean startScanning = false;
  /**
   * Set when the pedometer count check fails and cleared in the heart-rate step; getHeartRateData
   * uses it to decide whether a failed heart-rate check still clears the device and redraws.
   */
  boolean dataNotFound = false;
  ScanDeviceAdapter adapter;
  ScanDeviceAdapter2 bracletadapter;
  ProgressBar progressBar;
  /**
   * Progress dialog shared by the sync and delete chains. Each step dismisses any earlier one
   * before showing a new one, so the field points at the dialog on screen; several methods use a
   * local dialog of the same name instead.
   */
  ProgressDialog prgDailog;
  LinearLayout linear_brace_name_mac, lin_brace_data_layout;
  RelativeLayout lin_list_layour;
  Button btn_save_bracelet, btn_connect, btn_reset;
  ImageView img_birthyear;

  /**
   * Created lazily here and in the permission and activity-result callbacks, each of which runs
   * checkAndStartScan again.
   */
  ScanManager scanManager;
  /**
   * Current device handle; isDeviceConnected, setDeviceMode, setDataWhileDeviceConnect and the
   * connect callbacks refresh it from SharedGolfTracker, so it follows whatever handle is stored
   * there.
   */
  GolfTrackerDevice golfTrackerDevice;
  GolfTrackerManager golfTrackerManager;

  /**
   * Background thread and handler behind the one-minute bracelet search timeout; both stay null
   * until start1MinTimer and are set back to null by stop1MinTimer.
   */
  HandlerThread handlerThread = null;
  Handler handler = null;

  /**
   * Parses the optional data extra into preferences and configModel, builds the screen as the day
   * view of steps, then runs the scan check and, if the sync preference is on, tries to reconnect
   * the saved bracelet.
   */
  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fitness_activiy);

    // The extra is a brace-wrapped list of key=value pairs separated by commas, the form
    // generateDataMap takes apart.
    boolean isIntent = getIntent().hasExtra("data");

    if (isIntent) {
      String data = getIntent().getStringExtra("data");

      Map<String, String> dataMap = generateDataMap(data);
      configModel = new ConfigModel();
      for (Map.Entry<String, String> entry : dataMap.entrySet()) {
        String key = entry.getKey();
        // This local shadows the value field that holds the chart metric; the lines below use the
        // local.
        String value = entry.getValue();

        // Keys are trimmed because every pair after the first keeps the space that followed its
        // comma.
        if (key.trim().equalsIgnoreCase("braceletName")) {

          // Names shorter than seven characters are ignored, so any device name already stored
          // stays in place.
          if (value != null && !value.equalsIgnoreCase("") && value.length() >= 7) {
            Utils.setStringToPref(FitnessActivity.this, getString(R.string.devicename), value);
          }
        } else if (key.trim().equalsIgnoreCase("deviceMac")) {

          // Only text accepted by Utils.isValidMac replaces the saved MAC, so an invalid value
          // keeps any earlier pairing.
          if (Utils.isValidMac(value)) {
            Utils.setStringToPref(FitnessActivity.this, getString(R.string.mac), value);
          }
        } else if (key.trim().equalsIgnoreCase("playerGender")) {
          configModel.setPlayerGander(value);
        } else if (key.trim().equalsIgnoreCase("playerBirthDate")) {
          // Keeps only the last dash-separated part as the year, so dd-MM-yyyy text stores just
          // yyyy; text without a dash is stored whole.
          String[] date = value.split("-");
          configModel.setPlayerBirthDate(date[date.length - 1]); //Year
        } else if (key.trim().equalsIgnoreCase("playerWeight")) {
          configModel.setPlayerWeight(value);
        } else if (key.trim().equalsIgnoreCase("playerHeight")) {
          configModel.setPlayerHeight(value);
        }
      }
    }

    // Order matters. initScreen binds the views and chart helpers that clickListener needs,
    // setPalmSelected sets value to steps before defaultDaySelectedOnLaunch draws, and setArcValue
    // and setData run only after that first draw.
    initScreen();
    clickListener();
    setPalmSelected();
    defaultDaySelectedOnLaunch();
    openCalander();
    setArcValue();
    setData();
    setVersion();// set app version on label

    // The scan check runs on every launch; its permission and Bluetooth outcomes come back through
    // onRequestPermissionsResult and onActivityResult.
    if (scanManager == null) {
      scanManager = new ScanManager(context, FitnessActivity.this);
    }
    scanManager.checkAndStartScan();

    //open application then initialize golf manager

    if (golfTrackerManager == null) {
      golfTrackerManager = new GolfTrackerManager(context);
    }

    // Colours the bracelet icon from the saved MAC and the shared device's connection state before
    // any auto-connect starts.
    setBraceletColor();

    // The sync preference is toggled by the radio group in the bracelet dialog and reads as false
    // when it was never set.
    boolean isSyncData = Utils.getBooleanFromPref(context, getString(R.string.prefIsSync), false);
    Log.e(TAG, "check isSyncData : " + isSyncData);
    if (isSyncData) {
      autoConnectIfDeviceAvaiable();
    }
  }

  /**
   * Method is generating data map from string.
   */

  private Map<String, String> generateDataMap(String data) {

    // Strips every brace, then splits on commas and on the first equals sign of each piece. For
    // {a=1, b=x=y} the map gets a to 1 and " b" to x=y, so later keys keep their leading space. A
    // value that contains a comma is cut at the comma, a repeated key keeps its last value, and a
    // piece without an equals sign makes s[1] throw.
    String replace = data.replace("{", "").replace("}", "");

    Map<String, String> map = new HashMap<>();

    String[] split = replace.split(",");

    for (String splitData : split) {
      String[] s = splitData.split("=", 2);
      map.put(s[0], s[1]);
    }
    return map;
  }

  /**
   * Black means no MAC is saved, red means a MAC is saved but no connected shared device exists,
   * and white means the shared device reports a connection.
   */
  public void setBraceletColor() {

    String mac_address = Utils.getStringFromPref(context, getString(R.string.mac));

    Log.e(TAG, "(setBraceletColor) Mac Address : " + mac_address);

    if (mac_address.equalsIgnoreCase("")) {

      ivBracelet.setColorFilter(getResources().getColor(R.color.black));
    } else if (!isDeviceConnected()) {

      ivBracelet.setColorFilter(getResources().getColor(R.color.redTextColor));
    } else if (isDeviceConnected()) {

      ivBracelet.setColorFilter(getResources().getColor(R.color.white));
    }
  }

  /**
   * Connects to the saved MAC in auto mode unless a connection already exists;
   * connect_device(true) goes on to sync instead of reading the profile.
   */
  public void connectDeviceIfScanningStarted() {

    String mac_address = Utils.getStringFromPref(context, getString(R.string.mac));

    Log.e(TAG, "(autoConnectIfDeviceAvaiable) Mac Address : " + mac_address);

    if (!mac_address.equalsIgnoreCase("")) {

      if (!isDeviceConnected()) {
        connect_device(true);
      } else {
        Log.e(TAG, " Device Already Connected ");
      }
    } else {

      Log.e(TAG, " mac address empty ");
    }
  }

  /**
   * Reuses a scan that is already running; otherwise it starts a scan and treats the first
   * reported device, whichever it is, as the signal to connect to the saved MAC.
   */
  public void autoConnectIfDeviceAvaiable() {

    if (golfTrackerManager != null) {
      boolean isScanning = golfTrackerManager.isScanRunning();

      if (isScanning) {

        Log.e(TAG, " Scanning already Started 1 ");

        connectDeviceIfScanningStarted();
      } else {

        Log.e(TAG, " not scanning ");

        Log.e(TAG, " Scanning Started by start scan ");

        // The found device itself is not used; it only shows that scanning has produced a result.
        golfTrackerManager.startScan(new OnScanSuccessListener() {
          @Override public void onSuccess(GolfTrackerDevice golfTrackerDevice) {

            if (!startScanning) {
              startScanning = true;
              connectDeviceIfScanningStarted();
            }
          }
        }, new OnFailureListener() {
          @Override public void onFailure(int errorCode, String errorMsg) {
            Log.e(TAG, " Scanning failed by start scan ");
          }
        });
      }
    } else {
      Log.e(TAG, "(autoConnectIfDeviceAvaiable) golfTrackerManager null ");
    }
  }

  /**
   * Every listener here routes to onClick, which switches on the view id, so views added to this
   * list need a matching case there.
   */
  private void clickListener() {
    tv1Y.setOnClickListener(this);
    tv1M.setOnClickListener(this);
    tv1W.setOnClickListener(this);
    tv1D.setOnClickListener(this);
    ivFitnessChartNext.setOnClickListener(this);
    ivFitnessChartBack.setOnClickListener(this);
    tvTimeForChart.setOnClickListener(this);
    ivHeart.setOnClickListener(this);
    ivFire.setOnClickListener(this);
    ivPalm.setOnClickListener(this);
    ivPerson.setOnClickListener(this);
    ivSync.setOnClickListener(this);
    ivBack.setOnClickListener(this);
    ivSetGoal.setOnClickListener(this);
    ivDeleteData.setOnClickListener(this);
    tvVersion.setOnClickListener(this);

    ivBracelet.setOnClickListener(this);
  }

  /**
   * Must run before clickListener and any chart call. It binds the views, takes the DBHelper from
   * GolfApplication and builds both chart helpers around the same ArcProgress.
   */
  private void initScreen() {

    context = FitnessActivity.this;
    golfApplication = (GolfApplication) getApplicationContext();
    dbHelper = golfApplication.getDbHelper();
    // The en_US locale fixes the calendar's week rules regardless of device settings; this
    // calendar is then shared through SetDateValue.
    c = Calendar.getInstance(new Locale("en", "US"));

    tvVersion = (TextView) findViewById(R.id.fitness_tv_version);
    tv1D = (TextView) findViewById(R.id.fitness_tv_1d);
    tv1W = (TextView) findViewById(R.id.fitness_tv_1w);
    tv1M = (TextView) findViewById(R.id.fitness_tv_1m);
    tv1Y = (TextView) findViewById(R.id.fitness_tv_1y);
    barChart = (BarChart) findViewById(R.id.fitness_barchart);
    lineChart = (LineChart) findViewById(R.id.fitness_linechart);
    ivBack = (ImageView) findViewById(R.id.fitness_img_back);
    ivSetGoal = (ImageView) findViewById(R.id.fitness_iv_set_goal);
    arcProgressGoal = (ArcProgress) findViewById(R.id.arc_progress);
    ivFitnessChartBack = (ImageView) findViewById(R.id.fitness_chart_iv_back);
    ivFitnessChartNext = (ImageView) findViewById(R.id.fitness_chart_iv_next);
    ivDeleteData = (ImageView) findViewById(R.id.fitness_iv_delete_data);
    tvTimeForChart = (TextView) findViewById(R.id.fitness_chart_tv_selected_time);
    ivSync = (ImageView) findViewById(R.id.fitness_iv_sync);
    linearTop = (RelativeLayout) findViewById(R.id.fitness_linear_top);
    ivPerson = (ImageView) findViewById(R.id.fitness_iv_person);
    ivPalm = (ImageView) findViewById(R.id.fitness_iv_palm);
    ivFire = (ImageView) findViewById(R.id.fitness_iv_fire);
    ivHeart = (ImageView) findViewById(R.id.fitness_iv_heart);
    ivBracelet = (ImageView) findViewById(R.id.fitness_iv_set_my_bracelet);
    inflater =
        (LayoutInflater) FitnessActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    displayBarChart = new DisplayBarChart(context, barChart, arcProgressGoal);
    displayLineChart = new DisplayLineChart(context, lineChart, arcProgressGoal);
    setDateValue = new SetDateValue(context, c);

    //initialize golf tracker device
    if (SharedGolfTracker.INSTANCE.getGolfTrackerDevice() != null) {
      golfTrackerDevice = SharedGolfTracker.INSTANCE.getGolfTrackerDevice();
    }
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {

      // Each period button resets the shared calendar through setCurrentDateToCalender before its
      // handler reads the calendar.
      case R.id.fitness_tv_1d:
        setDateValue.setCurrentDateToCalender();
        setDataOnOneDayClick();
        break;
      case R.id.fitness_tv_1w:
        setDateValue.setCurrentDateToCalender();
        setDataOnOneWeekClick();
        break;
      case R.id.fitness_tv_1m:
        setDateValue.setCurrentDateToCalender();
        setDataOnOneMonthClick();
        break;
      case R.id.fitness_tv_1y:
        setDateValue.setCurrentDateToCalender();
        setDataOnOneYearClick();
        break;
      case R.id.fitness_chart_iv_back:
        setDataOnBackButtonClick();
        break;
      case R.id.fitness_chart_iv_next:
        setDataOnNextButtonClick();
        break;

      // Opens the picker on the calendar's current day; the chosen day comes back through the
      // listener built in openCalander.
      case R.id.fitness_chart_tv_selected_time:
        new DatePickerDialog(context, datePickerDialog, setDateValue.getCalendar().get(Calendar.YEAR),
            setDateValue.getCalendar().get(Calendar.MONTH), setDateValue.getCalendar().get(Calendar.DATE))
            .show();
        break;
      case R.id.fitness_iv_heart:
        setDataOnHeartClick();
        break;
      case R.id.fitness_iv_fire:
        setDataOnFireClick();
        break;
      case R.id.fitness_iv_palm:
        setDataOnPalmClick();
        break;
      case R.id.fitness_iv_person:
        setDataOnPersonClick();
        break;

      // With no saved MAC an alert is shown. With a MAC but no connection the tap connects, and a
      // successful connect itself starts a sync; when already connected the sync starts at once.
      case R.id.fitness_iv_sync:

        String mac_address = Utils.getStringFromPref(context, getString(R.string.mac));

        Log.e(TAG, "(sync button) Mac Address : " + mac_address);

        if (mac_address.equalsIgnoreCase("")) {

          Utils.showAlertMessage(context, getString(R.string.strBraceletNotConfigured));
        } else if (!isDeviceConnected()) {
          connectWithDevice(mac_address);
        } else if (isDeviceConnected()) {
          syncDataOfGolf();
        }

        break;

      case R.id.fitness_img_back:
        finish();
        break;

      case R.id.fitness_iv_set_goal:
        showDialogForSetGoal();
        break;
      case R.id.fitness_iv_delete_data:
        showDialogForDeleteData();
        break;

      case R.id.fitness_iv_set_my_bracelet:
        showDialogForBracelet();
        break;

      // Tapping the version label copies the database file to external storage; any exception from
      // the copy is swallowed here.
      case R.id.fitness_tv_version:
        try {
          newExportDatabase();
        } catch (Exception e) {
        }
    }
  }

  /**
   * Also refreshes golfTrackerDevice from SharedGolfTracker whenever a device is stored, so
   * calling it changes that field. It returns false when no device is stored or the stored one
   * reports no connection.
   */
  private boolean isDeviceConnected() {

    if (SharedGolfTracker.INSTANCE.getGolfTrackerDevice() != null) {

      golfTrackerDevice = SharedGolfTracker.INSTANCE.getGolfTrackerDevice();
      if (golfTrackerDevice.isDeviceConnected()) {

        return true;
      }
    }
    return false;
  }

  /**
   * Yes starts the device-clear chain only when a device handle exists; it does not first check
   * that the device is connected.
   */
  private void showDialogForDeleteData() {

    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context).setTitle(context.getString(R.string.app_name))
        .setMessage(getString(R.string.strAreYouSureWantToDelete))
        .setNegativeButton(getString(R.string.strNo), new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .setPositiveButton(context.getString(R.string.strYes), new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();

            if (golfTrackerDevice != null) {
              deletePedoMeterData();
            }
          }
        });

    alertDialog.setCancelable(true)
        .create()
        .show();
  }

  /**
   * Shows "v." followed by versionName, for example v.1.0; a missing or empty version leaves the
   * label as laid out.
   */
  private void setVersion() {

    try {
      PackageInfo pInfo = this.getPackageManager()
          .getPackageInfo(getPackageName(), 0);
      String version = pInfo.versionName;

      if (version != null && !version.equalsIgnoreCase("")) {
        tvVersion.setText("v." + version);
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  //clears the device data: first pedometer data, then hr data, then sets "sports mode"
  private void deletePedoMeterData() {

    // Dismisses any earlier progress dialog so the field refers only to the one shown next.
    if (prgDailog != null && prgDailog.isShowing()) {
      prgDailog.dismiss();
    }

    Log.e(TAG, " start deletePedoMeterData  ");

    prgDailog = ProgressDialog.show(context, "", getString(R.string.pleasewait));

    // Success and failure of the pedometer delete both continue to deleteHRData on the UI thread,
    // so a failed first step still clears heart-rate data; failure also shows a toast.
    golfTrackerDevice.deletePedoMeterData(new OnSuccessListener() {
      @Override public void onSuccess(boolean isSuccess) {
        Log.e(TAG, " deletePedoMeterData success ");

        runOnUiThread(new Runnable() {
          @Override public void run() {

            deleteHRData();
          }
        });
      }
    }, new OnFailureListener() {
      @Override public void onFailure(int errorCode, String errorMsg) {
        Log.e(TAG, " deletePedoMeterData fail ");

        runOnUiThread(new Runnable() {
          @Override public void run() {

            deleteHRData();
            Toast.makeText(context, getString(R.string.strFail), Toast.LENGTH_SHORT)
                .show();
          }
        });
      }
    });
  }

  //when delete data process completed then we are setting device mode to "sports mode"
  private void setSportMode() {

    // Closes the chain's progress dialog from either callback and only logs the result.
    if (golfTrackerDevice != null) {
      golfTrackerDevice.setDeviceMode(DeviceMode.SportMode, new OnSuccessListener() {
        @Override public void onSuccess(boolean isSuccess) {
          if (prgDailog != null && prgDailog.isShowing()) {
            prgDailog.dismiss();
          }

          Log.e(TAG, "-----SPORT MODE SUCCESS---");
        }
      }, new OnFailureListener() {
        @Override public void onFailure(int errorCode, String errorMsg) {
          if (prgDailog != null && prgDailog.isShowing()) {
            prgDailog.dismiss();
          }

          Log.e(TAG, "----SPORT MODE FAILURE----");
        }
      });
    }
  }

  //called after the pedometer data delete has finished
  private void deleteHRData() {

    Log.e(TAG, " start deleteHRData  ");

    // Runs after the pedometer delete whatever its outcome. Both outcomes here dismiss the
    // progress dialog and go on to setSportMode, and failure adds a toast.
    golfTrackerDevice.deleteHRData(new OnSuccessListener() {
      @Override public void onSuccess(boolean isSuccess) {

        Log.e(TAG, " deleteHRData success ");

        runOnUiThread(new Runnable() {
          @Override public void run() {

            if (prgDailog != null && prgDailog.isShowing()) {
              prgDailog.dismiss();
            }

            setSportMode();
          }
        });
      }
    }, new OnFailureListener() {
      @Override public void onFailure(int errorCode, String errorMsg) {
        Log.e(TAG, " deleteHRData failed ");

        runOnUiThread(new Runnable() {
          @Override public void run() {

            if (prgDailog != null && prgDailog.isShowing()) {
              prgDailog.dismiss();
            }

            Toast.makeText(context, getString(R.string.strFail), Toast.LENGTH_SHORT)
                .show();
            setSportMode();
          }
        });
      }
    });
  }

  /**
   * Goal editor for the saved bracelet; Save checks the three fields, stores a new goals row and
   * redraws the current period.
   */
  private void showDialogForSetGoal() {

    final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
    View dialogView = getLayoutInflater().inflate(R.layout.dialog_set_goal, null);
    dialogBuilder.setView(dialogView);

    EditText edtGoalDistance = (EditText) dialogView.findViewById(R.id.dialog_edt_goal_distance);
    EditText edtGoalSteps = (EditText) dialogView.findViewById(R.id.dialog_edt_goal_steps);
    EditText edtGoalCalories = (EditText) dialogView.findViewById(R.id.dialog_edt_goal_calories);

    // Goals are looked up by the saved MAC, so each bracelet keeps its own goals; a null result
    // leaves the fields empty.
    GoalsModel goalsModel = dbHelper.getGoal(Utils.getStringFromPref(context, getString(R.string.mac)));

    if (goalsModel != null) {
      edtGoalDistance.setText("" + goalsModel.getDistanceGoal());
      // Puts the cursor at the end of the pre-filled distance.
      edtGoalDistance.setSelection(edtGoalDistance.getText()
          .toString()
          .length());
      edtGoalSteps.setText("" + goalsModel.getStepGoal());
      edtGoalCalories.setText("" + goalsModel.getCaloriesGoal());
    }
    dialogBuilder.setPositiveButton(getString(R.string.strSave), new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int whichButton) {

        String distanceGoal = edtGoalDistance.getText()
            .toString()
            .trim();
        String stepGoal = edtGoalSteps.getText()
            .toString()
            .trim();
        String caloriesGoal = edtGoalCalories.getText()
            .toString()
            .trim();

        // The checks run in order and the first failure shows its toast and returns. Only the
        // exact text 0 counts as a zero goal, so text such as 0.0 or 00 gets past these checks.
        if (TextUtils.isEmpty(edtGoalDistance.getText()
                .toString()
                .trim())) {
          Toast.makeText(context, getString(R.string.strPleaseEnterDistanceGoal), Toast.LENGTH_SHORT)
              .show();
          return;
        }

        if (TextUtils.isEmpty(edtGoalSteps.getText()
                .toString()
                .trim())) {
          Toast.makeText(context, getString(R.string.strPleaseEnterStepsGoal), Toast.LENGTH_SHORT)
              .show();
          return;
        }

        if (TextUtils.isEmpty(edtGoalCalories.getText()
                .toString()
                .trim())) {
          Toast.makeText(context, getString(R.string.strPleaseEnterCaloriesGoal), Toast.LENGTH_SHORT)
              .show();
          return;
        }

        if (distanceGoal != null && distanceGoal.equalsIgnoreCase("0")) {
          Toast.makeText(context, getString(R.string.strCannotSetZeroGoal), Toast.LENGTH_SHORT)
              .show();
          return;
        }

        if (stepGoal != null && stepGoal.equalsIgnoreCase("0")) {
          Toast.makeText(context, getString(R.string.strCannotSetZeroGoal), Toast.LENGTH_SHORT)
              .show();
          return;
        }

        if (caloriesGoal != null && caloriesGoal.equalsIgnoreCase("0")) {
          Toast.makeText(context, getString(R.string.strCannotSetZeroGoal), Toast.LENGTH_SHORT)
              .show();
          return;
        }

        dialog.dismiss();

        if (dbHelper != null) {

          // The new row carries the selected chart date rather than today and the fixed user id 3;
          // distance is stored as a float, steps and calories as text.
          GoalsModel goalsModel = new GoalsModel();
          goalsModel.setUserid("3");
          goalsModel.setMacAddress(Utils.getStringFromPref(context, getString(R.string.mac)));
          goalsModel.setDate(convertDate(setDateValue.getCalendar()
              .getTime()));
          goalsModel.setDistanceGoal(Float.parseFloat(edtGoalDistance.getText()
              .toString()
              .trim()));
          goalsModel.setStepGoal(edtGoalSteps.getText()
              .toString()
              .trim());
          goalsModel.setCaloriesGoal(edtGoalCalories.getText()
              .toString()
              .trim());

          dbHelper.insertDataIntoGoalsTable(goalsModel);

          Toast.makeText(context, getString(R.string.strGoalSetSuccess), Toast.LENGTH_SHORT)
              .show();
          // Redraws the current period so the arc and totals use the new goal.
          setLastSelectedDateValue();
        }
      }
    });
    dialogBuilder.setNegativeButton(getString(R.string.strExit), new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
      }
    });
    AlertDialog b = dialogBuilder.create();
    // Button colours are set in onShow because AlertDialog.getButton only returns buttons once the
    // dialog has been created and shown.
    b.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override public void onShow(DialogInterface arg0) {
        b.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.redTextColor));
        b.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.redTextColor));
      }
    });

    b.setCanceledOnTouchOutside(false);

    b.show();
  }

  //start read data process for sync golf data
  private void syncDataOfGolf() {

    // A sync needs a device handle; without one nothing happens and no message is shown.
    if (golfTrackerDevice != null) {
      getPedoMeterData();
    }
  }

  //step1 check data for pedometer
  public void getPedoMeterData() {

    // Dismisses any earlier progress dialog before the sync shows its own.
    if (prgDailog != null && prgDailog.isShowing()) {
      prgDailog.dismiss();
    }

    // This dialog stays up through the pedometer steps and is dismissed in the heart-rate check
    // callbacks.
    prgDailog = ProgressDialog.show(context, "", getString(R.string.strReadingDataFromDevice));

    golfTrackerDevice.checkPedoMeterData(new OnCheckPedoMeterDataListener() {
      // Runs on the callback's thread. A positive count goes on to read the records, and zero
      // skips straight to the heart-rate check.
      @Override public void onSuccess(int count) {
        Log.e(TAG, "onSuccess: getPedoMeterData success");
        Log.e(TAG, "PedoMeter count::" + count);
        if (count > 0) {
          getPedemoterDataFromDevice();
        } else {
          getHeartRateData();
        }
      }
    }, new OnFailureListener() {
      @Override public void onFailure(int errorCode, final String errorMsg) {
        runOnUiThread(new Runnable() {
          @Override public void run() {

            // Marks the failed pedometer check so that a later failed heart-rate check does not
            // clear the device or redraw.
            dataNotFound = true;
            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT)
                .show();
            getHeartRateData();
          }
        });
        Log.e(TAG, "onFailure: getPedoMeterData failed");
      }
    });
  }

  //step2 get pedometer data
  public void getPedemoterDataFromDevice() {

    golfTrackerDevice.getPedoMeterData(new OnReadPedoMeterSuccessListener() {
      @Override public void onSuccess(final ArrayList<PedoMeterModel> arrPedoMeter) {
        runOnUiThread(new Runnable() {
          @Override public void run() {
            // A null or empty list stores nothing and moves on to the heart-rate check. A
            // non-empty list is stored only when dbHelper exists, and only then does the chain
            // continue to the heart-rate check.
            if (arrPedoMeter != null && arrPedoMeter.size() > 0) {
              Log.e(TAG, "size of pedometer:=" + arrPedoMeter.size());

              if (dbHelper != null) {
                //insert into database
                insertPedoMeterDataToSqlite(arrPedoMeter);
                getHeartRateData();
              }
            } else {
              getHeartRateData();
            }
          }
        });
      }
    }, new OnFailureListener() {
      // A failed read still continues the chain with the heart-rate check.
      @Override public void onFailure(int errorCode, String errorMsg) {
        runOnUiThread(new Runnable() {
          @Override public void run() {
            getHeartRateData();
          }
        });
      }
    });
  }

  /**
   * Stores each record as its own user-score row, then per-day totals from a copy of the list,
   * because pedometerInsertRecursive removes entries from the list it is given.
   */
  private void insertPedoMeterDataToSqlite(ArrayList<PedoMeterModel> arrPedoMeterModels) {

    ArrayList<PedoMeterModel> pedometerData = new ArrayList<>();
    pedometerData.addAll(arrPedoMeterModels);

    insertUserScoreDataPedoMeter(arrPedoMeterModels);
    pedometerInsertRecursive(pedometerData);
  }

  /**
   * Writes one row per record tagged pedo, with heart rate 0. The time comes from the record's
   * epoch-second timestamp and the date from its MM/dd/yyyy datetime.
   */
  private void insertUserScoreDataPedoMeter(ArrayList<PedoMeterModel> arrPedoMeterModels) {

    for (int i = 0; i < arrPedoMeterModels.size(); i++) {

      PedoMeterModel pedoMeterModel = arrPedoMeterModels.get(i);
      float sumOfCalories = pedoMeterModel.getCalories();
      float sumOfDistance = pedoMeterModel.getDistanceInKm();
      int sumOfSteps = pedoMeterModel.getStep();

      //insert into db
      UserScoreModel userScoreModel = new UserScoreModel();

      userScoreModel.setUserid("3");
      userScoreModel.setSteps(String.valueOf(sumOfSteps));
      userScoreModel.setCalories(String.valueOf(sumOfCalories));
      userScoreModel.setDistance(String.valueOf(sumOfDistance));
      userScoreModel.setHeartRate("0");
      userScoreModel.setTime(getTimeFromDate(String.valueOf(pedoMeterModel.getTimestamp())));
      userScoreModel.setMacAddress(Utils.getStringFromPref(context, getString(R.string.mac)));
      userScoreModel.setDate(convertDate(pedoMeterModel.getDatetime()));

      dbHelper.insertDataIntoUserScore(userScoreModel, "pedo");
    }
  }

  /**
   * Mirrors the pedometer rows for heart-rate readings: one row per reading tagged hr, with steps,
   * calories and distance set to 0.
   */
  private void insertUserScoreDataHR(ArrayList<HRModel> arrHrModels) {

    for (int i = 0; i < arrHrModels.size(); i++) {

      int sumOfHR = arrHrModels.get(i)
          .getHeartRate();
      HRModel hrModel = arrHrModels.get(i);

      //insert into db

      UserScoreModel userScoreModel = new UserScoreModel();

      userScoreModel.setUserid("3");
      userScoreModel.setSteps("0");
      userScoreModel.setCalories("0");
      userScoreModel.setDistance("0");
      userScoreModel.setHeartRate(String.valueOf(sumOfHR));
      userScoreModel.setTime(getTimeFromDate(String.valueOf(hrModel.getTimestamp())));
      userScoreModel.setMacAddress(Utils.getStringFromPref(context, getString(R.string.mac)));
      userScoreModel.setDate(convertDate(hrModel.getDatetime()));

      dbHelper.insertDataIntoUserScore(userScoreModel, "hr");
    }
  }

  //use for insert data of perDay pedometer data
  private void pedometerInsertRecursive(ArrayList<PedoMeterModel> arrPedoMeter) {
    // Groups records by day. The first record fixes the day, every record of that day is summed
    // and collected, one per-day row is written, and those records are removed before a recursive
    // call handles the rest. The list must not be empty, and the recursion depth equals the number
    // of distinct days. Example: steps 100 and 200 on one day and 50 on the next give rows of 300
    // and 50.
    PedoMeterModel pedoMeterModel = arrPedoMeter.get(0);

    // This local shadows the currentDate field and is always filled from the first record.
    String currentDate = "";
    int sumOfSteps = 0;
    float sumOfDistance = 0, sumOfCalories = 0;
    if (currentDate.equalsIgnoreCase("")) {
      currentDate = convertDate(pedoMeterModel.getDatetime())
          .trim();
    }

    Log.e(TAG, "Current Date==" + currentDate);

    ArrayList<PedoMeterModel> positions = new ArrayList<>();

    for (int j = 0; j < arrPedoMeter.size(); j++) {
      String date = convertDate(arrPedoMeter.get(j)
          .getDatetime()).trim();

      Log.e(TAG, "date=" + date);

      if (currentDate.equalsIgnoreCase(date.trim())) {
        sumOfSteps = sumOfSteps + arrPedoMeter.get(j)
            .getStep();
        sumOfDistance = sumOfDistance + arrPedoMeter.get(j)
            .getDistanceInKm();
        sumOfCalories = sumOfCalories + arrPedoMeter.get(j)
            .getCalories();
        positions.add(arrPedoMeter.get(j));
      }
    }

    UserScoreModel userScoreModel = new UserScoreModel();
    userScoreModel.setUserid("3");
    userScoreModel.setSteps(String.valueOf(sumOfSteps));
    userScoreModel.setCalories(String.valueOf(sumOfCalories));
    userScoreModel.setDistance(String.valueOf(sumOfDistance));
    userScoreModel.setHeartRate("0");
    userScoreModel.setMacAddress(Utils.getStringFromPref(context, getString(R.string.mac)));
    userScoreModel.setDate(currentDate);

    // Pedometer per-day rows pass 0 as the reading count; only the heart-rate path passes a real
    // count.
    dbHelper.insertPerDayData(userScoreModel, "pedometer", 0);

    if (positions.size() > 0) {

      Log.e(TAG, "match record size:=" + positions.size());
      Log.e(TAG, "pedometer size:=" + arrPedoMeter.size());

      // The first record always matches its own day, so at least one entry is removed on each call
      // and the recursion ends.
      arrPedoMeter.removeAll(positions);

      if (arrPedoMeter.size() > 0) {
        Log.e(TAG, "Pedometer size after:=" + arrPedoMeter.size());
      } else {
        Log.e(TAG, "No data in pedometer");
      }
    }

    if (arrPedoMeter != null && arrPedoMeter.size() > 0) {
      pedometerInsertRecursive(arrPedoMeter);
    }
  }

  //use for insert perday hr data
  private void heartRateInsertRecursive(ArrayList<HRModel> arrHRData) {
    // Uses the same day grouping as the pedometer path but sums heart-rate values; the row's time
    // comes from the first reading of the group.
    HRModel hrModel = arrHRData.get(0);

    String currentDate = "";
    int sumOfHR = 0;
    if (currentDate.equalsIgnoreCase("")) {
      currentDate = convertDate(hrModel.getDatetime());
    }

    ArrayList<HRModel> positions = new ArrayList<>();

    for (int j = 0; j < arrHRData.size(); j++) {

      if (currentDate.equalsIgnoreCase(convertDate(arrHRData.get(j)
          .getDatetime()))) {
        sumOfHR = sumOfHR + arrHRData.get(j)
            .getHeartRate();
        positions.add(arrHRData.get(j));
      }
    }

    UserScoreModel userScoreModel = new UserScoreModel();
    userScoreModel.setUserid("3");
    userScoreModel.setSteps("0");
    userScoreModel.setCalories("0");
    userScoreModel.setDistance("0");
    userScoreModel.setHeartRate(String.valueOf(sumOfHR));
    userScoreModel.setTime(getTimeFromDate(String.valueOf(hrModel.getTimestamp())));
    userScoreModel.setMacAddress(Utils.getStringFromPref(context, getString(R.string.mac)));
    userScoreModel.setDate(currentDate);

    int count = positions.size();
    // The number of readings in the day goes to insertPerDayData with the sum; for example
    // readings 70, 80 and 90 give sum 240 and count 3.
    dbHelper.insertPerDayData(userScoreModel, "hr", count);

    if (positions.size() > 0) {

      Log.e(TAG, "match record size:=" + positions.size());
      Log.e(TAG, "pedometer size:=" + arrHRData.size());

      arrHRData.removeAll(positions);

      if (arrHRData.size() > 0) {
        Log.e(TAG, "Pedometer size after:=" + arrHRData.size());
      } else {
        Log.e(TAG, "No data in pedometer");
      }
    }

    if (arrHRData != null && arrHRData.size() > 0) {
      heartRateInsertRecursive(arrHRData);
    }
  }

  //convert a "MM/dd/yyyy" date to "yyyy-MM-dd"
  public String convertDate(String datetime) {

    // Parses MM/dd/yyyy in the default locale and zone and reformats it, so 03/15 of a year
    // becomes year-03-15. SimpleDateFormat is lenient by default, so a month of 13 rolls into
    // January of the next year.
    Date initDate = null;

    try {
      initDate = new SimpleDateFormat("MM/dd/yyyy").parse(datetime);
    } catch (ParseException e) {
      e.printStackTrace();
    }

    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    String parsedDate = formatter.format(initDate);
    return parsedDate;
  }

  /**
   * Turns epoch-second text into HH:mm:ss on the GMT+8 clock of getDateFromEpoch. The parse and
   * format below share the default zone, so the clock fields pass through unchanged; a timestamp
   * whose UTC time is 01:30:00 gives 09:30:00. Non-numeric text makes Long.parseLong throw.
   */
  public String getTimeFromDate(String epocDate) {
    String newDate = getDateFromEpoch(Long.parseLong(epocDate));

    Date initDate = null;

    try {
      initDate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(newDate);
    } catch (ParseException e) {
      e.printStackTrace();
    }

    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
    String parsedDate = formatter.format(initDate);
    return parsedDate;
  }

  //step3 check hr data
  private void getHeartRateData() {
    // Last check of the sync. Both outcomes dismiss the progress dialog; a positive count goes on
    // to read the readings, and a zero count ends the sync with no device clear and no redraw.
    golfTrackerDevice.checkHRData(new OnCheckHRDataListener() {
      @Override public void onSuccess(final int count) {
        Log.e(TAG, "HR count::" + count);

        runOnUiThread(new Runnable() {
          @Override public void run() {

            if (prgDailog != null && prgDailog.isShowing()) {
              prgDailog.dismiss();
            }

            if (count > 0) {
              dataNotFound = false;
              getHRFromDevice();
            }
          }
        });
      }
    }, new OnFailureListener() {
      @Override public void onFailure(int errorCode, final String errorMsg) {
        runOnUiThread(new Runnable() {
          @Override public void run() {
            if (prgDailog != null && prgDailog.isShowing()) {
              prgDailog.dismiss();
            }
            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT)
                .show();
            // A failed heart-rate check still clears the device and redraws only when the
            // pedometer check did not fail; the flag is reset in both cases.
            if (dataNotFound == false) {

              if (golfTrackerDevice != null) {
                deletePedoMeterData();
              }
              setLastSelectedDateValue();
            }
            dataNotFound = false;
          }
        });
      }
    });
  }

  //step4 get hr data
  public void getHRFromDevice() {
    // Success and failure both go on to clear the device data and redraw; only success stores the
    // readings first.
    golfTrackerDevice.getHRData(new OnReadHRDataSuccessListener() {
      @Override public void onSuccess(final ArrayList<HRModel> arrHRdata) {
        runOnUiThread(new Runnable() {
          @Override public void run() {

            if (prgDailog != null && prgDailog.isShowing()) {
              prgDailog.dismiss();
            }
            insertHRDataIntoSqlite(arrHRdata);

            deletePedoMeterData();

            setLastSelectedDateValue();
          }
        });
      }
    }, new OnFailureListener() {
      @Override public void onFailure(int errorCode, final String errorMsg) {
        runOnUiThread(new Runnable() {
          @Override public void run() {
            if (prgDailog != null && prgDailog.isShowing()) {
              prgDailog.dismiss();
            }
            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT)
                .show();

            deletePedoMeterData();

            setLastSelectedDateValue();
          }
        });
      }
    });
  }

  //step5 save hr data of sqlite database
  private void insertHRDataIntoSqlite(ArrayList<HRModel> arrHrModels) {

    // A null or empty list stores nothing. Otherwise per-reading rows come first, then per-day
    // totals from a copy that heartRateInsertRecursive may shrink.
    if (arrHrModels != null && arrHrModels.size() > 0) {
      ArrayList<HRModel> hrData = new ArrayList<>();
      hrData.addAll(arrHrModels);

      insertUserScoreDataHR(arrHrModels);

      heartRateInsertRecursive(hrData);
    }
  }

  /**
   * The input is in seconds, so it is scaled to milliseconds; formatting uses a fixed GMT+8 zone
   * whatever the device's zone.
   */
  private String getDateFromEpoch(long epochSeconds) {

    Date date = new Date(epochSeconds * 1000L);
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

    TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");

    sdf.setTimeZone(timeZone);

    String localTime = sdf.format(date);
    Log.e(TAG, "timezone==" + localTime);

    return sdf.format(date);
  }

  /**
   * Shows the year text and copies the calendar's year and 1-based month into intYear and
   * intMonth, which the year chart reads.
   */
  private void setCurrentYearDate() {
    String year = setDateValue.getCurrentYearDate();
    tvTimeForChart.setText("" + year);
    intYear = Integer.parseInt(setDateValue.getCurrentYearDate());
    intMonth = setDateValue.getCalendar()
        .getTime()
        .getMonth() + 1;
  }

  /**
   * The label comes from getNextYearDate, while intYear is read afterwards from
   * getCurrentYearDate, so the chart year follows whatever state that call left the calendar in.
   */
  private void setNextYearDate() {

    tvTimeForChart.setText("" + setDateValue.getNextYearDate());
    intYear = Integer.parseInt(setDateValue.getCurrentYearDate());
    intMonth = setDateValue.getCalendar()
        .getTime()
        .getMonth() + 1;
  }

  private void setPreviousYearDate() {
    tvTimeForChart.setText("" + setDateValue.getPreviousYearDate());
    intYear = Integer.parseInt(setDateValue.getCurrentYearDate());
    intMonth = setDateValue.getCalendar()
        .getTime()
        .getMonth() + 1;
  }

  /**
   * Only sets the label and intYear and intMonth; startDate and endDate for a month come from
   * setAxisLabelForMonth, which callers run right after.
   */
  private void setCurrentMonthDate() {
    tvTimeForChart.setText("" + setDateValue.getCurrentMonthDate());
    intYear = Integer.parseInt(setDateValue.getCurrentYearDate());
    intMonth = setDateValue.getCalendar()
        .getTime()
        .getMonth() + 1;
  }

  private void setNextMonthDate() {
    tvTimeForChart.setText("" + setDateValue.getNextMonthDate());
    intYear = Integer.parseInt(setDateValue.getCurrentYearDate());
    intMonth = setDateValue.getCalendar()
        .getTime()
        .getMonth() + 1;
  }

  private void setPrevousMonthDate() {
    tvTimeForChart.setText("" + setDateValue.getPrevousMonthDate());
    intYear = Integer.parseInt(setDateValue.getCurrentYearDate());
    intMonth = setDateValue.getCalendar()
        .getTime()
        .getMonth() + 1;
  }

  /**
   * Builds the picker listener. It moves the shared calendar to the chosen day, recomputes the
   * range and labels for the active period, redraws with the current chart type, then refreshes
   * the arc and totals.
   */
  public void openCalander() {
    datePickerDialog = new DatePickerDialog.OnDateSetListener() {

      @Override public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        setDateValue.getCalendar()
            .set(Calendar.YEAR, year);
        setDateValue.getCalendar()
            .set(Calendar.MONTH, monthOfYear);
        setDateValue.getCalendar()
            .set(Calendar.DATE, dayOfMonth);

        intYear = setDateValue.getCalendar()
            .getTime()
            .getYear();
        intMonth = setDateValue.getCalendar()
            .getTime()
            .getMonth() + 1;

        if (isDaysSelected) {
          setCurrentDate();
          setAxisLabelForTime();
          if (isLineChartVisible) {
            displayLineChart.displayOneDayLineChart(arrXAxisLabelForTime, value, startDate);
          } else {
            displayBarChart.displayOneDayBarChart(arrXAxisLabelForTime, value, startDate);
          }
        } else if (isWeekSelected) {
          // For a week, the picked day selects the week containing it through getWeekDays, not the
          // current week.
          getWeekDays();
          setAxisLabelForWeek();
          if (isLineChartVisible) {
            displayLineChart.displayOneWeekLineChart(arrXAxisLabelForTime, value, startDate, endDate);
          } else {
            displayBarChart.displayOneWeekBarChart(arrXAxisLabelForTime, value, startDate, endDate);
          }
        } else if (isMonthSelected) {
          setCurrentMonthDate();
          setAxisLabelForMonth();
          if (isLineChartVisible) {
            displayLineChart.displayOneMonthLineChart(arrXAxisLabelForTime, value, startDate, endDate);
          } else {
            displayBarChart.displayOneMonthBarChart(arrXAxisLabelForTime, value, startDate, endDate);
          }

        } else if (isYearSelected) {
          setCurrentYearDate();
          setAxisLabelForYear();
          if (isLineChartVisible) {
            displayLineChart.displayOneYearLineChart(arrXAxisLabelForTime, value, intYear);
          } else {
            displayBarChart.displayOneYearBarChart(arrXAxisLabelForTime, value, intYear);
          }
        }
        setArcValue();
        setData();
      }
    };
  }

  /**
   * Takes the start, end and display text from DateModel; intYear and intMonth follow the
   * calendar.
   */
  private void getWeekDays() {
    DateModel dateModel = setDateValue.getWeekDays();
    startDate = dateModel.getStartDate();
    endDate = dateModel.getEndDate();

    tvTimeForChart.setText(dateModel.getFinalDate());
    intYear = Integer.parseInt(setDateValue.getCurrentYearDate());
    intMonth = setDateValue.getCalendar()
        .getTime()
        .getMonth() + 1;
  }

  /**
   * Week helpers copy the range and label from the DateModel returned by SetDateValue; the next
   * and previous variants differ only in which call supplies it.
   */
  private void setCurrentWeekDate() {
    DateModel dateModel = setDateValue.getCurrentWeekDate();
    startDate = dateModel.getStartDate();
    endDate = dateModel.getEndDate();

    tvTimeForChart.setText("" + dateModel.getFinalDate());
    intYear = Integer.parseInt(setDateValue.getCurrentYearDate());
    intMonth = setDateValue.getCalendar()
        .getTime()
        .getMonth() + 1;
  }

  private void setNextWeekDate() {
    DateModel dateModel = setDateValue.getNextWeekDate();
    startDate = dateModel.getStartDate();
    endDate = dateModel.getEndDate();

    tvTimeForChart.setText("" + dateModel.getFinalDate());
    intYear = Integer.parseInt(setDateValue.getCurrentYearDate());
    intMonth = setDateValue.getCalendar()
        .getTime()
        .getMonth() + 1;
  }

  private void setPreviousWeekDate() {
    DateModel dateModel = setDateValue.getPreviousWeekDate();
    startDate = dateModel.getStartDate();
    endDate = dateModel.getEndDate();

    tvTimeForChart.setText("" + dateModel.getFinalDate());
    intYear = Integer.parseInt(setDateValue.getCurrentYearDate());
    intMonth = setDateValue.getCalendar()
        .getTime()
        .getMonth() + 1;
  }

  /**
   * Day helpers set the label, intYear, intMonth and startDate as the calendar's day in yyyy-MM-dd
   * form; the day charts do not take endDate.
   */
  private void setCurrentDate() {
    tvTimeForChart.setText("" + setDateValue.getCurrentDate());
    intYear = Integer.parseInt(setDateValue.getCurrentYearDate());
    intMonth = setDateValue.getCalendar()
        .getTime()
        .getMonth() + 1;
    startDate = convertDate(setDateValue.getCalendar()
        .getTime());
  }

  /**
   * startDate is read after getPreviousDate, so it holds the day the calendar is on once that call
   * returns.
   */
  private void setPreviousDate() {
    tvTimeForChart.setText("" + setDateValue.getPreviousDate());
    intYear = Integer.parseInt(setDateValue.getCurrentYearDate());
    intMonth = setDateValue.getCalendar()
        .getTime()
        .getMonth() + 1;
    startDate = convertDate(setDateValue.getCalendar()
        .getTime());
  }

  private void setNextDate() {
    tvTimeForChart.setText("" + setDateValue.getNextDate());
    intYear = Integer.parseInt(setDateValue.getCurrentYearDate());
    intMonth = setDateValue.getCalendar()
        .getTime()
        .getMonth() + 1;
    startDate = convertDate(setDateValue.getCalendar()
        .getTime());
  }

  /**
   * Formats in the default zone and locale as yyyy-MM-dd, the form used for startDate, endDate and
   * goal dates.
   */
  private String convertDate(Date date) {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    String convertDate = simpleDateFormat.format(date);
    return convertDate;
  }

  /**
   * Builds the day labels of the selected month and sets its start and end dates.
   */
  public void setAxisLabelForMonth() {
    if (arrXAxisLabelForTime != null && arrXAxisLabelForTime.size() > 0) {
      arrXAxisLabelForTime.clear();
    }

    Calendar cal = Calendar.getInstance(new Locale("en", "US"));
    // clear() drops the time of day and other fields, so only the year, month and day set next
    // count.
    cal.clear();
    SimpleDateFormat fmt = new SimpleDateFormat("dd");
    // Calendar months are 0-based, hence intMonth - 1. The day count comes from getActualMaximum:
    // a leap-year February gives 29 labels from 01 to 29, startDate on day 1 and endDate on day
    // 29.
    cal.set(intYear, intMonth - 1, 1);
    int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    for (int i = 0; i < days; i++) {

      if (i == 0) {
        startDate = convertDate(cal.getTime());
        Log.e(TAG, "startDate==" + startDate);
      }

      if (i == (days - 1)) {
        endDate = convertDate(cal.getTime());
        Log.e(TAG, "endDate==" + endDate);
      }

      arrXAxisLabelForTime.add(fmt.format(cal.getTime()));
      cal.add(Calendar.DAY_OF_MONTH, 1);
    }
  }

  /**
   * Seven fixed letters from Sunday to Saturday; the two T and two S entries are separate
   * positions.
   */
  private void setAxisLabelForWeek() {
    if (arrXAxisLabelForTime != null && arrXAxisLabelForTime.size() > 0) {
      arrXAxisLabelForTime.clear();
    }
    arrXAxisLabelForTime.add("S");
    arrXAxisLabelForTime.add("M");
    arrXAxisLabelForTime.add("T");
    arrXAxisLabelForTime.add("W");
    arrXAxisLabelForTime.add("T");
    arrXAxisLabelForTime.add("F");
    arrXAxisLabelForTime.add("S");
  }

  /**
   * Builds 24 hourly labels: (i + 11) % 12 + 1 maps 0 to 12 AM, 1 to 1 AM, 12 to 12 PM, 13 to 1 PM
   * and 23 to 11 PM.
   */
  private void setAxisLabelForTime() {
    if (arrXAxisLabelForTime != null && arrXAxisLabelForTime.size() > 0) {
      arrXAxisLabelForTime.clear();
    }
    for (int i = 0; i < 24; i++) {

      if (i >= 12) {
        arrXAxisLabelForTime.add((i + 11) % 12 + 1 + " PM");
      } else {
        arrXAxisLabelForTime.add((i + 11) % 12 + 1 + " AM");
      }
    }
  }

  private void visibleLineChart() {
    barChart.setVisibility(View.GONE);
    lineChart.setVisibility(View.VISIBLE);
  }

  private void visibleBarChart() {
    lineChart.setVisibility(View.GONE);
    barChart.setVisibility(View.VISIBLE);
  }

  /**
   * Used by the three bar-chart metrics. It shows the bar chart and recomputes the range and
   * labels for the active period before drawing with the new metric in value.
   */
  public void setBarDataForDifferentDate() {
    if (isDaysSelected) {
      visibleBarChart();
      setCurrentDate();
      setAxisLabelForTime();
      displayBarChart.displayOneDayBarChart(arrXAxisLabelForTime, value, startDate);
    } else if (isWeekSelected) {
      visibleBarChart();
      setCurrentWeekDate();
      setAxisLabelForWeek();
      displayBarChart.displayOneWeekBarChart(arrXAxisLabelForTime, value, startDate, endDate);
    } else if (isMonthSelected) {
      visibleBarChart();
      setCurrentMonthDate();
      setAxisLabelForMonth();
      displayBarChart.displayOneMonthBarChart(arrXAxisLabelForTime, value, startDate, endDate);
    } else if (isYearSelected) {
      visibleBarChart();
      setCurrentYearDate();
      setAxisLabelForYear();
      displayBarChart.displayOneYearBarChart(arrXAxisLabelForTime, value, intYear);
    }
  }

  /**
   * The day and week branches keep the existing axis labels, since those do not change between
   * periods. The month branch rebuilds them because month length varies, and that rebuild also
   * sets startDate and endDate.
   */
  private void setDataOnBackButtonClick() {
    if (isDaysSelected) {
      setPreviousDate();

      if (isLineChartVisible) {
        displayLineChart.displayOneDayLineChart(arrXAxisLabelForTime, value, startDate);
      } else {
        displayBarChart.displayOneDayBarChart(arrXAxisLabelForTime, value, startDate);
      }
    } else if (isWeekSelected) {
      setPreviousWeekDate();

      if (isLineChartVisible) {
        displayLineChart.displayOneWeekLineChart(arrXAxisLabelForTime, value, startDate, endDate);
      } else {
        displayBarChart.displayOneWeekBarChart(arrXAxisLabelForTime, value, startDate, endDate);
      }
    } else if (isMonthSelected) {
      setPrevousMonthDate();
      setAxisLabelForMonth();

      if (isLineChartVisible) {
        displayLineChart.displayOneMonthLineChart(arrXAxisLabelForTime, value, startDate, endDate);
      } else {
        displayBarChart.displayOneMonthBarChart(arrXAxisLabelForTime, value, startDate, endDate);
      }
    } else if (isYearSelected) {
      setPreviousYearDate();

      if (isLineChartVisible) {
        displayLineChart.displayOneYearLineChart(arrXAxisLabelForTime, value, intYear);
      } else {
        displayBarChart.displayOneYearBarChart(arrXAxisLabelForTime, value, intYear);
      }
    }
    setArcValue();
    setData();
  }

  /**
   * Moves forward the same way setDataOnBackButtonClick moves back, with the same rules for which
   * periods rebuild their labels.
   */
  private void setDataOnNextButtonClick() {
    if (isDaysSelected) {
      setNextDate();

      if (isLineChartVisible) {
        displayLineChart.displayOneDayLineChart(arrXAxisLabelForTime, value, startDate);
      } else {
        displayBarChart.displayOneDayBarChart(arrXAxisLabelForTime, value, startDate);
      }
    } else if (isWeekSelected) {
      setNextWeekDate();

      if (isLineChartVisible) {
        displayLineChart.displayOneWeekLineChart(arrXAxisLabelForTime, value, startDate, endDate);
      } else {
        displayBarChart.displayOneWeekBarChart(arrXAxisLabelForTime, value, startDate, endDate);
      }
    } else if (isMonthSelected) {
      setNextMonthDate();
      setAxisLabelForMonth();

      if (isLineChartVisible) {
        displayLineChart.displayOneMonthLineChart(arrXAxisLabelForTime, value, startDate, endDate);
      } else {
        displayBarChart.displayOneMonthBarChart(arrXAxisLabelForTime, value, startDate, endDate);
      }
    } else if (isYearSelected) {
      setNextYearDate();

      if (isLineChartVisible) {
        displayLineChart.displayOneYearLineChart(arrXAxisLabelForTime, value, intYear);
      } else {
        displayBarChart.displayOneYearBarChart(arrXAxisLabelForTime, value, intYear);
      }
    }
    setArcValue();
    setData();
  }

  //redraw the chart for the last selected period, e.g. after a goal was set or data was synced
  public void setLastSelectedDateValue() {
    if (isDaysSelected) {
      if (isLineChartVisible) {
        displayLineChart.displayOneDayLineChart(arrXAxisLabelForTime, value, startDate);
      } else {
        displayBarChart.displayOneDayBarChart(arrXAxisLabelForTime, value, startDate);
      }
    } else if (isWeekSelected) {
      if (isLineChartVisible) {
        displayLineChart.displayOneWeekLineChart(arrXAxisLabelForTime, value, startDate, endDate);
      } else {
        displayBarChart.displayOneWeekBarChart(arrXAxisLabelForTime, value, startDate, endDate);
      }
    } else if (isMonthSelected) {
      setAxisLabelForMonth();

      if (isLineChartVisible) {
        displayLineChart.displayOneMonthLineChart(arrXAxisLabelForTime, value, startDate, endDate);
      } else {
        displayBarChart.displayOneMonthBarChart(arrXAxisLabelForTime, value, startDate, endDate);
      }
    } else if (isYearSelected) {
      if (isLineChartVisible) {
        displayLineChart.displayOneYearLineChart(arrXAxisLabelForTime, value, intYear);
      } else {
        displayBarChart.displayOneYearBarChart(arrXAxisLabelForTime, value, intYear);
      }
    }
    setArcValue();
    setData();
  }

  /**
   * The chart is redrawn only when switching into the year view; if the year view is already
   * active, only the button styling, arc and totals refresh.
   */
  private void setDataOnOneYearClick() {
    if (!isYearSelected) {
      setCurrentYearDate();
      setAxisLabelForYear();

      if (isLineChartVisible) {
        displayLineChart.displayOneYearLineChart(arrXAxisLabelForTime, value, intYear);
      } else {
        displayBarChart.displayOneYearBarChart(arrXAxisLabelForTime, value, intYear);
      }
    }
    setYearOneSelect();
    setArcValue();
    setData();
  }

  /**
   * Redraws only when switching into the month view; the labels are rebuilt after
   * setCurrentMonthDate, since they depend on intYear and intMonth.
   */
  private void setDataOnOneMonthClick() {
    if (!isMonthSelected) {
      setCurrentMonthDate();
      setAxisLabelForMonth();

      if (isLineChartVisible) {
        displayLineChart.displayOneMonthLineChart(arrXAxisLabelForTime, value, startDate, endDate);
      } else {
        displayBarChart.displayOneMonthBarChart(arrXAxisLabelForTime, value, startDate, endDate);
      }
    }
    setMonthOneSelect();
    setArcValue();
    setData();
  }

  /**
   * Redraws only when switching into the week view, with the range of the calendar's current week.
   */
  private void setDataOnOneWeekClick() {
    if (!isWeekSelected) {
      setCurrentWeekDate();
      setAxisLabelForWeek();

      if (isLineChartVisible) {
        displayLineChart.displayOneWeekLineChart(arrXAxisLabelForTime, value, startDate, endDate);
      } else {
        displayBarChart.displayOneWeekBarChart(arrXAxisLabelForTime, value, startDate, endDate);
      }
    }
    setWeekOneSelect();
    setArcValue();
    setData();
  }

  /**
   * Redraws only when switching into the day view; the day chart takes startDate and the 24 hour
   * labels.
   */
  private void setDataOnOneDayClick() {

    if (!isDaysSelected) {
      setCurrentDate();
      setAxisLabelForTime();

      if (isLineChartVisible) {
        displayLineChart.displayOneDayLineChart(arrXAxisLabelForTime, value, startDate);
      } else {
        displayBarChart.displayOneDayBarChart(arrXAxisLabelForTime, value, startDate);
      }
    }
    setDayOneSelect();
    setArcValue();
    setData();
  }

  /**
   * Heart rate is the only line-chart metric: it sets isLineChartVisible, swaps the visible chart
   * and redraws the active period.
   */
  private void setDataOnHeartClick() {
    setHeartSelected();
    isLineChartVisible = true;
    if (isDaysSelected) {
      visibleLineChart();
      setCurrentDate();
      setAxisLabelForTime();
      displayLineChart.displayOneDayLineChart(arrXAxisLabelForTime, value, startDate);
    } else if (isWeekSelected) {
      visibleLineChart();
      setCurrentWeekDate();
      setAxisLabelForWeek();
      displayLineChart.displayOneWeekLineChart(arrXAxisLabelForTime, value, startDate, endDate);
    } else if (isMonthSelected) {
      visibleLineChart();
      setCurrentMonthDate();
      setAxisLabelForMonth();
      displayLineChart.displayOneMonthLineChart(arrXAxisLabelForTime, value, startDate, endDate);
    } else if (isYearSelected) {
      visibleLineChart();
      setCurrentYearDate();
      setAxisLabelForYear();
      displayLineChart.displayOneYearLineChart(arrXAxisLabelForTime, value, intYear);
    }
    setData();
    setArcValue();
  }

  /**
   * Clears the line-chart flag before the redraw so later navigation keeps using the bar chart.
   */
  private void setDataOnFireClick() {
    setFireSelected();
    isLineChartVisible = false;
    setBarDataForDifferentDate();
    setArcValue();
    setData();
  }

  private void setDataOnPalmClick() {
    setPalmSelected();
    isLineChartVisible = false;

    setBarDataForDifferentDate();

    setArcValue();
    setData();
  }

  private void setDataOnPersonClick() {
    setPersonSelected();
    isLineChartVisible = false;

    setBarDataForDifferentDate();

    setArcValue();
    setData();
  }

  /**
   * Writes the headline total, goal and label into the top block. Totals come from the bar helper,
   * except for heart rate, which takes its total from the line helper.
   */
  private void setData() {

    View view = findViewById(R.id.fitness_linear_top);
    TextView linear_top_tv_one = (TextView) view.findViewById(R.id.linear_top_tv_one);
    TextView linear_top_tv_two = (TextView) view.findViewById(R.id.linear_top_tv_two);
    TextView linear_top_tv_three = (TextView) view.findViewById(R.id.linear_top_tv_three);

    float total = displayBarChart.getTotalValueForArc();
    float goal = displayBarChart.getGoal();

    if (isDistance) {
      linear_top_tv_one.setTextSize(24);
      linear_top_tv_two.setVisibility(View.VISIBLE);

      total = Utils.getDecimalValue(total);
      goal = Utils.getDecimalValue(goal);

      linear_top_tv_one.setText(total + "");

      // The pattern #.00 prints two decimals but no leading zero, so a goal of 5 shows 5.00 and
      // 0.5 shows .50.
      DecimalFormat decimalFormat = new DecimalFormat("#.00");
      linear_top_tv_two.setText("(" + decimalFormat.format(goal) + " km)");

      linear_top_tv_three.setText(getString(R.string.distance));
    } else if (isSteps) {
      linear_top_tv_one.setTextSize(24);
      linear_top_tv_two.setVisibility(View.VISIBLE);

      // Steps are truncated to whole numbers, so 1234.9 shows 1234.
      int intTotal = (int) total;
      int intGoal = (int) goal;

      linear_top_tv_one.setText(intTotal + "");

      linear_top_tv_two.setText("(" + intGoal + ")");
      linear_top_tv_three.setText(getString(R.string.steps));
    } else if (isCalories) {
      // The calories branch does not set the text size, so it keeps whatever size the previous
      // metric set.
      linear_top_tv_two.setVisibility(View.VISIBLE);

      int intTotal = (int) total;
      int intGoal = (int) goal;

      linear_top_tv_one.setText(intTotal + "");
      linear_top_tv_two.setText("(" + intGoal + ")");
      linear_top_tv_three.setText(getString(R.string.calories) + " ");
    } else if (isHeartBeats) {
      linear_top_tv_one.setTextSize(24);
      // The goal line is hidden for heart rate, although its text is still written.
      linear_top_tv_two.setVisibility(View.GONE);
      int intTotal = (int) displayLineChart.getTotalValueForArc();
      int intGoal = (int) goal;
      linear_top_tv_one.setText(intTotal + "");
      linear_top_tv_two.setText("(" + intGoal + ")");
      linear_top_tv_three.setText(getString(R.string.heartrate));
    }
  }

  /**
   * Metric selectors set value, the icon selection and the metric flags together; chart and header
   * code reads all three.
   */
  private void setPersonSelected() {
    value = getString(R.string.distance);
    ivPerson.setSelected(true);
    ivPalm.setSelected(false);
    ivFire.setSelected(false);
    ivHeart.setSelected(false);

    isDistance = true;
    isSteps = false;
    isCalories = false;
    isHeartBeats = false;
  }

  private void setPalmSelected() {
    value = getString(R.string.steps);
    ivPerson.setSelected(false);
    ivPalm.setSelected(true);
    ivFire.setSelected(false);
    ivHeart.setSelected(false);

    isDistance = false;
    isSteps = true;
    isCalories = false;
    isHeartBeats = false;
  }

  private void setFireSelected() {
    value = getString(R.string.calories);
    ivPerson.setSelected(false);
    ivPalm.setSelected(false);
    ivFire.setSelected(true);
    ivHeart.setSelected(false);

    isDistance = false;
    isSteps = false;
    isCalories = true;
    isHeartBeats = false;
  }

  private void setHeartSelected() {
    value = getString(R.string.heartrate);
    ivPerson.setSelected(false);
    ivPalm.setSelected(false);
    ivFire.setSelected(false);
    ivHeart.setSelected(true);

    isDistance = false;
    isSteps = false;
    isCalories = false;
    isHeartBeats = true;
  }

  /**
   * Twelve fixed month labels in calendar order for the year chart.
   */
  private void setAxisLabelForYear() {

    if (arrXAxisLabelForTime != null && arrXAxisLabelForTime.size() > 0) {
      arrXAxisLabelForTime.clear();
    }

    arrXAxisLabelForTime.add("Jan");
    arrXAxisLabelForTime.add("Feb");
    arrXAxisLabelForTime.add("Mar");
    arrXAxisLabelForTime.add("Apr");
    arrXAxisLabelForTime.add("May");
    arrXAxisLabelForTime.add("Jun");
    arrXAxisLabelForTime.add("Jul");
    arrXAxisLabelForTime.add("Aug");
    arrXAxisLabelForTime.add("Sep");
    arrXAxisLabelForTime.add("Oct");
    arrXAxisLabelForTime.add("Nov");
    arrXAxisLabelForTime.add("Dec");
  }

  //default day to be selected when user launch application
  private void defaultDaySelectedOnLaunch() {
    // Draws the first chart as a bar chart of the current day, using the metric that
    // setPalmSelected already put in value.
    tv1D.setSelected(true);
    setDayOneSelect();
    setCurrentDate();
    setAxisLabelForTime();
    displayBarChart.displayOneDayBarChart(arrXAxisLabelForTime, value, startDate);
  }

  /**
   * Period selectors mark one button selected with black text and the others white, and keep the
   * four period flags one-hot.
   */
  private void setDayOneSelect() {
    tv1D.setSelected(true);
    tv1Y.setSelected(false);
    tv1M.setSelected(false);
    tv1W.setSelected(false);

    tv1D.setTextColor(getResources().getColor(R.color.black));
    tv1Y.setTextColor(getResources().getColor(R.color.white));
    tv1M.setTextColor(getResources().getColor(R.color.white));
    tv1W.setTextColor(getResources().getColor(R.color.white));
    isDaysSelected = true;
    isWeekSelected = false;
    isMonthSelected = false;
    isYearSelected = false;
  }

  private void setWeekOneSelect() {
    tv1D.setSelected(false);
    tv1Y.setSelected(false);
    tv1M.setSelected(false);
    tv1W.setSelected(true);

    tv1W.setTextColor(getResources().getColor(R.color.black));
    tv1Y.setTextColor(getResources().getColor(R.color.white));
    tv1M.setTextColor(getResources().getColor(R.color.white));
    tv1D.setTextColor(getResources().getColor(R.color.white));
    isDaysSelected = false;
    isWeekSelected = true;
    isMonthSelected = false;
    isYearSelected = false;
  }

  private void setMonthOneSelect() {
    tv1D.setSelected(false);
    tv1Y.setSelected(false);
    tv1M.setSelected(true);
    tv1W.setSelected(false);

    tv1M.setTextColor(getResources().getColor(R.color.black));
    tv1Y.setTextColor(getResources().getColor(R.color.white));
    tv1D.setTextColor(getResources().getColor(R.color.white));
    tv1W.setTextColor(getResources().getColor(R.color.white));
    isDaysSelected = false;
    isWeekSelected = false;
    isMonthSelected = true;
    isYearSelected = false;
  }

  private void setYearOneSelect() {
    tv1D.setSelected(false);
    tv1Y.setSelected(true);
    tv1M.setSelected(false);
    tv1W.setSelected(false);

    tv1Y.setTextColor(getResources().getColor(R.color.black));
    tv1D.setTextColor(getResources().getColor(R.color.white));
    tv1M.setTextColor(getResources().getColor(R.color.white));
    tv1W.setTextColor(getResources().getColor(R.color.white));
    isDaysSelected = false;
    isWeekSelected = false;
    isMonthSelected = false;
    isYearSelected = true;
  }

  /**
   * The arc shows how much of the goal is reached. At or above the goal it shows 100 in green;
   * below it, 100 * total / goal in the bar colour, so 3500 of 7000 steps gives 50. Heart rate
   * always shows 0.
   */
  public void setArcValue() {
    if (value.equalsIgnoreCase(getString(R.string.distance))) {

      float totalValue = displayBarChart.getTotalValueForArc();
      Log.e(TAG, "totalValue:=" + totalValue);
      float goal = displayBarChart.getGoal();
      Log.e(TAG, "goal:=" + goal);

      // A goal of 0 with a non-negative total takes this branch, so the division below does not
      // see that goal.
      if (totalValue >= goal) {
        arcProgressGoal.setProgress(100.0F);
        arcProgressGoal.setFinishedStrokeColor(getResources().getColor(R.color.lightGreen));
      } else {

        float percentage = (100 * totalValue) / goal;
        Log.e(TAG, "percentage:=" + percentage);
        arcProgressGoal.setProgress(percentage);
        arcProgressGoal.setFinishedStrokeColor(getResources().getColor(R.color.barColor));
      }
    } else if (value.equalsIgnoreCase(getString(R.string.steps))) {
      float totalValue = displayBarChart.getTotalValueForArc();
      Log.e(TAG, "totalValue:=" + totalValue);
      float goal = displayBarChart.getGoal();
      Log.e(TAG, "goal:=" + goal);

      if (totalValue >= goal) {
        arcProgressGoal.setProgress(100.0F);
        arcProgressGoal.setFinishedStrokeColor(getResources().getColor(R.color.lightGreen));
      } else {

        float percentage = (100 * totalValue) / goal;
        Log.e(TAG, "percentage:=" + percentage);
        arcProgressGoal.setProgress(percentage);
        arcProgressGoal.setFinishedStrokeColor(getResources().getColor(R.color.barColor));
      }
    } else if (value.equalsIgnoreCase(getString(R.string.calories))) {
      float totalValue = displayBarChart.getTotalValueForArc();
      Log.e(TAG, "totalValue:=" + totalValue);
      float goal = displayBarChart.getGoal();
      Log.e(TAG, "goal:=" + goal);

      if (totalValue >= goal) {
        arcProgressGoal.setProgress(100.0F);
        arcProgressGoal.setFinishedStrokeColor(getResources().getColor(R.color.lightGreen));
      } else {

        float percentage = (100 * totalValue) / goal;
        Log.e(TAG, "percentage:=" + percentage);
        arcProgressGoal.setProgress(percentage);
        arcProgressGoal.setFinishedStrokeColor(getResources().getColor(R.color.barColor));
      }
    } else if (value.equalsIgnoreCase(getString(R.string.heartrate))) {

      arcProgressGoal.setProgress(0.0F);
    }
  }

  /**
   * Copies the database file named by the dbpath and dbname strings to
   * GolfDB/Backup_ddMMyyyy/GolfTraker.sqlite on external storage in 1024-byte chunks. A second
   * backup on the same day writes over the same file.
   */
  private void newExportDatabase() throws IOException {

    //  Current Date output folder name created
    String st = new SimpleDateFormat("ddMMyyyy").format(new Date());
    Log.e(TAG, "DATE============================================" + st);

    // BACKUP folder created for backup database
    File outFileName = new File(Environment.getExternalStorageDirectory(), "/GolfDB/Backup_" + st);

    Log.e(TAG, "outFileName============================================" + outFileName.getAbsolutePath());

    try {
      // A failed mkdirs is only logged; opening the output stream then throws, and onClick ignores
      // that.
      if (!outFileName.exists()) {
        outFileName.mkdirs();
        Log.e(TAG, "make Dir");
      }
    } catch (Exception e) {
      Log.e(TAG, "Exception" + e.getMessage());
    }

    // Create database file path
    String sInFileName = context.getString(R.string.dbpath) + context.getString(R.string.dbname);

    File dbFile = new File(sInFileName);

    FileInputStream fis = new FileInputStream(dbFile);

    // Backup database from input to output using below line
    String outputFileName = Environment.getExternalStorageDirectory() + "/GolfDB/Backup_" + st + "/GolfTraker.sqlite";

    OutputStream myOutput = new FileOutputStream(outputFileName);

    // transfer bytes from the inputfile to the outputfile
    byte[] buffer = new byte[1024];
    int length;
    while ((length = fis.read(buffer)) > 0) {
      myOutput.write(buffer, 0, length);
    }
    // Close and clear output stream
    myOutput.flush();
    myOutput.close();

    fis.close();
  }

  /**
   * Switches to the day view. The chart is drawn for the given date only when the day view was not
   * already active; otherwise only the styling, arc and totals refresh.
   */
  public void setDataForSpecificDate(String date) {

    if (!isDaysSelected) {
      setSpecificDate(date);
      setAxisLabelForTime();
      displayBarChart.displayOneDayBarChart(arrXAxisLabelForTime, value, startDate);
    }
    setDayOneSelect();
    setArcValue();
    setData();
  }

  /**
   * Moves the calendar through SetDateValue.setDate, then derives the label and startDate from it.
   */
  private void setSpecificDate(String date) {

    setDateValue.setDate(date);
    setCurrentDate();
  }

  /**
   * A refused Bluetooth request and any return from location settings both run the scan check
   * again; an accepted Bluetooth request needs nothing more here.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      case ScanManager.REQUEST_ENABLE_BT:
        if (resultCode == RESULT_OK) {

          // Nothing to do
        } else {

          if (scanManager == null) {
            scanManager = new ScanManager(context, FitnessActivity.this);
          }
          scanManager.checkAndStartScan();
        }
        break;

      case Utils.REQUEST_LOCATION_SETTINGS:
        if (scanManager == null) {
          scanManager = new ScanManager(context, FitnessActivity.this);
        }
        scanManager.checkAndStartScan();
        break;
    }
  }

  /**
   * All three permissions start as granted and are overwritten by the returned results. Both
   * branches then run the same scan check, and an empty result, as for a cancelled request, does
   * nothing.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    if (requestCode == ScanManager.REQUEST_ID_MULTIPLE_PERMISSIONS) {
      Map<String, Integer> perms = new HashMap<>();
      // Initial
      perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
      perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
      perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

      if (grantResults.length > 0) {

        for (int i = 0; i < permissions.length; i++) {
          perms.put(permissions[i], grantResults[i]);
        }

        if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

          if (scanManager == null) {
            scanManager = new ScanManager(FitnessActivity.this, FitnessActivity.this);
          }
          scanManager.checkAndStartScan();
        } else {

          if (scanManager == null) {
            scanManager = new ScanManager(FitnessActivity.this, FitnessActivity.this);
          }
          scanManager.checkAndStartScan();
        }
      }
    }
  }

  /**
   * Without a saved MAC the scanning dialog clears the list and restarts scanning at once. With
   * one it shows the last device with a connect button and waits for a Scan tap.
   */
  private void showDialogForScanning() {

    dialogForScanning = new Dialog(context);
    dialogForScanning.requestWindowFeature(Window.FEATURE_NO_TITLE);

    dialogForScanning.setContentView(R.layout.scan_activity);
    dialogForScanning.getWindow()
        .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialogForScanning.setCanceledOnTouchOutside(false);

    ListView lvScanbeacon = (ListView) dialogForScanning.findViewById(R.id.scanScreen_lv_scanDevice);
    // progressBar and tvStartStopScan become fields here because startScan and stopScan update
    // them, so this dialog must be built before either runs.
    progressBar = (ProgressBar) dialogForScanning.findViewById(R.id.scanScreen_progressbar);
    tvStartStopScan = (TextView) dialogForScanning.findViewById(R.id.scanScreen_tv_StartStop);
    ImageView imgAdd = (ImageView) dialogForScanning.findViewById(R.id.scanScreen_img_add);

    progressBar.setVisibility(View.GONE);

    adapter = new ScanDeviceAdapter(context, lvScanbeacon);
    lvScanbeacon.setAdapter(adapter);

    if (golfTrackerManager == null) {
      golfTrackerManager = new GolfTrackerManager(context);
    }

    //last connected device
    LinearLayout linearLastConnectedDevice = (LinearLayout) dialogForScanning.findViewById(R.id.scan_linear_last_connected);
    Button btnConnect = (Button) dialogForScanning.findViewById(R.id.scan_activity_btnConnect);
    TextView tvDeviceName = (TextView) dialogForScanning.findViewById(R.id.scan_activity_deviceName);
    TextView tvMacAddress = (TextView) dialogForScanning.findViewById(R.id.scan_activity_MacAddress);

    if (Utils.getStringFromPref(context, getString(R.string.mac)) == null
        || Utils.getStringFromPref(context, getString(R.string.mac)).equalsIgnoreCase("")) {
      linearLastConnectedDevice.setVisibility(View.GONE);

      if (adapter != null) {
        adapter.clearDevices();
      }
      stopScan();
      startScan();
    } else {
      tvStartStopScan.setText(getString(R.string.strScan));
      progressBar.setVisibility(View.GONE);
      linearLastConnectedDevice.setVisibility(View.VISIBLE);
      tvMacAddress.setText("Mac:" + Utils.getStringFromPref(context, getString(R.string.mac)));
      tvDeviceName.setText("Device Name:" + Utils.getStringFromPref(context, getString(R.string.devicename)));
      linearLastConnectedDevice.setVisibility(View.VISIBLE);
    }

    // The button toggles by its current text: Scan starts scanning and changes the text to Stop,
    // and any other text stops scanning.
    tvStartStopScan.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String text = tvStartStopScan.getText()
            .toString();
        if (text.equalsIgnoreCase(getString(R.string.strScan))) {

          linearLastConnectedDevice.setVisibility(View.GONE);

          tvStartStopScan.setText(getString(R.string.strStop));
          progressBar.setVisibility(View.VISIBLE);
          startScan();
        } else {

          progressBar.setVisibility(View.GONE);
          tvStartStopScan.setText(getString(R.string.strScan));
          stopScan();
        }
      }
    });

    //add mac manually
    imgAdd.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {

        showDialogForMac();
      }
    });

    //connect with saved mac
    btnConnect.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {

        connectWithDevice(Utils.getStringFromPref(context, getString(R.string.mac)));
      }
    });
    dialogForScanning.show();
  }

  /**
   * The bracelet dialog has three starting states: connected (profile read back from the device,
   * reset shown), disconnected with intent data (form pre-filled from configModel), or plain
   * disconnected with the form hidden. The saved MAC then decides the status text and whether
   * connect is visible.
   */
  private void showDialogForBracelet() {

    // Spinner index 0 is male and 1 is female; setConfigData and displayForGetPersonalInfo select
    // by these positions.
    gender_array = new String[] { getString(R.string.strMale), getString(R.string.strFemale) };

    dialogForBracelet = new Dialog(context);
    dialogForBracelet.requestWindowFeature(Window.FEATURE_NO_TITLE);

    LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = factory.inflate(R.layout.dialo_bracelet_layout, null, false);
    dialogForBracelet.setContentView(view);

    dialogForBracelet.getWindow()
        .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialogForBracelet.setCanceledOnTouchOutside(false);

    search_tv = (TextView) dialogForBracelet.findViewById(R.id.scan_bracelet_search_tv);
    status_tv = (TextView) dialogForBracelet.findViewById(R.id.dialog_bracelet_status_tv);
    bracelet_name_tv = (TextView) dialogForBracelet.findViewById(R.id.dialog_bracelet_name_tv);
    mac_address_tv = (TextView) dialogForBracelet.findViewById(R.id.dialog_bracelet_mac_tv);
    tv_birthyear = (TextView) dialogForBracelet.findViewById(R.id.dialog_bracelet_birthyear_tv);
    btn_connect = (Button) dialogForBracelet.findViewById(R.id.dialog_bracelet_connect_btn);
    Button btn_search = (Button) dialogForBracelet.findViewById(R.id.dialog_bracelet_search_btn);
    btn_reset = (Button) dialogForBracelet.findViewById(R.id.dialog_bracelet_reset_btn);
    Button btn_edit = (Button) dialogForBracelet.findViewById(R.id.dialog_bracelet_edit_btn);
    Button btn_initialize = (Button) dialogForBracelet.findViewById(R.id.dialog_bracelet_initialize_btn);
    Button btn_cancel = (Button) dialogForBracelet.findViewById(R.id.dialog_bracelet_cancel);
    btn_save_bracelet = (Button) dialogForBracelet.findViewById(R.id.dialog_bracelet_save);
    genderSpinner = (Spinner) dialogForBracelet.findViewById(R.id.dialog_bracelet_gender_spinner);
    edt_height = (EditText) dialogForBracelet.findViewById(R.id.dialog_bracelet_height_edt);
    edt_weight = (EditText) dialogForBracelet.findViewById(R.id.dialog_bracelet_weight_edt);
    img_birthyear = (ImageView) dialogForBracelet.findViewById(R.id.dialog_bracelet_birthyear_calendar);
    lin_brace_data_layout = (LinearLayout) dialogForBracelet.findViewById(R.id.dialog_bracelet_data_layout);
    lin_list_layour = (RelativeLayout) dialogForBracelet.findViewById(R.id.dialog_list_layout);
    linear_brace_name_mac = (LinearLayout) dialogForBracelet.findViewById(R.id.dialog_bracelet_linear_name_mac);

    boolean isSyncData = Utils.getBooleanFromPref(context, getString(R.string.prefIsSync), false);
    Log.e(TAG, "isSyncData :" + isSyncData);

    RadioGroup rgSyncData = (RadioGroup) dialogForBracelet.findViewById(R.id.dialog_bracelet_rg_syncData);
    RadioButton rbYes = (RadioButton) dialogForBracelet.findViewById(R.id.dialog_bracelet_rb_yes);
    RadioButton rbNo = (RadioButton) dialogForBracelet.findViewById(R.id.dialog_bracelet_rb_no);

    if (isSyncData) {
      rbYes.setChecked(true);
      rbNo.setChecked(false);
    } else {
      rbNo.setChecked(true);
      rbYes.setChecked(false);
    }

    // Saved at once; the next launch reads it in onCreate to decide whether to auto-connect.
    rgSyncData.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(RadioGroup radioGroup, int viewId) {
        if (radioGroup.getCheckedRadioButtonId() == R.id.dialog_bracelet_rb_yes) {

          Log.e(TAG, "Sync true");
          Utils.setBoolenaToPref(context, getString(R.string.prefIsSync), true);
        } else {
          Utils.setBoolenaToPref(context, getString(R.string.prefIsSync), false);
          Log.e(TAG, "Sync false");
        }
      }
    });

    ListView lvBraceletList = (ListView) dialogForBracelet.findViewById(R.id.scan_bracelet_list_view);
    bracletadapter = new ScanDeviceAdapter2(context, lvBraceletList);
    lvBraceletList.setAdapter(bracletadapter);
    ArrayAdapter aa = new ArrayAdapter(context, android.R.layout.simple_spinner_item, gender_array);
    aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    genderSpinner.setAdapter(aa);
    genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
      }

      @Override public void onNothingSelected(AdapterView<?> arg0) {
      }
    });

    // When connected, the profile is read back from the device and the search list stays hidden.
    if (isDeviceConnected()) {

      status_tv.setText(getString(R.string.strConfigured));

      btn_reset.setVisibility(View.VISIBLE);
      btn_connect.setEnabled(false);
      lin_list_layour.setVisibility(View.GONE);

      getPersonalInfo();
    } else {

      // The intent pre-fill applies only when the launch intent carried data and no device is
      // connected; the form is shown with connect enabled and save hidden.
      if (getIntent().hasExtra("data") && configModel != null) {

        setConfigData();

        btn_connect.setEnabled(true);
        btn_connect.setVisibility(View.VISIBLE);
        lin_brace_data_layout.setVisibility(View.VISIBLE);
        btn_reset.setVisibility(View.GONE);
        btn_save_bracelet.setVisibility(View.GONE);
        lin_list_layour.setVisibility(View.GONE);
      } else {
        status_tv.setText(getString(R.string.strDisconnected));

        btn_reset.setVisibility(View.GONE);
        btn_connect.setEnabled(true);
        lin_brace_data_layout.setVisibility(View.GONE);
        btn_save_bracelet.setVisibility(View.GONE);
        lin_list_layour.setVisibility(View.GONE);
      }
    }

    // This block runs after the state block above and overwrites its status text in both branches:
    // Connected or Disconnected with a saved MAC, Not configured without one.
    String str_mac_address = Utils.getStringFromPref(context, context.getString(R.string.mac));
    String device_name = Utils.getStringFromPref(context, context.getString(R.string.devicename));

    if (str_mac_address != null && !str_mac_address.equalsIgnoreCase("")) {

      mac_address_tv.setText(str_mac_address);

      btn_connect.setVisibility(View.VISIBLE);

      if (isDeviceConnected()) {
        status_tv.setText(getString(R.string.strConnected));
      } else {

        status_tv.setText(getString(R.string.strDisconnected));
      }
      linear_brace_name_mac.setVisibility(View.VISIBLE);
    } else {
      btn_connect.setVisibility(View.GONE);
      status_tv.setText(getString(R.string.strNotConfigured));

      linear_brace_name_mac.setVisibility(View.GONE);
    }

    if (device_name != null && !device_name.equalsIgnoreCase("")) {
      bracelet_name_tv.setText(device_name);
    }

    img_birthyear.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        birtyearCalendar();
      }
    });

    //search blutooth device
    btn_search.setOnClickListener(new View.OnClickListener() {
      // While connected, a search first asks to disconnect through showAlertMessage; otherwise the
      // list is cleared and a one-minute search starts.
      @Override public void onClick(View view) {

        if (golfTrackerManager == null) {

          golfTrackerManager = new GolfTrackerManager(context);
        }

        if (bracletadapter != null) {
          bracletadapter.clearDevices();
        }
        if (isDeviceConnected()) {
          showAlertMessage(context, getString(R.string.strSearchMsg));
        } else {

          searchList();

          search_tv.setText(getString(R.string.strSearching));
        }
      }
    });

    //connect selected bluetooth device
    btn_connect.setOnClickListener(new View.OnClickListener() {
      // connect_device(false) reads the profile after connecting instead of syncing.
      @Override public void onClick(View view) {

        if (!isDeviceConnected()) {
          connect_device(false);
        } else {

          Toast.makeText(context, getString(R.string.strAlreadyConnected), Toast.LENGTH_SHORT)
              .show();
        }
      }
    });

    btn_reset.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {

        if (isDeviceConnected()) {
          showDialogForResetDevice();
        }
        Log.e(TAG, " Click ************** ");
      }
    });

    btn_edit.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        setEnabledDisabled(true);
      }
    });

    // Initialize and Save run the same steps: validate, derive the age, then write time and
    // profile to the device. Any parse error is caught here and only logged.
    btn_initialize.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {

        try {
          int pos = genderSpinner.getSelectedItemPosition();

          String str_gender = gender_array[pos];
          String str_weight = edt_weight.getText()
              .toString();
          String str_height = edt_height.getText()
              .toString();
          String str_year = tv_birthyear.getText()
              .toString();

          boolean validation = strValidation(str_weight, str_height, str_year);
          Log.e(TAG, " Validation : " + validation);
          if (validation) {

            int birth_year = Integer.valueOf(str_year);
            int age_num = 0;

            Gender gender = Gender.MALE;
            // FEMALE is chosen only when the spinner text equals female ignoring case; any other
            // text keeps MALE.
            if (str_gender.equalsIgnoreCase("male")) {
              gender = Gender.MALE;
            }
            if (str_gender.equalsIgnoreCase("female")) {

              gender = Gender.FEMALE;
            }

            final Calendar calendar = Calendar.getInstance();
            int calYear = calendar.get(Calendar.YEAR);
            // Age is the current year minus the birth year, so a birth year 30 years back gives
            // 30; the day of the year is not considered.
            age_num = calYear - birth_year;

            setDateTime(age_num, str_height, str_weight, gender);
          }
        } catch (Exception e) {
          Log.e(TAG, " exc :  " + e.toString());
        }
      }
    });

    btn_save_bracelet.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        try {
          int pos = genderSpinner.getSelectedItemPosition();

          String str_gender = gender_array[pos];
          String str_weight = edt_weight.getText()
              .toString();
          String str_height = edt_height.getText()
              .toString();
          String str_year = tv_birthyear.getText()
              .toString();

          boolean validation = strValidation(str_weight, str_height, str_year);
          Log.e(TAG, " Validation : " + validation);
          if (validation) {

            int birth_year = Integer.valueOf(str_year);
            int age_num = 0;

            Gender gender = Gender.MALE;
            if (str_gender.equalsIgnoreCase("male")) {
              gender = Gender.MALE;
            }
            if (str_gender.equalsIgnoreCase("female")) {

              gender = Gender.FEMALE;
            }

            final Calendar calendar = Calendar.getInstance();
            int calYear = calendar.get(Calendar.YEAR);
            age_num = calYear - birth_year;

            setDateTime(age_num, str_height, str_weight, gender);
          }
        } catch (Exception e) {
          Log.e(TAG, " exc :  " + e.toString());
        }
      }
    });

    btn_cancel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        dialogForBracelet.dismiss();
      }
    });

    dialogForBracelet.show();
  }

  /**
   * M selects position 0 and F position 1, and any other gender text leaves the spinner as it is.
   * Each field is filled only when its model value is non-null.
   */
  private void setConfigData() {

    if (configModel.getPlayerGander() != null) {

      if (configModel.getPlayerGander()
          .equalsIgnoreCase("M")) {

        genderSpinner.setSelection(0);
      }

      if (configModel.getPlayerGander()
          .equalsIgnoreCase("F")) {

        genderSpinner.setSelection(1);
      }
    }

    if (configModel.getPlayerHeight() != null) {
      edt_height.setText(configModel.getPlayerHeight() + "");
    }

    if (configModel.getPlayerWeight() != null) {
      edt_weight.setText(configModel.getPlayerWeight() + "");
    }
    if (configModel.getPlayerBirthDate() != null) {
      tv_birthyear.setText(configModel.getPlayerBirthDate() + "");
    }
  }

  /**
   * First step of writing the profile: it sends the phone's current time and, only on success,
   * goes on to writePersonalInfo. Without a device handle it only logs.
   */
  private void setDateTime(final int age_num, final String strHeight, final String strWeight, final Gender gender) {

    if (golfTrackerDevice != null) {
      final Calendar setCalender = Calendar.getInstance();
      // This local progress dialog shadows the shared prgDailog field.
      final ProgressDialog prgDailog = ProgressDialog.show(context, "", getString(R.string.pleasewait));

      if (setCalender != null) {

        Log.e(TAG, "setCalender::" + setCalender.getTime());

        golfTrackerDevice.setTimeToDevice(setCalender, new OnSuccessListener() {
          @Override public void onSuccess(final boolean isSuccess) {

            if (prgDailog != null && prgDailog.isShowing()) {
              prgDailog.dismiss();
            }

            runOnUiThread(new Runnable() {
              @Override public void run() {
                Log.e(TAG, "setDateTime onSuccess==" + isSuccess);
                writePersonalInfo(age_num, strHeight, strWeight, gender);
              }
            });
          }
        }, new OnFailureListener() {
          @Override public void onFailure(int errorCode, final String errorMsg) {
            if (prgDailog != null && prgDailog.isShowing()) {
              prgDailog.dismiss();
            }
            Log.e(TAG, "onFailure::" + errorMsg);

            runOnUiThread(new Runnable() {
              @Override public void run() {
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT)
                    .show();
              }
            });
          }
        });
      }
    } else {

      Log.e(TAG, "setDateTime golfTrackerDevice null ");
    }
  }

  /**
   * Height must parse as an int and weight as a float; strValidation has already required both to
   * be whole numbers in range.
   */
  private void writePersonalInfo(int age_num, String strHeight, String strWeight, Gender gender) {

    if (golfTrackerDevice != null) {

      final ProgressDialog prgDailog = ProgressDialog.show(context, "", getString(R.string.pleasewait));

      int height = Integer.parseInt(strHeight);
      float weight = Float.parseFloat(strWeight);

      golfTrackerDevice.setPersonalInfo(gender, age_num, height, weight, new OnSuccessListener() {
        @Override public void onSuccess(final boolean isSuccess) {

          if (prgDailog != null && prgDailog.isShowing()) {
            prgDailog.dismiss();
          }

          Log.e(TAG, "writePersonalInfo onSuccess=" + isSuccess);

          runOnUiThread(new Runnable() {
            @Override public void run() {

              if (isSuccess) {
                Utils.showToast(context, getString(R.string.strSucessfullyWrite));
                Log.e(TAG, " Sucess ");
              }
            }
          });
        }
      }, new OnFailureListener() {
        @Override public void onFailure(int errorCode, final String errorMsg) {
          if (prgDailog != null && prgDailog.isShowing()) {
            prgDailog.dismiss();
          }
          Log.e(TAG, "onFailure==" + errorMsg);

          runOnUiThread(new Runnable() {
            @Override public void run() {
              Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT)
                  .show();
            }
          });
        }
      });
    } else {
      Log.e(TAG, "writePersonalInfo golfTrackerDevice null ");
    }
  }

  /**
   * Checks height, weight and year in that order and toasts the first problem: height 40 to 250
   * and weight 50 to 200, both inclusive whole numbers, and a year that parses. Non-numeric text
   * throws NumberFormatException instead of returning false, and the button handlers catch it.
   * Example: 180, 75 and a year give true, while a height of 35 shows the height-range toast.
   */
  public boolean strValidation(String str_weight, String str_height, String str_year) {

    if (str_height != null && !str_height.equalsIgnoreCase("")) {

      int int_height = Integer.valueOf(str_height);
      if (int_height >= 40 && int_height <= 250) {

        if (str_weight != null && !str_weight.equalsIgnoreCase("")) {

          int int_weight = Integer.valueOf(str_weight);
          if (int_weight >= 50 && int_weight <= 200) {

            if (str_year != null && !str_year.equalsIgnoreCase("")) {

              // Parsed only so that a non-numeric year throws; the result is discarded.
              Integer.valueOf(str_year);
              return true;
            } else {

              Utils.showToast(context, getString(R.string.strSelectYear));
            }
          } else {

            Utils.showToast(context, getString(R.string.strWeightVal));
          }
        } else {

          Utils.showToast(context, context.getString(R.string.strEnterWeight));
        }
      } else {

        Utils.showToast(context, getString(R.string.strHeightVal));
      }
    } else {

      Utils.showToast(context, context.getString(R.string.strEnterHeight));
    }
    return false;
  }

  /**
   * Restarts the bracelet search: it stops any scan, arms the one-minute timeout, starts scanning
   * and shows the list in place of the profile form.
   */
  public void searchList() {

    stopBraceletScan();
    start1MinTimer();
    startBraceletScan();

    lin_brace_data_layout.setVisibility(View.GONE);
    btn_save_bracelet.setVisibility(View.GONE);
    lin_list_layour.setVisibility(View.VISIBLE);
  }

  /**
   * Starts one background thread and handler when they are missing and posts message 0 after 60000
   * ms. Calling again before it fires queues another message on the same handler.
   */
  private void start1MinTimer() {

    Log.e(TAG, " === start1MinTimer === ");
    if (handlerThread == null) {
      handlerThread = new HandlerThread("1MinTimer");
      handlerThread.start();
    }

    if (handler == null) {
      handler = new Handler(handlerThread.getLooper(), handlerCallBack);
    }
    handler.sendEmptyMessageDelayed(0, 1 * 60 * 1000);
  }

  /**
   * Runs on the timer thread and hops to the UI thread. With no bracelet listed it shows the
   * not-found text and alert; in either case it stops scanning and tears down the timer, which
   * also drops any further pending messages.
   */
  private Handler.Callback handlerCallBack = new Handler.Callback() {
    @Override public boolean handleMessage(Message message) {

      runOnUiThread(new Runnable() {
        @Override public void run() {

          if (bracletadapter != null) {

            Log.e(TAG, " bracletadapter not null  ");
            int size = bracletadapter.getCount();

            if (size == 0) {
              search_tv.setVisibility(View.VISIBLE);
              search_tv.setText(getString(R.string.strNoBraceletFound));
              Utils.showAlertMessage(context, getString(R.string.strNoBraceletFound));
            } else {

              Log.e(TAG, " Size is not zero ");
            }

            stopBraceletScan();
            stop1MinTimer();
          } else {

            Log.e(TAG, " bracletadapter null  ");
          }
        }
      });
      return false;
    }
  };

  /**
   * Removing every callback before quitting the thread keeps a queued timeout from firing later;
   * setting both to null lets start1MinTimer rebuild them.
   */
  private void stop1MinTimer() {

    Log.e(TAG, " === stop1MinTimer === ");
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }

    if (handlerThread != null) {
      handlerThread.quit();
      handlerThread = null;
    }
  }

  /**
   * Asks whether to disconnect before searching. Yes disconnects, which restarts the search on
   * success, and sets the searching text.
   */
  public void showAlertMessage(Context context, String message) {
    AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
    AlertDialog.Builder alertDialog = builder1.setTitle(context.getString(R.string.app_name))
        .setMessage(message)
        .setPositiveButton(context.getString(R.string.strYes), new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int whichButton) {

            disconnectDevice();
            dialog.dismiss();
            search_tv.setText(getString(R.string.strSearching));
          }
        })
        .setNegativeButton(context.getString(R.string.strNo), new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int i) {
            dialog.dismiss();
          }
        });

    builder1.create()
        .setOnShowListener(new DialogInterface.OnShowListener() {
          @Override public void onShow(DialogInterface arg0) {
            builder1.create()
                .getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(getResources().getColor(R.color.redTextColor));
            builder1.create()
                .getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.redTextColor));
          }
        });

    builder1.setCancelable(true)
        .create()
        .show();
  }

  /**
   * Acts only when a handle exists and reports a connection. On success it clears the profile
   * form, marks the status disconnected, recolours the icon and starts a new search.
   */
  private void disconnectDevice() {

    if (golfTrackerDevice != null) {

      if (isDeviceConnected()) {
        golfTrackerDevice.disconnect(new OnSuccessListener() {
          @Override public void onSuccess(boolean isSuccess) {
            runOnUiThread(new Runnable() {
              @Override public void run() {

                edt_weight.setText("");
                edt_height.setText("");
                tv_birthyear.setText("");

                status_tv.setText(getString(R.string.strDisconnected));

                btn_connect.setEnabled(true);
                btn_reset.setEnabled(false);
                setBraceletColor();
                searchList();

                Log.e(TAG, " Disconnected ");
              }
            });
          }
        }, new OnFailureListener() {
          @Override public void onFailure(int errorCode, String errorMsg) {

            Log.e(TAG, " Disconnected Failed");
          }
        });
      } else {
        Log.e(TAG, " Device not connected ");
      }
    } else {

      Log.e(TAG, " golf tracker device disconnectDevice null ");
    }
  }

  /**
   * Connects to the saved MAC and stores the device in SharedGolfTracker and preferences. 200 ms
   * later it sets sport mode, whose success syncs when autoConnect is true and reads the profile
   * otherwise. Without a manager nothing is attempted.
   */
  public void connect_device(final boolean autoConnect) {
    if (golfTrackerManager != null) {
      final ProgressDialog prgDailog = ProgressDialog.show(context, "", getString(R.string.pleasewait));

      // Cancel only closes the progress dialog; the connect attempt and its callbacks carry on.
      prgDailog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.strcancel), new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });

      String macaddress = Utils.getStringFromPref(context, context.getString(R.string.mac));

      if (macaddress != null && !macaddress.equalsIgnoreCase("")) {
        golfTrackerManager.connect(macaddress, new OnConnectSuccessListener() {
          @Override public void onSuccess(final GolfTrackerDevice golfTrackerDevice) {

            SharedGolfTracker.INSTANCE.setGolfTrackerDevice(golfTrackerDevice);
            if (prgDailog != null && prgDailog.isShowing()) {
              prgDailog.dismiss();
            }
            String macAddress = golfTrackerDevice.getBtdevice()
                .getAddress();
            // The MAC and name are taken from the connected Bluetooth device and replace whatever
            // was saved.
            Utils.setStringToPref(context, context.getString(R.string.mac), macAddress);
            Utils.setStringToPref(context, context.getString(R.string.devicename), golfTrackerDevice.getBtdevice()
                .getName());

            FitnessActivity.this.golfTrackerDevice = golfTrackerDevice;

            // Only a manual connect updates the bracelet dialog; the auto-connect path starts from
            // onCreate, where that dialog's views have not been bound.
            if (!autoConnect) {
              updateBraceletData(golfTrackerDevice);
            }

            runOnUiThread(new Runnable() {
              @Override public void run() {

                setBraceletColor();

                // This handler is created on the UI thread, so the delayed setDeviceMode runs
                // there 200 ms later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                  @Override public void run() {
                    setDeviceMode(autoConnect);
                  }
                }, 200);
              }
            });
          }
        }, new OnFailureListener() {
          @Override public void onFailure(final int errorCode, final String errorMsg) {
            Log.e(TAG, " onFailure : connection failed ");

            runOnUiThread(new Runnable() {
              @Override public void run() {
                if (prgDailog != null && prgDailog.isShowing()) {
                  prgDailog.dismiss();
                }
                Utils.showAlertMessage(context, "code:- " + errorCode + " - " + errorMsg);
                setBraceletColor();
              }
            });
          }
        });
      }
    } else {

      Log.e(TAG, "  golfTrackerManager Null ");
    }
  }

  /**
   * Sets sport mode and toasts success, then after another 200 ms either syncs (auto-connect) or
   * reads the personal profile into the dialog; failure only shows the error.
   */
  public void setDeviceMode(final boolean autoConnect) {
    if (SharedGolfTracker.INSTANCE.getGolfTrackerDevice() != null) {
      golfTrackerDevice = SharedGolfTracker.INSTANCE.getGolfTrackerDevice();
    }
    if (golfTrackerDevice != null) {
      final ProgressDialog prgDailog = ProgressDialog.show(context, "", getString(R.string.pleasewait));
      golfTrackerDevice.setDeviceMode(DeviceMode.SportMode, new OnSuccessListener() {
        @Override public void onSuccess(boolean isSuccess) {

          Log.e(TAG, "ON SUCCESS SETDEVICMODE()");

          if (prgDailog != null && prgDailog.isShowing()) {
            prgDailog.dismiss();
          }

          runOnUiThread(new Runnable() {
            @Override public void run() {

              Toast.makeText(context, getString(R.string.strDevicemodeSuccess), Toast.LENGTH_SHORT)
                  .show();

              Handler handler = new Handler();
              handler.postDelayed(new Runnable() {
                @Override public void run() {

                  if (autoConnect) {
                    syncDataOfGolf();
                  } else {
                    getPersonalInfo();
                  }
                }
              }, 200);
            }
          });
        }
      }, new OnFailureListener() {
        @Override public void onFailure(final int errorCode, final String errorMsg) {

          Log.e(TAG, "ON onFailure SETDEVICMODE()");

          if (prgDailog != null && prgDailog.isShowing()) {
            prgDailog.dismiss();
          }

          runOnUiThread(new Runnable() {
            @Override public void run() {

              Toast.makeText(context, "Error:" + errorCode + " " + errorMsg, Toast.LENGTH_SHORT)
                  .show();
            }
          });
        }
      });
    } else {
      Log.e(TAG, " golfTrackerDevice setDeviceMode null ");
    }
  }

  /**
   * Reads the profile from the device and fills the dialog on the UI thread; a null model only
   * closes the progress dialog.
   */
  private void getPersonalInfo() {
    if (golfTrackerDevice != null) {
      final ProgressDialog prgDailog = ProgressDialog.show(context, "", getString(R.string.pleasewait));
      golfTrackerDevice.getPersonalInfo(new OnReadPersonalInfoSuccessListener() {
        @Override public void onSuccess(final PersonalInfoModel personalInfoModel) {

          if (prgDailog != null && prgDailog.isShowing()) {
            prgDailog.dismiss();
          }

          Log.e(TAG, "onSuccess");

          if (personalInfoModel != null) {

            runOnUiThread(new Runnable() {
              @Override public void run() {

                displayForGetPersonalInfo(personalInfoModel);
              }
            });
          }
        }
      }, new OnFailureListener() {
        @Override public void onFailure(int errorCode, final String errorMsg) {

          if (prgDailog != null && prgDailog.isShowing()) {
            prgDailog.dismiss();
          }

          Log.e(TAG, "onFailure");

          runOnUiThread(new Runnable() {
            @Override public void run() {

              Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT)
                  .show();
            }
          });
        }
      });
    } else {
      Log.e(TAG, " golfTrackerDevice getPersonalInfo null ");
    }
  }

  /**
   * Yes resets the device and writes the same handle back to SharedGolfTracker. On a true result
   * the profile form is cleared and hidden and the status shows disconnected.
   */
  private void showDialogForResetDevice() {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(getString(R.string.strAreYouSureWantToResetDevice));
    builder.setPositiveButton(getString(R.string.strYes), new DialogInterface.OnClickListener() {

      @Override public void onClick(final DialogInterface dialog, int i) {
        if (dialog != null) {
          dialog.dismiss();
        }

        if (golfTrackerDevice != null) {
          final ProgressDialog prgDailog = ProgressDialog.show(context, "", getString(R.string.pleasewait));
          golfTrackerDevice.resetDevice(new OnSuccessListener() {
            @Override public void onSuccess(final boolean isSuccess) {
              if (prgDailog != null && prgDailog.isShowing()) {
                prgDailog.dismiss();
              }

              SharedGolfTracker.INSTANCE.setGolfTrackerDevice(golfTrackerDevice);

              runOnUiThread(new Runnable() {
                @Override public void run() {
                  if (isSuccess) {

                    Toast.makeText(context, getString(R.string.strResetSucessfully), Toast.LENGTH_SHORT)
                        .show();

                    edt_weight.setText("");
                    edt_height.setText("");
                    tv_birthyear.setText("");
                    lin_brace_data_layout.setVisibility(View.GONE);
                    btn_save_bracelet.setVisibility(View.GONE);
                    btn_connect.setEnabled(true);
                    btn_reset.setVisibility(View.GONE);

                    status_tv.setText(getString(R.string.strDisconnected));
                  }
                }
              });

              Log.e(TAG, "onSuccess==" + isSuccess);
            }
          }, new OnFailureListener() {
            @Override public void onFailure(int errorCode, final String errorMsg) {
              Log.e(TAG, "onFailure==" + errorMsg);
              if (prgDailog != null && prgDailog.isShowing()) {
                prgDailog.dismiss();
              }

              runOnUiThread(new Runnable() {
                @Override public void run() {
                  Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT)
                      .show();
                }
              });
            }
          });
        }
      }
    });
    builder.setNegativeButton(getString(R.string.strNo), new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int i) {
        if (dialog != null) {
          dialog.dismiss();
        }
      }
    });
    builder.show();
  }

  /**
   * Weight is truncated to an int for the text field, and the birth year is the current year minus
   * the device's age, so age 30 gives the year 30 years back.
   */
  private void displayForGetPersonalInfo(PersonalInfoModel personalInfoModel) {

    String str_gender = personalInfoModel.getGender() + "";
    String str_age = personalInfoModel.getAge() + "";
    String str_height = personalInfoModel.getHeight() + "";
    String str_weight = (int) personalInfoModel.getWeight() + "";

    Log.e(TAG, " Data : " + str_gender + "\n" + str_height + "\n" + str_weight + "\n" + str_age);

    if (!str_gender.equalsIgnoreCase("") && !str_gender.equalsIgnoreCase("") && !str_gender.equalsIgnoreCase("") && !str_gender.equalsIgnoreCase("")) {

      if (str_gender.equalsIgnoreCase("male")) {
        genderSpinner.setSelection(0);
      }
      if (str_gender.equalsIgnoreCase("female")) {
        genderSpinner.setSelection(1);
      }

      edt_height.setText(str_height);
      edt_weight.setText(str_weight);

      int age_num = Integer.valueOf(str_age);

      int calYear = Calendar.getInstance().get(Calendar.YEAR);
      int birthyear = calYear - age_num;
      tv_birthyear.setText(birthyear + "");
    } else {
      Log.e(TAG, " Data : " + str_gender + "\n" + str_height + "\n" + str_weight + "\n" + str_age);
    }
  }

  /**
   * Edit calls this with true to unlock height, weight, gender and birth year.
   */
  public void setEnabledDisabled(boolean status) {

    edt_height.setEnabled(status);
    img_birthyear.setEnabled(status);
    edt_weight.setEnabled(status);
    genderSpinner.setEnabled(status);
  }

  /**
   * Opens a year picker from 1917 up to the current year, starting at the year already shown or
   * else the current year; Set writes the chosen year back to the label.
   */
  public void birtyearCalendar() {

    Calendar c = Calendar.getInstance();

    String str_birthyear = tv_birthyear.getText()
        .toString();

    if (str_birthyear != null && !str_birthyear.equalsIgnoreCase("")) {

      int int_birth = Integer.valueOf(str_birthyear);
      c.set(Calendar.YEAR, int_birth);
    }

    int mYear = c.get(Calendar.YEAR);

    Calendar min_calender = Calendar.getInstance();
    // Month 1 here is February, but only the year is read from this calendar.
    min_calender.set(1917, 1, 1);

    int min_year = min_calender.get(Calendar.YEAR);

    Calendar max_calender = Calendar.getInstance();

    int max_year = max_calender.get(Calendar.YEAR);

    final Dialog d = new Dialog(context);
    d.setContentView(R.layout.yeardialog);
    Button setbtn = (Button) d.findViewById(R.id.button1);
    Button cancelbtn = (Button) d.findViewById(R.id.button2);
    TextView tv_year = (TextView) d.findViewById(R.id.year_text);
    tv_year.setText(getString(R.string.strBirthYear));
    final NumberPicker nopicker = (NumberPicker) d.findViewById(R.id.numberPicker1);
    nopicker.setMaxValue(max_year);
    nopicker.setMinValue(min_year);
    nopicker.setWrapSelectorWheel(false);
    nopicker.setValue(mYear);
    // Blocking descendant focus keeps the picker's text field from taking keyboard input, so years
    // are chosen by scrolling.
    nopicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    setbtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        tv_birthyear.setText(String.valueOf(nopicker.getValue()));
        d.dismiss();
      }
    });
    cancelbtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        d.dismiss();
      }
    });
    d.show();
  }

  //start scanning of available braclet
  private void startBraceletScan() {

    // Without a manager nothing is scanned and the failure is only logged.
    if (golfTrackerManager != null) {

      if (bracletadapter != null) {
        bracletadapter.clearDevices();
      }
      golfTrackerManager.startScan(new OnScanSuccessListener() {
        @Override public void onSuccess(final GolfTrackerDevice device) {
          runOnUiThread(new Runnable() {
            @Override public void run() {

              String name = device.getBtdevice()
                  .getName();

              // Only devices whose Bluetooth name starts with GF join the list, and unnamed
              // devices are skipped; the first match also hides the searching text.
              if (name != null && name.startsWith("GF")) {

                search_tv.setVisibility(View.GONE);
                bracletadapter.addDevice(device);
              }
            }
          });
        }
      }, new OnFailureListener() {
        @Override public void onFailure(final int errorCode, final String errorMsg) {
          runOnUiThread(new Runnable() {
            @Override public void run() {
              generateErrorToast(errorCode, errorMsg);
            }
          });
        }
      });
    } else {

      Log.e(TAG, "null manager");
    }
  }

  /**
   * A successful stop is silent; only failures show an error toast.
   */
  private void stopBraceletScan() {

    if (golfTrackerManager != null) {
      golfTrackerManager.stopScan(new OnSuccessListener() {
        @Override public void onSuccess(boolean isSuccess) {
          runOnUiThread(new Runnable() {
            @Override public void run() {
            }
          });
        }
      }, new OnFailureListener() {
        @Override public void onFailure(final int errorCode, final String errorMsg) {
          runOnUiThread(new Runnable() {
            @Override public void run() {
              generateErrorToast(errorCode, errorMsg);
            }
          });
        }
      });
    }
  }

  /**
   * Public entry that stops the bracelet scan when a manager exists.
   */
  public void stopBraceletCurrentScan() {
    if (golfTrackerManager != null) {
      stopBraceletScan();
    }
  }

  //start scanning

  private void startScan() {

    // Scanning for the scanning dialog adds every found device with no name filter; the progress
    // bar and Stop label are set before scanning starts.
    if (golfTrackerManager != null) {

      if (adapter != null) {
        adapter.clearDevices();
      }
      progressBar.setVisibility(View.VISIBLE);
      tvStartStopScan.setText(getString(R.string.strStop));
      golfTrackerManager.startScan(new OnScanSuccessListener() {
        @Override public void onSuccess(final GolfTrackerDevice device) {
          runOnUiThread(new Runnable() {
            @Override public void run() {
              adapter.addDevice(device);
            }
          });
        }
      }, new OnFailureListener() {
        @Override public void onFailure(final int errorCode, final String errorMsg) {
          runOnUiThread(new Runnable() {
            @Override public void run() {
              generateErrorToast(errorCode, errorMsg);
            }
          });
        }
      });
    } else {

      Log.e(TAG, "null manager");
    }
  }

  /**
   * Resets the Scan label and hides the progress bar at once, before the stop result arrives.
   */
  private void stopScan() {

    if (golfTrackerManager != null) {
      tvStartStopScan.setText(getString(R.string.strScan));
      progressBar.setVisibility(View.GONE);
      golfTrackerManager.stopScan(new OnSuccessListener() {
        @Override public void onSuccess(boolean isSuccess) {
          runOnUiThread(new Runnable() {
            @Override public void run() {
              generateSuccessToast("Scanning stop");
            }
          });
        }
      }, new OnFailureListener() {
        @Override public void onFailure(final int errorCode, final String errorMsg) {
          runOnUiThread(new Runnable() {
            @Override public void run() {
              generateErrorToast(errorCode, errorMsg);
            }
          });
        }
      });
    }
  }

  public void stopCurrentScan() {
    if (golfTrackerManager != null) {
      stopScan();
    }
  }

  public void generateSuccessToast(final String msg) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT)
        .show();
  }

  /**
   * Errors show as code:- followed by the code and the message, the same form connect_device uses
   * on failure.
   */
  public void generateErrorToast(final int errorCode, final String errorMsg) {
    Toast.makeText(context, "code:- " + errorCode + " - " + errorMsg, Toast.LENGTH_SHORT)
        .show();
  }

  //enter a mac address manually and connect
  private void showDialogForMac() {
    // The typed text goes to connectWithDevice as entered.
    AlertDialog.Builder builder1 = new AlertDialog.Builder(FitnessActivity.this);
    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    View view1 = inflater.inflate(R.layout.dialog_mac_connect, null);

    builder1.setTitle(context.getString(R.string.strentermac));

    builder1.setView(view1);

    final EditText editText = (EditText) view1.findViewById(R.id.inspection_entry_edt_yes_no);

    builder1.setPositiveButton(context.getString(R.string.strConnect), new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialogInterface, int i) {
        if (dialogInterface != null) {
          dialogInterface.dismiss();
        }
        connectWithDevice(editText.getText()
            .toString());
      }
    });

    builder1.setNegativeButton(context.getString(R.string.strcancel), new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
      }
    });

    builder1.show();
  }

  /**
   * Connects to the given MAC. On success it closes the scanning dialog if open, stores the device
   * with its MAC and name, and starts a sync through setDataWhileDeviceConnect; failure shows the
   * message in a long toast. golfTrackerManager is used unchecked and is created in onCreate.
   */
  private void connectWithDevice(String mac) {
    final ProgressDialog prgDailog = ProgressDialog.show(context, "", getString(R.string.pleasewait));
    golfTrackerManager.connect(mac, new OnConnectSuccessListener() {
      @Override public void onSuccess(final GolfTrackerDevice golfTrackerDevice) {
        runOnUiThread(new Runnable() {
          @Override public void run() {
            if (dialogForScanning != null && dialogForScanning.isShowing()) {
              dialogForScanning.dismiss();
            }

            SharedGolfTracker.INSTANCE.setGolfTrackerDevice(golfTrackerDevice);

            String macAddress = golfTrackerDevice.getBtdevice()
                .getAddress();

            Utils.setStringToPref(context, context.getString(R.string.mac), macAddress);
            Utils.setStringToPref(context, context.getString(R.string.devicename), golfTrackerDevice.getBtdevice()
                .getName());

            if (prgDailog != null && prgDailog.isShowing()) {

              prgDailog.dismiss();
            }

            setDataWhileDeviceConnect();
          }
        });
      }
    }, new OnFailureListener() {
      @Override public void onFailure(int errorCode, final String errorMsg) {
        runOnUiThread(new Runnable() {
          @Override public void run() {
            if (prgDailog != null && prgDailog.isShowing()) {
              prgDailog.dismiss();
            }
            Toast.makeText(FitnessActivity.this, errorMsg, Toast.LENGTH_LONG)
                .show();
          }
        });
      }
    });
  }

  /**
   * Refreshes the handle from SharedGolfTracker, starts the sync and recolours the icon.
   */
  public void setDataWhileDeviceConnect() {

    if (SharedGolfTracker.INSTANCE.getGolfTrackerDevice() != null) {

      golfTrackerDevice = SharedGolfTracker.INSTANCE.getGolfTrackerDevice();
    }
    syncDataOfGolf();

    setBraceletColor();
  }

  /**
   * The shared device takes precedence over the argument. The dialog switches to configured, with
   * reset enabled, connect disabled and the profile form and save button visible; the UI changes
   * go through runOnUiThread because connect_device calls this from its connect callback.
   */
  public void updateBraceletData(GolfTrackerDevice gtDevice) {

    if (SharedGolfTracker.INSTANCE.getGolfTrackerDevice() != null) {
      gtDevice = SharedGolfTracker.INSTANCE.getGolfTrackerDevice();
    }

    if (gtDevice != null) {

      golfTrackerDevice = gtDevice;

      runOnUiThread(new Runnable() {
        @Override public void run() {

          setBraceletColor();
          btn_connect.setVisibility(View.VISIBLE);

          status_tv.setText(getString(R.string.strConfigured));

          bracelet_name_tv.setText(golfTrackerDevice.getBtdevice()
              .getName());
          mac_address_tv.setText(golfTrackerDevice.getBtdevice()
              .getAddress());
          linear_brace_name_mac.setVisibility(View.VISIBLE);
          btn_reset.setVisibility(View.VISIBLE);
          btn_reset.setEnabled(true);
          lin_list_layour.setVisibility(View.GONE);
          btn_connect.setEnabled(false);
          lin_brace_data_layout.setVisibility(View.VISIBLE);
          btn_save_bracelet.setVisibility(View.VISIBLE);
        }
      });
    }
  }
}
