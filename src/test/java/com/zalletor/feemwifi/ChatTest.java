/*
 * Robolectric tests of the chat page. setUp builds the activity and clears the messages and
 * contacts tables. It then adds one active, selected contact at the loopback address and opens the
 * chat page through the peers page's chat button. So each message goes out over TCP to this same
 * device and comes back as delivered. The tests poll the main looper until the message row shows
 * the done icon. row searches the view tree for a shown message, and icon reads its status mark.
 */
package com.zalletor.feemwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.AppSettings;
import com.zalletor.feemwifi.messaging.DataStore;
import com.zalletor.feemwifi.messaging.DeviceInfo;
import com.zalletor.feemwifi.messaging.Icons;
import com.zalletor.feemwifi.ui.MessagesFragment;
import com.zalletor.feemwifi.ui.PeersFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Kept so tearDown can drive the activity through pause, stop and destroy.
	 */
	ActivityController<MainActivity> controller;
	MainActivity activity;

	/** Starts the app with one selected contact, "Loop" at 127.0.0.1, and opens the chat page with the peers page's chat button. */
	@Before
	public void setUp() throws Exception {
		// This class uses its own storage folder.
		Device.play("HomeNet", null, new File("target/storage-chat"));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Both tables are cleared after the activity starts, so only the contact added below is
		// present.
		DataStore.clearTable("messages");
		DataStore.clearTable("contacts");
		DataStore.put("contacts", "loop", "name", "Loop");
		DataStore.put("contacts", "loop", "ipaddress", "127.0.0.1");
		DataStore.put("contacts", "loop", "status", "active");
		// The contact is selected before the chat button is tapped, so the page opens with one
		// selected peer.
		FeemApp.selectContact("loop");
		PeersFragment.getInstance().getView().findViewById(R.id.btnChat).performClick();
		// Lets the main looper run for 200 ms so the page swap finishes before a test reads the
		// page.
		Device.run(200);
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	@Test
	public void typedMessageIsSentToSelectedPeerAndMarkedDelivered() throws Exception {
		View page = MessagesFragment.getInstance().getView();
		// The label shows the contact's name, not its id or address.
		assertEquals("Loop", ((TextView) page.findViewById(R.id.lbl_selectedpeers)).getText().toString());
		assertEquals("1", ((TextView) page.findViewById(R.id.lbl_number_of_selected_peers)).getText().toString());
		((EditText) page.findViewById(R.id.editText)).setText("hello over TCP");
		page.findViewById(R.id.btnSend).performClick();
		View row = null;
		// At most 100 rounds of 100 ms, about 10 seconds; the loop ends as soon as the row carries
		// the done icon.
		for (int i = 0; i < 100 && (row == null || !Icons.doneIcon.equals(icon(row))); i++) {
			Device.run(100);
			row = row(page, "hello over TCP");
		}
		assertNotNull(row);
		assertEquals(Icons.doneIcon, icon(row));
		assertEquals(AppSettings.getInstance().getUserAlias(), ((TextView) row.findViewById(R.id.lblTitle)).getText().toString());
		// The stored message records this device's own id as its sender.
		assertEquals(DeviceInfo.getUniqueId(), DataStore.get("messages", (String) DataStore.getIds("messages").get(0), "nodefrom"));
	}

	@Test
	public void emptyTextOnlyClearsFieldClearRemovesAllCopyPutsTextOnClipboard() throws Exception {
		View page = MessagesFragment.getInstance().getView();
		EditText input = page.findViewById(R.id.editText);
		// Tapping send with an empty field stores no message.
		page.findViewById(R.id.btnSend).performClick();
		assertEquals(0, DataStore.getIds("messages").size());
		// Sent with the keyboard's send action; had the empty text gone out, it would come back first.
		input.setText("copy me");
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// The field is emptied right after the keyboard's send action.
		assertEquals("", input.getText().toString());
		View row = null;
		for (int i = 0; i < 100 && (row == null || !Icons.doneIcon.equals(icon(row))); i++) {
			Device.run(100);
			row = row(page, "copy me");
		}
		assertEquals(1, DataStore.getIds("messages").size());

		// Tapping a row opens its popup; the copy entry's listener is then called directly through
		// the shadow.
		row.performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_copy));
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		page.findViewById(R.id.btnTrash).performClick();
		// Gives the clear action 300 ms to remove the stored messages and their rows.
		Device.run(300);
		assertEquals(0, DataStore.getIds("messages").size());
		assertTrue(row(page, "copy me") == null);
	}

	/** The shown row whose text is the message, or null. */
	static View row(View view, String text) {
		// A row is the grandparent of its description label, and only a shown label with exactly
		// this text counts.
		if (view.getId() == R.id.lblDescription && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return (View) view.getParent().getParent();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Depth-first through the children in order; the first match is returned.
				View found = row(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String icon(View row) {
		// The row's status is the text of its icon label, compared with the Icons constants.
		return ((TextView) row.findViewById(R.id.icon)).getText().toString();
	}
}
