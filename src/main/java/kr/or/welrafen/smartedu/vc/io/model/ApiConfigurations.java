package kr.or.welrafen.smartedu.vc.io.model;

public class ApiConfigurations {
	/** 서버 통신을 위한 서버정보 Configuation */
	public static String SERVER_ADDRESS = "http://192.168.232.128/";
	/**
	 * A bare file name with no leading slash, since SERVER_ADDRESS already ends with one.
	 */
	public static String SERVER_DOWNLOAD_DTEXT_LIST = "digital_textbook_list.xml";
	
	/** 서버 통신을 위한 Port */
	public static int SERVER_PORT = 80;
	
	/** 서버 통신을 위한 WaitTime */
	public static int CONNECT_TIMEOUT = 6000;
	public static int READ_TIMEOUT = 6000;
	
	/** ResultCode */
	public static class ResultCode {
		public static final int FAILED = 0;
		public static final int SUCCESS = 1;
	}
}
