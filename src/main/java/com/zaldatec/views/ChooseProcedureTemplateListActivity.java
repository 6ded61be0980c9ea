/*
 * Shows two lists of procedure templates, recyler_view and all_recyler_view, and reloads both from
 * the controller using an empty or trimmed search term. Each list is filled by a static update
 * method that installs a ChooseProcedureTemplateAdapter on the main thread. All static methods
 * post to one lazily created main-looper Handler, so their runnables run in the order they were
 * posted. Save posts the wait dialog first and the first queue step second, and that order lets
 * the final step dismiss the dialog the same tap created. class_instance, set in onCreate, is the
 * context for the controller, the adapters and the dialogs.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.adapters.ChooseProcedureTemplateAdapter;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.controllers.ChooseProcedureTemplateController;

import java.util.ArrayList;

/**
 * Picks procedure templates for a prescription. On save, the selected template IDs are consumed
 * one at a time through getProcedureTemplateDetails, and then the prescription screen is refreshed.
 */
public class ChooseProcedureTemplateListActivity extends AppCompatActivity {
    /**
     * Shared by every static method and bound to the main looper, so posted runnables run on the
     * UI thread in FIFO order.
     */
    public static Handler handler;
    /**
     * Assigned in onCreate and used as the context everywhere. Only the latest instance is
     * reachable from the static methods.
     */
    public static Activity class_instance;
    static RecyclerView recyler_view, all_recyler_view;
    public static TextView selected_medicine_count_txt;
    /**
     * Static so that the static getProcedureTemplateDetails can request template details without
     * an instance.
     */
    static ChooseProcedureTemplateController chooseProcedureTemplateController;
    /**
     * Shared with the static methods. showProgressBar replaces it with the wait dialog, and the
     * empty-queue branch of getProcedureTemplateDetails dismisses whichever instance is current.
     */
    static SweetAlertDialog sweetAlertDialog;
    /**
     * selectedTemplateIDList is used as a queue: getProcedureTemplateDetails reads and removes its
     * head. It is recreated on every create, so selections never carry over.
     */
    public static ArrayList<String> selectedTemplateIDList, selectedTemplateNameList;

    @Override
    protected void onResume() {
        try {
            super.onResume();
            AppController.setCurrentActivity(class_instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_choose_procedure_template_list);
            recyler_view = (RecyclerView) findViewById(R.id.recyler_view);
            all_recyler_view = (RecyclerView) findViewById(R.id.all_recyler_view);
            class_instance = this;
            // A plain dialog is created up front, so sweetAlertDialog is not null before the first
            // save. showProgressBar replaces it before anything dismisses it.
            sweetAlertDialog = new SweetAlertDialog(class_instance);
            selectedTemplateIDList = new ArrayList<>();
            selectedTemplateNameList = new ArrayList<>();
            chooseProcedureTemplateController = ChooseProcedureTemplateController.getInstance(class_instance);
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
                    try {
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            selected_medicine_count_txt = (TextView) findViewById(R.id.selected_medicine_count_txt);
            // An empty term loads both lists unfiltered, which is the same reset the cancel
            // handler performs.
            chooseProcedureTemplateController.allProcedureTemplete("");
            chooseProcedureTemplateController.recentProcedureTemplete("","");
            final TextView save_txt = (TextView) findViewById(R.id.save_txt);
            save_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Order matters. Both calls post to the same handler, so the wait dialog
                        // exists before the first queue step runs. With nothing selected, the
                        // dialog appears, the step finds the list empty, dismisses the dialog,
                        // closes the screen and refreshes the prescription screen with no new
                        // templates.
                        showProgressBar();
                        getProcedureTemplateDetails();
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
                        search_edit_txt.requestFocus();
                        // The field is cleared and focused before the keyboard is forced open, so
                        // each search starts empty.
                        search_edit_txt.setText("");
                        InputMethodManager imm = (InputMethodManager) ChooseProcedureTemplateListActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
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
                        // The trimmed term, for example "knee" from "  knee ", filters both lists.
                        // The recent list receives an empty first argument.
                        chooseProcedureTemplateController.allProcedureTemplete(search_edit_txt.getText().toString().trim());
                        chooseProcedureTemplateController.recentProcedureTemplete("",search_edit_txt.getText().toString().trim());
                    } catch (Exception e) {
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
                        // Restores the header and reloads both lists unfiltered, but leaves the
                        // typed text in place until the next search tap clears it.
                        chooseProcedureTemplateController.recentProcedureTemplete("","");
                        chooseProcedureTemplateController.allProcedureTemplete("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.main_layout);
            setupUI(mainLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Recursively gives every non-EditText view a touch listener that hides the keyboard. It
     * returns false, so the view's own touch and click handling still run. Any existing touch
     * listener is replaced.
     */
    public void setupUI(View view) {
        try {
            if (!(view instanceof EditText)) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        hideSoftKeyboard(ChooseProcedureTemplateListActivity.this);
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
     * When no view has focus, getCurrentFocus returns null, and the exception is caught and
     * printed instead of hiding anything.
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
     * Replaces recyler_view's adapter with a new one built from the two parallel lists, on the
     * main thread.
     */
    public static void updateFrequentProcedureTemplate(final ArrayList<String> templateIDList, final ArrayList<String> templateNameList) {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ChooseProcedureTemplateAdapter procedureTemplateAdapter=new ChooseProcedureTemplateAdapter(class_instance,templateIDList, templateNameList);
                        recyler_view.setAdapter(procedureTemplateAdapter);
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
     * Same as updateFrequentProcedureTemplate, but it targets all_recyler_view.
     */
    public static void updateAllProcedureTemplate(final ArrayList<String> templateIDList, final ArrayList<String> templateNameList) {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ChooseProcedureTemplateAdapter procedureTemplateAdapter=new ChooseProcedureTemplateAdapter(class_instance,templateIDList, templateNameList);
                        all_recyler_view.setAdapter(procedureTemplateAdapter);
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
     * Handles one step per call, not the whole queue. With two IDs A and B, the first call
     * requests details for A, the second for B, and a third call, finding the list empty,
     * dismisses the dialog, finishes and refreshes the prescription screen. Draining n templates
     * therefore takes n + 1 calls.
     */
    public static void getProcedureTemplateDetails() {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (selectedTemplateIDList.size() != 0) {
                            // The head is read before it is removed. Removal is by index, so a
                            // duplicated ID is consumed once per occurrence.
                            chooseProcedureTemplateController.procedureTempleteDetails(selectedTemplateIDList.get(0));
                            selectedTemplateIDList.remove(0);
                        }
                        else{
                            // The dialog is dismissed before finish, so it is not left attached to
                            // a closing activity.
                            sweetAlertDialog.dismiss();
                            class_instance.finish();
                            // finish only schedules the close, so this refresh still runs within
                            // the same runnable.
                            ChoosePrescriptionTempleteActivity.updateProcedureDetails();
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
     * Builds a new non-cancelable progress dialog on each call and stores it in sweetAlertDialog
     * without dismissing the previous one. Back presses and outside taps do nothing and there is
     * no cancel button, so within this class only the empty-queue branch of
     * getProcedureTemplateDetails closes it.
     */
    public static void showProgressBar()
    {
        try{
            if( handler == null )
            {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {

                @Override
                public void run() {
                    try{
                        ChooseProcedureTemplateListActivity.sweetAlertDialog = new SweetAlertDialog(class_instance, SweetAlertDialog.PROGRESS_TYPE).setTitleText("Please wait");
                        ChooseProcedureTemplateListActivity.sweetAlertDialog.show();
                        ChooseProcedureTemplateListActivity.sweetAlertDialog.setContentText("");
                        ChooseProcedureTemplateListActivity.sweetAlertDialog.setCancelable(false);
                        ChooseProcedureTemplateListActivity.sweetAlertDialog.setCanceledOnTouchOutside(false);
                        ChooseProcedureTemplateListActivity.sweetAlertDialog.showCancelButton(false);
                        ChooseProcedureTemplateListActivity.sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
