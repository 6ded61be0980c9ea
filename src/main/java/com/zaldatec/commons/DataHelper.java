/*
 * Owns the app's one SQLite database, zaldatec.db. getInstance builds a single DataHelper from the
 * application context, and its constructor opens the database through OpenHelper and keeps the
 * writable handle in a static field that every query method uses. OpenHelper creates the four
 * tables from QueryConstants on first open, and on an upgrade drops and recreates them. Query
 * methods print errors instead of throwing, so callers see only a missing effect or a null cursor.
 */
package com.zaldatec.commons;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataHelper {

    /**
     * Raising this runs onUpgrade on existing installs, which drops all four tables and loses
     * their rows.
     */
    public static final int DATABASE_VERSION = 6;
    public static final String DATABASE_NAME = "zaldatec.db";

    private static DataHelper sInstance;
    static OpenHelper openHelper;
    SQLiteDatabase dataBase;
    private Context context;
    /**
     * Set only in the constructor. If opening fails, it stays null: executeQuery then throws
     * NullPointerException, because it catches only SQLException, while executeCursorQuery returns
     * null.
     */
    private static SQLiteDatabase db;

    private DataHelper(Context context) {
        try {
            this.context = context;
            openHelper = new OpenHelper(this.context);
            db = openHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call fixes the context; later calls ignore ctx and return the same instance.
     */
    public static DataHelper getInstance(Context ctx) {
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            sInstance = new DataHelper(ctx.getApplicationContext());
        }
        return sInstance;
    }

    public void executeQuery(String sql) {
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Runs one statement with its values bound as parameters. */
    public void executeQuery(String sql, Object[] bindArgs) {
        try {
            db.execSQL(sql, bindArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when rawQuery throws. Otherwise the caller owns the cursor and must close it.
     */
    public Cursor executeCursorQuery(String cursorQuery) {
        Cursor cursorQuerys = null;
        try {
            cursorQuerys = db.rawQuery(cursorQuery, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursorQuerys;
    }

    /**
     * Shared by OpenHelper's onCreate and onUpgrade, so both build the same schema. All four
     * statements sit in one try, so a failure skips the tables after it.
     */
    public static void databaseOnCreate(SQLiteDatabase db) {
        try {
            db.execSQL(QueryConstants.CREATE_APPROVED_APPOINTMENT_TABLE);
            db.execSQL(QueryConstants.CREATE_REQUESTED_APPOINTMENT_TABLE);
            db.execSQL(QueryConstants.CREATE_PATIENT_LIST_TABLE);
            db.execSQL(QueryConstants.CREATE_APP_NOTIFICATION_TABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            DataHelper.databaseOnCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each DROP has its own try, so one failing drop does not stop the others or the
            // rebuild.
            try {
                try {
                    db.execSQL("DROP TABLE IF EXISTS appNotification");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("DROP TABLE IF EXISTS approvedAppointment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("DROP TABLE IF EXISTS patientList");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("DROP TABLE IF EXISTS requestedAppointment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DataHelper.databaseOnCreate(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
