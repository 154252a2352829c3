/*
 * Robolectric tests of the first-launch agreement dialog that BaseAgreeSplashActivity opens on
 * create, each run with StandInService started. Agreeing writes the tm_first_agreement_v1 marker
 * in the no-backup files dir and moves on to LocalPrivacy. Refusing finishes the splash with no
 * marker. A marker that cannot be written brings a toast and keeps the dialog open.
 */
package com.ralretec.bl_assembly.splash;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.gzbl.tmxz.mi.MainLoop;
import com.gzbl.tmxz.mi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandInService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstAgreementTest {

    @Before
    public void startService() throws Exception {
        StandInService.start();
    }

    @After
    public void stopService() {
        StandInService.stop();
    }

    private static BaseAgreeSplashActivity launch() {
        return Robolectric.buildActivity(BaseAgreeSplashActivity.class).setup().get();
    }

    private static File marker(Context context) {
        return new File(context.getNoBackupFilesDir(), "tm_first_agreement_v1");
    }

    @Test
    public void agreeSavesMarkerStartsLocalPrivacyAndSecondLaunchSkipsDialog() throws Exception {
        BaseAgreeSplashActivity activity = launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        TextView content = agreement.findViewById(R.id.darkhorse_tv_content);
        assertTrue(content.getText().toString().contains("请点击\"同意\"开始使用我们的服务"));

        agreement.findViewById(R.id.darkhorse_tv_agree).performClick();
        assertFalse(agreement.isShowing());
        assertTrue(marker(activity).isFile());
        // LocalPrivacy's dialog appears only after background work, so the looper is turned until
        // an AlertDialog shows instead of being checked at once.
        MainLoop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("隐私保护提示",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Clearing the shown dialogs first lets the loop below see only the second launch's
        // dialogs.
        ShadowDialog.reset();
        launch();
        MainLoop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // With the marker in place, the second launch shows only AlertDialogs, so the plain
        // agreement Dialog was skipped.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue(shown instanceof AlertDialog);
        }
    }

    @Test
    public void refuseFinishesWithoutMarker() {
        BaseAgreeSplashActivity activity = launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.darkhorse_tv_refuse).performClick();
        assertFalse(agreement.isShowing());
        assertTrue(activity.isFinishing());
        // Refusing leaves no marker, so the next launch shows the agreement again.
        assertFalse(marker(activity).exists());
    }

    @Test
    public void unwritableMarkerShowsToastAndKeepsDialog() {
        // A directory at the marker's path means it cannot be created as a file, which forces the
        // write to fail.
        assertTrue(marker(RuntimeEnvironment.getApplication()).mkdirs());
        BaseAgreeSplashActivity activity = launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.darkhorse_tv_agree).performClick();
        assertEquals("未能保存同意状态，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(agreement.isShowing());
        assertFalse(activity.isFinishing());
        // No AlertDialog means LocalPrivacy never started after the failed save.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
