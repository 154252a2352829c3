/*
 * The game's ids from the manifest's <meta-data>, read once when the application starts.
 */
package com.ralretec.union.common.common;

import android.content.Context;

import com.seldalor.common_utils.XmlUtil;

/**
 * A singleton holding game_id, channel_id and game_channel_id from the manifest meta-data.
 * UnionApplication calls init, and ParamsUtils copies the getters into each union request. Before
 * init the getters return null, and a key that is absent comes back as "" from XmlUtil.
 */
public class UnionSdkInfo {

    private static final UnionSdkInfo INSTANCE = new UnionSdkInfo();

    private String gameId;
    private String channelId;
    private String gameChannelId;

    public static UnionSdkInfo getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        gameId = XmlUtil.getStringValue(context, "game_id");
        channelId = XmlUtil.getStringValue(context, "channel_id");
        gameChannelId = XmlUtil.getStringValue(context, "game_channel_id");
    }

    public String getGameId() {
        return gameId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getGameChannelId() {
        return gameChannelId;
    }
}
