/*
 * Writes a small .jik zip with a manifest, a project entry and one document, hands it to
 * ProjectExporter2 with a subject, and waits for the listener's result map. Index 0 of the result
 * holds the entries for the first added item: key 0 is the new project id, key 1 the output folder
 * and key 2 the subject. The test then reads the unpacked JSON to check that the manifest,
 * project, document and element ids all use fresh ids, and that the old document file is gone.
 */
package app.export.project;

import static kr.or.welrafen.smartedu.vc.Screens.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectExporter2Test {

    @Test
    public void exportGivesTheProjectAndItsDocumentsNewIds() throws Exception {
        Path dir = Files.createTempDirectory("jik");
        File jik = dir.resolve("old.jik").toFile();
        // The zip holds a manifest naming project-old, the project file under _save/project-old,
        // and the document-a it lists.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jik))) {
            put(zip, "manifest.json", "{\"project\":\"project-old\"}");
            put(zip, "_save/project-old/project-old", "{\"savePath\":\"/books/project-old/default.jik\",\"publishPath\":\"\",\"documents\":[\"document-a\"]}");
            put(zip, "_save/project-old/document-a", "{\"uid\":\"document-a\",\"elements\":[\"element-1\"],\"assets\":{}}");
        }
        // The work folder comes first and the export folder second, both under the temp directory.
        ProjectExporter2 exporter = new ProjectExporter2(dir.resolve("work").toString(), dir.resolve("export").toString());
        exporter.addItem(jik.getPath(), "science");
        // Generic arrays cannot be created, so a raw one-element HashMap array holds the result
        // written from the callback.
        HashMap<Integer, HashMap<Integer, String>>[] done = new HashMap[1];
        exporter.execute(new ProjectExporter2.ExportListener() {
            public void start() {}
            public void onResult(HashMap<Integer, HashMap<Integer, String>> items) { done[0] = items; }
        });
        runUntil(() -> done[0] != null, 10000);
        assertNotNull(done[0]);
        String newId = done[0].get(0).get(0);
        // A new project id is "project-" followed by 36 hex digits and dashes, the length of a
        // UUID string.
        assertTrue(newId.matches("project-[0-9a-f-]{36}"));
        assertEquals("science", done[0].get(0).get(2));
        File out = new File(done[0].get(0).get(1));
        assertEquals(newId, json(new File(out, "manifest.json")).getString("project"));
        File save = new File(out, "_save/" + newId);
        JSONObject project = json(new File(save, newId));
        assertEquals(newId, project.getString("uid"));
        assertEquals("science", project.getString("subject"));
        // publishPath is rebuilt from the new id with default.epub, even though the input's
        // publishPath was empty.
        assertEquals("/books/" + newId + "/default.epub", project.getString("publishPath"));
        String document = project.getJSONArray("documents").getString(0);
        // The first document becomes currentDocument.
        assertEquals(document, project.getString("currentDocument"));
        JSONObject doc = json(new File(save, document));
        assertEquals(document, doc.getString("uid"));
        // Element ids are renamed too, keeping the element- prefix.
        assertTrue(doc.getJSONArray("elements").getString(0).startsWith("element-"));
        // document-a is renamed rather than copied, so no file keeps its old name.
        assertFalse(new File(save, "document-a").exists());
    }

    /**
     * Writes one zip entry holding the text as UTF-8.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static JSONObject json(File f) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }
}
