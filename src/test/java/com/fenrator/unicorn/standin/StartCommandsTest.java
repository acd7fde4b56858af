/*
 * Drives the server's start-up commands the way the app sends them: login, session lookup, the
 * captcha after repeated failures, and paged coupon search. Each request is built with
 * ParameterFactory and sent through Api's service with enqueue. answer waits on StandIn.settle for
 * the callback and returns the parsed ResultJson. The server is started once for the class, before
 * any request.
 */
package com.fenrator.unicorn.standin;

import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.DataJson;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.model.CouponBean;
import com.fenrator.unicorn.model.UserInfo;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The stand-in's start-up commands, through the app's own Api, ParameterFactory and ResultJson. */
@RunWith(RobolectricTestRunner.class)
public class StartCommandsTest {

    @BeforeClass
    public static void startServer() {
        StandIn.start();
    }

    /** Sends the call the way the app does (enqueue) and waits for its callback on the main looper. */
    private static ResultJson answer(Call<ResultJson> call) {
        // A one-slot array carries the body out of the callback. If the callback never ran, the
        // slot stays null and the assert below fails with "no answer". onFailure throws, so a
        // transport error fails the test instead of leaving the slot empty.
        final ResultJson[] got = new ResultJson[1];
        call.enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> c, Response<ResultJson> response) {
                got[0] = response.body();
            }

            @Override
            public void onFailure(Call<ResultJson> c, Throwable t) {
                throw new AssertionError(t);
            }
        });
        // enqueue returns at once, so the slot is read only after settle has let the callback run.
        StandIn.settle();
        assertNotNull("no answer", got[0]);
        return got[0];
    }

    private static ResultJson login(String account, String password) {
        ParameterFactory params = new ParameterFactory("Login2");
        params.putParam("account", account);
        params.putParam("password", password);
        params.putParam("type", 0);
        params.putParam("client", 5);
        return answer(Api.getApiService().doPost(params.getParamMap()));
    }

    @Test
    public void aGoodPasswordGivesASessionThatGetSessionAccepts() throws Exception {
        ResultJson login = login("13800000002", "123456");
        assertTrue(login.isSuccess());

        // The login answer's data is passed to ParameterFactory together with the command name,
        // and GetSession must accept it.
        ResultJson session = answer(Api.getApiService().doPost(
                new ParameterFactory(login.getData(), "GetSession").getParamMap()));
        assertTrue(session.isSuccess());
        UserInfo user = UserInfo.objectFromData(new Gson().toJson(session.getD())); // as MineFragment reads it
        assertEquals("10002", user.getNumber());
        assertEquals("王芳", user.getNick());
        assertEquals(0, user.getSex());
        assertEquals("10001", user.getInvitation());
        // The amount arrives as a double, so it is compared within 0.001 rather than exactly.
        assertEquals(356.20, user.getAmount(), 0.001);
        assertEquals("A", user.getPlanSelect());
    }

    @Test
    public void aWrongPasswordFailsWithTheServersMessage() {
        ResultJson login = login("13800000003", "654321");
        assertFalse(login.isSuccess());
        assertEquals("账号或密码错误", login.getMsg());
    }

    @Test
    public void anUnknownSessionAnswersMinus81() {
        ResultJson session = answer(Api.getApiService().doPost(
                new ParameterFactory("no-such-session", "GetSession").getParamMap()));
        assertEquals(-81, session.getS());
    }

    @Test
    public void repeatedFailuresAskForTheCaptchaWhichThenLetsTheRightPasswordIn() throws Exception {
        // Failures before FAILS_BEFORE_CAPTCHA is reached answer −3. The failure that reaches it
        // answers −1, and after that even the right password gets −1. If the limit were 3, the
        // loop would see two −3 answers and the third attempt would give −1.
        for (int i = 1; i < StartCommands.FAILS_BEFORE_CAPTCHA; i++) {
            assertEquals(-3, login("13800000005", "000000").getS());
        }
        assertEquals(-1, login("13800000005", "000000").getS());
        assertEquals(-1, login("13800000005", "123456").getS());

        ParameterFactory params = new ParameterFactory("GetVerifyCode");
        params.putParam("length", "");
        params.putParam("outTime", "");
        // The answer's data is a JSON object with a key and a value; only the value's length is
        // checked.
        JSONObject captcha = new JSONObject(answer(Api.getApiService().doPost(params.getParamMap())).getDataJson());
        String key = captcha.getString("key");
        assertTrue(captcha.getString("value").length() > 100);

        ParameterFactory retry = new ParameterFactory("Login2");
        retry.putParam("account", "13800000005");
        retry.putParam("password", "123456");
        retry.putParam("verifyKey", key);
        // StartCommands.captcha gives the code the server expects for that key, so this retry,
        // carrying the key, the code and the right password, gets in.
        retry.putParam("code", StartCommands.captcha(key));
        assertTrue(answer(Api.getApiService().doPost(retry.getParamMap())).isSuccess());
    }

    private static DataJson search(String keyword, int page, int pageSize) {
        ParameterFactory params = new ParameterFactory("CouponSearch");
        params.putParam("pageSize", pageSize);
        params.putParam("currentPage", page);
        params.putParam("keyword", keyword);
        params.putParam("sort", "0");
        params.putParam("sortDirect", "0");
        params.putParam("pack", "");
        // Coupon search goes through doPostApp, not doPost.
        ResultJson result = answer(Api.getApiService().doPostApp(params.getParamMap()));
        assertTrue(result.isSuccess());
        return DataJson.objectFromData(result.getDataJson());
    }

    @Test
    public void couponSearchPagesThroughTheCatalogue() throws Exception {
        int all = Catalogue.all().size();
        // Page 4 of size 10 is the last page, so it holds all − 30 rows, and countPage is the
        // ceiling of all/10, computed as (all + 9) / 10. With 35 coupons that gives 4 pages and 5
        // rows. Page 5 lies past the end and comes back with length 0 rather than a failure.
        DataJson last = search("", 4, 10);
        assertEquals(all, last.getCount());
        assertEquals((all + 9) / 10, last.getCountPage());
        assertEquals(4, last.getCurrentPage());
        assertEquals(all - 30, last.getLength());
        assertEquals(all - 30, new JSONArray(last.getDataJson()).length());
        assertEquals(0, search("", 5, 10).getLength());
    }

    @Test
    public void couponSearchFiltersByKeyword() throws Exception {
        // Exactly two catalogue entries contain the keyword, and each name returned must contain
        // it.
        List<CouponBean> rows = CouponBean.arrayFromData(search("快充", 1, 10).getDataJson());
        assertEquals(2, rows.size());
        for (CouponBean c : rows) {
            assertTrue(c.getName().contains("快充"));
        }
    }
}
