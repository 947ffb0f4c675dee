/*
 * When its view is tapped, starts an image pick for SettingsFragment with request code 0, so the
 * chosen image is delivered to that fragment's onActivityResult.
 */
package com.zalletor.feemwifi.ui;

import android.content.Intent;
import android.view.View;

final class ImagePickClickListener implements View.OnClickListener {
    final SettingsFragment outer;

    ImagePickClickListener(SettingsFragment fragment) {
        outer = fragment;
    }

    @Override
    public final void onClick(View view) {
        SettingsFragment fragment = this.outer;
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setType("image/*");
        fragment.startActivityForResult(intent, 0);
    }
}
