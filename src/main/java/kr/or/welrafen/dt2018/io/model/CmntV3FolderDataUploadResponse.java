/*
 * Gson target for the reply to registering one file as content in a folder. The result object
 * carries an error number, an error message, a separate msg text and a FileInfo for the stored
 * file. FileInfo holds the size, the names, the extension, a uri, a url and the full path, and it
 * nests a DataParam with search, paging and sort values. Only errorno, errormessage and msg are
 * renamed; every other field comes from the key of the same name. Setters let code fill in or
 * change the parsed objects afterwards.
 */
package kr.or.welrafen.dt2018.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * 폴더내 개별 파일 등록 (컨텐츠 등록) 정보
 */
public class CmntV3FolderDataUploadResponse {
    @SerializedName("result")
    public Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        @SerializedName("errorno")
        public String errorno;
        @SerializedName("errormessage")
        public String errormessage;
        /**
         * msg is read from its own key, apart from errormessage, so a reply can fill both fields.
         */
        @SerializedName("msg")
        public String msg;

        /**
         * This field is read from the key fileInfo and stays null when the reply lacks it, so
         * check the value of getFileInfo() before using it.
         */
        public FileInfo fileInfo;

        public String getErrorNo() {
            return errorno;
        }

        public String getErrorMessage() {
            return errormessage;
        }

        public String getMsg() {
            return msg;
        }

        public FileInfo getFileInfo() {
            return fileInfo;
        }

        /**
         * This setter replaces the parsed FileInfo, and passing null clears it.
         */
        public void setFileInfo(final FileInfo fileInfo) {
            this.fileInfo = fileInfo;
        }

        public static class FileInfo {
            /**
             * The field is an int: it stays 0 when absent, and a size that is not a whole number
             * or that exceeds 2147483647 makes Gson throw.
             */
            public int fileSize;
            /**
             * originalFileName, fileName and fullFilePath come from separate keys, and none is
             * derived from another here.
             */
            public String originalFileName;
            public String fileExtension;
            /**
             * This nested object is read from the dataParam key and stays null when the key is
             * absent.
             */
            public DataParam dataParam;
            /**
             * uri and url are plain strings; this class does not join or check them.
             */
            public String uri;
            public String url;
            public String fileName;
            public String fullFilePath;

            public DataParam getDataParam() {
                return dataParam;
            }

            public String getFileExtension() {
                return fileExtension;
            }

            public String getFileName() {
                return fileName;
            }

            public int getFileSize() {
                return fileSize;
            }

            public String getFullFilePath() {
                return fullFilePath;
            }

            public String getOriginalFileName() {
                return originalFileName;
            }

            public String getUri() {
                return uri;
            }

            public String getUrl() {
                return url;
            }

            /**
             * This setter attaches or replaces the nested DataParam, and null removes it.
             */
            public void setDataParam(final DataParam dataParam) {
                this.dataParam = dataParam;
            }

            public void setFileExtension(final String fileExtension) {
                this.fileExtension = fileExtension;
            }

            public void setFileName(final String fileName) {
                this.fileName = fileName;
            }

            public void setFileSize(final int fileSize) {
                this.fileSize = fileSize;
            }

            public void setFullFilePath(final String fullFilePath) {
                this.fullFilePath = fullFilePath;
            }

            public void setOriginalFileName(final String originalFileName) {
                this.originalFileName = originalFileName;
            }

            public void setUri(final String uri) {
                this.uri = uri;
            }

            public void setUrl(final String url) {
                this.url = url;
            }

            /**
             * DataParam keeps the query values returned in the reply. Every field except pageNo is
             * a string, so any number or date inside is kept exactly as sent.
             */
            public static class DataParam {
                public String searchFileNm;
                /**
                 * This is the only numeric field in DataParam. It stays 0 when absent, and a
                 * non-integer value fails the parse.
                 */
                public int pageNo;
                public String fileExts;
                /**
                 * startDate and endDate are kept as unparsed strings, and this class never
                 * compares them.
                 */
                public String endDate;
                public String folderSequence;
                public String dtaSeq;
                public String startDate;
                public String sortType;
                public String searchType;
                /**
                 * isPaging is a string, not a boolean, so its text is kept exactly as sent.
                 */
                public String isPaging;
                public String pageParam;
                /**
                 * mbrNo and regMbrNo are read from separate keys, and each is stored as given.
                 */
                public String mbrNo;
                public String regMbrNo;

                public String getDtaSeq() {
                    return dtaSeq;
                }

                public String getEndDate() {
                    return endDate;
                }

                public String getFileExts() {
                    return fileExts;
                }

                public String getFolderSequence() {
                    return folderSequence;
                }

                public String getIsPaging() {
                    return isPaging;
                }

                public String getMbrNo() {
                    return mbrNo;
                }

                public int getPageNo() {
                    return pageNo;
                }

                public String getPageParam() {
                    return pageParam;
                }

                public String getRegMbrNo() {
                    return regMbrNo;
                }

                public String getSearchFileNm() {
                    return searchFileNm;
                }

                public String getSearchType() {
                    return searchType;
                }

                public String getSortType() {
                    return sortType;
                }

                public String getStartDate() {
                    return startDate;
                }

                public void setDtaSeq(final String dtaSeq) {
                    this.dtaSeq = dtaSeq;
                }

                public void setEndDate(final String endDate) {
                    this.endDate = endDate;
                }

                public void setFileExts(final String fileExts) {
                    this.fileExts = fileExts;
                }

                public void setFolderSequence(final String folderSequence) {
                    this.folderSequence = folderSequence;
                }

                public void setIsPaging(final String isPaging) {
                    this.isPaging = isPaging;
                }

                public void setMbrNo(final String mbrNo) {
                    this.mbrNo = mbrNo;
                }

                /**
                 * Like every setter here, this one only assigns the value without a range check,
                 * so a negative page number is stored as given.
                 */
                public void setPageNo(final int pageNo) {
                    this.pageNo = pageNo;
                }

                public void setPageParam(final String pageParam) {
                    this.pageParam = pageParam;
                }

                public void setRegMbrNo(final String regMbrNo) {
                    this.regMbrNo = regMbrNo;
                }

                public void setSearchFileNm(final String searchFileNm) {
                    this.searchFileNm = searchFileNm;
                }

                public void setSearchType(final String searchType) {
                    this.searchType = searchType;
                }

                public void setSortType(final String sortType) {
                    this.sortType = sortType;
                }

                public void setStartDate(final String startDate) {
                    this.startDate = startDate;
                }
            }
        }

    }
}
