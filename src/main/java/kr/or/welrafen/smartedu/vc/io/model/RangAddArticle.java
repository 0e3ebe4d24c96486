package kr.or.welrafen.smartedu.vc.io.model;

import java.io.Serializable;

/**
 * Plain public fields carry the response parts. Only result is marked as required.
 */
public class RangAddArticle implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    public static final long serialVersionUID = 1L;

    public Result result;                   // 필수

    public BbsModel bbsModel;
    public EdudataModel edudataModel;           // 추후
    public QuizModel quizModel;             //추후

    /**
     * Non-static inner class, so every instance needs an enclosing RangAddArticle instance.
     */
    public class Result implements Serializable {
        public String   errorno;
        public String   errormessage;
    }

    public class BbsModel implements Serializable {
        public	String		articleSequence;		   	//	연번
        public 	String      articleTypeCode;	   	    //		교수학자료 학술강단(수업자료 공유)  :  			LC210			일반, 질문 eco 정책방에 사용 :  			EC020
        public	String		registrantMemberNo;			//	등록자번호
        public 	String      responseMemberNo;			//	응답자번호
        public 	String      modifierMemberNo;			//	수정자번호
        public 	String      statusCode;					//	게시글 상태정보코드
        public 	String      openingConfigCode;		 	//  게시글 공개 설정 코드	(덧글 공개설정에도 사용함)
                                                                //	 1:전체공개
                                                                //	 4:댓글 비공개 보고 덩개 공개
                                                                //	 2:친구공개
                                                                //	 9:전체비공개
        public 	String      noticeCode;	   		         	//  공지사항 코드
        public 	String      counselCode;		     		//	Q&A 자료 코드
        public 	String      content;			            //		게시글 내용
        public 	String      groupNo;	   				    //		답글인경우 부모 게시글아이디
        public 	String      registerDate;
        public 	String      modifyDate;
        /**
         * Only registerCount is an int. The like, share, comment and attach counts are strings and
         * need parsing before any arithmetic.
         */
        public 	int      	registerCount;			        //	등록 횟수
        public 	String      likeCount;				        //	좋아요 수
        public 	String      shareCount;				        //	공유 수
        public 	String      commentCount;				    //	덧글 수
        public 	String      attachCount;				    //	첨부파일 수
        public 	String      attachCode;					    //  100	파일첨부있음,    200	 파일첨부없음,  독서평인 경우 책번호값
        public 	String      attachData;				        //	등록시   : 파일리스트 (json 문자열, 게시글 수정시 값있음)
        public 	String      registerDeviceCode;		    //	등록기기코드
      }

    public class EdudataModel implements Serializable {
        public	int		edudata_seq;		   	        //	주제교육자료연번   (추후)
        public 	String 	description;	   	            //	주제교육자료설명   (추후)
        public	int	    article_seq;			        //	게시글 시퀀스     (추후)
        public 	String  title;			                //	주제교육제목      (게시글내용)    (추후)
        public 	String  link_url;			            //	주제교육링크주소    (추후)
        public  String  thumbnail_url;			        //	주제교육커버이미지링크   (추후)
                                                                    //    링 - 커버 이미지 사용 (추후) , 학교 - 교사 이미지 사용
     }

    public class QuizModel implements Serializable {
        public 	String  quizSequence;	   	            // 	퀴즈 연번            -- 없음
        public 	String  quiz;					        //  게시글 (교수학습지원자료) 연번               (필수)
        public 	String  registrantMemberNo;		
        public 	String  registerDate;
        /**
         * Holds the setting as a string code rather than a boolean.
         */
        public 	String  quizIsSecret; 				    //	공개 1  :  비공개
        public 	String  quizAnswers;			        //	퀴즈 정답  인경우  정답입력
        public 	String  quizQuestions;			        //  객관식인경우   보기항목들
        public 	String  quizAnswerCnt;				    //	객관식 1 , 주관식 2
        /**
         * Both flags default to false when not set.
         */
        public 	boolean isJoin;					    //	퀴즈 참여자 여부
        public 	boolean isRegister;				    //	퀴즈자 등록자 여부
        public	String  answerMemberNo;     	    	//	정답 회원  번호 값들
        public 	String  answerList;					    //	해당 연번의 답들   객관식에서 사용함
        public 	String  joinCount;				        //   퀴즈 참여자 수
      }
}
