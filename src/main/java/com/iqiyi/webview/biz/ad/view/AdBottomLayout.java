package com.iqiyi.webview.biz.ad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar under an ad landing page: the advertised app's name, version, developer and privacy and
 * permission links above a download button and a "play online" button.
 */
public class AdBottomLayout extends LinearLayout {

    public final LinearLayout contentView;
    public final TextView webTextView;
    public final TextView developerView;
    public final TextView permissionView;
    public final TextView dividerView;
    public final TextView privacyView;
    public final LinearLayout extraView;
    public final DownloadButton downloadButton;
    public final DownloadButton cloudGameButton;
    private final Activity activity;

    public AdBottomLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        contentView = new LinearLayout(activity);
        contentView.setOrientation(VERTICAL);
        webTextView = text(activity, 14, Color.BLACK);
        developerView = text(activity, 11, Color.GRAY);
        LinearLayout links = new LinearLayout(activity);
        permissionView = text(activity, 11, Color.GRAY);
        dividerView = text(activity, 11, Color.GRAY);
        privacyView = text(activity, 11, Color.GRAY);
        links.addView(permissionView);
        links.addView(dividerView);
        links.addView(privacyView);
        extraView = new LinearLayout(activity);
        extraView.setOrientation(VERTICAL);
        contentView.addView(webTextView);
        contentView.addView(developerView);
        contentView.addView(links);
        contentView.addView(extraView);
        addView(contentView);
        LinearLayout buttons = new LinearLayout(activity);
        downloadButton = new DownloadButton(activity);
        cloudGameButton = new DownloadButton(activity);
        cloudGameButton.setVisibility(GONE);
        LayoutParams buttonParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        buttons.addView(cloudGameButton, buttonParams);
        buttons.addView(downloadButton, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addView(buttons);
    }

    private static TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        return view;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setPaddingLR(int px) {
        setPadding(px, getPaddingTop(), px, getPaddingBottom());
    }

    public void setAppNameAndVersion(String appName, String version) {
        webTextView.setText(TextUtils.isEmpty(version) ? appName : appName + " " + version);
    }

    public void setDeveloperInfo(String developer, String permissionText, String privacyText) {
        developerView.setText(developer);
        permissionView.setText(permissionText);
        privacyView.setText(privacyText);
    }

    /**
     * Adds a row with the entry's title; a click on it goes to the listener.
     */
    public void addInfoEntry(Activity activity, String title, String url, View.OnClickListener listener) {
        TextView entry = text(activity, 11, TextUtils.isEmpty(url) ? Color.GRAY : Color.parseColor("#00B32D"));
        entry.setText(title);
        entry.setOnClickListener(listener);
        extraView.addView(entry);
    }

    /**
     * A button that shows an app download's state and, while downloading, its progress as a fill.
     * States: -2 not started, -1 failed, 0 waiting, 1 downloading, 2 downloaded, 3 paused,
     * 6 installed.
     */
    public static class DownloadButton extends TextView {

        private final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private int state = -2;
        private int progress = 0;
        private float radius = 0;
        private int textColor = Color.WHITE;
        private int textCoverColor = Color.WHITE;
        private int progressTextColor = Color.WHITE;
        private String url;
        private String apkName;

        public DownloadButton(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setTextColor(textColor);
            backgroundPaint.setColor(Color.parseColor("#00B32D"));
            coverPaint.setColor(Color.parseColor("#009926"));
            setText("下载");
        }

        public int getState() {
            return state;
        }

        /**
         * Sets the state and, with refresh, the matching text.
         */
        public void updateState(int state, boolean refresh) {
            this.state = state;
            if (!refresh) {
                return;
            }
            switch (state) {
                case -1:
                    setCurrentText("重试");
                    break;
                case 0:
                    setCurrentText("等待中");
                    break;
                case 1:
                    setCurrentText(progress + "%");
                    break;
                case 2:
                    setCurrentText("安装");
                    break;
                case 3:
                    setCurrentText("继续");
                    break;
                case 6:
                    setCurrentText("打开");
                    break;
                default:
                    setCurrentText("下载");
                    break;
            }
        }

        public void setProgress(int progress) {
            this.progress = Math.max(0, Math.min(100, progress));
            if (state == 1) {
                setCurrentText(this.progress + "%");
            }
            invalidate();
        }

        public void setCurrentText(String text) {
            setText(text);
            super.setTextColor(state == 1 ? progressTextColor : (progress > 0 ? textCoverColor : textColor));
        }

        public void setButtonRadius(int radius) {
            this.radius = radius;
            invalidate();
        }

        @Override
        public void setBackgroundColor(int color) {
            backgroundPaint.setColor(color);
            invalidate();
        }

        public void setBackgroundCoverColor(int color) {
            coverPaint.setColor(color);
            invalidate();
        }

        @Override
        public void setTextColor(int color) {
            this.textColor = color;
            super.setTextColor(color);
        }

        public void setTextCoverColor(int color) {
            this.textCoverColor = color;
        }

        public void setProgressTextColor(int color) {
            this.progressTextColor = color;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getApkName() {
            return apkName;
        }

        public void setApkName(String apkName) {
            this.apkName = apkName;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            rect.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
            if (state == 1 || state == 3) {
                rect.set(0, 0, getWidth() * progress / 100f, getHeight());
                canvas.drawRoundRect(rect, radius, radius, coverPaint);
            }
            super.onDraw(canvas);
        }
    }
}
