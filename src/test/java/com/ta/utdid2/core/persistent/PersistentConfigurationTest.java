/*
 * Robolectric tests for PersistentConfiguration, which keeps values both in SharedPreferences and
 * in a file on external storage, and for PhoneInfoUtils.getDeviceIdOrRandom. ShadowEnvironment
 * sets the external storage state before each configuration is built.
 */
package com.ta.utdid2.core.persistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.ta.utdid2.android.utils.PhoneInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersistentConfigurationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void keepsAStringAndALongOnExternalStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PersistentConfiguration conf = new PersistentConfiguration(app, "tbs-test", "conf");
        conf.putString("name", "游戏");
        conf.putLong("count", 42L);
        conf.commit();
        // Only the external file keeps them now; a new instance copies them back.
        app.getSharedPreferences("conf", 0).edit().clear().commit();

        // A new instance with the same names restores both values. The long is read straight from
        // the cleared SharedPreferences file conf, showing that it was written back.
        PersistentConfiguration again = new PersistentConfiguration(app, "tbs-test", "conf");
        assertEquals("游戏", again.getString("name"));
        assertEquals(42L, app.getSharedPreferences("conf", 0).getLong("count", 0));
    }

    @Test
    public void keepsWhatWasCommittedBeforeExternalStorageWasMounted() {
        // Unmounted at first, so the first commit can reach only SharedPreferences; after
        // mounting, a commit with no new puts must not lose name.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        PersistentConfiguration conf = new PersistentConfiguration(app, "tbs-late", "late");
        conf.putString("name", "v");
        conf.commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        conf.commit();
        assertEquals("v", conf.getString("name"));
    }

    @Test
    public void phoneInfoGivesTheDeviceIdOrARandomOne() {
        // With READ_PHONE_STATE granted, the device id set on the shadow TelephonyManager comes
        // back as is.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setDeviceId("860000000000001");
        assertEquals("860000000000001", PhoneInfoUtils.getDeviceIdOrRandom(app));

        // With no device id, the result is base64 of 16 random bytes and differs on each call.
        shadowOf(tm).setDeviceId(null);
        String random = PhoneInfoUtils.getDeviceIdOrRandom(app);
        assertEquals(16, Base64.decode(random, Base64.NO_WRAP).length);
        assertNotEquals(random, PhoneInfoUtils.getDeviceIdOrRandom(app));
    }
}
