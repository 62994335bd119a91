package com.velreren.youxi.util;

import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckUtil {

    /**
     * The nested [-] is a character-class union that adds '-' to the letters, digits and CJK
     * range.
     */
    private static Pattern formatPattern = Pattern.compile("^[a-z0-9A-Z[-]\u4e00-\u9fa5]+$");

    public static Pattern digitPattern = Pattern.compile("\\d+");

    /**
     * 检验名称是否符合规则
     *
     * @param s 名称内容
     * @return 返回校验结论
     */
    public static String check(String s) {
        if (StringUtils.isEmptyObject(s)) {
            return "名称不能为空";
        }
        Matcher m = digitPattern.matcher(s);
        // 不能是全数字
        if (m.matches()) {
            return "名称不能纯数字";
        } else if (!isNotAllLine(s)) {
            return "名称不能纯'-'字符";
        } else if (!formatPattern.matcher(s).matches()) {
            return "只能汉字、英文、数字、-";
        }

        return "";
    }

    /**
     * Example: "a-b" passes; "---" and "123" fail; a 13-character name that is otherwise valid
     * fails on length.
     */
    public static boolean checkTag(final String s) {
        boolean checkRule = !StringUtils.isEmptyObject(s) && !digitPattern.matcher(s).matches() && isNotAllLine(s)
                && formatPattern.matcher(s).matches();
        // 最多12位
        return s.length() <= 12 && checkRule;
    }

    public static boolean isAllDigital(final String s) {
        if (CommonUtils.isNullOrEmpty(s)) {
            return false;
        }
        return digitPattern.matcher(s).matches();
    }

    /**
     * Returns true as soon as any character is not '-'. An empty string returns false because the
     * loop never runs.
     */
    private static boolean isNotAllLine(String s) {
        boolean checkRule = false;
        // 不能全是'-'字符
        for (int i = 0; i < s.length(); i++) {
            String temp = "" + s.charAt(i);
            if (!temp.equals("-")) {
                checkRule = true;
                break;
            }
        }
        return checkRule;
    }

    /**
     * 判断输入是否符合规则，必须是中文、字母、数字或“-”,不能输入其他字符
     *
     * @return true 表示符合规则，反之则不符合
     */
    public static boolean isInputRule(String s) {
        return s.matches("^[a-z0-9A-Z[-]\u4e00-\u9fa5]+$");
    }

    public static boolean isInputRuleInclude_(String s) {
        return s.matches("^[a-z0-9A-Z[-]\u4e00-\u9fa5]+$");
    }

    /**
     * 检验字符串是否为数字
     */
    public static boolean isNumeric(String str) {
        // The * lets the empty string match, so isNumeric("") is true while isAllDigital("") is
        // false.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher match = pattern.matcher(str);
        if (match.matches() == false) {
            return false;
        } else {
            return true;
        }
    }

}
