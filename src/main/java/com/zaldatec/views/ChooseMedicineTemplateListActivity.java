/*
 * Lets the doctor choose medicine templates from a recent list and a full list, searchable through
 * ChooseMedicineListActivity.searchBar. The lists come from CreatePrescriptionController through
 * updateMedicineTemplate. The adapters fill the static selection lists. Save shows a wait dialog
 * and starts getMedicineTemplateDetails, which takes one id off the front of
 * selectedTemplateIDList on each call. When that list is empty, the dialog closes, the screen
 * closes and the prescription is redrawn. Every UI step is posted to the main thread through one
 * lazily created handler.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.adapters.ChooseAllMedicineTemplateAdapter;
import com.zaldatec.adapters.ChooseMedicineTemplateAdapter;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.controllers.CreatePrescriptionController;

import java.util.ArrayList;

/**
 * Picks medicine templates (recent and all, searchable). Save adds each selected template's
 * medicines to the prescription, one template per request (getMedicineTemplateDetails queue).
 */
public class ChooseMedicineTemplateListActivity extends AppCompatActivity {

	/**
	 * Static so the static getMedicineTemplateDetails can send its requests through it.
	 */
	static CreatePrescriptionController createPrescriptionController;
	static RecyclerView recyler_view, all_recyler_view;
	public static TextView selected_medicine_count_txt;
	public static Activity class_instance;
	public static Handler handler;
	/** selectedTemplateIDList is consumed front to back by getMedicineTemplateDetails. */
	public static ArrayList<String> selectedTemplateIDList, selectedTemplateNameList;
	/**
	 * Created by showProgressBar and dismissed when the queue runs empty.
	 */
	static SweetAlertDialog sweetAlertDialog;

	@Override
	protected void onResume() {
		super.onResume();
		AppController.setCurrentActivity(class_instance);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_choose_medicine_template_list);
			class_instance = this;
			recyler_view = (RecyclerView) findViewById(R.id.recyler_view);
			all_recyler_view = (RecyclerView) findViewById(R.id.all_recyler_view);
			recyler_view.setLayoutManager(new LinearLayoutManager(this));
			all_recyler_view.setLayoutManager(new LinearLayoutManager(this));
			// Each opening starts with an empty selection.
			selectedTemplateIDList = new ArrayList<>();
			selectedTemplateNameList = new ArrayList<>();
			selected_medicine_count_txt = (TextView) findViewById(R.id.selected_medicine_count_txt);
			createPrescriptionController = CreatePrescriptionController.getInstance(this);
			createPrescriptionController.allMedicineTemplate("");
			createPrescriptionController.recentMedicineTemplate("", "");

			findViewById(R.id.back_img_layout).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			findViewById(R.id.save_txt).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both calls post to the same main-thread handler, which runs posts in order,
					// so the dialog exists before the first request goes out.
					showProgressBar();
					getMedicineTemplateDetails();
				}
			});
			ChooseMedicineListActivity.searchBar(this, new ChooseMedicineListActivity.Search() {
				@Override
				public void load(String searchStr) {
					createPrescriptionController.allMedicineTemplate(searchStr);
					createPrescriptionController.recentMedicineTemplate("", searchStr);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the handler on first use, so callbacks from other threads run on the main thread.
	 */
	static void post(Runnable runnable) {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		handler.post(runnable);
	}

	/** One template per call: requests the head of the queue; an empty queue closes the screen. */
	public static void getMedicineTemplateDetails() {
		post(new Runnable() {
			@Override
			public void run() {
				try {
					// For example, a selection of ["7", "9"] requests 7 first and leaves ["9"],
					// the next call requests 9, and the third finds the list empty and closes.
					// With nothing selected, save closes at once.
					if (selectedTemplateIDList.size() != 0) {
						createPrescriptionController.medicineTempleteDetails(selectedTemplateIDList.remove(0));
					} else {
						// The dialog is dismissed before finish so that it is not left on a
						// closing screen.
						sweetAlertDialog.dismiss();
						class_instance.finish();
						// Posts the redraw of the prescription with whatever lines the template
						// requests added.
						ChoosePrescriptionTempleteActivity.updateMedicineDetails();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void showProgressBar() {
		post(new Runnable() {
			@Override
			public void run() {
				try {
					// A new dialog each time; the field keeps only the latest one.
					sweetAlertDialog = new SweetAlertDialog(class_instance, SweetAlertDialog.PROGRESS_TYPE).setTitleText("Please wait");
					sweetAlertDialog.show();
					// It cannot be cancelled, so the wait stays until the queue has been worked
					// through.
					sweetAlertDialog.setCancelable(false);
					sweetAlertDialog.setCanceledOnTouchOutside(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** The recent (recent = true) or full template list, from any thread. */
	public static void updateMedicineTemplate(final boolean recent, final ArrayList<String> ids, final ArrayList<String> names) {
		post(new Runnable() {
			@Override
			public void run() {
				try {
					if (recent) {
						// A new adapter for every reply replaces the list shown before.
						recyler_view.setAdapter(new ChooseMedicineTemplateAdapter(class_instance, ids, names));
					} else {
						all_recyler_view.setAdapter(new ChooseAllMedicineTemplateAdapter(class_instance, ids, names));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
