/*
 * Robolectric tests of the LocalPrivacy consent dialog. With StandInService up, the dialog shows
 * the privacy policy and user agreement text, and agree stays disabled until the checkbox is
 * ticked. Agreeing ends the splash with RESULT_OK, and refusing ends it with RESULT_CANCELED. With
 * no service, or when the served document URLs fall outside the fixed path, an exit-only dialog
 * appears instead.
 */
package com.ralretec.bl_assembly.splash;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gzbl.tmxz.mi.MainLoop;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The second gate: each launch here has passed the first-launch agreement before. */
@RunWith(RobolectricTestRunner.class)
public class LocalPrivacyTest {

    private static BaseAgreeSplashActivity launchAfterAgreement() throws Exception {
        // createNewFile returns false for a file that already exists, so the assertion needs the
        // marker to be new.
        assertTrue(new File(RuntimeEnvironment.getApplication().getNoBackupFilesDir(),
                "tm_first_agreement_v1").createNewFile());
        BaseAgreeSplashActivity activity =
                Robolectric.buildActivity(BaseAgreeSplashActivity.class).setup().get();
        // Waits for any AlertDialog, either consent or exit, so callers check the title
        // themselves.
        MainLoop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return activity;
    }

    /** Launches with the stand-in service up until the consent dialog, fetched in full, shows. */
    private static BaseAgreeSplashActivity launchToConsent() throws Exception {
        StandInService.start();
        try {
            return launchAfterAgreement();
        } finally {
            StandInService.stop();
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void consentShowsDocumentsAndTickAndAgreeEndSplash() throws Exception {
        BaseAgreeSplashActivity activity = launchToConsent();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("隐私保护提示", shadowOf(dialog).getTitle().toString());
        CheckBox consent = find(dialog.getWindow().getDecorView(), CheckBox.class);
        // Relies on the layout: the checkbox's parent holds the scroll view as child 0, and the
        // message is that scroll view's child 0.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) consent.getParent()).getChildAt(0);
        String message = ((TextView) scroll.getChildAt(0)).getText().toString();
        assertTrue(message.contains("隐私政策：我们仅在提供游戏服务所必需的范围内收集"));
        assertTrue(message.contains("用户注册服务协议：您注册并使用游戏账号"));
        assertFalse(message.contains("margin"));

        View agree = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Agree starts disabled, and the click on it just below leaves the splash running.
        assertFalse(agree.isEnabled());
        agree.performClick();
        assertFalse(activity.isFinishing());
        consent.performClick();
        assertTrue(agree.isEnabled());
        // This second click, after the tick, ends the splash through the second branch of
        // localPrivacyAccepted.
        agree.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void refuseFinishes() throws Exception {
        BaseAgreeSplashActivity activity = launchToConsent();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The looper is turned until the activity finishes. The code left is RESULT_CANCELED,
        // which is Activity's default when no result is set.
        MainLoop.until(activity::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    private static void assertExitOnly(BaseAgreeSplashActivity activity) throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("无法取得隐私协议", shadowOf(dialog).getTitle().toString());
        // The exit dialog alone leaves the splash running; only its positive button finishes it.
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainLoop.until(activity::isFinishing);
    }

    @Test
    public void serviceDownEndsInExitDialog() throws Exception {
        // No StandInService is started here, so the fetch has no server to reach.
        assertExitOnly(launchAfterAgreement());
    }

    @Test
    public void documentUrlOffFixedPathIsRefusedAfterThreeTries() throws Exception {
        AtomicInteger tries = new AtomicInteger();
        // Serves only the rules path on loopback port 18080; any other path has no handler.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/v1/privateRules", exchange -> {
            tries.incrementAndGet();
            // private_url carries a ?x=1 query after the static page; with it, the rules are
            // refused on every try.
            byte[] body = ("{\"ret\":1,\"content\":{\"title\":\"t\",\"comment\":\"c\","
                    + "\"click_agreement\":\"a\",\"click_private\":\"p\","
                    + "\"private_url\":\"http://127.0.0.1:18080/static/privacy.html?x=1\","
                    + "\"user_agreement_url\":\"http://127.0.0.1:18080/static/user_agreement.html\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            assertExitOnly(launchAfterAgreement());
            // The rules are fetched three times, once per try, before the exit dialog shows.
            assertEquals(3, tries.get());
        } finally {
            server.stop(0);
        }
    }
}
