package com.fenrator.unicorn.util;

import java.util.regex.Pattern;

/**
 * The input rules the screens check before they talk to the server (their messages state them), and the masks
 * used to show numbers partly hidden. Every validator answers false for null.
 */
public class StringUtils {

    private static final Pattern NUMERIC = Pattern.compile("[0-9]+");
    /** 手机号：11位数字 */
    private static final Pattern MOBILE_PHONE = Pattern.compile("[0-9]{11}");
    /** 验证码：4~6位字母或数字 */
    private static final Pattern VERIFY_CODE = Pattern.compile("[0-9a-zA-Z]{4,6}");
    /** 支付密码：6位数字 */
    private static final Pattern PAY_PWD = Pattern.compile("[0-9]{6}");
    /** 金额：整数或最多两位小数 */
    private static final Pattern MONEY = Pattern.compile("[0-9]+(\\.[0-9]{1,2})?");
    /** 中文姓名：2~20个汉字，少数民族姓名可含间隔号 */
    private static final Pattern CHINESE_NAME = Pattern.compile("[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*");
    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");

    private static boolean matches(Pattern pattern, String str) {
        return str != null && pattern.matcher(str).matches();
    }

    /** 纯数字（至少一位） */
    public static boolean isNumericValid(String str) {
        return matches(NUMERIC, str);
    }

    /** 手机号码：11位数字 */
    public static boolean isMobilePhoneValid(String phone) {
        return matches(MOBILE_PHONE, phone);
    }

    /** 登录密码：6位至12位，不含空白 */
    public static boolean isLoginPwdValid(String pwd) {
        return pwd != null && pwd.length() >= 6 && pwd.length() <= 12 && !pwd.matches(".*\\s.*");
    }

    /** 短信验证码：4~6位 */
    public static boolean isVerifyCodeValid(String code) {
        return matches(VERIFY_CODE, code);
    }

    /** 支付密码：6位数字 */
    public static boolean isPayPwdValid(String pwd) {
        return matches(PAY_PWD, pwd);
    }

    /** 金额：如 10、10.5、10.05 */
    public static boolean isMoneyValid(String money) {
        return matches(MONEY, money);
    }

    /** 真实姓名：2~20个汉字 */
    public static boolean isChineseValid(String name) {
        return matches(CHINESE_NAME, name) && name.length() >= 2 && name.length() <= 20;
    }

    /** 支付宝账户：手机号或邮箱 */
    public static boolean isAliPayAccountValid(String account) {
        return isMobilePhoneValid(account) || matches(EMAIL, account);
    }

    /**
     * 隐藏手机中间4位号码：13800001234 → 138****1234. Null gives ""; a text shorter than 7 is left as it is.
     */
    public static String hideMobilePhone4(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 隐藏订单号中间5位：2019010112345678 → 201901*****45678. Null gives ""; 5 characters or fewer are all hidden.
     */
    public static String hideOrderNumber5(String orderNumber) {
        if (orderNumber == null) {
            return "";
        }
        int len = orderNumber.length();
        if (len <= 5) {
            return repeat('*', len);
        }
        int start = (len - 5) / 2;
        return orderNumber.substring(0, start) + "*****" + orderNumber.substring(start + 5);
    }

    /**
     * Cuts a text longer than maxLength to its first maxLength characters followed by "...". Null gives "".
     */
    public static String hideKeyword(String keyword, int maxLength) {
        if (keyword == null) {
            return "";
        }
        if (keyword.length() <= maxLength) {
            return keyword;
        }
        return keyword.substring(0, maxLength) + "...";
    }

    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }
}
