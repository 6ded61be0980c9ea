/*
 * Shows the add-medicine layout for doctors; the activity keeps no state and sets no listeners.
 */
package com.zaldatec.views;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldatec.R;

public class DoctorAddMedicineActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_add_medicine);
    }
}
