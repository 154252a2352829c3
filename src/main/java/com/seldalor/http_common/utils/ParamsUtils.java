/*
 * The common params that identify the game in every union request.
 */
package com.seldalor.http_common.utils;

import com.ralretec.union.common.common.UnionSdkInfo;
import com.ralretec.union.common.common.UnionUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a fresh map on every call from UnionSdkInfo's current ids, plus sdk_type taken from
 * UnionUrl.AGENT_SDK_TYPE. BHttpUtil merges this map over the request params when withCommonParams
 * is true. The ids stay null until UnionSdkInfo.init has run.
 */
public class ParamsUtils {

    public static Map<String, Object> getCommonParams() {
        UnionSdkInfo info = UnionSdkInfo.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", info.getGameId());
        params.put("channel_id", info.getChannelId());
        params.put("game_channel_id", info.getGameChannelId());
        params.put("sdk_type", UnionUrl.AGENT_SDK_TYPE);
        return params;
    }
}
