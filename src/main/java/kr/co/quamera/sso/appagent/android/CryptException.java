/*
 * Checked exception that carries only a message string.
 */
package kr.co.quamera.sso.appagent.android;

public class CryptException extends Exception{

	public static final long serialVersionUID = 6359535911503014918L;

	public CryptException(String msg) {
		super(msg);
	}
}
