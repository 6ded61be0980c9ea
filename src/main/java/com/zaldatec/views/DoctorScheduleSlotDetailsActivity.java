/*
 * Shows the appointments booked in one schedule slot. onCreate reads the date and the slot ID from
 * the intent extras and asks ScheduleSlotListDetailsController for that slot's appointments.
 * updateScheduleSlotDetails takes an appointment list and, on the main thread, installs a new
 * adapter over it. That static method relies on the static view and instance that onCreate sets,
 * so onCreate must run first.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.adapters.DoctorSlotAppointmentListAdapter;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.controllers.ScheduleSlotListDetailsController;
import com.zaldatec.gettersetter.DoctorSlotAppointmentGetterSetter;

import java.util.ArrayList;

public class DoctorScheduleSlotDetailsActivity extends AppCompatActivity {

	public static Activity class_instance;

	@Override
	protected void onResume() {
		super.onResume();
		// Passes class_instance, the most recently created instance, rather than this.
		AppController.setCurrentActivity(class_instance);
	}

	ScheduleSlotListDetailsController scheduleSlotListDetailsController;
	static RecyclerView recyler_view;
	/**
	 * Created on first use and bound to the main looper, so the adapter swap runs on the main
	 * thread whatever thread calls the update.
	 */
	public static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_doctor_schedule_slot_details);
			class_instance = DoctorScheduleSlotDetailsActivity.this;
			scheduleSlotListDetailsController = ScheduleSlotListDetailsController.getInstance(DoctorScheduleSlotDetailsActivity.this);

			recyler_view = findViewById(R.id.recyler_view);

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

			final String date = getIntent().getExtras().getString("date");
			final String slotId = getIntent().getExtras().getString("slotID");
			// The list stays empty until updateScheduleSlotDetails is called with the
			// appointments.
			scheduleSlotListDetailsController.doctorScheduleSlotDetails(slotId, date);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Builds a new adapter over the given list on each call, replacing whatever the list showed
	 * before.
	 */
	public static void updateScheduleSlotDetails(final ArrayList<DoctorSlotAppointmentGetterSetter> doctorSlotAppointmentGetterSetterArrayList) {
		try {
			if (handler!=null){}else{handler=new Handler(Looper.getMainLooper());}
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						final DoctorSlotAppointmentListAdapter adapter = new DoctorSlotAppointmentListAdapter(class_instance, doctorSlotAppointmentGetterSetterArrayList);
						recyler_view.setAdapter(adapter);
					}
					catch (Exception ex){
						ex.printStackTrace();
					}
				}
			});
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}
}
