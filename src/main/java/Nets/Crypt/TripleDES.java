/*
 * Encrypts and decrypts strings with Triple DES in CBC mode with PKCS5 padding. Text is turned
 * into EUC-KR bytes and ciphertext into lowercase hex. The 24-byte key and the 8-byte IV are both
 * derived from one key string, padded with spaces when short, so a caller passes one string or
 * none to use the default key constant. Encryption runs getKey and getIV, the cipher, then
 * GetHexFromByte; decryption runs getKey and getIV, GetHexArray, the cipher, then an EUC-KR
 * decode. One shared instance is kept in a static field and built on first use.
 */
package Nets.Crypt;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

            /**
              * <p>Title: Triple DES</p>
              * <p>Description: usage : TripleDES.getInstance().Encrypt(String) / Decrypt(String)
              usage : TripleDES.getInstance().Encrypt(String key_,String) / Decrypt(String key_,String)
                        key_ : 암호화,복호화에 사용될 키값
                      </p>              
              *
              *
              */
public class TripleDES {

    /**
     * Charset for every conversion between strings and bytes (keys, IVs, plain text and decrypted
     * output), so both directions must use it for round trips to match.
     */
    public final String CHAR_SET = "EUC-KR";
    /**
     * PKCS5 padding makes each ciphertext a multiple of 8 bytes, which is a multiple of 16 hex
     * characters.
     */
    public final String CIPHER_TRANS = "DESede/CBC/PKCS5Padding";
    public final String KEY_GEN_TRANS = "DESede";
    /**
     * Key used by the one-argument Encrypt and Decrypt.
     */
    public final String KEY_BASIC = "CHANGE_ME_KEY";

    /**
     * Parses one hex byte, case-insensitively: the first character gives the high nibble and the
     * second the low nibble. For "3F", '3' gives 3<<4 = 48 and 'F' gives 15, so 63; "A0" gives
     * 160, which the byte addition stores as -96. A one-character token yields only the high
     * nibble ("3" gives 48), and any third character resets the result to 0.
     */
    private byte GetByteFromHex(String sHex) {
      char[] aCh;
      byte  bResult = 0;
      aCh = sHex.toUpperCase().toCharArray();
      for( int i=0; i<aCh.length; i++ ) {
          switch( i ) {
            case 0:
              // Characters below 'A' are taken as decimal digits.
              if( aCh[i] < 'A' ) {
                bResult += (byte)(aCh[i] - '0') << 4;
              } else {
                  bResult += (byte)(aCh[i] -'A' + 10) << 4;
              }
              break;              
            case 1:
              if( aCh[i] < 'A' ) {
                bResult += (byte)(aCh[i] - '0');
              } else {
                  bResult += (byte)(aCh[i] - 'A' + 10);
              }
              break;
            default:
              bResult = 0;
          }
      }
      return bResult;

    }

    /**
     * Turns hex text back into bytes. Spaces and "%2B" are first mapped to '+'. When a '+' then
     * follows the first character, each separated token is one byte, so "3f+0a" gives {63, 10};
     * otherwise pairs of characters are read, so "3f0a" gives the same bytes.
     */
    private byte[] GetHexArray(String sHex)    {
      int nLen, nIndex;
      String sTemp = "";
      byte[] aResult;
      sTemp   = sHex.toUpperCase().replace(' ', '+');
      sTemp   = ReplaceAll(sTemp, "%2B", "+");
      nIndex  = sTemp.indexOf("+");
      // A '+' at position 0 fails this test, so the text is read as pairs.
      if (nIndex > 0) // '+' or ' '.
      {
          String[]  sHexBytes;
          sHexBytes = Util.Split(sTemp, "+");
          aResult  = new byte[sHexBytes.length];
          for (int i = 0; i < sHexBytes.length; i++) aResult[i] = GetByteFromHex(sHexBytes[i]);
      }
      else
      {
          // Pairs are taken from the unmodified input, and an odd final character is dropped:
          // "3f0" gives one byte.
          nLen    = sHex.length() / 2;
          aResult = new byte[nLen];
          for(int i=0; i<nLen; i++) aResult[i] = GetByteFromHex(sHex.substring(i*2, i*2 + 2));
      }
      return aResult;
    }
    
  /**
   * Writes each byte as two lowercase hex digits with no separator, which is the form GetHexArray
   * reads in its pair branch.
   */
  private String GetHexFromByte(byte[] bHex) {
    int i = 0;
    int b;
    String sTrans, sResult;
    StringBuffer oResultHex = new StringBuffer(bHex.length * 3);

    for(i = 0; i < bHex.length; i++) {
      // Maps negative bytes into 0..255, so -96 becomes 160, printed as "a0".
      b = ( bHex[i] >= 0 ) ? bHex[i] : bHex[i] + 256;
      sTrans = Integer.toHexString(b).toLowerCase(); //소문자 16진수로 변환
      sResult = sTrans;
      // Left-pads single digits, so 5 becomes "05" and each byte always takes exactly two
      // characters.
      if(sTrans.length() < 2) sResult = "0" + sTrans;
      oResultHex.append(sResult);
    }
    return oResultHex.toString();
  }


    /**
     * Returns -1 instead of throwing when either string is null.
     */
    private int IndexOf(String sMaster, String sMsg, int nStart) {
      try {
        if (sMaster == null) return -1;
        return (sMaster.indexOf(sMsg, nStart));
      } catch(java.lang.NullPointerException e) {
        return -1;
      }
    }


    /**
     * Replaces every occurrence of sSearch, returning null if any argument is null; GetHexArray
     * uses it to map "%2B" to '+'.
     */
    private String ReplaceAll(String sData, String sSearch, String sReplace) {
      String sRet = sData;
      int nPos = 0;

      if (sData == null || sSearch == null || sReplace == null) {
        return (null);
      }

      nPos = 0;
      while (nPos < sRet.length()) {
        nPos = IndexOf(sRet, sSearch, nPos);
        if (nPos == -1) {
          return (sRet);
        }
        sRet = ReplaceData(sRet, nPos, sSearch.length(), sReplace);
        if (sRet == null) {
          return (null);
        }
        // Scanning resumes after the inserted text, so a replacement that contains the search
        // string is not matched again.
        nPos += sReplace.length();
      }
      return (sRet);
    }

  
  /**
   * Builds head + sRep + tail around the nLen characters that start at nPos.
   */
  private String ReplaceData(String sMaster , int nPos, int nLen, String sRep) {
    String sFinalData = "";

    if (sMaster == null) {
        return null;
    }
    sFinalData = sFinalData +
                 Substring(sMaster, 0, nPos) +
                 sRep +
                 Substring(sMaster, (nPos+nLen), sMaster.length());

    return sFinalData;
  }

  /**
   * Returns null instead of throwing for a null string or for bounds outside it.
   */
  private String Substring(String sMaster, int nStart, int nEnd) {
    try {
      if (sMaster == null) return null;
      return (sMaster.substring(nStart, nEnd));
    } catch (java.lang.IndexOutOfBoundsException e) {
      return null;
    }
  }


 /**
  * Derives the 8-byte CBC IV from the key string by taking its first eight EUC-KR bytes and
  * padding with spaces (0x20) when there are fewer. For example, "abc" becomes 'a','b','c' and
  * five spaces. The temporary encoded copy is zeroed before returning.
  */
 private byte[] getIV(String szIV) throws UnsupportedEncodingException
  {
    byte[] a_bIV;
    int i;

    a_bIV = new byte[8];

    // The length test counts characters, but the copy counts bytes: the bound of 8 keeps
    // multi-byte text inside the array, and padding starts after the last encoded byte.
    if (szIV.length() < 8) {
      byte[] a_bTmpIV = szIV.getBytes(CHAR_SET);
      
      for(i = 0; i < a_bTmpIV.length && i < 8; i++) {
        a_bIV[i] = a_bTmpIV[i];
      }
      
      for(i = a_bTmpIV.length; i < 8; i++) {
        a_bIV[i] = (byte)0x20;
      }

      Arrays.fill(a_bTmpIV, (byte)0x00);
    } else {
      byte[] a_bTmpIV = szIV.getBytes(CHAR_SET);
      
      for(i = 0; i < 8; i++) {
        a_bIV[i] = a_bTmpIV[i];
      }

      Arrays.fill(a_bTmpIV, (byte)0x00);
    }
    
    return a_bIV;
  }

    // 암복호화 객체
  public static TripleDES _crypto = null;

  /**
   * Registers a JCE provider: the IBM provider loaded by reflection if it is present, otherwise
   * the provider registered as "SunJCE". Exceptions from the fallback are only printed.
   */
  public TripleDES() {
        // 시큐러티 프로바이더 설정
    try {
      Security.addProvider((Provider)Class.forName("com.ibm.crypto.provider.IBMJCE").newInstance());
    }
    catch(Exception e1) {
      try {
        Security.addProvider(Security.getProvider("SunJCE"));
      }
      catch(Exception e2) {
        e2.printStackTrace();
      }
    }
  }
  
  /**
   * Creates the shared instance on the first call and returns that same object on every later
   * call.
   */
  public static TripleDES getInstance() {
    if (_crypto == null) {
      _crypto = new TripleDES();
    }
    
    return _crypto;
  }


   /**
    * Builds the Triple DES key from the first 24 EUC-KR bytes of szKey, space-padded when shorter,
    * and passes them through DESedeKeySpec and the DESede SecretKeyFactory. A key of "abc" becomes
    * those three bytes followed by 21 spaces. A null key fails at szKey.length().
    */
   private SecretKey getKey(String szKey) 
    throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException
  {
    DESedeKeySpec a_desKeySpec;
    SecretKeyFactory a_skf;
    SecretKey a_secretKey;
    byte[] a_bKey;
    byte[] a_bTmpKey;
    int i;
    

    a_bKey = new byte[24];

    // As in getIV, the length test counts characters while the copy is bounded at 24 bytes.
    if (szKey.length() < 24) {
      a_bTmpKey = szKey.getBytes(CHAR_SET);
      
      for(i = 0; i < a_bTmpKey.length && i < 24; i++) {
        a_bKey[i] = a_bTmpKey[i];
      }
      
      for(i = a_bTmpKey.length; i < 24; i++) {
        a_bKey[i] = (byte)0x20;
      }
      
      Arrays.fill(a_bTmpKey, (byte)0x00);
    } else {
      a_bTmpKey = szKey.getBytes(CHAR_SET);

      for(i = 0; i < 24; i++) {
        a_bKey[i] = a_bTmpKey[i];
      }

      Arrays.fill(a_bTmpKey, (byte)0x00);
    }

    a_desKeySpec = new DESedeKeySpec(a_bKey);
    a_skf      = SecretKeyFactory.getInstance(KEY_GEN_TRANS);
    a_secretKey  = a_skf.generateSecret(a_desKeySpec);

    // The raw key bytes are zeroed once the SecretKey has been generated.
    Arrays.fill(a_bKey, (byte)0x00);
    
    return a_secretKey;
  }

  /**
   * The argument is the hex text produced by Encrypt, not plain text.
   */
  public String Decrypt(String szPlainText) throws CryptException
  {
    return tdesDecryptString(KEY_BASIC, szPlainText);
  } 

  /**
   * Unlike Encrypt, which passes JCE exceptions straight through, both Decrypt overloads report
   * any failure as CryptException.
   */
  public String Decrypt(String szKey, String szPlainText) throws CryptException
  {

    return tdesDecryptString(szKey, szPlainText);
  }

  // 암호화(Symmetric Key)
  public String Encrypt(String szCrypt)
    throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
           InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
               BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    return tdesEncryptString(KEY_BASIC, szCrypt);
  }

  // 암호화(Symmetric Key)
  public String Encrypt(String szKey, String szCrypt)
    throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
           InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
               BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    return tdesEncryptString(szKey, szCrypt);
  }

  // raw 데이터 암호화
  public String tdesEncryptString(String szKey, String szCrypt)
    throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
           InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
               BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    // Encrypts szCrypt and returns lowercase hex. A 5-byte input pads to one 8-byte block, giving
    // 16 hex characters; an 8-byte input gains a full padding block, giving 32 characters.
    SecretKey a_key;
    Cipher a_cipher;
    IvParameterSpec a_ivSpec;

    a_key = getKey(szKey);
    // The IV comes from the same key string, so the same key and plain text always yield the same
    // hex output, and decryption must use the identical key string.
    a_ivSpec = new IvParameterSpec(getIV(szKey));
    a_cipher = Cipher.getInstance(CIPHER_TRANS);
    a_cipher.init(Cipher.ENCRYPT_MODE, a_key, a_ivSpec);

    byte[] a_bCipherText;
    byte[] a_bTmpText = szCrypt.getBytes(CHAR_SET);

    a_bCipherText = a_cipher.doFinal(a_bTmpText);
    String tmp = GetHexFromByte(a_bCipherText);
    
    // Wipes the cipher and plain byte arrays once the hex string has been built.
    Arrays.fill(a_bCipherText, (byte)0x00);
    Arrays.fill(a_bTmpText, (byte)0x00);
    
    return tmp;
  }

    // raw 데이터 복호화
    public String tdesDecryptString(String szKey, String szPlainText) throws CryptException
    {
      // Reverses tdesEncryptString: hex to bytes, decrypt, then decode as EUC-KR. Any exception is
      // rethrown as CryptException carrying the original exception's text; examples are a padding
      // failure from a wrong key or malformed hex.
      try
      {
            SecretKey a_key = getKey(szKey);
          IvParameterSpec a_ivSpec = new IvParameterSpec(getIV(szKey));
          Cipher a_cipher = Cipher.getInstance(CIPHER_TRANS);
          a_cipher.init(Cipher.DECRYPT_MODE, a_key, a_ivSpec);

          byte[] a_bPlainText;
          // Accepts both the unseparated hex from Encrypt and byte forms separated by '+', space
          // or "%2B".
          byte[] a_bTmpText = GetHexArray(szPlainText);

          a_bPlainText = a_cipher.doFinal(a_bTmpText);
          String tmp =  new String(a_bPlainText, CHAR_SET);

          Arrays.fill(a_bPlainText, (byte)0x00);
          Arrays.fill(a_bTmpText, (byte)0x00);

          return tmp;
      }
      catch (Exception ex)
      {
          throw new CryptException(ex.toString());
      }
    }





}

// end class TripleDES
