/*
 * Robolectric tests for the app's support integrations: Helpshift screens, login, push and unread
 * counts, and AIHelp initialisation, user info, language, conversation and unread polling. The
 * Helpshift and AIHelpSupport classes used here log each call under their own tags, so the tests
 * check the arguments the app passed by reading ShadowLog. What the app reports back to the page
 * is checked through script(). Every test first waits for start-up to register the Helpshift
 * events listener, because the session and unread callbacks arrive through it.
 */
package com.peltavo.helpshift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.messaging.RemoteMessage;
import com.helpshift.Helpshift;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.aihelp.init.AIHelpSupport;
import net.brilano.AIHelpMan;
import net.brilano.AppTest;
import net.brilano.Host;
import net.brilano.ZNativeUtil;
import net.brilano.notification.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class SupportTest extends AppTest {
    /** Starts the app and waits for its start-up thread to install Helpshift and register the listener. */
    private void startSupport() {
        start();
        // start() returns before the start-up thread is done. Waiting for this log line ensures
        // that later shows and pushes have a listener to report them.
        Host.await(() -> !logs("Helpshift", "setHelpshiftEventsListener(").isEmpty());
    }

    /**
     * Returns the messages for the tag that start with the prefix, in log order. An empty prefix
     * returns them all.
     */
    private static List<String> logs(String tag, String prefix) {
        List<String> found = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    @Test
    public void helpshiftScreensOpenOnTheActivityWithParsedFieldsAndReportTheSession() {
        startSupport();
        // The first JSON string becomes customMetadata. "not json" does not fail the call but
        // produces an empty customIssueFields map.
        HelpshiftManager.showFAQs("{\"level\":3,\"tags\":[\"vip\"]}", "not json");
        Host.idle();
        String faqs = logs("Helpshift", "showFAQs(").get(0);
        assertTrue(faqs, faqs.startsWith("showFAQs(" + activity + ", "));
        assertTrue(faqs, faqs.contains("customMetadata={level=3, tags=[vip]}") && faqs.contains("customIssueFields={}"));
        assertEquals(Collections.singletonList("ZenSDK.callJS(showHelpShiftSession, )"), script("ZenSDK.callJS"));

        // Closing the session reaches the listener, which sends hideHelpShiftSession exactly once.
        Helpshift.closeSession();
        Host.idle();
        assertEquals(Collections.singletonList("ZenSDK.callJS(hideHelpShiftSession, )"), script("ZenSDK.callJS(hide"));

        HelpshiftManager.showConversation("{}", "{\"plan\":{\"type\":\"sl\",\"value\":\"gold\"}}");
        Host.idle();
        String conversation = logs("Helpshift", "showConversation(").get(0);
        assertTrue(conversation, conversation.startsWith("showConversation(" + activity + ", "));
        assertTrue(conversation, conversation.contains("customIssueFields={plan={type=sl, value=gold}}"));
        // Opening a conversation also counts as a session shown, so showHelpShiftSession has now
        // been sent twice.
        assertEquals(2, script("ZenSDK.callJS(showHelpShiftSession").size());
    }

    @Test
    public void helpshiftLoginSendsTheUserAndLogoutEndsIt() {
        startSupport();
        HelpshiftManager.login("u42", "Ann", "ann@example.com");
        HelpshiftManager.logout();
        String login = logs("Helpshift", "login(").get(0);
        assertTrue(login, login.contains("userId=u42") && login.contains("userName=Ann")
                && login.contains("userEmail=ann@example.com"));
        assertEquals(1, logs("Helpshift", "logout()").size());
    }

    @Test
    public void helpshiftPushesRaiseTheUnreadCountOtherMessagesAreDropped() {
        startSupport();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Of the three messages, only the one with origin "helpshift" reaches handlePush. The next
        // count request then reports newMessageCount 1.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("origin", "helpshift")));
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("origin", "adjust")));
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("alert", "hi")));
        HelpshiftManager.requestUnreadMessagesCount(false);
        Host.idle();
        assertEquals(1, logs("Helpshift", "handlePush(").size());
        assertEquals(Collections.singletonList("ZenSDK.callJS(hasNewHelpShiftMessage, {\"newMessageCount\":1})"),
                script("ZenSDK.callJS(hasNewHelpShiftMessage"));
    }

    @Test
    public void aiHelpInitRegistersTheInitCallback() {
        startSupport();
        AIHelpMan.init("api-key", "game.aihelp.net", "app-id", "en");
        Host.idle();
        // init logs its arguments together with the activity, and the initialized callback then
        // logs "initialized: true".
        assertEquals(Arrays.asList("init(" + activity + ", api-key, game.aihelp.net, app-id, en)", "initialized: true"),
                logs("AIHelpSupport", "init"));
        assertTrue(logs("AIHelpSupport", "setOnAIHelpInitializedCallback(").get(0).contains("MyAIHelpInitializedCallback"));
    }

    @Test
    public void aiHelpUserPushLanguageAndConversationReachAiHelp() throws Exception {
        startSupport();
        // Also waits for start-up to register the push token, so that no start-up call falls
        // between the logs checked below.
        Host.await(() -> !logs("Helpshift", "registerPushToken(").isEmpty());
        // Tags are not passed here, so userTags is sent empty. initAIHelpPush then sends a second
        // UserConfig carrying only "desk-7", followed by the Firebase token.
        ZNativeUtil.updateUserInfo("u42", "Ann", "{\"vip\":1}");
        ZNativeUtil.initAIHelpPush("desk-7");
        ZNativeUtil.updateLanguage("fr");
        // showConversation is not public, so it is reached by reflection. It is static, hence
        // invoke(null, ...), and "Hello" and "E001" become the welcome message and entrance id.
        Method show = ZNativeUtil.class.getDeclaredMethod("showConversation", String.class, String.class);
        show.setAccessible(true);
        show.invoke(null, "Hello", "E001");
        assertEquals(Arrays.asList(
                "updateUserInfo(UserConfig{userId=u42, userName=Ann, userTags=, customData={\"vip\":1}})",
                "updateUserInfo(UserConfig{userId=desk-7, userName=null, userTags=null, customData=null})",
                "setPushTokenAndPlatform(" + ZNativeUtil.getFirebaseToken() + ", FIREBASE)",
                "updateSDKLanguage(fr)",
                "show(ApiConfig{entranceId=E001, welcomeMessage=Hello})"), logs("AIHelpSupport", ""));
    }

    @Test
    public void aiHelpPollingSendsEveryUnreadCountToTheScript() {
        startSupport();
        AIHelpMan.init("api-key", "game.aihelp.net", "app-id", "en");
        // Polling sends the first count, 0, at once. After two messages are added it sends 2, so
        // zero counts are reported too.
        ZNativeUtil.startUnreadMessageCountPolling();
        Host.idle();
        AIHelpSupport.addUnreadMessages(2);
        Host.idle();
        assertEquals(Arrays.asList("ZenSDK.callJS(aiHelpUnreadCallback, {\"unreadCount\":0})",
                "ZenSDK.callJS(aiHelpUnreadCallback, {\"unreadCount\":2})"), script("ZenSDK.callJS(aiHelpUnread"));
    }
}
