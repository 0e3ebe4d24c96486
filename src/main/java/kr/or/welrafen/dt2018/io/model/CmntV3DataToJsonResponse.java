/*
 * Gson target for a reply whose result object carries an error number, an error message and a list
 * of ClassData. Each ClassData holds FolderData, CategoryData, HmwkData and SubjectData lists, and
 * each SubjectData holds its own ModumData list. Only errorno, errormessage and class are renamed.
 * Every nested field is read from the JSON key that matches its field name, and a missing key
 * leaves that field null.
 */
package kr.or.welrafen.dt2018.io.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CmntV3DataToJsonResponse {
    @SerializedName("result")
    public Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        @SerializedName("errorno")
        public String errorNo;
        @SerializedName("errormessage")
        public String errorMessage;

        /**
         * The JSON key is class, which is a Java keyword, so the field must take another name and
         * be bound through SerializedName.
         */
        @SerializedName("class")
        public ArrayList<ClassData> classList;

        public String getErrorNo() {
            return errorNo;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public static class ClassData {
            public String classGroupNo;
            public String classGroupCode;
            public String classGroupName;
            public String classModumCategoryYn;
            /**
             * The field starts as false and keeps that value unless the JSON carries an
             * isDefaultSelected key. The four lists below stay null when their keys are missing.
             */
            public boolean isDefaultSelected = false;
            public ArrayList<FolderData> folderList;
            public ArrayList<CategoryData> categoryList;
            public ArrayList<HmwkData> hmwkList;
            public ArrayList<SubjectData> subjectList;

            public static class FolderData {
                public String folderSequence;
                public String folderGroupCode;
                public String folderName;
            }

            public static class CategoryData {
                public String categorySeq;
                public String categoryName;
            }

            public static class HmwkData {
                public String hmwkSeq;
                public String hmwkTitle;
                public String hmwkGroupNo;
                public String hmwkContents;
                /**
                 * hmwkStart, hmwkEnd and hmwkDelay keep the exact strings the server sends;
                 * nothing in this class parses them.
                 */
                public String hmwkStart;
                public String hmwkEnd;
                public String hmwkDelay;
            }

            public static class SubjectData {
                public String subjectGroupCode;
                public String subjectName;
                public String subjectGroupNo;
                /**
                 * This list is null when a subject has no modumList key.
                 */
                public ArrayList<ModumData> modumList;

                public static class ModumData {
                    public String modumGroupNo;
                    public String modumGroupName;
                    public String modumGroupCode;
                }
            }
        }
    }
}
