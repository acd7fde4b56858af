/*
 * Checks how answers parsed by ResultJson become the app's beans: user fields, a page of messages,
 * a region tree, a coupon, and a menu entry that goes through a Gson round trip. Each test builds
 * the raw answer text and parses it with ResultJson or the bean's own objectFromData or
 * arrayFromData. Where a screen re-serializes D with Gson first, the test does the same, so number
 * conversions show up as they would in the app.
 */
package com.fenrator.unicorn.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrator.unicorn.api.DataJson;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.model.CouponBean;
import com.fenrator.unicorn.model.MenuBean;
import com.fenrator.unicorn.model.MessageBean;
import com.fenrator.unicorn.model.RegionBean;
import com.fenrator.unicorn.model.UserInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Answers go through ResultJson as the screens read them: D is parsed as a plain Object, so every
 * JSON number comes back as a double.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerParsingTest {

    @Test
    public void idsPhonesAndCodesSentAsStringsStayStrings() {
        ResultJson session = ResultJson.objectFromData("{\"S\":1,\"H\":true,\"D\":{\"number\":\"10086\",\"account\":\"13800000000\","
                + "\"phone\":\"13800000000\",\"invitation\":\"0123\",\"nick\":\"小王\",\"sex\":1,\"experience\":120,"
                + "\"amount\":12.5,\"payPassword\":true,\"planSelect\":\"A\"}}");
        // Re-serializing D hands numbers to UserInfo as doubles such as 120.0 and 1.0. The asserts
        // below show they still come back as the ints 120 and 1. String fields keep their form, so
        // the invitation keeps its leading zero.
        UserInfo user = UserInfo.objectFromData(new Gson().toJson(session.getD()));   // as MineFragment reads it
        assertEquals("10086", user.getNumber());
        assertEquals("13800000000", user.getPhone());
        assertEquals("0123", user.getInvitation());
        assertEquals(120, user.getExperience());
        assertEquals(12.5, user.getAmount(), 0);
        assertEquals(1, user.getSex());
        assertTrue(user.isPayPassword());

        ResultJson page = ResultJson.objectFromData("{\"S\":1,\"H\":true,\"D\":{\"length\":2,\"count\":2,\"currentPage\":1,"
                + "\"countPage\":1,\"data\":[{\"id\":\"7\",\"title\":\"a\"},{\"id\":8,\"title\":\"b\"}]}}");
        // The page's D becomes a DataJson, and that object's own data list is then parsed into
        // MessageBean. The second id was sent as the number 8, became the double 8.0 on the way,
        // and so arrives as the string "8.0".
        List<MessageBean> messages = MessageBean.arrayFromData(DataJson.objectFromData(page.getDataJson()).getDataJson());
        assertEquals("7", messages.get(0).getId());
        assertEquals("8.0", messages.get(1).getId());   // the trap: an id sent as a number
    }

    @Test
    public void regionsParseIntoATree() {
        ResultJson answer = ResultJson.objectFromData("{\"S\":1,\"H\":true,\"D\":[{\"regionId\":11,\"name\":\"浙江省\",\"apply\":false,"
                + "\"childList\":[{\"regionId\":1101,\"name\":\"杭州市\",\"apply\":true,\"childList\":["
                + "{\"regionId\":110101,\"name\":\"西湖区\",\"apply\":true}]}]},"
                + "{\"regionId\":12,\"name\":\"江苏省\",\"apply\":true,\"childList\":[]}]}");

        // The nested childList arrays map onto RegionBean children three levels deep. hasChild is
        // false both when childList is absent, as for the district, and when it is an empty list,
        // as for the second province.
        List<RegionBean> provinces = RegionBean.arrayFromData(answer.getDataJson());

        assertEquals(2, provinces.size());
        RegionBean city = provinces.get(0).getChildList().get(0);
        assertTrue(provinces.get(0).hasChild());
        assertFalse(provinces.get(0).isApply());
        assertEquals(1101, city.getRegionId());
        assertEquals("西湖区", city.getChildList().get(0).getName());
        assertEquals(110101, city.getChildList().get(0).getRegionId());
        assertFalse(city.getChildList().get(0).hasChild());
        assertFalse(provinces.get(1).hasChild());
    }

    @Test
    public void aCouponKeepsItsTextAndNumbers() {
        ResultJson answer = ResultJson.objectFromData("{\"S\":1,\"H\":true,\"D\":[{\"id\":\"556677889900\",\"coupon\":\"42\","
                + "\"name\":\"保温杯\",\"origin\":\"Tmall\",\"type\":\"满减\",\"price\":19.9,\"amount\":5,\"sales\":12345,"
                + "\"pictureurl\":\"https://img.example/c.jpg\"}]}");

        CouponBean coupon = CouponBean.arrayFromData(answer.getDataJson()).get(0);

        assertEquals("556677889900", coupon.getId());
        assertEquals("42", coupon.getCoupon());
        assertEquals(5, (int) coupon.getAmount());
        // With no preprice in the answer, the pre-price is worked out as 19.9 − 5 = 14.9. Sales of
        // 12345 are shown in units of ten thousand, 1.2345 written to one decimal as 1.2. The
        // lowercase pictureurl field is what getPictureUrl returns.
        assertEquals("14.9", coupon.getPrePrice());   // price - amount when no preprice is sent
        assertEquals("1.2万", coupon.getSalesString());
        assertEquals("https://img.example/c.jpg", coupon.getPictureUrl());
    }

    @Test
    public void aMenuEntryKeepsItsRemarkThroughTheCache() {
        MenuBean bean = MenuBean.objectFromData("{\"sign\":2,\"type\":\"0\",\"name\":\"淘宝\",\"icon\":\"https://img.example/m.png\",\"url\":\"3\"}");
        bean.setRemark("分享赚钱");
        List<MenuBean> menu = new ArrayList<>();
        menu.add(bean);

        // The remark is set only on the local object, so this checks that it survives the Gson
        // write-out and the arrayFromData read-back that the cache uses.
        MenuBean cached = MenuBean.arrayFromData(new Gson().toJson(menu)).get(0);   // as HomeFragment caches it

        assertEquals("分享赚钱", cached.getRemark());
        assertEquals(2, cached.getSign());
        assertEquals("0", cached.getType());
        assertEquals("3", cached.getUrl());
    }
}
