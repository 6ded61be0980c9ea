package com.zaldatec.controllers;

import android.content.Context;
import android.util.Log;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.EncodeURL;
import com.zaldatec.gettersetter.HistoryNoteGetterSetter;
import com.zaldatec.views.HistoryNotesListActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one patient's history notes (optionally filtered by a search text) for HistoryNotesListActivity.
 */
public class HistoryNotesListController {
    static HistoryNotesListController historyNotesListController;

    private HistoryNotesListController(Context context) {
    }

    public static HistoryNotesListController getInstance(Context context) {
        if (historyNotesListController == null) {
            historyNotesListController = new HistoryNotesListController(context);
        }
        return historyNotesListController;
    }

    /**
     * The hospital sent is the saved one; the first argument is not used.
     */
    public void historyNotesList(String hospitalID, String searchStr, String pID) {
        try {
            OkHttpClient client = new OkHttpClient();
            String url = AppController.getContext().getResources().getString(R.string.service_url)
                    + "getList.php?method=historyNotesList&hospitalID=" + AppPreference.LoadHospitalPreferences(AppPreference.hospitalID)
                    + "&pID=" + pID + "&searchStr=" + EncodeURL.encode(searchStr);
            Log.d("url", url);
            Request request = new Request.Builder().url(url).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        ArrayList<HistoryNoteGetterSetter> notes = new ArrayList<>();
                        String res = response.body().string();
                        Log.d("response", res);
                        JSONObject jsonObject = new JSONObject(res);
                        if (jsonObject.getString("result").equalsIgnoreCase("true")) {
                            JSONArray jArray = jsonObject.getJSONArray("response");
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jData = jArray.getJSONObject(i);
                                notes.add(new HistoryNoteGetterSetter(jData.getString("notesID"), jData.getString("title"),
                                        jData.getString("description"), jData.getString("createdOn"), jData.getString("colorID"),
                                        jData.getString("color")));
                            }
                        }
                        HistoryNotesListActivity.updateHistoryList(notes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
