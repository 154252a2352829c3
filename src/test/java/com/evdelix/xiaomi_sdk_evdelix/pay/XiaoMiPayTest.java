/*
 * Robolectric tests of the Xiaomi payment path, from Instantializer.instantialize().pay to the
 * game's callback. Each test starts StandInService, builds a plain Activity, pays, and turns the
 * main looper until the callback fires or "finishPayProcess" is logged. MiPayAnswer.set chooses
 * the answer each payment gets. What is sent on is read from the "miBuyInfo = " log line.
 */
package com.evdelix.xiaomi_sdk_evdelix.pay;

import android.app.Activity;
import android.app.Dialog;

import com.evdelix.channel_base.bean.UnionPayInfo;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.gzbl.tmxz.mi.MainLoop;
import com.ralretec.union.base.channelapi.Instantializer;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.xiaomi.gamecenter.sdk.MiPayAnswer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XiaoMiPayTest {

    private Activity activity;
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandInService.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Restores the default answer, which unpaidMoneyPaymentReachesCallback relies on without
        // setting it.
        MiPayAnswer.set(-18003);
        StandInService.stop();
    }

    /** Pays total fen for product p1 as user uid, and returns the log of what went to Xiaomi. */
    private String pay(String uid, int total) throws Exception {
        SdkUserInfo user = new SdkUserInfo();
        user.setUid(uid);
        UnionPayInfo payInfo = new UnionPayInfo();
        payInfo.setProductId("p1");
        payInfo.setProductName("元宝");
        payInfo.setProductDesc("60元宝");
        payInfo.setTotleChange(total);
        Instantializer.instantialize().pay(activity, user, payInfo, new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                results.add("success " + result);
            }

            @Override
            public void onFailure(int code, String msg) {
                results.add("failure " + code + " " + msg);
            }
        });
        // Waits for either signal because some answers, as -18006 shows, reach no callback at all.
        // MainLoop fails after ten real seconds if neither comes.
        MainLoop.until(() -> !results.isEmpty() || log("finishPayProcess") != null);
        // Returns null if the buy info was never logged, and the matches assertions then throw.
        return log("miBuyInfo = ");
    }

    private static String log(String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(HmLogUtils.TAG)) {
            // The first match wins, so tests that pay twice clear ShadowLog between payments so
            // they don't read an old line.
            if (item.msg.startsWith(prefix)) return item.msg;
        }
        return null;
    }

    private static void assertNoDialogShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void unpaidMoneyPaymentReachesCallback() throws Exception {
        String buyInfo = pay("u1", 600);
        // A total of 600 becomes amount=6 in cpUserInfo with pay_type=38, and cpOrderId is all
        // digits. Money mode applies when no mi_pay_type is set.
        assertTrue(buyInfo, buyInfo.matches("miBuyInfo = MiBuyInfo\\{cpOrderId=\\d+, "
                + "cpUserInfo=pay_type=38, amount=6\\} miPayType=money"));
        // With the default answer -18003, the callback gets code 20 and that answer appended to
        // the message.
        assertEquals(List.of("failure 20 支付失败 : -18003"), results);
        assertNoDialogShowing();
    }

    @Test
    public void xiaomiResultCodesMapOntoCallback() throws Exception {
        MiPayAnswer.set(0);
        pay("u1", 600);
        assertEquals(List.of("success 0"), results);

        results.clear();
        ShadowLog.clear();
        MiPayAnswer.set(-18004);
        pay("u1", 600);
        assertEquals(List.of("failure 20 取消支付"), results);

        results.clear();
        ShadowLog.clear();
        MiPayAnswer.set(-18006);
        pay("u1", 600);
        // -18006 ends the payment with no callback; pay returns on the finishPayProcess log line
        // instead.
        assertEquals(List.of(), results);
    }

    @Test
    public void productModeSendsProductCodeAndCount() throws Exception {
        // Puts mi_pay_type=product into the app's manifest meta-data, where XmlUtil.getStringValue
        // reads it.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("mi_pay_type", "product");
        String buyInfo = pay("u1", 600);
        assertTrue(buyInfo, buyInfo.matches("miBuyInfo = MiBuyInfo\\{cpOrderId=\\d+, "
                + "productCode=p1, count=1\\} miPayType=product"));
    }

    @Test
    public void serverRefusalsReachCallback() throws Exception {
        // A zero total is refused with code 20, and no progress dialog may stay showing.
        pay("u1", 0);
        assertEquals(List.of("failure 20 product_id and a total above 0 are required"), results);
        assertNoDialogShowing();

        results.clear();
        pay(null, 600);
        assertEquals(List.of("failure 0 uid is required"), results);
        assertNoDialogShowing();
    }
}
