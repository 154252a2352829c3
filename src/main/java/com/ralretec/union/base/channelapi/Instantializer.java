/*
 * Returns a ChannelAPI that wraps a new DlhmXiaoMiChannelAPI in ChannelAPIImp, a
 * SingleSDKInstantializer subclass that adds nothing of its own.
 */
package com.ralretec.union.base.channelapi;

import com.union.dlhm_xiaomi.DlhmXiaoMiChannelAPI;

public class Instantializer {

	public static ChannelAPI instantialize() {
		return new ChannelAPIImp(new DlhmXiaoMiChannelAPI());
	}
	public static class ChannelAPIImp extends SingleSDKChannelAPI.SingleSDKInstantializer<DlhmXiaoMiChannelAPI> {

		public ChannelAPIImp(DlhmXiaoMiChannelAPI channelAPI) {
			super(channelAPI);
		}

	}
}
