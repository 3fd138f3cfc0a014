/*
 * Works the SMS view, view 7, against a contacts file whose lines hold number, greeting, closing
 * and name, separated by semicolons after a header line. Next and previous fill the phone and
 * message fields from the current contact, and read reloads the file. Send hands the shown text to
 * the platform SmsManager, whose shadow records it, and appends to TrackerSmsLog.log. Results come
 * back as SMS_SENT and SMS_DELIVERED broadcasts and are logged as well.
 */
package com.example.Tracker1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;

/** The SMS view (7) and its menu: contacts from TrackerSmsIni.ini, the position, sending. */
public class SmsTest extends TrackerUser {
	static final String CONTACTS = "TrackerSmsIni.ini; 01.01.26 10:00:00; Android2.2\n"
			+ "0171111;bin hier: ;bis bald;Anna\n0172222;da bin ich: ;tschuess;Bert\n";

	void startWithContacts() throws Exception {
		write("RefPoints.ini", "B.dHoam; 50.00000; 010.00000; 30.0; 1606601812\n");
		write("TrackerSmsIni.ini", CONTACTS);
		start();
		// One fix gives next and previous a position to put into the message.
		fix(48.1, 11.5);
		viewMenu(7);
	}

	String phoneNo() {
		return text(R.id.txtPhoneNo);
	}

	String message() {
		return text(R.id.txtMessage);
	}

	static ShadowSmsManager radio() {
		return shadowOf(SmsManager.getDefault());
	}

	@Test
	public void nextAndPreviousWrapThroughTheContactsAndFillPhoneAndMessage() throws Exception {
		startWithContacts();
		choose(1);
		assertEquals("0172222", phoneNo());
		// Hallo, the name, the greeting, the fix in brackets and the closing make 12 + 11 + 26 +
		// 10 = 59 characters, the count shown in the header.
		assertEquals("Hallo Bert, da bin ich:(gps: 48.10000°,11.50000°), tschuess", message());
		assertEquals("SMS Message (59c)", text(R.id.SmsHeader2));
		click(R.id.button2);
		choose(1);
		assertEquals("0171111", phoneNo());
		click(R.id.button2);
		choose(2);
		assertEquals("0172222", phoneNo());
	}

	@Test
	public void readReloadsTheContactsAndShowsTheCurrentOne() throws Exception {
		startWithContacts();
		write("TrackerSmsIni.ini", CONTACTS.replace("Bert", "Berta"));
		choose(1);
		click(R.id.button2);
		choose(3);
		assertEquals("MENU_read_SMS: 84", toast());
		assertTrue(message().startsWith("Hallo Berta, "));
	}

	@Test
	public void sendLogsAndSendsTheShownSmsAndLogsItsResults() throws Exception {
		startWithContacts();
		choose(0);
		ShadowSmsManager.TextSmsParams sent = radio().getLastSentTextMessageParams();
		assertEquals("0171111", sent.getDestinationAddress());
		// Before any next or previous, the shown message carries the ref point's position instead
		// of the fix. At 61 characters, it matches the count in the log header.
		assertEquals("Hallo Anna, bin hier:(B.dHoam: 50.00000°,10.00000°), bis bald", sent.getText());
		assertTrue(read("TrackerSmsLog.log").matches("\\d{10} \\(61 c\\)\n0171111; Hallo Anna, .*, bis bald\n"));
		tr.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, Activity.RESULT_OK, null, null);
		tr.sendOrderedBroadcast(new Intent("SMS_DELIVERED"), null, null, null, Activity.RESULT_CANCELED, null, null);
		idle(0);
		assertTrue(read("TrackerSmsLog.log").matches("(?s).*\n\\d{10} SMS sent\n\\d{10} SMS not delivered\n"));
		click(R.id.button2);
		choose(0);
		tr.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, Activity.RESULT_OK, null, null);
		idle(0);
		// Counting the pieces of the split gives one line from the first send plus one from the
		// second; a third would mean the first receiver still answered.
		assertEquals(2, read("TrackerSmsLog.log").split("SMS sent").length - 1); // the first send's receiver is gone
	}

	@Test
	public void theSmsControlsOwnSendLogsItsResult() throws Exception {
		startWithContacts();
		tr.ssc.sendSMS("0172222", "Hallo");
		assertEquals("Hallo", radio().getLastSentTextMessageParams().getText());
		tr.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, Activity.RESULT_OK, null, null);
		idle(0);
		assertTrue(read("TrackerSmsLog.log").matches("\\d{10} SMS sent\n"));
	}

	@Test
	public void aLongSmsIsCutTo70AndAnEmptyFieldSendsNothing() throws Exception {
		startWithContacts();
		String text = "0123456789".repeat(10);
		tr.ml.txtMessage.setText(text);
		click(R.id.button2);
		choose(0);
		// A 100-character text is sent cut to its first 70 characters, while the log keeps it
		// whole.
		assertEquals(text.substring(0, 70), radio().getLastSentTextMessageParams().getText());
		assertTrue(read("TrackerSmsLog.log").contains("0171111; " + text + "\n"));
		radio().clearLastSentTextMessageParams();
		tr.ml.txtPhoneNo.setText("");
		click(R.id.button2);
		choose(0);
		// With an empty number nothing is sent and no log line is written.
		assertNull(radio().getLastSentTextMessageParams());
		assertFalse(read("TrackerSmsLog.log").contains("; \n"));
		assertEquals("MENU_send_SMS: 81", toast());
	}
}
