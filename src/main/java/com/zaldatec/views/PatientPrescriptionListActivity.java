package com.zaldatec.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.adapters.PatientPrescriptionListAdapter;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.controllers.PatientPrescriptionListController;
import com.zaldatec.gettersetter.PatientPrescriptionGetterSetter;

import java.util.ArrayList;

/**
 * One patient's prescriptions, searchable; a row opens its print page.
 */
public class PatientPrescriptionListActivity extends AppCompatActivity {
    public static Activity class_instance;
    public static Handler handler;
    static RecyclerView recyler_view;
    static SweetAlertDialog sweetAlertDialog;
    PatientPrescriptionListController patientPrescriptionListController;
    String pID;

    @Override
    protected void onResume() {
        super.onResume();
        AppController.setCurrentActivity(class_instance);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_patient_prescription_list);
            class_instance = this;
            Bundle extras = getIntent().getExtras();
            pID = extras.getString("pID");
            ((TextView) findViewById(R.id.patient_name_txt)).setText(extras.getString("patientName"));
            ((TextView) findViewById(R.id.patient_id_txt)).setText("Patient No: " + extras.getString("patientID") + "   " + extras.getString("mobileNumber"));
            patientPrescriptionListController = PatientPrescriptionListController.getInstance(class_instance);
            recyler_view = findViewById(R.id.recyler_view);
            recyler_view.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

            MaterialRippleLayout back_img_layout = findViewById(R.id.back_img_layout);
            back_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            showProgressBar();
            loadPrescriptions("");

            LinearLayout search_img_layout = findViewById(R.id.search_img_layout);
            LinearLayout header_layout = findViewById(R.id.header_layout);
            LinearLayout search_layout = findViewById(R.id.search_layout);
            EditText search_edit_txt = findViewById(R.id.search_edit_txt);
            MaterialRippleLayout search_done_image_layout = findViewById(R.id.search_done_image_layout);
            MaterialRippleLayout cancel_img_layout = findViewById(R.id.cancel_img_layout);
            search_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        search_layout.setVisibility(View.VISIBLE);
                        header_layout.setVisibility(View.GONE);
                        search_edit_txt.requestFocus();
                        search_edit_txt.setText("");
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInputFromWindow(search_edit_txt.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            search_done_image_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadPrescriptions(search_edit_txt.getText().toString().trim());
                }
            });
            cancel_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search_layout.setVisibility(View.GONE);
                    header_layout.setVisibility(View.VISIBLE);
                    loadPrescriptions("");
                }
            });
            RelativeLayout main_layout = findViewById(R.id.main_layout);
            setupUI(main_layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void loadPrescriptions(String search) {
        try {
            patientPrescriptionListController.patientPrescription("1", pID, AppPreference.LoadHospitalPreferences(AppPreference.loginID), "", search, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupUI(View view) {
        try {
            if (!(view instanceof EditText)) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                });
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) setupUI(((ViewGroup) view).getChildAt(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showProgressBar() {
        try {
            if (handler == null) handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        sweetAlertDialog = new SweetAlertDialog(class_instance, SweetAlertDialog.PROGRESS_TYPE).setTitleText("Please wait");
                        sweetAlertDialog.show();
                        sweetAlertDialog.setContentText("");
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.showCancelButton(false);
                        sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updatePatientPrescriptionList(final ArrayList<PatientPrescriptionGetterSetter> prescriptionList) {
        try {
            if (handler == null) handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        recyler_view.setAdapter(new PatientPrescriptionListAdapter(class_instance, prescriptionList));
                        if (sweetAlertDialog != null) sweetAlertDialog.dismiss();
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
