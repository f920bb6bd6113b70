/*
 * Robolectric checks of SDK jobs that need no server: the role report's log lines, which exit
 * button reaches which ExitCallBack method, and the channel read from an entry in the package
 * file.
 */
package com.brireren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.util.Base64;

import com.brireren.sdk.bean.RoleInfo;
import com.brireren.sdk.callback.ExitCallBack;
import com.brireren.sdk.config.MetaConfig;
import com.brireren.sdk.impl.ExitImpl;
import com.brireren.sdk.impl.RoleImpl;
import com.brireren.sdk.utils.AppUtils;
import com.brireren.sdk.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalJobsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void roleReportIsLogged() {
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("张三");
        RoleImpl.getInstance().setRoleInfo(RoleImpl.CREATE, role);
        List<String> logged = new ArrayList<>();
        // Only lines under the SDK's tag are collected, so logging under other tags does not
        // change the count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogUtils.TAG)) {
            logged.add(item.msg);
        }
        // Three SDK lines are expected: the second is the report type itself, and the third names
        // both the role id and the role name.
        assertEquals(3, logged.size());
        assertEquals(RoleImpl.CREATE, logged.get(1));
        assertTrue(logged.get(2).contains("r1") && logged.get(2).contains("张三"));
    }

    @Test
    public void eachExitButtonReachesItsCallback() {
        final List<String> exits = new ArrayList<>();
        ExitCallBack callBack = new ExitCallBack() {
            @Override
            public void onSdkExit() {
                exits.add("sdk");
            }

            @Override
            public void onGameExit() {
                exits.add("game");
            }
        };
        // Positive, then negative; the final list checks both the button-to-method mapping and
        // that each click gives exactly one call.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            ExitImpl.getInstance().exit(activity, callBack);
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
            // Runs anything posted to the main looper before the next round opens a new dialog.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[sdk, game]", exits.toString());
    }

    @Test
    public void channelFileIsReadDecodedFromThePackage() throws Exception {
        AppUtils.init(activity);
        File apk = File.createTempFile("game", ".apk");
        // Points the app's sourceDir at the temp zip, so the channel read opens this file as the
        // installed package.
        activity.getApplicationInfo().sourceDir = apk.getPath();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The entry under META-INF holds Base64 of the UTF-8 text, so the read has to undo
            // both encodings to match.
            zip.putNextEntry(new ZipEntry("META-INF/xmchannel"));
            zip.write(Base64.encode("渠道 xm".getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
        }
        // A present key comes back decoded; a key with no entry gives null.
        assertEquals("渠道 xm", MetaConfig.getMetaConfig("xmchannel"));
        assertNull(MetaConfig.getMetaConfig("none"));
    }
}
