/*
 * Reads EPUB 3.0 package metadata for MetadataInterpreter, which selects this class when an
 * Interpretable reports version "3.0". Each getter loads the Metadata and throws
 * EpubSyntaxException when it is null. It then reads either the Dublin Core lists or the list of
 * meta elements. EPUB 3 attaches attributes such as title-type and role through refining metas. So
 * getTitle and getCreator call findRefinedIds, which collects the ids named in refines="#id" for a
 * given property and value, and match those ids against each element's id. Media, rendition and
 * page-number values come from scanning metas for property prefixes.
 */
package com.rensalor.android.ebook.epub.syntax;

import android.util.Log;

import com.rensalor.android.ebook.epub.model.Media;
import com.rensalor.android.ebook.epub.model.Rendition;
import com.rensalor.android.ebook.epub.spec.DcIdentifier;
import com.rensalor.android.ebook.epub.spec.DcLanguage;
import com.rensalor.android.ebook.epub.spec.DcTitle;
import com.rensalor.android.ebook.epub.spec.DcmesElement;
import com.rensalor.android.ebook.epub.spec.Itemref;
import com.rensalor.android.ebook.epub.spec.Meta;
import com.rensalor.android.ebook.epub.spec.Metadata;

import java.util.ArrayList;
import java.util.List;

public class Epub3Syntax implements MetadataInterpreter.EpubSyntax {

    public static final String TAG = Epub3Syntax.class.getSimpleName();

    /**
     * Text a refining role meta must carry for its creator to be preferred in getCreator.
     */
    private static final String ROLE_AUTHOR = "aut";

    /**
     * Registry key in MetadataInterpreter; it must equal the version an EPUB 3 Interpretable
     * reports.
     */
    public String getSyntaxVersion() {
        return "3.0";
    }

    @Override
    public String getUid(MetadataInterpreter.Interpretable object) throws MetadataInterpreter.EpubSyntaxException {
        Metadata metadata = object.getMetadata();
        if (metadata == null) {
            throw new MetadataInterpreter.EpubSyntaxException("metadata is null.");
        }

        List<DcIdentifier> identifiers = metadata.getIdentifiers();
        if (identifiers == null || identifiers.size() == 0) {
            throw new MetadataInterpreter.EpubSyntaxException("No identifier found.");
        }

        // Same fallback chain as the EPUB 2 syntax: a missing unique-identifier or no id match
        // both yield the first identifier with a log line. Only an exact, case-sensitive id match
        // returns a different entry.
        String uniqueIdentifier = object.getUniqueIdentifier();
        if (uniqueIdentifier == null || uniqueIdentifier.length() == 0) {
            Log.i(TAG, "No unique-identifier found. Returns the first identifier. id=" + identifiers.get(0).getText());
            return identifiers.get(0).getText();
        }

        for (DcIdentifier identifier : identifiers) {
            if (uniqueIdentifier.equals(identifier.getId())) {
                return identifier.getText();
            }
        }

        Log.i(TAG, "No matching identifier. Returns the first identifier. src=" + identifiers.get(0).getText());
        return identifiers.get(0).getText();
    }

    @Override
    public String getTitle(MetadataInterpreter.Interpretable object) throws MetadataInterpreter.EpubSyntaxException {
        Metadata metadata = object.getMetadata();
        if (metadata == null) {
            throw new MetadataInterpreter.EpubSyntaxException("metadata is null.");
        }

        List<DcTitle> titles = metadata.getTitles();
        if (titles == null || titles.size() == 0) {
            throw new MetadataInterpreter.EpubSyntaxException("No dc:title found.");
        } else if (titles.size() == 1) {
            // If only one title is provided, ignore the title-type attribute (if exists).
            return titles.get(0).getText();
        }

        // The title marked up with <meta refines="#id" property="title-type">main</meta>
        String[] ids = findRefinedIds(metadata.getMetas(), "title-type", "main");
        // findRefinedIds returns null rather than an empty array when nothing matches, hence this
        // check. Titles are walked in list order and the first whose id is among the main-marked
        // ids wins; titles without an id cannot be refined and are skipped. Example: a meta
        // refining "#t2" with property "title-type" and text "main", and titles t1 "Series" and t2
        // "Novel", gives "Novel".
        if (ids != null) {
            for (DcTitle title : titles) {
                String id = title.getId();
                if (id == null || id.length() == 0) continue;

                for (String refinedId : ids) {
                    if (refinedId.equals(id)) return title.getText();
                }
            }
        }

        // Reached when no title is marked main or no marked id matches a title, so the first title
        // is used.
        return titles.get(0).getText();
    }

    @Override
    public String getLanguage(MetadataInterpreter.Interpretable object) throws MetadataInterpreter.EpubSyntaxException {
        Metadata metadata = object.getMetadata();
        if (metadata == null) {
            throw new MetadataInterpreter.EpubSyntaxException("metadata is null.");
        }

        List<DcLanguage> languages = metadata.getLanguages();
        if (languages == null || languages.size() == 0) {
            throw new MetadataInterpreter.EpubSyntaxException("No dc:language found.");
        }

        return languages.get(0).getText();
    }

    @Override
    public String getCreator(MetadataInterpreter.Interpretable object) throws MetadataInterpreter.EpubSyntaxException {
        Metadata metadata = object.getMetadata();
        if (metadata == null) {
            throw new MetadataInterpreter.EpubSyntaxException("metadata is null.");
        }

        List<DcmesElement> creators = metadata.getCreators();
        if (creators == null || creators.size() == 0) {
            return null;
        } else if (creators.size() == 1) {
            // If only one creator is provided, ignore the role attribute (if exists).
            return creators.get(0).getText();
        }

        // Collects the ids of creators refined by a meta with property "role" and text "aut".
        // Example: a meta refining "#c2" as aut, with creators c1 "Illustrator" and c2 "Writer",
        // returns "Writer". Without such a meta the first creator is returned.
        String[] ids = findRefinedIds(metadata.getMetas(), "role", ROLE_AUTHOR);
        if (ids != null) {
            for (DcmesElement creator : creators) {
                String id = creator.getId();
                if (id == null || id.length() == 0) continue;

                for (String refinedId : ids) {
                    if (refinedId.equals(id)) return creator.getText();
                }
            }
        }

        return creators.get(0).getText();
    }

    @Override
    public String getSubject(MetadataInterpreter.Interpretable object) throws MetadataInterpreter.EpubSyntaxException {
        Metadata metadata = object.getMetadata();
        if (metadata == null) {
            throw new MetadataInterpreter.EpubSyntaxException("metadata is null.");
        }

        // Subject, description and publisher return null when absent and otherwise the first
        // entry, the same as in the EPUB 2 syntax.
        List<DcmesElement> subjects = metadata.getSubjects();
        if (subjects == null || subjects.size() == 0) {
            return null;
        }

        return subjects.get(0).getText();
    }

    @Override
    public String getDescription(MetadataInterpreter.Interpretable object) throws MetadataInterpreter.EpubSyntaxException {
        Metadata metadata = object.getMetadata();
        if (metadata == null) {
            throw new MetadataInterpreter.EpubSyntaxException("metadata is null.");
        }

        List<DcmesElement> descriptions = metadata.getDescriptions();
        if (descriptions == null || descriptions.size() == 0) {
            return null;
        }

        return descriptions.get(0).getText();
    }

    @Override
    public String getPublisher(MetadataInterpreter.Interpretable object) throws MetadataInterpreter.EpubSyntaxException {
        Metadata metadata = object.getMetadata();
        if (metadata == null) {
            throw new MetadataInterpreter.EpubSyntaxException("metadata is null.");
        }

        List<DcmesElement> publishers = metadata.getPublishers();
        if (publishers == null || publishers.size() == 0) {
            return null;
        }

        return publishers.get(0).getText();
    }

    @Override
    public String getDate(MetadataInterpreter.Interpretable object) throws MetadataInterpreter.EpubSyntaxException {
        Metadata metadata = object.getMetadata();
        if (metadata == null) {
            throw new MetadataInterpreter.EpubSyntaxException("metadata is null.");
        }

        // Unlike the EPUB 2 syntax, the event attribute is not consulted; the first dc:date counts
        // whatever event it carries.
        List<DcmesElement> dates = metadata.getDates();
        if (dates == null || dates.size() == 0) {
            return null;
        }

        // The first dc:date element is that of the initial publication of the EPUB Publication.
        return dates.get(0).getText();
    }

    @Override
    public String getModified(MetadataInterpreter.Interpretable object) throws MetadataInterpreter.EpubSyntaxException {
        Metadata metadata = object.getMetadata();
        if (metadata == null) {
            throw new MetadataInterpreter.EpubSyntaxException("metadata is null.");
        }

        // A modified date is treated as mandatory: a missing meta list, or no meta with property
        // exactly "dcterms:modified", throws instead of returning null.
        List<Meta> metas = metadata.getMetas();
        if (metas == null || metas.size() == 0) {
            throw new MetadataInterpreter.EpubSyntaxException("No dcterms:modified meta property.");
        }

        // The meta property with the mandatory property attribute value of dcterms:modified.
        for (Meta meta : metas) {
            // If the property appears more than once, the first occurrence in list order wins.
            if ("dcterms:modified".equals(meta.getProperty())) {
                return meta.getText();
            }
        }

        throw new MetadataInterpreter.EpubSyntaxException("No dcterms:modified meta property.");
    }

    @Override
    public Media getMedia(MetadataInterpreter.Interpretable object) throws MetadataInterpreter.EpubSyntaxException {
        Metadata metadata = object.getMetadata();
        if (metadata == null) {
            throw new MetadataInterpreter.EpubSyntaxException("metadata is null.");
        }

        // No metas at all yields null, but metas without any media property still yield an empty
        // Media object.
        List<Meta> metas = metadata.getMetas();
        if (metas == null || metas.size() == 0) {
            return null;
        }

        Media media = new Media();
        for (Meta meta : metas) {
            String property = meta.getProperty();
            // Only properties starting with "media:" are read. substring(6) drops that
            // six-character prefix, so "media:duration" becomes "duration". Unrecognised suffixes
            // are ignored.
            if (property == null || property.length() < 6 || !property.startsWith("media:")) continue;

            String suffix = property.substring(6);
            // For the single-valued properties a later meta overwrites an earlier one, so the last
            // occurrence wins.
            if ("active-class".equals(suffix)) {
                media.setActiveClass(meta.getText());
            } else if ("playback-active-class".equals(suffix)) {
                media.setPlaybackActiveClass(meta.getText());
            } else if ("narrator".equals(suffix)) {
                media.setNarrator(meta.getText());
            } else if ("duration".equals(suffix)) {
                // Each duration is handed to Media together with the meta's refines value, which
                // is null when the meta refines nothing.
                media.putDuration(meta.getRefines(), meta.getText());
            }
        }

        return media;
    }

    @Override
    public Rendition getRendition(MetadataInterpreter.Interpretable object) throws MetadataInterpreter.EpubSyntaxException {
        Metadata metadata = object.getMetadata();
        if (metadata == null) {
            throw new MetadataInterpreter.EpubSyntaxException("metadata is null.");
        }

        List<Meta> metas = metadata.getMetas();
        if (metas == null || metas.size() == 0) {
            // An empty or missing meta list gives a Rendition built with its no-argument
            // constructor, never null.
            return new Rendition();
        }

        // Each value stays null unless a matching meta is found, and a later matching meta
        // overwrites an earlier one.
        String layout = null;
        String orientation = null;
        String spread = null;

        for (Meta meta : metas) {
            String property = meta.getProperty();
            // The prefix "rendition:" is ten characters, so substring(10) turns "rendition:layout"
            // into "layout".
            if (property == null || property.length() < 10 || !property.startsWith("rendition:")) continue;

            String suffix = property.substring(10);
            if ("layout".equals(suffix)) {
                layout = meta.getText();
            } else if ("orientation".equals(suffix)) {
                orientation = meta.getText();
            } else if ("spread".equals(suffix)) {
                spread = meta.getText();
            }
        }

        return new Rendition(layout, orientation, spread);
    }

    @Override
    public int getStartPageNumber(MetadataInterpreter.Interpretable object) throws MetadataInterpreter.EpubSyntaxException {
        Metadata metadata = object.getMetadata();
        if (metadata == null) {
            throw new MetadataInterpreter.EpubSyntaxException("metadata is null.");
        }

        List<Meta> metas = metadata.getMetas();
        // A null meta list gives 0 rather than an exception, and an empty list falls through the
        // loop to the same 0.
        if (metas == null) return 0;

        for (Meta meta : metas) {
            String property = meta.getProperty();
            // The prefix "dtextterms:" is eleven characters, so substring(11) leaves the local
            // name: "dtextterms:startPageNumber" becomes "startPageNumber".
            if (property == null || property.length() < 11 || !property.startsWith("dtextterms:")) {
                continue;
            }

            if (!"startPageNumber".equals(property.substring(11))) continue;

            // The first matching meta decides the result. Text that is not an integer, including
            // null text, returns 0 at once rather than trying a later meta. Example: text "5"
            // gives 5, text "v" gives 0.
            try {
                return Integer.parseInt(meta.getText());
            } catch (Exception ignored) {
                return 0;
            }
        }

        return 0;
    }

    @Override
    public int getIntroPageCount(MetadataInterpreter.Interpretable object) throws MetadataInterpreter.EpubSyntaxException {
        Metadata metadata = object.getMetadata();
        if (metadata == null) {
            throw new MetadataInterpreter.EpubSyntaxException("metadata is null.");
        }

        List<Meta> metas = metadata.getMetas();
        if (metas == null) return 0;

        for (Meta meta : metas) {
            String property = meta.getProperty();
            if (property == null || property.length() < 11 || !property.startsWith("dtextterms:")) {
                continue;
            }

            String suffix = property.substring(11);
            // Both capitalisations of the local name are accepted; any other spelling, such as
            // "intropagecount", is skipped.
            if (!"introPageCount".equals(suffix) && !"intropageCount".equals(suffix)) continue;

            // As with the start page, the first matching meta decides the result and a parse
            // failure yields 0.
            try {
                return Integer.parseInt(meta.getText());
            } catch (Exception ignored) {
                return 0;
            }
        }

        return 0;
    }

    public Rendition readRendition(Itemref object) {
        return null;
    }

    /**
     * Turns each refining meta into the id it targets by dropping the leading '#', so refines
     * "#t2" becomes "t2". The substring cannot fail because findRefiningMetas keeps only refines
     * that begin with '#'. Returns null, never an empty array, when nothing matches.
     */
    public static String[] findRefinedIds(List<Meta> metas, String property, String value) {
        Meta[] refiningMetas = findRefiningMetas(metas, property, value);
        if (refiningMetas == null) return null;

        String[] ids = new String[refiningMetas.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = refiningMetas[i].getRefines().substring(1);
        }

        return ids;
    }

    /**
     * Keeps metas whose refines begins with '#' and whose property equals the given one. A null
     * value accepts any text; otherwise the text must match exactly. Returns null for a null or
     * empty list, a null property, or no match.
     */
    public static Meta[] findRefiningMetas(List<Meta> metas, String property, String value) {
        if (metas == null || metas.size() == 0 || property == null) return null;

        List<Meta> list = new ArrayList<Meta>(metas.size());
        for (Meta meta : metas) {
            if (meta.getRefines() == null) continue;

            // indexOf('#') != 0 rejects refines that are empty or do not start with '#', which
            // findRefinedIds relies on when it strips the first character.
            if (meta.getRefines().indexOf('#') != 0) continue;

            if (property.equals(meta.getProperty())) {
                if (value == null || value.equals(meta.getText())) {
                    list.add(meta);
                }
            }
        }

        // Yields null instead of an empty array, so callers must check for null before iterating.
        return list.size() > 0 ? list.toArray(new Meta[list.size()]) : null;
    }
}
