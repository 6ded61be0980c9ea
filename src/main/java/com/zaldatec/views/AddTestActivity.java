/*
 * Records the hand-over of one test report. onCreate reads the test's ids and current hand-over
 * values from the launching Intent, fills the fields, and starts
 * AddTestController.givenByUserList. updateGivenByUser then builds the "given by" spinner from the
 * static user lists on the main thread. Submitting checks the receiver and that the chosen giver
 * is in userIDList, shows a progress dialog, and calls updateTest; dismissProgressBar later turns
 * that dialog into the outcome. An attachment goes bottom sheet, then permission request, then
 * file picker, then onActivityResult, which keeps one local path. State shared with the controller
 * lives in static fields, so the methods serve only the most recently created screen.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.CommonUtilities;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.controllers.AddTestController;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.PickerManager;
import permissions.dispatcher.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Records who handed a patient's test report to whom and when, with the report file.
 * Opened from a row of TestListActivity; saved with AddTestController.updateTest.
 */
public class AddTestActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * The current screen, used by the static methods for dialogs, adapters and finish; set in
     * onCreate and handed to AppController on each resume.
     */
    public static Activity class_instance;
    /**
     * Created lazily on the main looper by whichever static method runs first, so work posted from
     * any thread runs on the UI thread in posting order.
     */
    public static Handler handler;
    /**
     * The single progress dialog. showProgressBar creates it and dismissProgressBar changes the
     * same object in place, so dismissProgressBar relies on showProgressBar having been called
     * first.
     */
    static SweetAlertDialog sweetAlertDialog;
    /**
     * Filled by AddTestController.givenByUserList: the staff who can hand over a report.
     */
    public static ArrayList<String> userIDList = new ArrayList<>(), userNameList = new ArrayList<>(),
            userImageList = new ArrayList<>(), userTypeIDList = new ArrayList<>();
    /**
     * Static so the static updateGivenByUser can set its adapter.
     */
    static Spinner given_by_spinner;
    /**
     * The chosen "given by" user id; starts as the test's current one (or the signed-in user).
     */
    static String selectedGivenByID = "";
    /**
     * Shows the hand-over date; after a pick it holds "dd MMM yyyy" text, and its trimmed text is
     * what updateTest receives.
     */
    TextView given_date_txt;
    LinearLayout upload_attachment_layout;
    RelativeLayout attachment_layout;
    ImageView attachment_img;
    /**
     * Local path of the single picked file, or "" while none is chosen; sent to updateTest
     * unchanged.
     */
    String attachementPath = "";

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as current on every resume, including the return from the
        // permission prompt or file picker.
        AppController.setCurrentActivity(class_instance);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_add_test);
            class_instance = this;
            Bundle extras = getIntent().getExtras();
            // Final because the submit listener captures these values; the extras keys read here
            // form the contract with the launching screen.
            final String pID = extras.getString("pID");
            final String testID = extras.getString("testID");
            final String ptpReportId = extras.getString("ptpReportId");
            selectedGivenByID = extras.getString("givenById");
            if (selectedGivenByID == null || selectedGivenByID.isEmpty()) {
                // Without a saved giver, the signed-in user is preselected, but only if the loaded
                // list contains their id.
                selectedGivenByID = AppPreference.LoadHospitalPreferences(AppPreference.loginID);
            }
            ((TextView) findViewById(R.id.test_name_txt)).setText(extras.getString("testName"));
            ((TextView) findViewById(R.id.test_type_txt)).setText(extras.getString("testType"));
            ((TextView) findViewById(R.id.test_date_txt)).setText("Test date: " + extras.getString("getCreatedDate"));
            // Final so the submit listener can read the typed receiver at click time.
            final EditText given_to_edit_text = findViewById(R.id.given_to_edit_text);
            given_to_edit_text.setText(extras.getString("givenTo"));
            given_date_txt = findViewById(R.id.given_date_txt);
            given_date_txt.setText(extras.getString("givenDate"));
            given_by_spinner = findViewById(R.id.given_by_spinner);

            AddTestController addTestController = AddTestController.getInstance(class_instance);
            // The spinner has no adapter until the list arrives and updateGivenByUser runs.
            addTestController.givenByUserList("");

            MaterialRippleLayout back_img_layout = findViewById(R.id.back_img_layout);
            // Back and Cancel both close the screen without saving; nothing typed or picked is
            // kept.
            back_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            Button cancel_btn = findViewById(R.id.cancel_btn);
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            given_date_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Calendar now = Calendar.getInstance();
                        // Opens at today's date; only the start date of the picked range is used,
                        // in onDateSet.
                        DatePickerDialog dpd = DatePickerDialog.newInstance(AddTestActivity.this, now.get(Calendar.YEAR),
                                now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 0);
                        dpd.setAutoHighlight(true);
                        dpd.show(getFragmentManager(), "Datepickerdialog");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            Button submit_btn = findViewById(R.id.submit_btn);
            submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Checks run in order, receiver first and then giver. The giver check also
                        // fails while userIDList is still empty because the list has not loaded.
                        if (given_to_edit_text.getText().toString().trim().isEmpty()) {
                            Toast.makeText(class_instance, "Please enter to whom the report is given", Toast.LENGTH_SHORT).show();
                        } else if (!userIDList.contains(selectedGivenByID)) {
                            Toast.makeText(class_instance, "Please choose who gives the report", Toast.LENGTH_SHORT).show();
                        } else {
                            showProgressBar();
                            // The date is sent as the displayed text, and the receiver is trimmed
                            // first. The empty sixth argument, ptpReportId and the attachment path
                            // are passed as they are.
                            addTestController.updateTest(pID, testID, given_to_edit_text.getText().toString().trim(), selectedGivenByID,
                                    given_date_txt.getText().toString().trim(), "", ptpReportId, attachementPath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            upload_attachment_layout = findViewById(R.id.upload_attachment_layout);
            attachment_layout = findViewById(R.id.attachment_layout);
            attachment_img = findViewById(R.id.attachment_img);
            upload_attachment_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        View dialogView = LayoutInflater.from(AddTestActivity.this).inflate(R.layout.select_attachment_bottom_sheet_dialog_layout, null);
                        final BottomSheetDialog dialog = new BottomSheetDialog(AddTestActivity.this);
                        dialog.setContentView(dialogView);
                        // Each option cancels the sheet right after starting the permission
                        // request, so the sheet does not stay open behind the prompt or picker.
                        dialogView.findViewById(R.id.image_layout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CallerFragmentPermissionsDispatcher.onPickPhotoWithAddTest(AddTestActivity.this);
                                dialog.cancel();
                            }
                        });
                        dialogView.findViewById(R.id.documents_layout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CallerFragmentPermissionsDispatcher.onPickDocWithAddTest(AddTestActivity.this);
                                dialog.cancel();
                            }
                        });
                        dialog.show();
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
            // monthOfYear is zero-based, so March arrives as 2 and is sent as 3. The text is built
            // unpadded, for example year-3-5, and reformatted from yyyy-MM-dd to dd MMM yyyy.
            given_date_txt.setText(CommonUtilities.formateDateFromstring("yyyy-MM-dd", "dd MMM yyyy", year + "-" + (monthOfYear + 1) + "-" + dayOfMonth));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the "given by" spinner from the user lists and selects the current choice.
     */
    public static void updateGivenByUser() {
        try {
            // Posting keeps adapter work on the main thread even when this is called from a
            // background thread.
            if (handler == null) handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    try {
                        // The spinner shows userNameList while selection maps back through
                        // userIDList, so both lists must be filled in the same order and length.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(class_instance, R.layout.spinner_item, userNameList);
                        adapter.setDropDownViewResource(R.layout.spinner_item_drop_down);
                        given_by_spinner.setAdapter(adapter);
                        // Preselects only when the saved id is in the list. The spinner reports
                        // its initial selection after layout, so the listener below then sets
                        // selectedGivenByID to the id shown: the first user's when there was no
                        // match.
                        if (userIDList.contains(selectedGivenByID)) given_by_spinner.setSelection(userIDList.indexOf(selectedGivenByID));
                        given_by_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Position-to-id lookup; an index past the end of userIDList would
                                // throw, so the lists must stay in step.
                                selectedGivenByID = userIDList.get(position);
                            }

                            public void onNothingSelected(AdapterView<?> parent) {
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

    public static void showProgressBar() {
        try {
            if (handler == null) handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    try {
                        // A fresh dialog is built on each call and replaces the shared reference.
                        // It cannot be cancelled, so the user waits until dismissProgressBar
                        // reports.
                        sweetAlertDialog = new SweetAlertDialog(class_instance, SweetAlertDialog.PROGRESS_TYPE).setTitleText("Please wait");
                        sweetAlertDialog.show();
                        sweetAlertDialog.setContentText("");
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.showCancelButton(false);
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
     * "true" shows success and closes the screen on confirm; anything else shows the message.
     */
    public static void dismissProgressBar(final String result, final String msg) {
        try {
            if (handler == null) handler = new Handler(Looper.getMainLooper());
            // Runs after showProgressBar's earlier post on the same looper, so the dialog exists
            // by then as long as showProgressBar was called first.
            handler.post(new Runnable() {
                public void run() {
                    try {
                        // Compared ignoring case, so "TRUE" also counts as success; any other text
                        // shows msg as an error.
                        boolean ok = result.equalsIgnoreCase("true");
                        sweetAlertDialog.changeAlertType(ok ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText(ok ? "Success" : "Sorry").setContentText(msg)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        // The screen closes only on success, and only after the
                                        // user confirms; on error the dialog closes and the filled
                                        // form stays for another try.
                                        if (ok) class_instance.finish();
                                    }
                                });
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

    void onPickPhoto() {
        try {
            // Clears the picker's shared photo selection and starts with an empty selection capped
            // at one, so each pick begins fresh and returns a single file.
            PickerManager.mediaFiles = new ArrayList<>();
            FilePickerBuilder.getInstance().setActivityTheme(R.style.FilePickerTheme).showFolderView(false)
                    .setSelectedFiles(new ArrayList<String>()).setMaxCount(1).pickPhoto(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void onPickDoc() {
        try {
            // Same reset and single-file cap for documents.
            PickerManager.docFiles = new ArrayList<>();
            FilePickerBuilder.getInstance().setActivityTheme(R.style.FilePickerTheme).enableDocSupport(true)
                    .setSelectedFiles(new ArrayList<String>()).setMaxCount(1).pickFile(this);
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
        // verifyPermissions needs every requested permission granted; any denial does nothing and
        // leaves the upload option unchanged.
        if (PermissionUtils.verifyPermissions(grantResults)) {
            if (requestCode == 2) onPickPhoto();
            else if (requestCode == 3) onPickDoc();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Only results with the two picker codes pass, 233 read as photos and 234 as
            // documents; a cancel or any other code keeps the current attachment.
            if (resultCode != RESULT_OK || data == null || (requestCode != 233 && requestCode != 234)) return;
            ArrayList<String> paths = data.getStringArrayListExtra(requestCode == 233 ? "SELECTED_PHOTOS" : "SELECTED_DOCS");
            if (paths == null || paths.isEmpty()) return;
            // Only the first path is kept, and the upload button gives way to the preview.
            attachementPath = paths.get(0);
            upload_attachment_layout.setVisibility(View.GONE);
            attachment_layout.setVisibility(View.VISIBLE);
            if (requestCode == 233) {
                // Photos are previewed from the local file, cropped to fill; documents get a fixed
                // icon instead.
                Glide.with(this).load(new File(attachementPath)).centerCrop().placeholder(R.drawable.image_placeholder).into(attachment_img);
            } else {
                attachment_img.setImageResource(R.drawable.doc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
