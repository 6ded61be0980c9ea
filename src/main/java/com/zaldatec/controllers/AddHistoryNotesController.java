/*
 * Stateless singleton whose three calls each push their outcome into static members of
 * AddHistoryNotesActivity. The colour list goes through CreatePrescriptionController.load, so a
 * network failure leaves the current colour strip in place. Saving builds its own multipart POST
 * with its own callbacks, so both a failed call and an unreadable reply end in dismissProgressBar.
 * Deleting sends the request and ignores whatever comes back.
 */
package com.zaldatec.controllers;

import android.content.Context;
import android.util.Log;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.views.AddHistoryNotesActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the note colours, saves (adds or updates) and deletes a patient's history note for
 * AddHistoryNotesActivity.
 */
public class AddHistoryNotesController {
    /**
     * The instance is created on the first getInstance call, and the context passed in is not
     * stored.
     */
    static AddHistoryNotesController addHistoryNotesController;

    private AddHistoryNotesController(Context context) {
    }

    /**
     * Later calls return the same object and ignore their context argument.
     */
    public static AddHistoryNotesController getInstance(Context context) {
        if (addHistoryNotesController == null) {
            addHistoryNotesController = new AddHistoryNotesController(context);
        }
        return addHistoryNotesController;
    }

    /**
     * Fills the screen's three parallel colour lists (code, id, faded code) and redraws the strip.
     */
    public void historyNoteColourMaster(String hospitalID) {
        try {
            // load drops a network failure, while a reply whose result is not "true" gives empty
            // rows through data, which clears all three lists.
            CreatePrescriptionController.load("masterList.php?method=historyNoteColourMaster&hospitalID=" + hospitalID, reply -> {
                JSONArray rows = CreatePrescriptionController.data(reply, "response");
                // All three columns are read from the same rows in the same order, so index i in
                // each list describes the same colour.
                ArrayList<String> codes = CreatePrescriptionController.col(rows, "colorCode"), ids = CreatePrescriptionController.col(rows, "colorID"),
                        fades = CreatePrescriptionController.col(rows, "fadeColorCode");
                // The screen's lists are replaced rather than appended to, before updateColorCode
                // redraws from them.
                AddHistoryNotesActivity.colorBackgroundList = codes;
                AddHistoryNotesActivity.colorIDList = ids;
                AddHistoryNotesActivity.colorCornerList = fades;
                AddHistoryNotesActivity.updateColorCode();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * notesID "-1" adds a note, any other id updates that note. The reply (or a failure) always
     * reaches dismissProgressBar, which turns the screen's progress dialog into the outcome. The
     * screen always passes "" as the last argument; it is not sent.
     */
    public void addHistory(String pId, String hospitalID, String loginID, String title, String description, String colorID,
                           String date, String notesID, String unused) {
        try {
            // All the values are sent as plain form fields, and the screen's loginID goes to the
            // server as userID.
            MultipartBody formBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("pID", pId)
                    .addFormDataPart("hospitalID", hospitalID)
                    .addFormDataPart("userID", loginID)
                    .addFormDataPart("title", title)
                    .addFormDataPart("description", description)
                    .addFormDataPart("colorID", colorID)
                    .addFormDataPart("date", date)
                    .addFormDataPart("notesID", notesID)
                    .build();
            Request request = new Request.Builder().url(AppController.getContext().getResources().getString(R.string.service_url)
                    + "getList.php?method=addUpdateHistoryNotes").post(formBody).build();
            // A dedicated client call is used here rather than send, so each failure path can pass
            // its own message to the screen.
            new OkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The dialog is given "false" so that it closes showing an error rather than
                    // spinning on.
                    AddHistoryNotesActivity.dismissProgressBar("false", "Could not reach the server");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The body can be read only once, so it is kept in res for both the log
                        // and the parse.
                        String res = response.body().string();
                        Log.d("response", res);
                        JSONObject jsonObject = new JSONObject(res);
                        // The server's result and msg are passed on unchanged, and the screen
                        // decides what they mean.
                        AddHistoryNotesActivity.dismissProgressBar(jsonObject.getString("result"), jsonObject.getString("msg"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        AddHistoryNotesActivity.dismissProgressBar("false", "Unexpected reply from the server");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The screen closes at once, so the reply is only logged.
     */
    public void deleteRecord(String notesID) {
        try {
            // The hospital id is taken from preferences through hospital(), and the empty reply
            // handler discards the answer.
            CreatePrescriptionController.load("deleteRecord.php?method=deleteHistoryNote" + CreatePrescriptionController.hospital() + "&id=" + notesID,
                    reply -> {
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
