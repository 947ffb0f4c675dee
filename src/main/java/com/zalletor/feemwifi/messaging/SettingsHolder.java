/*
 * Builds the one shared AppSettings when this class first loads.
 */
package com.zalletor.feemwifi.messaging;

final class SettingsHolder
{
    static final AppSettings instance;
    
    static {
        instance = new AppSettings((byte)0);
    }
}
