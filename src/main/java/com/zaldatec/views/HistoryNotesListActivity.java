/*
 * Shows a patient's history notes in a vertical list, with a search bar and a button that opens
 * the add-note screen. onCreate reads the patient ID into the static pId and asks
 * HistoryNotesListController for the notes, while the static updateHistoryList posts to the main
 * looper and sets a fresh adapter over a given list. Searching, cancelling a search and returning
 * to the screen through onRestart each request the list again with pId, the last two with an empty
 * search text. updateHistoryList reaches the RecyclerView and Context only through static fields,
 * so it depends on onCreate having set them.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.zaldatec.adapters.HistoryNotesListAdapter;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.controllers.HistoryNotesListController;
import com.zaldatec.gettersetter.HistoryNoteGetterSetter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class HistoryNotesListActivity extends AppCompatActivity {

    /**
     * Latest created instance, used as Context by the add button and updateHistoryList and
     * registered with AppController in onResume.
     */
    public static Activity class_instance = null;

    static RecyclerView recyler_view;

    HistoryNotesListController historyNotesListController;

    /**
     * Created on first use and bound to the main looper so adapter changes happen on the UI
     * thread.
     */
    public static Handler handler;

    /**
     * Patient ID from the launching intent; static so every request and the add screen use the
     * same value, and the add button reads it at click time, after it is set below.
     */
    public static String pId;

    @Override
    protected void onResume() {
        super.onResume();
        AppController.setCurrentActivity(class_instance);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            class_instance = this;

            setContentView(R.layout.activity_history_notes_list);

            //CONTROLLER
            historyNotesListController = HistoryNotesListController.getInstance(class_instance);

            recyler_view = findViewById(R.id.recyler_view);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyler_view.setLayoutManager(linearLayoutManager);

            MaterialRippleLayout back_img_layout = findViewById(R.id.back_img_layout);
            back_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            //CREATE
            FloatingActionButton floatingActionButton = findViewById(R.id.floating_action_button);
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Opens the add screen with pId and notesID "-1"; onRestart reloads the
                        // list when this screen comes back.
                        Intent addHistoryNotesActivity = new Intent(class_instance, AddHistoryNotesActivity.class);
                        addHistoryNotesActivity.putExtra("pId", pId);
                        addHistoryNotesActivity.putExtra("notesID", "-1");
                        startActivity(addHistoryNotesActivity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // getExtras is assumed non-null; without extras this throws and the outer catch skips
            // the remaining setup, including the search controls.
            pId = getIntent().getExtras().getString("pID");

            // The first request uses an empty search text; the search button repeats it with the
            // typed text.
            historyNotesListController.historyNotesList("1", "", pId);

            LinearLayout search_img_layout = findViewById(R.id.search_img_layout);
            LinearLayout header_layout = findViewById(R.id.header_layout);
            LinearLayout search_layout = findViewById(R.id.search_layout);
            EditText search_edit_txt = findViewById(R.id.search_edit_txt);
            MaterialRippleLayout search_done_image_layout = findViewById(R.id.search_done_image_layout);
            MaterialRippleLayout cancel_img_layout = findViewById(R.id.cancel_img_layout);

            search_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        search_layout.setVisibility(View.VISIBLE);
                        header_layout.setVisibility(View.GONE);

                        // The field is cleared on each opening so an earlier search term does not
                        // carry over, and SHOW_FORCED raises the keyboard without a tap in the
                        // field.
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
                public void onClick(View v) {
                    try {
                        // Searches with the trimmed text; an empty box gives the same request as
                        // the initial load.
                        historyNotesListController.historyNotesList("1", search_edit_txt.getText().toString().trim(), pId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            cancel_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        search_layout.setVisibility(View.GONE);
                        header_layout.setVisibility(View.VISIBLE);
                        // Hiding the search bar also reloads the unfiltered list, since the
                        // visible list may still be a search result.
                        historyNotesListController.historyNotesList("1", "", pId);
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
     * If nothing has focus, getCurrentFocus returns null and the exception is caught and printed,
     * so the keyboard stays as it is.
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
     * Recursively gives every non-EditText view a touch listener that hides the keyboard;
     * returning false lets those views still handle their own clicks.
     */
    public void setupUI(View view) {

        try {
            //Set up touch listener for non-text box views to hide keyboard.
            if (!(view instanceof EditText)) {

                view.setOnTouchListener(new View.OnTouchListener() {

                    public boolean onTouch(View v, MotionEvent event) {
                        hideSoftKeyboard(HistoryNotesListActivity.this);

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

    /**
     * Reloads the full list whenever the screen returns from being stopped, so a note added in the
     * add screen appears; any active search text is not reapplied.
     */
    @Override
    protected void onRestart() {
        try {
            super.onRestart();
            historyNotesListController.historyNotesList("1", "", pId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a new adapter over the given list on each call rather than updating the old one; since
     * onCreate also runs on the main thread, a call made during onCreate takes effect only after
     * it returns.
     */
    public static void updateHistoryList(ArrayList<HistoryNoteGetterSetter> historyNoteGetterSetterArrayList) {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        HistoryNotesListAdapter historyNotesListAdapter = new HistoryNotesListAdapter(class_instance, historyNoteGetterSetterArrayList);
                        recyler_view.setAdapter(historyNotesListAdapter);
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
