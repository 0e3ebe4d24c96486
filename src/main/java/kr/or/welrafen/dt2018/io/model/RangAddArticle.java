/*
 * Holds a reply made of four independent parts, each a public field that may be null: a result
 * with an error number and message, an article record, a quiz record and an education-data record.
 * The nested classes are non-static inner classes, so each instance keeps a reference to an
 * enclosing RangAddArticle. Java serialization of a nested instance therefore also writes that
 * enclosing object.
 */
package kr.or.welrafen.dt2018.io.model;

import java.io.Serializable;

public class RangAddArticle implements Serializable {

    public static final long serialVersionUID = 1L;

    public Result result;

    public class Result implements Serializable {

        public String errorno;
        public String errormessage;

    }

    /**
     * Most counters in this record, such as shareCount, commentCount and likeCount, are kept as
     * text; registerCount alone is an int.
     */
    public BbsModel bbsModel;

    public class BbsModel implements Serializable {

        public String articleSequence;
        public String modifierMemberNo;
        public String groupNo;
        public String articleTypeCode;
        public String attachCode;
        public String modifyDate;
        public String noticeCode;
        public String openingConfigCode;
        public int registerCount;
        public String registerDate;
        public String registerDeviceCode;
        public String registrantMemberNo;
        public String responseMemberNo;
        public String statusCode;
        public String shareCount;
        public String content;
        public String commentCount;
        public String attachCount;
        public String counselCode;
        public String likeCount;
        public String attachData;

    }

    public QuizModel quizModel;

    public class QuizModel implements Serializable {

        public boolean isRegister;
        public String quizSequence;
        public String registrantMemberNo;
        public String registerDate;
        public String quiz;
        public String quizIsSecret;
        public String quizAnswers;
        public String quizAnswerCnt;
        public String quizQuestions;
        public String answerMemberNo;
        public String answerList;
        public boolean isJoin;
        public String joinCount;

    }

    public EdudataModel edudataModel;

    public class EdudataModel implements Serializable {

        /**
         * Field names in this record use underscores, unlike the camelCase names of the other
         * records.
         */
        public int article_seq;
        public String title;
        public String description;
        public String link_url;
        public int edudata_seq;
        public String thumbnail_url;

    }

}
