/*
 * Formats an EditText's contents as groups of four characters separated by dashes while the user
 * types, and strips the dashes out again for reading. For each edit, beforeTextChanged records the
 * old length and dash count, onTextChanged copies the new text and decides whether to reformat,
 * and afterTextChanged rebuilds the dashes and restores the cursor. The instance fields carry
 * state across those three callbacks, so one formatter should serve one field.
 */
package com.velreren.youxi.common.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class DashFormatter {

    int beforeLength = 0;
    int afterLength = 0;
    /**
     * Set between onTextChanged and afterTextChanged when the current edit must be reformatted; it
     * also stops the watcher from reformatting again when setText fires it.
     */
    boolean pendingFormat = false;
    int cursorPos = 0;
    private StringBuffer digits = new StringBuffer();
    private char[] chars;
    int dashCount = 0;

    public static String getPlainText(EditText editText) {
        if (editText == null) {
            return "";
        }
        return stripDashes(editText.getText().toString());
    }

    public static String stripDashes(String formattedText) {
        // replaceAll takes a regex, but "-" matches only literal hyphens, so "1234-5678" becomes
        // "12345678".
        return formattedText.replaceAll("-", "");
    }

    public void addFormatter(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeLength = s.length();
                if (digits.length() > 0) {
                    digits.delete(0, digits.length());
                }
                dashCount = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == '-') {
                        dashCount++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                afterLength = s.length();
                digits.append(s.toString());
                // Edits that leave the length unchanged and texts of three characters or fewer are
                // skipped. When pendingFormat is already set it is cleared instead: that is the
                // nested change caused by setText below, so the nested afterTextChanged does
                // nothing and the loop ends.
                if (afterLength == beforeLength || afterLength <= 3 || pendingFormat) {
                    pendingFormat = false;
                } else {
                    pendingFormat = true;
                }
            }


            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void afterTextChanged(Editable s) {
                if (pendingFormat) {
                    cursorPos = editText.getSelectionEnd();
                    int dashCount = 0;
                    //移除所有dash转录为纯数字表示
                    for (int i = 0; i < digits.length(); ) {
                        if (digits.charAt(i) == '-') {
                            digits.deleteCharAt(i);
                            continue;
                        }
                        i++;
                    }
                    //增加dash字符
                    for (int i = 0; i < digits.length(); i++) {
                        int index = i + 1;
                        if (index % 5 == 0) {
                            digits.insert(i, '-');
                            dashCount++;
                        }
                    }
                    // Only a gain in dashes moves the cursor: typing a fifth character after
                    // "1234" gives "1234-5", one new dash, so the cursor goes from 5 to 6.
                    if (dashCount > DashFormatter.this.dashCount) {//控制光标
                        cursorPos += dashCount - DashFormatter.this.dashCount;
                    }
                    chars = new char[digits.length()];
                    digits.getChars(0, digits.length(), chars, 0);
                    String str = digits.toString();
                    if (cursorPos > str.length()) {
                        cursorPos = str.length();
                    } else if (cursorPos < 0) {
                        cursorPos = 0;
                    }
                    editText.setText(str);
                    Selection.setSelection(editText.getText(), cursorPos);
                    pendingFormat = false;
                }
            }
        });
    }
}
