/*
 * Read-only view of a package's metadata as one list per element kind. Metas, links, titles,
 * identifiers and languages each have their own type, while every other Dublin Core kind shares
 * DcmesElement, so callers tell those apart only by the getter they used.
 */
package com.rensalor.android.ebook.epub.spec;

import java.util.List;

public interface Metadata {

	List<Meta> getMetas();

	List<Link> getLinks();

	List<DcTitle> getTitles();

	List<DcIdentifier> getIdentifiers();

	List<DcLanguage> getLanguages();

	List<DcmesElement> getContributors();

	List<DcmesElement> getCoverages();

	List<DcmesElement> getCreators();

	List<DcmesElement> getDates();

	List<DcmesElement> getDescriptions();

	List<DcmesElement> getFormats();

	List<DcmesElement> getPublishers();

	List<DcmesElement> getRelations();

	List<DcmesElement> getRights();

	List<DcmesElement> getSources();

	List<DcmesElement> getSubjects();

	List<DcmesElement> getTypes();
}
