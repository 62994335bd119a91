/*
 * Turns raw chat text into styled text for display or editing. Cue elements are expanded through
 * CueUtils, segment tags are stripped, search hits get a background color, and @mentions and #tags
 * get ReturnTextSpan markers when the text is for the editor. The result is put into a TextView,
 * or into an EditText with the caret kept in place. The typical path is identifyTags →
 * identifySegments → replaceMultiText → replaceCues → replaceSearchKey, replacePersonTags and
 * replaceFunctionTags → viewSetText. Every member is static; the only shared state is the two
 * patterns compiled once at class load. A side helper renders an inflated layout into a Drawable.
 */
package com.velreren.youxi.business.chat.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.DynamicDrawableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.chat.cue.CueUtils;
import com.velreren.youxi.business.chat.ui.MsgEditText;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.DensityUtils;
import com.velreren.youxi.util.CheckUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyMoonUtils {
    /**
     * Both patterns are compiled once when the class loads and handed out through the getters;
     * Pattern objects are immutable, so sharing them between threads needs no locking.
     */
    private static Pattern mFunctionPattern = makeFunctionPattern();
    private static Pattern mPeoplePattern = makePeoplePattern();

    /**
     * Inflates layout_id without a parent, writes text into its tv_name view and renders only the
     * rl_tag_rich child into a bitmap. The layout must hold both ids, and rl_tag_rich must be a
     * RelativeLayout or the cast throws. A null activity gives null.
     */
    public static Drawable LayoutToDrawable(final Activity context, final int layout_id, final String text) {
        if (context == null) {
            return null;
        }
        LayoutInflater inflater = context.getLayoutInflater();
        View view = inflater.inflate(layout_id, null);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_tag_rich);
        ((TextView) view.findViewById(R.id.tv_name)).setText(text);
        return new BitmapDrawable(context.getResources(), buildView2Bitmap(layout));
    }

    /**
     * Covers the characters from start to end with an 18dp square icon. getDrawable runs whenever
     * the span needs its drawable, so the resource is loaded and sized there rather than up front.
     * A negative start, or a start not before end, is ignored.
     */
    private static void addFunctionImageSpan(final Activity context, SpannableString ss, final int start, final int end) {
        if (CommonUtils.hasEmptyValue(context, ss)) {
            return;
        }
        if (start >= 0 && start < end) {
            ss.setSpan(new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BOTTOM) {
                @Override
                public Drawable getDrawable() {
                    Drawable drawable = context.getDrawable(R.drawable.chat_functiong_tag_select);
                    int iconSize = DensityUtils.dpToPx(context, 18.0F);
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    return drawable;
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Same as addFunctionImageSpan, but with the @ icon resource.
     */
    private static void addPersonImageSpan(final Activity context, SpannableString ss, final int start, final int end) {
        if (CommonUtils.hasEmptyValue(context, ss)) {
            return;
        }
        if (start >= 0 && start < end) {
            ss.setSpan(new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BOTTOM) {
                @Override
                public Drawable getDrawable() {
                    Drawable drawable = context.getDrawable(R.drawable.chat_at_select);
                    int iconSize = DensityUtils.dpToPx(context, 18.0F);
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    return drawable;
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * UNSPECIFIED specs with size 0 let the view measure at its natural size. layout must follow
     * measure before buildDrawingCache, because a view that was never laid out has zero size and
     * yields no cache. The bitmap is created from the cache before destroyDrawingCache is called.
     */
    private static Bitmap buildView2Bitmap(View view) {
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Highlights every occurrence of searchKey in value, stepping one character past each match
     * start, so overlapping matches are found too: value "aaa" with key "aa" gets spans 0-2 and
     * 1-3. value must be the same text the spannable holds, so that the indices line up.
     */
    private static void doReplaceSearchKey(SpannableString spannableString, final String value, final Activity context, final String searchKey, final int searchKeyDisplayColorResId) {
        if (CommonUtils.hasEmptyValue(spannableString, value, searchKey)) {
            return;
        }
        int index = -1;
        while ((index = value.indexOf(searchKey, index + 1)) >= 0) {
            if (index + 1 > spannableString.length()) {
                continue;
            }
            final int endIndex = index + searchKey.length();
            if (endIndex > index) {
                // The color is looked up for each match, and each match gets its own span object,
                // because setting one span instance again only moves it to the new range.
                int newColor = context.getResources().getColor(searchKeyDisplayColorResId);
                BackgroundColorSpan what = new BackgroundColorSpan(newColor);
                spannableString.setSpan(what, index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public static final Pattern getFunctionPattern() {
        return mFunctionPattern;
    }

    public static final Pattern getPeoplePattern() {
        return mPeoplePattern;
    }

    /**
     * If the text holds a '[' followed later by a ']', every square bracket in the whole string is
     * removed, not only the matched pair: "a[b]c[" becomes "abc". Each find assigns the same
     * result, so the number of matches does not change it. An exception leaves the input
     * unchanged.
     */
    public static String identifyMirror(final String content) {
        if (CommonUtils.isNullOrEmpty(content)) {
            return content;
        }
        Matcher matcher = null;
        Pattern pattern = null;
        String tempRegex = content;
        try {
            pattern = Pattern.compile("\\[(.*)\\]");
            matcher = pattern.matcher(content);
            if (matcher != null) {
                while (matcher.find()) {
                    tempRegex = content.replaceAll("\\[|\\]", "");
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return tempRegex;
    }

    public static String identifyPeople(final String content) {
        if (CommonUtils.isNullOrEmpty(content)) {
            return content;
        }
        Matcher matcher = null;
        Pattern pattern = null;
        String tempRegex = content;
        try {
            pattern = Pattern.compile("@.*[\\s]");
            matcher = pattern.matcher(content);
            if (matcher != null) {
                while (matcher.find()) {
                    tempRegex = content.replaceAll("@|[\\s]", "");
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return tempRegex;
    }

    /**
     * When at least one complete segment element is present, all segment opening and closing tags
     * are removed and the inner text is kept: "<segment>hi</segment>!" becomes "hi!". Text that
     * holds only an unmatched tag is returned unchanged.
     */
    public static String identifySegments(final String content) {
        if (CommonUtils.isNullOrEmpty(content)) {
            return content;
        }
        Matcher matcher = null;
        Pattern pattern = null;
        String regEx = "<segment[^>]*>[\\s\\S]*?<\\/[^>]*segment>";
        pattern = Pattern.compile(regEx);
        matcher = pattern.matcher(content);
        String tempRegex = content;
        if (matcher != null) {
            while (matcher.find()) {
                tempRegex = content.replaceAll("<segment[^>]*>|<\\/[^>]*segment>", "");
            }
        }
        return tempRegex;
    }

    /**
     * Display path without search highlighting. Segment tags are stripped, then replaceMultiText
     * expands cues and scans for tags, and the result is pushed into the view. Nothing is set when
     * the context, view or text is empty.
     */
    public static void identifyTags(final Activity context, final View textView, final String inputText, final int viewWidthPx) {
        if (CommonUtils.hasEmptyValue(context, textView, inputText)) {
            return;
        }
        final String inputTextUse = identifySegments(inputText);
        SpannableString spannableStringTemp = replaceMultiText(context, inputTextUse, viewWidthPx, null);
        if (spannableStringTemp != null) {
            viewSetText(textView, spannableStringTemp);
        }
    }

    private static String patternOfFunctionDefault() {
        // Matches a bracketed name of 1 to 12 characters, none of which is a space, '^' or '[',
        // for example "[abc]".
        return "\\[[^ ^\\[]{1,12}\\]";
    }

    private static String patternOfPeopleDefault() {
        // Matches '@', then 1 to 12 characters that are letters, digits, CJK ideographs or in the
        // range '[' to ']', then exactly one whitespace character. So "@Ann " matches, but "@Ann"
        // at the very end of the text does not.
        return "@[a-z0-9A-Z\\[-\\]\\u4e00-\\u9fa5]{1,12}\\s{1}";
    }

    private static Pattern makeFunctionPattern() {
        return Pattern.compile(patternOfFunctionDefault());
    }

    private static Pattern makePeoplePattern() {
        return Pattern.compile(patternOfPeopleDefault());
    }

    /**
     * Attaches a ReturnTextSpan carrying spaner.returnText from start to end.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed right before or right after the tag out of the
     * span.
     */
    public static void makeSpan(Spannable s, MsgEditText.SpanInfo spaner) {
        s.setSpan(new MsgEditText.ReturnTextSpan(spaner.returnText), spaner.start, spaner.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Replaces each <cue>...</cue> element with the text CueUtils.buildCueTag makes from its
     * content. Empty input gives null, and an element whose built text is empty is left as it was.
     */
    public static String replaceCues(String inputText) {
        if (CommonUtils.isNullOrEmpty(inputText)) {
            return null;
        }
        // Six is the length of "</cue>"; "<cue>" is five long, which is why contentStart subtracts
        // one.
        final short CUE_TAG_LENGTH = 6;
        int begin = -1;
        int contentStart = -1;
        while ((begin = inputText.indexOf("<cue>", begin + 1)) >= 0) {
            if (begin + 1 >= inputText.length()) {
                continue;
            }
            // the closing tag is searched from the previous tag's content start
            int end = inputText.indexOf("</cue>", contentStart);
            // Example: in "a<cue>x</cue>b", begin is 1, contentStart is 6 and end is 7. The
            // content is then "x", and the replaced range 1 to 13 is the whole element.
            contentStart = begin + CUE_TAG_LENGTH - 1;
            if (end <= contentStart) {
                continue;
            }
            String content = inputText.substring(contentStart, end);
            String dealWith = CueUtils.buildCueTag(content);
            if (CommonUtils.isNullOrEmpty(dealWith)) {
                continue;
            }
            // String.replace swaps every identical copy of this element at once. The search then
            // continues in the rewritten string from begin + 1, so later indices refer to the new
            // text.
            inputText = inputText.replace(inputText.substring(begin, end + CUE_TAG_LENGTH), dealWith);
        }
        return inputText;
    }

    public static SpannableString replaceEditorTags(final Activity context, final String inputText, final int viewWidthPx) {
        if (CommonUtils.isNullOrEmpty(inputText)) {
            return null;
        }
        String inputTextUse = replaceCues(inputText);
        SpannableString spanText = new SpannableString(inputTextUse);
        if (TextUtils.isEmpty(inputText)) {
            return spanText;
        }
        {
            // Both passes scan the same cue-expanded string the spannable was built from, so their
            // indices fit the spannable.
            replacePersonTags(spanText, inputTextUse, context, true);
            replaceFunctionTags(spanText, inputTextUse, context, true);
        }
        return spanText;
    }

    /**
     * Pairs each '#' with the next '#'. When the text between them passes CheckUtil.checkTag, the
     * pair is covered with a ReturnTextSpan, for editor text only. For "#ab# x" the tag runs from
     * 0 to 4 with inner text "ab". The scan moves forward one '#' at a time, so a closing '#' is
     * also tried as the opening of a following tag.
     */
    private static void replaceFunctionTags(SpannableString spannableString, final String inputText, final Activity context, final boolean isEditorText) {
        if (CommonUtils.hasEmptyValue(spannableString, inputText, context)) {
            return;
        }
        int index = -1;
        while ((index = inputText.indexOf("#", index + 1)) >= 0) {
            if (index + 1 >= spannableString.length()) {
                continue;
            }
            int nextIndex = inputText.indexOf("#", index + 1);
            // When there is no further '#', indexOf gives -1, so a lone '#' is skipped.
            if (nextIndex < index) {
                continue;
            }
            final int endIndex = nextIndex + 1;
            String strTag = inputText.substring(index, endIndex);
            // A candidate of two characters or fewer, such as "##", is never a tag; otherwise the
            // characters between the two '#' go to checkTag.
            boolean bFunctionTag = CommonUtils.isNullOrEmpty(strTag) || endIndex - index <= 2 ? false : CheckUtil.checkTag(strTag.substring(1, strTag.length() - 1));
            if (!CommonUtils.isNullOrEmpty(strTag) && bFunctionTag && isEditorText) {
                makeSpan(spannableString, new MsgEditText.SpanInfo(index, endIndex, strTag));
            }
        }
    }

    /**
     * Display path: expands cues, highlights searchKey when one is given, then runs the person and
     * function passes with isEditorText false. Empty input gives null.
     */
    public static SpannableString replaceMultiText(final Activity context, final String inputText, final int viewWidthPx, final String searchKey) {
        if (TextUtils.isEmpty(inputText)) {
            return null;
        }
        final String inputTextUse = replaceCues(inputText);
        SpannableString inputSpannableString = new SpannableString(inputTextUse);
        // Highlighting runs before the tag passes. All three work on inputTextUse, the
        // cue-expanded text, so their offsets match the spannable.
        if (!CommonUtils.isNullOrEmpty(searchKey)) {
            replaceSearchKey(inputSpannableString, inputTextUse, context, searchKey);
        }
        {
            replacePersonTags(inputSpannableString, inputTextUse, context, false);
            replaceFunctionTags(inputSpannableString, inputTextUse, context, false);
        }
        return inputSpannableString;
    }

    private static void replacePersonTags(SpannableString spannableString, final String inputText, final Activity context, final boolean isEditorText) {
        if (CommonUtils.hasEmptyValue(spannableString, inputText, context)) {
            return;
        }
        int index = -1;
        while ((index = inputText.indexOf("@", index + 1)) >= 0) {
            if (index + 1 >= spannableString.length()) {
                continue;
            }
            int spaceIndex = inputText.indexOf(" ", index + 1);
            final int nextIndex = spaceIndex < 0 ? inputText.length() : spaceIndex;
            if (nextIndex > index) {
                String strTag = inputText.substring(index, nextIndex);
                if (!CommonUtils.isNullOrEmpty(strTag) && isEditorText) {
                    makeSpan(spannableString, new MsgEditText.SpanInfo(index, nextIndex, strTag));
                }
            }
        }
    }

    private static void replaceSearchKey(SpannableString spannableString, final String inputText, final Activity context, final String searchKey) {
        doReplaceSearchKey(spannableString, inputText, context, searchKey, R.color.high_light);
    }

    /**
     * EditText is tested first because it is also a TextView. In an editor the caret keeps its
     * distance from the end of the text: old length 10, caret 8 and new length 7 give 8 - 3 = 5,
     * with a floor of 0. The caret is at most the old length, so the result never exceeds the new
     * length.
     */
    public static void viewSetText(View textView, SpannableString spannableString) {
        if (spannableString == null) {
            return;
        }
        if (textView instanceof EditText) {
            final EditText editText = (EditText) textView;
            int curLength = editText.getText().toString().length();
            int selectEndIndex = editText.getSelectionEnd();
            editText.setText(spannableString);
            int editEnd = Math.max(0, selectEndIndex - (curLength - spannableString.length()));
            // No selection is set on empty text.
            if (spannableString.length() > 0) {
                editText.setSelection(editEnd);
            }
        } else if (textView instanceof TextView) {
            ((TextView) textView).setText(spannableString);
        }
    }

    /**
     * Same as the four-argument identifyTags, but replaceMultiText also highlights searchKeyword.
     */
    public static void identifyTags(final Activity context, final View textView, final String inputText, final int viewWidthPx, final String searchKeyword ) {
        if (CommonUtils.hasEmptyValue(context, textView, inputText)) {
            return;
        }
        final String inputTextUse = identifySegments(inputText);
        SpannableString spannableString = replaceMultiText(context, inputTextUse, viewWidthPx, searchKeyword);
        if (spannableString != null) {
            viewSetText(textView, spannableString);
        }
    }
}
