package com.zaldatec.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.controllers.NotificationController;

/**
 * The front desk's home (every role but the doctor's): a pager with the day's appointment requests and the approved
 * appointments. The search box filters the visible tab's locally kept rows; the tab that became visible last saved
 * its name with AppPreference.saveCurrentFragment. Notifications and sign-out work as on the doctor's home.
 */
public class ReceptionistActivity extends AppCompatActivity {
    public static Activity class_instance;
    static NotificationController notificationController;
    TextView notification_count_txt;
    RelativeLayout notification_count_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_receptionist);
            class_instance = this;
            notificationController = NotificationController.getInstance(class_instance);
            notification_count_txt = findViewById(R.id.notification_count_txt);
            notification_count_layout = findViewById(R.id.notification_count_layout);
            ((TextView) findViewById(R.id.user_name_txt)).setText(AppPreference.LoadHospitalPreferences(AppPreference.name));

            ViewPager view_pager = findViewById(R.id.view_pager);
            // BEHAVIOR_SET_USER_VISIBLE_HINT: the tabs rely on setUserVisibleHint to save their name and reload.
            view_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
                @Override
                public Fragment getItem(int position) {
                    return position == 0 ? new ToApproveAppointmentFragment() : new ApprovedAppointmentFragment();
                }

                @Override
                public int getCount() {
                    return 2;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return position == 0 ? "Requests" : "Approved";
                }
            });
            ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(view_pager);

            final View search_layout = findViewById(R.id.search_layout);
            final EditText search_edit_txt = findViewById(R.id.search_edit_txt);
            findViewById(R.id.search_img_layout).setOnClickListener(v -> search_layout.setVisibility(View.VISIBLE));
            findViewById(R.id.cancel_img_layout).setOnClickListener(v -> {
                search_edit_txt.setText("");
                search_layout.setVisibility(View.GONE);
            });
            search_edit_txt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = s.toString().trim();
                    if (AppPreference.loadCurrentFragment(class_instance).equals("ApprovedAppointmentFragment")) {
                        ApprovedAppointmentFragment.getApprovedAppointmentDetails(text);
                    } else {
                        ToApproveAppointmentFragment.getRequestedAppointmentDetails(text);
                    }
                }
            });

            findViewById(R.id.notification_layout).setOnClickListener(v -> startActivity(new Intent(class_instance, NotificationListActivity.class)));
            findViewById(R.id.logout_layout).setOnClickListener(v -> {
                try {
                    notificationController.logout();
                    Intent intent = new Intent(class_instance, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    AppPreference.SaveHospitalPreferences("", "", "", "", "", "", "", "", "");
                    notificationController.deleteAppNotification();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Back from check-in, settling or reassigning: the visible tab's list is reloaded for its day. */
    @Override
    protected void onRestart() {
        try {
            super.onRestart();
            String hospitalID = AppPreference.LoadHospitalPreferences(AppPreference.hospitalID);
            if (AppPreference.loadCurrentFragment(this).equals("ApprovedAppointmentFragment")) {
                ApprovedAppointmentFragment.approvedAppointmentController.approvedAppointmentList(ApprovedAppointmentFragment.selectedDate, hospitalID, "-1");
            } else {
                ToApproveAppointmentFragment.requestedAppointmentController.requestedAppointmentList(ToApproveAppointmentFragment.selectedDate, hospitalID, "-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            AppController.setCurrentActivity(this);
            int count = notificationController.getBoardUnreadNotificationCount();
            notification_count_txt.setText(count > 99 ? "99+" : String.valueOf(count));
            notification_count_layout.setVisibility(count != 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
