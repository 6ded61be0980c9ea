/*
 * Lets the user pick procedures to add to a prescription that is being built. The screen asks the
 * controller for two lists, all and recent, using a search term. The static update methods then
 * install a new adapter for each list on the main thread. Save reads the parallel selected lists,
 * appends one entry per selected procedure to ChoosePrescriptionTempleteActivity's list, asks that
 * screen to refresh and closes this one. Views, lists, handler and class_instance are all static,
 * so the static methods only ever reach the most recently created instance.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.adapters.ChooseProcedureListAdapter;
import com.zaldatec.adapters.ChooseRecentProcedureListAdapter;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.controllers.ChooseProcedureListController;
import com.zaldatec.gettersetter.CreatePrescriptionProcedureGetterSetter;

import java.util.ArrayList;

public class ChooseProcedureListActivity extends AppCompatActivity {
    static RecyclerView recyler_view, all_recyler_view;
    public static TextView selected_medicine_count_txt;
    static NestedScrollView nested_scrollview;
    /**
     * Parallel lists: entry i of each list describes the same selected procedure. The save loop
     * indexes every list by the positions of selectedProcedureIdList, so each list must hold at
     * least as many entries, in the same order. All seven are recreated in onCreate.
     */
    public static ArrayList<String> selectedProcedureIdList, selectedProcedureNameList, selectedTypeIdList,selectedcostList,
    selectedProcedureOnBodyPartList, selectedbodyPartDescriptionList, selectedremarkList;
    ChooseProcedureListController chooseProcedureListController;

    @Override
    protected void onRestart() {
        try {
            super.onRestart();
            // Reloads the full list unfiltered whenever the screen comes back into view, for
            // example after returning from DoctorAddUpdateProcedureActivity. The recent list is
            // not reloaded here.
            chooseProcedureListController.allProcedure("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_choose_procedure_list);
            // Must be set before the controller is fetched and before any static method posts
            // work, because both use class_instance as their context.
            class_instance=this;
            recyler_view = (RecyclerView) findViewById(R.id.recyler_view);
            all_recyler_view = (RecyclerView) findViewById(R.id.all_recyler_view);
            chooseProcedureListController = ChooseProcedureListController.getInstance(class_instance);
            // New lists on every create, so selections from an earlier visit never carry over into
            // this one.
            selectedProcedureIdList = new ArrayList<>();
            selectedProcedureNameList = new ArrayList<>();
            selectedTypeIdList = new ArrayList<>();
            selectedcostList = new ArrayList<>();
            selectedProcedureOnBodyPartList= new ArrayList<>();
            selectedbodyPartDescriptionList= new ArrayList<>();
            selectedremarkList= new ArrayList<>();
            nested_scrollview = (NestedScrollView)findViewById(R.id.nested_scrollview);
            LinearLayoutManager linear_layout_manager = new LinearLayoutManager(this);
            linear_layout_manager.setOrientation(LinearLayoutManager.VERTICAL);
            LinearLayoutManager all_linear_layout_manager = new LinearLayoutManager(this);
            all_linear_layout_manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyler_view.setLayoutManager(linear_layout_manager);
            all_recyler_view.setLayoutManager(all_linear_layout_manager);
            MaterialRippleLayout back_img_layout = (MaterialRippleLayout) findViewById(R.id.back_img_layout);
            back_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            selected_medicine_count_txt = (TextView) findViewById(R.id.selected_medicine_count_txt);
            // An empty search term loads both lists unfiltered, which is also how the cancel
            // handler resets them.
            chooseProcedureListController.allProcedure("");
            chooseProcedureListController.recentProcedure("","");
            final TextView save_txt = (TextView) findViewById(R.id.save_txt);
            save_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Disabled before copying so that a quick second tap cannot append the
                        // same procedures a second time.
                        save_txt.setEnabled(false);
                        for(int i=0;i<selectedProcedureIdList.size();i++){
                            // The constructor takes id, name, cost, type id, remark, body part,
                            // body-part description and the constant "0". This is not the order in
                            // which the lists are declared.
                            ChoosePrescriptionTempleteActivity.createPrescriptionProcedureGetterSetterArrayList.add(new CreatePrescriptionProcedureGetterSetter(selectedProcedureIdList.get(i),selectedProcedureNameList.get(i),selectedcostList.get(i),selectedTypeIdList.get(i),selectedremarkList.get(i),selectedProcedureOnBodyPartList.get(i),selectedbodyPartDescriptionList.get(i),"0"));
                        }
                        // The target list is filled before updateProcedureDetails runs, so the
                        // refresh sees the new entries; finishing afterwards returns to that
                        // screen.
                        ChoosePrescriptionTempleteActivity.updateProcedureDetails();
                        class_instance.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            final LinearLayout search_img_layout = (LinearLayout) findViewById(R.id.search_img_layout);
            final LinearLayout header_layout = (LinearLayout) findViewById(R.id.header_layout);
            final LinearLayout search_layout = (LinearLayout) findViewById(R.id.search_layout);
            final EditText search_edit_txt = (EditText) findViewById(R.id.search_edit_txt);
            final MaterialRippleLayout search_done_image_layout = (MaterialRippleLayout) findViewById(R.id.search_done_image_layout);
            final MaterialRippleLayout cancel_img_layout = (MaterialRippleLayout) findViewById(R.id.cancel_img_layout);
            search_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        search_layout.setVisibility(View.VISIBLE);
                        header_layout.setVisibility(View.GONE);
                        // The field is focused and cleared before the keyboard is forced open, so
                        // every search starts from empty text.
                        search_edit_txt.requestFocus();
                        search_edit_txt.setText("");
                        InputMethodManager imm = (InputMethodManager) ChooseProcedureListActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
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
                        // The term is trimmed, so "  knee " is sent as "knee". The recent list
                        // gets an empty first argument and the same term as its second.
                        chooseProcedureListController.allProcedure(search_edit_txt.getText().toString().trim());
                        chooseProcedureListController.recentProcedure("",search_edit_txt.getText().toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cancel_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Restores the header and reloads both lists unfiltered. The search text
                        // stays, but the search icon clears it the next time it is tapped.
                        search_layout.setVisibility(View.GONE);
                        header_layout.setVisibility(View.VISIBLE);
                        chooseProcedureListController.recentProcedure("","");
                        chooseProcedureListController.allProcedure("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.main_layout);
            // Runs after the layout is inflated, so every view already in the tree gets the
            // keyboard-hiding listener.
            setupUI(mainLayout);
            RelativeLayout add_new_procedure_layout= (RelativeLayout)findViewById(R.id.add_new_procedure_layout);
            add_new_procedure_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent addProcedureIntent = new Intent(class_instance,DoctorAddUpdateProcedureActivity.class);
                        startActivity(addProcedureIntent);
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
     * Walks the view tree depth-first from the given view. Each view that is not an EditText gets
     * a touch listener that hides the keyboard. The listener returns false, so the touch still
     * reaches the view's own click handling. Setting this listener replaces any touch listener the
     * view already had.
     */
    public void setupUI(View view) {
        try {
            if (!(view instanceof EditText)) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        hideSoftKeyboard(ChooseProcedureListActivity.this);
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
     * Hides the keyboard through the window token of the focused view. When no view has focus,
     * getCurrentFocus returns null, and the resulting exception is caught and printed, so nothing
     * else happens.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Registers this screen with AppController every time it comes to the foreground, not
            // only on first creation.
            AppController.setCurrentActivity(class_instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created lazily on the first post and shared by the static update methods. It is bound to the
     * main looper, so their runnables run on the UI thread whatever thread calls them, in the
     * order they were posted.
     */
    public static Handler handler;
    public static Activity class_instance;

    /**
     * Builds a fresh ChooseProcedureListAdapter from the seven parallel lists and sets it on
     * all_recyler_view. Each call replaces the previous content instead of merging with it. The
     * lists are handed to the adapter as they are, so they must stay the same length.
     */
    public static void updateAllProcedure(final ArrayList<String> procedureIdList, final ArrayList<String> procedureNameList,
                                          final ArrayList<String> TypeIdList,final ArrayList<String> costList,
                                          final ArrayList<String> procedureOnBodyPartList,final ArrayList<String> bodyPartDescriptionList,
                                          final ArrayList<String> remarkList) {

        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ChooseProcedureListAdapter allProcedureListAdapter = new ChooseProcedureListAdapter(class_instance,procedureIdList,procedureNameList,TypeIdList,costList,procedureOnBodyPartList,bodyPartDescriptionList,remarkList);
                        all_recyler_view.setAdapter(allProcedureListAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateProcedureSelectedPosition(final int pos) {
        try {
            int scrollX;
            int scrollY;
            int[] leftTopOffset = new int[2];
            // Window coordinates, measured now rather than when the runnable runs, plus the current
            // scroll. If the list's top is 420 px below the window's top when unscrolled, the
            // scroll view is moved to scroll offset 420.
            all_recyler_view.getLocationInWindow(leftTopOffset);
            scrollX=leftTopOffset[0];
            scrollY=leftTopOffset[1] + nested_scrollview.getScrollY();
            // The scroll target is measured now, but the scroll itself is posted, so it runs on
            // the UI thread after the current event finishes.
            nested_scrollview.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        nested_scrollview.fling(0);
                        nested_scrollview.smoothScrollTo(0, scrollY);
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
     * Same pattern as updateAllProcedure, but it fills recyler_view with a
     * ChooseRecentProcedureListAdapter.
     */
    public static void updateRecentFrequentProcedure(final ArrayList<String> procedureIdList, final ArrayList<String> procedureNameList,
                                                     final ArrayList<String> TypeIdList,final ArrayList<String> costList,
                                                     final ArrayList<String> procedureOnBodyPartList,final ArrayList<String> bodyPartDescriptionList,
                                                     final ArrayList<String> remarkList) {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ChooseRecentProcedureListAdapter frequentProcedureListAdapter = new ChooseRecentProcedureListAdapter(class_instance,procedureIdList,procedureNameList,TypeIdList,costList,procedureOnBodyPartList,bodyPartDescriptionList,remarkList);
                        recyler_view.setAdapter(frequentProcedureListAdapter);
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
