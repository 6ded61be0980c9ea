/*
 * Lists the hospital's tests, with a search bar and a button that opens
 * DoctorAddUpdateTestActivity. Every load sends the hospital ID stored in AppPreference and a
 * search term to DoctorTestListController.testList, with an empty term for the full list. Loads
 * happen on create, on search, on cancel and on restart. updateTestList installs a new adapter
 * over the results while keeping the scroll position. The header swaps places with the search bar,
 * and setupUI makes touches outside text fields hide the keyboard.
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
import com.zaldatec.adapters.DoctorTestListAdapter;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.controllers.DoctorTestListController;
import com.zaldatec.gettersetter.DoctorTestListGetterSetter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class DoctorTestListActivity extends AppCompatActivity {

	/**
	 * The most recently created instance; the static updateTestList uses it as the adapter's
	 * Context.
	 */
	public static Activity class_instance;

	@Override
	protected void onResume() {
		super.onResume();
		AppController.setCurrentActivity(class_instance);
	}

	static RecyclerView recyler_view;
	DoctorTestListController doctorTestListController;
	/**
	 * Created on first use and bound to the main looper, so updateTestList can be called from any
	 * thread.
	 */
	public static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_doctor_test_list);
			class_instance = DoctorTestListActivity.this;

			recyler_view = findViewById(R.id.recyler_view);
			doctorTestListController = DoctorTestListController.getInstance(DoctorTestListActivity.this);

			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
			linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
			recyler_view.setLayoutManager(linearLayoutManager);

			MaterialRippleLayout back_img_layout = findViewById(R.id.back_img_layout);
			back_img_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						finish();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});

			String hospitalID = AppPreference.LoadHospitalPreferences(AppPreference.hospitalID);
			// An empty search term asks for the full test list.
			doctorTestListController.testList(hospitalID, "");

			FloatingActionButton floating_action_button = findViewById(R.id.floating_action_button);
			floating_action_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(class_instance, DoctorAddUpdateTestActivity.class);
						startActivity(intent);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});


			final LinearLayout search_layout, header_layout;
			final EditText search_edit_txt;
			LinearLayout search_img_layout = findViewById(R.id.search_img_layout);
			header_layout = findViewById(R.id.header_layout);
			search_layout = findViewById(R.id.search_layout);
			search_edit_txt = findViewById(R.id.search_edit_txt);
			MaterialRippleLayout search_done_image_layout = findViewById(R.id.search_done_image_layout);
			MaterialRippleLayout cancel_img_layout = findViewById(R.id.cancel_img_layout);

			search_img_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Swaps the header for the search bar, clears any earlier term and forces
						// the soft keyboard open for the search field.
						search_layout.setVisibility(View.VISIBLE);
						header_layout.setVisibility(View.GONE);
						search_edit_txt.requestFocus();
						search_edit_txt.setText("");

						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInputFromWindow(search_edit_txt.getApplicationWindowToken(),InputMethodManager.SHOW_FORCED,0);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});

			search_done_image_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						String hospitalID = AppPreference.LoadHospitalPreferences(AppPreference.hospitalID);
						// Sends the trimmed term; the search bar stays open, so the user can
						// refine the term and search again.
						doctorTestListController.testList(hospitalID, search_edit_txt.getText().toString().trim());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});

			cancel_img_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Closes the search bar and reloads the full list. The typed term stays in
						// the field until the bar is next opened, which clears it.
						search_layout.setVisibility(View.GONE);
						header_layout.setVisibility(View.VISIBLE);
						String hospitalID = AppPreference.LoadHospitalPreferences(AppPreference.hospitalID);
						doctorTestListController.testList(hospitalID, "");

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});

			RelativeLayout main_layout = findViewById(R.id.main_layout);
			setupUI(main_layout);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Hides the keyboard from whichever view has focus. If nothing has focus, getCurrentFocus()
	 * returns null and the catch swallows the error, so the call does nothing.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		try {
			InputMethodManager inputMethodManager =
					(InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(
					activity.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Walks the view tree recursively from the given view. Every view that is not an EditText gets
	 * a touch listener that hides the keyboard. The listener returns false, so the touch still
	 * reaches the view's own handling. Text fields are skipped, so tapping one keeps the keyboard
	 * open. Any touch listener set earlier on those views is replaced.
	 */
	public void setupUI(View view) {
		try {
			if (!(view instanceof EditText)) {
				view.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						hideSoftKeyboard(DoctorTestListActivity.this);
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
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		// Reloads the full list when the screen returns, for example after the add screen closes,
		// and ignores any term left in the search bar.
		super.onRestart();
		String hospitalID = AppPreference.LoadHospitalPreferences(AppPreference.hospitalID);
		doctorTestListController.testList(hospitalID, "");
	}

	/**
	 * Posts to the main thread and builds a new adapter from the given list on each call.
	 */
	public static void updateTestList(final ArrayList<DoctorTestListGetterSetter> doctorTestListGetterSetterArrayList) {
		try {
			if (handler!=null){}else{handler=new Handler(Looper.getMainLooper());}
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// keep the scroll position across the adapter swap
						Parcelable recylerViewState = recyler_view.getLayoutManager().onSaveInstanceState();
						final DoctorTestListAdapter adapter = new DoctorTestListAdapter(class_instance, doctorTestListGetterSetterArrayList);
						recyler_view.setAdapter(adapter);
						recyler_view.getLayoutManager().onRestoreInstanceState(recylerViewState);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
