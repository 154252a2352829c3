/*
 * The Xiaomi channel: pays through XiaoMiPayManager.
 */
package com.union.dlhm_xiaomi;

import android.app.Activity;

import com.evdelix.channel_base.bean.UnionPayInfo;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.evdelix.xiaomi_sdk_evdelix.pay.XiaoMiPayManager;
import com.ralretec.union.base.channelapi.SingleSDKChannelAPI;
import com.seldalor.base_api.bean.SdkUserInfo;

/**
 * The Xiaomi channel's single-SDK implementation. pay hands the activity, user, purchase and
 * callback straight to XiaoMiPayManager.miPay, with nothing added or checked here, and the class
 * keeps no state.
 */
public class DlhmXiaoMiChannelAPI extends SingleSDKChannelAPI {

    @Override
    public void pay(Activity activity, SdkUserInfo userInfo, UnionPayInfo payInfo, UnionCallBack callBack) {
        XiaoMiPayManager.miPay(activity, userInfo, payInfo, callBack);
    }
}
