/*
 * Shows the hospital's medicine list in a vertical RecyclerView, with search, an add button and a
 * back button. onCreate wires the views, then asks DoctorMedicineListController for the list using
 * the hospital ID from AppPreference and an empty query. The search-done button repeats that
 * request with the typed query; the cancel button and onRestart repeat it with an empty query.
 * Results come back through the static updateMedicineList, which posts to the main thread and
 * relies on the static class_instance and recyler_view, so onCreate must have run before any
 * result arrives. Touching anything outside a text field hides the keyboard.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.zaldatec.adapters.DoctorMedicineListAdapter;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.controllers.DoctorMedicineListController;
import com.zaldatec.gettersetter.DoctorMedicineListGetterSetter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class DoctorMedicineListActivity extends AppCompatActivity {

    /**
     * Set to the newest instance in onCreate and read by the static update path and the add
     * button's intent; onDestroy clears it only while it still points at the finishing instance.
     */
    public static Activity class_instance;
    /**
     * Static so updateMedicineList, which has no instance, can reach the list; once the owning
     * instance is destroyed it is null, and a late update's exception is caught and printed inside
     * the posted task.
     */
    static RecyclerView recyler_view;

    /**
     * Created lazily on the main looper by updateMedicineList and shared by every instance.
     */
    public static Handler handler;
    DoctorMedicineListController doctorMedicineListController;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the add screen registers this screen with
        // AppController again.
        AppController.setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the finished screen be freed; a newer instance keeps the statics it set.
        if (class_instance == this) {
            class_instance = null;
            recyler_view = null;
        }
    }

    //-----------------------------------------------------------------------------------------------------------
    //
    //  Override Methods
    //
    //-----------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is printed, and the setup steps after it are skipped.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_doctor_medicine_list);
            class_instance = this;

            doctorMedicineListController = DoctorMedicineListController.getInstance(DoctorMedicineListActivity.this);

            recyler_view = findViewById(R.id.recyler_view);
            // Vertical list; updateMedicineList saves and restores this manager's state around
            // each adapter swap.
            LinearLayoutManager layoutManager = new LinearLayoutManager(DoctorMedicineListActivity.this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyler_view.setLayoutManager(layoutManager);

            MaterialRippleLayout back_img_layout = findViewById(R.id.back_img_layout);
            back_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        DoctorMedicineListActivity.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // First load, using the hospital ID from AppPreference and the same empty query that
            // cancel and onRestart send.
            doctorMedicineListController.medicineList(AppPreference.LoadHospitalPreferences(AppPreference.hospitalID),"");

            FloatingActionButton floating_action_button = findViewById(R.id.floating_action_button);
            floating_action_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // class_instance was set to this activity above, so the add screen opens
                        // on top of this one; onRestart reloads the list when the add screen
                        // closes.
                        Intent addMedicinelistingIntent = new Intent(class_instance, DoctorAddUpdateMedicineActivity.class);
                        startActivity(addMedicinelistingIntent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            LinearLayout search_img_layout, header_layout, search_layout;
            EditText search_edit_txt;
            MaterialRippleLayout search_done_image_layout, cancel_img_layout;

            search_img_layout = findViewById(R.id.search_img_layout);
            header_layout = findViewById(R.id.header_layout);
            search_layout = findViewById(R.id.search_layout);
            search_edit_txt = findViewById(R.id.search_edit_txt);
            search_done_image_layout = findViewById(R.id.search_done_image_layout);
            cancel_img_layout = findViewById(R.id.cancel_img_layout);

            search_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Replaces the header with the search bar.
                        search_layout.setVisibility(View.VISIBLE);
                        header_layout.setVisibility(View.GONE);

                        search_edit_txt.requestFocus();
                        // Clears the previous query so each search starts empty.
                        search_edit_txt.setText("");
                        // toggleSoftInputFromWindow flips the keyboard's state: it opens the
                        // keyboard when it is hidden, but hides it if it is already showing.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInputFromWindow(
                                search_edit_txt.getApplicationWindowToken(),
                                InputMethodManager.SHOW_FORCED, 0);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            search_done_image_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The query is sent only when this button is pressed, not on each
                        // keystroke, and it is trimmed first, so " syrup " is sent as "syrup".
                        doctorMedicineListController.medicineList(AppPreference.LoadHospitalPreferences(AppPreference.hospitalID),search_edit_txt.getText().toString().trim());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            cancel_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Brings the header back and reloads the unfiltered list; the typed text
                        // stays in the field until the search bar is opened again.
                        search_layout.setVisibility(View.GONE);
                        header_layout.setVisibility(View.VISIBLE);
                        doctorMedicineListController.medicineList(AppPreference.LoadHospitalPreferences(AppPreference.hospitalID),"");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //Set up touch listener for non-text box views to hide keyboard.
            setupUI((RelativeLayout) findViewById(R.id.main_layout));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so any activity can be passed in; if nothing has focus, getCurrentFocus returns
     * null, the exception is caught, and the call does nothing.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) (activity)
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the view tree depth first from the root layout, visiting each descendant once.
     */
    public void setupUI(View view) {
        try {

            //Set up touch listener for non-text box views to hide keyboard.
            if (!(view instanceof EditText)) {
                // Text fields are skipped so tapping one does not close the keyboard it needs;
                // returning false leaves the touch unconsumed, so clicks still reach buttons and
                // the list; setOnTouchListener replaces any touch listener the view already had.
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        hideSoftKeyboard(DoctorMedicineListActivity.this);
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
    protected void onRestart() {
        super.onRestart();
        // Runs when the user comes back to the stopped screen, for example after the add screen
        // closes, so new entries appear; the query is empty even if the search bar is still open.
        doctorMedicineListController.medicineList(AppPreference.LoadHospitalPreferences(AppPreference.hospitalID),"");
    }

    //-----------------------------------------------------------------------------------------------------------
    //
    //  Display Methods
    //
    //-----------------------------------------------------------------------------------------------------------


    public static void updateMedicineList(final ArrayList<DoctorMedicineListGetterSetter> doctorMedicineListGetterSetterArrayList) {
        try {

            // Created on the main looper so this method can be called from any thread; the UI work
            // below runs there.
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        // The layout manager's state is saved before the new adapter is set and
                        // restored afterwards, which keeps the scroll position that a new adapter
                        // would otherwise reset to the top.
                        Parcelable recylerViewState = recyler_view.getLayoutManager().onSaveInstanceState();
                        // Builds a new adapter for each result list instead of updating the
                        // current one.
                        DoctorMedicineListAdapter doctorMedicineListAdapter = new DoctorMedicineListAdapter(class_instance, doctorMedicineListGetterSetterArrayList);
                        recyler_view.setAdapter(doctorMedicineListAdapter);
                        recyler_view.getLayoutManager().onRestoreInstanceState(recylerViewState);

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
