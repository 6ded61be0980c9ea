/*
 * Shows what is left to pay on an appointment and sends a payment and/or discount through
 * FeesAmountController. The controller answers on its own thread through the static
 * updateSettleDetails and dismissProgressBar, which move the work onto the main thread with post.
 * The screen and those callbacks share state through static fields: the text views, the dialog and
 * class_instance. onCreate must have run before either callback arrives. A settle click puts up a
 * progress dialog, and dismissProgressBar turns that same dialog into a success or error message.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.controllers.FeesAmountController;

/**
 * Settles what is left of a checked-in appointment's fee (extras appointmentID, patientName, patientImage, doctorFees):
 * shows the fee, what was paid and what is due, and takes a further payment and/or discount.
 */
public class SettleAmountActivity extends AppCompatActivity {
    /**
     * The last screen created here. onResume registers it with AppController, and on a successful
     * settle it is the screen that gets finished.
     */
    public static Activity class_instance;
    /**
     * Created lazily by post, bound to the main looper, and kept for later calls.
     */
    public static Handler handler;
    /**
     * Each settle click replaces this with a fresh progress dialog, so dismissProgressBar always
     * restyles the dialog shown most recently.
     */
    static SweetAlertDialog sweetAlertDialog;
    /**
     * Static so the static callbacks can reach them; they point at the views of the screen created
     * last.
     */
    static TextView fees_txt, paid_txt, due_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is only printed, which can leave the screen half built. For
        // example, an intent with no extras throws a NullPointerException here.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_settle_amount);
            class_instance = this;
            sweetAlertDialog = new SweetAlertDialog(this);
            fees_txt = findViewById(R.id.fees_txt);
            paid_txt = findViewById(R.id.paid_txt);
            due_txt = findViewById(R.id.due_txt);
            String appointmentID = getIntent().getExtras().getString("appointmentID");
            String patientName = getIntent().getExtras().getString("patientName");
            String patientImage = getIntent().getExtras().getString("patientImage");
            // The fee from the extra is shown at once, and updateSettleDetails overwrites it later
            // with the figure from the controller.
            fees_txt.setText(getIntent().getExtras().getString("doctorFees"));
            ((TextView) findViewById(R.id.patient_name_txt)).setText(patientName);
            ImageView patient_img = findViewById(R.id.patient_img);
            TextView patient_name_text_img = findViewById(R.id.patient_name_text_img);
            // A non-empty image address is loaded cropped to a circle and the initials badge is
            // hidden; otherwise the image is hidden and initials are shown.
            if (patientImage != null && !patientImage.isEmpty()) {
                Glide.with(this).load(patientImage).apply(RequestOptions.circleCropTransform()).into(patient_img);
                patient_name_text_img.setVisibility(View.GONE);
            } else {
                patient_img.setVisibility(View.GONE);
                String initials = "";
                // Takes the first letter of at most two words. For example, "  anna maria lee "
                // splits into anna, maria and lee, gives "am", and is shown as "AM". A one-word
                // name gives one letter.
                for (String word : patientName.trim().split("\\s+")) if (!word.isEmpty() && initials.length() < 2) initials += word.charAt(0);
                patient_name_text_img.setText(initials.toUpperCase());
            }
            FeesAmountController controller = FeesAmountController.getInstance(this);
            // Asks for the paid and due figures; they arrive later through updateSettleDetails.
            controller.getSettleDetails(appointmentID);
            EditText paying_amount_edit_txt = findViewById(R.id.paying_amount_edit_txt);
            EditText discount_amount_edit_txt = findViewById(R.id.discount_amount_edit_txt);
            findViewById(R.id.settle_btn).setOnClickListener(v -> {
                // Not cancelable, so the wait cannot be dismissed before the reply restyles it.
                sweetAlertDialog = new SweetAlertDialog(class_instance, SweetAlertDialog.PROGRESS_TYPE).setTitleText("Please wait");
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.show();
                // Both amounts are sent as trimmed text and may be empty; nothing is checked on
                // this screen.
                controller.settleAmount(appointmentID, paying_amount_edit_txt.getText().toString().trim(), discount_amount_edit_txt.getText().toString().trim());
            });
            findViewById(R.id.back_img_layout).setOnClickListener(v -> finish());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.setCurrentActivity(class_instance);
    }

    /**
     * Called by the controller from any thread, so every view change is posted to the main thread.
     */
    public static void updateSettleDetails(final String fees, final String paid, final String discount, final String due) {
        post(() -> {
            fees_txt.setText(fees);
            // For example, paid "500" with discount "100" shows "500 (discount 100)". Only the
            // exact string "0" hides the note.
            paid_txt.setText(paid + (discount.equals("0") ? "" : " (discount " + discount + ")"));
            due_txt.setText(due);
        });
    }

    /** "true": success, OK closes the screen; otherwise "Sorry" with the message and the screen stays. */
    public static void dismissProgressBar(final String result, final String msg) {
        post(() -> {
            // Success is the text "true" in any letter case; any other value shows the error form.
            boolean done = result.equalsIgnoreCase("true");
            sweetAlertDialog.changeAlertType(done ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setTitleText(done ? "Success" : "Sorry").setContentText(msg).setConfirmClickListener(d -> {
                d.dismiss();
                // Only a success closes the screen, so after an error the entered amounts stay for
                // another try.
                if (done) class_instance.finish();
            }).show();
        });
    }

    /**
     * Runs r on the main thread. Its exceptions are printed rather than passed to the looper.
     */
    private static void post(Runnable r) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(() -> {
            try {
                r.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
