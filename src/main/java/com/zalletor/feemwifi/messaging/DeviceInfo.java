/*
 * Static helpers for device identity and Wi-Fi details. The random alias and the unique id are
 * each computed once per process, and the id is also kept in its own preferences file so it
 * survives restarts; the display name is derived from that id. SSID and BSSID come from the
 * current Wi-Fi connection, falling back to the hotspot configuration read through reflection.
 */
package com.zalletor.feemwifi.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.zalletor.feemwifi.FeemApp;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public final class DeviceInfo
{
    /**
     * Empty means no name has been generated yet in this process.
     */
    private static String randomName = "";
    private static String uniqueId = null;
    
    /**
     * Picks one of 10 colors and one of 18 animals, so 180 names are possible, e.g. "Blue Tiger";
     * later calls return the first pick.
     */
    public static String generateRandomName() {
        String name;
        if (randomName.length() > 0) {
            name = randomName;
        }
        else {
            final List<String> animals = new ArrayList<String>();
            animals.add("Antelope");
            animals.add("Bat");
            animals.add("Cat");
            animals.add("Dog");
            animals.add("Elephant");
            animals.add("Fish");
            animals.add("Goat");
            animals.add("Hen");
            animals.add("Iguana");
            animals.add("Jaguar");
            animals.add("Kangaroo");
            animals.add("Lion");
            animals.add("Monkey");
            animals.add("Ostrich");
            animals.add("Panda");
            animals.add("Shark");
            animals.add("Rhino");
            animals.add("Tiger");
            final List<String> colors = new ArrayList<String>();
            colors.add("Red");
            colors.add("Green");
            colors.add("Blue");
            colors.add("Yellow");
            colors.add("Purple");
            colors.add("Grey");
            colors.add("Orange");
            colors.add("Pink");
            colors.add("Brown");
            colors.add("Cool");
            final Random r = new Random();
            final int animalIndex = r.nextInt(animals.size());
            final int colorIndex = r.nextInt(colors.size());
            name = colors.get(colorIndex) + " " + animals.get(animalIndex);
            randomName = name;
        }
        return name;
    }

    public static String getDeviceDescription() {
        // Gives "Android <release> / <manufacturer> / <model>" from the Build fields.
        return "Android " + Build.VERSION.RELEASE + " / " + Build.MANUFACTURER + " / " + Build.MODEL;
    }

    public static String getSsid()
    {
        WifiManager wifiManager = (WifiManager)FeemApp.getInstance().getSystemService("wifi");
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String s = wifiInfo.getSSID();
        
        // not connected as a client: try the hotspot configuration instead
        if (s == null || s.length() == 0) {
	    	try {
	            // The hotspot getter is found by name through reflection; if it is absent, fails
	            // or returns null, the exception is swallowed and s keeps its earlier value.
	            for (Method method : wifiManager.getClass().getDeclaredMethods()) {
	                if (method.getName().equals("getWifiApConfiguration")) {
	                    WifiConfiguration wifiConfig = (WifiConfiguration) method.invoke(wifiManager);
	                    s = wifiConfig.SSID;
	                }
	            }
            } catch (Exception e) {
            }
        }
        
        // A quoted name such as "Home" loses its quote characters; null becomes unknown, while an
        // empty string stays empty.
        if (s != null) {
            final String ssidString = s;
            s = ssidString.replace("\"", "");
        }
        else {
            s = "unknown";
        }
        
        return s;
    }
    
    public static String getBssid()
    {
        WifiManager wifiManager = (WifiManager)FeemApp.getInstance().getSystemService("wifi");
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String s = wifiInfo.getBSSID();
        
        // not connected as a client: try the hotspot configuration instead
        if (s == null || s.length() == 0) {
	    	try {
	            for (Method method : wifiManager.getClass().getDeclaredMethods()) {
	                if (method.getName().equals("getWifiApConfiguration")) {
	                    WifiConfiguration wifiConfig = (WifiConfiguration) method.invoke(wifiManager);
	                    s = wifiConfig.BSSID;
	                }
	            }
            } catch (Exception e) {
            }
        }
        
        if (s != null) {
            final String bssidString = s;
            s = bssidString.replace("\"", "");
        }
        else {
            s = "unknown";
        }
        
        return s;
    }
    
    /**
     * Synchronized so that concurrent first calls create one UUID; it is read from or written to
     * the PREF_UNIQUE_ID preferences file once, then served from the static field.
     */
    public synchronized static String getUniqueId() {
        if (uniqueId == null) {
            final SharedPreferences sharedPrefs = FeemApp.getInstance().getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE);
            uniqueId = sharedPrefs.getString("PREF_UNIQUE_ID", null);
            if (uniqueId == null) {
                uniqueId = UUID.randomUUID().toString();
                final SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("PREF_UNIQUE_ID", uniqueId);
                editor.commit();
            }
        }
        return uniqueId;
    }
    
    public static String sanitizePath(final String path) {
        // replaceAll drops each ".." pair, scanning left to right without overlap: "a/../b"
        // becomes "a//b" and "..." becomes ".". A null path throws NullPointerException.
        String s = path.replaceAll("\\.\\.", "");
        final char[] charArray;
        final int length = (charArray = "".toCharArray()).length;
        int i = 0;
        while (i < length) {
            final char c = charArray[i];
            s = s.replace(c, '_');
            ++i;
        }
        return s;
    }
    
    public static File getCacheDir() {
        return FeemApp.getInstance().getCacheDir();
    }
    
    public static String getAppDisplayName() {
        // The name is FeemWiFi- plus the first four characters of MediaUtils.md5Hex of the unique
        // id, so it stays the same while the id does.
        return "FeemWiFi-" + TextUtils.substring(MediaUtils.md5Hex(getUniqueId()), 0, 4);
    }
}
