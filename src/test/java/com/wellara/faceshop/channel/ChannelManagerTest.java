/*
 * Builds a tiny APK-shaped zip in a temporary folder, then checks that reading its channel entry
 * and parsing the result give back the three fields.
 */
package com.wellara.faceshop.channel;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The channel comes from the APK's META-INF/channel_ entry.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void channelEntryOfTheApkIsRead() throws Exception {
        File apk = folder.newFile("app.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // An empty classes.dex entry comes first, so the reader has to look past other
            // entries.
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.closeEntry();
            // After the channel_ prefix, the semicolon-separated fields are ad code, channel code
            // and licence id, in that order.
            zip.putNextEntry(new ZipEntry("META-INF/channel_ad7;store9;LIC42"));
            zip.closeEntry();
        }
        ChannelManager.ChannelInfo info = ChannelManager.ChannelInfo.parseChannelInfo(
                ChannelManager.ChannelInfo.readChannelFromApk(apk.getPath()));
        assertEquals("ad7", info.adCode);
        assertEquals("store9", info.channelCode);
        assertEquals("LIC42", info.licenceId);
    }
}
