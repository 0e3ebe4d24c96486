/*
 * Splits a string on a literal delimiter, keeping empty pieces; TripleDES uses it to split
 * separated hex bytes.
 */
package Nets.Crypt;

public class Util {
  
  public Util() {
  }

  /**
   * Returns every piece between delimiters, so "a++b" split on "+" gives {"a", "", "b"} and "a+"
   * gives {"a", ""}; null arguments give null. The array grows by one slot per piece, copying the
   * earlier pieces each time.
   */
  public static String[] Split(String sMaster, String sDelimiter) {
    String[] sReturn;
    String[] sTmp;
    int nIndex, nDelimiterLen, nArrayCnt, nCopyIndex;

    if (sMaster == null || sDelimiter == null) {
        return null;
    }
  
    sReturn = new String[0];
    nDelimiterLen = sDelimiter.length();
    nArrayCnt = sReturn.length;
    nCopyIndex = 0;
  
    while (true)
    {
      sTmp = new String[sReturn.length+1];
      
      for(int i = 0; i < nArrayCnt; i++) {
        sTmp[i] = new String(sReturn[i]);
      }

      nIndex = sMaster.indexOf(sDelimiter, nCopyIndex);
      if (nIndex == -1) {
        // When no delimiter remains, the rest of the string becomes the last piece, even if it is
        // empty.
        sTmp[nArrayCnt] = sMaster.substring(nCopyIndex);
        break;
      }

      sTmp[nArrayCnt] = sMaster.substring(nCopyIndex, nIndex);
      nCopyIndex = nIndex + nDelimiterLen;
      nArrayCnt++;

      sReturn = sTmp;
    }
    return (sTmp);
  }
}
