/*
 * Drives UserSettingActivity and the screens it opens, each test logging a fresh member in through
 * open. Most rows are checked by the intent Robolectric records, by its mode extra or by its
 * target class; the about-us screen is also built from its intent to check its dial intent. The
 * avatar tests register gallery and camera handlers with the shadow package manager and feed each
 * step's answer back with receiveResult: pick or capture, then crop, then upload. Edits are
 * checked both on screen and on the server's Account.
 */
package com.fenrator.unicorn.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.user.AboutUsActivity;
import com.fenrator.unicorn.activity.user.FeedbackActivity;
import com.fenrator.unicorn.activity.user.UserSettingActivity;
import com.fenrator.unicorn.activity.wallet.PayPasswordActivity;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.standin.Account;
import com.fenrator.unicorn.standin.StandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/** J18 to J24: the settings screen: nickname, sex, avatar, clear cache, copy the invitation code, logout. */
public class SettingsTest extends UserScreens {

    /**
     * Logging in comes before setup because the screen reads User when it is built.
     */
    private static UserSettingActivity open(Account a) {
        logIn(a);
        return Robolectric.buildActivity(UserSettingActivity.class).setup().get();
    }

    @Test
    public void showsTheMember() {
        Account a = member("A");
        UserSettingActivity settings = open(a);
        assertEquals(a.nick, text(settings, R.id.tv_nickName));
        assertEquals(a.uid, text(settings, R.id.tv_invitation_code));
        // The first three digits, four stars, then the digits from index 7: 13912345678 shows as
        // 139****5678.
        assertEquals(a.phone.substring(0, 3) + "****" + a.phone.substring(7), text(settings, R.id.tv_userPhone));
        // member leaves referrer empty, so the row shows its unbound label.
        assertEquals("未绑定推荐人", text(settings, R.id.tv_referrerPhone));
    }

    @Test
    public void theRowsOpenTheirScreensAndAboutUsDials() {
        Account a = member("A");
        UserSettingActivity settings = open(a);
        click(settings, R.id.action_userPhone);
        // Each row that opens a moded screen is told apart by the mode extra it sends: the phone
        // and referrer rows both use "action_type", and the password row uses "action" as
        // PasswordTest's open does.
        assertEquals("action_change_phone", shadowOf(settings).getNextStartedActivity().getStringExtra("action_type"));
        click(settings, R.id.action_referrerPhone);
        assertEquals("action_bind_references", shadowOf(settings).getNextStartedActivity().getStringExtra("action_type"));
        click(settings, R.id.action_resetPwd);
        assertEquals("resetPwd", shadowOf(settings).getNextStartedActivity().getStringExtra("action"));
        click(settings, R.id.action_payPwd);
        // Rows that open a screen without a mode are checked by target class.
        assertEquals(PayPasswordActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(settings, R.id.action_feedback);
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(settings, R.id.action_aboutUS);
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());

        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        click(aboutUs, R.id.action_callPhone);
        Intent dial = shadowOf(aboutUs).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial number is "tel:" plus the number shown, so what is displayed and what is
        // dialled stay the same.
        assertEquals("tel:" + text(aboutUs, R.id.tv_phone), dial.getData().toString());
    }

    @Test
    public void nickname() {
        Account a = member("A");
        UserSettingActivity settings = open(a);
        click(settings, R.id.action_nickName);
        ((EditText) dialog().findViewById(R.id.et_input)).setText("小明同学");
        clickInDialog("确定");
        assertEquals("小明同学", text(settings, R.id.tv_nickName));
        // a.nick shows that the server stored the new name.
        assertEquals("小明同学", a.nick);
    }

    @Test
    public void sex() {
        Account a = member("A");
        UserSettingActivity settings = open(a);
        click(settings, R.id.action_sex);
        // The option is found by its label under the screen's decor view, and the first match is
        // clicked.
        click(withText(settings.getWindow().getDecorView(), "女").get(0));
        assertEquals("女", text(settings, R.id.tv_sex));
        assertEquals("女", User.sex);
        // User.sex keeps the label while the Account keeps a code: "0" here, and logIn maps "1" to
        // 男.
        assertEquals("0", a.sex);
    }

    @Test
    public void avatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
        Account a = member("A");
        // Both permissions are granted up front so that no permission request stops the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.gallery";
        info.activityInfo.name = "Gallery";
        // Registering a resolve info for the pick intent gives it a handler in the package
        // manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(gallery, info);
        UserSettingActivity settings = open(a);
        click(settings, R.id.action_userIcon);
        click(withText(settings.getWindow().getDecorView(), "相册").get(0));
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // the gallery answers with a picture, the crop app with its 200x200 square
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A 200x200 bitmap filled with one colour, sent back as the crop's "data" extra.
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFFFF4081);
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // Settle lets the upload reach the server.
        StandIn.settle();

        // The URL must start with the server base, "UserPhoto/", the uid and "_"; the message
        // argument prints the actual URL on failure.
        assertTrue(a.photoUrl(), a.photoUrl().startsWith(StandIn.start() + "UserPhoto/" + a.uid + "_"));
        // read gives -1 on an empty stream, so any byte shows that the server serves the file.
        try (InputStream in = new URL(a.photoUrl()).openStream()) {
            assertTrue(in.read() >= 0);
        }
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRebuiltIsCropped() {
        Account a = member("A");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.camera";
        info.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), info);
        // The test provider is registered under MediaStore.AUTHORITY, so media store calls on the
        // camera path reach it.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        logIn(a);
        // The controller is kept so the screen can be recreated later.
        ActivityController<UserSettingActivity> controller = Robolectric.buildActivity(UserSettingActivity.class).setup();
        click(controller.get(), R.id.action_userIcon);
        click(withText(controller.get().getWindow().getDecorView(), "相机").get(0));
        Intent capture = shadowOf(controller.get()).getNextStartedActivity();
        // the system ends the screen while the camera app is open, and builds it again for the answer
        UserSettingActivity settings = controller.recreate().get();
        // The capture answers with no data intent.
        shadowOf(settings).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop must point at a file that exists on disk.
        assertTrue(crop.getData().getPath(), new File(crop.getData().getPath()).isFile());
    }

    /** The media store's part in starting the camera: it hands out a content address for the photo's file. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Every call, whatever its method, returns the same content address under EXTRA_STREAM.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }
        /**
         * Returning true reports the provider as loaded.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * The other operations do nothing, returning null or 0.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void clearCacheAndCopyTheInvitationCode() {
        Account a = member("A");
        UserSettingActivity settings = open(a);
        click(settings, R.id.action_clearCache);
        // The clear answers through awaitToast, which keeps settling for up to 10 seconds until
        // the toast matches.
        awaitToast("清除缓存成功");
        // Only checks that the size label still has text.
        assertNotNull(text(settings, R.id.tv_cacheSize));

        click(settings, R.id.iv_invitation_code);
        assertEquals("已复制到剪贴板", toast());
        ClipboardManager cm = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item holds the uid, which is the invitation code.
        assertEquals(a.uid, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void logout() {
        Account a = member("A");
        UserSettingActivity settings = open(a);
        // The session is kept before the click so that the server's record of it can be checked
        // afterwards.
        String session = User.session;
        click(settings, R.id.btn_logout);
        clickInDialog("确认");
        assertTrue(settings.isFinishing());
        // accountOfSession gives null, so the server has closed the session.
        assertEquals(null, StandIn.state().accountOfSession(session));
        boolean heard = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // The |= keeps heard true once any broadcast carries the logout action.
            heard |= "action_broadcast_logout_user".equals(i.getAction());
        }
        assertTrue(heard);
    }
}
