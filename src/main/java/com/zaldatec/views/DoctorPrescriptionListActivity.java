/*
 * Shows the doctor's prescriptions and starts new ones. loadList asks DoctorPrescriptionController
 * for prescriptions matching the search box, and updateDoctorPrescriptionList displays the reply.
 * A new prescription starts from one of two dialogs. The search dialog sends each edit to the
 * controller, gets parallel result lists back through updatePatientSearchDetails, and fills the
 * selected patient fields when a row is picked. The register dialog sends a name and number and
 * waits for dismissProgressBar. Both paths end in createPrescription, which reads the shared
 * static selected fields. Every controller callback posts to the main thread through post.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.adapters.DoctorPrescriptionListAdapter;
import com.zaldatec.adapters.PatientSearchListAdapter;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.CommonUtilities;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.controllers.DoctorPrescriptionController;
import com.zaldatec.gettersetter.DoctorPrescriptionGetterSetter;

import java.util.ArrayList;

/**
 * The doctor's prescriptions (searchable). A new prescription starts from a patient found by
 * search or from a newly registered one, and opens CreatePrescriptionActivity.
 */
public class DoctorPrescriptionListActivity extends AppCompatActivity {

    public static Activity class_instance;
    public static Handler handler;
    /**
     * The patient the next prescription is for; createPrescription reads all four, and both
     * dialogs write the name and number.
     */
    public static String selectedPID = "", selectedPatientID = "", selectedPatientName = "", selectedPatientNumber = "";
    static RecyclerView recycler_view;
    static TextView no_content_txt, no_content_txt_search;
    static ListView search_list_view;
    static EditText search_edit_txt;
    /**
     * Kept static so dismissProgressBar, called after registration, can update or close the same
     * progress dialog.
     */
    static SweetAlertDialog sweetAlertDialog;
    /** The last patient search, row by row. */
    static ArrayList<String> nameList, numberList, patientIDList, pIDList, ageList, genderList;
    /**
     * Assigned in onCreate; loadList and both dialogs call through it, so they need onCreate to
     * have run first.
     */
    static DoctorPrescriptionController doctorPrescriptionController;

    @Override
    protected void onResume() {
        super.onResume();
        AppController.setCurrentActivity(class_instance);
    }

    @Override
    protected void onRestart() {
        // The reload reuses the current search box text, so a filtered view stays filtered.
        super.onRestart();
        // Back from a written prescription: it is in the list now.
        loadList();
    }

    static void loadList() {
        // Sends login id, hospital id and the trimmed search text; rows arrive later through
        // updateDoctorPrescriptionList.
        doctorPrescriptionController.doctorPatientPrescription(AppPreference.LoadHospitalPreferences(AppPreference.loginID),
                AppPreference.LoadHospitalPreferences(AppPreference.hospitalID), search_edit_txt.getText().toString().trim());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_doctor_prescription_list);
            class_instance = this;
            doctorPrescriptionController = DoctorPrescriptionController.getInstance(this);
            recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
            recycler_view.setLayoutManager(new LinearLayoutManager(this));
            no_content_txt = (TextView) findViewById(R.id.no_content_txt);
            search_edit_txt = (EditText) findViewById(R.id.search_edit_txt);
            final LinearLayout header_layout = (LinearLayout) findViewById(R.id.header_layout);
            final LinearLayout search_layout = (LinearLayout) findViewById(R.id.search_layout);
            findViewById(R.id.back_img_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            findViewById(R.id.search_img_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    header_layout.setVisibility(View.GONE);
                    search_layout.setVisibility(View.VISIBLE);
                    search_edit_txt.setText("");
                    search_edit_txt.requestFocus();
                }
            });
            findViewById(R.id.search_done_image_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadList();
                }
            });
            findViewById(R.id.cancel_img_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search_layout.setVisibility(View.GONE);
                    header_layout.setVisibility(View.VISIBLE);
                    // The box is cleared before reloading, so the request carries "" and brings
                    // back the unfiltered list.
                    search_edit_txt.setText("");
                    loadList();
                }
            });
            findViewById(R.id.old_patient_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPatientSearchPopup();
                }
            });
            findViewById(R.id.new_patient_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addNewPatient();
                }
            });
            loadList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Handler is made once on the main looper; every callback below runs its view work through
     * it.
     */
    static void post(Runnable runnable) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(runnable);
    }

    static AlertDialog showPopup(View view) {
        AlertDialog alert = new AlertDialog.Builder(class_instance).create();
        alert.setView(view);
        // The title feature is dropped before show, because window features can only be requested
        // before the dialog installs its content. The transparent background leaves only the
        // inflated layout visible.
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();
        alert.setCanceledOnTouchOutside(true);
        return alert;
    }

    /** Step 1 of a new prescription for the selected patient (no appointment). */
    static void createPrescription(String age, String gender) {
        // No appointment is involved, so the appointment id and image are "", and the appointment
        // date is today's date.
        Intent intent = new Intent(class_instance, CreatePrescriptionActivity.class);
        intent.putExtra("pID", selectedPID);
        intent.putExtra("patientID", selectedPatientID);
        intent.putExtra("patientName", selectedPatientName);
        intent.putExtra("mobileNumber", selectedPatientNumber);
        intent.putExtra("patientImage", "");
        intent.putExtra("appointmentID", "");
        intent.putExtra("getAppointmentDate", CommonUtilities.getCurrentDateYearFormat());
        intent.putExtra("doctorName", AppPreference.LoadHospitalPreferences(AppPreference.name));
        intent.putExtra("age", age);
        intent.putExtra("gender", gender);
        class_instance.startActivity(intent);
    }

    /** Typing searches the patients; a picked row shows its name and number, and OK starts the prescription. */
    static void showPatientSearchPopup() {
        try {
            View view = LayoutInflater.from(class_instance).inflate(R.layout.search_patient_details_layout, null);
            final EditText patient_autocomplete_text = (EditText) view.findViewById(R.id.patient_autocomplete_text);
            final TextView patient_name_txt = (TextView) view.findViewById(R.id.patient_name_txt);
            final TextView patient_number_txt = (TextView) view.findViewById(R.id.patient_number_txt);
            final Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
            no_content_txt_search = (TextView) view.findViewById(R.id.no_content_txt);
            search_list_view = (ListView) view.findViewById(R.id.search_list_view);
            // The name and number rows, their texts and OK stay hidden until a search row is
            // picked, so OK cannot be pressed without a selection.
            final View[] details = {view.findViewById(R.id.patient_name_layout), view.findViewById(R.id.patient_number_layout), patient_name_txt,
                    patient_number_txt, ok_btn};
            for (View detail : details) detail.setVisibility(View.GONE);
            // The check-in fields of the shared layout are hidden and never filled here.
            view.findViewById(R.id.check_in_time_layout).setVisibility(View.GONE);
            view.findViewById(R.id.check_in_time_txt).setVisibility(View.GONE);
            final AlertDialog alert = showPopup(view);
            // Age and gender of the picked row are kept in this array, not in static fields, so
            // the listeners below can write them and OK can pass them on.
            final String[] picked = {"", ""};
            patient_autocomplete_text.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    // Every edit hides the picked details and OK again, so any change to the text
                    // needs a fresh pick. Blank text hides the results without calling the
                    // controller.
                    for (View detail : details) detail.setVisibility(View.GONE);
                    if (!s.toString().trim().equals("")) {
                        doctorPrescriptionController.searchPatientDetails(s.toString().trim());
                    } else {
                        search_list_view.setVisibility(View.GONE);
                        no_content_txt_search.setVisibility(View.GONE);
                    }
                }
            });
            search_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // position indexes all six lists, which updatePatientSearchDetails replaced in
                    // the same main-thread step as the adapter. The lists must therefore be
                    // parallel: entry i of each belongs to the same patient.
                    selectedPatientName = nameList.get(position);
                    selectedPatientNumber = numberList.get(position);
                    selectedPatientID = patientIDList.get(position);
                    selectedPID = pIDList.get(position);
                    picked[0] = ageList.get(position);
                    picked[1] = genderList.get(position);
                    patient_name_txt.setText(selectedPatientName);
                    patient_number_txt.setText(selectedPatientNumber);
                    for (View detail : details) detail.setVisibility(View.VISIBLE);
                    search_list_view.setVisibility(View.GONE);
                }
            });
            view.findViewById(R.id.cross_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                    // The dialog is dismissed first, then the prescription screen opens with the
                    // picked row's age and gender.
                    createPrescription(picked[0], picked[1]);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The lists replace the previous search's lists only inside the posted run, so row taps always
     * index the lists behind the adapter on screen.
     */
    public static void updatePatientSearchDetails(final String searchStr, final ArrayList<String> patientName, final ArrayList<String> patientNumber,
                                                  final ArrayList<String> patientID, final ArrayList<String> pID, final ArrayList<String> age,
                                                  final ArrayList<String> genderId) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    nameList = patientName;
                    numberList = patientNumber;
                    patientIDList = patientID;
                    pIDList = pID;
                    ageList = age;
                    genderList = genderId;
                    // For example, searching "ram" with no match shows "Sorry we couldn't find any
                    // result matching- ram" and hides the list.
                    if (patientName.size() != 0) {
                        // The row adapter gets only names, numbers and patient ids; age, gender
                        // and pID are looked up by position when a row is tapped.
                        search_list_view.setAdapter(new PatientSearchListAdapter(class_instance, R.layout.search_list_item_layout, patientName, patientNumber, patientID));
                        search_list_view.setVisibility(View.VISIBLE);
                        no_content_txt_search.setVisibility(View.GONE);
                    } else {
                        search_list_view.setVisibility(View.GONE);
                        no_content_txt_search.setVisibility(View.VISIBLE);
                        no_content_txt_search.setText("Sorry we couldn't find any result matching- " + searchStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Registers a patient by name and number; the reply's ids start the prescription. */
    static void addNewPatient() {
        try {
            View view = LayoutInflater.from(class_instance).inflate(R.layout.add_patient_details_layout, null);
            final EditText patient_name_txt = (EditText) view.findViewById(R.id.patient_name_txt);
            final EditText patient_number_txt = (EditText) view.findViewById(R.id.patient_number_txt);
            final AlertDialog alert = showPopup(view);
            view.findViewById(R.id.cross_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });
            view.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is checked before the number, so with both blank only the name
                    // message shows; the dialog stays open until both are filled.
                    if (patient_name_txt.getText().toString().trim().equals("")) {
                        Toast.makeText(class_instance, "Please enter Patient name", Toast.LENGTH_SHORT).show();
                    } else if (patient_number_txt.getText().toString().trim().equals("")) {
                        Toast.makeText(class_instance, "Please enter Patient number", Toast.LENGTH_SHORT).show();
                    } else {
                        alert.dismiss();
                        selectedPatientName = patient_name_txt.getText().toString().trim();
                        selectedPatientNumber = patient_number_txt.getText().toString().trim();
                        // The progress dialog cannot be cancelled until dismissProgressBar
                        // answers.
                        sweetAlertDialog = new SweetAlertDialog(class_instance, SweetAlertDialog.PROGRESS_TYPE).setTitleText("Please wait");
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.show();
                        // Only hospital, name, number and login id are sent; every other field is
                        // "".
                        doctorPrescriptionController.updatePatient("", AppPreference.LoadHospitalPreferences(AppPreference.hospitalID), selectedPatientName,
                                selectedPatientNumber, "", "", "", "", "", "", AppPreference.LoadHospitalPreferences(AppPreference.loginID), "");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Answer of the registration: success goes on to the prescription, failure shows the message. */
    public static void dismissProgressBar(final String result, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any result other than "true" (compared ignoring case) counts as failure.
                    if (result.equalsIgnoreCase("true")) {
                        sweetAlertDialog.dismiss();
                        // After a registration the prescription starts with empty age and gender,
                        // since the dialog asks for neither.
                        createPrescription("", "");
                    } else {
                        // On failure the same dialog turns into an error with the returned message
                        // and becomes cancellable so it can be closed.
                        sweetAlertDialog.setTitleText("Sorry").setContentText(msg).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setCancelable(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void updateDoctorPrescriptionList(final ArrayList<DoctorPrescriptionGetterSetter> list) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    recycler_view.setAdapter(new DoctorPrescriptionListAdapter(class_instance, list));
                    no_content_txt.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    // The message follows the search box at display time. An empty box shows "No
                    // prescriptions yet"; a box holding "ram" shows the no-match text with "ram".
                    no_content_txt.setText(search_edit_txt.getText().toString().trim().equals("") ? "No prescriptions yet"
                            : "Sorry we couldn't find any result matching- " + search_edit_txt.getText().toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
