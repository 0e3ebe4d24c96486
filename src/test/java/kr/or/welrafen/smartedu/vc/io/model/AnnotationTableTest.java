/*
 * Tests AnnotationTable, which keeps one annotation in public static fields. A test fills those
 * fields and calls insert, update or delete with a Context. query then loads a matching row back
 * into the same fields and returns whether a row was found. clear resets the fields, so each
 * assertion sees only what the last query loaded, not values set by hand. One test takes a note
 * through insert, update and delete. The other checks that looking up a deleted drawing by its
 * file leaves nothing that hides the next inserted annotation.
 */
package kr.or.welrafen.smartedu.vc.io.model;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnnotationTableTest {

    /** The note editor's save: insert when the note is new, update when found, soft delete hides it. */
    @Test
    public void noteIsInsertedFoundUpdatedAndSoftDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        // The fields are static, so they are cleared first to keep values from an earlier step out
        // of this one; the query that follows confirms no row exists yet for this key.
        AnnotationTable.clear();
        assertFalse(AnnotationTable.query(context, "u1", "book-1", "note-1"));
        AnnotationTable.userId = "u1";
        AnnotationTable.bookUuid = "book-1";
        AnnotationTable.annoId = "note-1";
        AnnotationTable.annoType = "NOTE";
        AnnotationTable.annoTitle = "first";
        AnnotationTable.insert(context);

        // Clearing before the query shows that annoTitle comes back from storage and not from the
        // value assigned above.
        AnnotationTable.clear();
        assertTrue(AnnotationTable.query(context, "u1", "book-1", "note-1"));
        assertEquals("first", AnnotationTable.annoTitle);
        AnnotationTable.annoTitle = "second";
        // update runs with the fields the query just loaded, so the key is the row found above and
        // only the title differs.
        AnnotationTable.update(context);

        AnnotationTable.clear();
        // The same user and annotation id under another book is no match, so the book is part of
        // the lookup key.
        assertFalse(AnnotationTable.query(context, "u1", "book-2", "note-1"));
        assertTrue(AnnotationTable.query(context, "u1", "book-1", "note-1"));
        assertEquals("second", AnnotationTable.annoTitle);
        assertFalse(AnnotationTable.annotated.isEmpty());

        // delete acts on the fields still loaded by the last query; afterwards the keyed query no
        // longer finds the row.
        AnnotationTable.delete(context);
        AnnotationTable.clear();
        assertFalse(AnnotationTable.query(context, "u1", "book-1", "note-1"));
    }

    /** The drawing save looks its file up, deleted rows included; the next new annotation must not inherit DELETE. */
    @Test
    public void newAnnotationAfterADeletedDrawingWasLookedUpIsFound() {
        Context context = RuntimeEnvironment.getApplication();
        AnnotationTable.clear();
        AnnotationTable.userId = "u1";
        AnnotationTable.bookUuid = "book-1";
        AnnotationTable.annoId = "drawing-1";
        AnnotationTable.annoType = "DRAWING";
        AnnotationTable.annoFile = "/drawing/p3.png";
        AnnotationTable.insert(context);
        AnnotationTable.delete(context);
        // The file-path lookup still finds the row after delete, so unlike the keyed query it
        // includes deleted rows.
        assertTrue(AnnotationTable.query(context, "/drawing/p3.png"));

        // The memo must be found after insert; this fails if state loaded by the file lookup
        // carried into the new row.
        AnnotationTable.clear();
        AnnotationTable.userId = "u1";
        AnnotationTable.bookUuid = "book-1";
        AnnotationTable.annoId = "memo-1";
        AnnotationTable.annoType = "MEMO";
        AnnotationTable.insert(context);
        assertTrue(AnnotationTable.query(context, "u1", "book-1", "memo-1"));
    }
}
