/*
 * Plain row model shared by the grid adapters: text fields, a payload in data, an int type tag and
 * a selection flag, all package-private with no behaviour.
 */
package com.zalletor.feemwifi.ui;

public final class ListItem {
    String id, title, subtitle, details;
    Object data;
    int type;
    boolean selected;
}
