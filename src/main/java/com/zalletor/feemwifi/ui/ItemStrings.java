/*
 * Plain holder for link, description and title strings, with package-private fields and no
 * behaviour.
 */
package com.zalletor.feemwifi.ui;

public final class ItemStrings  {
    String link, description, title;
}
