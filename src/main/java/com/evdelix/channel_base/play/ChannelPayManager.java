/*
 * The union server's side of a payment: the payment switch check and the server order, each
 * posted to the union_url setting. The server answers {"ret":1,"msg":"…","content":{…}}; ret 1
 * hands on content, any other ret fails with that ret and msg.
 */
package com.evdelix.channel_base.play;

import android.app.Activity;

import com.evdelix.channel_base.bean.UnionPayInfo;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.ralretec.union.common.common.UnionUrl;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.BHttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ChannelPayManager {

    private static final ChannelPayManager INSTANCE = new ChannelPayManager();

    /** The game's callback for the payment under way. */
    public UnionCallBack payCallback;

    public static ChannelPayManager getInstance() {
        return INSTANCE;
    }

    /** Asks the server whether this user may pay; content reaches onSuccess as JSON text. */
    public void switchPayment(Activity activity, SdkUserInfo userInfo, UnionPayInfo payInfo,
                              UnionCallBack<String> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", userInfo.getUid());
        params.put("product_id", payInfo.getProductId());
        params.put("total", payInfo.getTotleChange());
        post(activity, UnionUrl.SWITCH_PAYMENT, params, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject content) {
                callBack.onSuccess(content.toString());
            }

            @Override
            public void onFailure(int code, String msg) {
                callBack.onFailure(code, msg);
            }
        });
    }

    /** Creates the server order; its content holds order_info with order_sn and callback_url. */
    public void pay(Activity activity, UnionPayInfo payInfo, UnionCallBack<JSONObject> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("product_id", payInfo.getProductId());
        params.put("product_name", payInfo.getProductName());
        params.put("product_desc", payInfo.getProductDesc());
        params.put("total", payInfo.getTotleChange());
        post(activity, UnionUrl.CREATE_ORDER, params, callBack);
    }

    private static void post(Activity activity, String path, Map<String, Object> params,
                             UnionCallBack<JSONObject> callBack) {
        String url = XmlUtil.getStringValue(activity, "union_url") + path;
        BHttpUtil.post(url, params, true, new BHttpCallback() {
            @Override
            public void onFailure(int code, IOException e) {
                callBack.onFailure(code, e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                JSONObject content;
                try {
                    JSONObject answer = new JSONObject(response);
                    int ret = answer.getInt("ret");
                    if (ret != 1) {
                        callBack.onFailure(ret, answer.optString("msg"));
                        return;
                    }
                    content = answer.getJSONObject("content");
                } catch (JSONException e) {
                    callBack.onFailure(-1, e.getMessage());
                    return;
                }
                callBack.onSuccess(content);
            }
        });
    }
}
