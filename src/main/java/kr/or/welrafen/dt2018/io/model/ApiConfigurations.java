/*
 * Keeps the server address and port, the connection and read timeouts, the textbook-list file name
 * and numeric result codes as static values shared across the app.
 */
package kr.or.welrafen.dt2018.io.model;

public class ApiConfigurations {
	public static String SERVER_ADDRESS = "http://192.168.232.128/";
	public static int SERVER_PORT = 80;

	public static int CONNECT_TIMEOUT = 6000;
	public static int READ_TIMEOUT = 6000;


	
	public static String SERVER_DOWNLOAD_DTEXT_LIST	  = "digital_textbook_list.xml";

	public static class ResultCode 
    {
     	public static  final int FAILED           	        = 0;					    // 실패 
     	public static  final int SUCCESS          	        = 1;						// 성공
    }
}
