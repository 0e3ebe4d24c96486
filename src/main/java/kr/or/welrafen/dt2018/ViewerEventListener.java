package kr.or.welrafen.dt2018;

public interface ViewerEventListener {
    /* 라이브러리 열기 */
    void onRequestGotoLibrary();

    /* 다운로드 하기 */
    void onDownloadSingleFile(String fileUrl, String fileName, String downloadPath);

    /* 로그아웃 요청 메시지 표시 */
    void onShowMessageRequestLogout();

    /* 로그아웃 하기 */
    void onRequestLogout();

    /* 컨텐츠를 열기 */
    void onRequestOpenContent(String fileUrl, String filePath, String bookId);

    /* 첫 로딩이 끝나면 */
    void onLoadFinishedFirst();

    /* 스토어 전체 도서 목록 요청 (답은 callbackId로 웹에 보낸다) */
    void onRequestServerFullBookList(String callbackId, String bookCode);
}
