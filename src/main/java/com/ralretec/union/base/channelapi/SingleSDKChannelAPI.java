/*
 * A channel served by one SDK. SingleSDKInstantializer hands each call on to that channel.
 */
package com.ralretec.union.base.channelapi;

import android.app.Activity;

import com.evdelix.channel_base.bean.UnionPayInfo;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.seldalor.base_api.bean.SdkUserInfo;

/**
 * A base for channels backed by one SDK; it adds no code, and subclasses supply pay. The nested
 * wrapper holds one such channel and forwards every ChannelAPI call to it unchanged, so callers
 * see only ChannelAPI.
 */
public abstract class SingleSDKChannelAPI implements ChannelAPI {

    public static class SingleSDKInstantializer<T extends SingleSDKChannelAPI> implements ChannelAPI {

        private final T channelAPI;

        public SingleSDKInstantializer(T channelAPI) {
            this.channelAPI = channelAPI;
        }

        @Override
        public void pay(Activity activity, SdkUserInfo userInfo, UnionPayInfo payInfo, UnionCallBack callBack) {
            channelAPI.pay(activity, userInfo, payInfo, callBack);
        }
    }
}
