/*
 * Shows and edits one patient's record, identified by the "pID" intent extra, and sends the edited
 * values back through PatientDetailsController. Setup is a chain: onCreate shows a progress dialog
 * and asks for blood groups, updateBloodGroupMaster then asks for genders, and updateGenderMaster
 * then asks for the patient record, which updatePatientDetails writes into the form. Views, id
 * lists, selections and the dialog are all static fields, so the static update methods can reach
 * them from any thread by posting to one shared main-looper Handler. Photo choice runs gallery
 * pick, then crop, then path lookup, and the resulting file path goes with the submit.
 * dismissProgressBar turns the current progress dialog into a success or error alert.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.CommonUtilities;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.controllers.PatientDetailsController;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Implements the date picker callback so the birth-date dialog reports its choice straight back to
 * this activity.
 */
public class PatientDetailsActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * Set in onCreate; the static methods use it as their Context and to finish the screen, so
     * none of them work before onCreate has run.
     */
    public static Activity class_instance = null;
    static SweetAlertDialog sweetAlertDialog = null;
    /**
     * Created lazily by whichever static method runs first and then shared, so every posted
     * Runnable runs on the main thread in the order it was posted.
     */
    public static Handler handler = null; //used to manipulate the UI from non-UI thread
    /**
     * Paired lists: index i of a name list and index i of the matching id list describe the same
     * entry, because the adapters show names while the listeners turn a position back into an id.
     */
    public static ArrayList<String> groupIDList = null;
    public static ArrayList<String> groupNameList = null;
    public static ArrayList<String> genderIDList = null;
    public static ArrayList<String> genderNameList = null;
    static Spinner gender_spinner = null;
    static Spinner blood_group_spinner = null;
    static EditText name_edit_text = null;
    static EditText address_edit_text = null;
    static EditText contact_number_edit_text = null;
    static TextView patient_id = null;
    static TextView dob_date_txt = null;
    static EditText emergency_contact_number_edit_text = null;
    static PatientDetailsController patientDetailsController = null;
    /**
     * Ids that go out with the submit; onCreate resets them to empty, and the spinner setup and
     * listeners refill them.
     */
    static String selectedGroupID;
    static String selectedGender;
    /**
     * Image value from the loaded record; it is sent back unchanged on submit, next to any newly
     * cropped file path.
     */
    static String oldImage;
    static ImageView user_profile_photo = null;
    /**
     * Shared Glide options for both the server image and the newly cropped image.
     */
    static RequestOptions options = new RequestOptions();
    public static final int PICK_IMAGE = 100; //gallery request code
    /**
     * Stays null until a crop succeeds, so a submit without a new photo passes null for it.
     */
    static String profile_img_path = null;
    /**
     * Used both to load the record and as the id in the update call.
     */
    static String pID;

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen again on every resume, so AppController holds it as the current
        // activity whenever it comes back to the foreground.
        AppController.setCurrentActivity(class_instance);
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day, int yearEnd, int monthEnd, int dayEnd) {
        try {
            // The picker's month is zero-based, hence the +1; parts are not zero-padded, so month
            // index 0 and day 5 become "...-1-5". The range-end values are ignored.
            String date = year+"-"+(month + 1)+"-"+day;
            // The field shows dd MMM yyyy, and this same text is what the submit sends as the
            // birth date.
            dob_date_txt.setText(CommonUtilities.formateDateFromstring("yyyy-MM-dd","dd MMM yyyy",date));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_patient_details);
            class_instance = PatientDetailsActivity.this;
            sweetAlertDialog = new SweetAlertDialog(class_instance);
            // Requires the launching intent to carry extras with "pID"; if getExtras() returns
            // null, the outer catch ends setup at this point.
            pID = getIntent().getExtras().getString("pID");
            // The static fields outlive earlier instances of this screen, so each one is reset
            // here to keep old selections or a stale photo path from leaking into a new patient.
            selectedGroupID = "";
            selectedGender = "";
            oldImage = "";
            profile_img_path = null;
            groupIDList = new ArrayList<String>();
            groupNameList = new ArrayList<String>();
            genderIDList = new ArrayList<String>();
            genderNameList = new ArrayList<String>();
            gender_spinner = findViewById(R.id.gender_spinner);
            blood_group_spinner = findViewById(R.id.blood_group_spinner);
            name_edit_text = findViewById(R.id.name_edit_text);
            address_edit_text = findViewById(R.id.address_edit_text);
            contact_number_edit_text = findViewById(R.id.contact_number_edit_text);
            patient_id = findViewById(R.id.patient_id);
            dob_date_txt = findViewById(R.id.dob_date_txt);
            user_profile_photo = findViewById(R.id.user_profile_photo);
            emergency_contact_number_edit_text = findViewById(R.id.emergency_contact_number_edit_text);
            // Gets the controller bound to this activity; the calls below and the static update
            // methods depend on it.
            patientDetailsController = patientDetailsController.getInstance(class_instance);
            // The dialog is shown before loading starts so that updatePatientDetails, the last
            // link of the chain, can dismiss it.
            showProgressBar();
            // Starts the loading chain. Blood groups come first, then genders, then the record,
            // because updatePatientDetails matches ids against lists that must already be filled.
            patientDetailsController.bloodGroupMaster();
            user_profile_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        onProfilePickPhoto();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dob_date_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Calendar now = Calendar.getInstance();
                        // Opens the picker at today's date rather than at the birth date already
                        // shown.
                        DatePickerDialog dpd = DatePickerDialog.newInstance(
                                PatientDetailsActivity.this,
                                now.get(Calendar.YEAR),
                                now.get(Calendar.MONTH),
                                now.get(Calendar.DAY_OF_MONTH),0
                        );
                        dpd.setAutoHighlight(true);
                        dpd.show(getFragmentManager(), "Datepickerdialog");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            Button submit_btn = (Button)findViewById(R.id.submit_btn);
            final Button cancel_btn = (Button)findViewById(R.id.cancel_btn);
            submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Checks name first, then contact number, and shows only the first
                        // failure; input made only of spaces counts as blank after trim.
                        if (name_edit_text.getText().toString().trim().equalsIgnoreCase("")) {
                            Toast.makeText(class_instance,"Name can not be left blank",Toast.LENGTH_SHORT).show();
                        } else if (contact_number_edit_text.getText().toString().trim().equalsIgnoreCase("")) {
                            Toast.makeText(class_instance,"Contact number can not be left blank",Toast.LENGTH_SHORT).show();
                        } else {
                            // Replaces the static dialog with a fresh progress dialog, which
                            // dismissProgressBar later turns into the result alert.
                            showProgressBar();
                            // Sends the spinner ids chosen through the listeners, the birth date
                            // as displayed text, and profile_img_path, which may be null.
                            patientDetailsController.updatePatient(pID,"1",name_edit_text.getText().toString().trim(),contact_number_edit_text.getText().toString().trim(),dob_date_txt.getText().toString(),selectedGender,selectedGroupID,address_edit_text.getText().toString().trim(),
                                    emergency_contact_number_edit_text.getText().toString().trim(),oldImage,"1",profile_img_path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        class_instance.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            MaterialRippleLayout back_img_layout = (MaterialRippleLayout)findViewById(R.id.back_img_layout);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for any image from a gallery app; the choice comes back to onActivityResult under the
     * PICK_IMAGE code.
     */
    public void onProfilePickPhoto() {
        try {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            photoPickerIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            photoPickerIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(photoPickerIntent, PICK_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the form from a JSON patient record on the main thread and closes the loading dialog.
     * It must run after both spinners have been filled, so its ids can be matched.
     */
    public static void updatePatientDetails(final JSONObject jsonObject) {
        try {
            if (handler == null) handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Closes the progress dialog opened in onCreate, and does so before the
                        // fields are read, so even a bad record does not leave the dialog open.
                        if (sweetAlertDialog != null) {
                            sweetAlertDialog.dismiss();
                        }
                        // getString throws when a key is missing, and every field after it is then
                        // skipped, so the text fields are filled before the spinner matching.
                        patient_id.setText(jsonObject.getString("patientID"));
                        name_edit_text.setText(jsonObject.getString("name"));
                        contact_number_edit_text.setText(jsonObject.getString("number"));
                        emergency_contact_number_edit_text.setText(jsonObject.getString("emergencyContact"));
                        address_edit_text.setText(jsonObject.getString("address"));
                        dob_date_txt.setText(jsonObject.getString("dob"));
                        oldImage = jsonObject.getString("image");
                        // An empty image value keeps the placeholder drawable in place of a Glide
                        // load.
                        if (oldImage != null && !oldImage.equalsIgnoreCase("")) {
                            Glide.with(AppController.getContext()).load(PatientDetailsActivity.oldImage).diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .apply(options.circleCropTransform())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(user_profile_photo);
                        } else {
                            user_profile_photo.setImageResource(R.drawable.selected_profile_bottom_tab);
                        }
                        // The loop has no break, so the last matching index wins. With no match,
                        // the spinner keeps its position and selectedGender keeps the id set by
                        // updateGenderMaster.
                        for (int i=0;i<genderIDList.size();i++) {
                            if (jsonObject.getString("genderId").equalsIgnoreCase(genderIDList.get(i))) {
                                gender_spinner.setSelection(i);
                                selectedGender = jsonObject.getString("genderId");
                            }
                        }
                        // Same matching as for gender: the comparison ignores case, and with no
                        // match the first blood group stays selected.
                        for (int i=0;i<groupIDList.size();i++) {
                            if (jsonObject.getString("bloodGroupId").equalsIgnoreCase(groupIDList.get(i))) {
                                blood_group_spinner.setSelection(i);
                                selectedGroupID = jsonObject.getString("bloodGroupId");
                            }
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
     * Binds groupNameList to the blood-group spinner on the main thread, then asks the controller
     * for the gender master list as the next step of the chain.
     */
    public static void updateBloodGroupMaster() {
        try {
            if (handler == null) handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ArrayAdapter aa = new ArrayAdapter(class_instance,R.layout.spinner_item,groupNameList);
                        aa.setDropDownViewResource(R.layout.spinner_item_drop_down);
                        //Setting the ArrayAdapter data on the Spinner
                        blood_group_spinner.setAdapter(aa);
                        // Sets a default id without waiting for a selection event; an empty list
                        // makes get(0) throw, and the catch below takes it.
                        selectedGroupID = groupIDList.get(0);
                        blood_group_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapter, View view, int i, long l) {
                                try {
                                    selectedGroupID = groupIDList.get(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This call sits outside the inner try, so the chain moves on to genders even
                    // when the adapter setup failed.
                    patientDetailsController.genderMaster();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds genderNameList to the gender spinner, then asks for the patient record using pID,
     * which ends up in updatePatientDetails.
     */
    public static void updateGenderMaster() {
        try {
            if (handler == null) handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ArrayAdapter aa = new ArrayAdapter(class_instance,R.layout.spinner_item,genderNameList);
                        aa.setDropDownViewResource(R.layout.spinner_item_drop_down);
                        // Sets the first gender id as the default before the user, or the loaded
                        // record, changes it.
                        selectedGender = genderIDList.get(0);
                        gender_spinner.setAdapter(aa);
                        gender_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapter, View view, int i, long l) {
                                try {
                                    selectedGender = genderIDList.get(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Outside the inner try as well, so the record is requested even if the
                    // spinner setup threw.
                    patientDetailsController.getPatientDetails(pID);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // A picked image goes on to cropping; a cancelled pick matches neither branch and
            // changes nothing.
            if(requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
                startCropImageActivity(data.getData());
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // The crop result is read before the result code is checked, but its URI is only
                // used when the code is RESULT_OK.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    // The cropped file is shown right away as a circle crop, before any upload.
                    Glide.with(AppController.getContext()).load(new File(getPath(result.getUri()))).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .apply(options.circleCropTransform())
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(user_profile_photo);
                    // Keeps the file path for the next submit; a cancelled crop leaves the earlier
                    // path in place.
                    profile_img_path = getPath(result.getUri());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lowercases the text, strips the dots and looks for any of the listed image extensions as a
     * substring: ".JPG" becomes "jpg" and returns "image", while "mp4" matches none and returns
     * "video". A null argument throws on replace.
     */
    public static String getMimeType(String fileExtention) {
        String type = "image";
        fileExtention = fileExtention.replace(".","");
        if (fileExtention.toLowerCase().contains("jpeg")) {
            type = "image";
        } else if (fileExtention.toLowerCase().contains("jfif")) {
            type = "image";
        } else if (fileExtention.toLowerCase().contains("exif")) {
            type = "image";
        } else if (fileExtention.toLowerCase().contains("tiff")) {
            type = "image";
        } else if (fileExtention.toLowerCase().contains("gif")) {
            type = "image";
        } else if (fileExtention.toLowerCase().contains("bmp")) {
            type = "image";
        } else if (fileExtention.toLowerCase().contains("png")) {
            type = "image";
        } else if (fileExtention.toLowerCase().contains("ppm")) {
            type = "image";
        } else if (fileExtention.toLowerCase().contains("pgm")) {
            type = "image";
        } else if (fileExtention.toLowerCase().contains("pbm")) {
            type = "image";
        } else if (fileExtention.toLowerCase().contains("pnm")) {
            type = "image";
        } else if (fileExtention.toLowerCase().contains("webp")) {
            type = "image";
        } else if (fileExtention.toLowerCase().contains("hdr")) {
            type = "image";
        } else if (fileExtention.toLowerCase().contains("heif")) {
            type = "image";
        } else if (fileExtention.toLowerCase().contains("bat")) {
            type = "image";
        } else if (fileExtention.toLowerCase().contains("bpg")) {
            type = "image";
        } else if (fileExtention.toLowerCase().contains("cgm")) {
            type = "image";
        } else if (fileExtention.toLowerCase().contains("svg")) {
            type = "image";
        } else if (fileExtention.toLowerCase().contains("indd")) {
            type = "image";
        } else if (fileExtention.toLowerCase().contains("raw")) {
            type = "image";
        } else if (fileExtention.toLowerCase().contains("eps")) {
            type = "image";
        } else if (fileExtention.toLowerCase().contains("jpg")) {
            type = "image";
        } else {
            type = "video";
        }
        return type;
    }

    /**
     * Opens the cropper on the picked image with guidelines, multi-touch and a crop window of at
     * least 105 by 105; its result comes back under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCropImageActivity(Uri imageUri) {
        try {
            CropImage.activity(imageUri)
                    .setMinCropWindowSize(105, 105)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setMultiTouchEnabled(true)
                    .start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a content URI into a file path by reading the MediaStore DATA column of the first row.
     * It returns null for a null URI and falls back to the URI's own path when the query gives no
     * cursor.
     */
    public String getPath(Uri uri) {
        if( uri == null ) {
            return null;
        }
        String[] projection = { MediaStore.Images.Media.DATA };
        // The cursor is managed by the activity and is not closed here.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if( cursor != null ){
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // The first row is read without checking moveToFirst's result, so an empty cursor
            // makes getString throw.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        return uri.getPath();
    }

    /**
     * Creates and shows a new non-cancelable "Please wait" dialog on the main thread, replacing
     * the static reference. Only the newest dialog can then be reached by dismissProgressBar or
     * updatePatientDetails.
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
                        // Depends on class_instance being set, which onCreate does before any call
                        // to this method.
                        sweetAlertDialog = new SweetAlertDialog(class_instance, SweetAlertDialog.PROGRESS_TYPE)
                                .setTitleText("Please wait");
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

    /**
     * Turns the current progress dialog into a success or error alert showing message. It relies
     * on showProgressBar having set sweetAlertDialog, and a null dialog throws into the catch.
     */
    public static void dismissProgressBar(final String result, final String message) {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only "true", in any case, counts as success; any other value, such as
                        // "false", shows the error alert, and a null result throws into the catch.
                        if (result.equalsIgnoreCase("true")) {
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
                                                // On success this screen closes, and so does
                                                // CreatePrescriptionActivity if an instance of it is
                                                // still held.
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
                                                // The error alert only closes itself, leaving the
                                                // form open with its values so the user can edit and
                                                // submit again.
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
}
