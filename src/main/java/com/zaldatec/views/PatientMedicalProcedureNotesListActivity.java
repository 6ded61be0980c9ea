package com.zaldatec.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.adapters.PatientMedicalProcedureNotesListAdapter;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.controllers.PatientMedicalProcedureNotesListController;
import com.zaldatec.gettersetter.PatientMedicalProcedureNotesListGetterSetter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class PatientMedicalProcedureNotesListActivity extends AppCompatActivity {
    public static Activity class_instance;
    static RecyclerView recyler_view;
    public static Handler handler;
    public static String pID, description, procedure, pmppid;

    @Override
    protected void onResume() {
        super.onResume();
        AppController.setCurrentActivity(class_instance);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_patient_medical_procedure_notes_list);
            class_instance = this;

            FloatingActionButton floating_action_button = findViewById(R.id.floating_action_button);
            floating_action_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent i = new Intent(class_instance, AddPatientProcedureMedicalNotesActivity.class);
                        i.putExtra("notesID", "-1");
                        i.putExtra("notes", "");
                        i.putExtra("status", "Complete");
                        i.putExtra("description", description);
                        i.putExtra("procedure", procedure);
                        i.putExtra("pID", pID);
                        i.putExtra("pmppid", pmppid);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            recyler_view = findViewById(R.id.recyler_view);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyler_view.setLayoutManager(layoutManager);

            final MaterialRippleLayout back_img_layout = findViewById(R.id.back_img_layout);
            back_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            String doctorName = getIntent().getExtras().getString("doctorName");
            String type = getIntent().getExtras().getString("type");
            description = getIntent().getExtras().getString("description");
            procedure = getIntent().getExtras().getString("procedure");

            TextView doctor_name_txt = findViewById(R.id.doctor_name_txt);
            TextView type_txt = findViewById(R.id.type_txt);
            TextView procedurre_name_txt = findViewById(R.id.procedurre_name_txt);
            TextView procedurre_desc_txt = findViewById(R.id.procedurre_desc_txt);

            doctor_name_txt.setText(doctorName);
            type_txt.setText(type);
            procedurre_desc_txt.setText(description);
            procedurre_name_txt.setText(procedure);

            pID = getIntent().getExtras().getString("pID");
            pmppid = getIntent().getExtras().getString("pmppid");
            PatientMedicalProcedureNotesListController patientMedicalProcedureNotesListController = PatientMedicalProcedureNotesListController.getInstance(class_instance);
            patientMedicalProcedureNotesListController.procedureNotes(pID, pmppid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        try {
            super.onRestart();
            // Back from the note editor: reload so a saved note shows.
            PatientMedicalProcedureNotesListController.getInstance(class_instance).procedureNotes(pID, pmppid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void procedureNotes(ArrayList<PatientMedicalProcedureNotesListGetterSetter> patientMedicalProcedureNotesListGetterSetterArrayList) {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }

            handler.post(new Runnable() {
                public void run() {
                    try {
                        Parcelable recylerViewState =
                                recyler_view.getLayoutManager().onSaveInstanceState(); // save
                        PatientMedicalProcedureNotesListAdapter patientMedicalProcedureNotesListAdapter = new PatientMedicalProcedureNotesListAdapter(class_instance, patientMedicalProcedureNotesListGetterSetterArrayList);
                        recyler_view.setAdapter(patientMedicalProcedureNotesListAdapter);
                        recyler_view.getLayoutManager().
                                onRestoreInstanceState(recylerViewState);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
