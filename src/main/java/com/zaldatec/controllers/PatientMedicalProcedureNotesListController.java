/*
 * Fetches the procedure notes of one patient procedure from the service and downloads attached
 * media files. procedureNotes builds a GET URL from the stored hospital ID and the two IDs. It
 * sends the request asynchronously with OkHttp, parses the JSON reply into note objects on the
 * callback thread and hands the list to PatientMedicalProcedureNotesListActivity. downloadMedia
 * runs an AsyncTask that queues a file with the system DownloadManager into the public Downloads
 * folder. The first download started registers a completion receiver on the application context,
 * which shows a toast when a download finishes.
 */
package com.zaldatec.controllers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.gettersetter.PatientMedicalProcedureNotesListGetterSetter;
import com.zaldatec.views.PatientMedicalProcedureNotesListActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientMedicalProcedureNotesListController {

    static PatientMedicalProcedureNotesListController patientMedicalProcedureNotesListController;

    private PatientMedicalProcedureNotesListController(Context context) {

    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards; the
     * constructor ignores the context, so the argument has no effect on any call.
     */
    public static PatientMedicalProcedureNotesListController getInstance(Context context) {

        if (patientMedicalProcedureNotesListController == null) {
            patientMedicalProcedureNotesListController = new PatientMedicalProcedureNotesListController(context);
        }
        return patientMedicalProcedureNotesListController;
    }

    public void procedureNotes(String patieintID, String pmppID) {
        try {
            OkHttpClient client = new OkHttpClient();

            // The hospital ID is read from stored preferences, while the patient and procedure IDs
            // are appended as given, with no URL encoding.
            String url = AppController.getContext().getResources().getString(R.string.service_url)
                    + "getList.php?method=procedureNotes&hospitalID=" + AppPreference.LoadHospitalPreferences(AppPreference.hospitalID)
                    + "&pID=" + patieintID + "&pmppid=" + pmppID;
            Log.d("url", url);

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            // enqueue returns at once and the callbacks run later on an OkHttp worker thread, so
            // procedureNotes never returns data itself; on a network failure the call is cancelled
            // and the activity receives nothing.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    call.cancel();

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        ArrayList<PatientMedicalProcedureNotesListGetterSetter> procedureNotesList = new ArrayList<PatientMedicalProcedureNotesListGetterSetter>();

                        // string() reads the whole body into memory and closes it, so the body can
                        // be read only once.
                        String res = response.body().string();
                        Log.d("response", res);

                        JSONObject jsonObject = new JSONObject(res);

                        // When result is anything other than true, the list stays empty but is
                        // still passed to the activity below.
                        if (jsonObject.getString("result").equalsIgnoreCase("true")) {

                            JSONArray responseArray = jsonObject.getJSONArray("response");

                            for (int i = 0; i < responseArray.length(); i++) {
                                JSONObject jsonObject1 = responseArray.getJSONObject(i);

                                ArrayList<String> media = new ArrayList<String>();
                                // getJSONArray throws if a note has no attachmentPath array, which
                                // ends the whole parse in the catch below and skips the activity
                                // update.
                                JSONArray attachmentPath = jsonObject1.getJSONArray("attachmentPath");

                                if(!(attachmentPath.length() == 0)) {
                                    for(int j = 0; j < attachmentPath.length(); j++) {
                                        media.add(attachmentPath.getString(j));
                                    }
                                }

                                // The attachment paths are flattened into one string: for paths
                                // a.jpg and b.png, toString gives [a.jpg, b.png] and removing the
                                // brackets leaves a.jpg, b.png, while an empty array yields an
                                // empty string.
                                procedureNotesList.add(new PatientMedicalProcedureNotesListGetterSetter(jsonObject1.getString("notesID"),
                                        jsonObject1.getString("date"), jsonObject1.getString("notes"), jsonObject1.getString("status"),media.toString().replaceAll("\\[","").replaceAll("\\]","")));
                            }
                        }
                        PatientMedicalProcedureNotesListActivity.procedureNotes(procedureNotesList);
                    } catch (Exception ew) {
                        ew.printStackTrace();
                    }
                }
            });
        } catch (Exception ew) {
            ew.printStackTrace();
        }
    }

    public void downloadMedia(String url) {
        try {
            // The task runs on the shared thread pool executor, so it does not queue behind other
            // AsyncTasks on the default serial executor.
            new downloadMediaTask(url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class downloadMediaTask extends AsyncTask<Void, Integer, String> {

        String downloadPath = "";

        public downloadMediaTask(String downloadPath) {
            this.downloadPath = downloadPath;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                Uri uri = Uri.parse(downloadPath);

                // The receiver is registered on the application context once, at the first
                // download started here.
                if (!receiverRegistered) {
                    AppController.getContext().registerReceiver(attachmentDownloadCompleteReceive, new IntentFilter(
                            DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    receiverRegistered = true;
                }

                DownloadManager.Request req = new DownloadManager.Request(uri);
                req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE);
                req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                req.setTitle("Media Downloading");
                req.setVisibleInDownloadsUi(true);
                // The saved file name is the last path segment of the URL, so a path ending in
                // /notes/scan.pdf is saved as scan.pdf in Downloads.
                req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());

                // get download service and enqueue file
                DownloadManager manager = (DownloadManager) AppController.getContext().getSystemService(Context.DOWNLOAD_SERVICE);

                // enqueue only queues the download; completion is reported later through the
                // ACTION_DOWNLOAD_COMPLETE broadcast that the receiver below listens for.
                manager.enqueue(req);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The task's result is always null, and onPostExecute does nothing with it.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Set after registration, so later downloads through this shared instance skip registering the
     * receiver again.
     */
    boolean receiverRegistered;
    BroadcastReceiver attachmentDownloadCompleteReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // Any download-complete broadcast this receiver gets shows the same toast; it does
                // not look up which download finished.
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    Toast.makeText(context,
                            "Download Complete", Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
