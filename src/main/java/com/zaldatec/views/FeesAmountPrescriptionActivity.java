/*
 * Lets staff record how much of a doctor's fee a patient pays now and how much is discounted,
 * showing the remainder and a chosen status before sending the figures on. onCreate reads the
 * patient data from the launching intent, wires the two amount watchers and the receive button,
 * and asks FeesAmountController for the fee and the status options. The static updateFeesDetails
 * and updateStatusTypeDetails fill in the fee and the status choices, and showProgressBar and
 * dismissProgressBar show the save progress and its outcome. Those static methods reach the screen
 * only through static view fields and class_instance, so onCreate must have run first. Each of
 * them posts its work to a main-looper Handler, so it may be called from any thread, and when
 * called during onCreate its work runs only after onCreate returns.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.CommonUtilities;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.controllers.FeesAmountController;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class FeesAmountPrescriptionActivity extends AppCompatActivity {

    /**
     * Latest created instance; the static methods use it as their Context and to finish the
     * screen, and it is what onResume registers with AppController.
     */
    public static Activity class_instance = null;

    /** Path of the last prescription PDF (set by CommonUtilities.createPDFFile). */
    public static String pdfURL = "";

    /**
     * Created on first use by whichever static method runs first; bound to the main looper so
     * posted view updates run on the UI thread in the order they were posted.
     */
    public static Handler handler;

    /**
     * Shared between showProgressBar, which replaces it with a progress dialog, and
     * dismissProgressBar, which turns that same dialog into a success or error message; onCreate
     * gives it a plain instance so it is not null before either runs.
     */
    static SweetAlertDialog sweetAlertDialog;

    /**
     * ID of the chosen status, sent by the receive button; starts empty and, being static, keeps
     * the previous screen's value until updateStatusTypeDetails sets it again.
     */
    static String selectedStatusID = "";

    FeesAmountController doctorPrescriptionFeesAmountController;

    static RadioGroup type_radio_group;

    RequestOptions options = new RequestOptions();

    static LinearLayout main_layout;

    /**
     * Static so the static update methods can reach them; fees_amount_edit_txt holds the fee that
     * both amount watchers compare against.
     */
    static TextView status_txt, fees_amount_edit_txt, status_value_txt, paying_amount_txt;

    @Override
    protected void onResume() {
        super.onResume();
        // Registers class_instance, the most recently created instance, rather than this.
        AppController.setCurrentActivity(class_instance);
    }

    /**
     * Hides the keyboard for whatever view has focus; if nothing has focus, getCurrentFocus
     * returns null and the resulting exception is caught and printed.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the whole view tree from view, attaching a touch listener to every non-EditText view
     * so that tapping outside a text box hides the keyboard.
     */
    public void setupUI(View view) {

        try {
            //Set up touch listener for non-text box views to hide keyboard.
            if (!(view instanceof EditText)) {

                view.setOnTouchListener(new View.OnTouchListener() {

                    public boolean onTouch(View v, MotionEvent event) {
                        hideSoftKeyboard(class_instance);

                        // Returning false leaves the touch unconsumed, so buttons and other views
                        // still get their normal clicks.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_fees_amount_prescription);
            class_instance = this;
            sweetAlertDialog = new SweetAlertDialog(this);

            type_radio_group = findViewById(R.id.type_radio_group);

            //CONTROLLER
            doctorPrescriptionFeesAmountController = FeesAmountController.getInstance(this);

            // getExtras is assumed non-null; a launch without extras throws here and the outer
            // catch skips the rest of the setup.
            String docID = getIntent().getExtras().getString("doctorID");
            // The fee is requested before the views below are looked up; this works because
            // updateFeesDetails posts to the main looper and so cannot run until onCreate returns.
            doctorPrescriptionFeesAmountController.getDoctorFees(docID, AppPreference.LoadHospitalPreferences(AppPreference.hospitalID));

            main_layout = findViewById(R.id.main_layout);
            TextView patient_name_txt = findViewById(R.id.patient_name_txt);
            TextView date_txt = findViewById(R.id.date_txt);

            date_txt.setText(CommonUtilities.getCurrentDateTime());

            status_txt = findViewById(R.id.status_txt);
            status_value_txt = findViewById(R.id.status_value_txt);
            paying_amount_txt = findViewById(R.id.paying_amount_txt);

            ImageView patient_img = findViewById(R.id.patient_img);
            TextView patient_name_text_img = findViewById(R.id.patient_name_text_img);

            String patientName = getIntent().getExtras().getString("patientName");
            patient_name_txt.setText(patientName);
            String patientImage = getIntent().getExtras().getString("patientImage");
            String pID = getIntent().getExtras().getString("pID");
            String patientID = getIntent().getExtras().getString("patientID");
            String checkInTime = getIntent().getExtras().getString("checkInTime");
            String appointmentID = getIntent().getExtras().getString("appointmentID");

            try {
                // An empty image string shows initials instead of the picture; a null patientImage
                // or patientName throws and is caught, leaving both views as the layout defines
                // them.
                if (!patientImage.equalsIgnoreCase("")) {
                    //SHOW IMAGE
                    Glide.with(class_instance).load(patientImage).apply(RequestOptions.circleCropTransform()).into(patient_img);

                    patient_img.setVisibility(View.VISIBLE);
                    patient_name_text_img.setVisibility(View.GONE);
                } else {
                    //SHOW NAME TEXT IMAGE
                    patient_img.setVisibility(View.GONE);
                    patient_name_text_img.setVisibility(View.VISIBLE);

                    // Two or more words give the upper-cased first letters of the first two words,
                    // e.g. "ab cd ef" shows "AC"; a single word shows its first character with its
                    // case unchanged.
                    if (patientName.trim().contains(" ")) {
                        String[] splited = patientName.trim().split("\\s+");
                        patient_name_text_img.setText(String.valueOf(splited[0].toUpperCase().charAt(0)) + String.valueOf(splited[1].toUpperCase().charAt(0)));
                    } else {
                        patient_name_text_img.setText(String.valueOf(patientName.charAt(0)));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            fees_amount_edit_txt = findViewById(R.id.fees_amount_edit_txt);
            TextView left_amount_edit_txt = findViewById(R.id.left_amount_edit_txt);
            EditText paying_amount_edit_txt = findViewById(R.id.paying_amount_edit_txt);
            EditText discount_amount_edit_txt = findViewById(R.id.discount_amount_edit_txt);

            // Both amount watchers run the same check and differ only in which box they reset when
            // the limit is exceeded.
            discount_amount_edit_txt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        int discount_amount = 0;
                        int payment_amount = 0;
                        int total_amount = 0;
                        // An empty box counts as 0; non-numeric text, or an empty fee field before
                        // the fee arrives, throws NumberFormatException, which is caught so
                        // nothing is updated.
                        if (!discount_amount_edit_txt.getText().toString().trim().equalsIgnoreCase("")) {
                            discount_amount = Integer.parseInt(discount_amount_edit_txt.getText().toString().trim());
                        }
                        if (!paying_amount_edit_txt.getText().toString().trim().equalsIgnoreCase("")) {
                            payment_amount = Integer.parseInt(paying_amount_edit_txt.getText().toString().trim());
                        }
                        total_amount = discount_amount + payment_amount;
                        // Example with fee 500: discount 50 and paying 300 give a total of 350, so
                        // 150 is shown as remaining; raising paying to 480 makes 530, which
                        // exceeds 500 and takes this branch.
                        if (total_amount > Integer.parseInt(fees_amount_edit_txt.getText().toString().trim())) {
                            Toast.makeText(class_instance, "Paying and Discount amount can not be greater than Fees", Toast.LENGTH_SHORT).show();
                            // Resetting the text fires this watcher again, which now computes with
                            // a 0 discount and updates the totals, e.g. paying 480 then leaves 20.
                            discount_amount_edit_txt.setText("0");
                        } else {
                            paying_amount_txt.setText(paying_amount_edit_txt.getText().toString().trim());
                            // The same remainder goes into both the status value and the left
                            // amount box; the left amount box is what the receive button sends.
                            status_value_txt.setText(String.valueOf(Integer.parseInt(fees_amount_edit_txt.getText().toString().trim()) - total_amount));
                            left_amount_edit_txt.setText(String.valueOf(Integer.parseInt(fees_amount_edit_txt.getText().toString().trim()) - total_amount));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            paying_amount_edit_txt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        int discount_amount = 0;
                        int payment_amount = 0;
                        int total_amount = 0;
                        if (!discount_amount_edit_txt.getText().toString().trim().equalsIgnoreCase("")) {
                            discount_amount = Integer.parseInt(discount_amount_edit_txt.getText().toString().trim());
                        }
                        if (!paying_amount_edit_txt.getText().toString().trim().equalsIgnoreCase("")) {
                            payment_amount = Integer.parseInt(paying_amount_edit_txt.getText().toString().trim());
                        }
                        total_amount = discount_amount + payment_amount;
                        if (total_amount > Integer.parseInt(fees_amount_edit_txt.getText().toString().trim())) {
                            Toast.makeText(class_instance, "Paying and Discount amount can not be greater than Fees", Toast.LENGTH_SHORT).show();
                            // As in the discount watcher, this reset re-enters afterTextChanged
                            // with paying 0, e.g. fee 500 and discount 50 then show 450 remaining.
                            paying_amount_edit_txt.setText("0");
                        } else {
                            paying_amount_txt.setText(paying_amount_edit_txt.getText().toString().trim());
                            status_value_txt.setText(String.valueOf(Integer.parseInt(fees_amount_edit_txt.getText().toString().trim()) - total_amount));
                            left_amount_edit_txt.setText(String.valueOf(Integer.parseInt(fees_amount_edit_txt.getText().toString().trim()) - total_amount));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            Button receive_btn = findViewById(R.id.receive_btn);
            receive_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The progress dialog is posted first, so a dismissProgressBar call made
                        // after the request finds the progress dialog already created.
                        showProgressBar();
                        // Sends the field texts exactly as they stand, so an empty discount or
                        // paying box is passed as an empty string, not as 0.
                        doctorPrescriptionFeesAmountController.updateCheckinAmount(pID, checkInTime, paying_amount_edit_txt.getText().toString().trim(), appointmentID, "", fees_amount_edit_txt.getText().toString().trim(), selectedStatusID, left_amount_edit_txt.getText().toString().trim(), discount_amount_edit_txt.getText().toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            doctorPrescriptionFeesAmountController.prescriptionAmountStatus();

            // Runs after every listener above is attached, so each non-text view in main_layout
            // hides the keyboard on touch.
            setupUI(main_layout);

            MaterialRippleLayout back_img_layout = findViewById(R.id.back_img_layout);
            back_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new non-cancellable progress dialog on the main thread and stores it in
     * sweetAlertDialog, replacing the previous one.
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
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.showCancelButton(false);
                        sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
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
     * Turns the current sweetAlertDialog into a success dialog when result equals "true" ignoring
     * case, otherwise into an error dialog, both showing msg; a null result throws inside the
     * runnable and is caught, leaving the dialog unchanged.
     */
    public static void dismissProgressBar(String result, String msg) {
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
                                public void onDismiss(DialogInterface dialog) {

                                }
                            });

                            sweetAlertDialog.setTitleText("Success")
                                    .setContentText(msg)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            try {
                                                // Confirming success closes this screen and, when
                                                // still alive, the prescription creation and
                                                // template screens, so the whole prescription flow
                                                // is closed together.
                                                class_instance.finish();
                                                if (CreatePrescriptionActivity.class_instance != null) {
                                                    CreatePrescriptionActivity.class_instance.finish();
                                                }
                                                if (ChoosePrescriptionTempleteActivity.class_instance != null) {
                                                    ChoosePrescriptionTempleteActivity.class_instance.finish();
                                                }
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
                                public void onDismiss(DialogInterface dialog) {

                                }
                            });

                            sweetAlertDialog.setTitleText("Sorry")
                                    .setContentText(msg)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            try {
                                                // On failure only the dialog closes, leaving the
                                                // entered amounts in place for another attempt.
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

    /**
     * Sets the fee field, then re-sets the paying box so its watcher recomputes the remainder from
     * the new fee and whatever was typed before it arrived.
     */
    public static void updateFeesDetails(String fees) {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        fees_amount_edit_txt.setText(fees);
                        // The paying box is a local variable in onCreate, so it is found again
                        // through the root view of the static fee field.
                        TextView paying_amount_edit_txt = fees_amount_edit_txt.getRootView().findViewById(R.id.paying_amount_edit_txt);
                        paying_amount_edit_txt.setText(paying_amount_edit_txt.getText());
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
     * Adds one radio button per status ID, labelled from leftNameList at the same index, so
     * leftNameList must be at least as long as the ID list.
     */
    public static void updateStatusTypeDetails(ArrayList<String> invoiceLeftMasterIDList, ArrayList<String> leftNameList) {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (int i = 0; i < invoiceLeftMasterIDList.size(); i++) {
                            RadioButton radioButton = new RadioButton(class_instance);
                            radioButton.setText(leftNameList.get(i));
                            // The tag stores the button's index as text, which the listener turns
                            // back into a position in the ID list.
                            radioButton.setTag(String.valueOf(i));

                            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.setMargins(25, 0, 15, 0);
                            radioButton.setLayoutParams(params);

                            // Preselects the first entry as the status to send and as the label
                            // shown, though no button is checked; with an empty list the loop
                            // never runs and selectedStatusID keeps its previous value.
                            selectedStatusID = invoiceLeftMasterIDList.get(0);
                            status_txt.setText(leftNameList.get(0));
                            type_radio_group.addView(radioButton);

                            // Each pass sets the listener again; the group keeps only the last
                            // one, which serves every button because it reads the tag of whichever
                            // button is checked.
                            type_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    try {
                                        // find which radio button is selected
                                        RadioButton selectedRadioButton = group.findViewById(checkedId);
                                        status_txt.setText(selectedRadioButton.getText());
                                        Log.d("selectedTag", selectedRadioButton.getTag().toString());
                                        // the button's tag holds its index in the ID list
                                        selectedStatusID = invoiceLeftMasterIDList.get(Integer.parseInt(selectedRadioButton.getTag().toString()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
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
