package com.fenrator.unicorn.sdk;

import com.alipay.sdk.app.PayTask;
import com.tencent.tmselfupdatesdk.TMSelfUpdateManager;

import java.lang.reflect.Method;

/**
 * Test-only switches of the SDK stand-ins in stubs/sdk. They reach package-private hooks that no app, start or
 * setting code can call.
 */
public final class SdkHooks {

    private SdkHooks() {
    }

    /** The next PayTask.payV2 answers paid (resultStatus "9000"), as Alipay would after a payment. */
    public static void alipayPaysNext() {
        try {
            java.lang.reflect.Field flag = PayTask.class.getDeclaredField("payNext");
            flag.setAccessible(true);
            flag.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The next TMSelfUpdateManager.checkSelfUpdate offers this version as a normal update. */
    public static void selfUpdateOffersNext(String versionName, String newFeature) {
        invoke(TMSelfUpdateManager.class, "offerNextUpdate", new Class<?>[]{String.class, String.class},
                versionName, newFeature);
    }

    /** The app store is installed and the next check offers a patch update of patchSize bytes. */
    public static void selfUpdateOffersPatchNext(String versionName, String newFeature, long patchSize) {
        invoke(TMSelfUpdateManager.class, "offerNextPatch", new Class<?>[]{String.class, String.class, long.class},
                versionName, newFeature, patchSize);
    }

    /** The self-update download reports received of total bytes. */
    public static void selfUpdateReports(long received, long total) {
        invoke(TMSelfUpdateManager.class, "reportProgress", new Class<?>[]{long.class, long.class}, received, total);
    }

    /** Whether the last self-update was started through the app store (a patch update). */
    public static boolean selfUpdateStartedThroughAppStore() {
        return (Boolean) invoke(TMSelfUpdateManager.class, "startedThroughYYB", new Class<?>[0]);
    }

    private static Object invoke(Class<?> owner, String name, Class<?>[] types, Object... args) {
        try {
            Method hook = owner.getDeclaredMethod(name, types);
            hook.setAccessible(true);
            return hook.invoke(null, args);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
