/*
 * Manages an SMS contact list for the Tracker1 activity tr. The constructor loads contacts from
 * TrackerSmsIni.ini under tr.trackerPath and shows the first one, which writes its phone number
 * and a composed message with the current or reference position into tr.ml's text fields.
 * succContact and predContact step through the list as a ring. sendContact takes the edited
 * fields, logs them to TrackerSmsLog.log and hands them to tr.sendSMS. This class's own sendSMS
 * sends through SmsManager and logs the sent and delivered results to the same file. Errors
 * surface as toasts rather than exceptions.
 */
package com.example.Tracker1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Uses tr, not itself, as the context for every toast, receiver and pending intent.
 */
public class SendSMSControl extends Activity {
    Tracker1 tr = null;
    /**
     * Index of the contact currently shown; every navigation method returns it.
     */
    int sIndex = 0;
    /**
     * Each entry is one raw line of the ini file in the form phone;msg;reply;name, and is only
     * split when it is shown.
     */
    public ArrayList<String> contacts = new ArrayList<String>();

    public SendSMSControl(Tracker1 t) {
        tr = t;
        sIndex = 0;
        readContacts();
    }

    public int showContact() {
        String locStr;

        try {
            // An empty list, or a line with fewer than four fields, throws here or at c[3], and
            // the catch reports it after the phone field may already have been set.
            String[] c = contacts.get(sIndex).split(";"); //phone, msg, reply, name
            tr.ml.txtPhoneNo.setText(c[0].trim());
            // Falls back to tr.refPointLocation when no location has been received yet.
            if (tr.lastLocation != null) {
                locStr = "(" + tr.lastLocation.getProvider() + ": "
                        + String.format(Locale.US, "%8.5f\u00B0", tr.lastLocation.getLatitude()) + ","
                        + String.format(Locale.US, "%8.5f\u00B0", tr.lastLocation.getLongitude()) + "), ";
            } else {
                locStr = "(" + tr.refPointLocation.getProvider() + ": "
                        + String.format(Locale.US, "%8.5f\u00B0", tr.refPointLocation.getLatitude()) + ","
                        + String.format(Locale.US, "%8.5f\u00B0", tr.refPointLocation.getLongitude()) + "), ";
            }
            String newBuf = "Hallo " + c[3].trim() + ", " + c[1].trim() + locStr + c[2].trim();
            // The character count lets the user see whether the text is longer than the 70
            // characters that sendSMS keeps.
            tr.ml.SmsHeader2.setText("SMS Message (" + Integer.toString(newBuf.length()) + "c)");
            tr.ml.txtMessage.setText(newBuf);
        } catch (Exception e) {
            Toast.makeText(tr.getBaseContext(), "showContacts, new Buf: " + e.toString(), Toast.LENGTH_LONG).show();
            return sIndex;
        }
        return sIndex;
    }

    /**
     * Appends two lines per sent message: a timestamp with the message length, then "phone; msg".
     * It returns 1 on success and 0 after any failure, each of which is shown as a toast.
     */
    int logContact(String phoneNr, String msg) {
        String logFn = tr.trackerPath + "/TrackerSmsLog.log";
        BufferedWriter Buf;
        try {
            // Opening the FileWriter in append mode keeps earlier log entries and creates the file
            // if it does not exist.
            Buf = new BufferedWriter(new FileWriter(logFn, true));
        } catch (Exception e) {
            Toast.makeText(tr.getBaseContext(), "logContact, new Buf: " + e.toString(), Toast.LENGTH_LONG).show();
            return 0;
        }
        try {
            Buf.append(tr.ioc.revDateTimeString()
                    + " (" + msg.length() + " c)" + "\n");
            Buf.append(phoneNr + "; " + msg + "\n");
        } catch (Exception e) {
            Toast.makeText(tr.getBaseContext(), "logContact, Buf.append: " + e.toString(), Toast.LENGTH_LONG).show();
            // Closing here releases the file even though the write failed; a failing close is only
            // written to the debug log.
            try { Buf.close(); } catch (Exception c) { tr.debugLnLog("logContact, Buf.close: " + c.toString()); }
            return 0;
        }
        try {
            Buf.close();
        } catch (Exception e) {
            Toast.makeText(tr.getBaseContext(), "logContact, Buf.close: " + e.toString(), Toast.LENGTH_LONG).show();
            return 0;
        }
        return 1;

    }

    /**
     * Appends one timestamped line with a broadcast result text, and is called by both receivers
     * in sendSMS; it returns 1 or 0 in the same way as logContact.
     */
    public int logOnReceive(String message) {
        BufferedWriter Buf;
        String logFn = tr.trackerPath + "/TrackerSmsLog.log";
        try {
            Buf = new BufferedWriter(new FileWriter(logFn, true));
        } catch (Exception e) {
            Toast.makeText(tr.getBaseContext(), "logonReceive, new Buf: " + e.toString(), Toast.LENGTH_LONG).show();
            return 0;
        }
        try {
            Buf.append(tr.ioc.revDateTimeString()
                    + " " + message + "\n");
            // The close is inside the same try, so a failing close is reported as an append
            // failure and is tried again in the catch.
            Buf.close();
        } catch (Exception e) {
            Toast.makeText(tr.getBaseContext(), "logOnReceive, Buf.append+close: " + e.toString(), Toast.LENGTH_LONG).show();
            try { Buf.close(); } catch (Exception c) { tr.debugLnLog("logOnReceive, Buf.close: " + c.toString()); }
            return 0;
        }
        return 1;
    }

    /**
     * Steps forward and wraps from the last entry to 0; for example, with 3 contacts, index 2 goes
     * to 0.
     */
    int succContact() {
        sIndex++;
        if (sIndex >= contacts.size())
            sIndex = 0;
        showContact();
        return sIndex;
    }

    /**
     * Steps back and wraps from 0 to the last entry; with an empty list the index becomes -1 and
     * showContact's error toast appears.
     */
    int predContact() {
        sIndex--;
        if (sIndex < 0)
            sIndex = contacts.size() - 1;
        showContact();
        return sIndex;
    }

    public int getIndex() {
        return sIndex;
    }

    int readContacts() {
        return readContacts(0);
    }

    /**
     * Reloads the list from disk and then shows entry index; only showContact's catch guards an
     * index outside the new list.
     */
    int readContacts(int index) {
        String newBuf;
        String iniFn;
        BufferedReader Buf;
        try {
            iniFn = tr.trackerPath + "/TrackerSmsIni.ini";
            // Clearing first keeps a reread of the file from duplicating entries.
            if (!contacts.isEmpty())
                contacts.clear();
            Buf = new BufferedReader(new FileReader(iniFn));
        } catch (Exception e) {
            Toast.makeText(tr.getBaseContext(), "readContacts, new Buf: " + e.toString(), Toast.LENGTH_LONG).show();
            // When the file cannot be opened, one placeholder contact keeps the list non-empty,
            // but the index is not reset and nothing is shown.
            contacts.add("00490000000000;here I am:;There a no Contacts in TrackerSmsIni-File. TrackerSMS.;Meister");
            return sIndex;
        }
        try {
            // The first line of the ini file is treated as a header and never becomes a contact.
            newBuf = Buf.readLine(); // skip the first line
            for (; ; ) {
                newBuf = Buf.readLine();
                if (newBuf == null)
                    break;
                contacts.add(newBuf);
            }
        } catch (Exception e) {
            // After a read error, the lines read so far stay in the list.
            Toast.makeText(tr.getBaseContext(), "readContacts, read: " + e.toString(), Toast.LENGTH_LONG).show();
            tr.ml.tvAppend("\nreadContacts 2: " + e.toString());
            try { Buf.close(); } catch (Exception c) { tr.debugLnLog("readContacts, close: " + c.toString()); }
            return sIndex;
        }
        try {
            Buf.close();
        } catch (Exception e) {
            Toast.makeText(tr.getBaseContext(), "readContacts, close: " + e.toString(), Toast.LENGTH_LONG).show();
            tr.ml.tvAppend("\nreadContacts 2: " + e.toString());
            return sIndex;
        }
        // sIndex changes only after a complete read and close.
        sIndex = index;
        showContact();
        return sIndex;
    }

    /**
     * Writes nothing and only returns the current index.
     */
    int writeContacts() {
        return sIndex;
    }

    /**
     * Sends the contents of the UI fields, not the stored contact line, so the user's edits are
     * what gets logged and sent.
     */
    int sendContact() {
        String phoneNo;
        String msg;

        try {
            phoneNo = tr.ml.txtPhoneNo.getText().toString();
            msg = tr.ml.txtMessage.getText().toString();
        } catch (Exception e) {
            Toast.makeText(tr.getBaseContext(),
                    "sendContact " + e.toString(),
                    Toast.LENGTH_SHORT).show();
            new AlertDialog.Builder(tr).setMessage(
                    "sendContact:" + "\n" + e.toString()).show();
            return sIndex;
        }
        // Logging comes before the send, so a message is logged even if sending then fails.
        if (phoneNo.length() > 0 && msg.length() > 0) {
            logContact(phoneNo, msg);
            tr.sendSMS(phoneNo, msg);
        } else
            Toast.makeText(tr.getBaseContext(),
                    "Please enter both phone number and message.",
                    Toast.LENGTH_SHORT).show();
        return sIndex;
    }

    /**
     * Sends a single text part and follows it through two broadcast actions, SMS_SENT and
     * SMS_DELIVERED, whose pending intents are passed to sendTextMessage.
     */
    public void sendSMS(String phoneNumber, String message)
    {
        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";
        PendingIntent sentPI = null;
        PendingIntent deliveredPI = null;

        try { //get access to broadcaster
            sentPI = PendingIntent.getBroadcast(tr.getBaseContext(), 0,
                    new Intent(SENT), 0);
            deliveredPI = PendingIntent.getBroadcast(tr.getBaseContext(), 0,
                    new Intent(DELIVERED), 0);
        } catch (Exception e) {
            // If creating the pending intents fails, they stay null and the message is still sent,
            // just without result broadcasts.
            Toast.makeText(tr.getBaseContext(),
                    "SendSMS E-214 \n" + e.toString(),
                    Toast.LENGTH_LONG).show();
        }
        try { //---sent by receiver ---
            // The receiver is registered before sending, so the result broadcast cannot arrive
            // before anyone listens for it.
            tr.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context arg0, Intent arg1) {
                    String message = null;
                    // A result code not listed here leaves message null, which logOnReceive writes
                    // as the text "null".
                    switch (getResultCode()) {
                        case Activity.RESULT_OK:
                            message = "SMS sent";
                            Toast.makeText(tr.getBaseContext(), message,
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                            message = "Generic failure";
                            Toast.makeText(tr.getBaseContext(), message,
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case SmsManager.RESULT_ERROR_NO_SERVICE:
                            message = "No service";
                            Toast.makeText(tr.getBaseContext(), message,
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case SmsManager.RESULT_ERROR_NULL_PDU:
                            message = "Null PDU";
                            Toast.makeText(tr.getBaseContext(), message,
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case SmsManager.RESULT_ERROR_RADIO_OFF:
                            message = "Radio off";
                            Toast.makeText(tr.getBaseContext(), message,
                                    Toast.LENGTH_SHORT).show();
                            break;
                    } // switch getResultCode

                    // each receiver takes the one result of its own send
                    tr.unregisterReceiver(this);
                    // The logged line uses the same text as the toast just shown.
                    logOnReceive(message);
                } // BroadcastReceiver onReceive
            }, new IntentFilter(SENT));
        } catch (Exception e) {
            Toast.makeText(tr.getBaseContext(),
                    "sendSMS Receiver SENT " + e.toString(),
                    Toast.LENGTH_LONG).show();
        } // catch

        try { //---delivered by receiver ---
            tr.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context arg0, Intent arg1) {
                    String message = null;
                    // Only RESULT_OK and RESULT_CANCELED are handled; any other code leaves
                    // message null, as in the sent receiver.
                    switch (getResultCode()) {
                        case Activity.RESULT_OK:
                            message = "SMS delivered";
                            Toast.makeText(tr.getBaseContext(),
                                    message,
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case Activity.RESULT_CANCELED:
                            message = "SMS not delivered";
                            Toast.makeText(tr.getBaseContext(),
                                    message,
                                    Toast.LENGTH_SHORT).show();
                            break;
                    } // switch getResultCode

                    tr.unregisterReceiver(this);
                    logOnReceive(message);
                } // BroadcastReceiver onReceive
            }, new IntentFilter(DELIVERED));
        } catch (Exception e) {
            Toast.makeText(tr.getBaseContext(),
                    "sendSMS Receiver DELIVERED " + e.toString(),
                    Toast.LENGTH_LONG).show();
        } // catch

        try { //--send---
            Toast.makeText(tr,"SendSMS A-288 \n" + phoneNumber + " " + message,
                    Toast.LENGTH_LONG).show();

            // getDefault sends through the device's default SMS subscription.
            SmsManager sms = SmsManager.getDefault();
            Toast.makeText(tr,"SendSMS B \n" + phoneNumber + " " + message,
                    Toast.LENGTH_LONG).show();

            // Messages longer than 70 characters are cut to their first 70 before sending.
            if (message.length() > 70) {
                message = message.substring(0, 70);
                Toast.makeText(tr,"Only 70c SMS C \n" + phoneNumber + " " + message,
                        Toast.LENGTH_LONG).show();
            }
            // Passing null as the service centre address uses the default centre.
            sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
        } catch (Exception e) {
            Toast.makeText(tr.getBaseContext(),
                    "SendSMS E-298 \n" + e.toString(),
                    Toast.LENGTH_LONG).show();
        } // catch

    }

} // SendSMSControl
