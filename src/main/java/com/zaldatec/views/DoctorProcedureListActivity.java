/*
 * Shows the hospital's procedure list in a vertical RecyclerView, with search, an add button and a
 * back button. onCreate wires the views, then asks DoctorProcedureListController for the list
 * using the hospital ID from AppPreference and an empty query. The search-done button sends the
 * typed query; the cancel button and onRestart send an empty query. Results return through the
 * static updateProcedureList, which posts to the main thread and depends on the static
 * class_instance and recyler_view, so onCreate must run before any result arrives. Touching
 * anything outside a text field hides the keyboard.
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
import com.zaldatec.adapters.DoctorProcedureListAdapter;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.controllers.DoctorProcedureListController;
import com.zaldatec.gettersetter.DoctorProcedureListGetterSetter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class DoctorProcedureListActivity extends AppCompatActivity {

    /**
     * Points at the newest instance from onCreate and is used by the static update path and the
     * add intent; onDestroy clears it only while it still refers to the finishing instance.
     */
    public static Activity class_instance;
    /**
     * Static so the static updateProcedureList can reach the list; after its owning instance is
     * destroyed it is null, and a late update's exception is caught and printed in the posted
     * task.
     */
    static RecyclerView recyler_view;

    /**
     * Created lazily on the main looper by updateProcedureList and shared across instances.
     */
    public static Handler handler;
    DoctorProcedureListController doctorProcedureListController;

    @Override
    protected void onResume() {
        super.onResume();
        // Called on each resume, so coming back from the add screen registers this screen with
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
        // An exception anywhere in setup is printed, and every setup step after it is skipped.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_doctor_procedure_list);
            class_instance = this;

            recyler_view = findViewById(R.id.recyler_view);

            doctorProcedureListController = DoctorProcedureListController.getInstance(DoctorProcedureListActivity.this);

            // Vertical list; updateProcedureList saves and restores this manager's state whenever
            // it swaps the adapter.
            LinearLayoutManager layoutManager = new LinearLayoutManager(DoctorProcedureListActivity.this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyler_view.setLayoutManager(layoutManager);

            MaterialRippleLayout back_img_layout = findViewById(R.id.back_img_layout);
            back_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        DoctorProcedureListActivity.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Initial load, with the stored hospital ID and the same empty query that cancel and
            // onRestart use.
            doctorProcedureListController.procedureList(AppPreference.LoadHospitalPreferences(AppPreference.hospitalID),"");

            FloatingActionButton floating_action_button = findViewById(R.id.floating_action_button);
            floating_action_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // class_instance is this activity by now, so the add screen opens above
                        // it, and onRestart refreshes the list once the add screen closes.
                        Intent addProcedurelistingIntent = new Intent(class_instance, DoctorAddUpdateProcedureActivity.class);
                        startActivity(addProcedurelistingIntent);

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
                        // Hides the header and shows the search bar in its place.
                        search_layout.setVisibility(View.VISIBLE);
                        header_layout.setVisibility(View.GONE);

                        search_edit_txt.requestFocus();
                        // Clears any earlier query so each search starts empty.
                        search_edit_txt.setText("");
                        // toggleSoftInputFromWindow flips the keyboard's state: it opens the
                        // keyboard if it is hidden and hides it if it is already shown.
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
                        // Searching happens only when this button is pressed, and the query is
                        // trimmed, so " scan " is sent as "scan".
                        doctorProcedureListController.procedureList(AppPreference.LoadHospitalPreferences(AppPreference.hospitalID),search_edit_txt.getText().toString().trim());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            cancel_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Shows the header again and reloads the full list; the field keeps its
                        // text until the search bar is next opened.
                        search_layout.setVisibility(View.GONE);
                        header_layout.setVisibility(View.VISIBLE);
                        doctorProcedureListController.procedureList(AppPreference.LoadHospitalPreferences(AppPreference.hospitalID),"");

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
     * Static and usable with any activity; when no view has focus, getCurrentFocus returns null,
     * the exception is caught, and nothing happens.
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
     * Recurses depth first through the tree under the root layout, reaching each view once.
     */
    public void setupUI(View view) {
        try {

            //Set up touch listener for non-text box views to hide keyboard.
            if (!(view instanceof EditText)) {
                // Text fields are left out so tapping one keeps its keyboard open; returning false
                // leaves the touch unconsumed, so clicks still work; setOnTouchListener replaces
                // any touch listener the view already had.
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        hideSoftKeyboard(DoctorProcedureListActivity.this);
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
        // Runs when the stopped screen comes back, for example after the add screen finishes, so
        // new procedures appear; the query is empty even if the search bar is still showing.
        doctorProcedureListController.procedureList(AppPreference.LoadHospitalPreferences(AppPreference.hospitalID),"");
    }

    //-----------------------------------------------------------------------------------------------------------
    //
    //  Display Methods
    //
    //-----------------------------------------------------------------------------------------------------------


    public static void updateProcedureList(final ArrayList<DoctorProcedureListGetterSetter> doctorProcedureListGetterSetterArrayList) {
        try {

            // Created on the main looper so callers on any thread are fine; the adapter swap runs
            // there.
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        // The layout manager's state is saved before the new adapter is set and
                        // restored after, so the list keeps its scroll position instead of jumping
                        // to the top.
                        Parcelable recylerViewState = recyler_view.getLayoutManager().onSaveInstanceState();
                        // Each result list gets a new adapter rather than an update to the current
                        // one.
                        DoctorProcedureListAdapter adapter = new DoctorProcedureListAdapter(class_instance, doctorProcedureListGetterSetterArrayList);
                        recyler_view.setAdapter(adapter);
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
