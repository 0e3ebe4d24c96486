/*
 * Unchecked exception that carries an agent error code and a server error code, both exposed
 * through public fields and accessors; getMessage joins their code strings into one Korean message
 * line.
 */
package kr.co.quamera.sso.appagent.android;

public class AppException extends RuntimeException 
{
   public AppErrorCode errorCode;
   public ServerErrorCode serverErrorCode;   
   
   /**
    * Sets the server code to NoError, so getMessage prints "0" for it instead of failing on a null
    * server code.
    */
   public AppException(AppErrorCode errorCode)
   {
	   this.errorCode = errorCode;
	   this.serverErrorCode = ServerErrorCode.NoError;
   }
   
   public AppException(AppErrorCode errorCode, ServerErrorCode serverErrorCode)
   {
	   this.errorCode = errorCode;
	   this.serverErrorCode = serverErrorCode;
   }
   
   public AppErrorCode getErrorCode()
   {
	   return this.errorCode;
   }
   
   public void setErrorCode(AppErrorCode errorCode)
   {
	   this.errorCode = errorCode;
   }
   
   public void setServerErrorCode(ServerErrorCode serverErrorCode)
   {
	   this.serverErrorCode = serverErrorCode;
   }
   
   public ServerErrorCode getServerErrorCode()
   {
	   return this.serverErrorCode;
   }
   
   @Override
	public String getMessage()
	{
		return "App 에이전트 오류 코드 = " + errorCode.toString() + " , 인증 서버 오류 코드 = " + serverErrorCode.toString();
	}
}
