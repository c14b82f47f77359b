/*
 * Checks that IdentifierCore.writeFile and readFile round-trip a value through a directory under a
 * JUnit temporary folder, which is deleted after the test.
 */
package com.utils.helper.FingerAppPrintInfo;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device fingerprint below API 29: the uuid copies in shared storage are plain files. */
@RunWith(RobolectricTestRunner.class)
public class IdentifierCoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aWrittenCopyIsReadBack() {
        // Documents/System/ does not exist under the fresh root, so the round trip also requires
        // writeFile to create it.
        File dir = new File(folder.getRoot(), "Documents/System/");
        IdentifierCore.writeFile(dir, "5D1F-UUID");
        assertEquals("5D1F-UUID", IdentifierCore.readFile(dir));
    }
}
