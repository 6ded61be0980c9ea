/*
 * Builds a two-tab pager of appointment fragments under a header that can be swapped for a search
 * bar. The search icon hides the header and clears the box, done passes the trimmed text to
 * search, and cancel brings the header back and calls search with "". search chooses between the
 * two fragments' static loaders by the fragment name last stored in AppPreference, so the text
 * reaches whichever tab most recently saved its name.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;

/**
 * The doctor's appointments: a pager with the requests to approve and the approved appointments. The
 * search box goes to the visible tab (the name the tab saved with AppPreference.saveCurrentFragment).
 */
public class DoctorAppointmentListActivity extends AppCompatActivity {
    /**
     * Set in onCreate to the most recently created instance.
     */
    public static Activity class_instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            class_instance = this;
            setContentView(R.layout.activity_doctor_appointment_list);
            final String[] titles = {"Requested", "Approved"};
            ViewPager view_pager = findViewById(R.id.view_pager);
            // Position 0 builds the to-approve fragment and any other position the approved one;
            // getCount limits positions to 0 and 1, matching the two titles.
            view_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
                @Override
                public Fragment getItem(int position) {
                    return position == 0 ? new DoctorToApproveAppointmentFragment() : new DoctorApprovedAppointmentFragment();
                }

                @Override
                public int getCount() {
                    return titles.length;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return titles[position];
                }
            });
            ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(view_pager);

            final View header_layout = findViewById(R.id.header_layout);
            final View search_layout = findViewById(R.id.search_layout);
            final EditText search_edit_txt = findViewById(R.id.search_edit_txt);
            findViewById(R.id.back_img_layout).setOnClickListener(v -> finish());
            findViewById(R.id.search_img_layout).setOnClickListener(v -> {
                search_layout.setVisibility(View.VISIBLE);
                header_layout.setVisibility(View.GONE);
                search_edit_txt.setText("");
                search_edit_txt.requestFocus();
            });
            // The search runs only on done, not while typing, and trimming makes a box of spaces
            // search like "".
            findViewById(R.id.done_img_layout).setOnClickListener(v -> search(search_edit_txt.getText().toString().trim()));
            findViewById(R.id.cancel_img_layout).setOnClickListener(v -> {
                search_layout.setVisibility(View.GONE);
                header_layout.setVisibility(View.VISIBLE);
                // Searching with "" after closing the bar brings back the unfiltered rows.
                search("");
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered with AppController on every return to the front, not only on creation.
        AppController.setCurrentActivity(this);
    }

    /** "" shows every locally kept row of the visible tab again. */
    void search(String text) {
        // Any stored name other than "ApprovedAppointmentFragment", including one saved by some
        // other screen, sends the text to the requested tab.
        if (AppPreference.loadCurrentFragment(this).equals("ApprovedAppointmentFragment")) {
            DoctorApprovedAppointmentFragment.getApprovedAppointmentDetails(text);
        } else {
            DoctorToApproveAppointmentFragment.getRequestedAppointmentDetails(text);
        }
    }
}
