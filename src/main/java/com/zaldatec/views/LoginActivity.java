package com.zaldatec.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.CommonUtilities;
import com.zaldatec.commons.EncodeURL;
import com.zaldatec.commons.SweetAlertDialog;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The launcher. With a saved sign-in it goes straight to the role's home; otherwise it sends the
 * user name, password and push token, saves the nine values of the reply and opens the home.
 */
public class LoginActivity extends AppCompatActivity {
    public static Activity class_instance;
    public static Handler handler;
    static SweetAlertDialog sweetAlertDialog;

    @Override
    protected void onResume() {
        super.onResume();
        AppController.setCurrentActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            class_instance = this;
            if (!AppPreference.LoadHospitalPreferences(AppPreference.hospitalID).equals("")) {
                openHome();
                return;
            }
            setContentView(R.layout.activity_login);
            final EditText user_name_edit_txt = findViewById(R.id.user_name_edit_txt);
            final EditText password_edit_txt = findViewById(R.id.password_edit_txt);
            Button login_btn = findViewById(R.id.login_btn);
            login_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userName = user_name_edit_txt.getText().toString().trim();
                    String password = password_edit_txt.getText().toString();
                    if (userName.equals("") || password.equals("")) {
                        new SweetAlertDialog(class_instance, SweetAlertDialog.ERROR_TYPE).setTitleText("Sorry")
                                .setContentText("Please enter user name and password").show();
                        return;
                    }
                    sweetAlertDialog = new SweetAlertDialog(class_instance, SweetAlertDialog.PROGRESS_TYPE).setTitleText("Please wait");
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.show();
                    login(userName, password);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void login(String userName, String password) {
        try {
            String url = getResources().getString(R.string.service_url) + "getList.php?method=login"
                    + "&userName=" + EncodeURL.encode(userName) + "&password=" + EncodeURL.encode(password)
                    + "&fcmToken=" + EncodeURL.encode(CommonUtilities.LoadFCMRegistrationIDPreferences(class_instance));
            Request request = new Request.Builder().url(url).build();
            new OkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    updateLogin(false, "Could not reach the service");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String object = response.body().string();
                        Log.d("response", object);
                        JSONObject j = new JSONObject(object);
                        boolean ok = j.getString("result").equalsIgnoreCase("true");
                        if (ok) {
                            AppPreference.SaveHospitalPreferences(j.getString("hospitalID"), j.getString("hospitalName"),
                                    j.getString("hospitalImage"), j.getString("hospitalAddress"), j.getString("roleID"),
                                    j.getString("roleName"), j.getString("name"), j.getString("image"), j.getString("loginID"));
                        }
                        updateLogin(ok, j.getString("msg"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateLogin(false, "Could not sign in");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateLogin(final boolean ok, final String msg) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            public void run() {
                try {
                    if (ok) {
                        sweetAlertDialog.dismiss();
                        ((LoginActivity) class_instance).openHome();
                    } else {
                        sweetAlertDialog.setTitleText("Sorry").setContentText(msg);
                        sweetAlertDialog.setCancelable(true);
                        sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** roleID "3" is a doctor; every other role is the front desk. */
    void openHome() {
        if (AppPreference.LoadHospitalPreferences(AppPreference.roleID).equals("3")) {
            startActivity(new Intent(this, DoctorDetailsActivity.class));
        } else {
            startActivity(new Intent(this, ReceptionistActivity.class));
        }
        finish();
    }
}
