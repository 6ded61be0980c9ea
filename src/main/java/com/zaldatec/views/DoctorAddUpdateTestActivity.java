/*
 * Adds a test to the hospital's catalogue or edits one, depending on whether extras were passed.
 * The name, the type ("1" or "2") and the cost come from the form. With the hospital id and login
 * id from preferences, they go to DoctorAddUpdateTestController.addUpdateTest after a wait dialog
 * is posted. The controller's answer comes through dismissProgressBar, which turns that dialog
 * into a success or error message. On a confirmed success it closes the screen and appends the
 * saved test to ChooseTestListActivity's four parallel selection lists. The dialog, type, id and
 * handler are static and shared by these steps.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.controllers.DoctorAddUpdateTestController;

/**
 * Adds a test to the hospital's catalogue, or edits the one given by the extras name, testID,
 * cost and type ("1" in-house, "2" other). Opened from the test picker, a saved test is also
 * selected there.
 */
public class DoctorAddUpdateTestActivity extends AppCompatActivity {

    /**
     * The latest screen, used by the static dialog methods as the dialog's context and to finish
     * it.
     */
    public static Activity class_instance;
    static SweetAlertDialog sweetAlertDialog;
    /**
     * "1" for in-house or "2" for other; sent as the test type.
     */
    static String selectedType;
    /**
     * "-1" while adding; the testID extra replaces it when editing.
     */
    static String testID = "-1";
    public static Handler handler;

    @Override
    protected void onResume() {
        super.onResume();
        AppController.setCurrentActivity(class_instance);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_doctor_add_update_test);
            class_instance = DoctorAddUpdateTestActivity.this;
            // A first dialog, which showProgressBar replaces before any request goes out.
            sweetAlertDialog = new SweetAlertDialog(class_instance);
            // Statics outlive the screen, so a new test must not reuse the last edited id and type.
            selectedType = "1";
            testID = "-1";

            // Final so the submit listener can use it.
            final DoctorAddUpdateTestController doctorAddUpdateTestController = DoctorAddUpdateTestController.getInstance(this);
            final EditText test_name_edit_text = (EditText) findViewById(R.id.test_name_edit_text);
            final EditText cost_edit_text = (EditText) findViewById(R.id.cost_edit_text);
            final TextView inhouse_text = (TextView) findViewById(R.id.inhouse_text);
            final TextView other_text = (TextView) findViewById(R.id.other_text);

            MaterialRippleLayout back_img_layout = (MaterialRippleLayout) findViewById(R.id.back_img_layout);
            back_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            Button cancel_btn = (Button) findViewById(R.id.cancel_btn);
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            Button submit_btn = (Button) findViewById(R.id.submit_btn);
            submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A blank or all-space name only shows a toast; nothing is sent.
                        if (test_name_edit_text.getText().toString().trim().equalsIgnoreCase("")) {
                            Toast.makeText(DoctorAddUpdateTestActivity.this, "Please Enter Test Name", Toast.LENGTH_SHORT).show();
                        } else {
                            showProgressBar();
                            // The cost goes as typed and trimmed; for type "2" the field has been
                            // cleared, so it is "".
                            doctorAddUpdateTestController.addUpdateTest(AppPreference.LoadHospitalPreferences(AppPreference.hospitalID),
                                    test_name_edit_text.getText().toString().trim(), selectedType, testID,
                                    AppPreference.LoadHospitalPreferences(AppPreference.loginID), cost_edit_text.getText().toString().trim());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // Any extras put the screen in edit mode; their id, type, name and cost replace the
            // defaults set above.
            if (getIntent().getExtras() != null) {
                testID = getIntent().getExtras().getString("testID");
                selectedType = getIntent().getExtras().getString("type");
                test_name_edit_text.setText(getIntent().getExtras().getString("name"));
                cost_edit_text.setText(getIntent().getExtras().getString("cost"));
            }
            // "2" (other) has no cost here: the field is cleared and locked.
            showType(inhouse_text, other_text, cost_edit_text, selectedType.equalsIgnoreCase("2"));
            other_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedType = "2";
                    showType(inhouse_text, other_text, cost_edit_text, true);
                }
            });
            inhouse_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedType = "1";
                    showType(inhouse_text, other_text, cost_edit_text, false);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static void showType(TextView inhouse_text, TextView other_text, EditText cost_edit_text, boolean other) {
        // The chosen option gets white text on the blue border and the other dark text on the
        // plain border.
        TextView on = other ? other_text : inhouse_text, off = other ? inhouse_text : other_text;
        on.setTextColor(Color.parseColor("#ffffff"));
        on.setBackgroundResource(R.drawable.edittext_dark_boarder_blue_round);
        off.setTextColor(Color.parseColor("#333333"));
        off.setBackgroundResource(R.drawable.edittext_dark_boarder_round);
        // For example, switching to other with a cost "250" empties the field and locks it;
        // switching back unlocks it but leaves it empty.
        if (other) {
            cost_edit_text.setText("");
        }
        cost_edit_text.setEnabled(!other);
    }

    public static void showProgressBar() {
        try {
            // Created on first use with the main looper, so the dialog is always built on the main
            // thread.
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
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        // A dialog that cannot be cancelled and has no cancel button holds the
                        // screen until the answer arrives.
                        sweetAlertDialog.showCancelButton(false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On success the confirm closes the screen and, when the test picker is open, adds the saved
     * test (id from the reply, the rest as submitted) to its selection.
     */
    public static void dismissProgressBar(final String result, final String msg, final String testId, final String testName,
                                          final String cost, final String testType) {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only "true", in any case, counts as success.
                        final boolean ok = result.equalsIgnoreCase("true");
                        sweetAlertDialog.changeAlertType(ok ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });
                        sweetAlertDialog.setTitleText(ok ? "Success" : "Sorry").setContentText(msg).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                try {
                                    sDialog.dismiss();
                                    // On failure the confirm only closes the dialog, and the form
                                    // stays filled for another try.
                                    if (ok) {
                                        class_instance.finish();
                                        // The lists are null until the test picker has been
                                        // created; the four lists are appended together so that
                                        // they stay the same length.
                                        if (ChooseTestListActivity.selectedTestIDList != null) {
                                            ChooseTestListActivity.selectedTestIDList.add(testId);
                                            ChooseTestListActivity.selectedTestNameList.add(testName);
                                            ChooseTestListActivity.selectedTestCostList.add(cost);
                                            ChooseTestListActivity.selectedTestTypeIdList.add(testType);
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
