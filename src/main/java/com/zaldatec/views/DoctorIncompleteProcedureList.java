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
import com.zaldatec.adapters.DoctorIncompleteProcedureAdapter;
import com.zaldatec.commons.AppController;
import com.zaldatec.controllers.DoctorDetailsController;
import com.zaldatec.gettersetter.DoctorIncompleteProcedureGetterSetter;

import java.util.ArrayList;

/**
 * The signed-in doctor's patients with a procedure still in progress; a row opens that patient's procedures. Opened from the doctor's home when its counter is not "0".
 */
public class DoctorIncompleteProcedureList extends AppCompatActivity {
    public static Activity class_instance;
    public static Handler handler;
    static RecyclerView recycler_view;
    static TextView no_content_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_doctor_todays_list);
            class_instance = this;
            ((TextView) findViewById(R.id.header_txt)).setText("Incomplete procedures");
            no_content_txt = findViewById(R.id.no_content_txt);
            recycler_view = findViewById(R.id.recycler_view);
            recycler_view.setLayoutManager(new LinearLayoutManager(this));
            findViewById(R.id.back_img_layout).setOnClickListener(v -> finish());
            DoctorDetailsController.getInstance(class_instance).counterList("incompleteProcedureList");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.setCurrentActivity(class_instance);
    }

    /** Shows the rows sent by DoctorDetailsController.counterList (any thread). */
    public static void updateList(final ArrayList<DoctorIncompleteProcedureGetterSetter> list) {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            try {
                recycler_view.setAdapter(new DoctorIncompleteProcedureAdapter(class_instance, list));
                no_content_txt.setText("No incomplete procedures");
                no_content_txt.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
