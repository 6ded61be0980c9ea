/*
 * Shows a patient's incomplete medical procedures as grouped cards, built by hand inside one
 * LinearLayout, and opens a notes screen for a tapped procedure. onCreate reads the patient id
 * from the launching Intent, shows a blocking progress dialog and asks the controller for the
 * list. The static updateMedicalProcedureDetails can be called from any thread: it rebuilds the
 * layout on the main thread and dismisses the dialog. The static fields are how that static method
 * reaches the live screen, so they hold whatever the latest onCreate set. A search bar takes the
 * header's place and repeats the same request with a search term.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.controllers.PatientIncompleteMedicalProcedureListController;
import com.zaldatec.gettersetter.MedicalProcedureGetterSetter;

import java.util.ArrayList;

public class MedicalProcedureListActivity extends AppCompatActivity {

    /**
     * Container that updateMedicalProcedureDetails clears and refills; it is static so that the
     * static update can reach it.
     */
    static LinearLayout medical_procedure_layout;
    /**
     * Patient id taken from the "pID" extra, sent with every list request and passed on to the
     * notes screen.
     */
    public static String pID;
    PatientIncompleteMedicalProcedureListController medicalProcedureListController;

    /**
     * Main-thread handler shared by showProgressBar and updateMedicalProcedureDetails, created
     * lazily by whichever of them runs first.
     */
    public static Handler handler;
    /**
     * Most recently created instance, used as the context for inflating rows, building dialogs and
     * starting the notes screen.
     */
    public static Activity class_instance;
    /**
     * Holds the progress dialog so the update can dismiss it; the dialog posted by showProgressBar
     * replaces the plain one created in onCreate.
     */
    static SweetAlertDialog sweetAlertDialog;
    static RecyclerView recyler_view;

    @Override
    protected void onResume() {
        // Registers this screen with AppController each time it comes to the front.
        super.onResume();
        AppController.setCurrentActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_medical_procedure_list);

            // This must be set before the controller lookup and showProgressBar below, because
            // both read class_instance.
            class_instance = this;
            sweetAlertDialog = new SweetAlertDialog(this);

            medical_procedure_layout = findViewById(R.id.medical_procedure_layout);

            Bundle extras = getIntent().getExtras();
            // If the Intent carries no extras this throws, and the outer catch skips all remaining
            // setup, including the back button and the search handlers.
            pID = extras.getString("pID");


            MaterialRippleLayout back_img_layout = findViewById(R.id.back_img_layout);
            back_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            medicalProcedureListController = PatientIncompleteMedicalProcedureListController.getInstance(class_instance);
            // The dialog is posted before the request is made, and updates are posted to the same
            // main-thread handler, so any update posted after this call runs after the dialog is
            // shown and can dismiss it.
            showProgressBar();
            // First request, with an empty last argument; the search button sends the same call
            // with the trimmed search text in that slot.
            medicalProcedureListController.medicalProcedureList("1", pID, "", "", "", "");

            LinearLayout search_img_layout = findViewById(R.id.search_img_layout);
            LinearLayout header_layout = findViewById(R.id.header_layout);
            LinearLayout search_layout = findViewById(R.id.search_layout);
            EditText search_edit_txt = findViewById(R.id.search_edit_txt);

            MaterialRippleLayout search_done_image_layout = findViewById(R.id.search_done_image_layout);
            MaterialRippleLayout cancel_img_layout = findViewById(R.id.cancel_img_layout);

            // Swaps the header for the search bar, clears any earlier query, focuses the field and
            // forces the soft keyboard open.
            search_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
                public void onClick(View view) {
                    try {
                        // Unlike the request in onCreate, this one shows no progress dialog first.
                        medicalProcedureListController.medicalProcedureList("1", pID, "", "", "", search_edit_txt.getText().toString().trim());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            cancel_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Restores the header and reloads with the same arguments onCreate used.
                        search_layout.setVisibility(View.GONE);
                        header_layout.setVisibility(View.VISIBLE);
                        medicalProcedureListController.medicalProcedureList("1", pID, "", "", "", "");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            RelativeLayout main_layout = findViewById(R.id.main_layout);
            // Walks the whole view tree from the root, so a touch anywhere outside an EditText
            // closes the keyboard.
            setupUI(main_layout);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard for the window of the focused view; when no view has focus,
     * getCurrentFocus gives null, the call throws and the catch prints it, leaving the keyboard as
     * it was.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recursively gives the view and each descendant a keyboard-hiding touch listener, except
     * EditTexts, so touching a field still lets it take input.
     */
    public void setupUI(View view) {

        try {
            if (!(view instanceof EditText)) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        hideSoftKeyboard(MedicalProcedureListActivity.this);
                        // Returning false leaves the touch unconsumed, so clicks and scrolling on
                        // the view still work.
                        return false;
                    }

                });
            }

            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View innerView = ((ViewGroup) view).getChildAt(i);
                    setupUI(innerView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the whole list as a header row per group followed by that group's procedure rows,
     * each of which opens its notes screen when tapped. The work is only posted to the main
     * looper, so the method returns before the views change.
     */
    public static void updateMedicalProcedureDetails(ArrayList<ArrayList<MedicalProcedureGetterSetter>> medicalProcedureGroupList, ArrayList<String> headerNameList) {
        try {

            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Clearing first makes a repeated request, such as a search, replace the
                        // rows instead of appending to them.
                        medical_procedure_layout.removeAllViews();

                        LayoutInflater inflater = LayoutInflater.from(class_instance);

                        for (int i = 0; i < medicalProcedureGroupList.size(); i++) {

                            View view = inflater.inflate(R.layout.medical_procedure_list_header_view, null);

                            TextView header_txt = view.findViewById(R.id.header_txt);
                            // headerNameList is parallel to medicalProcedureGroupList. Entry i
                            // titles group i, so it needs at least as many entries, or the get
                            // throws.
                            header_txt.setText(headerNameList.get(i));

                            medical_procedure_layout.addView(view);

                            ArrayList<MedicalProcedureGetterSetter> medicalProcedureGetterSetterArrayList = medicalProcedureGroupList.get(i);

                            for (int j = 0; j < medicalProcedureGetterSetterArrayList.size(); j++) {

                                // Logs each procedure name with its group's header text as the
                                // tag.
                                Log.d(headerNameList.get(i), medicalProcedureGetterSetterArrayList.get(j).getMedicalProName());

                                View view_1 = inflater.inflate(R.layout.medical_procedure_list_item_layout, null);

                                RelativeLayout appointment_hint_layout = view_1.findViewById(R.id.appointment_hint_layout);
                                LinearLayout test_list_item_layout = view_1.findViewById(R.id.test_list_item_layout);
                                TextView procedure_name_txt = view_1.findViewById(R.id.procedure_name_txt);
                                TextView doctor_name_txt = view_1.findViewById(R.id.doctor_name_txt);
                                TextView status = view_1.findViewById(R.id.status);
                                TextView test_type_txt = view_1.findViewById(R.id.test_type_txt);
                                TextView wave_off_txt = view_1.findViewById(R.id.wave_off_txt);
                                TextView cost_txt = view_1.findViewById(R.id.cost_txt);
                                TextView disc_txt = view_1.findViewById(R.id.disc_txt);
                                TextView paid_txt = view_1.findViewById(R.id.paid_txt);
                                TextView due_txt = view_1.findViewById(R.id.due_txt);

                                String statusStr = medicalProcedureGetterSetterArrayList.get(j).getStatus();

                                try {

                                    // Only a status of "Working" (any case) gets the red tint;
                                    // every other value, including empty, gets green. A null
                                    // status throws and skips this row through the catch below.
                                    if (statusStr.equalsIgnoreCase("Working")) {
                                        ViewCompat.setBackgroundTintList(appointment_hint_layout, ColorStateList.valueOf(Color.parseColor("#FF0000")));

                                    } else {
                                        ViewCompat.setBackgroundTintList(appointment_hint_layout, ColorStateList.valueOf(Color.parseColor("#90ee90")));
                                    }

                                    // Every field is set before addView, so a row whose setters
                                    // throw never reaches the layout.
                                    procedure_name_txt.setText(medicalProcedureGetterSetterArrayList.get(j).getMedicalProName());
                                    doctor_name_txt.setText(medicalProcedureGetterSetterArrayList.get(j).getDoctorName());
                                    status.setText(medicalProcedureGetterSetterArrayList.get(j).getStatus());
                                    test_type_txt.setText(medicalProcedureGetterSetterArrayList.get(j).getType());
                                    wave_off_txt.setText(medicalProcedureGetterSetterArrayList.get(j).getWaveOff());
                                    cost_txt.setText(medicalProcedureGetterSetterArrayList.get(j).getCost());
                                    disc_txt.setText(medicalProcedureGetterSetterArrayList.get(j).getDisc());
                                    paid_txt.setText(medicalProcedureGetterSetterArrayList.get(j).getPaid());
                                    due_txt.setText(medicalProcedureGetterSetterArrayList.get(j).getDue());

                                    medical_procedure_layout.addView(view_1);

                                    // The tag holds the row's index within its own group as text,
                                    // and the click listener parses it back. For the fourth row of
                                    // the second group the tag is "3", which resolves to
                                    // medicalProcedureGroupList.get(1).get(3) through the group
                                    // list the listener captured.
                                    test_list_item_layout.setTag(String.valueOf(j));

                                } catch (Exception e) {
                                    // a failing item is left out; the rest of the list is built
                                    e.printStackTrace();
                                    continue;
                                }

                                // Each row gets its own listener, which captures the current
                                // group's list so that the tag index is looked up in the right
                                // group.
                                View.OnClickListener onClickListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {

                                            int position = Integer.parseInt(view.getTag().toString());

                                            // Passes the procedure's pmppid, the patient id, and
                                            // the doctor, type, description and procedure name to
                                            // the notes screen.
                                            Intent intent = new Intent(class_instance, PatientMedicalProcedureNotesListActivity.class);
                                            intent.putExtra("pmppid", medicalProcedureGetterSetterArrayList.get(position).getPmppid());
                                            intent.putExtra("pID", pID);
                                            intent.putExtra("doctorName", medicalProcedureGetterSetterArrayList.get(position).getDoctorName());
                                            intent.putExtra("type", medicalProcedureGetterSetterArrayList.get(position).getType());
                                            intent.putExtra("description", medicalProcedureGetterSetterArrayList.get(position).getDescription());
                                            intent.putExtra("procedure", medicalProcedureGetterSetterArrayList.get(position).getMedicalProName());
                                            class_instance.startActivity(intent);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };

                                test_list_item_layout.setOnClickListener(onClickListener);
                            }
                        }

                        // The dialog is dismissed only after every group has been built.
                        if (sweetAlertDialog != null) {
                            sweetAlertDialog.dismiss();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the creation of a "Please wait" progress dialog to the main thread and stores it in
     * sweetAlertDialog for the update to dismiss; each call builds a new dialog and overwrites the
     * reference to the previous one.
     */
    public static void showProgressBar() {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        sweetAlertDialog = new SweetAlertDialog(class_instance, SweetAlertDialog.PROGRESS_TYPE).setTitleText("Please wait");
                        sweetAlertDialog.show();
                        sweetAlertDialog.setContentText("");
                        // With back-press cancelling, outside touches and the cancel button all
                        // turned off, the dialog stays until code dismisses it, as
                        // updateMedicalProcedureDetails does.
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.showCancelButton(false);

                        sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {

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
}
