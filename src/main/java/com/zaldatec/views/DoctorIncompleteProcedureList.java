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
import java.util.concurrent.Callable;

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
            recycler_view = setUp(this, "Incomplete procedures");
            class_instance = this;
            no_content_txt = findViewById(R.id.no_content_txt);
            DoctorDetailsController.getInstance(class_instance).counterList("incompleteProcedureList");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Lays out one of the doctor's counter lists (this one, today's examinations, today's collection); returns its list. */
    static RecyclerView setUp(AppCompatActivity activity, String header) {
        activity.setContentView(R.layout.activity_doctor_todays_list);
        ((TextView) activity.findViewById(R.id.header_txt)).setText(header);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.findViewById(R.id.back_img_layout).setOnClickListener(v -> activity.finish());
        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.setCurrentActivity(class_instance);
    }

    /** Shows the rows sent by DoctorDetailsController.counterList (any thread). */
    public static void updateList(final ArrayList<DoctorIncompleteProcedureGetterSetter> list) {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        show(handler, recycler_view, () -> new DoctorIncompleteProcedureAdapter(class_instance, list),
                no_content_txt, "No incomplete procedures", list.isEmpty());
    }

    /** On the main thread: the counter list's new adapter, and its empty text when there are no rows. */
    static void show(Handler handler, final RecyclerView list, final Callable<RecyclerView.Adapter<?>> adapter, final TextView noContent,
                     final String empty, final boolean none) {
        handler.post(() -> {
            try {
                list.setAdapter(adapter.call());
                noContent.setText(empty);
                noContent.setVisibility(none ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
