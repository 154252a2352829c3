/*
 * Runs a purchase through the Xiaomi game center SDK. miPay is the entry point: it has
 * ChannelPayManager switch the payment and create a server order, then turns the returned
 * order_info into a ChannelPayInfo for pay. pay reads mi_pay_type to choose money or product mode,
 * starts miUniPay, and maps the SDK result code onto the caller's UnionCallBack.
 */
package com.evdelix.xiaomi_sdk_evdelix.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.evdelix.channel_base.bean.ChannelPayInfo;
import com.evdelix.channel_base.bean.UnionPayInfo;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.evdelix.channel_base.play.ChannelPayManager;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.dlhm_base.utils.UiUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONObject;

public class XiaoMiPayManager {

    /**
     * Config key read through XmlUtil; its value chooses between the two modes below.
     */
    private static final String MI_PAY_TYPE = "mi_pay_type";
    private static final String TYPE_PRODUCT_ID = "product";
    private static final String TYPE_MONEY = "money";
    private static JSONObject userDataParams;

    public static void pay(final Activity context, ChannelPayInfo payInfo, UnionPayInfo unionPayInfo, final UnionCallBack callBack) {
        String miPayType = XmlUtil.getStringValue(context, MI_PAY_TYPE);
        // A missing or empty setting falls back to money mode, so product mode must be configured
        // explicitly.
        if (TextUtils.isEmpty(miPayType)) {
            miPayType = TYPE_MONEY;
        }

        final MiBuyInfo miBuyInfo = new MiBuyInfo();
        if (TextUtils.equals(miPayType, TYPE_MONEY)) {
            miBuyInfo.setCpOrderId(payInfo.getOutTradeNo());
            // In money mode, the CP user info is the amount string that miPay sets to
            // "pay_type=38".
            miBuyInfo.setCpUserInfo(payInfo.getAmount());
            // The total is divided by 100 before it is sent, so a total of 600 goes to Xiaomi as
            // 6.
            miBuyInfo.setAmount(payInfo.getTotleChange() / 100);
        } else if (TextUtils.equals(miPayType, TYPE_PRODUCT_ID)) {
            miBuyInfo.setCpOrderId(payInfo.getOutTradeNo());
            miBuyInfo.setProductCode(unionPayInfo.getProductId());
            // Product mode sends the product code with a count of one and sets no amount.
            miBuyInfo.setCount(1);
        }

        HmLogUtils.d("miBuyInfo = " + miBuyInfo + " miPayType=" + miPayType);
        try {
            MiCommplatform.getInstance().miUniPay(context, miBuyInfo, new OnPayProcessListener() {
                @Override
                public void finishPayProcess(int code) {
                    HmLogUtils.d("finishPayProcess code=" + code);
                    // Only code 0 reports success. Other results that get a callback report code
                    // 20, and only -18003 appends the raw code to the message.
                    switch (code) {
                        case 0:
                            callBack.onSuccess(code);
                            break;
                        case -18004:
                            callBack.onFailure(20, "取消支付");
                            break;
                        case -18006:
                            // no callback for this code
                            break;
                        default:
                            if (code == -18003) {
                                callBack.onFailure(20, "支付失败 : " + code);
                            } else {
                                callBack.onFailure(20, "支付失败 ");
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            HmLogUtils.d("finishPayProcess Exception=" + e);
        }
    }


    /**
     * The callback is stored as ChannelPayManager's payCallback before any network step, and pay
     * later reports the Xiaomi result to it.
     */
    public static void miPay(final Activity context, SdkUserInfo userInfo, final UnionPayInfo payInfo, final UnionCallBack callBack) {
        UiUtil.showProgressDialog(context);
        ChannelPayManager.getInstance().payCallback = callBack;
        ChannelPayManager.getInstance().switchPayment(context, userInfo, payInfo, new UnionCallBack<String>() {
            @Override
            public void onSuccess(String extra) {
                UiUtil.showProgressDialog(context);
                // The server order is created only after switchPayment succeeds.
                ChannelPayManager.getInstance().pay(context, payInfo, new UnionCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        UiUtil.hideProgressDialog();
                        JSONObject order_info = obj.optJSONObject("order_info");
                        String order_sn = order_info.optString("order_sn");
                        String callback_url = order_info.optString("callback_url");
                        ChannelPayInfo channelPayInfo = new ChannelPayInfo();
                        channelPayInfo.setAmount("pay_type=38");
                        channelPayInfo.setCallBackUrl(callback_url);
                        // The server's order_sn becomes the Xiaomi CP order id in both modes.
                        channelPayInfo.setOutTradeNo(order_sn);
                        channelPayInfo.setProductDesc(payInfo.getProductDesc());
                        channelPayInfo.setProductName(payInfo.getProductName());
                        channelPayInfo.setTotleChange(payInfo.getTotleChange());
                        XiaoMiPayManager.pay(context, channelPayInfo, payInfo, callBack);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        UiUtil.hideProgressDialog();
                        HmLogUtils.d("pay onFailure:下单失败");
                        // Failures to create the order always report code 20, whatever code the
                        // server returned.
                        callBack.onFailure(20, msg);
                    }
                });

            }

            @Override
            public void onFailure(int code, String msg) {
                UiUtil.hideProgressDialog();
                // switchPayment failures keep their own code and message.
                callBack.onFailure(code, msg);
            }

        });


    }


}
