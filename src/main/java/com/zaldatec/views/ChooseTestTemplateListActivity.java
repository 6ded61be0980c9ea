/*
 * Shows recent test templates and all test templates and lets the user search them. On Save, it
 * loads the details of every selected template one at a time before telling
 * ChoosePrescriptionTempleteActivity to refresh. onCreate sets static view fields, a static
 * controller and an empty selection list, then asks ChooseTestTemplateController for both lists.
 * Results arrive through updateFrequentTestTemplate and updateAllTestTemplate, which post adapter
 * creation to a shared main-looper Handler. Save posts the progress dialog and then the first step
 * of getTestTemplateDetails to that same Handler, so the dialog exists before any detail request
 * runs.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.zaldatec.adapters.ChooseTestTemplateListAdapter;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.controllers.ChooseTestTemplateController;

import java.util.ArrayList;

public class ChooseTestTemplateListActivity extends AppCompatActivity {
	
	/**
	 * Static because the static getTestTemplateDetails calls it.
	 */
	static ChooseTestTemplateController chooseTestTemplateController;
	static RecyclerView recyler_view, all_recyler_view;
	public static TextView selected_medicine_count_txt;
	public static Activity class_instance;
	public static Handler handler;
	/**
	 * selectedTemplateIDList works as a queue for Save: getTestTemplateDetails removes its head
	 * once that template's details are requested.
	 */
	public static ArrayList<String> selectedTemplateIDList,selectedTemplateNameList;
	/**
	 * Set to a plain dialog in onCreate so it is not null when getTestTemplateDetails dismisses
	 * it; showProgressBar replaces it with the progress dialog that is then shown.
	 */
	static SweetAlertDialog sweetAlertDialog;
	
	@Override
	protected void onResume() {
		super.onResume();
		AppController.setCurrentActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_choose_test_template_list);
			recyler_view = (RecyclerView) findViewById(R.id.recyler_view);
			all_recyler_view = (RecyclerView) findViewById(R.id.all_recyler_view);
			class_instance = this;
			sweetAlertDialog = new SweetAlertDialog(class_instance);
			selectedTemplateIDList = new ArrayList<>();
			selectedTemplateNameList = new ArrayList<>();
			chooseTestTemplateController = ChooseTestTemplateController.getInstance(class_instance);
			
			LinearLayoutManager linearlayoutManager = new LinearLayoutManager(this);
			linearlayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			
			LinearLayoutManager linearlayoutManager1 = new LinearLayoutManager(this);
			linearlayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
			recyler_view.setLayoutManager(linearlayoutManager);
			all_recyler_view.setLayoutManager(linearlayoutManager1);
			
			MaterialRippleLayout back_img_layout = (MaterialRippleLayout) findViewById(R.id.back_img_layout);
			back_img_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			selected_medicine_count_txt = (TextView) findViewById(R.id.selected_medicine_count_txt);
			// Empty strings load both lists unfiltered; search passes the trimmed text as
			// allTestTemplate's only argument and recentTestTemplate's second.
			chooseTestTemplateController.allTestTemplate("");
			chooseTestTemplateController.recentTestTemplate("","");
			TextView save_txt = (TextView) findViewById(R.id.save_txt);
			save_txt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// Both calls only post to the main-looper Handler, which runs them in
						// order, so the dialog is shown before the first detail request. With
						// nothing selected, the second runnable finds the queue empty and closes
						// the screen at once.
						showProgressBar();
						getTestTemplateDetails();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			final LinearLayout search_img_layout = (LinearLayout) findViewById(R.id.search_img_layout);
			final LinearLayout header_layout = (LinearLayout) findViewById(R.id.header_layout);
			final LinearLayout search_layout = (LinearLayout) findViewById(R.id.search_layout);
			final EditText search_edit_txt = (EditText) findViewById(R.id.search_edit_txt);
			MaterialRippleLayout search_done_image_layout = (MaterialRippleLayout) findViewById(R.id.search_done_image_layout);
			MaterialRippleLayout cancel_img_layout = (MaterialRippleLayout) findViewById(R.id.cancel_img_layout);
			
			search_img_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						search_layout.setVisibility(View.VISIBLE);
						header_layout.setVisibility(View.GONE);
						search_edit_txt.requestFocus();
						// Clears the last query; SHOW_FORCED then raises the soft keyboard for the
						// focused field.
						search_edit_txt.setText("");
						InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imgr.toggleSoftInputFromWindow(search_edit_txt.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			search_done_image_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						chooseTestTemplateController.allTestTemplate(search_edit_txt.getText().toString().trim());
						chooseTestTemplateController.recentTestTemplate("",search_edit_txt.getText().toString().trim());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			cancel_img_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						search_layout.setVisibility(View.GONE);
						header_layout.setVisibility(View.VISIBLE);
						// Restores the header and reloads both lists unfiltered, dropping any
						// search results.
						chooseTestTemplateController.recentTestTemplate("","");
						chooseTestTemplateController.allTestTemplate("");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
	        RelativeLayout main_layout = (RelativeLayout) findViewById(R.id.main_layout);
	        setupUI(main_layout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static  void hideSoftKeyboard(Activity activity) {
        try {
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// getCurrentFocus may be null when nothing has focus; the NullPointerException is then
			// caught and printed.
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    public void setupUI(View view) {
    	try {
    		// Non-EditText views get a listener that hides the keyboard and returns false, so the
    		// touch still reaches normal handling; it replaces any touch listener already set.
    		if (!(view instanceof EditText)) {
	            view.setOnTouchListener(new OnTouchListener() {
	                public boolean onTouch(View v, MotionEvent event) {
	                    hideSoftKeyboard(ChooseTestTemplateListActivity.this);
	                    return false;
	                }

	            });
	        }
    		// The recursion covers only the views in the tree now; RecyclerView rows created later
    		// get no listener.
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
     * Handles one template per call. A non-empty list has its first id passed to
     * testTempleteDetails and then removed; an empty list dismisses the dialog, finishes the
     * screen and refreshes ChoosePrescriptionTempleteActivity. The queue drains only if the method
     * is called again after each request; e.g. ids [A, B] need three calls: A is requested, then
     * B, then the third call closes the screen.
     */
    public static void getTestTemplateDetails() {
		try {
			if (handler == null) {
				handler = new Handler(Looper.getMainLooper());	
			}
			
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					try {
						if (selectedTemplateIDList.size() != 0) {
							chooseTestTemplateController.testTempleteDetails(selectedTemplateIDList.get(0));
							selectedTemplateIDList.remove(0);
						} else {
							// Dismisses whichever dialog the shared field holds, which after Save
							// is the progress dialog from showProgressBar.
							sweetAlertDialog.dismiss();
							class_instance.finish();							
							ChoosePrescriptionTempleteActivity.updateTestDetails();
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
    
    public static void showProgressBar() {
		try {
			if (handler == null) {
				handler = new Handler(Looper.getMainLooper());
			}

			handler.post(new Runnable() {
				
				public void run() {
					try {
						// Replaces the shared dialog field, so getTestTemplateDetails later
						// dismisses this progress dialog rather than the one created in onCreate.
						sweetAlertDialog = new SweetAlertDialog(class_instance, SweetAlertDialog.PROGRESS_TYPE)
						.setTitleText("Please wait");
						sweetAlertDialog.show();
						sweetAlertDialog.setContentText("");
						// Neither the back key nor an outside touch can cancel it, so it stays up
						// until getTestTemplateDetails dismisses it; the dismiss listener does
						// nothing.
						sweetAlertDialog.setCancelable(false);
						sweetAlertDialog.setCanceledOnTouchOutside(false);
						sweetAlertDialog.showCancelButton(false);
						sweetAlertDialog.setOnDismissListener(new OnDismissListener() {
							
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
     * Builds a new adapter over the given lists on the main thread and replaces the recent-list
     * adapter; class_instance is read when the runnable runs.
     */
    public static void updateFrequentTestTemplate(final ArrayList<String> templateIdList, final ArrayList<String> templateNameList) {
		try {
			// The Handler is created on first use with the main looper by whichever static method
			// runs first, and all of them share it.
			if (handler == null) {
				handler = new Handler(Looper.getMainLooper());	
			}
			
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					try {
						ChooseTestTemplateListAdapter chooseTestTemplateListAdapter = new ChooseTestTemplateListAdapter(class_instance, templateIdList, templateNameList);
						recyler_view.setAdapter(chooseTestTemplateListAdapter);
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
	 * Uses the same adapter class as the recent list; only the target RecyclerView differs.
	 */
	public static void updateAllTestTemplate(final ArrayList<String> templateIdList, final ArrayList<String> templateNameList) {
		try {
			if (handler == null) {
				handler = new Handler(Looper.getMainLooper());	
			}
			
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					try {
						ChooseTestTemplateListAdapter chooseTestTemplateListAdapter = new ChooseTestTemplateListAdapter(class_instance, templateIdList, templateNameList);
						all_recyler_view.setAdapter(chooseTestTemplateListAdapter);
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
