/*
 * Builds every view of the dialog in the constructor but attaches them as content only in
 * onCreate, which also sizes the window. The icon frame stacks a text mark in a coloured circle
 * and an indeterminate progress bar, and at most one of them is visible at a time. The state that
 * decides what shows is the current type, the showCancel flag and the two click listeners.
 * changeAlertType and showCancelButton both finish in applyButtons, so button visibility is
 * recomputed from the type and the flag together. The public setters return the dialog so that
 * calls can be chained.
 */
package com.zaldatec.commons;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's alert and progress dialog: an icon (or a spinning bar for PROGRESS_TYPE), a title, a
 * message and a confirm button with an optional cancel button. Its views are built in code when
 * it is constructed, so every setter and changeAlertType take effect whether the dialog is showing
 * or not; changeAlertType turns a showing progress dialog into a result dialog in place.
 */
public class SweetAlertDialog extends Dialog {

    /**
     * These values are passed as alertType, and 4 has no constant. NORMAL_TYPE matches no branch
     * in changeAlertType, so a normal dialog gets no icon frame at all.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;

    /**
     * Once a listener is set it replaces the button's default dismiss or cancel, so the listener
     * must close the dialog itself if it should close.
     */
    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    /**
     * Only changeAlertType writes this; applyButtons reads it to decide which buttons show.
     */
    private int alertType;
    private final LinearLayout root;
    private final FrameLayout iconFrame;
    private final TextView icon;
    private final ProgressBar progressBar;
    private final TextView titleText;
    private final TextView contentText;
    private final Button confirmButton;
    private final Button cancelButton;
    /**
     * This starts false, so the cancel button stays hidden until showCancelButton(true) is called.
     */
    private boolean showCancel;
    /**
     * A null listener means the button falls back to its default: dismiss for confirm, cancel for
     * cancel.
     */
    private OnSweetClickListener confirmClickListener;
    private OnSweetClickListener cancelClickListener;

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    /**
     * Every view is created here, before show(), so setters called on an unshown dialog have views
     * to act on.
     */
    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        // The no-title feature has to be requested before content is set, and content is set later
        // in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key cancels the dialog, but a tap outside the card does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // The dp helper turns 20 dp into pixels, for example 40 px at density 2.0.
        int pad = dp(20);
        root.setPadding(pad, pad, pad, pad);
        // This rounded white card is the only visible background, because onCreate makes the
        // window background transparent.
        GradientDrawable card = new GradientDrawable();
        card.setColor(Color.WHITE);
        card.setCornerRadius(dp(6));
        root.setBackground(card);

        iconFrame = new FrameLayout(context);
        icon = new TextView(context);
        icon.setGravity(Gravity.CENTER);
        icon.setTextColor(Color.WHITE);
        icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
        icon.setTypeface(Typeface.DEFAULT_BOLD);
        // The icon and the progress bar share one frame, both centred. The bar is 56 dp inside the
        // 64 dp frame, and changeAlertType shows one of them or neither.
        iconFrame.addView(icon, new FrameLayout.LayoutParams(dp(64), dp(64), Gravity.CENTER));
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor("#A5DC86")));
        iconFrame.addView(progressBar, new FrameLayout.LayoutParams(dp(56), dp(56), Gravity.CENTER));
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(64), dp(64));
        iconParams.bottomMargin = dp(12);
        root.addView(iconFrame, iconParams);

        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(Color.parseColor("#575757"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(titleText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentText = new TextView(context);
        contentText.setGravity(Gravity.CENTER);
        contentText.setTextColor(Color.parseColor("#797979"));
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = dp(8);
        root.addView(contentText, contentParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        // Cancel is added first so that it sits to the left of OK in the row.
        cancelButton = makeButton(context, "Cancel", "#C1C1C1");
        confirmButton = makeButton(context, "OK", "#8CD4F5");
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonsParams.topMargin = dp(16);
        root.addView(buttons, buttonsParams);

        // With no listener set, confirm simply dismisses the dialog.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        // The default here is cancel() rather than dismiss(), so any cancel listener registered on
        // the Dialog also fires.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(SweetAlertDialog.this);
                } else {
                    cancel();
                }
            }
        });

        // Both text views start hidden until text is given.
        setTitleText(null);
        setContentText(null);
        // This runs last because applyButtons reads both buttons, which must already exist.
        changeAlertType(alertType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the first show, so the views built in the constructor are attached only
        // at that point.
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The width is the smaller of 85% of the screen width and 360 dp. For example, a 1080
            // px screen at density 3 gives min(918, 1080) = 918 px.
            int width = Math.min(getContext().getResources().getDisplayMetrics().widthPixels * 85 / 100, dp(360));
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText.setText(text);
        // A null or empty title sets GONE instead of an empty line, so no blank space is left in
        // the card.
        titleText.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentText.setText(text);
        contentText.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Calling applyButtons right away means the order relative to changeAlertType does not matter.
     * A progress dialog still hides cancel whatever the flag is.
     */
    public SweetAlertDialog showCancelButton(boolean show) {
        showCancel = show;
        applyButtons();
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    /**
     * Shows the icon of the new type (or the spinning bar for PROGRESS_TYPE, which has no buttons).
     * Unknown types are shown as NORMAL_TYPE, without an icon.
     */
    public void changeAlertType(int type) {
        alertType = type;
        // The bar shows only for PROGRESS_TYPE. The icon branch below leaves mark null for that
        // type, so the icon is hidden.
        progressBar.setVisibility(type == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        String mark = null;
        String color = null;
        String name = null;
        if (type == ERROR_TYPE) {
            mark = "\u2715";
            color = "#F27474";
            name = "Error";
        } else if (type == SUCCESS_TYPE) {
            mark = "\u2713";
            color = "#A5DC86";
            name = "Success";
        } else if (type == WARNING_TYPE) {
            mark = "!";
            color = "#F8BB86";
            name = "Warning";
        }
        // Each call builds a fresh oval in the chosen colour for the mark.
        if (mark != null) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.parseColor(color));
            icon.setBackground(circle);
            icon.setText(mark);
            // Screen readers announce the type name instead of the raw mark.
            icon.setContentDescription(name);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
            // The description is cleared so that a hidden icon does not keep the previous type's
            // name.
            icon.setContentDescription(null);
        }
        // For normal or unknown types the whole frame is GONE, so its 64 dp height and 12 dp
        // margin take no space.
        iconFrame.setVisibility(mark != null || type == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        applyButtons();
    }

    /**
     * Confirm is hidden only for progress, while cancel needs the flag and a non-progress type.
     * For example, showCancel true with PROGRESS_TYPE hides both buttons, and a later
     * changeAlertType(SUCCESS_TYPE) shows both.
     */
    private void applyButtons() {
        boolean progress = alertType == PROGRESS_TYPE;
        confirmButton.setVisibility(progress ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(showCancel && !progress ? View.VISIBLE : View.GONE);
    }

    /**
     * The layout params are set on the button itself, so the plain addView calls in the
     * constructor pick them up.
     */
    private Button makeButton(Context context, String text, String color) {
        Button button = new Button(context);
        button.setText(text);
        button.setAllCaps(false);
        button.setTextColor(Color.WHITE);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor(color));
        shape.setCornerRadius(dp(4));
        button.setBackground(shape);
        button.setMinWidth(dp(96));
        // Each button is a fixed 44 dp tall, and 6 dp on each side leaves 12 dp between the two
        // buttons.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44));
        params.leftMargin = dp(6);
        params.rightMargin = dp(6);
        button.setLayoutParams(params);
        return button;
    }

    /**
     * The value is multiplied by the screen density and rounded to the nearest pixel, for example
     * 4 dp at density 2.625 gives 10.5, which rounds to 11 px.
     */
    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
