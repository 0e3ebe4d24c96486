/*
 * A callback contract extending OpfHandlerIF, with one no-argument method per element name plus
 * onFinish. Handlers get no element data through arguments. onCreator, onIdentifier, onLanguage,
 * onMeta, onPublisher and onTitle are the only callbacks declared to throw IOException or
 * XmlPullParserException, so an implementation can let those parse errors reach the caller.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The callbacks of an OPF metadata handler, one for each element it meets.
 */
public interface OpfMetadataHandlerIF extends OpfHandlerIF {

	void onContributor();

	void onCoverage();

	void onCreator() throws IOException, XmlPullParserException;

	void onDate();

	void onDescription();

	void onFinish();

	void onFormat();

	void onIdentifier() throws IOException, XmlPullParserException;

	void onItem();

	void onItemref();

	void onLanguage() throws IOException, XmlPullParserException;

	void onManifest();

	void onMeta() throws IOException, XmlPullParserException;

	void onMetadata();

	void onPublisher() throws IOException, XmlPullParserException;

	void onRelation();

	void onRights();

	void onSource();

	void onSpine();

	void onSubject();

	void onTitle() throws IOException, XmlPullParserException;

	void onType();
}
