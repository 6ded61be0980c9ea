/*
 * Edits one medicine line of the prescription in place, using the line
 * ChoosePrescriptionTempleteActivity holds at the static position, which must be set before this
 * screen starts. The drug type and strength type masters live in static parallel id and name
 * lists. These lists feed the chip adapters and the typeName and strengthTypeName lookups, and
 * they outlive this screen. If either list is empty when the screen opens,
 * CreatePrescriptionController is asked for the masters. The controller delivers them through
 * updateMedicineTypes and updateStrengthTypes. Those methods swap the lists on the main thread,
 * rebind the chips if this screen is open, and redraw the prescription screen. Save copies the
 * fields into the line and asks the prescription screen to redraw it.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.adapters.PrescriptionMedicineStrengthAdapter;
import com.zaldatec.adapters.PrescriptionStrengthAdapter;
import com.zaldatec.commons.AppController;
import com.zaldatec.controllers.CreatePrescriptionController;
import com.zaldatec.gettersetter.CreatePrescriptionMedicineGetterSetter;

import java.util.ArrayList;

/**
 * Edits one medicine line of the prescription (ChoosePrescriptionTempleteActivity's list at
 * position): the type chips write straight into the line, Save writes strength, dose, duration
 * and remark. The drug type and strength type masters are loaded by the prescription screen.
 */
public class UpdateMedicineDetailsActivity extends AppCompatActivity {

    /**
     * The last screen created here; the adapters are built with it and open() checks it.
     */
    public static Activity class_instance;
    public static Handler handler;
    /**
     * Index into the prescription's medicine list; it is read once, in onCreate.
     */
    public static int position;
    /**
     * The lists are parallel: entry i of an id list names the same item as entry i of its name
     * list. The update methods replace them wholesale rather than adding to them.
     */
    public static ArrayList<String> typeIdList = new ArrayList<>(), typeNameList = new ArrayList<>(),
            strengthTypeIdList = new ArrayList<>(), strengthTypeNameList = new ArrayList<>();
    static RecyclerView drug_type_recycler_view, strength_type_recycler_view;

    @Override
    protected void onResume() {
        super.onResume();
        AppController.setCurrentActivity(class_instance);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_update_medicine_details);
            class_instance = this;
            // The list element itself, so the setters on Save change the prescription directly. A
            // position out of range throws here, and the exception is caught below.
            final CreatePrescriptionMedicineGetterSetter line = ChoosePrescriptionTempleteActivity.createPrescriptionMedicineGetterSetterArrayList.get(position);
            drug_type_recycler_view = (RecyclerView) findViewById(R.id.drug_type_recycler_view);
            strength_type_recycler_view = (RecyclerView) findViewById(R.id.strength_type_recycler_view);
            drug_type_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            strength_type_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            // Binds whatever masters are already loaded; empty lists give empty chip rows until an
            // update method rebinds them.
            refreshAdapterDetails();
            refreshStrengthAdapterDetails();
            // A request is made only when either master is empty; if both are loaded, no request
            // is sent.
            if (typeIdList.isEmpty() || strengthTypeIdList.isEmpty()) {
                CreatePrescriptionController.getInstance(this).medicineMasters();
            }
            ((TextView) findViewById(R.id.medicine_name_txt)).setText(line.getDrugName());
            final EditText strength = (EditText) findViewById(R.id.strength_edit_txt), mor = (EditText) findViewById(R.id.mor_edit_txt),
                    noon = (EditText) findViewById(R.id.noon_edit_txt), eve = (EditText) findViewById(R.id.eve_edit_txt),
                    night = (EditText) findViewById(R.id.night_edit_txt), duration = (EditText) findViewById(R.id.duration_edit_txt),
                    remark = (EditText) findViewById(R.id.remark_edit_txt);
            strength.setText(line.getStrength());
            mor.setText(line.getMor());
            noon.setText(line.getNoon());
            eve.setText(line.getEve());
            night.setText(line.getNight());
            duration.setText(line.getDuration());
            remark.setText(line.getRemark());
            findViewById(R.id.back_img_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            findViewById(R.id.save_txt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        line.setStrength(strength.getText().toString().trim());
                        // An empty dose field is stored as "0".
                        line.setMor(dose(mor));
                        line.setNoon(dose(noon));
                        line.setEve(dose(eve));
                        line.setNight(dose(night));
                        line.setDuration(duration.getText().toString().trim());
                        // "Days" is filled in only when no duration type is set, so an existing
                        // choice is kept.
                        if (line.getDurationType() == null || line.getDurationType().equals("")) {
                            line.setDurationType("Days");
                        }
                        line.setRemark(remark.getText().toString().trim());
                        // Redraws the prescription before closing, so the edited line shows at
                        // once.
                        ChoosePrescriptionTempleteActivity.updateMedicineDetails();
                        finish();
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
     * Example: "" gives "0", " 1 " gives "1", and any other text is kept trimmed.
     */
    static String dose(EditText edit) {
        String value = edit.getText().toString().trim();
        return value.equals("") ? "0" : value;
    }

    /**
     * Looks up the name at the id's index. For example, ids ["1","2"] with names
     * ["Tablet","Capsule"] turns "2" into "Capsule", while an id that is not in the list gives "".
     */
    static String name(ArrayList<String> ids, ArrayList<String> names, String id) {
        int index = ids.indexOf(id);
        return index < 0 ? "" : names.get(index);
    }

    /**
     * Drug type id to name, from the drug type master.
     */
    public static String typeName(String id) {
        return name(typeIdList, typeNameList, id);
    }

    /**
     * Strength type id to name, from the strength type master.
     */
    public static String strengthTypeName(String id) {
        return name(strengthTypeIdList, strengthTypeNameList, id);
    }

    /** Rebinds the drug type chips so the highlight follows the line's type. */
    public static void refreshAdapterDetails() {
        try {
            // A new adapter is set each time instead of notifying the old one. If this runs before
            // onCreate, the null view throws and the exception is printed.
            drug_type_recycler_view.setAdapter(new PrescriptionMedicineStrengthAdapter(class_instance, typeNameList, typeIdList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as refreshAdapterDetails, for the strength type chips.
     */
    public static void refreshStrengthAdapterDetails() {
        try {
            strength_type_recycler_view.setAdapter(new PrescriptionStrengthAdapter(class_instance, strengthTypeNameList, strengthTypeIdList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** This screen is showing (its static views are not those of a closed one). */
    static boolean open() {
        // class_instance stays set after the screen closes, so isFinishing is what keeps a closed
        // screen's views from being rebound.
        return class_instance != null && !class_instance.isFinishing();
    }

    /**
     * Lazily creates a main-looper handler and queues the runnable on it.
     */
    static void post(Runnable runnable) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(runnable);
    }

    /** The drug type master (from CreatePrescriptionController, any thread). */
    public static void updateMedicineTypes(final ArrayList<String> ids, final ArrayList<String> names) {
        post(new Runnable() {
            @Override
            public void run() {
                // Keeps the caller's lists themselves, so they become the shared master.
                typeIdList = ids;
                typeNameList = names;
                if (open()) refreshAdapterDetails();
                // Runs even when this screen is closed, so type names on the prescription's lines
                // follow the new master.
                ChoosePrescriptionTempleteActivity.updateMedicineDetails();
            }
        });
    }

    /**
     * Strength type counterpart of updateMedicineTypes, with the same thread and refresh rules.
     */
    public static void updateStrengthTypes(final ArrayList<String> ids, final ArrayList<String> names) {
        post(new Runnable() {
            @Override
            public void run() {
                strengthTypeIdList = ids;
                strengthTypeNameList = names;
                if (open()) refreshStrengthAdapterDetails();
                ChoosePrescriptionTempleteActivity.updateMedicineDetails();
            }
        });
    }
}
