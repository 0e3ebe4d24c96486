/*
 * Builds minimal PDF EBook objects from file names alone: isProperSource accepts names ending in
 * ".pdf", and load wraps the File in a publication whose title is the file name, whose other
 * metadata getters all return null, and whose identifier is keyed on the file name.
 */
package com.rensalor.android.ebook.pdf;

import com.rensalor.android.ebook.EBook;
import com.rensalor.android.ebook.EBookBuilder;
import com.rensalor.android.ebook.EBookIdentifier;

import java.io.File;

public class ExtempPdfBuilder implements EBookBuilder {

	@Override
	public EBook.EBookType getType() {
		return EBook.EBookType.PDF;
	}

	@Override
	public boolean isProperSource(File file) {
		// The suffix check is case-sensitive, so "BOOK.PDF" is rejected.
		return file != null && file.getName().endsWith(".pdf");

	}

	@Override
	public EBook load(File file) {
		// The file's contents and existence are not checked; null comes back only for a null file.
		return file != null? new ExtempPdfPublication(file) : null;
	}

	/**
	 * Since the id is just the file name, same-named PDFs in different folders compare as equal.
	 */
	private class ExtempPdfIdentifier implements EBookIdentifier {

		public File file;

		public ExtempPdfIdentifier(File file) {
			this.file = file;
		}

		@Override
		public boolean compareTo(EBookIdentifier otherId) {
			return this.getType().equals(otherId.getType()) && this.getId().equals(otherId.getId());
		}

		@Override
		public String getId() {
			return file.getName();
		}

		@Override
		public EBookIdentifier.IdentifierType getType() {
			return EBookIdentifier.IdentifierType.UNKNOWN_TYPE;
		}

		@Override
		public String getTypeValue() {
			return null;
		}

	}

	private class ExtempPdfPublication implements EBook {

		public File file;

		public ExtempPdfPublication(File file) {
			this.file = file;
		}

		@Override
		public int compareModifiedTo(EBook other) {
			// Returns 0 for every pair, so no ordering by modification time results.
			return 0;
		}

		@Override
		public String getCoverImage() {
			return null;
		}

		@Override
		public String getCreated() {
			return null;
		}

		@Override
		public String getCreator() {
			return null;
		}

		@Override
		public String getDescription() {
			return null;
		}

		@Override
		public EBookIdentifier getIdentifier() {
			// Builds a new identifier on every call, so compare identifiers with compareTo, not by
			// reference.
			return new ExtempPdfIdentifier(file);
		}

		@Override
		public String getModified() {
			return null;
		}

		@Override
		public String getPublisher() {
			return null;
		}

		@Override
		public String getSubject() {
			return null;
		}

		@Override
		public String getTitle() {
			return file.getName();
		}

		@Override
		public EBook.EBookType getType() {
			return EBook.EBookType.PDF;
		}

	}
}
