/*
 * What the game calls on the channel.
 */
package com.ralretec.union.base.channelapi;

import android.app.Activity;

import com.evdelix.channel_base.bean.UnionPayInfo;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.seldalor.base_api.bean.SdkUserInfo;

/**
 * The game's one payment entry: the activity, logged-in user, purchase and a raw-typed
 * UnionCallBack for the result.
 */
public interface ChannelAPI {

    void pay(Activity activity, SdkUserInfo userInfo, UnionPayInfo payInfo, UnionCallBack callBack);
}
