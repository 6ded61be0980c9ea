/*
 * Shows one day's schedule slots for the doctor, lets the user add a slot and switches the whole
 * day on or off. onCreate reads date, status and appointments from the intent extras, fills the
 * static fields and asks ScheduleDetailsController for the day's slots. updateScheduleDetails
 * installs a new adapter over a given slot list on the main thread. Adding a slot runs from
 * showAddSlotPopup through showCheckInTimePickerPopup for each time field to addScheduleSlot, and
 * updateScheduleSlotDetails asks for the slots again. The static methods read fields that only
 * onCreate sets, so onCreate must run before any of them.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.adapters.DoctorScheduleDetailsAdapter;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.CommonUtilities;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.controllers.ScheduleDetailsController;
import com.zaldatec.gettersetter.ScheduleDetailsGetterSetter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;

public class DoctorScheduleDetailsActivity extends AppCompatActivity {

	/**
	 * The most recently created instance; the static methods use it as the Context for dialogs,
	 * adapters and toasts.
	 */
	public static Activity class_instance;

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this instance with AppController each time the screen comes back to the
		// foreground.
		AppController.setCurrentActivity(this);
	}

	static RecyclerView recyler_view;
	/**
	 * A status of "0" shows the switch checked and any other value shows it unchecked; the switch
	 * listener rewrites status when it sends a change.
	 */
	public static String date, status;
	/**
	 * Created on first use by whichever static method runs first. It is bound to the main looper,
	 * so the UI work posted through it runs on the main thread even when the caller is on another
	 * thread.
	 */
	public static Handler handler;
	public static SweetAlertDialog sweetAlertDialog;
	/**
	 * Starts empty and is replaced only by updateScheduleDetails. The time picker checks each
	 * chosen time against the slots in this list.
	 */
	static ArrayList<ScheduleDetailsGetterSetter> scheduleDetailsGetterSetterArrayList;
	static ScheduleDetailsController scheduleDetailsController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_doctor_schedule_details);
			class_instance = DoctorScheduleDetailsActivity.this;
			sweetAlertDialog = new SweetAlertDialog(class_instance);
			scheduleDetailsController = ScheduleDetailsController.getInstance(class_instance);
			scheduleDetailsGetterSetterArrayList = new ArrayList<>();

			recyler_view = findViewById(R.id.recyler_view);
			// If the intent carries no extras, getExtras() returns null and the outer catch ends
			// onCreate early, leaving the screen half set up.
			date = getIntent().getExtras().getString("date");
			status = getIntent().getExtras().getString("status");
			// "0" lets the switch change the day; any other value makes the switch show the alert
			// instead.
			final String appointments = getIntent().getExtras().getString("appointments");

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

			// The result reaches the list only through updateScheduleDetails; until then the list
			// stays empty.
			scheduleDetailsController.scheduleDetails(date);

			FloatingActionButton floating_action_btn = findViewById(R.id.floating_action_btn);
			floating_action_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showAddSlotPopup();
				}
			});

			TextView doctor_name_txt = findViewById(R.id.doctor_name_txt);
			TextView date_txt = findViewById(R.id.date_txt);
			final SwitchCompat switch_compact = findViewById(R.id.switch_compact);

			doctor_name_txt.setText(AppPreference.LoadHospitalPreferences(AppPreference.name));
			date_txt.setText(date);

			// The switch is set before its listener is attached, so this initial state sends no
			// request.
			if (status.equalsIgnoreCase("0")){
				switch_compact.setChecked(true);
			}
			else{
				switch_compact.setChecked(false);
			}

			switch_compact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					try {
						// Reacts only to a change away from status, a user's tap or drag, so the
						// setChecked calls made from code, which match status, send no request.
						if (isChecked != status.equalsIgnoreCase("0")) {
							// With no appointments, status is flipped to match the switch and sent
							// to the controller. Otherwise the alert is shown and status is left
							// as it was.
							if (appointments.equalsIgnoreCase("0")) {
								if (isChecked) {
									status = "0";
								} else {
									status = "1";
								}
								scheduleDetailsController.doctorScheduleDayOnOff(date, status);
							} else {
								showAlertPopup();
							}

							// Puts the switch back in line with status. After the alert path this
							// undoes the user's change, and the callback that follows matches
							// status, so the guard ignores it. Example: status "1", the user
							// checks the switch, appointments "3": the alert shows, status stays
							// "1", setChecked(false) fires with false, and nothing more happens.
							if (status.equalsIgnoreCase("0")) {
								switch_compact.setChecked(true);
							} else {
								switch_compact.setChecked(false);
							}
						}
					}
					catch (Exception ex){
						ex.printStackTrace();
					}
				}
			});

			// When checkFirstDateIsSmall returns true for this date against the current date, the
			// switch is disabled and the add button is hidden, so the day can only be viewed.
			if (CommonUtilities.checkFirstDateIsSmall(date, CommonUtilities.getCurrentDate())){
				switch_compact.setEnabled(false);
				floating_action_btn.setVisibility(View.GONE);
			}
			else{
				switch_compact.setEnabled(true);
				floating_action_btn.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Keeps the given list itself as the slot list that the time picker checks against, then
	 * builds a new adapter over it. Both steps run on the main thread.
	 */
	public static void updateScheduleDetails(final ArrayList<ScheduleDetailsGetterSetter> scheduleDetailsGetterSetterArrayListValue) {
		try {
			if (handler!=null){}else{handler=new Handler(Looper.getMainLooper());}
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						scheduleDetailsGetterSetterArrayList = scheduleDetailsGetterSetterArrayListValue;
						final DoctorScheduleDetailsAdapter adapter = new DoctorScheduleDetailsAdapter(class_instance, scheduleDetailsGetterSetterArrayList);
						recyler_view.setAdapter(adapter);

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the add-slot dialog. Tapping either time field opens the time picker, which writes
	 * the chosen time into that field. Submit closes the dialog and sends the date, both times and
	 * the seat count to addScheduleSlot as the fields' text.
	 */
	public static void showAddSlotPopup() {
		try {
			if (handler != null) {
			} else {
				handler = new Handler(Looper.getMainLooper());
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						final View dialogView = LayoutInflater.from(class_instance).inflate(R.layout.add_schedule_slot_layout, null);
						Button cancel_btn = dialogView.findViewById(R.id.cancel_btn);
						Button submit_btn = dialogView.findViewById(R.id.submit_btn);

						final TextView end_time_txt = dialogView.findViewById(R.id.end_time_txt);
						final TextView start_time_txt = dialogView.findViewById(R.id.start_time_txt);
						final EditText total_seat_edit_text = dialogView.findViewById(R.id.total_seat_edit_text);

						final AlertDialog dialog = new AlertDialog.Builder(class_instance).create();
						dialog.setView(dialogView);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(true);
						// A transparent window background lets the inflated layout's own
						// background form the dialog's visible shape.
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);

						start_time_txt.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showCheckInTimePickerPopup(class_instance, start_time_txt);
							}
						});
						end_time_txt.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showCheckInTimePickerPopup(class_instance, end_time_txt);
							}
						});

						submit_btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									dialog.dismiss();
									// The dialog is dismissed before the request, so it is already
									// closed whatever the request does.
									scheduleDetailsController.addScheduleSlot(date, start_time_txt.getText().toString().trim(), end_time_txt.getText().toString(), total_seat_edit_text.getText().toString().trim());
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
						cancel_btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									dialog.dismiss();
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Asks again for the slots of the current static date, on the main thread.
	 */
	public static void updateScheduleSlotDetails() {
		try {
			if (handler!=null){}else{handler=new Handler(Looper.getMainLooper());}
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						scheduleDetailsController.scheduleDetails(date);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shows a 12-hour time picker inside a dialog. OK builds a time string from the picked time
	 * and rejects the time with a toast when isTimeBetweenTwoTime places it within any slot in the
	 * list. Otherwise it writes the padded time into the given TextView and closes the dialog.
	 */
	public static void showCheckInTimePickerPopup(final Context context, final TextView view) {
		try {
			if (handler!=null){}else{handler=new Handler(Looper.getMainLooper());}
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// Create view for AlertDialog
						final View dialodView = LayoutInflater.from(context).inflate(R.layout.time_picker_layout, null);
						final TimePicker time_picker = dialodView.findViewById(R.id.time_picker);
						final Button ok_btn = dialodView.findViewById(R.id.ok_btn);
						final ImageView cross_img = dialodView.findViewById(R.id.cross_img);
						final TextView header_txt = dialodView.findViewById(R.id.header_txt);
						header_txt.setVisibility(View.GONE);
						// Create AlertDialog
						final AlertDialog dialog = new AlertDialog.Builder(context).create();
						time_picker.setIs24HourView(false);
						dialog.setView(dialodView);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(true);
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);

						// set dialog ui items listener
						ok_btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									int hour, min;
									// getHour and getMinute need API 23 (M); older releases use
									// getCurrentHour and getCurrentMinute.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										hour = time_picker.getHour();
										min = time_picker.getMinute();
									} else {
										hour = time_picker.getCurrentHour();
										min = time_picker.getCurrentMinute();
									}

									// Setting the 24-hour hour on a Calendar yields the AM/PM
									// marker and the 12-hour HOUR value. For example, 14:05 gives
									// HOUR 2 and PM.
									Calendar calendar = Calendar.getInstance();
									calendar.set(Calendar.HOUR_OF_DAY, hour);
									calendar.set(Calendar.MINUTE, min);
									String AM_PM = "";
									if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
										AM_PM = "AM";
									} else if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
										AM_PM = "PM";
									}
									// Calendar.HOUR is 0 at both midnight and noon, so 0 is shown
									// as "12".
									String hour12 = calendar.get(Calendar.HOUR) == 0 ? "12" : calendar.get(Calendar.HOUR) + "";
									boolean valid = false;
									for (int i = 0; i < scheduleDetailsGetterSetterArrayList.size(); i++){
										// The minute in the checked string is not padded, so 14:05
										// is checked as "2:5 PM". valid ends up true when the time
										// falls within any slot, and that case is rejected below.
										if (CommonUtilities.isTimeBetweenTwoTime(scheduleDetailsGetterSetterArrayList.get(i).getStartTime(), scheduleDetailsGetterSetterArrayList.get(i).getEndTime(), hour12 + ":" + calendar.get(Calendar.MINUTE) + " " + AM_PM)) {
											valid = true;
										}
									}

									if (valid == false) {
										String minStr = calendar.get(Calendar.MINUTE) < 10 ? "0" + calendar.get(Calendar.MINUTE) : String.valueOf(calendar.get(Calendar.MINUTE));
										// Both parts are padded to two digits, with hour 0 as 12. So
										// 9:05 shows as "09:05 AM" and 12:30 as "12:30 PM".
										String hourStr = hour12.length() < 2 ? "0" + hour12 : hour12;

										// Gives text such as "02:05 PM", which the add-slot dialog
										// later sends as the slot time.
										view.setText(hourStr + ":" + minStr + " " + AM_PM);
										dialog.dismiss();
									} else {
										Toast.makeText(class_instance, "Please select Valid Time", Toast.LENGTH_SHORT).show();
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});

						cross_img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									dialog.dismiss();
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reuses the single SweetAlertDialog made in onCreate as an error alert. Back presses and
	 * outside taps do not close it; only the confirm button does. The empty dismiss listener
	 * replaces any listener set before.
	 */
	public static void showAlertPopup(){
		try{
			sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
			sweetAlertDialog.setCancelable(false);
			sweetAlertDialog.setCanceledOnTouchOutside(false);

			sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {

				}
			});

			sweetAlertDialog.setTitleText("Alert").setContentText("Please first remove Allotted appointments, and then try again")
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							try{
								sweetAlertDialog.dismiss();
							}
							catch (Exception ex){
								ex.printStackTrace();
							}
						}
					})
					.show();
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}


}
