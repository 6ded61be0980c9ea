/*
 * Screen for creating or editing a history note for the patient id passed as the "pId" extra. A
 * "notesID" extra of "-1" means a new note; any other value fills the fields from extras and shows
 * the delete button. Its views, colour lists, selected colour and dialog live in static fields, so
 * the static methods updateColorCode, showProgressBar and dismissProgressBar can reach the live
 * screen. Those methods post to a shared main-looper handler, so they can be called from any
 * thread. Saving and deleting go through AddHistoryNotesController, and the result is reported
 * back through dismissProgressBar.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.adapters.ColorCodeListAdapter;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.CommonUtilities;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.controllers.AddHistoryNotesController;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class AddHistoryNotesActivity extends AppCompatActivity implements com.borax12.materialdaterangepicker.date.DatePickerDialog.OnDateSetListener  {

    /**
     * Points at the most recent instance, and the static helpers use it as their context.
     * onDestroy clears it only when it is still this instance.
     */
    public static Activity class_instance;
    static RecyclerView color_recylerview;
    /**
     * Parallel lists read by updateColorCode, one entry per colour swatch; they must be filled
     * before it runs.
     */
    public static ArrayList<String> colorBackgroundList, colorIDList, colorCornerList;
    /**
     * Sent to the controller on save. It is reset in onCreate because static state outlives
     * earlier instances of this screen.
     */
    public static String selectedColorID = "";
    AddHistoryNotesController addHistoryNotesController;
    static TextView date_txt;
    /**
     * "-1" marks a new note; it is sent unchanged to addHistory and decides whether
     * updateColorCode picks a default colour.
     */
    static String notesID = "-1";
    public static Handler handler;
    /**
     * Holds one dialog at a time: the delete prompt, or the progress dialog that
     * dismissProgressBar later turns into success or error.
     */
    static SweetAlertDialog sweetAlertDialog;

    @Override
    public void onDateSet(com.borax12.materialdaterangepicker.date.DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        try {
            // monthOfYear is zero-based, so year Y, month 0, day 5 becomes "Y-1-5", then is
            // reformatted to dd MMM yyyy for display. The range end values are ignored.
            String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            date_txt.setText(CommonUtilities.formateDateFromstring("yyyy-MM-dd","dd MMM yyyy",date));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen with AppController as the current activity each time it comes to
        // the front.
        AppController.setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the finished screen be freed; a newer instance keeps the statics it set.
        if (class_instance == this) {
            class_instance = null;
            color_recylerview = null;
            date_txt = null;
            sweetAlertDialog = null;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_add_history_notes);
            class_instance = this;
            selectedColorID = "";
            sweetAlertDialog = new SweetAlertDialog(AddHistoryNotesActivity.this);
            // Both extras are required; a missing extras bundle throws here and the outer catch
            // skips the rest of setup.
            final String pId = getIntent().getExtras().getString("pId");
            notesID = getIntent().getExtras().getString("notesID");
            // The recycler view and its horizontal layout manager are set before the controller is
            // called, because updateColorCode later sets an adapter on this static view.
            color_recylerview = (RecyclerView) findViewById(R.id.color_recylerview);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AddHistoryNotesActivity.this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            color_recylerview.setLayoutManager(linearLayoutManager);

            addHistoryNotesController = AddHistoryNotesController.getInstance(class_instance);
            addHistoryNotesController.historyNoteColourMaster(AppPreference.LoadHospitalPreferences(AppPreference.hospitalID));

            MaterialRippleLayout back_img_layout = (MaterialRippleLayout) findViewById(R.id.back_img_layout);
            back_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AddHistoryNotesActivity.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            MaterialRippleLayout delete_layout = (MaterialRippleLayout) findViewById(R.id.delete_layout);
            delete_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // The listener parameter shadows the static dialog field, so dismiss acts
                        // on the dialog that was clicked. Confirming deletes by notesID and then
                        // closes the screen.
                        sweetAlertDialog = new SweetAlertDialog(class_instance, SweetAlertDialog.WARNING_TYPE).setTitleText("Delete");
                        sweetAlertDialog.show();
                        sweetAlertDialog.setContentText("Are you sure?");
                        sweetAlertDialog.setCancelable(true);
                        sweetAlertDialog.setCanceledOnTouchOutside(true);
                        sweetAlertDialog.showCancelButton(true);
                        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                addHistoryNotesController.deleteRecord(notesID);
                                sweetAlertDialog.dismiss();
                                class_instance.finish();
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

            final EditText title_edittext = (EditText) findViewById(R.id.title_edittext);
            final EditText description_edit_text = (EditText) findViewById(R.id.description_edit_text);
            date_txt = (TextView) findViewById(R.id.date_txt);


            Button cancel_btn = (Button) findViewById(R.id.cancel_btn);
            Button add_btn = (Button) findViewById(R.id.add_btn);

            add_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The title is trimmed before the blank check, so a title of only spaces
                        // is rejected with a toast and nothing is sent.
                        if (title_edittext.getText().toString().trim().equalsIgnoreCase("")) {
                            Toast.makeText(class_instance, "Title can not be left blank", Toast.LENGTH_SHORT).show();
                        } else {
                            // Both showProgressBar and dismissProgressBar post to the same
                            // main-looper handler, so a later result runs after this dialog
                            // exists. The date is sent as displayed: dd MMM yyyy after a pick, or
                            // the createdOn extra in edit mode.
                            showProgressBar();
                            addHistoryNotesController.addHistory(pId, AppPreference.LoadHospitalPreferences(AppPreference.hospitalID), AppPreference.LoadHospitalPreferences(AppPreference.loginID),
                                    title_edittext.getText().toString().trim(), description_edit_text.getText().toString().trim(), selectedColorID,
                                    date_txt.getText().toString().trim(),notesID,"");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        class_instance.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Edit mode takes the stored colour from the "colorID" extra, which updateColorCode
            // then leaves in place instead of picking the first colour.
            if(!notesID.equalsIgnoreCase("-1")){
                title_edittext.setText(getIntent().getExtras().getString("title"));
                description_edit_text.setText(getIntent().getExtras().getString("description"));
                date_txt.setText(getIntent().getExtras().getString("createdOn"));
                selectedColorID = getIntent().getExtras().getString("colorID");
                delete_layout.setVisibility(View.VISIBLE);
            }else {
                delete_layout.setVisibility(View.GONE);
            }

            date_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // The picker opens on today's date and reports back through onDateSet on
                        // this activity.
                        Calendar now = Calendar.getInstance();
                        com.borax12.materialdaterangepicker.date.DatePickerDialog dpd = com.borax12.materialdaterangepicker.date.DatePickerDialog.newInstance(
                                AddHistoryNotesActivity.this,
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

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new adapter is built from the three static lists on every call. For a new note the first
     * colour id becomes the default. An empty id list makes get(0) throw; the error is printed and
     * selectedColorID stays "".
     */
    public static void updateColorCode() {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ColorCodeListAdapter colorCodeListAdapter = new ColorCodeListAdapter(class_instance, colorBackgroundList, colorIDList, colorCornerList);
                        color_recylerview.setAdapter(colorCodeListAdapter);
                        if(notesID.equalsIgnoreCase("-1")) {
                            selectedColorID = colorIDList.get(0);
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
     * Replaces the static dialog with a progress dialog that cannot be cancelled or closed by an
     * outside tap, so it stays until dismissProgressBar changes it.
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
     * Changes the existing progress dialog's type in place instead of opening a new one. Only a
     * result equal to "true", ignoring case, counts as success; any other value, including
     * "false", shows the error form with msg.
     */
    public static void dismissProgressBar(final String result, final String msg) {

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
                            sweetAlertDialog.setTitleText("Success").setContentText(msg).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    try {
                                        // On success, confirming closes the screen and then the
                                        // dialog. On failure, confirming only closes the dialog,
                                        // so the typed note stays on screen.
                                        class_instance.finish();
                                        sweetAlertDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).show();
                        } else {
                            sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            });
                            sweetAlertDialog.setTitleText("Sorry").setContentText(msg).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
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
