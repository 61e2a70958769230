/*
 * Covers the motor-policy upload screen opened from the drawer through AppRun. The first test
 * takes the GET_CONTENT intent the Choose button starts, answers it with a local file, taps
 * Upload, then compares the bytes saved under the temp directory's uploads folder with the file it
 * wrote. The second test taps Upload with no file chosen and expects only a toast.
 */
package pru.cd;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import pru.cd.Other.UploadMotorPolicy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Upload of a motor insurance policy, from the drawer against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UploadMotorPolicyTest {
    /**
     * Sets up the portal once, before the first test of the class runs.
     */
    @BeforeClass
    public static void portal() throws Exception {
        AppRun.portal();
    }

    @Test
    public void pickedPolicyIsSentAndThePortalsAnswerShown() throws Exception {
        // Storage permission is granted before the screen opens, so choosing and reading the file
        // go ahead without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UploadMotorPolicy screen = AppRun.open("63");
        assertEquals("Upload Motor Policy", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        screen.findViewById(R.id.btnChoose).performClick();
        Intent pick = AppRun.next(screen);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // Fills 3000 bytes with i × 7 cut to a byte (i = 40 gives 280, stored as 24), so any lost,
        // cut or reordered byte fails the comparison below.
        byte[] policy = new byte[3000];
        for (int i = 0; i < policy.length; i++) policy[i] = (byte) (i * 7);
        File file = new File("target/motor-policy.pdf");
        Files.write(file.toPath(), policy);
        // Answers the pick with a file URI; the screen shows the path's last segment as the file
        // name.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file.getAbsoluteFile())));
        assertEquals("motor-policy.pdf", ((TextView) screen.findViewById(R.id.txt_file_name)).getText().toString());

        Path saved = Path.of(System.getProperty("java.io.tmpdir"), "uploads", "motor-policy.pdf");
        // Deletes a copy left by an earlier run, so the comparison reads only this upload.
        Files.deleteIfExists(saved);
        screen.findViewById(R.id.btnUpload).performClick();
        AppRun.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Policy uploaded successfully", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(policy, Files.readAllBytes(saved));
        // After a successful upload the chosen file is cleared and the label goes back to its
        // default.
        assertEquals("No file chosen", ((TextView) screen.findViewById(R.id.txt_file_name)).getText().toString());
    }

    @Test
    public void missingChoiceSendsNothing() throws Exception {
        UploadMotorPolicy screen = AppRun.open("63");
        screen.findViewById(R.id.btnUpload).performClick();
        assertEquals("Please choose the policy document", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any request is sent, so no progress dialog is shown.
        assertFalse(screen.pd.isShowing());
    }
}
