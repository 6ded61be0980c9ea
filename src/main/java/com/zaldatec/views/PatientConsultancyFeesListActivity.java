/*
 * Lists a patient's consultancy fees for the pID from the launching Intent, with a search bar that
 * filters by the typed text. The code in onCreate asks PatientConsultancyFeesController for the
 * list on open, on search submit and on cancel. The rows are shown only when the static
 * updateConsultancyFeesList posts a new adapter to the main thread. That static method depends on
 * the static instance and RecyclerView fields: onCreate and onResume point them at the current
 * instance, and onDestroy clears them. setupUI is applied to the whole layout, so touching outside
 * a text field hides the soft keyboard.
 */
package com.zaldatec.views;

import android.app.Activity;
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
import com.zaldatec.adapters.PatientConsultancyFeesListAdapter;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.controllers.PatientConsultancyFeesController;
import com.zaldatec.gettersetter.ConsultancyFeesListGetterSetter;

import java.util.ArrayList;

public class PatientConsultancyFeesListActivity extends AppCompatActivity {

    /**
     * Instance created or resumed last, used by the static update as the adapter's context when
     * the posted task runs; released when that instance is destroyed.
     */
    public static Activity class_instance = null;
    /**
     * Obtained once in onCreate and captured for the initial, search and cancel requests.
     */
    PatientConsultancyFeesController patientConsultancyFeesController;
    /**
     * Static so the static update method can reach it; each new or resumed instance replaces it.
     */
    static RecyclerView recyler_view;
    /**
     * Created lazily on the main looper by updateConsultancyFeesList and reused by later calls.
     */
    public static Handler handler=null;

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the statics on resume hands them back to this instance if a newer instance
        // took them over while this one was hidden.
        class_instance = this;
        recyler_view = findViewById(R.id.recyler_view);
        AppController.setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the statics only if they still name this instance, so destroying an older screen
        // does not wipe the fields of a newer one on display. After clearing, a late update throws
        // on the null view inside its posted task and is only printed.
        if (class_instance == this) {
            class_instance = null;
            recyler_view = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_patient_consultancy_fees_list);
            class_instance= this;
            recyler_view=findViewById(R.id.recyler_view);
            // If the Intent carries no extras, getExtras returns null and this throws. The outer
            // catch then skips the layout manager, listeners and first request.
            final String pID = getIntent().getExtras().getString("pID");
            patientConsultancyFeesController=PatientConsultancyFeesController.getInstance( class_instance);
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyler_view.setLayoutManager(linearLayoutManager);
            MaterialRippleLayout back_img_layout=(MaterialRippleLayout)findViewById(R.id.back_img_layout);
            back_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        PatientConsultancyFeesListActivity.this.finish();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            // Initial request, where the sixth argument carries the search text and is empty here
            // and on cancel. The list is displayed once updateConsultancyFeesList runs.
            patientConsultancyFeesController.consultancyFeeList("1",pID,"","","","");

            final LinearLayout search_img_layout=(LinearLayout) findViewById(R.id.search_img_layout);
            final LinearLayout header_layout=(LinearLayout) findViewById(R.id.header_layout);
            final LinearLayout search_layout = (LinearLayout) findViewById(R.id.search_layout);
            final EditText search_edit_txt=(EditText) findViewById(R.id.search_edit_txt);
            MaterialRippleLayout search_done_image_layout=(MaterialRippleLayout) findViewById(R.id.search_done_image_layout);
            MaterialRippleLayout cancel_img_layout = (MaterialRippleLayout) findViewById(R.id.cancel_img_layout);

            // Replaces the title bar with the search bar, empties the old query and forces the
            // keyboard open for the focused field.
            search_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        search_layout.setVisibility(View.VISIBLE);
                        header_layout.setVisibility(View.GONE);
                        search_edit_txt.requestFocus();
                        search_edit_txt.setText("");
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInputFromWindow(search_edit_txt.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            search_done_image_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Sends the trimmed text, so " abc " and "abc" give the same request, and
                        // a query of only spaces matches the unfiltered load.
                        patientConsultancyFeesController.consultancyFeeList("1",pID,"","","",search_edit_txt.getText().toString().trim());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            cancel_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        search_layout.setVisibility(View.GONE);
                        header_layout.setVisibility(View.VISIBLE);
                        // Hides the search bar and requests the list again with an empty query,
                        // restoring the full list.
                        patientConsultancyFeesController.consultancyFeeList("1",pID,"","","","");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            RelativeLayout main_layout = findViewById(R.id.main_layout);
            // Applied to the root layout, so every non-text view on the screen hides the keyboard
            // when touched.
            setupUI(main_layout);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * When no view has focus, getCurrentFocus returns null. The exception that follows is caught
     * and printed, so the keyboard state is left unchanged.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Recurses depth-first through the tree. Each view that is not an EditText gets a listener
     * that hides the keyboard, and each ViewGroup visits every child. Returning false leaves the
     * touch unconsumed, so buttons and scrolling still receive it.
     */
    public void setupUI(final View view) {
        try {
            if (!(view instanceof EditText)) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        hideSoftKeyboard(PatientConsultancyFeesListActivity.this);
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
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * May be called from any thread, because the adapter swap is posted to the main looper. The
     * layout manager's state is saved before the new adapter is set and restored afterwards, which
     * keeps the scroll position across refreshes such as a search. An exception inside the posted
     * task, such as a null view after onDestroy, is only printed.
     */
    public static void updateConsultancyFeesList(final ArrayList<ConsultancyFeesListGetterSetter> consultancyFeesListGetterSetterArrayList) {
        try {
            if(handler==null)
                handler=new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Parcelable state = recyler_view.getLayoutManager().onSaveInstanceState();
                        PatientConsultancyFeesListAdapter patientConsultancyFeesListAdapter = new PatientConsultancyFeesListAdapter(PatientConsultancyFeesListActivity.class_instance, consultancyFeesListGetterSetterArrayList);
                        recyler_view.setAdapter(patientConsultancyFeesListAdapter);
                        recyler_view.getLayoutManager().onRestoreInstanceState(state);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
