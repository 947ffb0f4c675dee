package com.zalletor.feemwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.ui.PeersFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	ActivityController<MainActivity> controller;

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	@Test
	public void appStartsListensAndShowsPeersPageWithMenu() throws Exception {
		Device.play("HomeNet", null, new File("target/test-storage"));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		assertTrue(RuntimeEnvironment.getApplication() instanceof FeemApp);
		assertSame(RuntimeEnvironment.getApplication(), FeemApp.getInstance());
		assertSame(activity, MainActivity.getInstance());
		Socket socket = new Socket();
		// connect throws if nothing accepts within 5000, which fails the test.
		socket.connect(new InetSocketAddress("127.0.0.1", 25001), 5000);
		socket.close();
		Device.run(200);
		// Six entries in the navigation drawer, with the peers page as the fragment in
		// content_frame and shown.
		assertEquals(6, activity.drawerList.getAdapter().getCount());
		assertSame(PeersFragment.getInstance(), activity.getFragmentManager().findFragmentById(R.id.content_frame));
		assertTrue(PeersFragment.getInstance().isVisible());
	}
}
