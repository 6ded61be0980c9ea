/*
 * Edits one medical note for a patient's procedure. onCreate fills the form from Intent extras.
 * Submit opens a progress dialog, then hands the trimmed notes, the date text, a status code, the
 * IDs and an optional attachment path to the controller's addUpdateProNotes. Dates come back
 * through onDateSet. Attachments go through a bottom sheet, the permissions dispatcher and
 * onRequestPermissionsResult, and end in onActivityResult, which stores the picked path. The
 * static class_instance, handler and sweetAlertDialog let the static showProgressBar and
 * dismissProgressBar reach the current screen from any thread; dismissProgressBar changes whatever
 * dialog showProgressBar last opened.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.CommonUtilities;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.controllers.AddPatientProcedureMedicalNotesController;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.PickerManager;
import permissions.dispatcher.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class AddPatientProcedureMedicalNotesActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * The most recently created instance of this screen. The static dialog methods use it, the
     * success handler finishes it, and onResume registers it with AppController.
     */
    public static Activity class_instance;
    public static Handler handler;
    /**
     * Shared between showProgressBar and dismissProgressBar: the first replaces it with a progress
     * dialog, and the second turns that same dialog into a success or error alert.
     */
    static SweetAlertDialog sweetAlertDialog;
    TextView date_txt;

    AddPatientProcedureMedicalNotesController addPatientProcedureMedicalNotesController;

    /**
     * Replaced in onCreate by the "notesID" extra; if that extra is absent, Bundle.getString
     * returns null, so the controller receives null rather than "-1".
     */
    String notesID = "-1";

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the static class_instance, which is the instance created last and not
        // necessarily this object if another instance was created later.
        AppController.setCurrentActivity(class_instance);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup sits in one try, so an exception at any step, such as absent extras, is
        // printed and skips every step after it.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_add_patient_procedure_medical_notes);

            class_instance = this;
            // Gives sweetAlertDialog a non-null value from the start; showProgressBar replaces it
            // before a submit is sent.
            sweetAlertDialog = new SweetAlertDialog(class_instance);
            addPatientProcedureMedicalNotesController = AddPatientProcedureMedicalNotesController.getInstance(class_instance);

            final TextView procedure_desc_txt = findViewById(R.id.procedure_desc_txt);
            final TextView procedure_name_txt = findViewById(R.id.procedure_name_txt);
            final EditText notes_edit_text = findViewById(R.id.notes_edit_text);
            final RadioButton complete_radio_btn = findViewById(R.id.complete_radio_btn);
            final RadioButton working_radio_btn = findViewById(R.id.working_radio_btn);
            RadioGroup radio_group = findViewById(R.id.radio_group);

            date_txt = findViewById(R.id.date_txt);

            date_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final Calendar now = Calendar.getInstance();
                        // Opens at today's date; Calendar.MONTH is zero-based, which matches what
                        // the picker expects and why onDateSet adds one.
                        final DatePickerDialog dpd = DatePickerDialog.newInstance(
                                AddPatientProcedureMedicalNotesActivity.this,
                                now.get(Calendar.YEAR),
                                now.get(Calendar.MONTH),
                                now.get(Calendar.DAY_OF_MONTH),
                                0);
                        dpd.setAutoHighlight(true);
                        dpd.show(getFragmentManager(),
                                "Datepickerdialog");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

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

            // getExtras() must be non-null here, so the caller has to start this screen with
            // extras.
            String notes = getIntent().getExtras().getString("notes");
            String pID = getIntent().getExtras().getString("pID");
            String pmppid = getIntent().getExtras().getString("pmppid");
            String procedure = getIntent().getExtras().getString("procedure");
            String description = getIntent().getExtras().getString("description");
            String date = getIntent().getExtras().getString("date");
            String status = getIntent().getExtras().getString("status");
            notesID = getIntent().getExtras().getString("notesID");

            procedure_name_txt.setText(procedure);
            procedure_desc_txt.setText(description);
            notes_edit_text.setText(notes);
            date_txt.setText(date);

            // status code "3" means complete, "2" means working
            if (status.equalsIgnoreCase("Complete")) {
                complete_radio_btn.setChecked(true);
                selectedStatus = "3";
            } else {
                selectedStatus = "2";
                working_radio_btn.setChecked(true);
            }

            Button submit_btn = findViewById(R.id.submit_btn);
            submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Notes that are empty or only whitespace show a toast and send nothing.
                        if (notes_edit_text.getText().toString().trim().equalsIgnoreCase("")) {
                            Toast.makeText(class_instance, "Please enter Notes", Toast.LENGTH_SHORT).show();
                        } else {
                            // The progress dialog is opened before the request so
                            // dismissProgressBar has a dialog to turn into the result alert.
                            showProgressBar();
                            // The date goes as displayed: the raw "date" extra, or the "dd MMM
                            // yyyy" text once a date is picked. attachementPath is "" when nothing
                            // was attached.
                            addPatientProcedureMedicalNotesController.addUpdateProNotes(notes_edit_text.getText().toString().trim(),
                                    notesID, date_txt.getText().toString(), selectedStatus, pID, pmppid, attachementPath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            Button cancel_btn = findViewById(R.id.cancel_btn);
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            upload_attachment_layout = findViewById(R.id.upload_attachment_layout);
            attachment_layout = findViewById(R.id.attachment_layout);
            attachment_img = findViewById(R.id.attachment_img);

            upload_attachment_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The bottom sheet offers two sources; each choice closes it after
                        // starting the permission request.
                        final View dialogView = LayoutInflater.from(AddPatientProcedureMedicalNotesActivity.this).inflate(R.layout.select_attachment_bottom_sheet_dialog_layout, null);
                        final BottomSheetDialog dialog = new BottomSheetDialog(AddPatientProcedureMedicalNotesActivity.this);
                        dialog.setContentView(dialogView);

                        LinearLayout image_layout = (LinearLayout) dialog.findViewById(R.id.image_layout);
                        LinearLayout documents_layout = (LinearLayout) dialog.findViewById(R.id.documents_layout);

                        image_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // Requests the needed permission first; picking resumes in
                                    // onRequestPermissionsResult only when it is granted.
                                    CallerFragmentPermissionsDispatcher.onPickPhotoWithAddTest(AddPatientProcedureMedicalNotesActivity.this);
                                    dialog.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        documents_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    CallerFragmentPermissionsDispatcher.onPickDocWithAddTest(AddPatientProcedureMedicalNotesActivity.this);
                                    dialog.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Keeps selectedStatus in step with the checked radio button, using the same "3"/"2"
            // codes as the initial setup.
            radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    try {
                        if (checkedId == complete_radio_btn.getId()) {
                            selectedStatus = "3";
                        } else {
                            selectedStatus = "2";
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

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        try {
            // Adds one because monthOfYear is zero-based. Parts are not zero-padded: monthOfYear 2
            // and dayOfMonth 7 give month part 3 and day part 7. The range-end values are ignored.
            String new_date_of_birth = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            // Reformats the date for display. Submit reads this text back, so the display format
            // is also what the controller receives.
            date_txt.setText(CommonUtilities.formateDateFromstring("yyyy-MM-dd", "dd MMM yyyy", new_date_of_birth));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call off the main thread: the handler is created lazily on the main looper, and the
     * dialog is built inside the posted Runnable, using class_instance as its context.
     */
    public static void showProgressBar() {
        try {
            if (handler == null)
                handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        sweetAlertDialog = new SweetAlertDialog(class_instance, SweetAlertDialog.PROGRESS_TYPE)
                                .setTitleText("Please wait");
                        sweetAlertDialog.show();
                        // Making the dialog non-cancelable, with no cancel button, keeps the user
                        // from closing it while the request is running.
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

    /**
     * result is compared case-insensitively with "true"; any other value shows the error alert. A
     * null result throws inside the Runnable, where the exception is caught and printed.
     */
    public static void dismissProgressBar(final String result, final String message) {
        try {
            if (handler == null)
                handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (result.equalsIgnoreCase("true")) {
                            // Changes the type of the existing dialog instead of opening a new
                            // one, so the spinner becomes the success alert in place.
                            sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            });
                            sweetAlertDialog.setTitleText("Success")
                                    .setContentText(message)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            try {
                                                // On success, confirming closes this screen and, if
                                                // one is registered, CreatePrescriptionActivity, so
                                                // the user goes back past both screens.
                                                class_instance.finish();
                                                if (CreatePrescriptionActivity.class_instance != null)
                                                    CreatePrescriptionActivity.class_instance.finish();
                                                sDialog.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                                    .show();
                        } else {
                            sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            });
                            sweetAlertDialog.setTitleText("Sorry")
                                    .setContentText(message)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            try {
                                                // On failure, confirming only dismisses the alert,
                                                // leaving the form filled in so it can be submitted
                                                // again.
                                                sDialog.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                                    .show();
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

    ImageView attachment_img;
    RelativeLayout attachment_layout;
    LinearLayout upload_attachment_layout;

    String selectedFilePath = "";
    /**
     * Path of the picked photo or document. It stays "" when nothing is picked, and each later
     * pick overwrites it.
     */
    String attachementPath = "";

    /**
     * Status code sent on submit: "2" for working, "3" for complete. onCreate sets it from the
     * "status" extra.
     */
    String selectedStatus = "2";

    /**
     * Reset mediaFiles and pass an empty selection so earlier picks are not shown as preselected.
     * A limit of one matches onActivityResult, which reads only the first path.
     */
    public void onPickPhoto() {
        try {
            ArrayList<String> photoPaths = new ArrayList<>();
            PickerManager.mediaFiles = new ArrayList<>();
            FilePickerBuilder.getInstance().setActivityTheme(R.style.FilePickerTheme).showFolderView(false)
                    .setSelectedFiles(photoPaths).setMaxCount(1)
                    .pickPhoto(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Up to 30 documents can be chosen, but onActivityResult keeps only the first path.
     */
    public void onPickDoc() {
        try {
            ArrayList<String> docPaths = new ArrayList<>();
            PickerManager.docFiles = new ArrayList<>();
            FilePickerBuilder.getInstance().setActivityTheme(R.style.FilePickerTheme).enableDocSupport(true)
                    .setSelectedFiles(docPaths).setMaxCount(30)
                    .pickFile(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CallerFragmentPermissionsDispatcher asks with 2 (photo) or 3 (document) and handles the
     * answer only for CreatePrescriptionActivity, so picking continues here once granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // verifyPermissions is true only when every requested permission was granted; on denial
        // nothing happens and no picker opens.
        if (PermissionUtils.verifyPermissions(grantResults)) {
            if (requestCode == 2) onPickPhoto();
            else if (requestCode == 3) onPickDoc();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // Any request code other than the two picker codes falls through the switch with no
            // effect.
            switch (requestCode) {
                // photo picker result
                case 233:
                    // A cancelled picker leaves the current attachment and layouts untouched.
                    if (resultCode == RESULT_OK && data != null) {
                        ArrayList<String> photoPaths = new ArrayList<>();
                        // Copies the picker's selection; an absent extra makes addAll throw, which
                        // the outer catch prints before any layout changes.
                        photoPaths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));

                        // Swapping the layouts hides the upload prompt and shows the attachment
                        // preview.
                        upload_attachment_layout.setVisibility(View.GONE);
                        attachment_layout.setVisibility(View.VISIBLE);

                        Glide.with(AddPatientProcedureMedicalNotesActivity.this)
                                .load(new File(photoPaths.get(0)))
                                .centerCrop()
                                .dontAnimate()
                                .placeholder(R.drawable.image_placeholder)
                                .into(attachment_img);
                        // Only the first selected photo is kept; it is sent with the note on
                        // submit.
                        attachementPath = photoPaths.get(0);

                    }
                    break;
                // document picker result
                case 234:
                    if (resultCode == RESULT_OK && data != null) {
                        ArrayList<String> docPaths = new ArrayList<>();
                        docPaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));

                        upload_attachment_layout.setVisibility(View.GONE);
                        attachment_layout.setVisibility(View.VISIBLE);
                        // Documents get a fixed icon rather than a preview of their content.
                        attachment_img.setImageResource(R.drawable.doc);
                        // As with photos, only the first document path is kept, so picking again
                        // replaces the earlier attachment.
                        attachementPath = docPaths.get(0);

                    } else {
                        break;
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
