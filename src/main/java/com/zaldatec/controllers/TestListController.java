/*
 * Fetches a patient's test list from the hospital web service and starts downloads of report
 * files. getTest builds a GET URL from the service_url string resource, the stored hospital id and
 * the caller's arguments. It sends the request asynchronously with OkHttp, turns each entry of the
 * JSON response array into a TestListGetterSetter, and passes the whole list to
 * TestListActivity.updateTestList. downloadMedia hands a trimmed path to a background task that
 * queues it with the system DownloadManager. A receiver, registered at the first download, shows a
 * toast when a download completes, and one shared instance holds that receiver and its
 * registration flag.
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
import com.zaldatec.commons.EncodeURL;
import com.zaldatec.gettersetter.TestListGetterSetter;
import com.zaldatec.views.TestListActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestListController {
    private TestListController(Context context) {
    }

    /**
     * Filled lazily by getInstance and held statically, so every caller shares one receiver and
     * one receiverRegistered flag.
     */
    static TestListController testListController = null;
    /**
     * Creates the instance on the first call and returns that same object on every later call; the
     * context passed on later calls builds nothing new.
     */
    public static TestListController getInstance(Context context) {
        if (testListController==null)
            testListController=new TestListController(context);

        return testListController;
    }

    /**
     * Starts the request and returns at once; the list arrives later through updateTestList, not
     * as a return value. Only searchStr goes through EncodeURL.encode, while pId and the stored
     * hospital id are appended as they are, so they must already be URL-safe.
     */
    public void getTest(String testType, String searchStr, String pId) {
        try {
            final OkHttpClient client = new OkHttpClient();
            String url = AppController.getContext().getResources().getString(R.string.service_url) + "getList.php?method=getTest&hospitalID=" + AppPreference.LoadHospitalPreferences(AppPreference.hospitalID) + "&pID=" + pId + "&testType=" + "&status=" + "&searchStr=" + EncodeURL.encode(searchStr);
            Log.d("url", url);
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            // enqueue runs the request on OkHttp's own threads, so both callbacks below run off
            // the main thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Only the call is cancelled and no list is passed to the activity, so a
                    // network failure leaves the screen as it was.
                    call.cancel();

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        ArrayList<TestListGetterSetter> testListGetterSetters = new ArrayList<>();
                        // body().string() reads the whole body and can be consumed only once, so
                        // the logged text is the same string that is parsed next.
                        String jsonData = response.body().string();
                        Log.d("response", jsonData);
                        JSONObject Jobject = new JSONObject(jsonData);
                        // Any result other than "true" (compared ignoring case) skips the loop, so
                        // updateTestList still receives a list, just an empty one.
                        if (Jobject.getString("result").equalsIgnoreCase("true")) {
                            JSONArray jsonArray = Jobject.getJSONArray("response");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Every key is read with getString, so an entry missing any of
                                // these keys throws; the catch below logs it and updateTestList is
                                // not called. The JSON givenBy value fills the constructor's
                                // givenByID slot and givenByName fills givenBy.
                                TestListGetterSetter testListGetterSetter
                                        = new TestListGetterSetter(
                                        jsonObject.getString("ptpReportId"),
                                        jsonObject.getString("createdDate"),
                                        jsonObject.getString("testID"),
                                        jsonObject.getString("testName"),
                                        jsonObject.getString("testType"),
                                        jsonObject.getString("reportAttachment"),
                                        jsonObject.getString("reportGivenDate"),
                                        jsonObject.getString("givenTo"),
                                        jsonObject.getString("givenBy"),
                                        jsonObject.getString("givenByName"),
                                        jsonObject.getString("cost"),
                                        jsonObject.getString("disc"),
                                        jsonObject.getString("paid"),
                                        jsonObject.getString("due"),
                                        jsonObject.getString("waveOff")
                                );
                                testListGetterSetters.add(testListGetterSetter);
                            }
                        }
                        // Called on the OkHttp worker thread with a new list each time, in the
                        // order the server sent the entries.
                        TestListActivity.updateTestList(testListGetterSetters);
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
     * Set after the first registration so later downloads do not register the same receiver again;
     * it stays false until the first doInBackground runs.
     */
    boolean receiverRegistered;
    /**
     * Reacts by action only: any ACTION_DOWNLOAD_COMPLETE broadcast shows the toast, because no
     * download id is compared.
     */
    BroadcastReceiver attachmentDownloadCompleteReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                    Toast.makeText(context, "Download Complete", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Trims whitespace from Path before it is parsed; a null Path throws at trim and is only
     * logged. THREAD_POOL_EXECUTOR lets several downloads start in parallel instead of waiting on
     * AsyncTask's serial default executor.
     */
    public void downloadMedia(String Path) {
        try {
            new downloadMediaTask(Path.trim()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Carries one download path and returns null; its pre- and post-execute hooks only call super.
     */
    private class downloadMediaTask extends AsyncTask<Void, Integer, String> {
        String downloadPath = "";

        public downloadMediaTask(String downloadPath) {
            this.downloadPath = downloadPath;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                Uri download_Uri = Uri.parse(this.downloadPath);
                // Registering (once, at the first download) before enqueue means the receiver is
                // already listening when a quick download finishes.
                if (!receiverRegistered) {
                    AppController.getContext().registerReceiver(attachmentDownloadCompleteReceive, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    receiverRegistered = true;
                }
                DownloadManager.Request request = new DownloadManager.Request(download_Uri);
                // Both mobile and Wi-Fi are allowed, so the download is not held back waiting for
                // Wi-Fi.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                // The system notification is shown while the download runs and stays after it
                // completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setTitle("Media Downloading");
                request.setVisibleInDownloadsUi(true);
                // Saves under the public Downloads folder, using the URI's last path segment as
                // the file name; for example, a path ending in /reports/r7.pdf is saved as
                // Downloads/r7.pdf.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, download_Uri.getLastPathSegment());
                DownloadManager downloadManager = (DownloadManager) AppController.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                // The id returned by enqueue is not kept.
                downloadManager.enqueue(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
