/*
 * Shows two lists of lab tests, recent ones and all of them, lets the user search both, and adds
 * the chosen tests to ChoosePrescriptionTempleteActivity's list. onCreate stores its views,
 * selection lists and itself in static fields, then asks ChooseTestListController to load both
 * lists. The results come back through updateFrequentTest and updateAllTest, which post to a
 * shared main-looper Handler and install a fresh adapter. Selected tests live in four parallel
 * static lists, and Save turns them into CreatePrescriptionTestGetterSetter objects before
 * finishing. The static view fields are set in onCreate and cleared in onDestroy, so the static
 * update methods reach a live screen only between those two calls.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.zaldatec.adapters.ChooseRecentTestListAdapter;
import com.zaldatec.adapters.ChooseTestListAdapter;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.controllers.ChooseTestListController;
import com.zaldatec.gettersetter.CreatePrescriptionTestGetterSetter;

import java.util.ArrayList;

public class ChooseTestListActivity extends AppCompatActivity {
	
	/**
	 * Obtained in onCreate from ChooseTestListController.getInstance with this screen as the
	 * argument; the search buttons and onRestart use it to reload the lists.
	 */
	ChooseTestListController chooseTestListController;
	/**
	 * Static so the static update methods can reach the lists; recyler_view holds recent tests,
	 * and all_recyler_view holds every test matching the current query.
	 */
	static RecyclerView recyler_view, all_recyler_view;
	public static TextView selected_medicine_count_txt;
	public static Activity class_instance;
	/**
	 * Created lazily with the main looper by whichever update method runs first, then shared;
	 * posting through it lets the controller call back from any thread while the adapter change
	 * still happens on the UI thread.
	 */
	public static Handler handler;
	/**
	 * Parallel lists: entry i in each describes the same selected test, so all four must stay the
	 * same length; onCreate replaces them with empty lists each time the screen is created.
	 */
	public static ArrayList<String>selectedTestIDList,selectedTestNameList,selectedTestCostList,selectedTestTypeIdList;
	static NestedScrollView nested_scrollview;
	
	@Override
	protected void onResume() {
		super.onResume();
		AppController.setCurrentActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the finished screen be freed; a newer instance keeps the statics it set.
		if (class_instance == this) {
			class_instance = null;
			recyler_view = null;
			all_recyler_view = null;
			selected_medicine_count_txt = null;
			nested_scrollview = null;
		}
	}
	
	@Override
	protected void onRestart() {
		try {
			super.onRestart();
			// Reloads the unfiltered all-tests list each time the screen returns from being
			// stopped, for example after the add-test screen closes; the recent list and any
			// search text are left as they were.
			chooseTestListController.allTest("");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Scrolls the outer scroll view so the all-tests list is brought into view. The target is the
	 * list's y position in the window plus the current scroll, read at call time.
	 */
	public static void updateTestSelectedPosition(int position) {
		try {
			int[] location = new int[2];
			int left, top;
			// getLocationInWindow fills location with x then y in window pixels; adding getScrollY
			// gives the scroll target, e.g. a list drawn at y=600 while scrolled by 200 gives
			// top=800.
			all_recyler_view.getLocationInWindow(location);
			left = location[0];
			top = location[1] + nested_scrollview.getScrollY();

			// top is captured now, so a layout change before the posted runnable runs is not
			// reflected in the target.
			nested_scrollview.post(new Runnable() {
				
				@Override
				public void run() {
					try {
						nested_scrollview.fling(0);
						nested_scrollview.smoothScrollTo(0, top);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_choose_test_list);
			// The posted update runnables read these static fields, so onCreate assigns them
			// before the allTest and recentTest calls below ask the controller for data.
			recyler_view = (RecyclerView) findViewById(R.id.recyler_view);
			all_recyler_view = (RecyclerView) findViewById(R.id.all_recyler_view);
			class_instance = this;
			selectedTestIDList = new ArrayList<>();
			selectedTestNameList = new ArrayList<>();
			selectedTestCostList = new ArrayList<>();
			selectedTestTypeIdList = new ArrayList<>();
			nested_scrollview = (NestedScrollView) findViewById(R.id.nested_scrollview);
			chooseTestListController = ChooseTestListController.getInstance(class_instance);
			
			// Each RecyclerView needs its own layout manager; a LinearLayoutManager cannot be
			// attached to two lists at once.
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
					finish();
				}
			});
			
			selected_medicine_count_txt = (TextView) findViewById(R.id.selected_medicine_count_txt);
			chooseTestListController.allTest("");
			// Empty strings load both lists unfiltered; the search button passes the trimmed query
			// instead.
			chooseTestListController.recentTest("","");
			final TextView save_txt = (TextView) findViewById(R.id.save_txt);
			save_txt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// Disabling the button first stops a second tap from appending the same
						// tests again before finish takes effect.
						save_txt.setEnabled(false);	
						// Copies by index across the four parallel lists, with "" and "0" for the
						// last two fields, so two selected tests add two entries. If the lists
						// differ in length, get throws, the error is printed, and the entries
						// added so far stay in the target list while the screen stays open.
						for (int i = 0; i < selectedTestIDList.size(); i++) {
							ChoosePrescriptionTempleteActivity.createPrescriptionTestGetterSetterArrayList.add(new CreatePrescriptionTestGetterSetter(selectedTestIDList.get(i), selectedTestNameList.get(i), selectedTestCostList.get(i), selectedTestTypeIdList.get(i), "","0"));
						}
						// Tells the template screen to refresh its tests; class_instance.finish
						// then closes this one.
						ChoosePrescriptionTempleteActivity.updateTestDetails();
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
			MaterialRippleLayout search_done_image_layout = (MaterialRippleLayout) findViewById(R.id.search_done_image_layout);
			MaterialRippleLayout cancel_img_layout = (MaterialRippleLayout) findViewById(R.id.cancel_img_layout);
			
			search_img_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						search_layout.setVisibility(View.VISIBLE);
						header_layout.setVisibility(View.GONE);
						search_edit_txt.requestFocus();
						// Clears the previous query each time search opens; SHOW_FORCED then
						// forces the soft keyboard up for the focused field.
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
						// Both lists are filtered by the same trimmed text; recentTest gets "" as
						// its first argument here, as in every call in this class.
						chooseTestListController.allTest(search_edit_txt.getText().toString().trim());
						chooseTestListController.recentTest("",search_edit_txt.getText().toString().trim());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			cancel_img_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// Closing search restores the header and reloads both lists without a
						// filter, undoing any previous search.
						search_layout.setVisibility(View.GONE);
						header_layout.setVisibility(View.VISIBLE);
						chooseTestListController.allTest("");
						chooseTestListController.recentTest("","");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
	        RelativeLayout main_layout = (RelativeLayout) findViewById(R.id.main_layout);
	        // Runs after the layout is inflated, so touching anywhere outside a text field hides
	        // the keyboard.
	        setupUI(main_layout);
	        
	        RelativeLayout add_new_test_layout = (RelativeLayout) findViewById(R.id.add_new_test_layout);
	        add_new_test_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(class_instance,DoctorAddUpdateTestActivity.class);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static  void hideSoftKeyboard(Activity activity) {
        try {
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus; the resulting
			// NullPointerException is caught and printed, so the call then does nothing.
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    public void setupUI(View view) {
    	try {
    		// Every view except an EditText gets a listener that hides the keyboard; returning
    		// false leaves the touch unconsumed, so clicks and scrolling still work.
    		// setOnTouchListener replaces any listener the view already had.
    		if (!(view instanceof EditText)) {
	            view.setOnTouchListener(new OnTouchListener() {
	                public boolean onTouch(View v, MotionEvent event) {
	                    hideSoftKeyboard(ChooseTestListActivity.this);
	                    return false;
	                }

	            });
	        }
    		// Recursing into each child covers the whole tree under the given view, but only the
    		// views present now; rows a RecyclerView creates later get no listener.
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

	public static void updateFrequentTest(final ArrayList<String> testIdList, final ArrayList<String> testNameList, final ArrayList<String> testCostList, final ArrayList<String> testTypeIDList) {
		try {
			if (handler == null) {
				handler = new Handler(Looper.getMainLooper());	
			}
			
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					try {
						// Each call builds a new adapter over the given lists and replaces the
						// previous one rather than updating it; class_instance is read when the
						// runnable runs, not when it is posted.
						ChooseRecentTestListAdapter chooseRecentTestListAdapter = new ChooseRecentTestListAdapter(class_instance, testIdList, testNameList, testCostList, testTypeIDList);
						recyler_view.setAdapter(chooseRecentTestListAdapter);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void updateAllTest(final ArrayList<String> testIdList, final ArrayList<String> testNameList, final ArrayList<String> testCostList, final ArrayList<String> testTypeIDList) {
		try {
			if (handler == null) {
				handler = new Handler(Looper.getMainLooper());	
			}
			
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					try {
						ChooseTestListAdapter chooseTestListAdapter = new ChooseTestListAdapter(class_instance, testIdList, testNameList, testCostList, testTypeIDList);
						all_recyler_view.setAdapter(chooseTestListAdapter);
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
