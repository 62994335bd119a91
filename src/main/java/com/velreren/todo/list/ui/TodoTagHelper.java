package com.velreren.todo.list.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.widget.TextView;

import com.velreren.todo.R;
import com.velreren.todo.list.bean.TodoListItemBean;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.DensityUtils;

public class TodoTagHelper {

    /**
     * Covers [start, end) of ss with a bottom-aligned image. No span is set when ti is null, when
     * CommonUtils.hasEmptyValue reports activity or ss, when start is negative, or when start is
     * not below end.
     */
    public static void applyTagSpan(final Activity activity, final SpannableString ss, final int start, final int end, final TodoTagInfo ti) {
        if (ti == null) {
            return;
        }
        if (CommonUtils.hasEmptyValue(activity, ss) || start < 0 || start >= end) {
            return;
        }

        // The drawable is created in getDrawable, which the span calls when it measures or draws.
        // Its bounds are 20 dp high and the tag's width in dp wide, so width 41 gives a 41 dp by
        // 20 dp image.
        ss.setSpan(new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BOTTOM) {
            @Override
            public Drawable getDrawable() {
                Drawable drawable = activity.getDrawable(ti.getIcon());
                int height = DensityUtils.dpToPx(activity, 20.0F);
                // The long width is cast to int before dp conversion; the factories only produce
                // 26, 30 or 41.
                drawable.setBounds(0, 0, DensityUtils.dpToPx(activity, (int) ti.getWidth()), height);
                return drawable;
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void setDetailText(final TodoListItemBean item, final Activity activity, final TextView tv, final boolean isHighLight) {
        final boolean notNullItem = item != null;
        // With a null item, or null or empty detail content, the method takes the plain branch and
        // shows no tag.
        final boolean validDetailContent = notNullItem && !CommonUtils.isNullOrEmpty(item.getDetailContent());

        String content = "";
        SpannableString ss;

        if (validDetailContent) {
            // leading spaces leave room for the job tag drawn over the first character
            content = "   " + item.getDetailContent();
            ss = new SpannableString(content);
            // Any id other than 47 to 52 falls to the default case and keeps the starting tag,
            // which has the same icon and width as id 47.
            final int jobId = (int)item.getJobId();
            final TodoTagInfo ti;
            if (isHighLight) {
                ti = createHighlightTag(jobId);
            } else {
                ti = createNormalTag(jobId);
            }
            // Only index 0, a space, is covered by the image; the other two spaces stay as a gap.
            // For example, "Fix bug" becomes "   Fix bug" with the span on 0..1.
            applyTagSpan(activity, ss, 0, 1, ti);
            tv.setText(ss);
        } else {
            // content is still the empty string here, which clears any text a recycled row was
            // showing.
            tv.setText(content);
        }
    }

    /**
     * Starts from the id-47 values so unknown ids still get an icon. Cases 51 and 52 give the same
     * clip drawable and width 41.
     */
    public static TodoTagInfo createHighlightTag(final int jobId) {
        TodoTagInfo tagInfo = new TodoTagInfo();
        tagInfo.setIcon(R.drawable.tag_log_hight);
        tagInfo.setWidth(30);

        switch (jobId) {
            case 47:
                tagInfo.setIcon(R.drawable.tag_log_hight);
                tagInfo.setWidth(30);
                break;
            case 48:
                tagInfo.setIcon(R.drawable.tag_dit_hight);
                tagInfo.setWidth(26);
                break;
            case 49:
                tagInfo.setIcon(R.drawable.tag_director_hight);
                tagInfo.setWidth(41);
                break;
            case 50:
                tagInfo.setIcon(R.drawable.tag_plan_hight);
                tagInfo.setWidth(41);
                break;
            case 51:
                tagInfo.setIcon(R.drawable.tag_clip_hight);
                tagInfo.setWidth(41);
                break;
            case 52:
                tagInfo.setIcon(R.drawable.tag_clip_hight);
                tagInfo.setWidth(41);
                break;
            default:
                break;
        }
        return tagInfo;
    }

    /**
     * Same id-to-width mapping as createHighlightTag but with the non-highlight drawables; for
     * example, job id 48 gives the dit tag at width 26.
     */
    public static TodoTagInfo createNormalTag(final int jobId) {
        TodoTagInfo tagInfo = new TodoTagInfo();
        tagInfo.setIcon(R.drawable.tag_log);
        tagInfo.setWidth(30);

        switch (jobId) {
            case 47:
                tagInfo.setIcon(R.drawable.tag_log);
                tagInfo.setWidth(30);
                break;
            case 48:
                tagInfo.setIcon(R.drawable.tag_dit);
                tagInfo.setWidth(26);
                break;
            case 49:
                tagInfo.setIcon(R.drawable.tag_director);
                tagInfo.setWidth(41);
                break;
            case 50:
                tagInfo.setIcon(R.drawable.tag_plan);
                tagInfo.setWidth(41);
                break;
            case 51:
                tagInfo.setIcon(R.drawable.tag_clip);
                tagInfo.setWidth(41);
                break;
            case 52:
                tagInfo.setIcon(R.drawable.tag_clip);
                tagInfo.setWidth(41);
                break;
            default:
                break;
        }
        return tagInfo;
    }
}
