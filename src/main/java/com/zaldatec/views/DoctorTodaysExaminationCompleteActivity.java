package com.zaldatec.views;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.adapters.DoctorTodaysExaminationAdapter;
import com.zaldatec.commons.AppController;
import com.zaldatec.controllers.DoctorDetailsController;
import com.zaldatec.gettersetter.DoctorTodaysExaminationCompleteGetterSetter;

import java.util.ArrayList;

/**
 * Today's examined (checked-out) patients of the signed-in doctor; a row opens the patient's prescriptions. Opened from the doctor's home when its counter is not "0".
 */
public class DoctorTodaysExaminationCompleteActivity extends AppCompatActivity {
    public static Activity class_instance;
    public static Handler handler;
    static RecyclerView recycler_view;
    static TextView no_content_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            recycler_view = DoctorIncompleteProcedureList.setUp(this, "Examinations complete today");
            class_instance = this;
            no_content_txt = findViewById(R.id.no_content_txt);
            DoctorDetailsController.getInstance(class_instance).counterList("examinationCompleteList");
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
    public static void updateList(final ArrayList<DoctorTodaysExaminationCompleteGetterSetter> list) {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        DoctorIncompleteProcedureList.show(handler, recycler_view, () -> new DoctorTodaysExaminationAdapter(class_instance, list),
                no_content_txt, "No examination completed today", list.isEmpty());
    }
}
