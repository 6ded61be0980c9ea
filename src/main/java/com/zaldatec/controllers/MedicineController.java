/*
 * Fetches the medicines prescribed to one patient and passes them to MedicineListActivity as
 * MedicineListGetterSetter objects. getInstance supplies the shared instance, and medicineDrugList
 * builds the request and maps the reply through CreatePrescriptionController.
 */
package com.zaldatec.controllers;

import android.content.Context;

import com.zaldatec.commons.EncodeURL;
import com.zaldatec.gettersetter.MedicineListGetterSetter;
import com.zaldatec.views.MedicineListActivity;

/**
 * Loads the medicines prescribed to one patient, one row per prescription, for MedicineListActivity.
 */
public class MedicineController {
    /**
     * Created on the first getInstance call. Later calls return it and ignore their context.
     */
    static MedicineController medicineController;

    private MedicineController(Context context) {
    }

    public static MedicineController getInstance(Context context) {
        if (medicineController == null) {
            medicineController = new MedicineController(context);
        }
        return medicineController;
    }

    /**
     * The hospital sent is the saved one; the first argument is not used.
     */
    public void medicineDrugList(String hospitalID, String pID, String searchStr) {
        try {
            // Only searchStr is encoded, and pID is appended as given. Each "response" object
            // gives date, doctorName, doctorImage, medicineCount and medicineURL, in that
            // constructor order.
            CreatePrescriptionController.load("getList.php?method=medicineDrugList" + CreatePrescriptionController.hospital()
                    + "&pID=" + pID + "&searchStr=" + EncodeURL.encode(searchStr), reply -> MedicineListActivity.updateMedicineList(
                    CreatePrescriptionController.rows(reply, "response", o -> new MedicineListGetterSetter(o.getString("date"), o.getString("doctorName"),
                            o.getString("doctorImage"), o.getString("medicineCount"), o.getString("medicineURL")))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
