/*
 * Shows a one-time, non-cancelable agreement dialog over a BaseAgreeSplashActivity and calls its
 * localPrivacyAccepted() once the user agrees, or has agreed before. Acceptance persists as an
 * empty marker file in the no-backup files directory, and start() checks it first so the dialog is
 * skipped when it exists. Refusing dismisses the dialog and finishes the activity. A failed marker
 * write keeps the dialog open with a toast so the user can retry.
 */
package com.ralretec.bl_assembly.splash;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.gzbl.tmxz.mi.R;

import java.io.File;
import java.io.IOException;

/** First-launch agreement dialog; acceptance is remembered with a marker file. */
public final class FirstAgreement {
    private static final String BODY =
            "在您使用我们服务前，请您务必审慎阅读、充分理解游戏用户注册服务协议和隐私政策的各条款。"
                    + "同时，您应特别注意前述协议中免除或者限制我们责任的条款、对您权利进行限制的条款、"
                    + "约定争议解决方式和司法管辖的条款。如您已详细阅读并同意游戏用户注册服务协议和隐私政策，"
                    + "请点击\"同意\"开始使用我们的服务。如您拒绝，将无法进入游戏。";
    private static final int LAYOUT = R.layout.ralretec_activity_user_agreement;

    /**
     * Colors and underlines the last occurrence of link in BODY; the indices come from BODY, so
     * text must wrap that same string.
     */
    private static void style(SpannableString text, String link) {
        int start = BODY.lastIndexOf(link);
        int end = start + link.length();
        text.setSpan(new ForegroundColorSpan(0xFFBD0046), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void start(BaseAgreeSplashActivity activity) {
        View root = activity.getWindow().getDecorView();
        // The decor view is tagged with the layout id as key, so repeated calls on the same window
        // return early and the flow runs at most once; a finishing or destroyed activity is
        // skipped too.
        if (activity.isFinishing() || activity.isDestroyed()
                || root.getTag(LAYOUT) != null) {
            return;
        }
        root.setTag(LAYOUT, Boolean.TRUE);
        File marker = new File(activity.getNoBackupFilesDir(), "tm_first_agreement_v1");
        if (marker.isFile()) {
            activity.localPrivacyAccepted();
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = activity.getLayoutInflater().inflate(LAYOUT, null);
        view.findViewById(R.id.dk_ll_splash_permission).setVisibility(View.GONE);
        TextView text = view.findViewById(R.id.darkhorse_tv_content);
        SpannableString span = new SpannableString(BODY);
        style(span, "用户注册服务协议");
        style(span, "隐私政策");
        // With auto-link off, no movement method and clicks disabled, the styled terms are only
        // highlighted and open nothing.
        text.setAutoLinkMask(0);
        text.setMovementMethod(null);
        text.setText(span);
        text.setClickable(false);
        text.setLongClickable(false);
        view.findViewById(R.id.darkhorse_tv_refuse).setOnClickListener(clicked -> {
            dialog.dismiss();
            activity.finish();
        });
        view.findViewById(R.id.darkhorse_tv_agree).setOnClickListener(clicked -> {
            try {
                // createNewFile returns false when the file already exists, so that case still
                // counts as success; only a file still missing after the call is an error.
                if (!marker.createNewFile() && !marker.isFile()) throw new IOException();
            } catch (IOException | SecurityException ignore) {
                Toast.makeText(activity, "未能保存同意状态，请重试", Toast.LENGTH_SHORT).show();
                return;
            }
            dialog.dismiss();
            activity.localPrivacyAccepted();
        });
        dialog.setContentView(view);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.85f);
        dialog.show();
        // Width is 92% of the display, e.g. 1080 px gives round(993.6) = 994 px; height wraps the
        // content.
        window.setLayout(Math.round(activity.getResources().getDisplayMetrics().widthPixels * 0.92f),
                WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
