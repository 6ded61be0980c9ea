package com.zaldatec.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.controllers.PatientMenuDetailsController;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class PatientMenuDetailsActivity extends AppCompatActivity {
    public static Activity class_instance;
    public static Handler handler;
    PatientMenuDetailsController patientMenuDetailsController;
    static TextView due_amount_txt, unpaid_amount_txt, incomplete_procedure_txt;
    RequestOptions options = new RequestOptions();

    @Override
    protected void onResume() {
        super.onResume();
        AppController.setCurrentActivity(class_instance);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_patient_menu_details);
            class_instance = this;

            due_amount_txt = findViewById(R.id.due_amount_txt);
            unpaid_amount_txt = findViewById(R.id.unpaid_amount_txt);
            incomplete_procedure_txt = findViewById(R.id.incomplete_procedure_txt);

            TextView patient_id_txt = findViewById(R.id.patient_id_txt);
            TextView patient_name_txt = findViewById(R.id.patient_name_txt);
            ImageView patient_img = findViewById(R.id.patient_img);
            TextView patient_name_text_img = findViewById(R.id.patient_name_text_img);

            patientMenuDetailsController = PatientMenuDetailsController.getInstance(class_instance);

            String appointmentID = getIntent().getExtras().getString("appointmentID");
            String getAppointmentDate = getIntent().getExtras().getString("getAppointmentDate");
            String age = getIntent().getExtras().getString("age");
            String gender = getIntent().getExtras().getString("gender");
            String patientName = getIntent().getExtras().getString("patientName");
            String patientImage = getIntent().getExtras().getString("patientImage");
            String patientID = getIntent().getExtras().getString("patientID");
            String pID = getIntent().getExtras().getString("pID");
            String mobileNumber = getIntent().getExtras().getString("mobileNumber");

            patient_id_txt.setText("Patient No: " + patientID);
            patient_name_txt.setText(patientName);

            if (!patientImage.equalsIgnoreCase("")) {
                Glide.with(class_instance).load(patientImage).apply(RequestOptions.circleCropTransform()).into(patient_img);
                patient_img.setVisibility(View.VISIBLE);
                patient_name_text_img.setVisibility(View.GONE);
            } else {
                patient_img.setVisibility(View.GONE);
                patient_name_text_img.setVisibility(View.VISIBLE);

                if (patientName.trim().contains(" ")) {
                    String[] patientNameArray = patientName.trim().split("\\s+");
                    patient_name_text_img.setText(String.valueOf(patientNameArray[0].toUpperCase().charAt(0)) + String.valueOf(patientNameArray[1].toUpperCase().charAt(0)));
                } else {
                    patient_name_text_img.setText(String.valueOf(patientName.charAt(0)));
                }
            }

            RelativeLayout doctor_details_layout = findViewById(R.id.doctor_details_layout);
            doctor_details_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent patientDetail = new Intent(class_instance, PatientDetailsActivity.class);
                        patientDetail.putExtra("pID", pID);
                        startActivity(patientDetail);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            patientMenuDetailsController.patientAmountDetails("1", pID);

            LinearLayout create_prescription_layout = findViewById(R.id.create_prescription_layout);
            create_prescription_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent createPrescription = new Intent(class_instance, CreatePrescriptionActivity.class);
                        createPrescription.putExtra("appointmentID", appointmentID);
                        createPrescription.putExtra("patientName", patientName);
                        createPrescription.putExtra("patientImage", patientImage);
                        createPrescription.putExtra("patientID", patientID);
                        createPrescription.putExtra("pID", pID);
                        createPrescription.putExtra("getAppointmentDate", getAppointmentDate);
                        createPrescription.putExtra("doctorName", "");
                        createPrescription.putExtra("mobileNumber", mobileNumber);
                        createPrescription.putExtra("age", age);
                        createPrescription.putExtra("gender", gender);
                        startActivity(createPrescription);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            LinearLayout side_menu_layout = findViewById(R.id.side_menu_layout);
            side_menu_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            TextView history_notes_txt = findViewById(R.id.history_notes_txt);
            history_notes_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent medicalHistoryNotesList = new Intent(class_instance, HistoryNotesListActivity.class);
                        medicalHistoryNotesList.putExtra("pID", pID);
                        startActivity(medicalHistoryNotesList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            TextView procedure_txt = findViewById(R.id.procedure_txt);
            procedure_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent medicalProcedureList = new Intent(class_instance, MedicalProcedureListActivity.class);
                        medicalProcedureList.putExtra("pID", pID);
                        startActivity(medicalProcedureList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            TextView test_txt = findViewById(R.id.test_txt);
            test_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent patientTestList = new Intent(class_instance, TestListActivity.class);
                        patientTestList.putExtra("pID", pID);
                        startActivity(patientTestList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            TextView medicine_txt = findViewById(R.id.medicine_txt);
            medicine_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent medicineList = new Intent(class_instance, MedicineListActivity.class);
                        medicineList.putExtra("pID", pID);
                        startActivity(medicineList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            TextView invoice_txt = findViewById(R.id.invoice_txt);
            invoice_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent patientInvoiceList = new Intent(class_instance, PatientInvoiceListActivity.class);
                        patientInvoiceList.putExtra("pID", pID);
                        startActivity(patientInvoiceList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            TextView prescription_txt = findViewById(R.id.prescription_txt);
            prescription_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent patientPrescriptionList = new Intent(class_instance, PatientPrescriptionListActivity.class);
                        patientPrescriptionList.putExtra("pID", pID);
                        patientPrescriptionList.putExtra("patientName", patientName);
                        patientPrescriptionList.putExtra("patientImage", patientImage);
                        patientPrescriptionList.putExtra("mobileNumber", mobileNumber);
                        patientPrescriptionList.putExtra("patientID", patientID);
                        startActivity(patientPrescriptionList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            TextView appointment_id_txt = findViewById(R.id.appointment_id_txt);
            appointment_id_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent patientAppointmentList = new Intent(class_instance, PatientAppointmentListActivity.class);
                        patientAppointmentList.putExtra("pID", pID);
                        startActivity(patientAppointmentList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            TextView consultancy_fees_txt = findViewById(R.id.consultancy_fees_txt);
            consultancy_fees_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent patientConsultancyFeesList = new Intent(class_instance, PatientConsultancyFeesListActivity.class);
                        patientConsultancyFeesList.putExtra("pID", pID);
                        startActivity(patientConsultancyFeesList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updatePatientAmountDetails(String unpaidAmount, String dueAmount, String incompleteProcedure) {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }

            handler.post(new Runnable() {
                public void run() {
                    try {
                        unpaid_amount_txt.setText(unpaidAmount);
                        due_amount_txt.setText(dueAmount);
                        incomplete_procedure_txt.setText(incompleteProcedure);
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
