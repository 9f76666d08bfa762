/*
 * Robolectric tests that drive the RNJalrovik module by method name through JsSide, which records
 * each emitted event in js.events as an array of event name and payload map. Every SDK call lands
 * in the NemoSDK stub singleton. That stub needs init before a login and a login before makeCall,
 * so each test makes its calls in that order. Calls expected to fail are checked to return a
 * JsSide.Rejected.
 */
package com.pritelin.jalrovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ainemo.sdk.otf.NemoSDK;
import com.ainemo.sdk.otf.NemoSDKListener;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.jalrovik.uisdk.XyCallActivity;
import com.pritelin.JsSide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class JalrovikModuleTest {

    @After
    public void shutdown() {
        // NemoSDK is a static singleton, so without this reset the settings, account, call and
        // listeners of one test would carry into the next.
        NemoSDK.getInstance().shutdown();
    }

    @Test
    public void signInAfterInitResolvesTheAccountAndRefusesEmptyFields() throws Exception {
        JsSide js = new JsSide();
        // No init has run yet, so the stub's login fails while its settings are null.
        assertTrue(js.call("RNJalrovik", "loginJalroVikAccount", "alice", "secret") instanceof JsSide.Rejected);
        // An empty enterprise id with no client id or ext token fails init before any connection
        // event is sent.
        assertTrue(js.call("RNJalrovik", "init", JavaOnlyMap.of("enterpriseId", "")) instanceof JsSide.Rejected);

        // Event 0 is this init's connection report, because the failed init above returned before
        // reporting.
        assertEquals(null, js.call("RNJalrovik", "init", JavaOnlyMap.of("enterpriseId", "ent", "clientId", "app")));
        assertEquals("onConnectStateChanged", js.events.get(0)[0]);
        assertEquals(true, ((ReadableMap) js.events.get(0)[1]).getBoolean("connected"));

        // An empty token fails the login's emptiness check.
        assertTrue(js.call("RNJalrovik", "loginExternalAccount", "ext-1", "") instanceof JsSide.Rejected);
        ReadableMap account = (ReadableMap) js.call("RNJalrovik", "loginExternalAccount", "ext-1", "token");
        assertEquals("ext-1", account.getString("deviceDisplayName"));
        // The call number is derived from the id's hash, so it is compared with the SDK's getter
        // rather than written out.
        assertEquals(NemoSDK.getInstance().getCallNumber(), account.getString("callNumber"));
        // The number comes back as a double, and the masked user id stays below 2^31, so it
        // compares exactly with delta 0.
        assertEquals(NemoSDK.getInstance().getUserId(), account.getDouble("userId"), 0);
        String refreshToken = account.getMap("tokenInfo").getString("refreshToken");
        // A new token expires two hours after it is created, which is later than now.
        assertTrue(account.getMap("tokenInfo").getDouble("expires") > System.currentTimeMillis());

        // A refresh swaps in a new token with fresh random values, so the old refresh token no
        // longer matches and its second use is rejected.
        ReadableMap token = (ReadableMap) js.call("RNJalrovik", "refreshToken", refreshToken);
        assertTrue(!refreshToken.equals(token.getString("refreshToken")));
        assertTrue(js.call("RNJalrovik", "refreshToken", refreshToken) instanceof JsSide.Rejected);

        // The cloud signs this account out elsewhere: reason 2, a reconnect allowed in 30 s
        Field listener = NemoSDK.class.getDeclaredField("nemoSDKListener");
        // Only the cloud raises a kick-out, so the test calls the listener the module registered,
        // which sits in a package-private field.
        listener.setAccessible(true);
        ((NemoSDKListener) listener.get(NemoSDK.getInstance())).onKickOut(2, 30);
        // The last event is read because earlier calls have already added events.
        Object[] kickOut = js.events.get(js.events.size() - 1);
        assertEquals("onKickOut", kickOut[0]);
        assertEquals(2, ((ReadableMap) kickOut[1]).getInt("reason"));
        assertEquals(30, ((ReadableMap) kickOut[1]).getInt("delaySeconds"));
    }

    @Test
    public void makeCallDialsWithoutPrefixOpensTheCallScreenAndHangsUp() throws Exception {
        JsSide js = new JsSide();
        js.call("RNJalrovik", "init", JavaOnlyMap.of("enterpriseId", "ent"));
        // A call before any login is rejected.
        assertTrue(js.call("RNJalrovik", "makeCall", "Weekly", "01019000123", "", false, true) instanceof JsSide.Rejected);
        js.call("RNJalrovik", "loginJalroVikAccount", "alice", "secret");
        // Clearing drops the connection event, so the call events start at index 0.
        js.events.clear();

        // The last flag is muteVideo, as the intent extra and the roster's video mute both show.
        assertEquals(null, js.call("RNJalrovik", "makeCall", "Weekly", "01019000123", "pwd", false, true));
        // Robolectric keeps the intents of started activities, so the call screen's extras can be
        // read here.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(XyCallActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("01019000123", started.getStringExtra("number"));
        assertEquals("Weekly", started.getStringExtra("name"));
        assertEquals(true, started.getBooleanExtra("muteVideo", false));
        assertEquals(true, js.call("RNJalrovik", "inCalling"));

        assertEquals("onCallStateChange", js.events.get(0)[0]);
        assertEquals("CONNECTED", ((ReadableMap) js.events.get(0)[1]).getString("state"));
        assertEquals("onRosterChange", js.events.get(1)[0]);
        ReadableMap roster = (ReadableMap) js.events.get(1)[1];
        assertEquals(1, roster.getInt("participantsNum"));
        // The stub's roster holds only the signed-in device, whose name is the login id.
        assertEquals("alice", roster.getArray("rosters").getMap(0).getString("deviceName"));
        assertEquals(true, roster.getArray("rosters").getMap(0).getBoolean("isVideoMute"));

        js.call("RNJalrovik", "hangup");
        // Hangup adds DISCONNECTED as the third event and clears the call number, so inCalling
        // turns false.
        assertEquals("DISCONNECTED", ((ReadableMap) js.events.get(2)[1]).getString("state"));
        assertEquals(false, js.call("RNJalrovik", "inCalling"));
    }
}
