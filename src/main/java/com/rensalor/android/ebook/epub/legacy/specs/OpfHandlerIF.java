package com.rensalor.android.ebook.epub.legacy.specs;

/**
 * OPF 파일 핸들러 공통 상수
 */
public interface OpfHandlerIF {
	// Package일 경우
	String PACKAGE = "package";
	String METADATA = "metadata";
	String MANIFEST = "manifest";
	String SPINE = "spine";

	// 필수
	// Spine
	String ITEMREF = "itemref";
	// Manifest
	String ITEM = "item";

	// Package 일 경우
	String ATTR_VERSION = "version";
	/**
	 * Package attribute holding the id of the identifier element, not the identifier value itself.
	 */
	String ATTR_UID_ID = "unique-identifier";

	// Manifest 일 경우
	String ATTR_ID = "id";
	String ATTR_HREF = "href";
	String ATTR_MEDIA_TYPE = "media-type";
	String ATTR_FALLBACK = "fallback";

	// Spine 일 경우
	String ATTR_IDREF = "idref";
	String ATTR_LINEAR = "linear";

	String ATTR_PROPERTIES = "properties";
	String ATTR_MEDIA_OVERLAY = "media-overlay";

	String ATTR_TOC = "toc";

	String ATTR_FALLBACK_STYLE = "fallback-style";
	String ATTR_CONTENT = "content";
	String ATTR_NAME = "name";
	String ATTR_REQUIRED_MODULES = "required-modules";

	// Item Manifest 일 경우
	String VAL_NAME_COVER = "cover";
	String VAL_NAME_THUMBNAIL = "thumbnail";

	// Metadata 일 경우
	// 필수
	// Title
	String DC_TITLE = "title";

	// Creator
	String DC_CREATOR = "creator";

	// Identifier
	String DC_IDENTIFIER = "identifier";

	// Language
	String DC_LANGUAGE = "language";

	// 선택(Optional)
	// Contributor
	String DC_CONTRIBUTOR = "contributor";
	// Coverage
	String DC_COVERAGE = "coverage";
	// Date
	String DC_DATE = "date";
	// Description
	String DC_DESCRIPTION = "description";
	// Format
	String DC_FORMAT = "format";
	// Publisher
	String DC_PUBLISHER = "publisher";
	// Relation
	String DC_RELATION = "relation";
	// Rights
	String DC_RIGHTS = "rights";
	// Source
	String DC_SOURCE = "source";
	// Subject
	String DC_SUBJECT = "subject";
	// Type
	String DC_TYPE = "type";

	String DC_META = "meta";
	// Meta 가 가질 수 있는 속성들
	String ATTR_PROPERTY = "property";
	String ATTR_SCHEME = "scheme";
	String ATTR_REFINES = "refines";
	// Dublin Core, common
	String ATTR_LANG = "lang";
	String ATTR_DIR = "dir";

	String ATTR_ALTERNATE_SCRIPT = "alternate-script";
	String ATTR_DISPLAY_SEQ = "display-seq";
	String ATTR_FILE_AS = "file-as";
	String ATTR_ROLE = "role";
	String ATTR_TITLE_TYPE = "title-type";

	// Refinement vocabulary
	String META_PROP_IDENTIFIER_TYPE = "identifier-type";
	String META_PROP_META_AUTH = "meta-auth";
	String META_PROP_ALTERNATE_SCRIPT = "alternate-script";
	String META_PROP_FILE_AS = "file-as";
	String META_PROP_TITLE_TYPE = "title-type";
	String META_PROP_ROLE = "role";
	String META_PROP_GROUP_POSITION = "group-position";
	String META_PROP_DISPLAY_SEQ = "display-seq";
	/**
	 * Compared against the raw property value with its prefix included.
	 */
	String META_PROP_RENDITION_LAYOUT = "rendition:layout";

	// Manifest item properties vocabulary
	String ITEM_PROP_NAV = "nav";
	/**
	 * The metadata handler compares this with the whole properties attribute of an item.
	 */
	String ITEM_PROP_COVER_IMAGE = "cover-image";
	String ITEM_PROP_SCRIPTED = "scripted";
	String ITEM_PROP_MATHML = "mathml";
	String ITEM_PROP_REMOTE_RESOURCES = "remote-resources";
	String ITEM_PROP_SVG = "svg";
	String ITEM_PROP_SWITCH = "switch";
	String ATTR_REQUIRED_NAMESPACE = "required-namespace";

	// Rendition keywords
	String VAL_RENDITION_PRE_PAGINATED = "pre-paginated";
}
