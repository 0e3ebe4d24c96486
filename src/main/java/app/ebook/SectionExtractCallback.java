/*
 * Completes one section archive unpacked while BookExtractCallback imports a book, reaching the
 * store and listener through its owner. On success it deletes the section archive and ensures an
 * owned ("1") users-section row for the user; a failure leaves the archive and the rows unchanged.
 * Progress is reported as three values: total sections, the 1-based section index and the
 * extractor's value. Completion is not reported here, since onBookReady comes from the owner.
 */
package app.ebook;

import java.io.File;

import kr.or.welrafen.smartedu.vc.ui.item.UsersSectionItem;

/**
 * Section 추출 콜백
 */
public class SectionExtractCallback extends ZipExtractor.ExtractListener {
    public final BookExtractCallback owner;

    public final int totalSections;
    /**
     * 1-based, matching the index the owner reported before starting this extraction.
     */
    public final int sectionIndex;

    public final File sourceFile;
    public final String bookId;
    public final String userId;
    public final String sectionId;


    public SectionExtractCallback(BookExtractCallback owner, int totalSections, int sectionIndex,
                                  File sourceFile, String bookId, String userId, String sectionId)
    {
        this.owner = owner;
        this.totalSections = totalSections;
        this.sectionIndex = sectionIndex;

        this.sourceFile = sourceFile;
        this.bookId = bookId;
        this.userId = userId;
        this.sectionId = sectionId;
    }

    @Override
    public void onPostExtract(int result) {
        if (result == 0) {
            // 추출에 성공하면
            // 소스파일은 지운다.
            sourceFile.delete();

            // Inserts a "1" row when none exists; otherwise the existing row, possibly "0", is
            // switched to owned.
            if (!EbookImporter.getStore(owner.importer).hasSection(bookId, userId, sectionId)) {
                // 그리고 현재 사용자의 Section 정보도 등록한다.
                UsersSectionItem usersSection = new UsersSectionItem();
                usersSection.setBookId(bookId);
                usersSection.setUserId(userId);
                usersSection.setSectionId(sectionId);
                usersSection.setIsMyOwn("1");
                EbookImporter.getStore(owner.importer).insertUsersSection(usersSection);
            }
            else {
                UsersSectionItem usersSection = EbookImporter.getStore(owner.importer).getUsersSection(bookId, userId, sectionId);
                usersSection.setIsMyOwn("1");
                EbookImporter.getStore(owner.importer).updateUsersSection(usersSection);
            }
        }
    }

    @Override
    public void onProgressUpdate(String path, int value) {
        if (owner.listener != null) {
            owner.listener.onProgressUpdate(totalSections, sectionIndex, value);
        }
    }

}
