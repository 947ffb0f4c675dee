/*
 * Static help page. The fragment only inflates its layout, and getInstance returns the single
 * instance created by HelpFragmentHolder.
 */
package com.zalletor.feemwifi.ui;

import android.os.Bundle;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalletor.feemwifi.free.R;

public final class HelpFragment extends Fragment {

	public static HelpFragment getInstance() {
		return HelpFragmentHolder.INSTANCE;
	}
	


	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.page_help, container, false);
	}

}
