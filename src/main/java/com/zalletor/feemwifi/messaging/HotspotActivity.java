/*
 * Toggles the device's wifi access point through reflection on WifiManager. startHotspot reads the
 * current access-point state and starts a HotspotTask that enables the access point when it is
 * off, or disables it when it is enabled or enabling. setApEnabled does the switching: it turns
 * station wifi off and calls setWifiApEnabled. It then polls the state for up to about five
 * seconds and, when disabling, switches station wifi back on. The state constants are recomputed
 * on every state read, so they follow the numbering the platform reports.
 */
package com.zalletor.feemwifi.messaging;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

public final class HotspotActivity extends Activity
{

    /**
     * These values start at the plain numbering and are shifted by getApState. disabling and
     * disabled are static while enabling and enabled are per instance, but every state read
     * rewrites all of them.
     */
    public static int disabling = 0;
    public static int disabled = 1;
    private static int offset = 0;
    private static int failed = 4;
    private WifiManager wifiManager;
    /**
     * Names for the unshifted states, indexed by state minus offset, used only in the discarded
     * log text.
     */
    private final String state[] = {
        "DISABLING", "DISABLED", "ENABLING", "ENABLED", "FAILED"
    };
    public int enabling = 2;
    public int enabled = 3;
    private String apSsid;
    /**
     * Wifi state captured before the first enable, or -1 when none is saved. It decides whether
     * wifi is switched back on after disabling.
     */
    private int savedWifiState;
    /**
     * Set true in the constructor and never changed, so disabling the access point always turns
     * wifi back on.
     */
    private boolean restoreWifi;

    public HotspotActivity()
    {
        apSsid = "WifiAP";
        savedWifiState = -1;
        restoreWifi = true;
    }

    // newer platforms report the access point states shifted by 10
    private int getApState()
    {
        int apState = -1;
        try
        {
            // getWifiApState is called by reflection, and any failure leaves the state at -1.
            apState = (Integer)wifiManager.getClass().getMethod("getWifiApState").invoke(wifiManager);
        }
        catch (Exception exception)
        {
        }
        // offset only ever moves from 0 to 10, never back.
        if (apState >= 10)
        {
            offset = 10;
        }
        disabling = offset + 0;
        disabled = offset + 1;
        enabling = offset + 2;
        enabled = offset + 3;
        failed = offset + 4;
        (new StringBuilder("getWifiAPState.state ")).append(apState == -1 ? "UNKNOWN" : state[apState - offset]);
        return apState;
    }

    public final void startHotspot(WifiManager manager, Context context)
    {
        boolean enable = true;
        // The first manager passed in is kept, and later calls reuse it.
        if (wifiManager == null)
        {
            wifiManager = manager;
        }
        boolean active;
        // Each getApState call re-reads the state, so this condition may read it twice.
        if (getApState() == enabled || getApState() == enabling)
        {
            active = true;
        } else
        {
            active = false;
        }
        if (active)
        {
            enable = false;
        }
        // enable stays true unless the access point is enabled or enabling, so each call flips it;
        // for example, state enabled (3, or 13 with the offset) leads to disabling.
        new HotspotTask(this, enable, context).execute(new Void[0]);
    }

    final int setApEnabled(boolean enable)
    {
        // Up to 10 polls of 500 ms each, about five seconds, for the state to settle.
        int passes = 10;
        WifiConfiguration config = new WifiConfiguration();
        // Configures an open network with no password, named after the app display name.
        config.SSID = DeviceInfo.getAppDisplayName();
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        // Only the first enable saves the wifi state, so a repeated enable doesn't overwrite it
        // with the already-disabled state.
        if (enable && savedWifiState == -1)
        {
            savedWifiState = wifiManager.getWifiState();
        }
        // Station wifi is switched off and polled for up to about five seconds before the access
        // point is started.
        if (enable && wifiManager.getConnectionInfo() != null)
        {
            wifiManager.setWifiEnabled(false);
            int j = 10;
            while (j > 0 && wifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLED)
            {
                (new StringBuilder("disable wifi: waiting, pass: ")).append(10 - j);
                try
                {
                    Thread.sleep(500L);
                    j--;
                }
                catch (Exception exception) { }
            }

            (new StringBuilder("disable wifi: done, pass: ")).append(10 - j);
        }
        int result;
        try
        {
            (new StringBuilder()).append(enable ? "enabling" : "disabling").append(" wifi ap: calling");
            wifiManager.setWifiEnabled(false);
            wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class)
                .invoke(wifiManager, config, enable);
            // The result is the raw state read just after the call, before the polling below, so
            // it can be a transitional state; it is -1 when reflection fails.
            result = (Integer)wifiManager.getClass().getMethod("getWifiApState").invoke(wifiManager);
        }
        catch (Exception exception)
        {
            if (exception.getMessage() != null)
            {
                exception.getMessage();
            }
            result = -1;
        }
        if (!enable)
        {
            // Disabling waits while the state is still disabling, enabled or failed.
            while (passes > 0 && (getApState() == disabling || getApState() == enabled || getApState() == failed))
            {
                (new StringBuilder()).append(enable ? "enabling" : "disabling").append(" wifi ap: waiting, pass: ").append(10 - passes);
                try
                {
                    Thread.sleep(500L);
                    passes--;
                }
                catch (Exception exception) { }
            }

            (new StringBuilder()).append(enable ? "enabling" : "disabling").append(" wifi ap: done, pass: ").append(10 - passes);
            // Wifi goes back on if it was on, turning on or unknown before enabling, or whenever
            // restoreWifi is set. The saved state is then cleared for the next cycle.
            if (savedWifiState == WifiManager.WIFI_STATE_ENABLED || savedWifiState == WifiManager.WIFI_STATE_ENABLING || savedWifiState == WifiManager.WIFI_STATE_UNKNOWN || restoreWifi)
            {
                wifiManager.setWifiEnabled(true);
            }
            savedWifiState = -1;
        } else
        if (enable)
        {
            // Enabling waits while the state is still enabling, disabled or failed.
            while (passes > 0 && (getApState() == enabling || getApState() == disabled || getApState() == failed))
            {
                (new StringBuilder()).append(enable ? "enabling" : "disabling").append(" wifi ap: waiting, pass: ").append(10 - passes);
                try
                {
                    Thread.sleep(500L);
                    passes--;
                }
                catch (Exception exception) { }
            }

            (new StringBuilder()).append(enable ? "enabling" : "disabling").append(" wifi ap: done, pass: ").append(10 - passes);
        }
        return result;
    }

}
