/*
 * Checks what ZipUtil.zipFilesWithRename returns: the absolute path of the zip once it is renamed,
 * or null when the source is not a folder.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {

    @Test
    public void zipWithRenameGivesThePathOfTheRenamedZipOrNoneWhenItFails() throws Exception {
        File dir = Files.createTempDirectory("zip").toFile();
        File folder = new File(dir, "notes");
        folder.mkdirs();
        Files.write(new File(folder, "a.txt").toPath(), "a".getBytes());
        File notAFolder = new File(folder, "a.txt");
        // The archive is asked for as out.zip but is renamed to "book" plus ".zip" in the same
        // folder, and that renamed path is returned.
        assertEquals(new File(dir, "book.zip").getAbsolutePath(),
                new ZipUtil().zipFilesWithRename(folder.getPath(), new File(dir, "out.zip").getPath(), "book"));
        // A plain file as the source gives null instead of a path.
        assertNull(new ZipUtil().zipFilesWithRename(notAFolder.getPath(), new File(dir, "other.zip").getPath(), "book2"));
    }
}
