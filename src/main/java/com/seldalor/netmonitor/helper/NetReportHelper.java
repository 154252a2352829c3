/*
 * Builds error-log entries for failed network requests and posts them to NET_REPORT_URL. A post
 * that fails, or whose reply lacks a true status, is queued into the local cache through
 * CacheWork. reportCacheInfo later resends the entries that queryLast5Recode returns and deletes
 * each one once the server accepts it. A replayed entry that fails again stays in the cache and is
 * not stored a second time. NET_REPORT_URL and sTraceId are shared static settings that are read
 * when each report is built or sent.
 */
package com.seldalor.netmonitor.helper;

import android.text.TextUtils;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.BHttpCallback;
import com.seldalor.http_common.utils.ParamsUtils;
import com.seldalor.netmonitor.entity.ElogEntity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetReportHelper {

    /**
     * While this is empty, every report is dropped with only a log line and is never cached.
     */
    public static String NET_REPORT_URL = "";

    public static String sTraceId = "";

    /** Reads whole numbers in untyped JSON as longs, so they are posted and cached unchanged. */
    static Gson gson = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();


    public static void reportNetInfo(String url, String common_data, String errorCode, String errorMsg) {

        final ElogEntity elogEntity = new ElogEntity();

        elogEntity.level = "error";
        elogEntity.type = "sdk";
        elogEntity.sub_type = "net_monitor";
        elogEntity.desc = "服务情况监控";
        // Seconds since the epoch; together with url it forms the key that the cache delete uses.
        elogEntity.log_at = String.valueOf(System.currentTimeMillis() / 1000);

        Map<String, Object> data = new HashMap<>();
        data.put("requestUrl", url);
        data.put("errorTitle", errorCode);
        data.put("errorDetail", errorMsg);
        // With no caller-supplied common data, the shared common params are attached; otherwise
        // the JSON string is parsed into a map.
        if (TextUtils.isEmpty(common_data)) {
            data.put("commonData", ParamsUtils.getCommonParams());
        } else {
            Map<String, Object> params = gson.fromJson(common_data, Map.class);
            data.put("commonData", params);
        }
        elogEntity.data = data;
        elogEntity.trace_id = sTraceId;
        elogEntity.url = url;

        reportRequest(elogEntity, false);
    }

    private static void reportRequest(ElogEntity elogEntity, boolean fromCache) {
        if (TextUtils.isEmpty(NET_REPORT_URL)) {
            HmLogUtils.e("report url is null!!!");
            return;
        }

        BHttpUtil.post(NET_REPORT_URL, elogEntity.buildMap(), false, new BHttpCallback() {
            @Override
            public void onFailure(int code, IOException e) {
                HmLogUtils.d("reportNetInfo 上报失败 ->" + code);
                reportNetInfoFail(elogEntity, fromCache);
            }

            @Override
            public void onResponse(String response) {
                HmLogUtils.d("reportNetInfo 上报成功 ->" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optBoolean("status")) {
                        if (fromCache) {// 从缓存上报成功后 删除缓存
                            CacheWork.enqueue(2, elogEntity);
                        }
                    } else {
                        // A reply whose status field is missing or false is handled the same way
                        // as a transport failure.
                        reportNetInfoFail(elogEntity, fromCache);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed as JSON also counts as a failure.
                    reportNetInfoFail(elogEntity, fromCache);
                }
            }
        });
    }

    /**
     * Runs on the CacheWork thread and sends each cached entry with fromCache true, so success
     * deletes the entry and failure leaves it cached.
     */
    static void replayCacheOnWorker() {

        List<ElogEntity> recodeList = NetCacheDao.getInstance().queryLast5Recode();
        if (null != recodeList && recodeList.size() > 0) {
            for (ElogEntity elogEntity : recodeList) {
                reportRequest(elogEntity, true);
            }
        }
    }

    private static void reportNetInfoFail(ElogEntity elogEntity, boolean fromCache) {
        if (!fromCache) { // 非缓存接口 则缓存处理
            HmLogUtils.d("cache fail net info");
            CacheWork.enqueue(1, elogEntity);
        }
    }

    @SuppressWarnings("unused")
    private static Map<String, Object> jsonStr2Map(String jsonStr) {
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = json.optString(key).replace("\\/", "/");
                map.put(key, value);
            }
            return map;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Queues the replay instead of running it here, so the cache query runs on the worker thread.
     */
    public static void reportCacheInfo() {
        CacheWork.enqueue(0, null);
    }

    public static void reportNetInfo(String url, String errorCode, String errorMsg) {
        // Passing null common data makes the report use the shared common params.
        reportNetInfo(url, null, errorCode, errorMsg);
    }
}
