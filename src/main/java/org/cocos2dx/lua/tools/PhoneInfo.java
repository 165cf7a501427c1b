/*
 * Collects device and locale details for the rest of the app, mostly as JSON text. The static
 * helpers read android.os.Build fields, system properties through reflection, and the resource
 * configuration. Each one except getLocalInfo catches its own failures, logs them under one tag
 * and falls back to a default value. getDeviceNotchType probes vendor-specific APIs to report
 * whether the screen has a notch, while the public instance fields are filled in by callers and
 * serialized by toString.
 */
package org.cocos2dx.lua.tools;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneInfo {
    public static final int ROUNDED_IN_SCREEN_VOIO = 0x00000008;
    public static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;    //凹形屏、刘海屏

    public int width;
    public int height;
    public String mobile;
    public String imsi;
    public String brand;
    public String model;
    public String device;

    /**
     * Returns -1 when the manufacturer is not one of the four probed vendors or when a probe
     * throws. Otherwise it returns 1 or 0 for the Huawei, Oppo and Vivo checks, and for Xiaomi the
     * raw ro.miui.notch property value, which defaults to 0 when unset.
     */
    public static  int getDeviceNotchType(Context context){
        int state = -1;
        String mf = Build.MANUFACTURER;
        ClassLoader cl = context.getClassLoader();
        try {
            // Lower-casing with Locale.ENGLISH keeps the match independent of the device locale,
            // so HUAWEI still becomes huawei under a Turkish locale.
            switch (mf.toLowerCase(Locale.ENGLISH)) {

                case "huawei":
                    Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                    Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                    state = ((boolean) (get.invoke(HwNotchSizeUtil)) ? 1 : 0);
                    break;

                case "xiaomi":
                    Class SystemProperties = cl.loadClass("android.os.SystemProperties");
                    Method method = SystemProperties.getMethod("getInt", String.class,int.class);
                    state = (int)method.invoke(SystemProperties,"ro.miui.notch",0);
                    break;

                case "oppo":
                    state = (context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism") ? 1 : 0);
                    break;

                case "vivo":
                    Class FtFeature = cl.loadClass("android.util.FtFeature");
                    Method method1 = FtFeature.getMethod("isFeatureSupport",int.class);
                    state = ((boolean) (method1.invoke(FtFeature, NOTCH_IN_SCREEN_VOIO)) ? 1 : 0);
                    break;

                // These listed brands fall through to default and keep -1, the same as any unknown
                // manufacturer.
                case "samsung":
                case "360":
                case "meizu":
                default:
                    break;

            }
        }catch (Exception e){
            // Each assignment to state is the last step before its break, so any failure here,
            // such as a vendor class missing or a cast failing, leaves state at -1.
            Log.e("kibernet_debug", "getDeviceNotchType Exception!" + e.getLocalizedMessage());
        }


        return state;
    }

    /**
     * Returns the JSON text of the build details, or an empty string if building it throws.
     */
    public static String getDeviceInfo(){
        String result = "";
        try {
            JSONObject info = new JSONObject();
            info.put("id", Build.ID);
            info.put("host", Build.HOST);
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("device", Build.DEVICE);
            info.put("product", Build.PRODUCT);

            info.put("display", Build.DISPLAY);
            // The key is basebrand, but the value is the radio baseband version read from system
            // properties.
            info.put("basebrand", getBaseBand());
            info.put("rom",Build.MANUFACTURER);
            info.put("hardware", Build.HARDWARE);

            info.put("sdk", Build.VERSION.SDK_INT);
            info.put("release", Build.VERSION.RELEASE);
            info.put("codename", Build.VERSION.CODENAME);

            // Before Lollipop only the single primary ABI is reported. From Lollipop on, all
            // supported ABIs are joined with commas and the trailing comma is cut, so arm64-v8a
            // and armeabi-v7a give arm64-v8a,armeabi-v7a.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                info.put("cpu", Build.CPU_ABI);
            } else {
                String tempCpu = "";

                for (String cpuAbi : Build.SUPPORTED_ABIS) {
                    tempCpu += cpuAbi + ",";
                }

                // If SUPPORTED_ABIS were empty, tempCpu would be empty and substring would throw,
                // which the catch below turns into an empty result.
                info.put("cpu", tempCpu.substring(0, tempCpu.length() - 1));
            }

            result = info.toString();

        }catch (Exception e){
            Log.e("kibernet_debug", "getDeviceInfo Exception!" + e.getLocalizedMessage());
        }
        return  result;
    }

    public static String getBaseBand(){
        String basseBand =  "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get",String.class,String.class);
            // SystemProperties.get is static, so the receiver is null. The second argument is the
            // fallback returned when the property is unset, while a reflection failure leaves the
            // empty string.
            basseBand =  (String)(get.invoke(null,"gsm.version.baseband","no message"));
        } catch (Exception e) {
            Log.e("kibernet_debug", "getBaseBand Exception!" + e.getLocalizedMessage());
        }
        return basseBand;
    }

    /**
     * Unlike the other helpers, this one lets JSONException reach the caller. From Android N all
     * configured locales are listed in preference order; earlier versions expose only the single
     * configuration locale.
     */
    public static  String  getLocalInfo(Context context) throws JSONException {
        List<Locale> locales = new ArrayList<Locale>();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = context.getResources().getConfiguration().getLocales();
            for (int i = 0, size = localeList.size(); i < size; i++) {
                final Locale locale = localeList.get(i);
                locales.add(locale);
            }
            }else{
            Locale locale = context.getResources().getConfiguration().locale;
            locales.add(locale);
        }

        // The output shape is {"locals":[{language, displayLanguage, country, displayCountry,
        // displayName}, ...]}, with display names rendered in the current default locale.
        JSONArray localsInfos = new JSONArray();
        for(int i =0;i<locales.size();i++){
            Locale locale = locales.get(i);
            JSONObject localJson = new JSONObject();
            localJson.put("language",locale.getLanguage());
            localJson.put("displayLanguage",locale.getDisplayLanguage());
            localJson.put("country",locale.getCountry());
            localJson.put("displayCountry",locale.getDisplayCountry());
            localJson.put("displayName",locale.getDisplayName());
            localsInfos.put(localJson);
        }
        JSONObject localesInfo = new JSONObject();
        localesInfo.put("locals",localsInfos);
        return   localesInfo.toString();
    }

    /**
     * The device fields as JSON text.
     */
    @Override
    public String toString() {
        // A null string field is left out, because org.json's put removes the key for a null
        // value. If a put throws, the fields added so far are still returned.
        JSONObject json = new JSONObject();
        try {
            json.put("width", width);
            json.put("height", height);
            json.put("mobile", mobile);
            json.put("imsi", imsi);
            json.put("brand", brand);
            json.put("model", model);
            json.put("device", device);
        } catch (JSONException e) {
            Log.e("kibernet_debug", "toString Exception!" + e.getLocalizedMessage());
        }
        return json.toString();
    }
}
