/*
 * The app's Application: loads the SDK info and opens the network-report cache.
 */
package com.ralretec.union.base;

import android.app.Application;

import com.ralretec.union.common.common.UnionSdkInfo;
import com.seldalor.netmonitor.helper.NetCacheDao;

public class UnionApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        UnionSdkInfo.getInstance().init(this);
        NetCacheDao.init(this);
    }
}
