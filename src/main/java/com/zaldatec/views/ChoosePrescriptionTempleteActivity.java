/*
 * Builds and submits a prescription. The header comes from hospital preferences and the intent
 * extras: patient, gender, vitals and an optional template id. The three sections (medicines,
 * tests, procedures) are redrawn from static lists. Six buttons open pickers, which append to
 * those lists and post a redraw. Template lines arrive through addLines after
 * prescriptionTemplateDetails. Submit checks missingPart, gathers the extras, draws the PDF with
 * the Remove buttons hidden, then on the next layout pass shows them again and sends
 * addPrescription. The reply comes back through dismissProgressBar.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.CommonUtilities;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.controllers.CreatePrescriptionController;
import com.zaldatec.gettersetter.CreatePrescriptionMedicineGetterSetter;
import com.zaldatec.gettersetter.CreatePrescriptionProcedureGetterSetter;
import com.zaldatec.gettersetter.CreatePrescriptionTestGetterSetter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Prescription step 2: the medicines, tests and procedures of the prescription (from the chosen
 * template and the Choose* pickers, which add to the static lists and call the update methods),
 * then the PDF of the written prescription and the submit.
 */
public class ChoosePrescriptionTempleteActivity extends AppCompatActivity {

    /**
     * The latest screen; the static methods draw into it and finish it.
     */
    public static Activity class_instance;
    public static Handler handler;
    /**
     * Static so the pickers and the line editor can change the lines; onCreate replaces them for
     * each new prescription.
     */
    public static ArrayList<CreatePrescriptionMedicineGetterSetter> createPrescriptionMedicineGetterSetterArrayList = new ArrayList<>();
    public static ArrayList<CreatePrescriptionTestGetterSetter> createPrescriptionTestGetterSetterArrayList = new ArrayList<>();
    public static ArrayList<CreatePrescriptionProcedureGetterSetter> createPrescriptionProcedureGetterSetterArrayList = new ArrayList<>();
    /**
     * Containers that redraw empties and refills.
     */
    static LinearLayout medicine_layout, test_layout, procedure_layout;
    /**
     * The single wait dialog: each showProgressBar replaces it, and dismissProgressBar turns it
     * into the answer.
     */
    static SweetAlertDialog sweetAlertDialog;
    /** While the PDF is drawn the rows are shown without their Remove buttons. */
    static boolean printing;
    CreatePrescriptionController createPrescriptionController;

    @Override
    protected void onResume() {
        super.onResume();
        AppController.setCurrentActivity(class_instance);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_choose_prescription_templete);
            class_instance = this;
            // Reset so that a submit that was cut short cannot leave the rows without their Remove
            // buttons.
            printing = false;
            // New lists for each prescription, so lines from an earlier one are not carried over.
            createPrescriptionMedicineGetterSetterArrayList = new ArrayList<>();
            createPrescriptionTestGetterSetterArrayList = new ArrayList<>();
            createPrescriptionProcedureGetterSetterArrayList = new ArrayList<>();
            createPrescriptionController = CreatePrescriptionController.getInstance(this);
            medicine_layout = (LinearLayout) findViewById(R.id.medicine_layout);
            test_layout = (LinearLayout) findViewById(R.id.test_layout);
            procedure_layout = (LinearLayout) findViewById(R.id.procedure_layout);
            final LinearLayout prescription_layout = (LinearLayout) findViewById(R.id.prescription_layout);
            final Bundle extras = getIntent().getExtras();
            final String patientName = extras.getString("patientName");

            // Gender "1", "2" and "3" are shown as Male, Female and Transgender, and any other
            // value as given; a patient id of "" or "0" is left out of the header.
            String gender = extras.getString("gender", "");
            String patientID = extras.getString("patientID", "");
            ((TextView) findViewById(R.id.doctor_name_txt)).setText(AppPreference.LoadHospitalPreferences(AppPreference.hospitalName) + "\n"
                    + AppPreference.LoadHospitalPreferences(AppPreference.name) + "    " + CommonUtilities.getCurrentDateTime());
            ((TextView) findViewById(R.id.patient_details_txt)).setText(patientName
                    + (patientID.equals("") || patientID.equals("0") ? "" : "  (Patient No " + patientID + ")")
                    + "\n" + extras.getString("patientNumber", "")
                    + (gender.equals("1") ? "  Male" : gender.equals("2") ? "  Female" : gender.equals("3") ? "  Transgender" : "  " + gender));
            String vitals = "";
            // Each non-empty extra adds a "Label: value" line. For example, weight "70" and
            // complaint "fever" give "Weight: 70\nComplaint: fever"; trim drops the last newline,
            // and no vitals leave the text empty.
            String[][] vitalNames = {{"bloodSugar", "Blood sugar"}, {"heartPulse", "Pulse"}, {"weight", "Weight"}, {"bloodPressure", "Blood pressure"},
                    {"complaint", "Complaint"}, {"diagonisis", "Diagnosis"}};
            for (String[] vital : vitalNames) {
                if (!extras.getString(vital[0], "").equals("")) {
                    vitals += vital[1] + ": " + extras.getString(vital[0]) + "\n";
                }
            }
            ((TextView) findViewById(R.id.vitals_txt)).setText(vitals.trim());

            findViewById(R.id.back_img_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Pairs of button id and picker screen; the loop below wires all six.
            Object[][] pickers = {{R.id.add_medicine_btn, ChooseMedicineListActivity.class}, {R.id.medicine_template_btn, ChooseMedicineTemplateListActivity.class},
                    {R.id.add_test_btn, ChooseTestListActivity.class}, {R.id.test_template_btn, ChooseTestTemplateListActivity.class},
                    {R.id.add_procedure_btn, ChooseProcedureListActivity.class}, {R.id.procedure_template_btn, ChooseProcedureTemplateListActivity.class}};
            // The final loop variable gives each listener its own pair.
            for (final Object[] picker : pickers) {
                findViewById((Integer) picker[0]).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(class_instance, (Class<?>) picker[1]));
                    }
                });
            }

            findViewById(R.id.submit_txt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Checked before the button is disabled or anything is drawn, so a failed
                        // check leaves the screen as it was.
                        String problem = missingPart();
                        if (problem != null) {
                            new SweetAlertDialog(class_instance, SweetAlertDialog.WARNING_TYPE).setTitleText("Sorry").setContentText(problem).show();
                            return;
                        }
                        final Map<String, String> fields = new LinkedHashMap<>();
                        // The LinkedHashMap keeps these keys in the order listed; a missing extra
                        // is sent as "".
                        for (String key : new String[]{"pID", "patientID", "dailyConfirmApptId", "getAppointmentDate", "templateId", "bloodSugar",
                                "heartPulse", "weight", "bloodPressure", "complaint", "diagonisis"}) {
                            fields.put(key, extras.getString(key, ""));
                        }
                        // Stays disabled until a failed reply enables it again in
                        // dismissProgressBar.
                        v.setEnabled(false);
                        showProgressBar();
                        // The PDF is made of the laid-out prescription on the next layout pass;
                        // this listener, added after createPDFFile's, then sends it.
                        printing = true;
                        // Rebuilds the rows without their Remove buttons, for the PDF.
                        redraw();
                        // Cleared first, so a URL left from an earlier submit is never sent with
                        // this one.
                        FeesAmountPrescriptionActivity.pdfURL = "";
                        CommonUtilities.createPDFFile(prescription_layout, patientName);
                        prescription_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The listener removes itself first, so it runs once; the layout
                                // caused by the redraw below does not send again.
                                prescription_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                printing = false;
                                // Brings back the Remove buttons once the PDF has been made.
                                redraw();
                                createPrescriptionController.addPrescription(fields, extras.getString("attachementPath", ""), FeesAmountPrescriptionActivity.pdfURL);
                            }
                        });
                        // Forces the layout pass that both listeners wait for.
                        prescription_layout.requestLayout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            createPrescriptionController.medicineMasters();
            // With a template the wait dialog is shown; addLines dismisses it once the lines have
            // arrived.
            if (!extras.getString("templateId", "").equals("")) {
                showProgressBar();
                createPrescriptionController.prescriptionTemplateDetails(extras.getString("templateId"));
            }
            // The first draw runs with the new empty lists, so all three sections start empty.
            redraw();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Why the prescription can't be sent yet, or null: it needs a line, and every medicine a dose. */
    static String missingPart() {
        // For example, one test and no medicines passes; a medicine with doses "", "0", " 0 " and
        // null fails.
        if (createPrescriptionMedicineGetterSetterArrayList.isEmpty() && createPrescriptionTestGetterSetterArrayList.isEmpty()
                && createPrescriptionProcedureGetterSetterArrayList.isEmpty()) {
            return "Please add a medicine, test or procedure";
        }
        for (CreatePrescriptionMedicineGetterSetter m : createPrescriptionMedicineGetterSetterArrayList) {
            boolean dose = false;
            // A medicine passes if any of its four doses is non-blank and not "0" after trimming;
            // the first medicine that fails, in list order, is named in the message.
            for (String d : new String[]{m.getMor(), m.getNoon(), m.getEve(), m.getNight()}) {
                dose |= d != null && !d.trim().equals("") && !d.trim().equals("0");
            }
            if (!dose) {
                return "Please set the dose of " + m.getDrugName();
            }
        }
        return null;
    }

    /** The non-empty parts joined by separator. */
    static String text(String separator, String... parts) {
        // For example, text(" ", "Tab", "Paracetamol", "  ", "mg") gives "Tab Paracetamol mg":
        // null and blank parts are skipped, and each part is trimmed.
        String s = "";
        for (String part : parts) {
            if (part != null && !part.trim().equals("")) {
                s += (s.equals("") ? "" : separator) + part.trim();
            }
        }
        return s;
    }

    /** Adds one row to a section; tapping it opens onTap (if any), Remove takes it out of list. */
    static void addRow(LinearLayout section, String name, String details, final List<?> list, final int index, final Intent onTap) {
        // Inflated with the section as parent for its layout parameters, but not attached; addView
        // at the end appends the row.
        View row = LayoutInflater.from(class_instance).inflate(R.layout.prescription_line_list_item_layout, section, false);
        ((TextView) row.findViewById(R.id.line_name_txt)).setText((index + 1) + ". " + name);
        ((TextView) row.findViewById(R.id.line_details_txt)).setText(details);
        // While printing is set, the PDF shows rows without Remove.
        View remove_txt = row.findViewById(R.id.remove_txt);
        remove_txt.setVisibility(printing ? View.GONE : View.VISIBLE);
        remove_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is the one from when the row was drawn; the redraw renumbers every row
                // and gives it a new listener. For example, removing row 2 of 3 turns the old row
                // 3 into row 2.
                list.remove(index);
                redraw();
            }
        });
        if (onTap != null) {
            row.findViewById(R.id.line_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the line to edit before the edit screen starts; only medicine rows pass
                    // an onTap.
                    UpdateMedicineDetailsActivity.position = index;
                    class_instance.startActivity(onTap);
                }
            });
        }
        section.addView(row);
    }

    /** Draws the three sections from the lists (main thread). */
    static void redraw() {
        try {
            // Each section is emptied before it is rebuilt, so rows are never doubled.
            medicine_layout.removeAllViews();
            for (int i = 0; i < createPrescriptionMedicineGetterSetterArrayList.size(); i++) {
                CreatePrescriptionMedicineGetterSetter m = createPrescriptionMedicineGetterSetterArrayList.get(i);
                // The title is type, name, strength and strength unit. The details are the doses
                // joined by "-", then the duration with its unit, then the remark. For example,
                // doses "1", "", "0", "1" and duration "5" with "Days" give "1-0-1  5 Days", since
                // "0" is not blank.
                addRow(medicine_layout, text(" ", UpdateMedicineDetailsActivity.typeName(m.getDrugType()), m.getDrugName(), m.getStrength(),
                                UpdateMedicineDetailsActivity.strengthTypeName(m.getStrengthType())),
                        text("  ", text("-", m.getMor(), m.getNoon(), m.getEve(), m.getNight()), m.getDuration().equals("") ? "" : m.getDuration() + " " + m.getDurationType(), m.getRemark()),
                        createPrescriptionMedicineGetterSetterArrayList, i, new Intent(class_instance, UpdateMedicineDetailsActivity.class));
            }
            test_layout.removeAllViews();
            for (int i = 0; i < createPrescriptionTestGetterSetterArrayList.size(); i++) {
                CreatePrescriptionTestGetterSetter t = createPrescriptionTestGetterSetterArrayList.get(i);
                // Tests show name and remark and have no tap action.
                addRow(test_layout, t.getTestName(), t.getRemark(), createPrescriptionTestGetterSetterArrayList, i, null);
            }
            procedure_layout.removeAllViews();
            for (int i = 0; i < createPrescriptionProcedureGetterSetterArrayList.size(); i++) {
                CreatePrescriptionProcedureGetterSetter p = createPrescriptionProcedureGetterSetterArrayList.get(i);
                // The procedure's body part, description and remark are joined two spaces apart.
                addRow(procedure_layout, p.getProcedureName(), text("  ", p.getProcedureOnBodyPart(), p.getBodyPartDescription(), p.getRemark()),
                        createPrescriptionProcedureGetterSetterArrayList, i, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the main-looper handler on first use, so callers from any thread can post UI work.
     */
    static void post(Runnable runnable) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(runnable);
    }

    /** Redraws after a picker added medicines (also called when the drug type names arrive). */
    public static void updateMedicineDetails() {
        post(new Runnable() {
            @Override
            public void run() {
                redraw();
            }
        });
    }

    /**
     * redraw draws all three sections, so tests and procedures reuse the medicine update.
     */
    public static void updateTestDetails() {
        updateMedicineDetails();
    }

    public static void updateProcedureDetails() {
        updateMedicineDetails();
    }

    /** Appends template lines (null = none of that kind) on the main thread, redraws, closes the wait dialog. */
    public static void addLines(final List<CreatePrescriptionMedicineGetterSetter> medicines, final List<CreatePrescriptionTestGetterSetter> tests,
                                final List<CreatePrescriptionProcedureGetterSetter> procedures) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null list is skipped, so one reply can carry only some kinds of line.
                    if (medicines != null) createPrescriptionMedicineGetterSetterArrayList.addAll(medicines);
                    if (tests != null) createPrescriptionTestGetterSetterArrayList.addAll(tests);
                    if (procedures != null) createPrescriptionProcedureGetterSetterArrayList.addAll(procedures);
                    redraw();
                    // Dismissed only if a dialog was made and the screen is still open.
                    if (sweetAlertDialog != null && class_instance != null && !class_instance.isFinishing()) {
                        sweetAlertDialog.dismiss();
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
                    // A new dialog each time replaces any earlier reference.
                    sweetAlertDialog = new SweetAlertDialog(class_instance, SweetAlertDialog.PROGRESS_TYPE).setTitleText("Please wait");
                    sweetAlertDialog.show();
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Answer of the submit: success closes this screen and step 1, failure shows the message. */
    public static void dismissProgressBar(final String result, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only "true", in any case, counts as success; any other result is shown as an
                    // error.
                    if (result.equalsIgnoreCase("true")) {
                        sweetAlertDialog.setTitleText("Success").setContentText(msg).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                // Closes this screen and, if it is still open, step 1, so the user
                                // returns to what was before the prescription.
                                class_instance.finish();
                                if (CreatePrescriptionActivity.class_instance != null) {
                                    CreatePrescriptionActivity.class_instance.finish();
                                }
                            }
                        }).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    } else {
                        sweetAlertDialog.setTitleText("Sorry").setContentText(msg).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        // Enables submit again, after it was disabled on tap, so the doctor can
                        // retry.
                        class_instance.findViewById(R.id.submit_txt).setEnabled(true);
                    }
                    // The answer can be dismissed now that the request is over.
                    sweetAlertDialog.setCancelable(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
