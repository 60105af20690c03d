/*
 * Resolves the device's city name as a string. getCity first asks the platform Geocoder to
 * reverse-geocode the last known location from a low-power coarse provider. It then falls back to
 * an HTTP IP lookup that returns JSON, and finally to the fixed text "未知地点". The helpers share no
 * state; each returns null when it finds no city, and that null is what moves getCity to the next
 * step.
 */
package org.belvaren.PayManager.Util;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得所在城市
 */
public class CityUtil {
    /**
     * Never returns null. Any exception thrown out of either helper, such as a
     * NumberFormatException from the IP lookup's "ret" field, is caught here and also yields
     * "未知地点".
     */
    public static String getCity(Context context) {
        String city = null;
        try {
            city = getCity_geocoder(context);
            // getLocality can itself return null, so an address found without a locality still
            // falls through to the IP lookup.
            if (city == null) {
                city = getCity_sina();
                city = (city != null ? city : "未知地点");
            }
        } catch (Exception e) {
            e.printStackTrace();
            city = "未知地点";
        }
        return city;
    }

    /**
     * 用定位结果反查城市
     */
    private static String getCity_geocoder(Context context) {
        Log.i("ic", "geocoder>>>>");
        String city = null;
        Geocoder geocoder = new Geocoder(context, Locale.CHINESE);
        LocationManager locm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setSpeedRequired(false); //不获得速度
        // Passing true limits the choice to enabled providers. A null result means none fits, and
        // the method returns null without using the geocoder.
        String provider = locm.getBestProvider(criteria, true);
        if (provider == null) {
            city = null;
            Log.i("ic", "geocoder.city null");
        } else {
            // Only a cached fix is used and no update is requested, so a device with no earlier
            // fix yields null.
            Location loc = locm.getLastKnownLocation(provider);
            if (loc != null) {
                try {
                    // Repeats the same query up to ten times until a non-empty list comes back. An
                    // IOException leaves the loop at once, and city stays null.
                    for (int i = 0; i < 10; i++) {
                        List<Address> adds = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 3);
                        if (adds != null && adds.size() > 0) {
                            city = adds.get(0).getLocality();
                            Log.i("ic", "geocoder.city " + city);
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return city;
    }

    /**
     * 根据ip反查
     */
    private static String getCity_sina() {
        Log.i("ic", "sina>>>>");
        //定位查找失败时，用ip反查
        InputStream in = null;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            URL url = new URL("http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json");
            in = url.openConnection().getInputStream();
            byte[] buff = new byte[1024];
            int lenth = 0;
            // The loop stops on -1 (end of stream) and also on 0.
            while ((lenth = in.read(buff, 0, 1024)) > 0) {
                outStream.write(buff, 0, lenth);
            }
            byte[] b = outStream.toByteArray();
            final String json = new String(b, "UTF-8");
            JSONObject jo = new JSONObject(json);
            // A missing "ret" key throws JSONException, which is caught below, so the method
            // returns null. A value that is not an integer throws NumberFormatException, which is
            // not caught here.
            if (Integer.parseInt(jo.getString("ret")) > 0) {
                StringBuffer city = new StringBuffer();
                // The city is appended only when both the "province" and "city" keys exist.
                // Otherwise an empty string, not null, is returned, and getCity uses it as it is.
                if (jo.has("province")) {
                    final String tmpProvince = jo.getString("province").trim();
                    if (jo.has("city")) {
                        city.append(jo.getString("city"));
                    }
                }
                Log.i("ic", "sina.city==" + city);
                return city.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.i("ic", "sina.city null");
        return null;
    }
}
