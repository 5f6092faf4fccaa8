package aui.mikadi.fitness;

import android.app.Application;
import android.util.Log;

import aui.mikadi.dbhelper.DBHelper;

import java.io.IOException;

/**
 * Builds the database helper once per process: the asset database is copied in place on the first
 * start and opened for the activities and charts, which take it through getDbHelper.
 */
public class GolfApplication extends Application {

    private DBHelper dbHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        dbHelper = new DBHelper(this);
        try {
            dbHelper.createDatabase();
        } catch (IOException e) {
            Log.e("GolfApplication", "createDatabase: " + e.getMessage());
        }
        dbHelper.openDatabase();
    }

    public DBHelper getDbHelper() {
        return dbHelper;
    }
}
