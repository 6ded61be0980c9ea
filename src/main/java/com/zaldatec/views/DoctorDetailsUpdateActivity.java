/*
 * Shows a doctor's profile in an editable form and sends the edited profile, a new photo and any
 * new qualifications back through DoctorDetailsUpdateController. onCreate shows a progress dialog
 * and calls doctorDetail(). updateDoctorDetails fills the form from a JSON object, records the
 * preselected department ids and then asks the controller for the department list, which
 * updateDoctorDepartmentDetails turns into checkable chips. Saved qualifications are shown
 * read-only, and their edit and delete buttons call the controller at once; new qualifications are
 * typed into blank rows and go out only with the main submission. Views, lists and the dialog are
 * static fields, and the static methods post their UI work through one main-looper Handler, so
 * callers on any thread can reach the current screen.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.controllers.DoctorDetailsUpdateController;
import com.zaldatec.gettersetter.QualitficationGetterSetter;
import com.zaldatec.gettersetter.QualitficationViewGetterSetter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views and lists are static so the static callback methods can reach them without an instance.
 * Each onCreate assigns them again, so they always point at the most recently created screen.
 */
public class DoctorDetailsUpdateActivity extends AppCompatActivity {

    /**
     * Set in onCreate. The static methods use it as the Context for dialogs, chips, inflaters and
     * toasts.
     */
    public static Activity class_instance;
    /**
     * Request code for the gallery pick. It tells that result apart from the crop result in
     * onActivityResult.
     */
    public static final int PICK_IMAGE = 100;
    static LinearLayout qualification_view_layout, qualification_layout;
    static EditText name_edit_text, number_edit_text, address_edit_text, password_edit_text, fees_edit_text;
    static DoctorDetailsUpdateController doctorDetailsUpdateController;
    static ChipGroup category_chip_group;
    /**
     * departmentIDList runs in step with the chips: chip i stands for departmentIDList.get(i).
     * selectedDepartments holds the ids split from the server's "departments" string and decides
     * which chips start checked.
     */
    static ArrayList<String> departmentIDList, selectedDepartments;
    /**
     * New, unsaved qualification rows, kept current by the text watchers in
     * updateQualificationDetails and read by the submit handler. Unlike its neighbours it is an
     * instance field.
     */
    ArrayList<QualitficationGetterSetter> qualitficationGetterSetterArrayList;
    /**
     * Qualifications already saved, each carrying its server id. The edit popup and the delete
     * confirmation change entries here by index.
     */
    static ArrayList<QualitficationViewGetterSetter> qualitficationViewGetterSetterArrayList;

    /**
     * Created lazily on the main looper by whichever static method runs first. All later UI work
     * from the static methods goes through this one handler.
     */
    public static Handler handler;
    /**
     * One shared dialog reference. showProgressBar replaces it with a progress dialog, and
     * dismissProgressBar and the qualification edit and delete handlers turn the current instance
     * into a success or error alert.
     */
    static SweetAlertDialog sweetAlertDialog;
    static RequestOptions options = new RequestOptions();
    static ImageView user_profile_photo;
    /**
     * profile_img_path stays empty until the user crops a new photo. oldImagePAth holds the
     * server's "profileImage" value. Both go to updateDoctorDetail so the new photo, or else the
     * existing one, can be used.
     */
    static String profile_img_path = "", oldImagePAth = "";

    @Override
    protected void onResume() {
        // Passes the current instance to AppController every time the screen returns to the
        // foreground, not only on first creation.
        super.onResume();
        AppController.setCurrentActivity(class_instance);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // One try wraps the whole setup. An exception here is only printed, and every step after
        // it is skipped, so later click listeners would stay unattached.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_doctor_details_update);

            // Must be assigned before showProgressBar and the controller call, because their
            // posted work and callbacks use this value as their Context.
            class_instance = this;
            sweetAlertDialog = new SweetAlertDialog(this);
            // Static fields outlive a single screen while the class stays loaded. Resetting them
            // here stops a photo path from an earlier visit from being submitted with this one.
            profile_img_path = "";
            oldImagePAth = "";

            // Fresh lists for the same reason. Otherwise qualifications and preselected
            // departments from an earlier visit would pile up.
            departmentIDList = new ArrayList<>();
            selectedDepartments = new ArrayList<>();
            qualitficationGetterSetterArrayList = new ArrayList<>();
            qualitficationViewGetterSetterArrayList = new ArrayList<>();

            qualification_view_layout = (LinearLayout) findViewById(R.id.qualification_view_layout);

            user_profile_photo = (ImageView) findViewById(R.id.user_profile_photo);
            name_edit_text = (EditText) findViewById(R.id.name_edit_text);
            number_edit_text = (EditText) findViewById(R.id.number_edit_text);
            address_edit_text = (EditText) findViewById(R.id.address_edit_text);
            password_edit_text = (EditText) findViewById(R.id.password_edit_text);
            fees_edit_text = (EditText) findViewById(R.id.fees_edit_text);
            category_chip_group = (ChipGroup) findViewById(R.id.category_chip_group);

            doctorDetailsUpdateController = DoctorDetailsUpdateController.getInstance(this);

            // showProgressBar only posts its work, and onCreate runs on the main thread, so the
            // dialog appears after onCreate returns. updateDoctorDetails dismisses it once the
            // fields are filled.
            showProgressBar();
            doctorDetailsUpdateController.doctorDetail();

            qualification_layout = (LinearLayout) findViewById(R.id.qualification_layout);

            RelativeLayout add_qualification_layout = (RelativeLayout) findViewById(R.id.add_qualification_layout);
            add_qualification_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Appends a blank row with four empty values and rebuilds every row, so
                        // the new empty row shows up last. Text already typed survives because the
                        // watchers have copied it into the list.
                        qualitficationGetterSetterArrayList.add(new QualitficationGetterSetter("", "", "", ""));
                        updateQualificationDetails();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            MaterialRippleLayout back_img_layout = (MaterialRippleLayout) findViewById(R.id.back_img_layout);
            back_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            user_profile_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        onProfilePickPhoto();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            LinearLayout next_layout = (LinearLayout) findViewById(R.id.next_layout);
            next_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Collects checked department ids by chip position. For example, with ids
                        // [4, 7, 9] and chips 0 and 2 checked, idList is [4, 9]. This relies on
                        // the chips having been added in departmentIDList order.
                        ArrayList<String> idList = new ArrayList<>();
                        int count = category_chip_group.getChildCount();
                        // With no chips the loop is skipped and idList stays empty, so the
                        // department check below stops the submission.
                        if (count != 0) {
                            for (int i = 0; i < count; i++) {
                                Chip chip = (Chip) category_chip_group.getChildAt(i);
                                if (chip.isChecked()) {
                                    idList.add(departmentIDList.get(i));
                                }
                            }
                        }

                        ArrayList<String> degreeName = new ArrayList<>();
                        ArrayList<String> instituteName = new ArrayList<>();
                        ArrayList<String> passingYear = new ArrayList<>();
                        ArrayList<String> percentage = new ArrayList<>();
                        // Sends only rows whose degree and institute are both non-empty; passing
                        // year and percentage may be blank. The four lists stay aligned by index.
                        // For example, rows (BSc, A), ("", B) and (MD, C) give two entries.
                        for (int i = 0; i < qualitficationGetterSetterArrayList.size(); i++) {
                            if (!qualitficationGetterSetterArrayList.get(i).getDegreeName().equalsIgnoreCase("") &&
                                    !qualitficationGetterSetterArrayList.get(i).getInstituteName().equalsIgnoreCase("")) {
                                degreeName.add(qualitficationGetterSetterArrayList.get(i).getDegreeName());
                                instituteName.add(qualitficationGetterSetterArrayList.get(i).getInstituteName());
                                passingYear.add(qualitficationGetterSetterArrayList.get(i).getPassingYear());
                                percentage.add(qualitficationGetterSetterArrayList.get(i).getPercentage());
                            }
                        }

                        // Checks run in a fixed order, and the first blank field gets a toast and
                        // stops the submission. Values are trimmed, so a field holding only spaces
                        // counts as blank. The address is not checked and may be sent empty.
                        if (name_edit_text.getText().toString().trim().equalsIgnoreCase("")) {
                            Toast.makeText(class_instance, "Name can not be left blank", Toast.LENGTH_SHORT).show();
                        } else if (number_edit_text.getText().toString().trim().equalsIgnoreCase("")) {
                            Toast.makeText(class_instance, "Number can not be left blank", Toast.LENGTH_SHORT).show();
                        } else if (password_edit_text.getText().toString().trim().equalsIgnoreCase("")) {
                            Toast.makeText(class_instance, "Password can not be left blank", Toast.LENGTH_SHORT).show();
                        } else if (fees_edit_text.getText().toString().trim().equalsIgnoreCase("")) {
                            Toast.makeText(class_instance, "Consultancy Fees can not be left blank", Toast.LENGTH_SHORT).show();
                        } else if (idList.size() == 0) {
                            Toast.makeText(class_instance, "Please select atleast one Department", Toast.LENGTH_LONG).show();
                        } else {
                            // The progress dialog opened here is the instance that
                            // dismissProgressBar later turns into the success or error alert.
                            showProgressBar();
                            // profile_img_path is empty unless a new photo was cropped on this
                            // visit. oldImagePAth always carries the image value loaded from the
                            // server.
                            doctorDetailsUpdateController.updateDoctorDetail(profile_img_path, oldImagePAth, name_edit_text.getText().toString().trim(),
                                    address_edit_text.getText().toString().trim(), password_edit_text.getText().toString().trim(),
                                    number_edit_text.getText().toString().trim(), fees_edit_text.getText().toString().trim(),
                                    idList, degreeName, instituteName, passingYear, percentage);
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
     * Throws away all row views and inflates one row per list entry, so it must run after every
     * change to the list's size. Each row's text comes from the list, which the watchers keep in
     * sync with what the user types.
     */
    void updateQualificationDetails() {
        try {
            qualification_layout.removeAllViews();

            LayoutInflater layoutInflater = LayoutInflater.from(class_instance);
            for (int i = 0; i < qualitficationGetterSetterArrayList.size(); i++) {
                View view = layoutInflater.inflate(R.layout.qualification_layout, null);

                EditText degree_edit_text = (EditText) view.findViewById(R.id.degree_edit_text);
                EditText passing_year_edit_text = (EditText) view.findViewById(R.id.passing_year_edit_text);
                EditText institute_name_edit_text = (EditText) view.findViewById(R.id.institute_name_edit_text);
                EditText percentage_edit_text = (EditText) view.findViewById(R.id.percentage_edit_text);

                // Text is set before the watchers are attached, so filling a row does not fire
                // them and write the same values back.
                degree_edit_text.setText(qualitficationGetterSetterArrayList.get(i).getDegreeName());
                passing_year_edit_text.setText(qualitficationGetterSetterArrayList.get(i).getPassingYear());
                institute_name_edit_text.setText(qualitficationGetterSetterArrayList.get(i).getInstituteName());
                percentage_edit_text.setText(qualitficationGetterSetterArrayList.get(i).getPercentage());

                // Each field's tag holds its row index in the qualification list
                degree_edit_text.setTag(String.valueOf(i));
                passing_year_edit_text.setTag(String.valueOf(i));
                institute_name_edit_text.setTag(String.valueOf(i));
                percentage_edit_text.setTag(String.valueOf(i));

                // Only afterTextChanged does any work. It writes the trimmed text into the list
                // entry whose index is in the field's tag; for example, typing in the third row's
                // degree field (tag "2") updates entry 2. The submit handler then reads the list,
                // not the views.
                degree_edit_text.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        try {
                            // The tag string is parsed back into an index. Trimming applies only
                            // to the stored value; the field keeps any spaces the user typed.
                            qualitficationGetterSetterArrayList.get(Integer.parseInt(String.valueOf(degree_edit_text.getTag()))).setDegreeName(degree_edit_text.getText().toString().trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                institute_name_edit_text.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        try {
                            qualitficationGetterSetterArrayList.get(Integer.parseInt(String.valueOf(institute_name_edit_text.getTag()))).setInstituteName(institute_name_edit_text.getText().toString().trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                passing_year_edit_text.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        try {
                            qualitficationGetterSetterArrayList.get(Integer.parseInt(String.valueOf(passing_year_edit_text.getTag()))).setPassingYear(passing_year_edit_text.getText().toString().trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                percentage_edit_text.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        try {
                            qualitficationGetterSetterArrayList.get(Integer.parseInt(String.valueOf(percentage_edit_text.getTag()))).setPercentage(percentage_edit_text.getText().toString().trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Rows are added in list order, so the row at position i is the one tagged i.
                qualification_layout.addView(view);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a picker for any image type. The chosen image comes back to onActivityResult under
     * PICK_IMAGE.
     */
    public void onProfilePickPhoto() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(intent, PICK_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the cropper with guidelines and multi-touch, and a crop window no smaller than 105 by
     * 105. Its result comes back under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCropImageActivity(Uri imageUri) {
        try {
            CropImage.activity(imageUri).setMinCropWindowSize(105, 105)
                    .setGuidelines(CropImageView.Guidelines.ON).setMultiTouchEnabled(true)
                    .start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns an image Uri into a file path by reading the MediaStore DATA column. A null Uri gives
     * null. When the query returns no cursor, it falls back to the Uri's own path part, which
     * suits file Uris.
     */
    public String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Only the first row of the result is read.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        return uri.getPath();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            super.onActivityResult(requestCode, resultCode, intent);
            // Two steps: a successful pick starts cropping, and a crop result loads the photo. A
            // cancelled pick matches neither branch and changes nothing.
            if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
                Uri imageUri = intent.getData();
                startCropImageActivity(imageUri);
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // The crop result is read before resultCode is checked. On cancel nothing is
                // applied, so the previous preview and profile_img_path stay.
                CropImage.ActivityResult result = CropImage.getActivityResult(intent);
                if (resultCode == RESULT_OK) {
                    // Shows the cropped local file as a circle and keeps its path for the
                    // submission.
                    Glide.with(AppController.getContext()).load(new File(getPath(result.getUri()))).diskCacheStrategy(DiskCacheStrategy.ALL).apply(RequestOptions.circleCropTransform()).diskCacheStrategy(DiskCacheStrategy.ALL).into(user_profile_photo);
                    profile_img_path = getPath(result.getUri());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes department ids and names in matching positions and, on the main thread, adds one
     * checkable chip per id. A chip starts checked when its id equals, ignoring case, any id in
     * selectedDepartments.
     */
    public static void updateDoctorDepartmentDetails(ArrayList<String> departmentIDListValue, ArrayList<String> departmentNameList) {
        try {
            // The same lazy creation appears in each static method, so whichever one runs first
            // creates the shared handler.
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The field now refers to the caller's own list object. The submit handler
                        // looks up chip positions in this list.
                        departmentIDList = departmentIDListValue;
                        for (int i = 0; i < departmentIDList.size(); i++) {
                            Chip chip = new Chip(class_instance);
                            chip.setChipBackgroundColorResource(R.drawable.bg_chip_state_list);
                            chip.setClickable(true);
                            chip.setCheckable(true);
                            chip.setFocusable(true);
                            chip.setChipStartPadding(2);
                            chip.setText(departmentNameList.get(i));
                            chip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                            // Compares against every selected id. A duplicate id only sets the
                            // chip checked twice.
                            for (int j = 0; j < selectedDepartments.size(); j++) {
                                if (departmentIDList.get(i).equalsIgnoreCase(selectedDepartments.get(j))) {
                                    chip.setChecked(true);
                                }
                            }

                            // Chips are appended in departmentIDList order, which is what keeps
                            // chip i matched to departmentIDList.get(i) at submit time.
                            category_chip_group.addView(chip);
                            category_chip_group.setChipSpacingVertical(2);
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
     * Fills the form on the main thread from a JSON object with the keys doctorName, phone,
     * address, doctorFees, password, profileImage and departments, plus five arrays of
     * qualification fields. A missing key throws JSONException, which is caught, and every step
     * after it is skipped.
     */
    public static void updateDoctorDetails(JSONObject jsonObject) {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        name_edit_text.setText(jsonObject.getString("doctorName"));
                        number_edit_text.setText(jsonObject.getString("phone"));
                        address_edit_text.setText(jsonObject.getString("address"));
                        fees_edit_text.setText(jsonObject.getString("doctorFees"));
                        password_edit_text.setText(jsonObject.getString("password"));

                        oldImagePAth = jsonObject.getString("profileImage");
                        // Splits a comma-separated id string, so "3,5" becomes ["3", "5"]. The
                        // parts are not trimmed, so each must match a department id exactly apart
                        // from case.
                        String[] departmentValues = jsonObject.getString("departments").split(",");
                        for (int i = 0; i < departmentValues.length; i++) {
                            selectedDepartments.add(departmentValues[i]);
                        }
                        // The department list is requested only after selectedDepartments is
                        // filled, so the chips built from it can already start checked.
                        doctorDetailsUpdateController.getDoctorDepartment();

                        ArrayList<String> qualificationID = new ArrayList<>();
                        ArrayList<String> degreeName = new ArrayList<>();
                        ArrayList<String> instituteName = new ArrayList<>();
                        ArrayList<String> passingYear = new ArrayList<>();
                        ArrayList<String> percentage = new ArrayList<>();

                        // Each array is read on its own, but the loop below runs over the
                        // qualificationId count. Any other array with fewer entries throws, and
                        // qualifications are then left unrendered.
                        JSONArray qualificationIdArray = jsonObject.getJSONArray("qualificationId");
                        for (int i = 0; i < qualificationIdArray.length(); i++) {
                            qualificationID.add(qualificationIdArray.getString(i));
                        }

                        JSONArray degreeNameArray = jsonObject.getJSONArray("degreeName");
                        for (int i = 0; i < degreeNameArray.length(); i++) {
                            degreeName.add(degreeNameArray.getString(i));
                        }

                        JSONArray instituteNameArray = jsonObject.getJSONArray("instituteName");
                        for (int i = 0; i < instituteNameArray.length(); i++) {
                            instituteName.add(instituteNameArray.getString(i));
                        }

                        JSONArray passingYearArray = jsonObject.getJSONArray("passingYear");
                        for (int i = 0; i < passingYearArray.length(); i++) {
                            passingYear.add(passingYearArray.getString(i));
                        }

                        JSONArray percentageArray = jsonObject.getJSONArray("percentage");
                        for (int i = 0; i < percentageArray.length(); i++) {
                            percentage.add(percentageArray.getString(i));
                        }

                        // Combines the arrays by position into view entries. For example,
                        // qualificationId ["11", "12"] with degreeName ["BSc", "MD"] gives two
                        // entries, and entry 1 pairs id 12 with MD.
                        for (int i = 0; i < qualificationID.size(); i++) {
                            qualitficationViewGetterSetterArrayList.add(new QualitficationViewGetterSetter(degreeName.get(i), instituteName.get(i), passingYear.get(i), percentage.get(i), qualificationID.get(i)));
                        }

                        updateQualificationVideDetails();

                        // Loads the server image as a circle into the same view the cropped
                        // preview later replaces.
                        Glide.with(AppController.getContext()).load(jsonObject.getString("profileImage")).diskCacheStrategy(DiskCacheStrategy.ALL).apply(RequestOptions.circleCropTransform()).diskCacheStrategy(DiskCacheStrategy.ALL).into(user_profile_photo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A separate try, so the progress dialog is dismissed even when filling the
                    // fields failed.
                    try {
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
     * Rebuilds the read-only rows for saved qualifications and tags each edit and delete icon with
     * its row index. After a removal the indexes shift, for example from 0, 1, 2 to 0, 1, so this
     * must run again to retag the icons.
     */
    static void updateQualificationVideDetails() {
        try {
            qualification_view_layout.removeAllViews();

            LayoutInflater layoutInflater = LayoutInflater.from(class_instance);
            for (int i = 0; i < qualitficationViewGetterSetterArrayList.size(); i++) {
                View view = layoutInflater.inflate(R.layout.qualification_view_layout, null);

                TextView degree_edit_text = (TextView) view.findViewById(R.id.degree_edit_text);
                TextView passing_edit_text = (TextView) view.findViewById(R.id.passing_edit_text);
                TextView institute_name_edit_text = (TextView) view.findViewById(R.id.institute_name_edit_text);
                TextView percentage_edit_text = (TextView) view.findViewById(R.id.percentage_edit_text);

                ImageView edit_img = (ImageView) view.findViewById(R.id.edit_img);
                ImageView delete_img = (ImageView) view.findViewById(R.id.delete_img);

                edit_img.setTag(String.valueOf(i));
                delete_img.setTag(String.valueOf(i));

                qualification_view_layout.addView(view);

                degree_edit_text.setText(qualitficationViewGetterSetterArrayList.get(i).getDegreeName());
                passing_edit_text.setText(qualitficationViewGetterSetterArrayList.get(i).getPassingYear());
                institute_name_edit_text.setText(qualitficationViewGetterSetterArrayList.get(i).getInstituteName());
                percentage_edit_text.setText(qualitficationViewGetterSetterArrayList.get(i).getPercentage());

                edit_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The row index comes from the icon's tag at click time.
                            showQualificationUpdatePopup(Integer.parseInt(String.valueOf(view.getTag())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                delete_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The index is read once when the confirmation opens, and the confirm
                        // handler below acts on that position.
                        final int pos = Integer.parseInt(String.valueOf(view.getTag()));

                        View deleteView = LayoutInflater.from(class_instance).inflate(R.layout.delete_alert_popup_layout, null);

                        TextView delete_txt = (TextView) deleteView.findViewById(R.id.delete_txt);
                        TextView delete_con_txt = (TextView) deleteView.findViewById(R.id.delete_con_txt);
                        ImageView delete_gif = (ImageView) deleteView.findViewById(R.id.delete_gif);
                        ImageView cross_img = (ImageView) deleteView.findViewById(R.id.cross_img);

                        delete_con_txt.setText("Are you sure, you want to reject it?");

                        AlertDialog builder = new AlertDialog.Builder(class_instance).create();
                        builder.setView(deleteView);
                        // Window features have to be requested before the dialog shows its
                        // content, which is why this comes before show().
                        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        builder.setCancelable(false);
                        builder.setCanceledOnTouchOutside(false);
                        // A transparent window background leaves only the popup layout's own
                        // background visible.
                        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        builder.show();
                        // Called after show(), and in the platform Dialog enabling outside-touch
                        // cancel also makes the dialog cancelable, so a tap outside closes it.
                        builder.setCanceledOnTouchOutside(true);

                        delete_txt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // Sends the entry's server id to the controller, then removes
                                    // the entry locally and rebuilds the rows. The local removal
                                    // and the success alert follow the call directly in this
                                    // handler.
                                    doctorDetailsUpdateController.deleteDegree(qualitficationViewGetterSetterArrayList.get(pos).getQualificationID());
                                    qualitficationViewGetterSetterArrayList.remove(pos);
                                    updateQualificationVideDetails();

                                    // Reuses the shared dialog left by the last showProgressBar
                                    // and switches it to a success alert with its own confirm
                                    // button.
                                    sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    sweetAlertDialog.setCancelable(false);
                                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                                    sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {

                                        }
                                    });
                                    sweetAlertDialog.setTitleText("Success").setContentText("Qualification deleted successfully").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            try {
                                                sweetAlertDialog.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Closed in its own try, so the confirmation popup goes away even
                                // when the delete steps threw.
                                try {
                                    builder.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        cross_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    builder.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // Loads the drawable into the popup's image view through Glide.
                        Glide.with(class_instance).load(R.drawable.delete_confirmation).into(delete_gif);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a popup filled from saved entry pos. Update requires a degree and institute, writes
     * the trimmed values into the entry, sends them with the entry's id to the controller,
     * rebuilds the rows, closes the popup and shows a success alert.
     */
    static void showQualificationUpdatePopup(int pos) {
        try {
            View view = LayoutInflater.from(class_instance).inflate(R.layout.update_qualification_layout, null);

            EditText name_edit_text = (EditText) view.findViewById(R.id.name_edit_text);
            EditText institute_name_edit_text = (EditText) view.findViewById(R.id.institute_name_edit_text);
            EditText passing_year_edit_text = (EditText) view.findViewById(R.id.passing_year_edit_text);
            EditText percentage_edit_text = (EditText) view.findViewById(R.id.percentage_edit_text);

            name_edit_text.setText(qualitficationViewGetterSetterArrayList.get(pos).getDegreeName());
            institute_name_edit_text.setText(qualitficationViewGetterSetterArrayList.get(pos).getInstituteName());
            passing_year_edit_text.setText(qualitficationViewGetterSetterArrayList.get(pos).getPassingYear());
            percentage_edit_text.setText(qualitficationViewGetterSetterArrayList.get(pos).getPercentage());

            Button update_btn = (Button) view.findViewById(R.id.update_btn);
            ImageView cross_img = (ImageView) view.findViewById(R.id.cross_img);

            androidx.appcompat.app.AlertDialog builder = new androidx.appcompat.app.AlertDialog.Builder(class_instance).create();
            builder.setView(view);
            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
            builder.setCancelable(true);
            builder.setCanceledOnTouchOutside(true);
            builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The animation style is put in the window attributes before show() so it applies to
            // this showing.
            builder.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            builder.show();
            builder.setCanceledOnTouchOutside(true);

            cross_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        builder.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            update_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Only degree and institute are required here; passing year and percentage
                        // may be saved blank.
                        if (name_edit_text.getText().toString().trim().equalsIgnoreCase("")) {
                            Toast.makeText(class_instance, "Degree name can not be left blank", Toast.LENGTH_SHORT).show();
                        } else if (institute_name_edit_text.getText().toString().trim().equalsIgnoreCase("")) {
                            Toast.makeText(class_instance, "Institute name can not be left blank", Toast.LENGTH_SHORT).show();
                        } else {
                            // The entry is updated first, so the controller call below reads the
                            // new values through the getters.
                            qualitficationViewGetterSetterArrayList.get(pos).setDegreeName(name_edit_text.getText().toString().trim());
                            qualitficationViewGetterSetterArrayList.get(pos).setInstituteName(institute_name_edit_text.getText().toString().trim());
                            qualitficationViewGetterSetterArrayList.get(pos).setPassingYear(passing_year_edit_text.getText().toString().trim());
                            qualitficationViewGetterSetterArrayList.get(pos).setPercentage(percentage_edit_text.getText().toString().trim());

                            doctorDetailsUpdateController.updateDegree(qualitficationViewGetterSetterArrayList.get(pos).getQualificationID(),
                                    qualitficationViewGetterSetterArrayList.get(pos).getDegreeName(), qualitficationViewGetterSetterArrayList.get(pos).getInstituteName(),
                                    qualitficationViewGetterSetterArrayList.get(pos).getPassingYear(), qualitficationViewGetterSetterArrayList.get(pos).getPercentage());

                            // Rebuilds the rows so the edited values appear at once; the indexes
                            // do not change.
                            updateQualificationVideDetails();

                            builder.dismiss();

                            sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            });
                            sweetAlertDialog.setTitleText("Success").setContentText("Qualification updated successfully").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    try {
                                        sweetAlertDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).show();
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
     * Posts the creation of a new progress dialog and stores it in sweetAlertDialog, so later
     * calls act on this instance. It can't be cancelled by the user and stays until it is
     * dismissed or switched to a result alert.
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
                        // class_instance must already be set when this runs, because it is the
                        // dialog's Context.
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

    /**
     * Turns the current progress dialog into a result alert on the main thread. result is compared
     * with "true" ignoring case, so "TRUE" counts as success and any other value shows the error
     * alert. A null result throws inside the runnable and is caught, leaving the progress dialog
     * showing.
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
                        if (result.equalsIgnoreCase("true")) {
                            sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            });
                            sweetAlertDialog.setTitleText("Success").setContentText(message).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    try {
                                        // On success, confirming closes the screen and then the
                                        // dialog.
                                        class_instance.finish();
                                        sweetAlertDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).show();
                        } else {
                            // On failure the alert just closes when confirmed and the screen stays
                            // open with the values already entered.
                            sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            });
                            sweetAlertDialog.setTitleText("Sorry").setContentText(message).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    try {
                                        sweetAlertDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).show();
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
