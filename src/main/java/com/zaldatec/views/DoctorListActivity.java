/*
 * Lists the doctors an appointment can be moved to. onCreate keeps the appointmentID extra in a
 * static field and asks DoctorTimeSlotController for the doctors, whose reply arrives through
 * updateDoctorList. That method posts its work to a main-thread Handler, so it may be called from
 * any thread, and it uses the static views that onCreate assigned.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.adapters.DoctorListAdapter;
import com.zaldatec.commons.AppController;
import com.zaldatec.controllers.DoctorTimeSlotController;
import com.zaldatec.gettersetter.DoctorGetterSetter;

import java.util.ArrayList;

/**
 * Picks the doctor an appointment (extra appointmentID) is moved to; a row opens DoctorTimeSlotActivity, which
 * finishes this screen once the move is answered.
 */
public class DoctorListActivity extends AppCompatActivity {
    public static Activity class_instance;
    public static Handler handler;
    /** Read by DoctorListAdapter when a row is tapped. */
    public static String appointmentID = "";
    static RecyclerView recycler_view;
    static TextView no_content_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_doctor_list);
            class_instance = this;
            // If the intent carries no extras at all, the exception ends onCreate here, before the
            // list is requested.
            appointmentID = getIntent().getExtras().getString("appointmentID");
            recycler_view = findViewById(R.id.recycler_view);
            recycler_view.setLayoutManager(new LinearLayoutManager(this));
            no_content_txt = findViewById(R.id.no_content_txt);
            findViewById(R.id.back_img_layout).setOnClickListener(v -> finish());
            // The request does not return rows; they come back later through updateDoctorList.
            DoctorTimeSlotController.getInstance(this).doctorList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.setCurrentActivity(class_instance);
    }

    public static void updateDoctorList(final ArrayList<DoctorGetterSetter> doctors) {
        try {
            // The Handler is created once, on the main looper, and reused by every later call.
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(() -> {
                try {
                    recycler_view.setAdapter(new DoctorListAdapter(class_instance, doctors));
                    // An empty list shows the "No doctor found" text. A non-empty list hides it.
                    // Both are set in the same posted run, so the order of the two lines does not
                    // matter.
                    no_content_txt.setVisibility(doctors.isEmpty() ? View.VISIBLE : View.GONE);
                    no_content_txt.setText("No doctor found");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
