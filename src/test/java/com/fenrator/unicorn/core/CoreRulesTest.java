/*
 * Pins down the app's shared rules in plain unit checks: StringUtils' validators and masking,
 * ACache's per-entry lifetimes, and how ResultJson and DataJson read the S, M, D and H fields of a
 * server answer. Most checks sit on both sides of a bound.
 */
package com.fenrator.unicorn.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrator.unicorn.api.DataJson;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.tool.ACache;
import com.fenrator.unicorn.tool.ToastUtils;
import com.fenrator.unicorn.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the jobs rest on: input checks, the cache's lifetimes, how server answers are read.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void validatorsAtTheirEdges() {
        // Eleven digits pass while ten and twelve fail, and null is rejected without throwing.
        assertTrue(StringUtils.isMobilePhoneValid("13800001234"));
        assertFalse(StringUtils.isMobilePhoneValid("1380000123"));
        assertFalse(StringUtils.isMobilePhoneValid("138000012345"));
        assertFalse(StringUtils.isMobilePhoneValid(null));

        // Login passwords pass at 6 to 12 characters, so 5 and 13 fail. Verify codes below span 4
        // to 6 characters; for pay passwords, six digits pass while five digits or a letter fail.
        assertFalse(StringUtils.isLoginPwdValid("abc12"));
        assertTrue(StringUtils.isLoginPwdValid("abc123"));
        assertTrue(StringUtils.isLoginPwdValid("abcdef123456"));
        assertFalse(StringUtils.isLoginPwdValid("abcdef1234567"));

        assertFalse(StringUtils.isVerifyCodeValid("123"));
        assertTrue(StringUtils.isVerifyCodeValid("1234"));
        assertTrue(StringUtils.isVerifyCodeValid("123456"));
        assertFalse(StringUtils.isVerifyCodeValid("1234567"));

        assertTrue(StringUtils.isPayPwdValid("123456"));
        assertFalse(StringUtils.isPayPwdValid("12345"));
        assertFalse(StringUtils.isPayPwdValid("12345a"));

        // Money allows at most two decimals; a lone point and exponent notation fail.
        assertTrue(StringUtils.isMoneyValid("10"));
        assertTrue(StringUtils.isMoneyValid("10.05"));
        assertFalse(StringUtils.isMoneyValid("10.055"));
        assertFalse(StringUtils.isMoneyValid("."));
        assertFalse(StringUtils.isMoneyValid("1e3"));

        assertTrue(StringUtils.isNumericValid("100"));
        assertFalse(StringUtils.isNumericValid(""));
        assertFalse(StringUtils.isNumericValid("-1"));

        assertTrue(StringUtils.isChineseValid("张三"));
        assertFalse(StringUtils.isChineseValid("张"));
        assertFalse(StringUtils.isChineseValid("Zhang San"));
        assertTrue(StringUtils.isAliPayAccountValid("a.b@example.com"));
        assertFalse(StringUtils.isAliPayAccountValid("a.b@"));

        // Masking keeps the first three and last four digits and turns null into an empty string;
        // hideKeyword keeps the given number of characters and adds three dots, so 7 characters
        // cut at 5 become "12345...".
        assertEquals("138****1234", StringUtils.hideMobilePhone4("13800001234"));
        assertEquals("", StringUtils.hideMobilePhone4(null));
        assertEquals("12345...", StringUtils.hideKeyword("1234567", 5));
    }

    @Test
    public void cacheEntriesExpireAfterTheirLifetime() throws Exception {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        // The lifetime is in seconds, so this entry lives one second, which the 1100 ms sleep
        // outlasts; an entry put without a lifetime survives the wait.
        cache.put("second", "60", 1);
        cache.put("kept", "yes");
        cache.put("history", new JSONArray().put("裙子"));
        assertEquals("60", cache.getAsString("second"));
        Thread.sleep(1100);
        assertNull(cache.getAsString("second"));
        assertEquals("yes", cache.getAsString("kept"));
        assertEquals("裙子", cache.getAsJSONArray("history").getString(0));
        // clear removes the kept entries too, and a key never put reads as null.
        cache.clear();
        assertNull(cache.getAsString("kept"));
        assertNull(cache.getAsString("never-put"));
    }

    @Test
    public void nullStringsReadAsEmpty() {
        // S of -1 means failure, and a JSON null in M comes back as an empty string. Toasts asked
        // for with an empty or a null text are not shown, so the count stays 0.
        ResultJson json = ResultJson.objectFromData("{\"S\":-1,\"M\":null,\"D\":null,\"H\":false}");
        assertFalse(json.isSuccess());
        assertEquals("", json.getMsg());
        ToastUtils.showCenter(json.getMsg());
        ToastUtils.showCenter((String) null);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void pagingIsParsedThroughResultJsonAndDataJson() throws Exception {
        String body = "{\"S\":1,\"M\":\"\",\"H\":true,\"D\":{\"length\":2,\"count\":5,\"currentPage\":2,"
                + "\"countPage\":3,\"data\":[{\"id\":\"a1\"},{\"id\":\"a2\"}]}}";
        // D is handed on as a JSON string and parsed again by DataJson, whose paging numbers come
        // back as ints and whose data comes back as a JSON array string.
        DataJson page = DataJson.objectFromData(ResultJson.objectFromData(body).getDataJson());
        assertEquals(2, page.getLength());
        assertEquals(5, page.getCount());
        assertEquals(2, page.getCurrentPage());
        assertEquals(3, page.getCountPage());
        JSONArray rows = new JSONArray(page.getDataJson());
        assertEquals("a2", rows.getJSONObject(1).getString("id"));
        // Without a data key, getDataJson gives an empty array rather than null.
        assertEquals("[]", DataJson.objectFromData("{\"length\":0}").getDataJson());
    }

    @Test
    public void numbersInDComeBackAsDoubles() throws Exception {
        ResultJson json = ResultJson.objectFromData("{\"S\":1,\"D\":{\"id\":3,\"phone\":\"13800001234\"},\"H\":true}");
        JSONObject d = new JSONObject(json.getDataJson());
        // Numbers inside D are read as doubles, so an id of 3 comes back as "3.0", while a phone
        // sent as a string keeps its digits. A bare number as D is a Double too.
        assertEquals("3.0", d.getString("id"));
        assertEquals("13800001234", d.getString("phone"));
        assertEquals(3.0, (Double) ResultJson.objectFromData("{\"S\":1,\"D\":3}").getD(), 0);
    }
}
