/*
 * Reads EPUB 2.0 package metadata for MetadataInterpreter, which selects this class when an
 * Interpretable reports version "2.0". Each getter first fetches the Metadata from the
 * Interpretable and throws EpubSyntaxException when it is null. It then picks one Dublin Core
 * entry. The required fields (identifier, title, language) throw when their list is null or empty,
 * while the optional ones return null. Creator and dates are chosen by role and event attributes
 * carried on the elements themselves. The media, rendition and page-number getters return null or
 * -1 whatever the metadata holds.
 */
package com.rensalor.android.ebook.epub.syntax;

import android.util.Log;

import com.rensalor.android.ebook.epub.model.Media;
import com.rensalor.android.ebook.epub.model.Rendition;
import com.rensalor.android.ebook.epub.spec.DcIdentifier;
import com.rensalor.android.ebook.epub.spec.DcLanguage;
import com.rensalor.android.ebook.epub.spec.DcTitle;
import com.rensalor.android.ebook.epub.spec.DcmesElement;
import com.rensalor.android.ebook.epub.spec.Metadata;

import java.util.List;

public class Epub2Syntax implements MetadataInterpreter.EpubSyntax {

    public static final String TAG = Epub2Syntax.class.getSimpleName();

    /**
     * Role code compared, case-sensitively, with each creator's own role attribute in getCreator.
     */
    private static final String ROLE_AUTHOR = "aut";

    /**
     * Event attribute values that getModified and getDate look for on each dc:date; the comparison
     * uses equals, so case must match exactly.
     */
    private static final String EVENT_MODIFICATION = "modification";
    private static final String EVENT_PUBLICATION = "publication";

    /**
     * Key under which MetadataInterpreter registers this syntax; it must equal the version string
     * an EPUB 2 Interpretable reports, or this class is never selected.
     */
    public String getSyntaxVersion() {
        return "2.0";
    }

    @Override
    public String getUid(MetadataInterpreter.Interpretable object) throws MetadataInterpreter.EpubSyntaxException {
        Metadata metadata = object.getMetadata();
        if (metadata == null) {
            throw new MetadataInterpreter.EpubSyntaxException("metadata is null.");
        }

        List<DcIdentifier> identifiers = metadata.getIdentifiers();
        // An identifier is required, so an empty list is an error rather than a null result.
        if (identifiers == null || identifiers.size() == 0) {
            throw new MetadataInterpreter.EpubSyntaxException("No identifier found.");
        }

        // Resolution order: with no unique-identifier, the first dc:identifier is used. Otherwise
        // the first identifier whose id equals it wins, and if none matches, the first one is used
        // again. Example: unique-identifier "B" with identifiers (id "A", text "x") and (id "B",
        // text "y") returns "y".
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
        }

        // No title-type lookup is done here, so with several dc:title elements the first in list
        // order is returned.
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

        // Only the first dc:language is reported, even when several are listed.
        return languages.get(0).getText();
    }

    @Override
    public String getCreator(MetadataInterpreter.Interpretable object) throws MetadataInterpreter.EpubSyntaxException {
        Metadata metadata = object.getMetadata();
        if (metadata == null) {
            throw new MetadataInterpreter.EpubSyntaxException("metadata is null.");
        }

        // Unlike title and language, a missing creator is not an error and yields null.
        List<DcmesElement> creators = metadata.getCreators();
        if (creators == null || creators.size() == 0) {
            return null;
        } else if (creators.size() == 1) {
            // If only one creator is provided, ignore the role attribute (if exists).
            return creators.get(0).getText();
        }

        // With several creators, the first whose role is exactly "aut" wins, and if none has that
        // role the first creator is returned. Example: a creator with role "edt" followed by one
        // with role "aut" returns the second one's text.
        for (DcmesElement creator : creators) {
            if (ROLE_AUTHOR.equals(creator.getRole())) {
                return creator.getText();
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

        // Subject, description and publisher share one rule: null when absent, otherwise the first
        // entry's text, with later entries ignored.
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

        List<DcmesElement> dates = metadata.getDates();
        if (dates == null || dates.size() == 0) {
            return null;
        }

        // The first dc:date with event="publication" is that of the initial publication of the EPUB Publication.
        for (DcmesElement date : dates) {
            if (EVENT_PUBLICATION.equals(date.getEvent())) {
                return date.getText();
            }
        }

        // Reached when dates exist but none is tagged with the publication event; an unmarked
        // dc:date is not used as a fallback.
        return null;
    }

    @Override
    public String getModified(MetadataInterpreter.Interpretable object) throws MetadataInterpreter.EpubSyntaxException {
        Metadata metadata = object.getMetadata();
        if (metadata == null) {
            throw new MetadataInterpreter.EpubSyntaxException("metadata is null.");
        }

        List<DcmesElement> dates = metadata.getDates();
        if (dates == null || dates.size() == 0) {
            return null;
        }

        // The first dc:date with event="modification" is that of the most recent modification of the EPUB Publication.
        for (DcmesElement date : dates) {
            if (EVENT_MODIFICATION.equals(date.getEvent())) {
                return date.getText();
            }
        }

        // No dc:date with the modification event gives null, not an exception, unlike Epub3Syntax
        // which throws when its modified meta is missing.
        return null;
    }

    @Override
    public Media getMedia(MetadataInterpreter.Interpretable object) {
        // Media overlay properties are not read for EPUB 2; null is returned for any input, so
        // callers of MetadataInterpreter.getMedia receive null for these packages.
        return null;
    }

    @Override
    public Rendition getRendition(MetadataInterpreter.Interpretable object) {
        // Returns null rather than a default Rendition, whereas Epub3Syntax returns an empty
        // Rendition when there are no metas.
        return null;
    }

    @Override
    public int getStartPageNumber(MetadataInterpreter.Interpretable object) {
        // -1 is returned for both page figures here, while Epub3Syntax returns 0 when the meta is
        // absent.
        return -1;
    }

    @Override
    public int getIntroPageCount(MetadataInterpreter.Interpretable object) {
        return -1;
    }
}
