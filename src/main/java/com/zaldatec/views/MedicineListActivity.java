/*
 * Lists a patient's medicines in a RecyclerView and lets the user search them. onCreate reads the
 * patient id from the Intent, sets up a vertical list and calls medicineDrugList on
 * MedicineController. updateMedicineList is a static method that any thread can call with a new
 * list; it swaps in a new adapter on the main thread. onRestart repeats the request whenever the
 * stopped screen returns. The search bar takes the header's place and repeats the request with the
 * typed text.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.adapters.PatientMedicineListAdapter;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.controllers.MedicineController;
import com.zaldatec.gettersetter.MedicineListGetterSetter;

import java.util.ArrayList;

public class MedicineListActivity extends AppCompatActivity {

    /**
     * These statics let updateMedicineList reach the views. Each onCreate sets them and onRestart
     * points them back at the instance that returns, so updates target the screen in front.
     */
    static RecyclerView recyler_view;
    /**
     * Patient id from the "pID" extra, sent with every request; onRestart reads it from the Intent
     * again.
     */
    public static String pID;
    /**
     * Set in onCreate and reused by onRestart and by the search buttons.
     */
    MedicineController medicineController;

    /**
     * Main-thread handler, created lazily by the first updateMedicineList call.
     */
    public static Handler handler;
    public static Activity class_instance;


    @Override
    protected void onResume() {
        super.onResume();
        AppController.setCurrentActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_medicine_list);

            class_instance = this;
            // class_instance is assigned first because the controller is obtained with it.
            medicineController = MedicineController.getInstance(class_instance);
            recyler_view = findViewById(R.id.recyler_view);
            // The layout manager has to be attached before updateMedicineList runs, because that
            // method saves and restores its state.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyler_view.setLayoutManager(mLayoutManager);

            Bundle extras = getIntent().getExtras();
            // If the Intent has no extras this throws, and the outer catch skips the request and
            // every handler set up below.
            pID = extras.getString("pID");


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


            // Initial request with an empty third argument; the search button puts the trimmed
            // query in that slot.
            medicineController.medicineDrugList("1", pID, "");


            LinearLayout search_img_layout = findViewById(R.id.search_img_layout);
            LinearLayout header_layout = findViewById(R.id.header_layout);
            LinearLayout search_layout = findViewById(R.id.search_layout);
            EditText search_edit_txt = findViewById(R.id.search_edit_txt);

            MaterialRippleLayout search_done_image_layout = findViewById(R.id.search_done_image_layout);
            MaterialRippleLayout cancel_img_layout = findViewById(R.id.cancel_img_layout);

            // Swaps the header for the search bar, clears the old query, focuses the field and
            // forces the soft keyboard open.
            search_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        search_layout.setVisibility(View.VISIBLE);
                        header_layout.setVisibility(View.GONE);

                        search_edit_txt.requestFocus();
                        search_edit_txt.setText("");

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInputFromWindow(search_edit_txt.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            search_done_image_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        medicineController.medicineDrugList("1", pID, search_edit_txt.getText().toString().trim());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            cancel_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Restores the header and reloads with the same arguments onCreate used.
                        search_layout.setVisibility(View.GONE);
                        header_layout.setVisibility(View.VISIBLE);
                        medicineController.medicineDrugList("1", pID, "");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            RelativeLayout main_layout = findViewById(R.id.main_layout);
            setupUI(main_layout);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Requests the list again each time the stopped screen comes back, using the pID from this
     * activity's own Intent, so changes made while away show up.
     */
    @Override
    protected void onRestart() {

        try {
            super.onRestart();
            class_instance = this;
            recyler_view = findViewById(R.id.recyler_view);
            pID = getIntent().getStringExtra("pID");
            medicineController.medicineDrugList("1", pID, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard for the focused view's window; with nothing focused the call throws and
     * the catch prints it.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recursively gives every view except EditTexts a touch listener that hides the keyboard;
     * returning false leaves the touch for the view's normal handling.
     */
    public void setupUI(View view) {

        try {
            if (!(view instanceof EditText)) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        hideSoftKeyboard(MedicineListActivity.this);
                        return false;
                    }

                });
            }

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
     * Replaces the adapter with one over the given list. The work is posted to the main looper, so
     * it may be called from any thread and returns before the list changes.
     */
    public static void updateMedicineList(ArrayList<MedicineListGetterSetter> medicineListGetterSetterArrayList) {
        try {

            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        // The scroll state is saved before the adapter is swapped and restored
                        // afterwards, so a refresh keeps the user near the same position instead
                        // of jumping back to the top.
                        Parcelable savedRecyclerLayoutState = recyler_view.getLayoutManager().onSaveInstanceState();
                        PatientMedicineListAdapter patientMedicineListAdapter = new PatientMedicineListAdapter(class_instance, medicineListGetterSetterArrayList);
                        recyler_view.setAdapter(patientMedicineListAdapter);
                        recyler_view.getLayoutManager().onRestoreInstanceState(savedRecyclerLayoutState);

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
