/*
 * Collects a patient's vitals, complaint, diagnosis and one optional attachment, then passes them
 * with the patient and appointment details to ChoosePrescriptionTempleteActivity. onCreate reads
 * the launching intent's extras, fills the header views and wires the back, Next, attachment and
 * cancel controls. Next opens a static template-choice dialog whose rows come from the static
 * templateIdList and templateNameList. Picking is handed to CallerFragmentPermissionsDispatcher,
 * and onActivityResult keeps the first returned path in attachementPath and swaps the upload
 * button for a preview. The static dialog method reads class_instance, mobileNumber and patientID,
 * so onCreate must have run before that dialog is built.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.controllers.CreatePrescriptionController;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.PickerManager;

import java.io.File;
import java.util.ArrayList;

public class CreatePrescriptionActivity extends AppCompatActivity {

    /**
     * Set to the running instance in onCreate. The static dialog method, the keyboard listener
     * attached by setupUI and onResume all use it as their Activity.
     */
    public static Activity class_instance;
    static String mobileNumber;
    static String patientID;
    static RelativeLayout main_layout;
    /**
     * Both lists are recreated empty in every onCreate and read by index in
     * showChoosePrescriptionTemplate. Name i labels row i, and id i is sent when that row is
     * tapped, so the two lists must keep the same length and order.
     */
    public static ArrayList<String> templateIdList, templateNameList;
    /**
     * Path of the chosen attachment, or empty when there is none. onActivityResult sets it and the
     * cancel icon clears it. The Next listener reads the field at click time, so the latest value
     * is sent.
     */
    String attachementPath = "";
    RequestOptions options = new RequestOptions();

    ImageView attachment_img;
    LinearLayout upload_attachment_layout;
    RelativeLayout attachment_layout;

    CreatePrescriptionController createPrescriptionController;

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Registers this screen with AppController on every resume, using the instance that
            // onCreate stored.
            AppController.setCurrentActivity(class_instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_create_prescription);
            class_instance = this;
            templateIdList = new ArrayList<>();
            templateNameList = new ArrayList<>();
            // The controller is obtained through getInstance with this activity. It is asked for
            // the template list further down.
            createPrescriptionController = CreatePrescriptionController.getInstance(CreatePrescriptionActivity.this);


            // mobileNumber and patientID go into static fields because the static dialog method
            // sends them on. The other extras stay as locals, and the Next listener captures them.
            String pID = getIntent().getExtras().getString("pID");
            String getAppointmentDate = getIntent().getExtras().getString("getAppointmentDate");
            String patientName = getIntent().getExtras().getString("patientName");
            String doctorName = getIntent().getExtras().getString("doctorName");
            String patientImage = getIntent().getExtras().getString("patientImage");
            mobileNumber = getIntent().getExtras().getString("mobileNumber");
            patientID = getIntent().getExtras().getString("patientID");
            String appointmentID = getIntent().getExtras().getString("appointmentID");
            String age = getIntent().getExtras().getString("age");
            String gender = getIntent().getExtras().getString("gender");
            // Forwarded under the key "dailyConfirmApptId" and not under "appointmentID".
            String dailyConfirmApptId= appointmentID;
            main_layout = (RelativeLayout) findViewById(R.id.main_layout);
            LinearLayout side_menu_layout = (LinearLayout) findViewById(R.id.side_menu_layout);
            LinearLayout next_layout = (LinearLayout) findViewById(R.id.next_layout);
            ImageView patient_img = (ImageView) findViewById(R.id.patient_img);
            TextView patient_name_text_img = (TextView) findViewById(R.id.patient_name_text_img);
            TextView patient_name_txt = (TextView) findViewById(R.id.patient_name_txt);
            TextView age_txt = (TextView) findViewById(R.id.age_txt);
            TextView patient_id_txt = (TextView) findViewById(R.id.patient_id_txt);
            TextView mobile_number_txt = (TextView) findViewById(R.id.mobile_number_txt);
            ImageView gender_img = (ImageView) findViewById(R.id.gender_img);

            EditText blood_sugar_edit_txt = (EditText) findViewById(R.id.blood_sugar_edit_txt);
            EditText heart_pulse_edit_txt = (EditText) findViewById(R.id.heart_pulse_edit_txt);
            EditText weight_edit_txt = (EditText) findViewById(R.id.weight_edit_txt);
            EditText blood_pressure_edit_txt = (EditText) findViewById(R.id.blood_pressure_edit_txt);
            EditText complaint_edit_txt = (EditText) findViewById(R.id.complaint_edit_txt);
            EditText diagonisis_edit_txt = (EditText) findViewById(R.id.diagonisis_edit_txt);


            upload_attachment_layout = (LinearLayout) findViewById(R.id.upload_attachment_layout);
            attachment_layout = (RelativeLayout) findViewById(R.id.attachment_layout);
            attachment_img = (ImageView) findViewById(R.id.attachment_img);


            // Gender may arrive as a numeric code or as a word, compared without case: "1" or
            // "Male", "2" or "Female", "3" or "Transgender". Any other value leaves the image the
            // layout already has.
            if (gender.equalsIgnoreCase("1") || gender.equalsIgnoreCase("Male")) {
                gender_img.setImageResource(R.drawable.male);
            } else if (gender.equalsIgnoreCase("2") || gender.equalsIgnoreCase("Female")) {
                gender_img.setImageResource(R.drawable.female);
            } else if (gender.equalsIgnoreCase("3") || gender.equalsIgnoreCase("Transgender")) {
                gender_img.setImageResource(R.drawable.transgender);
            }


            // Both empty and "0" count as no number and show "Patient No --". An id such as "42"
            // shows "Patient No -42".
            if (patientID.equalsIgnoreCase("") || patientID.equalsIgnoreCase("0")) {
                patient_id_txt.setText("Patient No --");
            } else {
                patient_id_txt.setText("Patient No -"+patientID);
            }
            age_txt.setText(age);
            // Requested before the user can press Next. Next's dialog builds its rows from
            // whatever the static template lists hold when it opens.
            createPrescriptionController.prescriptionTemplateList();

            mobile_number_txt.setText(mobileNumber);

            patient_name_txt.setText(patientName);

            // The side menu area works as a back control by finishing this activity.
            side_menu_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Without a patient image, a text view showing the name's initials takes the image's
            // place.
            if (patientImage == null || patientImage.equalsIgnoreCase("")) {
                patient_img.setVisibility(View.GONE);
                patient_name_text_img.setVisibility(View.VISIBLE);
                // The name is trimmed first, so it contains a space only if it has at least two
                // words. split then returns two or more parts, and name_list[1] exists.
                if (patientName.trim().contains(" ")) {
                    String[] name_list = patientName.trim().split("\\s+");
                    // Takes the first letter of the first two words, upper-cased. For example,
                    // "ana lee smith" shows "AL".
                    String name_char = String.valueOf(name_list[0].toUpperCase().charAt(0)) + String.valueOf(name_list[1].toUpperCase().charAt(0));
                    patient_name_text_img.setText(name_char);
                } else {
                    // A single-word name shows its first character exactly as typed, without
                    // upper-casing.
                    patient_name_text_img.setText(String.valueOf(patientName.charAt(0)));
                }

            } else {
                // Glide loads the image with a circle crop, and the initials view is hidden.
                Glide
                        .with(this)
                        .load(patientImage)
                        .apply(RequestOptions.circleCropTransform())
                        .into(patient_img);
                patient_img.setVisibility(View.VISIBLE);
                patient_name_text_img.setVisibility(View.GONE);
            }

            next_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Sends the trimmed text of the six fields, the current attachment path
                        // and the extras captured from the intent. Empty fields are sent as empty
                        // strings.
                        showChoosePrescriptionTemplate(blood_sugar_edit_txt.getText().toString().trim(),
                                heart_pulse_edit_txt.getText().toString().trim(), weight_edit_txt.getText().toString().trim(),
                                blood_pressure_edit_txt.getText().toString().trim(),
                                complaint_edit_txt.getText().toString().trim(), diagonisis_edit_txt.getText().toString().trim(), attachementPath, pID, getAppointmentDate, patientName, patientImage, doctorName, dailyConfirmApptId,gender);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            upload_attachment_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        LayoutInflater layoutInflater = LayoutInflater.from(CreatePrescriptionActivity.this);
                        // A new bottom sheet is inflated on every tap. Each option passes this
                        // activity to the permissions dispatcher and then cancels the sheet.
                        final View addPrescriptionView = layoutInflater.inflate(R.layout.select_attachment_bottom_sheet_dialog_layout, null);
                        final BottomSheetDialog attachmentDialog = new BottomSheetDialog(CreatePrescriptionActivity.this);
                        attachmentDialog.setContentView(addPrescriptionView);


                        LinearLayout image_layout = (LinearLayout) attachmentDialog.findViewById(R.id.image_layout);
                        LinearLayout documents_layout = (LinearLayout) attachmentDialog.findViewById(R.id.documents_layout);

                        image_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    CallerFragmentPermissionsDispatcher.onPickPhotoWithCheck(CreatePrescriptionActivity.this);
                                    attachmentDialog.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        documents_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    CallerFragmentPermissionsDispatcher.onPickDocWithCheck(CreatePrescriptionActivity.this);
                                    attachmentDialog.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        attachmentDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            ImageView cancel_img = (ImageView) findViewById(R.id.cancel_img);
            cancel_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Restores the upload button, hides the preview and drops the file.
                        attachementPath = "";
                        upload_attachment_layout.setVisibility(View.VISIBLE);
                        attachment_layout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Starts at the root layout, so every view on the screen gets the keyboard-hiding
            // touch listener.
            setupUI(main_layout);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds and shows the template chooser. Tapping a row sends that row's template id, and OK
     * sends an empty id. Both paths start ChoosePrescriptionTempleteActivity with the same
     * patient, vitals and attachment extras. Because the method is static, it uses class_instance
     * as context and reads patientID and mobileNumber from the static fields.
     */
    static void showChoosePrescriptionTemplate(final String bloodSugar, final String heartPulse, final String weight, final String bloodPressure,
                                               final String complaint, final String diagonisis, final String attachementPath, final String pID, final String getAppointmentDate, final String patientName,
                                               final String patientImage, final String doctorName, final String dailyConfirmApptId,final String gender) {
        try {

            LayoutInflater layoutInflater = LayoutInflater.from(class_instance);
            View templateView = layoutInflater.inflate(R.layout.choose_template_layout, null);
            LinearLayout template_layout = (LinearLayout) templateView.findViewById(R.id.template_layout);
            ImageView cross_img = (ImageView) templateView.findViewById(R.id.cross_img);
            Button ok_btn = (Button) templateView.findViewById(R.id.ok_btn);


            final AlertDialog selectTemplateDialog = new AlertDialog.Builder(class_instance).create();
            selectTemplateDialog.setView(templateView);
            selectTemplateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            selectTemplateDialog.setCancelable(true);
            // The transparent window background lets the inflated layout's own background show at
            // the dialog's edges.
            selectTemplateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            selectTemplateDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            selectTemplateDialog.show();
            // Set after show. Because the dialog is also cancelable, both a tap outside it and the
            // back key close it.
            selectTemplateDialog.setCanceledOnTouchOutside(true);


            // One row per template id. With empty lists the dialog shows only the close icon and
            // OK.
            for (int i = 0; i < templateIdList.size(); i++) {

                View addView = layoutInflater.inflate(R.layout.choose_prescription_template_list_item_layout, null);
                TextView template_name_txt = (TextView) addView.findViewById(R.id.template_name_txt);
                RelativeLayout list_item_layout = (RelativeLayout) addView.findViewById(R.id.list_item_layout);

                template_name_txt.setText(templateNameList.get(i));
                template_layout.addView(addView);
                // The index is stored as a string tag because the shared loop counter i cannot be
                // captured by the anonymous listener. onClick parses the tag back to find the id.
                list_item_layout.setTag(String.valueOf(i));

                list_item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            selectTemplateDialog.dismiss();

                            // For example, the third row carries tag "2", which parses to 2 and
                            // selects templateIdList.get(2).
                            final int position = Integer.parseInt(v.getTag().toString());

                            Intent intent = new Intent(class_instance, ChoosePrescriptionTempleteActivity.class);
                            intent.putExtra("bloodSugar", bloodSugar);
                            intent.putExtra("heartPulse", heartPulse);
                            intent.putExtra("weight", weight);
                            intent.putExtra("bloodPressure", bloodPressure);
                            intent.putExtra("complaint", complaint);
                            intent.putExtra("diagonisis", diagonisis);
                            intent.putExtra("attachementPath", attachementPath);

                            intent.putExtra("pID", pID);
                            intent.putExtra("getAppointmentDate", getAppointmentDate);
                            intent.putExtra("patientName", patientName);
                            intent.putExtra("patientImage", patientImage);
                            intent.putExtra("doctorName", doctorName);
                            intent.putExtra("dailyConfirmApptId", dailyConfirmApptId);


                            // The patient number goes out under the key "patientNumber", while
                            // onCreate read it as "mobileNumber".
                            intent.putExtra("templateId", templateIdList.get(position));
                            intent.putExtra("patientID", patientID);
                            intent.putExtra("patientNumber", mobileNumber);

                            intent.putExtra("gender",gender);

                            // This screen is not finished, so returning from the next activity
                            // comes back here with the entered values still in place.
                            class_instance.startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }


            cross_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        selectTemplateDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // OK means continue without a template. It sends the same extras with templateId set
            // to "".
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        selectTemplateDialog.dismiss();

                        Intent intent = new Intent(class_instance, ChoosePrescriptionTempleteActivity.class);
                        intent.putExtra("bloodSugar", bloodSugar);
                        intent.putExtra("heartPulse", heartPulse);
                        intent.putExtra("weight", weight);
                        intent.putExtra("bloodPressure", bloodPressure);
                        intent.putExtra("complaint", complaint);
                        intent.putExtra("diagonisis", diagonisis);
                        intent.putExtra("attachementPath", attachementPath);

                        intent.putExtra("pID", pID);
                        intent.putExtra("getAppointmentDate", getAppointmentDate);
                        intent.putExtra("patientName", patientName);
                        intent.putExtra("patientImage", patientImage);
                        intent.putExtra("doctorName", doctorName);
                        intent.putExtra("dailyConfirmApptId", dailyConfirmApptId);

                        intent.putExtra("templateId", "");
                        intent.putExtra("patientID", patientID);
                        intent.putExtra("patientNumber", mobileNumber);

                        intent.putExtra("gender",gender);

                        class_instance.startActivity(intent);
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
     * Hides the keyboard using the window token of the focused view. When nothing has focus,
     * getCurrentFocus returns null, and the exception is caught and printed.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Walks the view tree depth-first. Every view that is not an EditText gets a touch listener
     * that hides the keyboard, so tapping outside a text box dismisses it.
     */
    public void setupUI(View view) {
        try {
//Set up touch listener for non-text box views to hide keyboard.
            if (!(view instanceof EditText)) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        hideSoftKeyboard(CreatePrescriptionActivity.class_instance);
                        // Returning false leaves the touch unconsumed, so clicks and scrolling on
                        // the view still work.
                        return false;
                    }
                });
            }
//If a layout container, iterate over children and seed recursion.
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
     * Opens the picker for one photo with the folder view turned off. The result comes back
     * through onActivityResult.
     */
    public void onPickPhoto() {
        try {
            // Here we specify that we want to show only images.
            ArrayList<String> list = new ArrayList<>();
            // Replaces the picker's shared media list with a new empty one before building, along
            // with the empty selection passed in.
            PickerManager.mediaFiles = new ArrayList<>();
            FilePickerBuilder.getInstance().setActivityTheme(R.style.FilePickerTheme).showFolderView(false).setSelectedFiles(list).setMaxCount(1)
                    .pickPhoto(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the document picker allowing up to 30 files. onActivityResult keeps only the first
     * returned path.
     */
    public void onPickDoc() {
        try {

            ArrayList<String> list = new ArrayList<>();
            PickerManager.docFiles = new ArrayList<>();
            FilePickerBuilder.getInstance().setActivityTheme(R.style.FilePickerTheme).enableDocSupport(true).setSelectedFiles(list).setMaxCount(30)
                    .pickFile(this);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the permission result to the dispatcher as well, so it can act on the grant
        // results for this request code.
        CallerFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // The photo branch reads the SELECTED_PHOTOS extra and the document branch reads
            // SELECTED_DOCS. A cancelled pick or null data changes nothing.
            switch (requestCode) {
                case 233:

                    if (resultCode == RESULT_OK && data != null) {
                        ArrayList<String> imagePaths = new ArrayList<>();
                        // Copies the returned list. If several paths come back, only the first is
                        // used.
                        imagePaths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));

                        upload_attachment_layout.setVisibility(View.GONE);
                        attachment_layout.setVisibility(View.VISIBLE);


                        // Previews the picked photo from its file path, center-cropped, with a
                        // placeholder while it loads. A new pick replaces the previous path.
                        Glide.with(this).load(new File(imagePaths.get(0)))
                                .centerCrop().dontAnimate().placeholder(R.drawable.image_placeholder).into(attachment_img);
                        attachementPath = imagePaths.get(0);


                    }
                    break;
                case 234:
                    if (resultCode == RESULT_OK && data != null) {

                        ArrayList<String> docPaths = new ArrayList<>();
                        docPaths.addAll(data
                                .getStringArrayListExtra("SELECTED_DOCS"));

                        upload_attachment_layout.setVisibility(View.GONE);
                        attachment_layout.setVisibility(View.VISIBLE);

                        // Documents get a fixed document icon instead of a preview.
                        attachment_img.setImageResource(R.drawable.doc);
                        attachementPath = docPaths.get(0);


                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
