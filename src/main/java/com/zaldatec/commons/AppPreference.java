/*
 * Stores and reads the signed-in hospital and user profile, plus the last fragment name, in
 * private SharedPreferences files. Saves and profile loads go through AppController.getContext(),
 * so they only work after the Application's onCreate has run; loadCurrentFragment uses the
 * caller's context instead. SaveHospitalPreferences writes all nine profile keys in one commit,
 * and LoadHospitalPreferences maps a requested key name back to its stored value.
 */
package com.zaldatec.commons;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreference {

    /**
     * These key names are also the strings callers pass to LoadHospitalPreferences. They are
     * public and not final, so reassigning one changes the key used by later saves and loads.
     */
    public static String hospitalID = "hospitalID", hospitalName = "hospitalName", hospitalImage = "hospitalImage", hospitalAddress = "hospitalAddress", roleID = "roleID",roleName="roleName",name="name",image="image",loginID="loginID";

    public static void SaveHospitalPreferences(String hospID, String hospName, String hospImage, String hospAddress, String role_ID, String role_Name, String Name, String Image, String login_ID){
        try {
            Context mContext = AppController.getContext();
            SharedPreferences pref = mContext.getSharedPreferences("hospitalDetails", mContext.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(hospitalID, hospID);
            editor.putString(hospitalName, hospName);
            editor.putString(hospitalImage, hospImage);
            editor.putString(hospitalAddress, hospAddress);
            editor.putString(roleID, role_ID);
            editor.putString(roleName, role_Name);
            editor.putString(name, Name);
            editor.putString(image, Image);
            editor.putString(loginID, login_ID);
            // commit() writes synchronously, so a load made right after this call sees the new
            // values.
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Matches s case-insensitively against the keys in declaration order, and an unknown key
     * returns "". When nothing is stored, hospitalID falls back to "" but every other key falls
     * back to "0", so a "not logged in" check must test for the right one. A null s throws
     * NullPointerException.
     */
    public static String LoadHospitalPreferences(String s){
        Context mContext = AppController.getContext();
        SharedPreferences pref = mContext.getSharedPreferences("hospitalDetails", mContext.MODE_PRIVATE);
        String result = "";
        if(s.equalsIgnoreCase(hospitalID)){
            result = pref.getString(hospitalID, "");
        }else if(s.equalsIgnoreCase(hospitalName)){
            result = pref.getString(hospitalName, "0");
        }else if(s.equalsIgnoreCase(hospitalImage)){
            result = pref.getString(hospitalImage, "0");
        }else if(s.equalsIgnoreCase(hospitalAddress)){
            result = pref.getString(hospitalAddress, "0");
        }else if(s.equalsIgnoreCase(roleID)){
            result = pref.getString(roleID, "0");
        }else if(s.equalsIgnoreCase(roleName)){
            result = pref.getString(roleName, "0");
        }else if(s.equalsIgnoreCase(name)){
            result = pref.getString(name, "0");
        }else if(s.equalsIgnoreCase(image)){
            result = pref.getString(image, "0");
        }else if(s.equalsIgnoreCase(loginID)){
            result = pref.getString(loginID, "0");
        }
        return result;
    }

    /**
     * The mContext argument is not read; the write goes through the application context.
     */
    public static void saveCurrentFragment(String fragmentName, Context mContext){
        try {
            Context mContext1 = AppController.getContext();
            SharedPreferences pref = mContext1.getSharedPreferences("fragmentDetails", mContext1.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("fragmentName", fragmentName);
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the same "fragmentDetails" file and "fragmentName" key that saveCurrentFragment
     * writes, and returns "" when nothing was saved.
     */
    public static String loadCurrentFragment(Context context){
        SharedPreferences sharedPrefs = context.getSharedPreferences("fragmentDetails", context.MODE_PRIVATE);
        return sharedPrefs.getString("fragmentName", "");
    }

}
