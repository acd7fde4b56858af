/*
 * Parses a product description answer wrapped in a JSONP callback into rows that each hold either
 * a text or an image URL. It also checks that an answer without data is rejected with a
 * RuntimeException.
 */
package com.fenrator.unicorn.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenrator.unicorn.model.GoodsDescBean;

import java.util.List;

import org.junit.Test;

public class GoodsDescBeanTest {

    @Test
    public void pagesGiveTextAndImageRowsInOrder() {
        String body = "jQuery17108604284297988574_1515508197327({\"api\":\"mtop.wdetail.getItemDescx\",\"v\":\"4.1\","
                + "\"ret\":[\"SUCCESS::接口调用成功\"],\"data\":{\"pages\":["
                + "\"<txt>纯棉<b>加厚</b></txt>\",\"<img size=750x500>//img.example/a.jpg</img>\",\"<txt> </txt>\","
                + "\"<img size=750x900>https://img.example/b.jpg</img>\"],"
                + "\"images\":[\"https://img.example/a.jpg\",\"https://img.example/b.jpg\"]}})";

        List<GoodsDescBean> rows = GoodsDescBean.arrayFromData(body);

        // Four pages give three rows, because the text page holding only a space is dropped. Text
        // keeps its inner markup, and the protocol-relative image address comes back starting with
        // https:.
        assertEquals(3, rows.size());
        assertEquals("纯棉<b>加厚</b>", rows.get(0).getTxt());
        assertNull(rows.get(0).getImageUrl());
        assertNull(rows.get(1).getTxt());
        assertEquals("https://img.example/a.jpg", rows.get(1).getImageUrl());
        assertEquals("https://img.example/b.jpg", rows.get(2).getImageUrl());
    }

    @Test(expected = RuntimeException.class)
    public void anAnswerWithoutDataIsAnError() {
        GoodsDescBean.arrayFromData("{\"ret\":[\"FAIL_SYS_ILLEGAL_ACCESS::非法请求\"]}");
    }
}
