package Nets.Crypt;

/**
 * <p>Title:  CryptException</p>
 * <p>Description:  에러 처리</p>
 */
public class CryptException
    extends java.lang.Exception {
  public CryptException(String sMessage) {
    super(sMessage);
  }
}
