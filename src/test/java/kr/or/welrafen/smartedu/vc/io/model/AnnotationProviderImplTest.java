/*
 * Writes annotation rows through AnnotationTable's static fields and checks what
 * AnnotationProviderImpl returns to the reader engine for user u1 and book b1. AnnotationTable
 * acts as one shared record. Its fields are set before insert, and a query loads a row into those
 * fields before delete or update acts on it, so the calls must come in that order. One test covers
 * page and resource lookups with one deleted row; the other covers a bookmark placed by page rate.
 */
package kr.or.welrafen.smartedu.vc.io.model;

import android.content.Context;

import com.rensalor.android.ebook.EBookAnnotation;
import com.rensalor.android.ebook.EBookPageRateSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AnnotationProviderImplTest {

    /**
     * Clears the shared fields first, so values from the previous row do not leak into this one.
     * The target type is derived from the annotation type.
     */
    private static void save(Context context, String id, String type, String page, String uri, String url) {
        AnnotationTable.clear();
        AnnotationTable.userId = "u1";
        AnnotationTable.bookUuid = "b1";
        AnnotationTable.annoId = id;
        AnnotationTable.annoType = type;
        AnnotationTable.pageNumber = page;
        AnnotationTable.resourceUri = uri;
        AnnotationTable.annoUrl = url;
        AnnotationTable.targetType = AnnotationTable.makeTargetType(type);
        AnnotationTable.insert(context);
    }

    /** The engine asks for a page's and a resource's annotations; soft-deleted ones stay out. */
    @Test
    public void engineGetsTheLiveAnnotationsOfAPageAndOfAResource() {
        Context context = RuntimeEnvironment.getApplication();
        save(context, "a1", "DRAWING", "3", "", "");
        save(context, "a2", "HYPERLINK", "3", "ch1.xhtml", "https://example.org/x");
        save(context, "a3", "MEMO", "3", "ch1.xhtml", "");
        save(context, "a4", "DRAWING", "4", "", "");
        // query loads a3 into the shared fields, so the following delete acts on that row, and the
        // provider must leave it out below.
        AnnotationTable.query(context, "u1", "b1", "a3");
        AnnotationTable.delete(context);

        AnnotationProviderImpl provider = new AnnotationProviderImpl(context, "u1", "b1");
        // Page 3 holds a1, a2 and a3. a3 is deleted, and the page list must return only a1, the
        // drawing with no resource.
        List<EBookAnnotation> page = provider.getAnnotationList(3);
        assertEquals(1, page.size());
        assertEquals(EBookAnnotation.Type.DRAWING, page.get(0).getType());
        EBookAnnotation link = provider.getAnnotation("a2");
        assertEquals(EBookAnnotation.Type.HYPERLINK, link.getType());
        // A web address on a hyperlink gives the WEB link type, and the stored page text "3" comes
        // back as the int 3.
        assertEquals(EBookAnnotation.HyperlinkType.WEB, link.getHyperlinkType());
        assertEquals(3, link.getPageNo());
        // The list for resource ch1.xhtml must hold only a2, because a3 on the same resource was
        // deleted.
        List<EBookAnnotation> resource = provider.getAnnotationList(provider.createSimpleResId("ch1.xhtml"));
        assertEquals(1, resource.size());
        assertEquals("a2", resource.get(0).getId());
    }

    /** A bookmark placed by page rate is stored as the float's text and comes back to the engine. */
    @Test
    public void bookmarkPlacedByPageRateComesBack() {
        Context context = RuntimeEnvironment.getApplication();
        save(context, "r1", "BOOKMARK", "5", "ch2.xhtml", "");
        // The query loads r1, so update writes the rate selector onto that row.
        AnnotationTable.query(context, "u1", "b1", "r1");
        AnnotationTable.fragmentSelectorType = "RATE";
        // The rate is stored as the float's String.valueOf text "0.25" and must parse back
        // exactly, hence the zero tolerance.
        AnnotationTable.fragmentPageRate = String.valueOf(0.25f);
        AnnotationTable.update(context);

        AnnotationProviderImpl provider = new AnnotationProviderImpl(context, "u1", "b1");
        List<EBookAnnotation> list = provider.getAnnotationList(provider.createSimpleResId("ch2.xhtml"));
        assertEquals(0.25f, ((EBookPageRateSelector) list.get(0).getFragmentSelector()).getRate(), 0f);
    }
}
