/*
 * Builds two saved project folders on disk, merges them with ProjectExporter into a single
 * default.jik, and checks the resulting zip. onExported receives the new project name and save
 * path, and the test pumps the looper until the path arrives. A second test checks that
 * FileUtils2.writeFile fails on a directory.
 */
package app.export.project;

import static kr.or.welrafen.smartedu.vc.Screens.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectExporterTest {

    /**
     * Lays out id/_save/id holding a project JSON that lists one document, plus that document's
     * JSON; it returns the id folder, which is the path passed to addInputPath.
     */
    private static File project(Path dir, String id, String doc) throws Exception {
        File save = dir.resolve(id + "/_save/" + id).toFile();
        save.mkdirs();
        Files.write(new File(save, id).toPath(), ("{\"uid\":\"" + id + "\",\"documents\":[\"" + doc + "\"]}").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(save, doc).toPath(), ("{\"uid\":\"" + doc + "\"}").getBytes(StandardCharsets.UTF_8));
        return dir.resolve(id).toFile();
    }

    @Test
    public void savedProjectsMergeIntoOneJik() throws Exception {
        Path dir = Files.createTempDirectory("merge");
        File a = project(dir, "project-a", "document-1");
        File b = project(dir, "project-b", "document-2");
        // The output folder comes first, then the work folder, then the subject: the reverse of
        // the folder order ProjectExporter2 takes.
        ProjectExporter exporter = new ProjectExporter(dir.resolve("out").toString(), dir.resolve("work").toString(), "science");
        exporter.addInputPath(a.getPath());
        exporter.addInputPath(b.getPath());
        String[] done = new String[2];
        exporter.export(new ProjectExporter.ExportListener() {
            public void onExported(String name, String savePath) { done[0] = name; done[1] = savePath; }
            public void start() {}
        });
        runUntil(() -> done[1] != null, 10000);
        // done[1] doubles as the failure message, so a wrong path is printed.
        assertTrue(done[1], done[1].endsWith(done[0] + "/default.jik"));
        // The input folders are consumed: project-a no longer exists after the export.
        assertFalse(a.exists());
        try (ZipFile jik = new ZipFile(done[1])) {
            ZipEntry entry = jik.getEntry("_save/" + done[0] + "/" + done[0]);
            // The merged project file must list both documents and carry the subject.
            JSONObject merged = new JSONObject(new String(jik.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
            assertEquals(2, merged.getJSONArray("documents").length());
            assertEquals("science", merged.getString("subject"));
            // The manifest and a document from the second project are both copied into the jik.
            assertTrue(jik.getEntry("manifest.json") != null && jik.getEntry("_save/" + done[0] + "/document-2") != null);
        }
    }

    @Test
    public void aJsonFileThatCannotBeWrittenFailsItsStep() throws Exception {
        File folder = Files.createTempDirectory("asset-1").toFile();
        // A path that is an existing directory cannot be written as a file, so writeFile must
        // throw IOException.
        assertThrows(IOException.class, () -> new FileUtils2().writeFile(folder, "{}"));
    }
}
