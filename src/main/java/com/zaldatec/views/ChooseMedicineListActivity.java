/*
 * Lets the doctor pick medicines for a prescription from two lists, recent and all, with a search
 * bar and a button that opens the add-medicine screen. The lists arrive from
 * CreatePrescriptionController through updateMedicine, which may be called from any thread.
 * updateMedicine posts to the main thread, stores each medicine's type, strength and strength type
 * in medicineDetails and gives the ids and names to an adapter. The adapters fill the static
 * selection lists, and save turns them into prescription lines on
 * ChoosePrescriptionTempleteActivity. All of this state is static, so it belongs to the most
 * recently created screen.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.adapters.ChooseAllMedicineListAdapter;
import com.zaldatec.adapters.ChooseMedicineListAdapter;
import com.zaldatec.commons.AppController;
import com.zaldatec.controllers.CreatePrescriptionController;
import com.zaldatec.gettersetter.CreatePrescriptionMedicineGetterSetter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Picks medicines for the prescription (recent and all, searchable; add new opens
 * DoctorAddUpdateMedicineActivity, which adds the new medicine to the selection). Save appends one
 * line per selected medicine, with the medicine's type and strength, to the prescription.
 */
public class ChooseMedicineListActivity extends AppCompatActivity {

	/**
	 * Set in onCreate; onRestart and the search callback reuse it to reload the lists.
	 */
	CreatePrescriptionController createPrescriptionController;
	/**
	 * Static so that updateMedicine and updateMedicineSelectedPosition, which are static, can
	 * reach the views of the latest screen.
	 */
	static RecyclerView recyler_view, all_recyler_view;
	public static TextView selected_medicine_count_txt;
	public static Activity class_instance;
	public static Handler handler;
	/** Parallel lists of the selected medicines, kept in step by the adapters. */
	public static ArrayList<String> selectedMedicineIDList, selectedMedicineNameList;
	/** Medicine id -> {type id, strength, strength type id}, from the lists shown. */
	static HashMap<String, String[]> medicineDetails = new HashMap<>();
	/**
	 * Holds both lists; updateMedicineSelectedPosition scrolls it.
	 */
	static NestedScrollView nested_scrollview;

	@Override
	protected void onResume() {
		super.onResume();
		// Passes the static class_instance, not this; they differ only if a newer instance of the
		// screen has been created since.
		AppController.setCurrentActivity(class_instance);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from the add-medicine screen: the new medicine is in the full list.
		createPrescriptionController.allMedicine("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_choose_medicine_list);
			// Set before the controller requests below, because updateMedicine builds its adapters
			// with class_instance.
			class_instance = this;
			recyler_view = (RecyclerView) findViewById(R.id.recyler_view);
			all_recyler_view = (RecyclerView) findViewById(R.id.all_recyler_view);
			nested_scrollview = (NestedScrollView) findViewById(R.id.nested_scrollview);
			// Each opening starts with an empty selection; medicineDetails is not cleared, so
			// entries from earlier openings stay until the same id overwrites them.
			selectedMedicineIDList = new ArrayList<>();
			selectedMedicineNameList = new ArrayList<>();
			recyler_view.setLayoutManager(new LinearLayoutManager(this));
			all_recyler_view.setLayoutManager(new LinearLayoutManager(this));
			selected_medicine_count_txt = (TextView) findViewById(R.id.selected_medicine_count_txt);
			createPrescriptionController = CreatePrescriptionController.getInstance(this);
			createPrescriptionController.allMedicine("");
			createPrescriptionController.recentMedicine("", "");

			findViewById(R.id.back_img_layout).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			final TextView save_txt = (TextView) findViewById(R.id.save_txt);
			save_txt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Disabled at once so that a second tap before the screen closes cannot
						// append the same lines again.
						save_txt.setEnabled(false);
						for (int i = 0; i < selectedMedicineIDList.size(); i++) {
							// An id missing from medicineDetails gets three empty strings. For
							// example, with ids ["12", "40"] and only "12" known, the line for
							// "40" has no type, strength or strength type.
							String[] details = medicineDetails.containsKey(selectedMedicineIDList.get(i)) ? medicineDetails.get(selectedMedicineIDList.get(i)) : new String[]{"", "", ""};
							// Every field except the name, the three details, the id and "Days" is
							// "" or "0", which missingPart treats as no dose, so each new line
							// needs a dose before submit.
							ChoosePrescriptionTempleteActivity.createPrescriptionMedicineGetterSetterArrayList.add(new CreatePrescriptionMedicineGetterSetter(
									selectedMedicineNameList.get(i), details[0], details[1], details[2], "", "", "", "", "Days", "", "0", "0", "0", "0", "0",
									selectedMedicineIDList.get(i)));
						}
						// Posts the redraw of the prescription screen; this screen closes right
						// after.
						ChoosePrescriptionTempleteActivity.updateMedicineDetails();
						class_instance.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Done and cancel in the search bar reload both lists, with the search text as the
			// filter.
			searchBar(this, new Search() {
				@Override
				public void load(String searchStr) {
					createPrescriptionController.allMedicine(searchStr);
					createPrescriptionController.recentMedicine("", searchStr);
				}
			});
			findViewById(R.id.add_new_medicine_layout).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(class_instance, DoctorAddUpdateMedicineActivity.class));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each picker passes its own reload, so that searchBar can serve screens with different lists.
	 */
	interface Search {
		void load(String searchStr);
	}

	/** The pickers' search bar: search opens it, done loads the lists with its text, cancel closes it and loads them unfiltered. */
	static void searchBar(Activity activity, final Search search) {
		// The views are looked up in the given activity, so each layout that uses searchBar needs
		// these ids.
		final LinearLayout header_layout = (LinearLayout) activity.findViewById(R.id.header_layout);
		final LinearLayout search_layout = (LinearLayout) activity.findViewById(R.id.search_layout);
		final EditText search_edit_txt = (EditText) activity.findViewById(R.id.search_edit_txt);
		activity.findViewById(R.id.search_img_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				search_layout.setVisibility(View.VISIBLE);
				header_layout.setVisibility(View.GONE);
				// Opening the bar clears the old text; the lists change only when done or cancel
				// is tapped.
				search_edit_txt.setText("");
				search_edit_txt.requestFocus();
			}
		});
		activity.findViewById(R.id.search_done_image_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed, so a blank search loads the same unfiltered lists as
				// cancel.
				search.load(search_edit_txt.getText().toString().trim());
			}
		});
		activity.findViewById(R.id.cancel_img_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				search_layout.setVisibility(View.GONE);
				header_layout.setVisibility(View.VISIBLE);
				// Hiding the bar also drops the filter, so the lists never stay filtered behind
				// the header.
				search.load("");
			}
		});
	}

	/** Scrolls the full list into view when it shows a selected row. */
	public static void updateMedicineSelectedPosition(int position) {
		try {
			int[] location = new int[2];
			// The top of the full list in window coordinates becomes the scroll target.
			all_recyler_view.getLocationInWindow(location);
			final int top = location[1];
			// Posted to the scroll view's queue, so the scroll runs after the change that caused
			// it has been handled.
			nested_scrollview.post(new Runnable() {
				@Override
				public void run() {
					nested_scrollview.fling(0);
					nested_scrollview.smoothScrollTo(0, top);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The recent (recent = true) or full medicine list, from any thread. */
	public static void updateMedicine(final boolean recent, final ArrayList<String> ids, final ArrayList<String> names, final ArrayList<String> typeIds,
									  final ArrayList<String> strengths, final ArrayList<String> strengthTypeIds) {
		// Created on first use with the main looper, so controller replies from other threads can
		// post here.
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// The details are filled for both the recent and the full list, so save finds
					// them wherever a medicine was picked. The five lists must have the same
					// length; if typeIds is shorter than ids, get throws, the catch ends the run,
					// the map keeps the earlier entries and no adapter is set.
					for (int i = 0; i < ids.size(); i++) {
						medicineDetails.put(ids.get(i), new String[]{typeIds.get(i), strengths.get(i), strengthTypeIds.get(i)});
					}
					if (recent) {
						// A new adapter for every reply replaces whatever the list showed before.
						recyler_view.setAdapter(new ChooseMedicineListAdapter(class_instance, ids, names));
					} else {
						all_recyler_view.setAdapter(new ChooseAllMedicineListAdapter(class_instance, ids, names));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
