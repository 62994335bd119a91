/*
 * Extends the compat EditText so that inserted cue, hashtag and @ segments are marked with
 * ReturnTextSpan spans that carry their text. The highlight methods split a string into segments
 * and pass each one to insertTagSpan or insertSpannableText, which insert it at the cursor and
 * mark the inserted range. onTextChanged then removes a whole marked segment when a
 * single-character backspace cuts its last character. The class also caches the latest clipboard
 * text through a listener tied to window attach and detach, reprocesses the text after a
 * context-menu paste, hides the keyboard on focus loss, and clears the SessionActivity's name map
 * when the text becomes empty.
 */
package com.velreren.youxi.business.chat.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.DynamicDrawableSpan;
import android.text.style.MetricAffectingSpan;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.velreren.youxi.R;
import com.velreren.youxi.business.chat.SessionActivity;
import com.velreren.youxi.business.chat.util.MyMoonUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.DensityUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.util.CheckUtil;

import java.util.Map;

public class MsgEditText extends AppCompatEditText {
    private Context context;
    /**
     * Text of the first item of the latest primary clip, written by the clipboard listener and
     * read by pasteFromClipboard. It stays unchanged when a clip has no text.
     */
    private String clipboardText;
    private StringBuilder spanTextBuilder; // 包括了原始的文本及显示替换的内容
    private String previousText = ""; // 上次文本
    private String currentText = ""; // 当前文本
    private boolean textChangeFlag = false; // 编辑内容是否发生改变，在 onTextChanged 中置位

    private InputMethodManager inputMethodManager;
    private ClipboardManager clipboardService;
    private ClipboardManager.OnPrimaryClipChangedListener clipChangedListener;

    public MsgEditText(Context context) {
        super(context);
        init(context);
    }

    public MsgEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MsgEditText(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor. Registering here and again on attach is harmless, because
     * registerClipboardListener returns early when a listener already exists.
     */
    private void init(Context context){
        this.context = context;
        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        registerClipboardListener();
    }

    /**
     * 在文本首字符处设置图标
     */
    private void addDrawableSpan(SpannableString ss, final int resId) {
        // Leaves the text untouched when hasEmptyValue reports an empty value. Otherwise the icon
        // covers only the first character, range 0 to 1.
        if (CommonUtils.hasEmptyValue(ss, context)) {
            return;
        }
        // Alignment 0 is DynamicDrawableSpan.ALIGN_BOTTOM.
        ss.setSpan(new DynamicDrawableSpan(0) {
            @Override
            public Drawable getDrawable() {
                // The 18dp square is converted to pixels on each drawable request, so the icon
                // size follows the screen density.
                int dimen = DensityUtils.dpToPx(MsgEditText.this.context, 18.0F);
                Drawable drawable = MsgEditText.this.getResources().getDrawable(resId);
                drawable.setBounds(0, 0, dimen, dimen);
                return drawable;
            }
        }, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    private void registerClipboardListener(){
        // Guards against a second registration. The constructors and onAttachedToWindow both call
        // this method, and onDetachedFromWindow nulls the listener so that a later attach
        // registers it again.
        if(context == null || clipChangedListener != null){
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 获取剪贴板数据
        clipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                // Any failure while reading the clip is swallowed, which leaves the previous
                // clipboardText in place.
                try{
                    if(clipboardManager != null && clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip().getItemCount() > 0){
                        if(clipboardManager.getPrimaryClip().getItemAt(0) == null){
                            return;
                        }
                        CharSequence clipboardtext = clipboardManager.getPrimaryClip().getItemAt(0).getText();
                        if(clipboardtext != null){
                            clipboardText = clipboardtext.toString();
                        }
                    }
                }catch (Exception e){}
            }
        };
        clipboardManager.addPrimaryClipChangedListener(clipChangedListener);
        clipboardService = clipboardManager;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerClipboardListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters on detach so the clipboard service stops calling into a detached view.
        if (clipboardService != null && clipChangedListener != null) {
            clipboardService.removePrimaryClipChangedListener(clipChangedListener);
        }
        clipChangedListener = null;
    }
    /**
     * Each "cue" inserts showText from that match up to the next one. Example: "a cue b cue" inserts
     * "cue b ", then "cue".
     */
    public void highlightCue(final String showText) {
        if (CommonUtils.isNullOrEmpty(showText)) {
            return;
        }
        int index = -1;
        String returnText = "";
        while (true) {
            index = showText.indexOf("cue", index + 1);
            if (index < 0) {
                break;
            }
            if ((index + 1) >= showText.length()) {
                break;
            }
            // Each segment runs from this match to just before the next "cue", or to the end of
            // the text. For "xcuecue" this inserts "cue" from index 1 and then "cue" from index 4,
            // each at the cursor in turn.
            int last = nextIndexOrEnd(showText, "cue", index + 1);
            if (last > index) {
                returnText = showText.substring(index, last);
                if (!CommonUtils.isNullOrEmpty(returnText)) {
                    SpannableString ss = new SpannableString(returnText);
                    insertSpannableText(ss);
                }
            }
        }
    }

    /**
     * 高亮标签(包括标签)
     * @param showText
     */
    public void highlightHashTags(final Activity context,final String showText) {
        if (CommonUtils.isNullOrEmpty(showText)) {
            return;
        }

        int index = -1;
        String returnText = "";
        while (true) {
            // Each # opens a candidate that closes at the next #, and that closing # can also open
            // the next candidate. For example, "#a#b#" tries "#a#" and then "#b#".
            index = showText.indexOf("#", index + 1);
            if (index < 0) {
                break;
            }
            if ((index + 1) >= showText.length()) {
                break;
            }
            int next = showText.indexOf("#", index + 1);
            // When there is no closing #, next is -1 and next + 1 is 0. Since index is at least 0,
            // 0 is never greater than index, so an unclosed # is skipped.
            if (next + 1 > index) {
                int last = next + 1;
                returnText = showText.substring(index, last);

                boolean flag = false;
                // Only candidates longer than two characters, meaning at least one character sits
                // between the two #s, have their inner text checked by CheckUtil.checkTag. So "##"
                // is never inserted.
                if (!CommonUtils.isNullOrEmpty(returnText) && returnText.length() > 2) {
                    flag = CheckUtil.checkTag(returnText.substring(1, returnText.length() - 1));
                }
                if (!CommonUtils.isNullOrEmpty(returnText) && flag) {
                    // An accepted tag is inserted with a trailing newline, and the cursor is moved
                    // to the end of the text after each one.
                    returnText = returnText + "\n";
                    SpannableString ss = new SpannableString(returnText);
                    insertTagSpan(ss, R.drawable.chat_functiong_tag_select, true);
                    setSelection(this.getText().length());
                }
            }
        }
    }

    /**
     * Index of the next token at or after from, or the text length when there is none.
     */
    private static int nextIndexOrEnd(String text, String token, int from) {
        int next = text.indexOf(token, from);
        return next < 0 ? text.length() : next;
    }

    /**
     * 高亮@标签(包括标签、空格)
     * @param showText
     */
    public void highlightAtMentions(final String showText) {
        if (CommonUtils.isNullOrEmpty(showText)) {
            return;
        }
        int index = -1;
        String returnText = "";
        while (true) {
            index = showText.indexOf("@", index + 1);
            if (index < 0) {
                break;
            }
            if ((index + 1) >= showText.length()) {
                break;
            }
            // Segments run from each @ to just before the next @ or to the end, so "@a @b" inserts
            // "@a " and then "@b". An @ in the last character ends the loop.
            int last = nextIndexOrEnd(showText, "@", index + 1);
            if (last > index) {
                returnText = showText.substring(index, last);
                if (!CommonUtils.isNullOrEmpty(returnText) && returnText.length() > 2) {
                    CheckUtil.checkTag(returnText.substring(1, returnText.length() - 1));
                }
                // Unlike hashtags, every non-empty segment is inserted here, whatever checkTag
                // returned.
                if (!CommonUtils.isNullOrEmpty(returnText)) {
                    SpannableString ss = new SpannableString(returnText);
                    insertTagSpan(ss, R.drawable.chat_at_select, false);
                }
            }
        }
    }


    /**
     * 
     * @param ss
     *            原始文本以及是显示内容
     */
    private void insertTagSpan(SpannableString ss, int picResID, boolean isFuncTag) {
        if (ss == null) {
            return;
        }
        // Inserts at the cursor and relies on the cursor then sitting just after the inserted
        // text. For example, with "hi" and the cursor at 2, inserting "@a " leaves selectionEnd at
        // 5, so the marker covers 2 to 5 (start is clamped at 0). setText then replaces the
        // content with a copy that carries the new span, and setSelection(end) puts the cursor
        // back after the segment.
        spanTextBuilder = new StringBuilder(ss);
        this.getText().insert(this.getSelectionStart(), ss);
        SpannableString spannable = new SpannableString(this.getText());
        int start = (this.getSelectionEnd() - spanTextBuilder.toString().length()) - 0;
        start = (start < 0) ? 0 : start;
        int end = this.getSelectionEnd();
        applyReturnSpanTag(spannable, new MsgEditText.SpanInfo(start, end,spanTextBuilder.toString()));
		setText(spannable);
        this.setSelection(end);
    }

    /**
     * 
     * @param ss
     *            原始文本以及是显示内容
     */
    private void insertSpannableText(SpannableString ss) {
        if (ss == null) {
            return;
        }
        // Performs the same insert-and-mark steps as insertTagSpan; cue segments come through this
        // method.
        spanTextBuilder = new StringBuilder(ss);
        this.getText().insert(this.getSelectionStart(), ss);
        SpannableString spannable = new SpannableString(this.getText());
        int start = (this.getSelectionEnd() - spanTextBuilder.toString().length()) - 0;
        start = (start < 0) ? 0 : start;
        int end = this.getSelectionEnd();
        applyReturnSpan(spannable, new MsgEditText.SpanInfo(start, end,spanTextBuilder.toString()));
        setText(spannable);
        this.setSelection(end);
    }

    /**
     * Marks the range with a ReturnTextSpan that holds returnText. SPAN_EXCLUSIVE_EXCLUSIVE keeps
     * text typed at either edge outside the marker.
     */
    public void applyReturnSpan(Spannable sps,MsgEditText.SpanInfo unSpanText) {
        sps.setSpan(new ReturnTextSpan(unSpanText.returnText), unSpanText.start, unSpanText.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    public void applyReturnSpanTag(Spannable sps,MsgEditText.SpanInfo unSpanText) {
        sps.setSpan(new ReturnTextSpan(unSpanText.returnText), unSpanText.start, unSpanText.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 重载焦点方法隐藏输入法
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
            hideKeyboard();
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }

    /**
     * 获取所在的 SessionActivity
     * 
     * @return
     */
    private SessionActivity getSessionActivity() {
        // Casts the construction context. A context that is not a SessionActivity throws
        // ClassCastException here, which clearMentionMapIfEmpty catches. A null context after
        // release yields null.
        return (SessionActivity) context;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Set on every change, including the setText calls made inside this class; callers clear
        // it through setTextChangeFlag.
        textChangeFlag = true;
        previousText = currentText;
        if (text != null) {
            currentText = text.toString();
        }
        // Handles a single-character backspace. A marker whose end now equals start has just lost
        // its last character. For example, if "@ab " is marked 0 to 4 and the space is deleted,
        // the marker ends at 3, so the range 0 to 3 is deleted as well. This happens unless the
        // text still ends with the marker's full text, and only the first matching marker is
        // removed.
        if (lengthBefore == 1 && lengthAfter == 0) {
            int deleteStart = start;
            Editable editable = this.getText();
            int len = this.getText().length();
            ReturnTextSpan[] spans = editable.getSpans(0, len, ReturnTextSpan.class);
            if (spans != null && spans.length > 0) {
                for (ReturnTextSpan span : spans) {
                    if (span != null && (this.getText().getSpanEnd(span) == deleteStart) &&
                            (!(text.toString().endsWith(span.getText())))) {
                        int spanStart = this.getText().getSpanStart(span);
                        int spanEnd = this.getText().getSpanEnd(span);
                        this.getText().delete(spanStart, spanEnd);
                        break;
                    }
                }
            }

        } else if (currentText != null && currentText.equalsIgnoreCase(previousText)) {
        }
        // edittext的内容清空时,列表清空
        if (CommonUtils.isNullOrEmpty(currentText)) {
            clearMentionMapIfEmpty(currentText);
        }

    }

    /**
     * Clears the map in place rather than replacing it. Any exception, including a failed cast in
     * getSessionActivity, goes to UiUtils.handleException.
     */
    private void clearMentionMapIfEmpty(final String textContent) {
        try {
            if (CommonUtils.isNullOrEmpty(textContent)) {
                SessionActivity sessionActivity = getSessionActivity();
                if (sessionActivity != null) {
                    Map<String, String> map = sessionActivity.mUidNameMap;
                    if (map != null) {
                        map.clear();
                    }
                }
            }
        } catch (Exception exp) {
            UiUtils.handleException(exp);
        }
    }

    /**
     * Marker span. Both paint callbacks are empty, so it changes neither drawing nor measuring; it
     * only carries the inserted text that onTextChanged compares against.
     */
    public static class ReturnTextSpan extends MetricAffectingSpan {
        private String text;

        public ReturnTextSpan(String showText) {
            this.text = showText;
        }

        public String getText() {
            return text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
        }

        @Override
        public void updateMeasureState(TextPaint paint) {

        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Lets the platform handle the menu item first, then reprocesses the text for paste only.
        // The returned value is the platform's result.
        boolean consumed = super.onTextContextMenuItem(id);
        switch (id) {
            case android.R.id.paste:
                pasteFromClipboard();// 粘贴文本
                break;

        }
        return consumed;
    }

    public void pasteFromClipboard(){
        if (CommonUtils.hasEmptyValue(this.clipboardText,context)) {
            return;
        }

        // Assumes the construction context is an Activity, as MyMoonUtils.replaceEditorTags
        // receives it.
        Activity activity = (Activity) this.context;
        int viewId = 0;
        StringBuffer sb = new StringBuffer();
        sb.append(getText().toString());
        // Nothing is reprocessed when the current text counts as empty under hasEmptyValue.
        if (CommonUtils.hasEmptyValue(sb)) {
            return;
        }
        // The platform paste normally has already inserted the clip text, so it is appended only
        // when it is not found, which avoids a duplicate.
        if(sb.indexOf(this.clipboardText) < 0){
            sb.append(this.clipboardText);
        }

        // The whole text is replaced only when MyMoonUtils returns a non-null spannable; viewId 0
        // is passed as is.
        SpannableString spannable = MyMoonUtils.replaceEditorTags(activity, sb.toString(), viewId);
        if (spannable != null) {
            MyMoonUtils.viewSetText(this, spannable);
        }

    }

    /**
     * Drops the context, the keyboard manager and the cached texts. Afterwards getSessionActivity
     * yields null, and onTextChanged sets currentText again from the next non-null text.
     */
    public void release() {
        this.context = null;
        this.spanTextBuilder = null;
        this.previousText = null;
        this.currentText = null;
        this.inputMethodManager = null;
    }


    public boolean getTextChangeFlag() {
        return textChangeFlag;
    }

    public void setTextChangeFlag(boolean mTextChange) {
        this.textChangeFlag = mTextChange;
    }

    /**
     * Carries a half-open range from start to end and the text to store in the marker.
     */
    public static class SpanInfo {
        public int start;
        public int end;
        public String returnText;

        public SpanInfo(int start, int end,String returnText) {
            this.start = start;
            this.end = end;
            this.returnText = returnText;
        }
    }
}
