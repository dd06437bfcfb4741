package com.obralix.email2018.ui.detail.view.adapter;

import static org.junit.Assert.assertEquals;

import com.obralix.email2018.data.entity.EmailAttachmentFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import storage.AttachmentManager;

@RunWith(RobolectricTestRunner.class)
public class AttachFilesReceiveAdapterTest {

    /**
     * A path saved the way the mail screen saves an inline image (under its id) is the one the
     * attachment strip finds, as long as the file is there.
     */
    @Test
    public void findsThePathSavedUnderTheAttachmentId() throws Exception {
        EmailAttachmentFile file = new EmailAttachmentFile();
        file.id = "<img1@mail.test>";
        file.name = "photo.png";
        File saved = File.createTempFile("photo", ".png");
        AttachmentManager.getInstance().getStorage().savePath(file.id, saved.getAbsolutePath());

        AttachFilesReceiveAdapter adapter = new AttachFilesReceiveAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Collections.singletonList(file)));

        assertEquals(saved.getAbsolutePath(), adapter.resolveLocalPath(file));
        saved.delete();
        assertEquals("", adapter.resolveLocalPath(file));
    }
}
