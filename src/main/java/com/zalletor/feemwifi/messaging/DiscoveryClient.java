/*
 * Looks up peers through an HTTP discovery service. discover gathers this device's interface
 * addresses, then posts them as form fields together with the Wi-Fi BSSID and SSID, locale, app
 * version, device description, device id and alias. The JSON reply's "peers" value, a
 * "|"-separated list of "ip:port" entries, is split up, and FeemApp sends an introduction to each
 * IP. No request is made without a usable BSSID, and every failure is swallowed.
 */
package com.zalletor.feemwifi.messaging;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zalletor.feemwifi.FeemApp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class DiscoveryClient {
    public static boolean running = false;

    /**
     * Refilled on each discover call. It is written only from within the synchronized discover
     * method.
     */
    List localAddresses = null;

    public static DiscoveryClient getInstance() {
        return DiscoveryClientHolder.instance;
    }

    /**
     * Walks the interfaces the same way as BroadcastSender.refreshInterfaces but keeps only the
     * address strings. No address family is filtered, so IPv6 addresses are included on API 9 and
     * later.
     */
    private void refreshLocalAddresses() {

        if (localAddresses == null) {
            localAddresses = new ArrayList();
        }

        localAddresses.clear();

        try {

            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface ni = en.nextElement();

                if (Build.VERSION.SDK_INT < 9) {
                    Enumeration<InetAddress> inetAddresses = ni.getInetAddresses();
                    while (inetAddresses.hasMoreElements()) {
                        try {
                            InetAddress inetAddress = inetAddresses.nextElement();
                            if (inetAddress.isAnyLocalAddress() || inetAddress.isLoopbackAddress()) {
                                continue;
                            }

                            inetAddress = InetAddress.getByName(inetAddress.getHostAddress());

                            String ipStr = inetAddress.getHostAddress();
                            localAddresses.add(ipStr);

                        } catch (Exception exx) {
                            new StringBuilder("inetaddresses").append(exx.getMessage());
                        }
                    }
                    continue;
                }
                if (ni.isLoopback() || ni.isPointToPoint() || !ni.isUp()) {
                    continue;
                }

                for (InterfaceAddress ia : ni.getInterfaceAddresses()) {
                    try {
                        InetAddress localAddr = ia.getAddress();
                        String ipStr = localAddr.getHostAddress();
                        localAddresses.add(ipStr);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized, so concurrent calls on the singleton run one at a time and don't clear
     * localAddresses under each other.
     */
    public synchronized void discover() {

        String raa = "http://discovery.peerlookup.example/discovery/";

        // The client's connection manager is shut down in the finally block, which also runs on
        // the early returns below.
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(raa);

        HttpResponse response = null;
        // Every failure, up to Throwable, is caught and ignored, so a network or parse error just
        // ends the call with no peers introduced.
        try {

            refreshLocalAddresses();


            // Stays empty if the package lookup fails, and is then sent as an empty version field.
            String version = "";
            try {
                PackageManager manager = FeemApp.getInstance().getPackageManager();
                PackageInfo info = manager.getPackageInfo(
                    FeemApp.getInstance().getPackageName(), 0);
                version = info.versionName;
            } catch (Exception ex) {
            }

            String bssid = DeviceInfo.getBssid();
            // Without a BSSID the request is never sent; "unknown" is rejected in any letter case
            // as well.
            if (bssid == null || bssid.equalsIgnoreCase("")) {
                return;
            }
            if (bssid.equalsIgnoreCase("unknown")) {
                return;
            }

            // 2 is only the initial capacity; eight pairs are added.
            List nameValuePairs = new ArrayList(2);

            String ipAddresses = TextUtils.join("|", localAddresses);

            nameValuePairs.add(new BasicNameValuePair("ips", ipAddresses));
            nameValuePairs.add(new BasicNameValuePair("bssid", bssid));

            String ssid = DeviceInfo.getSsid();
            nameValuePairs.add(new BasicNameValuePair("ssid", ssid));
            // The default locale's string form, e.g. "en_US".
            String lang = Locale.getDefault().toString();
            nameValuePairs.add(new BasicNameValuePair("language", lang));

            // The "version" field is the versionName read above.
            String appVersion = version;
            nameValuePairs.add(new BasicNameValuePair("version", appVersion));

            String sysinfo = DeviceInfo.getDeviceDescription();
            nameValuePairs.add(new BasicNameValuePair("sysinfo", sysinfo));

            String userId = AppSettings.getInstance().getDeviceId();
            nameValuePairs.add(new BasicNameValuePair("userid", userId));

            String userName = AppSettings.getInstance().getUserAlias();
            nameValuePairs.add(new BasicNameValuePair("username", userName));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            response = httpclient.execute(httppost);

            HttpEntity responseEntity = response.getEntity();
            // Reads the whole body as one string. A body that isn't a JSON object makes the
            // JSONObject constructor throw, which ends the call.
            String r = EntityUtils.toString(responseEntity);

            Log.i("discovery_online", r);

            JSONObject ob = new JSONObject(r);

            if (ob.has("peers")) {
                String peersStr = ob.getString("peers");
                String[] peers = peersStr.split("\\|");
                for (String peer : peers) {
                    String[] parts = peer.split("\\:");
                    if (parts.length > 0) {
                        String ipAddress = parts[0];
                        FeemApp.getInstance().sendIntroduction(ipAddress);
                    }
                }
            }

        } catch (ClientProtocolException e) {
        } catch (IOException | JSONException e) {
        } catch (Throwable e) {
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }
}
