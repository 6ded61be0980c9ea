/*
 * Backs the add-test screen with two network calls that both build on the service_url resource and
 * the hospital ID saved in preferences. givenByUserList fetches the hospital's users
 * asynchronously with OkHttp. It refills four parallel static lists in AddTestActivity and then
 * asks that screen to refresh. updateTest posts the test details and an optional attachment as a
 * multipart form from an AsyncTask. It reports the outcome through
 * AddTestActivity.dismissProgressBar. The activity's lists and callbacks are static state written
 * from background threads.
 */
package com.zaldatec.controllers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.views.AddTestActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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
import org.json.JSONArray;
import org.json.JSONObject;

public class AddTestController {

    /**
     * Lazily created shared instance; the context given to getInstance is not stored.
     */
    static AddTestController addTestController;
    private AddTestController(Context context) {
    }

    /**
     * Only the first call constructs; later calls return the same object regardless of context.
     */
    public static AddTestController getInstance(Context context) {
        if (addTestController == null)
            addTestController = new AddTestController(context);
        return addTestController;
    }

    /**
     * The search argument is never used, so the request asks for every user of the saved hospital.
     */
    public void givenByUserList(String search) {
        try {
            OkHttpClient client = new OkHttpClient();
            String url = AppController.getContext().getResources().getString(R.string.service_url) + "getList.php?method=givenByUserList&hospitalID="+ AppPreference.LoadHospitalPreferences(AppPreference.hospitalID);
            Log.d("url", url);
            Request request = new Request.Builder().url(url).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    try {
                        JSONArray jsonArray;
                        // The lists are replaced before the body is read, and index i in each list
                        // describes the same user. If parsing then throws, updateGivenByUser is
                        // skipped and the lists stay empty or partly filled.
                        AddTestActivity.userIDList = new ArrayList<>();
                        AddTestActivity.userNameList = new ArrayList<>();
                        AddTestActivity.userImageList = new ArrayList<>();
                        AddTestActivity.userTypeIDList = new ArrayList<>();
                        String res = response.body().string();
                        Log.d("response", res);
                        JSONObject result = new JSONObject(res);
                        // Only a "result" of "true", in any case, fills the lists. Any other value
                        // leaves them empty, and the screen is still refreshed below.
                        if (result.getString("result").equalsIgnoreCase("true")) {
                            jsonArray = result.getJSONArray("response");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String id = jsonObject.getString("id");
                                String name = jsonObject.getString("name");
                                String image = jsonObject.getString("image");
                                String userTypeId = jsonObject.getString("userTypeId");

                                AddTestActivity.userIDList.add(id);
                                AddTestActivity.userNameList.add(name);
                                AddTestActivity.userImageList.add(image);
                                AddTestActivity.userTypeIDList.add(userTypeId);
                            }
                        }
                        // This runs on OkHttp's callback thread, not on the Android main thread.
                        AddTestActivity.updateGivenByUser();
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
     * doneTo, doneBy and doneDate are sent as givenTo, givenByID and givenDate. bundle is not
     * sent.
     */
    public void updateTest(String pID, String testID, String doneTo, String doneBy, String doneDate , String bundle , String ptpReportId , String filePath) {
        try {
            // The anonymous task reads the method's parameters directly, so each call gets its own
            // task with its own values.
            AsyncTask<Void, Void, Void> updateTestTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        HttpClient httpClient = new DefaultHttpClient();
                        String uri = AppController.getContext().getResources().getString(R.string.service_url) + "getList.php?method=updateTest";
                        HttpPost httpPost = new HttpPost(uri);
                        MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                        try {
                            // The attachment is sent only for a real path: not null, not empty and
                            // not the text "null" in any case. Errors while attaching are caught
                            // here, so the text fields below are still added.
                            if(filePath != null && !filePath.equalsIgnoreCase("") && !filePath.equalsIgnoreCase("null") ) {
                                File file = new File(filePath);
                                multipartEntity.addPart("attachmentFile", new FileBody(file));
                                Log.d("filePath" ,file.getAbsolutePath());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // These fields are added whether or not the attachment succeeded, because
                        // attachment errors are caught in the block above.
                        multipartEntity.addPart("pID", new StringBody(pID));
                        multipartEntity.addPart("testID", new StringBody(testID));
                        multipartEntity.addPart("givenTo", new StringBody(doneTo));
                        multipartEntity.addPart("givenByID", new StringBody(doneBy));
                        multipartEntity.addPart("givenDate", new StringBody(doneDate));
                        // The hospital ID is read from preferences here and again for the log line
                        // below.
                        multipartEntity.addPart("hospitalID", new StringBody(AppPreference.LoadHospitalPreferences(AppPreference.hospitalID)));
                        multipartEntity.addPart("ptpReportId", new StringBody(ptpReportId));
                        httpPost.setEntity(multipartEntity);
                        // These lines log each form value except the attachment, which is logged
                        // by its path above.
                        Log.d("pID" , pID);
                        Log.d("testID" , testID);
                        Log.d("givenTo" , doneTo);
                        Log.d("givenDate" , doneDate);
                        Log.d("givenByID" , doneBy);
                        Log.d("hospitalID" , AppPreference.LoadHospitalPreferences(AppPreference.hospitalID));
                        Log.d("ptpReportId" , ptpReportId);
                        // The response is read on the background thread. A body without JSON
                        // "result" and "msg" is reported to the screen as a failure.
                        httpClient.execute(httpPost, new ResponseHandler<Object>() {
                            @Override
                            public Object handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                                String res = EntityUtils.toString(response.getEntity());
                                Log.d("upload", "response:" + res);
                                try{
                                    JSONObject jsonObject = new JSONObject(res);
                                    AddTestActivity.dismissProgressBar(jsonObject.getString("result") , jsonObject.getString("msg"));
                                }catch (Exception e) {
                                    e.printStackTrace();
                                    AddTestActivity.dismissProgressBar("false", "Sorry, the report could not be saved");
                                }

                                return null;
                            }
                        });

                    } catch (Exception e) {
                        // Any failure in building the form, sending it or reading the body shows
                        // the connection message. A body with bad JSON is reported inside the
                        // handler instead.
                        Log.e("board", String.valueOf(e.getMessage()));
                        AddTestActivity.dismissProgressBar("false", "Please check your internet connection");
                    }
                    // The outcome has already been reported to the screen, so the task returns
                    // nothing.
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    // Only the base hook runs; the progress display is not started by this task.
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                }
            };
            // If the task cannot be started, the exception is printed and the screen is not told.
            updateTestTask.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
