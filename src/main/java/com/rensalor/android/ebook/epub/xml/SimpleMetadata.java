/*
 * Maps the metadata element of a package document into one list per child kind. Each list is
 * inline, so children sit directly under metadata with no wrapper, and Simple XML sorts them by
 * entry name into the matching field and element class. Getters return these lists as read, so a
 * caller sees null for any optional kind that did not occur.
 */
package com.rensalor.android.ebook.epub.xml;

import com.rensalor.android.ebook.epub.spec.DcIdentifier;
import com.rensalor.android.ebook.epub.spec.DcLanguage;
import com.rensalor.android.ebook.epub.spec.DcTitle;
import com.rensalor.android.ebook.epub.spec.DcmesElement;
import com.rensalor.android.ebook.epub.spec.Link;
import com.rensalor.android.ebook.epub.spec.Meta;
import com.rensalor.android.ebook.epub.spec.Metadata;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * strict=false skips children that no field names, and the dc prefix is declared for the Dublin
 * Core elements.
 */
@Root(name="metadata", strict=false)
@NamespaceList({
	@Namespace(prefix="dc", reference="http://purl.org/dc/elements/1.1/")
})
public class SimpleMetadata implements Metadata {

	// meta and link entries use their own classes; the fields after them hold Dublin Core
	// elements.
	@ElementList(required=false, inline=true, type=SimpleMeta.class, entry="meta")
	public List<Meta> metas;

	@ElementList(required=false, inline=true, type=SimpleLink.class, entry="link")
	public List<Link> links;

	@ElementList(required=false, inline=true, type=SimpleDcTitle.class, entry="title")
	public List<DcTitle> titles;

	// Unlike most lists this omits required=false, so metadata with no identifier entry fails to
	// read; since Publication requires its metadata element, load then returns null.
	@ElementList(inline=true, type=SimpleDcIdentifier.class, entry="identifier")
	public List<DcIdentifier> identifiers;

	// Also required: at least one language entry must be present.
	@ElementList(inline=true, type=SimpleDcLanguage.class, entry="language")
	public List<DcLanguage> languages;

	// These twelve lists all use SimpleDcmesElement; only the entry name tells them apart, so each
	// kind lands in its own list.
	@ElementList(required=false, inline=true, type=SimpleDcmesElement.class, entry="contributor")
	public List<DcmesElement> contributors;

	@ElementList(required=false, inline=true, type=SimpleDcmesElement.class, entry="coverage")
	public List<DcmesElement> coverages;

	@ElementList(required=false, inline=true, type=SimpleDcmesElement.class, entry="creator")
	public List<DcmesElement> creators;

	// Date text stays a raw string; EpubUtils.parseEpubDate can turn it into a Date.
	@ElementList(required=false, inline=true, type=SimpleDcmesElement.class, entry="date")
	public List<DcmesElement> dates;

	@ElementList(required=false, inline=true, type=SimpleDcmesElement.class, entry="description")
	public List<DcmesElement> descriptions;

	@ElementList(required=false, inline=true, type=SimpleDcmesElement.class, entry="format")
	public List<DcmesElement> formats;

	@ElementList(required=false, inline=true, type=SimpleDcmesElement.class, entry="publisher")
	public List<DcmesElement> publishers;

	@ElementList(required=false, inline=true, type=SimpleDcmesElement.class, entry="relation")
	public List<DcmesElement> relations;

	@ElementList(required=false, inline=true, type=SimpleDcmesElement.class, entry="rights")
	public List<DcmesElement> rights;

	@ElementList(required=false, inline=true, type=SimpleDcmesElement.class, entry="source")
	public List<DcmesElement> sources;

	@ElementList(required=false, inline=true, type=SimpleDcmesElement.class, entry="subject")
	public List<DcmesElement> subjects;

	@ElementList(required=false, inline=true, type=SimpleDcmesElement.class, entry="type")
	public List<DcmesElement> types;

	// Each getter hands back the field itself rather than a copy, so changes made through it alter
	// this object.
	@Override
	public List<Meta> getMetas() {
		return metas;
	}

	@Override
	public List<Link> getLinks() {
		return links;
	}

	@Override
	public List<DcTitle> getTitles() {
		return titles;
	}

	@Override
	public List<DcIdentifier> getIdentifiers() {
		return identifiers;
	}

	@Override
	public List<DcLanguage> getLanguages() {
		return languages;
	}

	@Override
	public List<DcmesElement> getContributors() {
		return contributors;
	}

	@Override
	public List<DcmesElement> getCoverages() {
		return coverages;
	}

	@Override
	public List<DcmesElement> getCreators() {
		return creators;
	}

	@Override
	public List<DcmesElement> getDates() {
		return dates;
	}

	@Override
	public List<DcmesElement> getDescriptions() {
		return descriptions;
	}

	@Override
	public List<DcmesElement> getFormats() {
		return formats;
	}

	@Override
	public List<DcmesElement> getPublishers() {
		return publishers;
	}

	@Override
	public List<DcmesElement> getRelations() {
		return relations;
	}

	@Override
	public List<DcmesElement> getRights() {
		return rights;
	}

	@Override
	public List<DcmesElement> getSources() {
		return sources;
	}

	@Override
	public List<DcmesElement> getSubjects() {
		return subjects;
	}

	@Override
	public List<DcmesElement> getTypes() {
		return types;
	}

}
