/*
 * Shows the stored notifications as a vertical list. Each time the screen is created, and again
 * each time it resumes, it asks NotificationController for a Cursor, copies every row into a
 * NotificationGetterSetter and hands the new list to a fresh NotificationListAdapter. onResume
 * also runs right after onCreate, so a first launch reads the rows and builds an adapter twice.
 * Later resumes show rows that changed while the screen was hidden. Both callbacks rewrite the
 * static instance and RecyclerView fields, so these point at whichever instance ran either
 * callback last.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.adapters.NotificationListAdapter;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.controllers.NotificationController;
import com.zaldatec.gettersetter.NotificationGetterSetter;

import java.util.ArrayList;

public class NotificationListActivity extends AppCompatActivity {

    /**
     * Points at the instance created or resumed last; it is handed to the controller, the adapter
     * and AppController.
     */
    public static Activity class_instance = null;
    public static Handler handler=null;
    /**
     * Obtained in onCreate and reused by onResume. If onCreate fails before this is set, the query
     * in onResume throws on null and is caught, leaving the screen without a list.
     */
    NotificationController notificationController;
    /**
     * Static, so each new or resumed instance replaces the view held here.
     */
    static RecyclerView recyler_view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception here is only printed, and every step after it is skipped. For example, an
        // error while reading rows leaves the list without an adapter and the back button without
        // a listener.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_notification_list);
            class_instance = this;
            notificationController = NotificationController.getInstance(class_instance);

            recyler_view = findViewById(R.id.recyler_view);
            // The layout manager is set only here. onResume finds the same view again and keeps
            // this manager.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyler_view.setLayoutManager(linearLayoutManager);

            Cursor cursor = notificationController.getNotification();
            ArrayList<NotificationGetterSetter> arrayList=new ArrayList<>();
            // moveToNext starts before the first row, so an empty result skips the loop and yields
            // an empty adapter. Each row passes fifteen named columns, in this order, as the
            // constructor's arguments, and the column indexes are looked up again for every row.
            while(cursor.moveToNext())
            {
                arrayList.add(new NotificationGetterSetter(
                        cursor.getString(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("time")),
                        cursor.getString(cursor.getColumnIndex("type")),
                        cursor.getString(cursor.getColumnIndex("appointmentID")),
                        cursor.getString(cursor.getColumnIndex("pID")),
                        cursor.getString(cursor.getColumnIndex("patientID")),
                        cursor.getString(cursor.getColumnIndex("patientName")),
                        cursor.getString(cursor.getColumnIndex("patientImage")),
                        cursor.getString(cursor.getColumnIndex("patientNumber")),
                        cursor.getString(cursor.getColumnIndex("doctorName")),
                        cursor.getString(cursor.getColumnIndex("date")),
                        cursor.getString(cursor.getColumnIndex("other")),
                        cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getString(cursor.getColumnIndex("description")),
                        cursor.getString(cursor.getColumnIndex("loginType"))
                ));
            }
            // Closed once every row has been copied into plain objects, so the adapter never reads
            // from the cursor.
            cursor.close();
            NotificationListAdapter notificationListAdapter = new NotificationListAdapter(class_instance, arrayList);
            recyler_view.setAdapter(notificationListAdapter);
            MaterialRippleLayout back_img_layout = findViewById(R.id.back_img_layout);
            back_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        // Ends only this screen, so the activity beneath it in the back stack is
                        // shown again.
                        NotificationListActivity.this.finish();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();

            // Registers this screen as current on every resume and points the statics back at it.
            class_instance = this;
            recyler_view = findViewById(R.id.recyler_view);
            AppController.setCurrentActivity(this);
            // Queried again on every resume instead of reusing the list from onCreate. The copy
            // loop below repeats onCreate's column mapping, so a change to the columns has to be
            // made in both places.
            Cursor cursor = notificationController.getNotification();
            ArrayList<NotificationGetterSetter> arrayList=new ArrayList<>();
            while(cursor.moveToNext())
            {
                arrayList.add(new NotificationGetterSetter(
                        cursor.getString(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("time")),
                        cursor.getString(cursor.getColumnIndex("type")),
                        cursor.getString(cursor.getColumnIndex("appointmentID")),
                        cursor.getString(cursor.getColumnIndex("pID")),
                        cursor.getString(cursor.getColumnIndex("patientID")),
                        cursor.getString(cursor.getColumnIndex("patientName")),
                        cursor.getString(cursor.getColumnIndex("patientImage")),
                        cursor.getString(cursor.getColumnIndex("patientNumber")),
                        cursor.getString(cursor.getColumnIndex("doctorName")),
                        cursor.getString(cursor.getColumnIndex("date")),
                        cursor.getString(cursor.getColumnIndex("other")),
                        cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getString(cursor.getColumnIndex("description")),
                        cursor.getString(cursor.getColumnIndex("loginType"))
                ));
            }
            cursor.close();
            NotificationListAdapter notificationListAdapter = new NotificationListAdapter(class_instance, arrayList);
            // A new adapter replaces the old one rather than updating it, so the visible rows
            // always come from the latest query.
            recyler_view.setAdapter(notificationListAdapter);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
