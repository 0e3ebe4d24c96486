/*
 * Sends community messages for class "301" in one required order. The folder sequence returned by
 * the create message is the key that the upload and the file list both need. The test inherits its
 * setup from SignedIn.
 */
package kr.or.welrafen.dt2018.io.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.async.SignedIn;

/** The community v3 messages make a class folder, put a file in it and read both lists back. */
@RunWith(RobolectricTestRunner.class)
public class CmntMsgV3Test extends SignedIn {


	@Test
	public void folderAndFileShowInTheClassLists() throws Exception {
		CmntMsgV3CreateFolder create = new CmntMsgV3CreateFolder("301", "My notes");
		assertTrue(create.send().isSuccess);
		// This sequence ties the upload and the file listing to the new folder.
		String folder = create.getData().getResult().getFolderSequence();

		File note = new File("stubs/server/data/files/share/C301/class-rules.txt");
		assertTrue(new CmntMsgV3FolderDataUpload("301", folder, "rules.txt", note).send().isSuccess);

		CmntMsgShareFolderList folders = new CmntMsgShareFolderList("301");
		assertTrue(folders.send().isSuccess);
		List<CmntMsgShareFolderList.FolderEl> fl = folders.getData().getResult().getFolderList();
		// The newly created folder is expected as the last entry of the class folder list.
		assertEquals("My notes", fl.get(fl.size() - 1).getFolderName());

		CmntMsgShareFileList files = new CmntMsgShareFileList("301", "", "1", "1", "20", folder);
		assertTrue(files.send().isSuccess);
		// The uploaded file is listed under the name given at upload, with the own-registration
		// flag "Y".
		CmntMsgShareFileList.FileEl file = files.getData().getResult().getDataList().get(0);
		assertEquals("rules.txt", file.getOriginalFileName());
		assertEquals("Y", file.getIsMyRegData());
	}
}
