/*
 * Ships a prebuilt SQLite database from the app's assets and serves a fitness app's reads and
 * writes against it. createDatabase copies the asset into place when no file exists yet.
 * openDatabase then stores a read-write handle in the public db field, and every query and insert
 * below goes through that field, so it must have been called first. Data lives in three tables:
 * Goals with one row looked up per MacAddress, UserScore readings keyed by Date plus Time, and
 * PerDayGoal daily totals keyed by Date. The read methods turn these rows into models for charts:
 * hourly buckets for one day, stored rows for a week or month range, and per-month sums for a
 * year.
 */
package aui.mikadi.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import aui.mikadi.fitness.R;
import aui.mikadi.model.GoalsModel;
import aui.mikadi.model.PerWeekModel;
import aui.mikadi.model.UserScoreModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * onCreate is empty, so the tables exist only if they come from the copied asset file; none are
 * created here.
 */
public class DBHelper extends SQLiteOpenHelper {

	/** Instance Of DataBase. */
	public SQLiteDatabase db;

	/** context */
	private Context context;

	/** dataBase Table Goals */
	private static final String tbl_goals = "Goals";
	/** columns for Table Goals */
	private static final String tbl_goals_col_ID = "ID";
	/**
	 * Column names of Goals; MacAddress is the key that isGoalExists, the update in
	 * insertDataIntoGoalsTable and getGoal all match on.
	 */
	private static final String tbl_goals_col_StepGoal = "StepGoal";
	private static final String tbl_goals_col_DistanceGoal = "DistanceGoal";
	private static final String tbl_goals_col_MacAddress = "MacAddress";
	private static final String tbl_goals_col_CaloriesGoal = "CaloriesGoal";
	private static final String tbl_goals_col_UserId = "UserId";
	private static final String tbl_goals_col_Date = "Date";

	/** dataBase Table UserScore */
	private static final String tbl_user_score = "UserScore";

	/** columns for Table UserScore */
	private static final String tbl_user_score_col_ID = "ID";
	/**
	 * Date and Time together identify a UserScore reading; Time is compared as text with BETWEEN,
	 * so it must be zero-padded "HH:mm:ss" for the hourly windows built in getPerDayData to match.
	 */
	private static final String tbl_user_score_col_Date = "Date";
	private static final String tbl_user_score_col_Time = "Time";
	private static final String tbl_user_score_col_Steps = "Steps";
	private static final String tbl_user_score_col_Distance = "Distance";
	private static final String tbl_user_score_col_Calories = "Calories";
	private static final String tbl_user_score_col_HeartRate = "HeartRate";
	private static final String tbl_user_score_col_MacAddress = "MacAddress";
	private static final String tbl_user_score_col_UserId = "UserId";

	/** dataBase Table PerDayGoal and its columns */
	private static final String tbl_per_day_goals = "PerDayGoal";
		/**
		 * Date identifies a PerDayGoal row; "count" accumulates the count argument of "hr" inserts
		 * and is what getCountOfPerDayHR and the range getCountOf methods read or add up.
		 */
		private static final String tbl_per_day_goals_col_ID = "ID";
	private static final String tbl_per_day_goals_col_TotalSteps = "TotalSteps";
		private static final String tbl_per_day_goals_col_TotalCalories = "TotalCalories";
		private static final String tbl_per_day_goals_col_HeartRate = "HeartRate";
		private static final String tbl_per_day_goals_col_Distance = "Distance";
		private static final String tbl_per_day_goals_col_MacAddress = "MacAddress";
		private static final String tbl_per_day_goals_col_Goal = "Goal";
		private static final String tbl_per_day_goals_col_count = "count";
		private static final String tbl_per_day_goals_col_UserId = "UserId";
		private static final String tbl_per_day_goals_col_Date = "Date";

	/**
	 * Passed to SQLiteOpenHelper; onUpgrade is empty, so raising this number would run no
	 * migration on the copied file.
	 */
	private static final int db_version = 1;
	private final String TAG = getClass().getSimpleName();
	String dateFormat="yyyy-MM-dd";
	/**
	 * Used by getMonth to turn a parsed date into the short month name of the default locale, such
	 * as "Mar" in English.
	 */
	SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");

	/**
	 * DatabaseHandler Constructor..!
	 * 
	 * @param context
	 */
	public DBHelper(Context context) {
		// The same dbname resource names the asset file, the helper's database and the target file
		// under dbpath, so all three must agree.
		super(context, context.getResources().getString(R.string.dbname), null,
				db_version);
		// Kept for resource strings and the AssetManager used by the copy, existence check and
		// open.
		this.context = context;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	/**
	 * Empty; the schema is whatever the asset file contains.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty data-base in the system folder, from where it can be accessed and
	 * handled.
	 */
	private void copyDatabase() {
		// The target path is dbpath and dbname joined with no separator, so the dbpath resource
		// must end with one.
		try {
			// database path.
			String path = context.getString(R.string.dbpath)
					+ context.getString(R.string.dbname);
			// Open your DataBase file as the output-stream.
			FileOutputStream myWriter = new FileOutputStream(path);
			// Open your DataBase file as the Input-stream
			InputStream mystream = context.getAssets().open(
					context.getString(R.string.dbname));

			// read returns the number of bytes filled, up to 1024, and -1 at end of stream, which
			// ends the loop; only the first len bytes of the buffer are written each pass.
			int len;
			byte[] buffer = new byte[1024];
			// copy the bytes.
			while ((len = mystream.read(buffer)) > 0)
				myWriter.write(buffer, 0, len);
			// Flush Output-Stream.
			myWriter.flush();
			// Close the File Reader.
			mystream.close();
			// close the File Writer.
			myWriter.close();
			// Display Result on Log.
			Log.e(TAG, "DB Copyed");
		} catch (Exception e) {
			// Display Result on Log.
			Log.e(TAG, "copyDatabse Exception :: - " + e.getMessage());
		}
	}

	/**
	 * check weather DB exist or not.
	 */
	private boolean checkDatabase() {
		// Checks only that a file exists at the path, not that it is a usable database; any
		// exception counts as "not there".
		try {
			// Database path
			String myPath = context.getString(R.string.dbpath)
					+ context.getString(R.string.dbname);
			File file = new File(myPath);
			// check weather Database exist or not.
			if (file.exists()) {
				return true;
			}
		} catch (Exception e) {
			// Exceptions are only logged; execution falls through to return false, which makes
			// createDatabase attempt a copy.
			Log.e(TAG, "CheckDatabase exception :" + e.getMessage());
		}
		return false;
	}

	/**
	 * open DataBase.
	 * 
	 * @throws SQLiteException
	 */
	public void openDatabase() throws SQLiteException {
		// build absolute DB path for open database.
		String mPath = context.getString(R.string.dbpath)
				+ context.getString(R.string.dbname);
		// open dataBase.
		db = SQLiteDatabase.openDatabase(mPath, null,
				SQLiteDatabase.OPEN_READWRITE);
		// db, assigned just above, is the handle every data method in this class uses;
		// createDatabase's getReadableDatabase and getWritableDatabase calls do not set it, so
		// openDatabase has to run after createDatabase and before any insert or query.
		Log.e(TAG, "openDataBase");
	}

	/**
	 * create DataBase.
	 * 
	 * @throws IOException
	 */
	public void createDatabase() throws IOException {

		// check database exists or not.
		boolean dbExist = checkDatabase();
		// if Database Not Exist.
		if (dbExist == false) {
			// let the helper create an empty database first.
			this.getReadableDatabase();
			// The handle just opened is released here, before copyDatabase writes the database
			// file.
			this.close();
			// after that copy database from assets_folder to System_folder of
			// device.
			copyDatabase();
			// copyDatabase logs and swallows its own exceptions, so execution reaches this point
			// even when the copy failed; the writable database returned below is not kept.
			this.close();
			// reopen for write operation.
			this.getWritableDatabase();

			// if DB was Exist .
		} else {
			// open Database for write opreation.
			this.getWritableDatabase();
		}
		// Display Result in LogCat.
		Log.e(TAG, "createDataBase: ");
	}

	/**
	 * insert data into goals table.
	 */
	public void insertDataIntoGoalsTable(GoalsModel goalsModel) {
		// One ContentValues set serves both the update and the insert, so the update also
		// overwrites MacAddress, UserId and Date with the incoming values.
		ContentValues values = new ContentValues();
		values.put(tbl_goals_col_StepGoal, goalsModel.getStepGoal());
		values.put(tbl_goals_col_DistanceGoal, goalsModel.getDistanceGoal());
		values.put(tbl_goals_col_MacAddress, goalsModel.getMacAddress());
		values.put(tbl_goals_col_CaloriesGoal, goalsModel.getCaloriesGoal());
		values.put(tbl_goals_col_UserId, goalsModel.getUserid());
		values.put(tbl_goals_col_Date, goalsModel.getDate());
		// When a Goals row with this MacAddress exists, that row is updated; otherwise a new row is
		// inserted.
		if(isGoalExists(goalsModel.getMacAddress()))
		{
			// Updates every Goals row with this MacAddress; res is the number of rows changed.
			int res=this.db.update(tbl_goals, values, tbl_goals_col_MacAddress+"=?", new String[]{String.valueOf(goalsModel.getMacAddress())});
			Log.e(TAG,"goal updated="+res);
		}
		else {
			// insert returns the new row id, or -1 when the insert fails.
			long res = this.db.insert(tbl_goals, null, values);
			Log.e(TAG,"inserted:=="+res);
		}

	}

	/**
	 * Any row with the given MacAddress makes this true; the cursor is closed on both paths.
	 * Because the argument goes through String.valueOf, a null MAC address is looked up as the
	 * text "null".
	 */
	private boolean isGoalExists(String macAddress) {
		Cursor c= this.db.query(tbl_goals, null, tbl_goals_col_MacAddress+"=?", new String[]{String.valueOf(macAddress)}, null, null, null);
		if(c!=null && c.getCount()>0){
			c.close();
			return true;

		}
		if (c != null) {
			c.close();
		}
		return false;
	}

	/**
	 * insert data into UserScore table.
	 */
	public void insertDataIntoUserScore(UserScoreModel userScoreModel,String val) {
		// MacAddress, Date, Time, HeartRate and UserId are written in every case; what else
		// happens depends on whether a reading with the same Date and Time already exists. If none
		// exists, all values come from the model and a row is inserted whatever val is. If one
		// exists, the row is rewritten only when val is "hr" (any case); otherwise nothing is
		// written. val must not be null when a matching row exists, since equalsIgnoreCase is
		// called on it.
		ContentValues values = new ContentValues();

		values.put(tbl_user_score_col_MacAddress, userScoreModel.getMacAddress());
		values.put(tbl_user_score_col_Date, userScoreModel.getDate());
		values.put(tbl_user_score_col_Time, userScoreModel.getTime());
		values.put(tbl_user_score_col_HeartRate, userScoreModel.getHeartRate());
		values.put(tbl_user_score_col_UserId, userScoreModel.getUserid());
		// isExistUserScore takes time first and date second, the reverse of the lookup helpers
		// used below.
		if(isExistUserScore(userScoreModel.getTime(),userScoreModel.getDate()))
		{
			if(val.equalsIgnoreCase("hr")) {
				// The stored Calories, Steps and Distance are read back and put into the update
				// unchanged, so an "hr" update replaces the heart rate and identity columns but
				// keeps the earlier activity values.
				float calories = getCaloriesOfDateAndTime(userScoreModel.getDate(), userScoreModel.getTime());
				float steps = getStepsOfDateAndTime(userScoreModel.getDate(), userScoreModel.getTime());
				float distance = getDistanceOfDateAndTime(userScoreModel.getDate(), userScoreModel.getTime());
				values.put(tbl_user_score_col_Calories, calories);
				values.put(tbl_user_score_col_Steps, steps);
				values.put(tbl_user_score_col_Distance, distance);
				// Updates every UserScore row sharing this Date and Time, not just one.
				int res = db.update(tbl_user_score, values, tbl_user_score_col_Date + "=? AND " + tbl_user_score_col_Time + "=?", new String[]{String.valueOf(userScoreModel.getDate()), String.valueOf(userScoreModel.getTime())});
				Log.e(TAG, "updated : " + res);
			}
		}
		else {
			// A new reading takes all its activity values from the model.
			values.put(tbl_user_score_col_Calories, userScoreModel.getCalories());
			values.put(tbl_user_score_col_Steps, userScoreModel.getSteps());
			values.put(tbl_user_score_col_Distance, userScoreModel.getDistance());
			long res = this.db.insert(tbl_user_score, null, values);
			Log.e(TAG, "userScore inserted:=" + res);
		}
	}

	/**
	 * True when at least one UserScore row has this exact Time and Date; the cursor is closed on
	 * both paths.
	 */
	private boolean isExistUserScore(String time, String date) {
		Cursor c= db.query(tbl_user_score, null, tbl_user_score_col_Time+"=? AND "+tbl_user_score_col_Date+"=?", new String[]{String.valueOf(time), String.valueOf(date)}, null, null, null);
		if(c!=null && c.getCount()>0){
			c.close();
			return true;
		}
		if (c != null) {
			c.close();
		}
		return false;
	}

	/**
	 * Returns one model per stored PerDayGoal row whose Date lies in the range, both ends
	 * included, ordered by date; days without a row are simply absent, and no rows gives an empty
	 * list. BETWEEN compares the dates as text, which orders correctly for "yyyy-MM-dd" strings.
	 */
	public ArrayList<PerWeekModel> getPerWeekData(String weekStartDate, String weekEndDate, String value) {

		ArrayList<PerWeekModel> list = new ArrayList<>();
		Cursor c;
			// The logged statement shows the bounds inline for reading only; the query actually
			// run binds them as parameters on the next line.
			Log.e(TAG,"select * from "+tbl_per_day_goals+" where "+tbl_per_day_goals_col_Date+" BETWEEN  \""+weekStartDate+"\" AND \""+weekEndDate+"\" ORDER BY "+tbl_per_day_goals_col_Date+" ASC");
			c = db.rawQuery("SELECT * FROM "+tbl_per_day_goals+" where "+tbl_per_day_goals_col_Date+" BETWEEN ? AND ? ORDER BY "+tbl_per_day_goals_col_Date+" ASC", new String[]{String.valueOf(weekStartDate), String.valueOf(weekEndDate)});
			// The count check comes before moveToFirst because the do-while reads the first row
			// before any moveToNext test.
			if (c != null && c.getCount() > 0) {

				c.moveToFirst();
				do {
					PerWeekModel perWeekModel = new PerWeekModel();
					perWeekModel.setTotalSteps(c.getInt(c.getColumnIndex(tbl_per_day_goals_col_TotalSteps)));
					perWeekModel.setTotalCalories(c.getFloat(c.getColumnIndex(tbl_per_day_goals_col_TotalCalories)));
					perWeekModel.setHeartRate(c.getInt(c.getColumnIndex(tbl_per_day_goals_col_HeartRate)));
					perWeekModel.setDistance(c.getFloat(c.getColumnIndex(tbl_per_day_goals_col_Distance)));
					perWeekModel.setDate(c.getString(c.getColumnIndex(tbl_per_day_goals_col_Date)));
					list.add(perWeekModel);

				} while (c.moveToNext());
			}
			if (c != null) {
				c.close();
			}
		return list;
	}


	/**
	 * Same query and mapping as getPerWeekData; the month bounds are supplied by the caller and
	 * both are included.
	 */
	public ArrayList<PerWeekModel> getPerMonthData(String monthStartDate, String monthEndDate, String value) {

		ArrayList<PerWeekModel> list = new ArrayList<>();
		Cursor c;
		Log.e(TAG,"SELECT * FROM "+tbl_per_day_goals+" WHERE "+tbl_per_day_goals_col_Date+" BETWEEN  \""+monthStartDate+"\" AND \""+monthEndDate+"\" ORDER BY "+tbl_per_day_goals_col_Date+" ASC");
		c = db.rawQuery("SELECT * FROM "+tbl_per_day_goals+" WHERE "+tbl_per_day_goals_col_Date+" BETWEEN ? AND ? ORDER BY "+tbl_per_day_goals_col_Date+" ASC", new String[]{String.valueOf(monthStartDate), String.valueOf(monthEndDate)});
		if (c != null && c.getCount() > 0) {

			c.moveToFirst();
			do {
				PerWeekModel perMonthModel = new PerWeekModel();
				perMonthModel.setTotalSteps(c.getInt(c.getColumnIndex(tbl_per_day_goals_col_TotalSteps)));
				perMonthModel.setTotalCalories(c.getFloat(c.getColumnIndex(tbl_per_day_goals_col_TotalCalories)));
				perMonthModel.setHeartRate(c.getInt(c.getColumnIndex(tbl_per_day_goals_col_HeartRate)));
				perMonthModel.setDistance(c.getFloat(c.getColumnIndex(tbl_per_day_goals_col_Distance)));
				perMonthModel.setDate(c.getString(c.getColumnIndex(tbl_per_day_goals_col_Date)));
				list.add(perMonthModel);

			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		return list;
	}


	/**
	 * Builds 24 hourly windows and asks getOneHourData for each. For example i=8 gives "08:00:00"
	 * to "09:00:00", i=9 gives "09:00:00" to "10:00:00" (the end needs no leading zero, hence its
	 * own branch), and i=23 gives "23:00:00" to "24:00:00". BETWEEN includes both bounds, so a
	 * reading stamped exactly on the hour matches two adjacent windows.
	 */
	public ArrayList<UserScoreModel> getPerDayData(String todaysDate, String value) {

		ArrayList<UserScoreModel> list = new ArrayList<>();
		for(int i=0;i<24;i++)
		{
			String startTime;
			String endTime;
			if(i>=10) {
				startTime = i + ":00:00";
				endTime = (i + 1) + ":00:00";
			}
			else  if(i==9){
				startTime = "0" + i + ":00:00";
				endTime = (i + 1) + ":00:00";
			}
			else {
				startTime = "0" + i + ":00:00";
				endTime = "0" + (i + 1) + ":00:00";
			}
			Log.e(TAG,"startTime:="+startTime);
			Log.e(TAG,"endTime:="+endTime);
			// With "line" or "bar" every window produces a model, giving 24 entries; any other
			// value makes getOneHourData return null for every hour and the list stays empty.
			UserScoreModel userScoreModel = getOneHourData(todaysDate,startTime,endTime,value);
			if(userScoreModel!=null)
			list.add(userScoreModel);
		}

		return list;
	}

	/**
	 * "line" averages and "bar" sums Calories, Steps, Distance and HeartRate over one Date and an
	 * inclusive Time range; any other value runs no query and returns null. An aggregate with no
	 * GROUP BY always returns exactly one row, so an hour with no readings still yields a model.
	 */
	public UserScoreModel getOneHourData(String todaysDate, String startTime, String endTime,String value) {
		UserScoreModel userScoreModel=null;
		Cursor cursor = null;
		if(value.equalsIgnoreCase("line")) {
			Log.e(TAG,"SELECT avg("+tbl_user_score_col_Calories+"),avg("+tbl_user_score_col_Steps+"),avg("+tbl_user_score_col_Distance+"), avg("+tbl_user_score_col_HeartRate+") FROM "+tbl_user_score+" WHERE "+tbl_user_score_col_Date+"=\""+todaysDate+"\" AND "+tbl_user_score_col_Time+" BETWEEN \""+startTime+"\" AND \""+endTime+"\"");
			cursor = db.rawQuery("SELECT avg("+tbl_user_score_col_Calories+"),avg("+tbl_user_score_col_Steps+"),avg("+tbl_user_score_col_Distance+"), avg("+tbl_user_score_col_HeartRate+") FROM "+tbl_user_score+" WHERE "+tbl_user_score_col_Date+"=? AND "+tbl_user_score_col_Time+" BETWEEN ? AND ?", new String[]{String.valueOf(todaysDate), String.valueOf(startTime), String.valueOf(endTime)});
			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();
				userScoreModel = new UserScoreModel();
				// Columns are found by their expression text, such as "avg(Calories)", because the
				// query gives them no alias; the strings here must match the SELECT list exactly.
				userScoreModel.setCalories(String.valueOf(cursor.getFloat(cursor.getColumnIndex("avg("+tbl_user_score_col_Calories+")"))));
				// Steps and HeartRate are read with getInt, so a fractional average such as 12.5
				// ends up as 12; all four values are stored in the model as strings.
				userScoreModel.setSteps(String.valueOf(cursor.getInt(cursor.getColumnIndex("avg("+tbl_user_score_col_Steps+")"))));
				userScoreModel.setDistance(String.valueOf(cursor.getFloat(cursor.getColumnIndex("avg("+tbl_user_score_col_Distance+")"))));
				userScoreModel.setHeartRate(String.valueOf(cursor.getInt(cursor.getColumnIndex("avg("+tbl_user_score_col_HeartRate+")"))));
				userScoreModel.setStartTime(startTime);
				userScoreModel.setEndTime(endTime);
			}
		}
		else if(value.equalsIgnoreCase("bar"))
		{
			Log.e(TAG,"SELECT sum("+tbl_user_score_col_Calories+"),sum("+tbl_user_score_col_Steps+"),sum("+tbl_user_score_col_Distance+"), sum("+tbl_user_score_col_HeartRate+") FROM "+tbl_user_score+" WHERE "+tbl_user_score_col_Date+"=\""+todaysDate+"\" AND "+tbl_user_score_col_Time+" BETWEEN \""+startTime+"\" AND \""+endTime+"\"");
			cursor = db.rawQuery("SELECT sum("+tbl_user_score_col_Calories+"),sum("+tbl_user_score_col_Steps+"),sum("+tbl_user_score_col_Distance+"), sum("+tbl_user_score_col_HeartRate+") FROM "+tbl_user_score+" WHERE "+tbl_user_score_col_Date+"=? AND "+tbl_user_score_col_Time+" BETWEEN ? AND ?", new String[]{String.valueOf(todaysDate), String.valueOf(startTime), String.valueOf(endTime)});
			if(cursor!=null && cursor.getCount()>0)
			{
				cursor.moveToFirst();
				userScoreModel = new UserScoreModel();
				userScoreModel.setCalories(String.valueOf(cursor.getFloat(cursor.getColumnIndex("sum("+tbl_user_score_col_Calories+")"))));
				userScoreModel.setSteps(String.valueOf(cursor.getInt(cursor.getColumnIndex("sum("+tbl_user_score_col_Steps+")"))));
				userScoreModel.setDistance(String.valueOf(cursor.getFloat(cursor.getColumnIndex("sum("+tbl_user_score_col_Distance+")"))));
				userScoreModel.setHeartRate(String.valueOf(cursor.getInt(cursor.getColumnIndex("sum("+tbl_user_score_col_HeartRate+")"))));
				userScoreModel.setStartTime(startTime);
				userScoreModel.setEndTime(endTime);
			}
		}
		// Closed once here for both branches; cursor stays null when value matched neither.
		if (cursor != null) {
			cursor.close();
		}
		return userScoreModel;

	}

	/**
	 * Loops over months 1 to 12, building zero-padded ranges such as "<year>-03-01" to
	 * "<year>-03-31" or "<year>-11-01" to "<year>-11-31". Ending every month at day 31 is enough
	 * because the dates are compared as text, so "-11-30" still falls inside the November range.
	 */
	public ArrayList<PerWeekModel> getPerYearData(int year, String value) {

		ArrayList<PerWeekModel> list = new ArrayList<>();
		for(int i=1;i<13;i++) {
			String startDate;
			String endDate;
			if(i<=9) {
				startDate = year + "-0"+ i + "-01";
				endDate = year + "-0"+ i + "-31";
			}
			else {
				startDate = year + "-"+ i + "-01";
				endDate = year + "-"+ i + "-31";
			}
			// getMonthWiseData runs a sum aggregate that always returns one row, so it yields a
			// model for each month and the list gets 12 entries in calendar order.
			PerWeekModel perWeekModel = getMonthWiseData(startDate, endDate, value);
			if(perWeekModel!=null) {
				list.add(perWeekModel);
			}
			else
			{
				perWeekModel=new PerWeekModel();
				perWeekModel.setHeartRate(0);
				perWeekModel.setDistance(0);
				perWeekModel.setTotalCalories(0);
				perWeekModel.setDate(getMonth(startDate));
			}
		}
		return list;
	}
	/**
	 * Parses a "yyyy-MM-dd" string and formats it with monthFormat, so "<year>-03-01" becomes
	 * "Mar" in an English locale.
	 */
	private String getMonth(String dbDate) {
		java.text.SimpleDateFormat dbSdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
		Date d = null;
		try {
			d = dbSdf.parse(dbDate);
		}
		catch (ParseException pe) {
			pe.printStackTrace();
		}
		return monthFormat.format(d);
	}

	/**
	 * Sums TotalSteps, TotalCalories, HeartRate and Distance over the PerDayGoal rows in the
	 * inclusive date range, giving one row even when no dates match. The model's Date holds the
	 * month name from getMonth, while the raw range is kept in the start and end fields for later
	 * lookups.
	 */
	private PerWeekModel getMonthWiseData(String startDate, String endDate, String value) {
		PerWeekModel perWeekModel=null;
		Cursor c;
			Log.e(TAG,"SELECT sum("+tbl_per_day_goals_col_TotalSteps+"),sum("+tbl_per_day_goals_col_TotalCalories+"),sum("+tbl_per_day_goals_col_HeartRate+"),sum("+tbl_per_day_goals_col_Distance+") FROM "+tbl_per_day_goals+" WHERE Date BETWEEN  \""+startDate+"\" AND \""+endDate+"\" ORDER BY "+tbl_per_day_goals_col_Date+" ASC");
			c = db.rawQuery("SELECT sum("+tbl_per_day_goals_col_TotalSteps+"),sum("+tbl_per_day_goals_col_TotalCalories+"),sum("+tbl_per_day_goals_col_HeartRate+"),sum("+tbl_per_day_goals_col_Distance+") FROM "+tbl_per_day_goals+" WHERE Date BETWEEN ? AND ? ORDER BY "+tbl_per_day_goals_col_Date+" ASC", new String[]{String.valueOf(startDate), String.valueOf(endDate)});
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				perWeekModel = new PerWeekModel();
				perWeekModel.setTotalSteps(c.getInt(c.getColumnIndex("sum("+tbl_per_day_goals_col_TotalSteps+")")));
				perWeekModel.setTotalCalories(c.getFloat(c.getColumnIndex("sum("+tbl_per_day_goals_col_TotalCalories+")")));
				perWeekModel.setDistance(c.getFloat(c.getColumnIndex("sum("+tbl_per_day_goals_col_Distance+")")));
				perWeekModel.setHeartRate(c.getInt(c.getColumnIndex("sum("+tbl_per_day_goals_col_HeartRate+")")));
				perWeekModel.setDate(getMonth(startDate));
				perWeekModel.setStartDateForYear(startDate);
				perWeekModel.setEndDateForYear(endDate);
			}
		if (c != null) {
			c.close();
		}
		return perWeekModel;
	}

	/**
	 * Removes every row from PerDayGoal and from UserScore, not just one day's data; each table is
	 * cleared only after a check shows it has rows.
	 */
	public void deletePerDayData() {

		if(isPerDayRecordable())
			db.delete(tbl_per_day_goals,null,null);
		if(isUserScoreRecordable())
			db.delete(tbl_user_score,null,null);
	}

	/**
	 * True when UserScore holds any row at all; the whole table is selected just to read its
	 * count.
	 */
	private boolean isUserScoreRecordable() {

		Cursor c = db.query(tbl_user_score, null, null, null, null, null, null);
		if(c!=null && c.getCount()>0) {
			c.close();
			return true;
		}
		if (c != null) {
			c.close();
		}
		return false;
	}

	/**
	 * Keeps one PerDayGoal row per Date. The count column is set to count for value "hr" and to 0
	 * otherwise, and this applies to inserts and to non-"hr" updates. An existing date with "hr"
	 * accumulates, anything else overwrites, and a new date is inserted as given.
	 */
	public void insertPerDayData(UserScoreModel userScoreModel,String value,int count) {
		ContentValues values = new ContentValues();
		values.put(tbl_per_day_goals_col_Date, userScoreModel.getDate());
		values.put(tbl_per_day_goals_col_MacAddress, userScoreModel.getMacAddress());
		values.put(tbl_per_day_goals_col_UserId,userScoreModel.getUserid());
		if(value.equalsIgnoreCase("hr")) {
			values.put(tbl_per_day_goals_col_count, count);
		}
		else
		{
			values.put(tbl_per_day_goals_col_count, 0);
		}
		if(isCurrentDateDataExists(userScoreModel.getDate()))
		{
			if(value.equalsIgnoreCase("hr")) {
				// Adds the incoming values to the stored ones. For example, stored TotalSteps 1000
				// with count 3, plus incoming steps "250" and count 2, gives 1250 and 5. getSteps
				// must be an integer string and the distance and calories strings must parse as
				// floats, or the parse in the helpers throws.
				int totalSteps = getTotalSteps(userScoreModel.getDate(), userScoreModel.getSteps());
				float totalDistance = getTotalDistance(userScoreModel.getDate(), userScoreModel.getDistance());
				float totalCalories = getTotalCalories(userScoreModel.getDate(), userScoreModel.getCalories());
				// The stored count is read before the update below overwrites it with the sum.
				int oldCount = getCountOfPerDayHR(userScoreModel.getDate());
				values.put(tbl_per_day_goals_col_count, count + oldCount);
				values.put(tbl_per_day_goals_col_Distance, totalDistance);
				values.put(tbl_per_day_goals_col_TotalSteps, totalSteps);
				values.put(tbl_per_day_goals_col_TotalCalories, totalCalories);
				// HeartRate is replaced by the latest value, not added up like the other columns.
				values.put(tbl_per_day_goals_col_HeartRate, userScoreModel.getHeartRate());
				// Updates every PerDayGoal row with this Date.
				int res = this.db.update(tbl_per_day_goals, values, tbl_per_day_goals_col_Date + "=?", new String[]{String.valueOf(userScoreModel.getDate())});
				Log.e(TAG, "updated=" + res);
			}
			else
			{
				// Without "hr" the incoming figures replace the stored ones outright, and count
				// was already reset to 0 above.
				values.put(tbl_per_day_goals_col_Distance, userScoreModel.getDistance());
				values.put(tbl_per_day_goals_col_TotalSteps, userScoreModel.getSteps());
				values.put(tbl_per_day_goals_col_TotalCalories, userScoreModel.getCalories());
				values.put(tbl_per_day_goals_col_HeartRate, userScoreModel.getHeartRate());
				int res = this.db.update(tbl_per_day_goals, values, tbl_per_day_goals_col_Date + "=?", new String[]{String.valueOf(userScoreModel.getDate())});
				Log.e(TAG, "updated=" + res);
			}
		}
		else {
			values.put(tbl_per_day_goals_col_Distance, userScoreModel.getDistance());
			values.put(tbl_per_day_goals_col_TotalSteps, userScoreModel.getSteps());
			values.put(tbl_per_day_goals_col_TotalCalories, userScoreModel.getCalories());
			values.put(tbl_per_day_goals_col_HeartRate, userScoreModel.getHeartRate());
			long res = this.db.insert(tbl_per_day_goals, null, values);
			Log.e(TAG, "inserted per day data===" + res);
		}
	}

	/**
	 * True when PerDayGoal has any row.
	 */
	private boolean isPerDayRecordable() {
		Cursor c = db.query(tbl_per_day_goals, null, null, null, null, null, null);
		if(c!=null && c.getCount()>0) {
			c.close();
			return true;
		}
		if (c != null) {
			c.close();
		}
		return false;
	}

	/**
	 * Stored heart rate for the date (0 if none) plus the parsed new value; Float.parseFloat
	 * throws on null or non-numeric text.
	 */
	private float getTotalHeartRate(String date,String heartRate){
		float oldHR =  getHeartRateOfDate(date);
		float newHR = Float.parseFloat(heartRate);
		float totalHR = oldHR + newHR;
		return totalHR;
	}
	/**
	 * Stored TotalSteps for the date (0 when there is no row) plus the parsed new value;
	 * Integer.parseInt rejects text such as "12.0".
	 */
	private int getTotalSteps(String date,String steps){
		int oldSteps =  getStepsOfDate(date);
		int newSteps = Integer.parseInt(steps);
		int totalSteps = oldSteps + newSteps;
		return totalSteps;
	}

	/**
	 * Stored TotalCalories for the date, or 0 when there is no row, plus the parsed new value.
	 */
	private float getTotalCalories(String date,String calories){
		float oldCalories =  getCaloriesOfDate(date);
		float newCalories = Float.parseFloat(calories);
		float totalCalories = oldCalories + newCalories;
		return totalCalories;
	}

	/**
	 * Stored Distance for the date, or 0 when there is no row, plus the parsed new value.
	 */
	private float getTotalDistance(String date,String distance){
		float oldDistance =  getDistanceOfDate(date);
		float newDistance = Float.parseFloat(distance);
		float totalDistance = oldDistance + newDistance;
		return totalDistance;
	}

	/**
	 * Reads HeartRate from the first PerDayGoal row for the date; 0 when no row matches.
	 */
	private float getHeartRateOfDate(String currentDate) {
		float heartrate=0;
		Cursor c = db.query(tbl_per_day_goals, null, tbl_per_day_goals_col_Date + "=?", new String[]{String.valueOf(currentDate)}, null, null, null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			heartrate = c.getFloat(c.getColumnIndex(tbl_per_day_goals_col_HeartRate));
		}
		if (c != null) {
			c.close();
		}
		return heartrate;
	}

	/**
	 * Reads Distance from the first PerDayGoal row for the date; 0 when there is none.
	 */
	private float getDistanceOfDate(String currentDate) {
		float distance=0;
		Cursor c = db.query(tbl_per_day_goals, null, tbl_per_day_goals_col_Date + "=?", new String[]{String.valueOf(currentDate)}, null, null, null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			distance = c.getFloat(c.getColumnIndex(tbl_per_day_goals_col_Distance));
		}
		if (c != null) {
			c.close();
		}
		return distance;
	}

	/**
	 * Reads TotalCalories from the first PerDayGoal row for the date; 0 when there is none.
	 */
	private float getCaloriesOfDate(String currentDate) {
		float calories=0;
		Cursor c = db.query(tbl_per_day_goals, null, tbl_per_day_goals_col_Date + "=?", new String[]{String.valueOf(currentDate)}, null, null, null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			calories = c.getFloat(c.getColumnIndex(tbl_per_day_goals_col_TotalCalories));
		}
		if (c != null) {
			c.close();
		}
		return calories;
	}

	/**
	 * Reads Calories from the first UserScore row with this exact Date and Time; 0 when no reading
	 * matches.
	 */
	private float getCaloriesOfDateAndTime(String todaysDate, String time) {
		float calories=0;
		Cursor c = db.query(tbl_user_score, null, tbl_user_score_col_Date + "=? AND "+tbl_user_score_col_Time+"=?", new String[]{String.valueOf(todaysDate), String.valueOf(time)}, null, null, null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			calories = c.getFloat(c.getColumnIndex(tbl_user_score_col_Calories));
		}
		if (c != null) {
			c.close();
		}
		return calories;
	}

	/**
	 * Reads Steps from the matching UserScore reading as a float; 0 when none exists.
	 */
	private float getStepsOfDateAndTime(String todaysDate, String time) {
		float calories=0;
		Cursor c = db.query(tbl_user_score, null, tbl_user_score_col_Date + "=? AND "+tbl_user_score_col_Time+"=?", new String[]{String.valueOf(todaysDate), String.valueOf(time)}, null, null, null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			calories = c.getFloat(c.getColumnIndex(tbl_user_score_col_Steps));
		}
		if (c != null) {
			c.close();
		}
		return calories;
	}

	/**
	 * Reads Distance from the matching UserScore reading; 0 when none exists.
	 */
	private float getDistanceOfDateAndTime(String todaysDate, String time) {
		float calories=0;
		Cursor c = db.query(tbl_user_score, null, tbl_user_score_col_Date + "=? AND "+tbl_user_score_col_Time+"=?", new String[]{String.valueOf(todaysDate), String.valueOf(time)}, null, null, null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			calories = c.getFloat(c.getColumnIndex(tbl_user_score_col_Distance));
		}
		if (c != null) {
			c.close();
		}
		return calories;
	}

	/**
	 * Reads TotalSteps from the first PerDayGoal row for the date; 0 when no row matches.
	 */
	private int getStepsOfDate(String currentDate) {
		int  steps=0;
		Cursor c = db.query(tbl_per_day_goals, null, tbl_per_day_goals_col_Date+"=?", new String[]{String.valueOf(currentDate)}, null, null, null);
		if(c!=null && c.getCount()>0){
			c.moveToFirst();
			steps = c.getInt(c.getColumnIndex(tbl_per_day_goals_col_TotalSteps));
		}
		if (c != null) {
			c.close();
		}
		return steps;
	}

	/**
	 * True when PerDayGoal already has a row for this Date, which decides between update and
	 * insert in insertPerDayData.
	 */
	private boolean isCurrentDateDataExists(String currentDate) {
		Cursor c = db.query(tbl_per_day_goals, null, tbl_per_day_goals_col_Date + "=?", new String[]{String.valueOf(currentDate)}, null, null, null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			c.close();
			return true;
		}
		if (c != null) {
			c.close();
		}
		return false;
	}

	/**
	 * Never returns null. With a matching MacAddress the first row's fields are copied. Otherwise
	 * a default goal is built with step and calorie goals "0" and distance 0, and its Date,
	 * MacAddress and UserId are left unset.
	 */
	public GoalsModel getGoal(String macAddress) {

		Cursor c = db.query(tbl_goals, null, tbl_goals_col_MacAddress+"=?", new String[]{String.valueOf(macAddress)}, null, null, null);
		GoalsModel goalsModel;
		if(c!=null && c.getCount()>0){

			c.moveToFirst();
			goalsModel = new GoalsModel();
			goalsModel.setDate(c.getString(c.getColumnIndex(tbl_goals_col_Date)));
			goalsModel.setMacAddress(c.getString(c.getColumnIndex(tbl_goals_col_MacAddress)));
			goalsModel.setDistanceGoal(c.getFloat(c.getColumnIndex(tbl_goals_col_DistanceGoal)));
			goalsModel.setCaloriesGoal(c.getString(c.getColumnIndex(tbl_goals_col_CaloriesGoal)));
			goalsModel.setStepGoal(c.getString(c.getColumnIndex(tbl_goals_col_StepGoal)));
			goalsModel.setUserid(c.getString(c.getColumnIndex(tbl_goals_col_UserId)));
		}
		else
		{
			goalsModel=new GoalsModel();
			goalsModel.setStepGoal("0");
			goalsModel.setDistanceGoal(0);
			goalsModel.setCaloriesGoal("0");
		}
		if (c != null) {
			c.close();
		}
		return goalsModel;
	}

	/**
	 * Returns the count column of the first PerDayGoal row for the date, or 0 when the date has no
	 * row.
	 */
	public int getCountOfPerDayHR(String currentDate) {
		int  count=0;
			Cursor c = db.query(tbl_per_day_goals, null, tbl_per_day_goals_col_Date+"=?", new String[]{String.valueOf(currentDate)}, null, null, null);
		if(c!=null && c.getCount()>0){

			c.moveToFirst();
			count = c.getInt(c.getColumnIndex(tbl_per_day_goals_col_count));
		}
		if (c != null) {
			c.close();
		}
		return count;
	}

	/**
	 * Adds up the count column over all PerDayGoal rows with Date in the inclusive range; for
	 * example, counts 2, 0 and 5 give 7, and an empty range gives 0.
	 */
	public int getCountOfWeekHR(String weekStartDate, String weekEndDate) {
		int  count=0;
		Cursor c = db.rawQuery("SELECT * FROM "+tbl_per_day_goals+" where "+tbl_per_day_goals_col_Date+" BETWEEN ? AND ? ORDER BY "+tbl_per_day_goals_col_Date+" ASC", new String[]{String.valueOf(weekStartDate), String.valueOf(weekEndDate)});
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				count += c.getInt(c.getColumnIndex(tbl_per_day_goals_col_count));
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		return count;
	}
	/**
	 * Same summing as getCountOfWeekHR over the caller's month bounds.
	 */
	public int getCountOfMonth(String monthStartDate, String monthEndDate) {
		int  count=0;
		Cursor c = db.rawQuery("SELECT * FROM "+tbl_per_day_goals+" where "+tbl_per_day_goals_col_Date+" BETWEEN ? AND ? ORDER BY "+tbl_per_day_goals_col_Date+" ASC", new String[]{String.valueOf(monthStartDate), String.valueOf(monthEndDate)});
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				count += c.getInt(c.getColumnIndex(tbl_per_day_goals_col_count));
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		return count;
	}
	/**
	 * Same summing over whatever inclusive start and end dates the caller passes.
	 */
	public int getCountOfYear(String startDate, String endDate) {
		int  count=0;
		Cursor c = db.rawQuery("SELECT * FROM "+tbl_per_day_goals+" where "+tbl_per_day_goals_col_Date+" BETWEEN ? AND ? ORDER BY "+tbl_per_day_goals_col_Date+" ASC", new String[]{String.valueOf(startDate), String.valueOf(endDate)});
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				count += c.getInt(c.getColumnIndex(tbl_per_day_goals_col_count));
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		return count;
	}

	/**
	 * Uses the same 24 hourly windows as getPerDayData, but each comes from getAvgForOneDayFromDb,
	 * which sums rather than averages. Every window yields a model, so the list has 24 entries.
	 */
	public ArrayList<UserScoreModel> getPerDayDataAvg(String todaysDate) {

		ArrayList<UserScoreModel> list = new ArrayList<>();
		for(int i=0;i<24;i++)
		{
			String startTime;
			String endTime;
			if(i>=10) {
				startTime = i + ":00:00";
				endTime = (i + 1) + ":00:00";
			}
			else  if(i==9){
				startTime = "0" + i + ":00:00";
				endTime = (i + 1) + ":00:00";
			}
			else {
				startTime = "0" + i + ":00:00";
				endTime = "0" + (i + 1) + ":00:00";
			}
			Log.e(TAG,"startTime:="+startTime);
			Log.e(TAG,"endTime:="+endTime);
			UserScoreModel userScoreModel = getAvgForOneDayFromDb(todaysDate, startTime, endTime);
			if(userScoreModel!=null) {
				list.add(userScoreModel);
			}
		}
		return list;

	}
	/**
	 * The query sums four columns over one Date and an inclusive Time range, but only the
	 * HeartRate sum is copied into the model; the other figures stay at the model's defaults. The
	 * single aggregate row always exists, so the result is never null.
	 */
	private UserScoreModel getAvgForOneDayFromDb(String todaysDate, String startTime, String endTime) {
		UserScoreModel userScoreModel=null;
		Cursor c;
		Log.e(TAG,"SELECT sum("+tbl_user_score_col_HeartRate+") FROM "+tbl_user_score+" WHERE "+tbl_user_score_col_Date+"=\""+todaysDate+"\" AND "+tbl_user_score_col_Time+" BETWEEN \""+startTime+"\" AND \""+endTime+"\"");
		c = db.rawQuery("SELECT sum("+tbl_user_score_col_Calories+"),sum("+tbl_user_score_col_Steps+"),sum("+tbl_user_score_col_Distance+"), sum("+tbl_user_score_col_HeartRate+") FROM "+tbl_user_score+" WHERE "+tbl_user_score_col_Date+"=? AND "+tbl_user_score_col_Time+" BETWEEN ? AND ?", new String[]{String.valueOf(todaysDate), String.valueOf(startTime), String.valueOf(endTime)});
		if(c!=null && c.getCount()>0)
		{
			c.moveToFirst();
			userScoreModel = new UserScoreModel();
			userScoreModel.setHeartRate(String.valueOf(c.getInt(c.getColumnIndex("sum("+tbl_user_score_col_HeartRate+")"))));
			userScoreModel.setStartTime(startTime);
			userScoreModel.setEndTime(endTime);
		}
		if (c != null) {
			c.close();
		}

		return userScoreModel;

	}
	/**
	 * Mixes averages with the bare columns Date, MacAddress and count and has no GROUP BY, so
	 * SQLite returns exactly one row. The averages cover the whole range, the Date comes from one
	 * of the matched rows, and the list therefore holds one element, whose Date is NULL when no
	 * rows match.
	 */
	private ArrayList<PerWeekModel> getAvgForOneWeekFromDb(String weekStartDate, String weekEndDate) {

		ArrayList<PerWeekModel> list = new ArrayList<>();
		Cursor c ;
		Log.e(TAG,"select * from "+tbl_per_day_goals+" where "+tbl_per_day_goals_col_Date+" BETWEEN  \""+weekStartDate+"\" AND \""+weekEndDate+"\" ORDER BY "+tbl_per_day_goals_col_Date+" ASC");
		// Averages are found by their expression text, such as "avg(TotalSteps)", since no alias
		// is given. TotalSteps and HeartRate are read with getInt, which drops any fractional
		// part.
		c = db.rawQuery("SELECT avg("+tbl_per_day_goals_col_TotalSteps+"),avg("+tbl_per_day_goals_col_TotalCalories+"),avg("+tbl_per_day_goals_col_HeartRate+"),avg("+tbl_per_day_goals_col_Distance+"),"+tbl_per_day_goals_col_Date+","+tbl_per_day_goals_col_MacAddress+","+tbl_per_day_goals_col_count+" FROM "+tbl_per_day_goals+" where "+tbl_per_day_goals_col_Date+" BETWEEN ? AND ? ORDER BY "+tbl_per_day_goals_col_Date+" ASC", new String[]{String.valueOf(weekStartDate), String.valueOf(weekEndDate)});
		if (c != null && c.getCount() > 0) {

			c.moveToFirst();
			do {
				PerWeekModel perWeekModel = new PerWeekModel();
				perWeekModel.setTotalSteps(c.getInt(c.getColumnIndex("avg("+tbl_per_day_goals_col_TotalSteps+")")));
				perWeekModel.setTotalCalories(c.getFloat(c.getColumnIndex("avg("+tbl_per_day_goals_col_TotalCalories+")")));
				perWeekModel.setHeartRate(c.getInt(c.getColumnIndex("avg("+tbl_per_day_goals_col_HeartRate+")")));
				perWeekModel.setDistance(c.getFloat(c.getColumnIndex("avg("+tbl_per_day_goals_col_Distance+")")));
				perWeekModel.setDate(c.getString(c.getColumnIndex(tbl_per_day_goals_col_Date)));
				list.add(perWeekModel);

			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		return list;
	}
}
