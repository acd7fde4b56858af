/*
 * Submits text on FeedbackActivity and reads what reached the server through
 * UserCommands.feedback(), a list whose last element is the newest submission.
 */
package com.fenrator.unicorn.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.user.FeedbackActivity;
import com.fenrator.unicorn.standin.Account;
import com.fenrator.unicorn.standin.UserCommands;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** J2: feedback, with its length check; a member's feedback names the account, a guest's does not. */
public class FeedbackTest extends UserScreens {

    @Test
    public void aMembersFeedbackReachesTheServer() {
        Account a = member("A");
        logIn(a);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Surrounding spaces are trimmed before sending, as the stored content shows.
        type(feedback, R.id.et_content, "  领券以后价格没有变化，请检查一下  ");
        click(feedback, R.id.btn_commit);

        assertEquals("感谢您提交的宝贵意见", toast());
        assertTrue(feedback.isFinishing());
        List<JsonObject> kept = UserCommands.feedback();
        JsonObject last = kept.get(kept.size() - 1);
        // A logged-in member's feedback carries the account's phone.
        assertEquals(a.phone, last.get("account").getAsString());
        assertEquals("领券以后价格没有变化，请检查一下", last.get("content").getAsString());
    }

    @Test
    public void theLengthIsCheckedAndGuestsMaySendToo() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The count taken first proves that the rejected attempts send nothing.
        int before = UserCommands.feedback().size();
        click(feedback, R.id.btn_commit);
        assertEquals("请输入反馈信息", toast());
        // Trailing spaces do not count: three characters remain, below the minimum of six.
        type(feedback, R.id.et_content, "太慢了     ");
        click(feedback, R.id.btn_commit);
        assertEquals("文字长度：6~200字", toast());
        assertFalse(feedback.isFinishing());
        assertEquals(before, UserCommands.feedback().size());

        type(feedback, R.id.et_content, "希望增加更多的商品分类");
        click(feedback, R.id.btn_commit);
        // Eleven characters pass the check, and the screen finishes.
        assertTrue(feedback.isFinishing());
        List<JsonObject> kept = UserCommands.feedback();
        // Without a login, the account field is sent empty.
        assertEquals("", kept.get(kept.size() - 1).get("account").getAsString());
    }
}
