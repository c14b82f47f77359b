/*
 * Shows a native date picker from a JSON request and reports the chosen date back to the script
 * layer. dateSelect parses year, month, day and dialogType and picks a theme from dialogType. It
 * then registers a listener whose onDateSet formats the pick into a Bridge.dateSelectBack call for
 * BridgeOutInApi.callbackJsNow. The remaining fields are flags and limits reached only through
 * their getters and setters.
 */
package com.utils.helper.InfoData;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.util.Log;
import android.widget.DatePicker;

import com.utils.helper.Bridge.BridgeOutInApi;

import org.json.JSONObject;

public class DateSelectAppUtils {
    static String TAG = "DateSelectUtils";
    public static String isEnter = "0";

    public static Boolean isCanDown = false;
    public static Number getDownNumLimit() {
        return downNumLimit;
    }

    /**
     * The whole class shares this value, while each instance holds its own downLimit below; both
     * start at 30, and setting one never changes the other.
     */
    public static Number downNumLimit = 30;
    Number downLimit = 30;

    public static String getTAG() {
        return TAG;
    }

    Boolean isCanLoad = false;
    String isExit = "0";

    public void setDownLimit(Number downLimit) {
        this.downLimit = downLimit;
    }

    public Boolean getCanLoad() {
        return isCanLoad;
    }

    public String getIsExit() {
        return isExit;
    }

    public static void setIsCanDown(Boolean isCanDown) {
        DateSelectAppUtils.isCanDown = isCanDown;
    }

    public static void setDownNumLimit(Number downNumLimit) {
        DateSelectAppUtils.downNumLimit = downNumLimit;
    }

    public Number getDownLimit() {
        return downLimit;
    }

    /**
     * jsonStr must hold integer year, month, day and dialogType. If a field is missing or not an
     * integer, the error is caught and logged and no dialog appears.
     */
    public static void dateSelect(Context context,String jsonStr) {
        try {
            JSONObject jsonObject =  new JSONObject(jsonStr);
            int year = jsonObject.getInt("year");
            jsonObject.getInt("dialogType");
            int day = jsonObject.getInt("day");
            // month goes straight to DatePickerDialog, which counts months from 0, so a JSON month
            // of 0 opens on the first month of the year.
            int month = jsonObject.getInt("month");
            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // The listener's month is also 0-based and is sent back unchanged: picking the
                    // fifth day of the third month sends "2" and "5", each number quoted as a
                    // string argument.
                    BridgeOutInApi.callbackJsNow(String.format("Bridge.dateSelectBack(\"%d\",\"%d\",\"%d\");",year,month,dayOfMonth));
                }
            };
            DatePickerDialog dialog = null;
            // The second constructor argument is a theme id. dialogType 2 selects the device default
            // light theme, and any other value the Holo light theme.
            if(jsonObject.getInt("dialogType")==2){
                dialog = new DatePickerDialog(context,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, listener, year, month,day);
            }else{
                dialog = new DatePickerDialog(context,AlertDialog.THEME_HOLO_LIGHT, listener, year, month,day);
            }
            dialog.show();
        }catch (Exception e){
            Log.e(TAG, "dateSelect JSON ERROR" );
        }
    }

    public static Boolean getIsCanDown() {
        return isCanDown;
    }

    public static String getIsEnter() {
        return isEnter;
    }
}
