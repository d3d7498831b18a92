package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.JobUi.type;
import static com.lorvovik.virtuino_hmi.JobUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.concurrent.TimeUnit;

import jakarta.mail.internet.MimeMessage;

import standins.TwitterApi;

/** Email, SMS/calls and Twitter: settings, users, sending (from an alarm) and history. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    // The SMTP server (GreenMail) and the Twitter API stand-in run on this machine; GMail and
    // twitter4j are pointed at them through their own settings.
    static final int SMTP_PORT = JobUi.freePort();
    static final TwitterApi TWITTER;

    static {
        // mail.smtp.host and mail.smtp.port are the standard JavaMail properties. Setting them as
        // system properties sends the app's mail to GreenMail on the free port.
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(SMTP_PORT));
        try {
            TWITTER = new TwitterApi(0, "ckey", "csecret", "token", "tsecret", "plant");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        TWITTER.addUser("operator");
        System.setProperty("twitter4j.restBaseURL", TWITTER.baseUrl());
    }

    /**
     * This is set only by the email tests. It stays null in the others, hence the null check in
     * stopMail.
     */
    GreenMail greenMail;

    @After
    public void stopMail() {
        if (greenMail != null) greenMail.stop();
    }

    /**
     * Showing the dialog makes it Robolectric's latest dialog, so that is the one returned.
     */
    static Dialog messagesDialog(ActivityMain activity) {
        activity.showDialogEnableMessages();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The click starts another activity, and JobUi.next returns it as the given type.
     */
    static <T extends Activity> T follow(ActivityMain activity, View link, Class<T> type) {
        link.performClick();
        return JobUi.next(activity, type);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** An alarm widget that goes off when V5 >= 50, with the given channels on. */
    static CustomView_alarm fireAlarm(ActivityMain activity, boolean email, boolean twitter, boolean sms) {
        ClassComponentAlarmView io = AlarmsTest.tankAlarm();
        // The alarm starts off. The three booleans set its channels: email goes to emailOnOff,
        // Twitter to smsOnOff, and SMS to smsSendState.
        io.onOffStatus = 0;
        io.emailOnOff = email ? 1 : 0;
        io.smsOnOff = twitter ? 1 : 0;
        io.smsSendState = sms ? 1 : 0;
        CustomView_alarm widget = AlarmsTest.addAlarmWidget(activity, io);
        // Six seconds of the main looper pass before the level is driven.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // The pin goes first to 40, under the threshold of 50, for one pulse, then to 90, over it,
        // for a second pulse. That second pulse sets the alarm off with the text "Level high 90%".
        AlarmsTest.setPin(40);
        widget.lifePulse();
        AlarmsTest.setPin(90);
        widget.lifePulse();   // what the tick does
        return widget;
    }

    @Test
    public void emailAccountRecipientSendingAndHistory() throws Exception {
        greenMail = new GreenMail(new ServerSetup(SMTP_PORT, "127.0.0.1", "smtp"));
        greenMail.setUser("plant@example.com", "plant@example.com", "secret");
        greenMail.start();
        ActivityMain activity = AlarmsTest.startConnected();

        Dialog messages = messagesDialog(activity);
        messages.findViewById(R.id.TV_email_account).performClick();
        Dialog account = ShadowDialog.getLatestDialog();
        type(account, R.id.ET_userEmail, "plant@example.com");
        type(account, R.id.ET_emailPassword, "secret");
        account.findViewById(R.id.IV_OK).performClick();
        assertEquals("plant@example.com", ActivityMain.controller.getEmailUserSettings().emailAccount);

        messages = messagesDialog(activity);
        // Ticking the checkbox turns on email sending in general, which the controller stores.
        messages.findViewById(R.id.CB_send_email).performClick();
        assertTrue(ActivityMain.controller.getEmailGeneralSendState());
        ActivityEmailUsers users = follow(activity, messages.findViewById(R.id.TV_email_users), ActivityEmailUsers.class);
        users.findViewById(R.id.imageView1).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // An entry that is not an address is refused, so nothing is stored. The same form stays
        // open and is filled again with a valid address.
        type(form, R.id.ET_phoneNumber, "not an address");
        form.findViewById(R.id.IV_OK).performClick();
        assertEquals(0, ActivityMain.controller.getAllEmailUsers(-1).size());
        type(form, R.id.ET_phoneNumber, "operator@example.com");
        type(form, R.id.ET_name, "Operator");
        form.findViewById(R.id.IV_OK).performClick();
        assertEquals(1, users.getListView().getAdapter().getCount());

        // Only the email channel is on. Sending finishes off the test thread, so the test waits
        // for GreenMail to receive the message.
        fireAlarm(activity, true, false, false);
        waitFor(() -> greenMail.getReceivedMessages().length == 1);
        MimeMessage mail = greenMail.getReceivedMessages()[0];
        // The subject is the alarm's title, and the body carries the alarm text.
        assertEquals("Tank", mail.getSubject());
        assertEquals("operator@example.com", mail.getAllRecipients()[0].toString());
        assertTrue(mail.getContent().toString().contains("Level high 90%"));

        // The history record is written after the send, so the test waits for it before opening
        // the history.
        waitFor(() -> ActivityMain.controller.getAllEmailMessages(-1).size() == 1);
        ActivityEmailHistory history = follow(activity, messages.findViewById(R.id.TV_email_history), ActivityEmailHistory.class);
        ListView list = history.findViewById(R.id.LV_smsList);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(text(row, R.id.TV_smsText).contains("Level high 90%"));
        assertEquals(activity.getString(R.string.email_send_successfully), text(row, R.id.TV_status));
        // Clearing the history asks for confirmation. After YES the list is empty.
        history.findViewById(R.id.IV_clear_sms).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_YES).performClick();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void emailRefusedByServerIsKeptAsFailed() throws Exception {
        greenMail = new GreenMail(new ServerSetup(SMTP_PORT, "127.0.0.1", "smtp"));
        greenMail.setUser("plant@example.com", "plant@example.com", "secret");
        greenMail.start();
        ActivityMain activity = AlarmsTest.startConnected();
        // The settings and recipient list are set directly on the statics with a wrong password,
        // so the SMTP login fails.
        ActivityMain.emailUserSettings = new ClassEmailUserSettings("plant@example.com", "wrong", "");
        ActivityMain.usersEmailReceiveList.add("operator@example.com");
        ActivityMain.sendWidgetEmail("Tank", "Level high 90%");
        waitFor(() -> ActivityMain.controller.getAllEmailMessages(-1).size() == 1);
        // A message the server refused stays in the history with status -1, and GreenMail receives
        // nothing.
        assertEquals(-1, ActivityMain.controller.getAllEmailMessages(-1).get(0).status);
        assertEquals(0, greenMail.getReceivedMessages().length);
    }

    @Test
    public void smsPeopleTextsAndCallsWithHistory() throws Exception {
        ActivityMain activity = AlarmsTest.startConnected();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.CALL_PHONE);
        // The phone's SMS service (the host's), which SmsManager asks for its subscription.
        android.os.Binder smsBinder = new android.os.Binder();
        // The proxy stands in for the phone's SMS service. asBinder returns a real Binder, methods
        // returning int give 1, methods returning boolean give true, and all others give null.
        // This is enough for SmsManager to find a subscription and send.
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) java.lang.reflect.Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[]{ISms.class}, (proxy, method, args) -> method.getName().equals("asBinder") ? smsBinder
                        : method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? Boolean.TRUE : null));
        ShadowServiceManager.setServiceAvailability("isms", true);
        Dialog messages = messagesDialog(activity);
        // These switches turn on SMS sending and calls, and the controller stores both states.
        messages.findViewById(R.id.SW_switch_send_sms).performClick();
        messages.findViewById(R.id.SW_switch_receive_calls).performClick();
        assertTrue(ActivityMain.controller.getSmsSendState());
        assertTrue(ActivityMain.controller.getCallsSendState());

        ActivityPeople people = follow(activity, messages.findViewById(R.id.TV_sms_users), ActivityPeople.class);
        people.findViewById(R.id.imageView1).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        type(form, R.id.ET_phoneNumber, "+306900000001");
        type(form, R.id.ET_name, "Operator");
        // The person is ticked to receive both the texts and the calls.
        form.findViewById(R.id.CB_receive).performClick();
        form.findViewById(R.id.CB_receiveCalls).performClick();
        form.findViewById(R.id.IV_OK).performClick();
        assertEquals(1, people.getListView().getAdapter().getCount());

        fireAlarm(activity, false, false, true);
        // The alarm text goes out as a multipart SMS to the person's number.
        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("+306900000001", sms.getDestinationAddress());
        assertTrue(String.join("", sms.getParts()).contains("90%"));
        // The call is started only after the looper runs for another second, as an ACTION_CALL to
        // the same number.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+306900000001", call.getDataString());

        ActivitySmsHistory history = follow(activity, messages.findViewById(R.id.TV_sms_history), ActivitySmsHistory.class);
        ListView list = history.findViewById(R.id.LV_smsList);
        // One alarm leaves two rows in the SMS history. Clearing with YES empties the stored
        // items.
        assertEquals(2, list.getAdapter().getCount());
        history.findViewById(R.id.IV_clear_sms).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_YES).performClick();
        assertEquals(0, ActivityMain.controller.getAllSMS_items(-1).size());
    }

    @Test
    public void twitterSettingsUsersTweetsAndHistory() throws Exception {
        ActivityMain activity = AlarmsTest.startConnected();
        Dialog messages = messagesDialog(activity);
        messages.findViewById(R.id.TV_twitter_account).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        type(settings, R.id.ET_consumerApiKey, "ckey");
        // With a wrong consumer secret the test button shows an error. After the right secret is
        // typed it shows the connected account name, "plant".
        type(settings, R.id.ET_consumerApiSecretKey, "wrong");
        type(settings, R.id.ET_accessToken, "token");
        type(settings, R.id.ET_accessTokenSecret, "tsecret");
        settings.findViewById(R.id.BT_test).performClick();
        assertTrue(text(settings.getWindow().getDecorView(), R.id.TV_accountInfo).startsWith(activity.getString(R.string.email_error)));
        type(settings, R.id.ET_consumerApiSecretKey, "csecret");
        settings.findViewById(R.id.BT_test).performClick();
        assertEquals(activity.getString(R.string.public_connected) + ":plant", text(settings.getWindow().getDecorView(), R.id.TV_accountInfo));
        settings.findViewById(R.id.IV_OK).performClick();
        // Only OK stores the settings. The stored secret is the corrected one.
        assertEquals("csecret", ActivityMain.controller.getTwitterSettings().consumerApiSecretKey);

        messages.findViewById(R.id.SW_switch_send_twitter).performClick();
        assertTrue(ActivityMain.controller.getTwitterSendState());
        ActivityTwitterlUsers users = follow(activity, messages.findViewById(R.id.TV_twitter_users), ActivityTwitterlUsers.class);
        // Both users go through the same add form, and the list then holds two rows.
        for (String name : new String[]{"operator", "nobody"}) {
            users.findViewById(R.id.imageView1).performClick();
            Dialog form = ShadowDialog.getLatestDialog();
            type(form, R.id.ET_phoneNumber, name);
            form.findViewById(R.id.IV_OK).performClick();
        }
        assertEquals(2, users.getListView().getAdapter().getCount());

        fireAlarm(activity, false, true, false);
        // The app sends from its own threads; the history is read once they are done.
        waitFor(() -> TWITTER.messages.size() == 1 && Thread.getAllStackTraces().keySet().stream().noneMatch(
                t -> java.util.Arrays.stream(t.getStackTrace()).anyMatch(f -> f.getClassName().startsWith(ClassTwiter.class.getName()))));
        assertEquals(2, ActivityMain.controllerTwitter.getAllTwitterMessages(-1).size());
        assertEquals(1, TWITTER.messages.size());
        assertEquals("operator", TWITTER.messages.get(0).recipient);
        assertEquals("Level high 90%", TWITTER.messages.get(0).text);

        ActivityTwitterlHistory history = follow(activity, messages.findViewById(R.id.TV_twitter_history), ActivityTwitterlHistory.class);
        ListView list = history.findViewById(R.id.LV_smsList);
        // Exactly one of the two history rows has the sent status, and that row is the operator's.
        int sent = 0;
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.TV_status).equals(activity.getString(R.string.email_send_successfully))) {
                sent++;
                assertEquals("operator", text(row, R.id.TV_user));
            }
        }
        assertEquals(1, sent);
    }
}
