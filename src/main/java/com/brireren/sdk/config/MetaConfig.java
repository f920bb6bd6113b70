/*
 * Reads SDK configuration text from two places: getMetaConfig scans the installed APK for the
 * first entry whose name starts with META-INF/ plus the given name, then Base64-decodes its
 * contents as UTF-8. getConfigContent reads a file from the app's assets as plain text. Both
 * return null when nothing can be read, and they log the cause instead of throwing.
 */
package com.brireren.sdk.config;

import android.util.Base64;

import com.brireren.sdk.utils.AppUtils;
import com.brireren.sdk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MetaConfig {


    /**
     * Matching is by prefix, so "cfg" also matches "META-INF/cfgX", and the archive's entry order
     * decides which match wins. Any failure, including malformed Base64, leaves configContent
     * null.
     */
    public static String getMetaConfig(String metaName) {

        ZipFile apkFile = null;
        InputStream is = null;
        String configContent = null;

        try {
            String configPath = "META-INF/" + metaName;
            // sourceDir is the file path of the installed APK, which is opened here as a zip
            // archive.
            apkFile = new ZipFile(AppUtils.getContext().getApplicationInfo().sourceDir);

            Enumeration<? extends ZipEntry> entries = apkFile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry element = entries.nextElement();

                if (element.getName().startsWith(configPath)) {
                    is = apkFile.getInputStream(element);
                    break;
                }
            }

            // no matching entry in the apk
            if (is == null) {
                return null;
            }

            byte[] buf = new byte[1024];
            int ch;
            StringBuilder s = new StringBuilder();
            while ((ch = is.read(buf)) != -1) {
                s.append(new String(buf, 0, ch));
            }
            is.close();
            // The chunks are joined first because Base64 must decode the whole encoded string at
            // once, not piece by piece.
            configContent = new String(Base64.decode(s.toString().getBytes(), Base64.DEFAULT),
                    "UTF8");

        } catch (Exception e) {
            LogUtils.e("MetaConfig date error: " + e.getMessage());
        } finally {
            try {
                if (apkFile != null) {
                    apkFile.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                LogUtils.e("MetaConfig date IOError: " + e.getMessage());
            }
        }
        return configContent;
    }

    /**
     * Reads the whole asset into a byte buffer and converts it with the platform default charset.
     * It returns null and logs if the asset cannot be opened or read.
     */
    public static String getConfigContent(String filePath) {
        InputStream is = null;
        String config = null;
        try {
            is = AppUtils.getContext().getAssets().open(filePath);
            byte[] buf = new byte[1024];
            int ch;
            ByteArrayOutputStream s = new ByteArrayOutputStream();
            while ((ch = is.read(buf)) != -1) {
                s.write(buf, 0, ch);
            }
            is.close();
            config = s.toString();
        } catch (Exception e) {
            LogUtils.e(filePath + " file dismiss or not exit！");
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return config;
    }
}
