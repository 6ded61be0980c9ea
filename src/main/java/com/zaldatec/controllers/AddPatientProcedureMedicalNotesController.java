/*
 * Saves a procedure note for a patient by posting a multipart form to the service's
 * addUpdateProNotes method on a background thread. Callers get the shared instance and call
 * addUpdateProNotes, which hands its arguments to a task. The task builds the request, attaches a
 * file only when a usable path is given, and adds the hospital ID from preferences. The result
 * goes to AddPatientProcedureMedicalNotesActivity.dismissProgressBar as a result flag and a
 * message, taken either from the server's JSON or from a fixed failure text.
 */
package com.zaldatec.controllers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.views.AddPatientProcedureMedicalNotesActivity;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AddPatientProcedureMedicalNotesController {

    /**
     * Lazily created shared instance; the constructor keeps nothing, so no Context is held by it.
     */
    static AddPatientProcedureMedicalNotesController addPatientProcedureMedicalNotesController;
    private AddPatientProcedureMedicalNotesController(Context context) {
    }

    /**
     * Creates the instance on the first call only; later calls return it and ignore their context
     * argument.
     */
    public static AddPatientProcedureMedicalNotesController getInstance(Context context) {
        if (addPatientProcedureMedicalNotesController == null)
            addPatientProcedureMedicalNotesController = new AddPatientProcedureMedicalNotesController(context);
        return addPatientProcedureMedicalNotesController;
    }

    /**
     * notesID comes second here but first in the task constructor; the arguments are reordered by
     * name, so each value still reaches its own form field. ppId is sent as "pmppid".
     */
    public void addUpdateProNotes(String proceduresNotes, String notesID, String date, String isActive, String patientID, String ppId, String filePath) {
        try {
            new addUpdateProNotesTask(notesID, proceduresNotes, patientID, date,isActive , ppId , filePath).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Context varargs are never read; every input comes from the constructor fields, and the
     * returned string is not used by onPostExecute.
     */
    private class addUpdateProNotesTask extends AsyncTask<Context, Void, String> {

        String proceduresNotes;
        String patientID;
        String date;
        String notesID;
        String isActive;
        String ppProcedureID;
        String filePath;

        public addUpdateProNotesTask(String notesID, String proceduresNotes, String patientID, String date, String isActive, String ppProcedureID ,String filePath) {
            this.filePath = filePath;
            this.patientID = patientID;
            this.proceduresNotes = proceduresNotes;
            this.notesID = notesID;
            this.date = date;
            this.isActive = isActive;
            this.ppProcedureID = ppProcedureID;
        }

        @Override
        protected String doInBackground(Context... contexts) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // The address is the service_url resource plus the method query. It is read
                // through the application context because the task holds no context of its own.
                String uri = AppController.getContext().getResources().getString(R.string.service_url) + "getList.php?method=addUpdateProNotes";
                HttpPost httpPost = new HttpPost(uri);
                MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                // The attachment is skipped for null, empty or the text "null" in any case, so
                // "NULL" also sends no file.
                if(filePath != null && !filePath.equalsIgnoreCase("") && !filePath.equalsIgnoreCase("null") ) {
                    File file = new File(filePath);
                    multipartEntity.addPart("attachmentPath", new FileBody(file));
                }
                // The text fields are added after the optional file and are sent on every request.
                multipartEntity.addPart("notesID", new StringBody(notesID));
                multipartEntity.addPart("notes", new StringBody(proceduresNotes));
                multipartEntity.addPart("pID", new StringBody(patientID));
                multipartEntity.addPart("date", new StringBody(date));
                multipartEntity.addPart("status", new StringBody(isActive));
                multipartEntity.addPart("pmppid", new StringBody(ppProcedureID));
                // The hospital ID is not a parameter; it is read from saved preferences at send
                // time.
                multipartEntity.addPart("hospitalID", new StringBody(AppPreference.LoadHospitalPreferences(AppPreference.hospitalID)));
                httpPost.setEntity(multipartEntity);
                // Runs on the background thread. If the body is not JSON or lacks "result" or
                // "msg", the failure is reported to the screen.
                httpClient.execute(httpPost, new ResponseHandler<Object>() {
                    @Override
                    public Object handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                        String res = EntityUtils.toString(response.getEntity());
                        Log.d("upload", "response:" + res);
                        try{
                            JSONObject jsonObject = new JSONObject(res);
                            AddPatientProcedureMedicalNotesActivity.dismissProgressBar(jsonObject.getString("result") , jsonObject.getString("msg"));
                        }catch (Exception e) {
                            e.printStackTrace();
                            AddPatientProcedureMedicalNotesActivity.dismissProgressBar("false", "Sorry, the note could not be saved");
                        }

                        return null;
                    }
                });

            } catch (Exception e) {
                // Errors in building or sending the request, or in reading the body, end here and
                // show the connection message. JSON errors are handled inside the response handler
                // and do not reach this block.
                e.printStackTrace();
                AddPatientProcedureMedicalNotesActivity.dismissProgressBar("false", "Please check your internet connection");
            }


            // Both outcomes are reported from the background thread above, so this value only
            // completes the task.
            return "executed";
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Intentionally empty, since the screen is updated from doInBackground.
         */
        @Override
        protected void onPostExecute(String response) {

        }


    }
}
