package app.sso.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kr.co.quamera.sso.appagent.android.CryptException;
import kr.co.quamera.sso.appagent.android.EncType;
import net.calnetra.http.NetUtils;

public class CryptoHelper
{
  public static final String AES_TRANSFORM = "AES/CBC/NoPadding";
  public static final String AES_ALGORITHM = "AES";
  public static final String DESEDE_TRANSFORM = "DESede/CBC/PKCS5Padding";
  public static final String DESEDE_ALGORITHM = "DESede";
  public static final String DES_TRANSFORM = "DES/CBC/PKCS5Padding";
  public static final String DES_ALGORITHM = "DES";
  public static final int KEY_SIZE = 2048;
  public static final String CHARSET_NAME = "UTF-8";
  public static CryptoHelper instance = null;

  public static CryptoHelper getInstance()
  {
    instance = new CryptoHelper();
    return instance;
  }

  public String encrypt(EncType paramEncType, String paramString1, String paramString2) {
    String str = "";

    if (paramEncType.equals(EncType.DES)) {
      str = encryptDes(paramString1, paramString2);
    }
    else if ((paramEncType.equals(EncType.AES128)) || 
      (paramEncType.equals(EncType.AES192)) || 
      (paramEncType.equals(EncType.AES256))) {
      str = encryptAes(paramString1, paramString2, paramEncType);
    }
    else if (paramEncType.equals(EncType.SEED128)) {
      str = SeedCipher.encrypt(paramString1, paramString2);
    }
    else if (paramEncType.equals(EncType.TDES)) {
      str = encryptDesede(paramString1, paramString2);
    }
    else if (paramEncType.equals(EncType.SHA1)) {
      str = sha1Hex(paramString2);
    }
    else if (paramEncType.equals(EncType.SHA256)) {
      str = digestHex("SHA-256", paramString2);
    }
    else if (paramEncType.equals(EncType.SHA384)) {
      str = digestHex("SHA-384", paramString2);
    }
    else if (paramEncType.equals(EncType.SHA512)) {
      str = digestHex("SHA-512", paramString2);
    }
    else if (paramEncType.equals(EncType.MD5)) {
      str = digestHex("MD5", paramString2);
    }

    return str;
  }

  public String decrypt(EncType paramEncType, String paramString1, String paramString2) throws UnsupportedEncodingException, CryptException {
    String str = "";
    if ((paramString1 == null) || ("".equals(paramString1))) return str;
    if ((paramString2 == null) || ("".equals(paramString2))) return str;

    if (paramEncType.equals(EncType.DES)) {
      str = decryptDes(paramString1, paramString2);
    }
    else if ((paramEncType.equals(EncType.AES128)) || 
      (paramEncType.equals(EncType.AES192)) || 
      (paramEncType.equals(EncType.AES256))) {
      str = decryptAes(paramString1, paramString2, paramEncType);
    }
    else if (paramEncType.equals(EncType.SEED128)) {
      str = SeedCipher.decrypt(paramString1, paramString2);
    }
    else if (paramEncType.equals(EncType.TDES)) {
      str = decryptDesede(paramString1, paramString2);
    }
    return str;
  }

  private int indexOfFrom(String paramString1, String paramString2, int paramInt) { if (paramString1 == null)
      return -1;
    try
    {
      return paramString1.indexOf(paramString2, paramInt); } catch (NullPointerException localNullPointerException) {
    }
    return -1;
  }

  public static CryptoHelper create() {
    return new CryptoHelper();
  }

  private String substringSafe(String paramString, int paramInt1, int paramInt2)
  {
    if (paramString == null) return null;
    try {
      return paramString.substring(paramInt1, paramInt2); } catch (IndexOutOfBoundsException localIndexOutOfBoundsException) {
    }
    return null;
  }

  private String replaceRange(String paramString1, int paramInt1, int paramInt2, String paramString2)
  {
    if (paramString1 == null) return null;
    return substringSafe(paramString1, 0, paramInt1) + paramString2 + substringSafe(paramString1, paramInt1 + paramInt2, paramString1.length());
  }

  private String replaceAll(String paramString1, String paramString2, String paramString3) {
    if ((paramString1 == null) || (paramString2 == null) || (paramString3 == null)) return null;

    for (int i = 0; i < paramString1.length(); )
    {
      int j = indexOfFrom(paramString1, paramString2, i);
      if (j == -1) return paramString1;

      paramString1 = replaceRange(paramString1, j, paramString2.length(), paramString3);
      if (paramString1 == null) return null;

      i = j + paramString3.length();
    }

    return paramString1;
  }

  private String decryptAes(String paramString1, String paramString2, EncType paramEncType) throws CryptException {
    String str = "";
    try {
      Key localKey = buildAesKey(paramString1, paramEncType);
      IvParameterSpec localIvParameterSpec = new IvParameterSpec(buildAesIv(paramString1));
      Cipher localCipher = Cipher.getInstance("AES/CBC/NoPadding");
      localCipher.init(2, localKey, localIvParameterSpec);

      byte[] arrayOfByte1 = hexToBytes(paramString2);
      byte[] arrayOfByte2 = localCipher.doFinal(arrayOfByte1);

      // the last byte tells how many padding bytes to strip
      int j = arrayOfByte2[(arrayOfByte2.length - 1)];
      if ((0 < j) && (j < 16)) {
        for (int i = arrayOfByte2.length - 1; (arrayOfByte2.length - j <= i) && (0 < i) && (arrayOfByte2[i] > 0) && (arrayOfByte2[i] < 16); i--) {
          arrayOfByte2[i] = 0;
        }
      }
      else
      {
        j = 0;
      }
      str = new String(arrayOfByte2, "UTF-8");
      str = str.substring(0, str.length() - j);
      Arrays.fill(arrayOfByte2, (byte)0);
    }
    catch (Exception localException)
    {
      throw new CryptException(localException.toString());
    }
    return NetUtils.replaceAll(str, "\u0000", "");
  }

  private String toHex(byte[] paramArrayOfByte) { StringBuffer localStringBuffer = new StringBuffer(paramArrayOfByte.length * 3);
    for (int i = 0; i < paramArrayOfByte.length; i++) {
      int j = paramArrayOfByte[i];
      if (j < 0) j += 256;
      String str = Integer.toHexString(j).toLowerCase();
      if (str.length() < 2) str = "0" + str;

      localStringBuffer.append(str);
    }
    return localStringBuffer.toString(); }

  // key bytes come from the key string, padded with spaces or cut to the key size
  private Key buildAesKey(String paramString, EncType paramEncType)
      throws UnsupportedEncodingException
  {
    int j = 24;
    byte[] arrayOfByte1;
    if (paramEncType.equals(EncType.AES128)) {
      arrayOfByte1 = new byte[16];
      j = 16;
    } else if (paramEncType.equals(EncType.AES192)) {
      arrayOfByte1 = new byte[24];
      j = 24;
    } else {
      arrayOfByte1 = new byte[32];
      j = 32;
    }

    if (paramString.getBytes("UTF-8").length < j)
    {
      byte[] arrayOfByte2 = paramString.getBytes("UTF-8");
      System.arraycopy(arrayOfByte2, 0, arrayOfByte1, 0, arrayOfByte2.length);
      for (int i = arrayOfByte2.length; i < j; arrayOfByte1[(i++)] = 32);
      Arrays.fill(arrayOfByte2, (byte)0);
    } else {
      byte[] arrayOfByte3 = paramString.getBytes("UTF-8");
      System.arraycopy(arrayOfByte3, 0, arrayOfByte1, 0, j);
      Arrays.fill(arrayOfByte3, (byte)0);
    }

    Key localKey = new SecretKeySpec(arrayOfByte1, "AES");
    Arrays.fill(arrayOfByte1, (byte)0);
    return localKey;
  }

  // the IV is the first 16 key bytes, padded with spaces
  private byte[] buildAesIv(String paramString) throws UnsupportedEncodingException
  {
    byte[] arrayOfByte = new byte[16];

    if (paramString.getBytes("UTF-8").length < 16)
    {
      byte[] arrayOfByte1 = paramString.getBytes("UTF-8");
      for (int i1 = 0; i1 < arrayOfByte1.length; i1++) arrayOfByte[i1] = arrayOfByte1[i1];
      for (int i = arrayOfByte1.length; i < 16; i++) arrayOfByte[i] = 32;
      Arrays.fill(arrayOfByte1, (byte)0);
    }
    else {
      byte[] arrayOfByte2 = paramString.getBytes("UTF-8");
      for (int n = 0; n < 16; n++) arrayOfByte[n] = arrayOfByte2[n];
      Arrays.fill(arrayOfByte2, (byte)0);
    }

    return arrayOfByte;
  }

  // converts two hex digits into one byte
  private byte hexPairToByte(String paramString) {
    byte b = 0;
    char[] arrayOfChar = paramString.toUpperCase().toCharArray();
    for (int i = 0; i < arrayOfChar.length; i++) {
      switch (i) {
      case 0:
        if (arrayOfChar[i] < 65) {
          b = (byte)(b + (byte)(16 * (arrayOfChar[i] - 48)));
        }
        else {
          b = (byte)(b + (byte)(16 * (arrayOfChar[i] - 'A' + 10)));
        }
        break;
      case 1:
        if (arrayOfChar[i] < 65) {
          b = (byte)(b + (byte)(arrayOfChar[i] - 48));
        }
        else {
          b = (byte)(b + (byte)(arrayOfChar[i] - 'A' + 10));
        }
        break;
      default:
        b = 0;
      }
    }
    return b;
  }

  private String encryptAes(String paramString1, String paramString2, EncType paramEncType)
  {
    try
    {
      Key localKey = buildAesKey(paramString1, paramEncType);
      IvParameterSpec localIvParameterSpec = new IvParameterSpec(buildAesIv(paramString1));
      Cipher localCipher = Cipher.getInstance("AES/CBC/NoPadding");
      localCipher.init(1, localKey, localIvParameterSpec);

      byte[] arrayOfByte1 = paramString2.getBytes("UTF-8");
      int n;
      if (arrayOfByte1.length % 16 == 0) {
        n = arrayOfByte1.length;
      } else {
        n = (arrayOfByte1.length / 16 + 1) * 16;
      }
      byte[] arrayOfByte2 = new byte[n];
      for (int i2 = 0; i2 < n; i2++) {
        if (i2 < arrayOfByte1.length) {
          arrayOfByte2[i2] = arrayOfByte1[i2];
        }
        else
        {
          // fill the rest of the block with the pad length
          int i3 = n - i2;
          for (; i2 < n; i2++) arrayOfByte2[i2] = (byte)i3;
        }
      }

      // trailing zero bytes are replaced by the pad length as well
      int i = n - 1;
      if ((0 <= i) && (arrayOfByte2[i] == 0)) {
        int i2 = 0;
        for (int i1 = i; (0 < i1) && (arrayOfByte2[i1] == 0); i1--) i2 = i1;
        if (0 < i2) {
          for (int i1 = i2; i1 < n; arrayOfByte2[(i1++)] = ((byte)(n - i2)));
        }
      }
      String str = toHex(localCipher.doFinal(arrayOfByte2));
      Arrays.fill(arrayOfByte2, (byte)0);
      Arrays.fill(arrayOfByte1, (byte)0);

      return str; } catch (Throwable localThrowable) { throw sneakyThrow(localThrowable); }
  }

  private String decryptDes(String paramString1, String paramString2) throws CryptException {
    String str = "";
    try {
      SecretKey localSecretKey = buildDesKey(paramString1);
      IvParameterSpec localIvParameterSpec = new IvParameterSpec(buildDesIv(paramString1));
      Cipher localCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      localCipher.init(2, localSecretKey, localIvParameterSpec);

      byte[] arrayOfByte1 = hexToBytes(paramString2);
      byte[] arrayOfByte2 = localCipher.doFinal(arrayOfByte1);

      str = new String(arrayOfByte2, "UTF-8");
      Arrays.fill(arrayOfByte2, (byte)0);
      Arrays.fill(arrayOfByte1, (byte)0);
    }
    catch (Exception localException) {
      throw new CryptException(localException.toString());
    }

    return str;
  }

  private SecretKey buildDesKey(String paramString) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException
  {
    SecretKey localSecretKey = null;
    byte[] arrayOfByte1 = new byte[8];

    if (paramString.getBytes("UTF-8").length < 8)
    {
      byte[] arrayOfByte2 = paramString.getBytes("UTF-8");
      System.arraycopy(arrayOfByte2, 0, arrayOfByte1, 0, arrayOfByte2.length);
      for (int i = arrayOfByte2.length; i < 8; i++) arrayOfByte1[i] = 32;
      Arrays.fill(arrayOfByte2, (byte)0);
    } else {
      byte[] arrayOfByte3 = paramString.getBytes("UTF-8");
      System.arraycopy(arrayOfByte3, 0, arrayOfByte1, 0, 8);
      Arrays.fill(arrayOfByte3, (byte)0);
    }

    DESKeySpec localDESKeySpec = new DESKeySpec(arrayOfByte1);
    SecretKeyFactory localSecretKeyFactory = SecretKeyFactory.getInstance("DES");
    localSecretKey = localSecretKeyFactory.generateSecret(localDESKeySpec);
    Arrays.fill(arrayOfByte1, (byte)0);
    return localSecretKey;
  }

  private void registerProvider() {
    try { Security.addProvider((Provider)Class.forName("com.ibm.crypto.provider.IBMJCE").newInstance());
    }
    catch (Exception localException1)
    {
      try {
        Security.addProvider((Provider)Class.forName("com.sun.crypto.provider.SunJCE").newInstance()); } catch (Exception localException2) {
        localException2.printStackTrace();
      }
    }
  }

  private String encryptDes(String paramString1, String paramString2) {
    try {
      try { SecretKey localSecretKey = buildDesKey(paramString1);
        IvParameterSpec localIvParameterSpec = new IvParameterSpec(buildDesIv(paramString1));
        Cipher localCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        localCipher.init(1, localSecretKey, localIvParameterSpec);

        byte[] arrayOfByte1 = paramString2.getBytes("UTF-8");
        byte[] arrayOfByte2 = localCipher.doFinal(arrayOfByte1);
        String str = toHex(arrayOfByte2);

        Arrays.fill(arrayOfByte2, (byte)0);
        Arrays.fill(arrayOfByte1, (byte)0);
        return str;

      }
      catch (Exception localException) {
        throw new CryptException(localException.toString());
      }
    } catch (Throwable localThrowable) {
      throw sneakyThrow(localThrowable);
    }
  }

  // accepts plain hex or "+"-separated hex pairs
  private byte[] hexToBytes(String paramString) {
    String str = paramString.toUpperCase().replace(' ', '+');
    int j;
    if (replaceAll(str, "%2B", "+").indexOf("+") > 0) {
      String[] arrayOfString = NetUtils.split(replaceAll(str, "%2B", "+"), "+");
      byte[] arrayOfByte1 = new byte[arrayOfString.length];
      for (j = 0; j < arrayOfString.length; j++) {
        arrayOfByte1[j] = hexPairToByte(arrayOfString[j]);
      }
      return arrayOfByte1;
    }
    int i = paramString.length() / 2;
    byte[] arrayOfByte2 = new byte[i];
    for (j = 0; j < i; j++) {
      arrayOfByte2[j] = hexPairToByte(paramString.substring(j * 2, j * 2 + 2));
    }
    return arrayOfByte2;
  }

  private String decryptSeed(String paramString1, String paramString2)
      throws UnsupportedEncodingException, CryptException
  {
    return SeedCipher.decrypt(paramString1, paramString2);
  }

  // the IV is the first 8 key bytes, padded with spaces
  private byte[] buildDesIv(String paramString) throws UnsupportedEncodingException
  {
    byte[] arrayOfByte = new byte[8];

    if (paramString.getBytes("UTF-8").length < 8)
    {
      byte[] arrayOfByte1 = paramString.getBytes("UTF-8");
      for (int i1 = 0; i1 < arrayOfByte1.length; i1++) arrayOfByte[i1] = arrayOfByte1[i1];
      for (int i = arrayOfByte1.length; i < 8; i++) arrayOfByte[i] = 32;
      Arrays.fill(arrayOfByte1, (byte)0);
    } else {
      byte[] arrayOfByte2 = paramString.getBytes("UTF-8");
      for (int n = 0; n < 8; n++) arrayOfByte[n] = arrayOfByte2[n];
      Arrays.fill(arrayOfByte2, (byte)0);
    }

    return arrayOfByte;
  }

  private String encryptSeed(String paramString1, String paramString2) {
    return SeedCipher.encrypt(paramString1, paramString2);
  }

  private SecretKey buildDesedeKey(String paramString) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException
  {
    byte[] arrayOfByte3;
    SecretKey localObject = null;
    byte[] arrayOfByte4 = new byte[24];

    if (paramString.getBytes("UTF-8").length < 24)
    {
      byte[] arrayOfByte1 = paramString.getBytes("UTF-8");
      System.arraycopy(arrayOfByte1, 0, arrayOfByte4, 0, arrayOfByte1.length);
      for (int i = arrayOfByte1.length; i < 24; i++) arrayOfByte4[i] = 32;
      Arrays.fill(arrayOfByte1, (byte)0);
    } else {
      arrayOfByte3 = paramString.getBytes("UTF-8");
      System.arraycopy(arrayOfByte3, 0, arrayOfByte4, 0, 24);
      Arrays.fill(arrayOfByte3, (byte)0);
    }

    DESedeKeySpec localDESedeKeySpec = new DESedeKeySpec(arrayOfByte4);
    SecretKeyFactory localSecretKeyFactory = SecretKeyFactory.getInstance("DESede");
    localObject = localSecretKeyFactory.generateSecret(localDESedeKeySpec);
    Arrays.fill(arrayOfByte4, (byte)0);
    return localObject;
  }
  private String sha1Hex(String paramString) { try {
      MessageDigest localMessageDigest = MessageDigest.getInstance("SHA");
      byte[] arrayOfByte = localMessageDigest.digest(paramString.getBytes("UTF-8"));
      String str = toHex(arrayOfByte);
      Arrays.fill(arrayOfByte, (byte)0);
      return str; } catch (Throwable localThrowable) { throw sneakyThrow(localThrowable); }
  }

  private String digestHex(String paramString1, String paramString2) { try {
      byte[] arrayOfByte = MessageDigest.getInstance(paramString1).digest(paramString2.getBytes("UTF-8"));
      String str = toHex(arrayOfByte);
      Arrays.fill(arrayOfByte, (byte)0);
      return str; } catch (Throwable localThrowable) { throw sneakyThrow(localThrowable); }
  }

  public String decryptDesede(String paramString1, String paramString2)
      throws CryptException
  {
    try
    {
      SecretKey localSecretKey = buildDesedeKey(paramString1);

      IvParameterSpec localIvParameterSpec = new IvParameterSpec(buildDesIv(paramString1));
      Cipher localCipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
      localCipher.init(2, localSecretKey, localIvParameterSpec);
      byte[] arrayOfByte1 = hexToBytes(paramString2);
      byte[] arrayOfByte2 = localCipher.doFinal(arrayOfByte1);

      String str = new String(arrayOfByte2, "UTF-8");
      Arrays.fill(arrayOfByte2, (byte)0);
      Arrays.fill(arrayOfByte1, (byte)0);
      return str;
    }
    catch (Exception localException) {
      throw new CryptException(localException.toString());
    }
  }

  public String decryptByType(EncType paramEncType, String paramString1, String paramString2)
      throws UnsupportedEncodingException, CryptException
  {
    return decrypt(paramEncType, paramString1, paramString2);
  }

  public String encryptDesede(String paramString1, String paramString2) {
    String str = "";

    try {
      SecretKey localSecretKey = buildDesedeKey(paramString1);
      IvParameterSpec localIvParameterSpec = new IvParameterSpec(buildDesIv(paramString1));
      Cipher localCipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
      localCipher.init(1, localSecretKey, localIvParameterSpec);
      byte[] arrayOfByte1 = paramString2.getBytes("UTF-8");
      byte[] arrayOfByte2 = localCipher.doFinal(arrayOfByte1);
      str = toHex(arrayOfByte2);
      Arrays.fill(arrayOfByte2, (byte)0);
      Arrays.fill(arrayOfByte1, (byte)0); } catch (Throwable localThrowable) { throw sneakyThrow(localThrowable); }
    return str;
  }

  public String encryptByType(EncType paramEncType, String paramString1, String paramString2)
  {
    if (((paramEncType != EncType.MD5) && (paramEncType != EncType.SHA1) && (paramEncType != EncType.SHA256) && (paramEncType != EncType.SHA384) && (paramEncType != EncType.SHA512)))
    {
      if ((paramString1 == null) || (paramString2 == null)) return "";
    }
    else
    {
      if (paramString2 == null) return "";

    }

    return encrypt(paramEncType, paramString1, paramString2);
  }

  // rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable paramThrowable) throws T
  {
    throw (T)paramThrowable;
  }
}
