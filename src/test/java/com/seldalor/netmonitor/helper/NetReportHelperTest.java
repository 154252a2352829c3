package com.seldalor.netmonitor.helper;

import android.os.Looper;

import com.google.gson.Gson;
import com.gzbl.tmxz.mi.MainLoop;
import com.seldalor.netmonitor.entity.ElogEntity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetReportHelperTest {

    private static final String REPORT_URL = StandInService.ORIGIN + "/v1/netReport";
    private final Gson gson = new Gson();

    @Before
    public void setUp() throws Exception {
        StandInService.start();
        StandInService.reports.clear();
        NetReportHelper.NET_REPORT_URL = REPORT_URL;
        NetReportHelper.sTraceId = "trace-1";
    }

    @After
    public void tearDown() {
        StandInService.stop();
        NetReportHelper.NET_REPORT_URL = "";
    }

    private Map<?, ?> received(int index) {
        return gson.fromJson(StandInService.reports.get(index), Map.class);
    }

    private static List<String> cachedUrls() {
        List<String> urls = new ArrayList<>();
        for (ElogEntity entity : NetCacheDao.getInstance().queryLast5Recode()) urls.add(entity.url);
        return urls;
    }

    /** The requestUrl of each report the stand-in received, sorted. */
    private List<String> resent() {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < StandInService.reports.size(); i++) {
            urls.add((String) ((Map<?, ?>) received(i).get("data")).get("requestUrl"));
        }
        Collections.sort(urls);
        return urls;
    }

    @Test
    public void reportDeliversEntryInBothForms() throws Exception {
        NetReportHelper.reportNetInfo("http://game/api/login", "E500", "server error");
        MainLoop.until(() -> StandInService.reports.size() == 1);
        Map<?, ?> report = received(0);
        assertEquals("error", report.get("level"));
        assertEquals("net_monitor", report.get("sub_type"));
        assertEquals("trace-1", report.get("trace_id"));
        assertFalse(report.containsKey("url"));
        Map<?, ?> data = (Map<?, ?>) report.get("data");
        assertEquals("http://game/api/login", data.get("requestUrl"));
        assertEquals("E500", data.get("errorTitle"));
        assertEquals("server error", data.get("errorDetail"));
        assertEquals("1001", ((Map<?, ?>) data.get("commonData")).get("game_id"));

        NetReportHelper.reportNetInfo("http://game/api/login",
                "{\"game_id\":\"g9\",\"uid\":12345678901234567}", "E500", "x");
        MainLoop.until(() -> StandInService.reports.size() == 2);
        Map<?, ?> common = (Map<?, ?>) ((Map<?, ?>) received(1).get("data")).get("commonData");
        assertEquals("g9", common.get("game_id"));
        // A whole number in the caller's common data is posted as it came, not as a double.
        assertTrue(StandInService.reports.get(1).contains("\"uid\":12345678901234567"));
    }

    @Test
    public void failedReportsAreCachedOnce() throws Exception {
        NetReportHelper.NET_REPORT_URL = "";
        NetReportHelper.reportNetInfo("u-no-url", "E1", "dropped");

        AtomicInteger hits = new AtomicInteger();
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] body = (exchange.getRequestURI().getPath().equals("/false")
                    ? "{\"status\":false}" : "accepted").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        String origin = "http://127.0.0.1:" + refusing.getAddress().getPort();
        try {
            NetReportHelper.NET_REPORT_URL = "http://127.0.0.1:1/v1/netReport";
            NetReportHelper.reportNetInfo("u-unreachable", "E1", "down");
            MainLoop.until(() -> cachedUrls().size() == 1);
            NetReportHelper.NET_REPORT_URL = origin + "/false";
            NetReportHelper.reportNetInfo("u-false", "E1", "refused");
            MainLoop.until(() -> cachedUrls().size() == 2);
            NetReportHelper.NET_REPORT_URL = origin + "/text";
            NetReportHelper.reportNetInfo("u-text", "E1", "unreadable");
            MainLoop.until(() -> cachedUrls().size() == 3);

            NetReportHelper.NET_REPORT_URL = origin + "/false";
            NetReportHelper.reportCacheInfo();
            MainLoop.until(() -> hits.get() == 5);
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            refusing.stop(0);
        }

        NetReportHelper.NET_REPORT_URL = REPORT_URL;
        NetReportHelper.reportCacheInfo();
        MainLoop.until(() -> cachedUrls().isEmpty());
        assertEquals(List.of("u-false", "u-text", "u-unreachable"), resent());
    }

    @Test
    public void replayResendsFiveNewestAndDeletesAccepted() throws Exception {
        for (int i = 1; i <= 7; i++) {
            ElogEntity entity = new ElogEntity();
            entity.level = "error";
            entity.url = "u" + i;
            // The stand-in refuses a report without log_at, so u6 is resent but stays cached.
            entity.log_at = i == 6 ? null : String.valueOf(1000 + i);
            entity.data = Map.of("requestUrl", entity.url);
            NetCacheDao.getInstance().add(entity);
        }
        NetReportHelper.reportCacheInfo();
        MainLoop.until(() -> StandInService.reports.size() == 5 && cachedUrls().size() == 3);
        assertEquals(List.of("u6", "u2", "u1"), cachedUrls());
        assertEquals(List.of("u3", "u4", "u5", "u6", "u7"), resent());
    }
}
