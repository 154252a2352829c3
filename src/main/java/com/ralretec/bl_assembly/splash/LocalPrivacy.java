/*
 * Fetches a privacy policy and a user agreement from a loopback HTTP service and shows them in a
 * consent dialog, calling localPrivacyAccepted() only after the user ticks the checkbox and
 * presses the positive button. start() sets one 15-second deadline, and attempt() runs each try on
 * a new thread that requests the rules JSON, checks both document URLs against fixed paths, then
 * downloads and flattens the two HTML pages. Results and failures are posted back to the
 * main-thread handler. It retries up to three attempts one second apart, and shows an exit-only
 * dialog on expiry or exhaustion. stop() ends all pending work and runs on every terminal path.
 */
package com.ralretec.bl_assembly.splash;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralretec.union.common.common.UnionSdkInfo;
import com.ralretec.union.common.common.UnionUrl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/** Fetches and displays private rules from the local service. */
public final class LocalPrivacy {
    /**
     * Scheme, host and port here must match the literal checks in read() and validUrl().
     */
    private static final String ORIGIN = "http://127.0.0.1:18080";

    private final BaseAgreeSplashActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted by start() to fire at the deadline; show() removes it once the consent dialog is
     * built, and stop() clears it along with every other callback.
     */
    private final Runnable expiry = new Runnable() {
        @Override
        public void run() {
            unavailable();
        }
    };
    /**
     * Volatile because worker threads read it through inTime() while other code sets it.
     */
    private volatile boolean stopped;
    private volatile HttpURLConnection connection;
    /**
     * Counts started tries; attempt() and the failure callback stop retrying once it reaches 3.
     */
    private int attempts;
    private long deadline;
    private boolean ready;
    private AlertDialog dialog;

    public LocalPrivacy(BaseAgreeSplashActivity activity) {
        this.activity = activity;
    }

    /** Starts fetching the private rules with a 15-second deadline. */
    public void start() {
        // A nonzero deadline means start() already ran, so a second call does nothing; calls after
        // stop() are ignored as well.
        if (deadline != 0 || stopped) return;
        deadline = SystemClock.elapsedRealtime() + 15000;
        handler.postDelayed(expiry, 15000);
        attempt();
    }

    private boolean alive() {
        return !stopped && !activity.isFinishing() && !activity.isDestroyed();
    }

    private boolean inTime() {
        return alive() && SystemClock.elapsedRealtime() < deadline;
    }

    /** Cancels pending callbacks and dismisses any shown dialog. */
    public void stop() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void unavailable() {
        // ready means the consent dialog is up, so a late expiry or failure must not replace it;
        // stop() first makes every later callback see alive() as false.
        if (!alive() || ready) return;
        stop();
        dialog = new AlertDialog.Builder(activity)
                .setTitle("无法取得隐私协议")
                .setMessage("本地协议不可用或请求超时，尚未同意。请退出并检查本地服务。")
                .setCancelable(false)
                .setPositiveButton("退出", (d, w) -> activity.finish())
                .create();
        dialog.show();
    }

    /**
     * Exact string comparison, so any added query, fragment, trailing slash or different spelling
     * of the origin is rejected.
     */
    static boolean validUrl(String url, String path) {
        return (ORIGIN + path).equals(url);
    }

    private String read(String value, String expectedType) throws Exception {
        if (!inTime()) throw new IOException("expired");
        URL url = new URL(value);
        if (!"http".equals(url.getProtocol())
                || !"127.0.0.1".equals(url.getHost()) || url.getPort() != 18080
                || url.getUserInfo() != null) {
            throw new IOException("origin");
        }
        HttpURLConnection current =
                (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        connection = current;
        try {
            // Redirects are not followed, so a 3xx response fails the 200 check instead of leaving
            // the origin.
            current.setInstanceFollowRedirects(false);
            current.setRequestMethod("GET");
            current.setUseCaches(false);
            current.setRequestProperty("Accept", expectedType);
            // Each timeout is the time left before the deadline, capped at 2500 ms and at least 1
            // ms; e.g. 800 ms left gives 800, and 9000 ms left gives 2500.
            int remaining = (int) Math.max(1,
                    Math.min(2500, deadline - SystemClock.elapsedRealtime()));
            current.setConnectTimeout(remaining);
            current.setReadTimeout(remaining);
            if (!inTime()) throw new IOException("expired");
            if (current.getResponseCode() != 200) throw new IOException("status");
            String actualType = current.getContentType();
            // Only the media type before any ';' is compared, case-insensitively, so
            // "application/json; charset=utf-8" passes for application/json.
            if (actualType == null || !actualType.split(";", 2)[0].trim()
                    .equalsIgnoreCase(expectedType)) {
                throw new IOException("type");
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream input = current.getInputStream()) {
                byte[] chunk = new byte[4096];
                for (int count; (count = input.read(chunk)) != -1; ) {
                    // Checked per chunk, so reading aborts on expiry or once the body would exceed
                    // 262144 bytes, before the chunk that crosses the limit is written.
                    if (!inTime() || body.size() + count > 262144) {
                        throw new IOException("limit");
                    }
                    body.write(chunk, 0, count);
                }
            }
            if (!inTime()) throw new IOException("expired");
            return body.toString("UTF-8");
        } finally {
            // Runs on every exit, including each thrown check, and clears the shared connection
            // field.
            current.disconnect();
            connection = null;
        }
    }

    private static String enc(String value) throws Exception {
        // Null or empty values fail the whole attempt rather than sending an empty parameter.
        if (value == null || value.isEmpty()) throw new IOException("missing query");
        return URLEncoder.encode(value, "UTF-8");
    }

    private static String required(JSONObject object, String name) throws Exception {
        // JSONObject.get throws for a missing key, and non-string or blank values are rejected
        // here, so every field the dialog uses is non-empty.
        Object value = object.get(name);
        if (value instanceof String && !((String) value).trim().isEmpty()) {
            return (String) value;
        }
        throw new IOException("missing " + name);
    }

    private static String plain(String html) throws Exception {
        // Removes script, style and head elements with their contents, case-insensitively and
        // across lines, with \1 matching the closing tag to the opening name; Html.fromHtml then
        // turns the rest into plain text.
        String plain = Html.fromHtml(html.replaceAll(
                "(?is)<(script|style|head)\\b[^>]*>.*?</\\1\\s*>",
                "")).toString().trim();
        if (plain.isEmpty()) throw new IOException("empty protocol");
        return plain;
    }

    private void attempt() {
        // Checked on the main thread before each try; an expired deadline or a third failure ends
        // in the unavailable dialog.
        if (!inTime() || attempts >= 3) {
            unavailable();
            return;
        }
        // The incremented count is used only to name the worker thread.
        final int attempt = ++attempts;
        new Thread(() -> {
            try {
                UnionSdkInfo info = UnionSdkInfo.getInstance();
                String query = "?game_id=" + enc(info.getGameId())
                        + "&channel_id=" + enc(info.getChannelId())
                        + "&game_channel_id=" + enc(info.getGameChannelId())
                        + "&sdk_type=" + enc(UnionUrl.AGENT_SDK_TYPE);
                JSONObject body = new JSONObject(read(
                        ORIGIN + "/v1/privateRules" + query, "application/json"));
                Object ret = body.get("ret");
                // ret must be numeric and equal 1, so 1 and 1.0 pass, while the string "1" or true
                // fail.
                if (!(ret instanceof Number) || ((Number) ret).doubleValue() != 1) {
                    throw new IOException("ret");
                }
                JSONObject content = body.getJSONObject("content");
                String privacyUrl = required(content, "private_url");
                String agreementUrl = required(content, "user_agreement_url");
                if (!validUrl(privacyUrl, "/static/privacy.html")
                        || !validUrl(agreementUrl, "/static/user_agreement.html")) {
                    throw new IOException("protocol URL");
                }
                String title = required(content, "title");
                String comment = required(content, "comment");
                String clickAgreement = required(content, "click_agreement");
                String clickPrivate = required(content, "click_private");
                // Both HTML documents are fetched one after the other on the same worker, so the
                // whole sequence shares the single deadline.
                String message = comment + "\n\n" + clickPrivate + "\n"
                        + plain(read(privacyUrl, "text/html")) + "\n\n"
                        + clickAgreement + "\n"
                        + plain(read(agreementUrl, "text/html"));
                // UI work is posted to the main looper, and the deadline is checked again there
                // because it may pass while the post waits.
                handler.post(() -> {
                    if (inTime()) show(title, message);
                    else unavailable();
                });
            } catch (Exception failure) {
                handler.post(() -> {
                    // A failure after stop(), during activity teardown or once the dialog is shown
                    // is ignored; otherwise the next try starts after one second, and stop() can
                    // still cancel it.
                    if (!alive() || ready) return;
                    if (!inTime() || attempts >= 3) unavailable();
                    else handler.postDelayed(() -> attempt(), 1000);
                });
            }
        }, "local-privacy-" + attempt).start();
    }

    private void show(String title, String message) {
        // Setting ready and removing expiry first keeps a late deadline from covering the consent
        // dialog.
        if (!inTime() || ready) return;
        ready = true;
        handler.removeCallbacks(expiry);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText(message);
        text.setTextIsSelectable(true);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(text);
        // Zero height with weight 1 lets the scroll view take the remaining space, so the checkbox
        // stays visible beneath it.
        layout.addView(scroll, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        CheckBox consent = new CheckBox(activity);
        consent.setText("我已阅读并明确同意以上两份本地协议");
        consent.setChecked(false);
        layout.addView(consent);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(layout)
                .setCancelable(false)
                .setNegativeButton("拒绝并退出", (d, w) -> {
                    stop();
                    activity.finish();
                })
                .setPositiveButton("同意并继续", null)
                .create();
        dialog.show();
        // Full width and 85% of display height, e.g. 2000 px gives 1700 px.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.85));
        // The positive button stays disabled until the checkbox is ticked; the click handler still
        // rechecks the box, ready and liveness.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        consent.setOnCheckedChangeListener((button, checked) -> {
            if (alive()) dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(checked);
        });
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (!alive() || !ready || !consent.isChecked()) return;
            stop();
            activity.localPrivacyAccepted();
        });
    }
}
