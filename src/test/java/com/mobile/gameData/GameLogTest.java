/*
 * Tests the log file that putGameLog appends to and readStringByLogFile reads back, and how it
 * rotates at start-up. restart clears LogFileDeUtils' cached file and creates a new
 * MainActivityPanel, so the log is opened again against what is on disk.
 */
package com.mobile.gameData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrinor.logtofile.LogFileDeUtils;
import com.utils.helper.Bridge.BridgeOutInApi;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The game log file. */
public class GameLogTest extends AppRun {

    @Test
    public void linesAreAppendedWithTheCaller() {
        BridgeOutInApi.putGameLog("round 3 won");
        String text = BridgeOutInApi.readStringByLogFile();
        assertTrue(text, text.contains("=====start====="));
        // Each entry names the calling class, method and line. endsWith shows that the message
        // closes the newest entry.
        assertTrue(text, text.contains(" com.utils.helper.Bridge.BridgeOutInApi putGameLog Line:"));
        assertTrue(text, text.endsWith("] - round 3 won"));
    }

    private static void restart() {
        // Clearing the cached file lets the next create() open the log again instead of reusing
        // the one already open.
        LogFileDeUtils.setMlogFile(null);
        Robolectric.buildActivity(MainActivityPanel.class).create();
    }

    @Test
    public void rotatesToLastLogOnlyPastTenMiBAtInit() throws Exception {
        File log = new File(BridgeOutInApi.getLogFileOutPath());
        File last = new File(log.getParent(), "lastLog.txt");
        // Exactly 10 MiB (10,485,760 bytes) is not rotated; only a larger file is moved aside at
        // start-up.
        Files.write(log.toPath(), new byte[10 * 1024 * 1024]);
        restart();
        assertFalse(last.exists());

        // One byte past the limit: the whole old file becomes lastLog.txt, and the new log starts
        // small with an entry beginning "[".
        Files.write(log.toPath(), new byte[10 * 1024 * 1024 + 1]);
        restart();
        assertEquals(10 * 1024 * 1024 + 1, last.length());
        assertTrue(BridgeOutInApi.readStringByLogFile().startsWith("["));
        assertTrue(log.length() < 1000);
    }
}
