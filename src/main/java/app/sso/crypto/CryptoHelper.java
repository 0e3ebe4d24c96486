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

  public String encrypt(EncType type, String key, String plain) {
    String result = "";

    if (type.equals(EncType.DES)) {
      result = encryptDes(key, plain);
    }
    else if ((type.equals(EncType.AES128)) || 
      (type.equals(EncType.AES192)) || 
      (type.equals(EncType.AES256))) {
      result = encryptAes(key, plain, type);
    }
    else if (type.equals(EncType.SEED128)) {
      result = SeedCipher.encrypt(key, plain);
    }
    else if (type.equals(EncType.TDES)) {
      result = encryptDesede(key, plain);
    }
    else if (type.equals(EncType.SHA1)) {
      result = sha1Hex(plain);
    }
    else if (type.equals(EncType.SHA256)) {
      result = digestHex("SHA-256", plain);
    }
    else if (type.equals(EncType.SHA384)) {
      result = digestHex("SHA-384", plain);
    }
    else if (type.equals(EncType.SHA512)) {
      result = digestHex("SHA-512", plain);
    }
    else if (type.equals(EncType.MD5)) {
      result = digestHex("MD5", plain);
    }

    return result;
  }

  public String decrypt(EncType type, String key, String encrypted) throws UnsupportedEncodingException, CryptException {
    String result = "";
    if ((key == null) || ("".equals(key))) return result;
    if ((encrypted == null) || ("".equals(encrypted))) return result;

    if (type.equals(EncType.DES)) {
      result = decryptDes(key, encrypted);
    }
    else if ((type.equals(EncType.AES128)) || 
      (type.equals(EncType.AES192)) || 
      (type.equals(EncType.AES256))) {
      result = decryptAes(key, encrypted, type);
    }
    else if (type.equals(EncType.SEED128)) {
      result = SeedCipher.decrypt(key, encrypted);
    }
    else if (type.equals(EncType.TDES)) {
      result = decryptDesede(key, encrypted);
    }
    return result;
  }

  private int indexOfFrom(String text, String search, int from) { if (text == null)
      return -1;
    try
    {
      return text.indexOf(search, from); } catch (NullPointerException e) {
    }
    return -1;
  }

  public static CryptoHelper create() {
    return new CryptoHelper();
  }

  private String substringSafe(String text, int begin, int end)
  {
    if (text == null) return null;
    try {
      return text.substring(begin, end); } catch (IndexOutOfBoundsException e) {
    }
    return null;
  }

  private String replaceRange(String text, int start, int length, String replacement)
  {
    if (text == null) return null;
    return substringSafe(text, 0, start) + replacement + substringSafe(text, start + length, text.length());
  }

  private String replaceAll(String text, String search, String replacement) {
    if ((text == null) || (search == null) || (replacement == null)) return null;

    for (int i = 0; i < text.length(); )
    {
      int j = indexOfFrom(text, search, i);
      if (j == -1) return text;

      text = replaceRange(text, j, search.length(), replacement);
      if (text == null) return null;

      i = j + replacement.length();
    }

    return text;
  }

  private String decryptAes(String key, String encrypted, EncType type) throws CryptException {
    String result = "";
    try {
      Key secretKey = buildAesKey(key, type);
      IvParameterSpec iv = new IvParameterSpec(buildAesIv(key));
      Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
      cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

      byte[] encryptedBytes = hexToBytes(encrypted);
      byte[] plainBytes = cipher.doFinal(encryptedBytes);

      // the last byte tells how many padding bytes to strip
      int j = plainBytes[(plainBytes.length - 1)];
      if ((0 < j) && (j < 16)) {
        for (int i = plainBytes.length - 1; (plainBytes.length - j <= i) && (0 < i) && (plainBytes[i] > 0) && (plainBytes[i] < 16); i--) {
          plainBytes[i] = 0;
        }
      }
      else
      {
        j = 0;
      }
      result = new String(plainBytes, "UTF-8");
      result = result.substring(0, result.length() - j);
      Arrays.fill(plainBytes, (byte)0);
    }
    catch (Exception e)
    {
      throw new CryptException(e.toString());
    }
    return NetUtils.replaceAll(result, "\u0000", "");
  }

  private String toHex(byte[] bytes) { StringBuffer hex = new StringBuffer(bytes.length * 3);
    for (int i = 0; i < bytes.length; i++) {
      int j = bytes[i];
      if (j < 0) j += 256;
      String digits = Integer.toHexString(j).toLowerCase();
      if (digits.length() < 2) digits = "0" + digits;

      hex.append(digits);
    }
    return hex.toString(); }

  // key bytes come from the key string, padded with spaces or cut to the key size
  private Key buildAesKey(String key, EncType type)
      throws UnsupportedEncodingException
  {
    int j = 24;
    byte[] keyBytes;
    if (type.equals(EncType.AES128)) {
      keyBytes = new byte[16];
      j = 16;
    } else if (type.equals(EncType.AES192)) {
      keyBytes = new byte[24];
      j = 24;
    } else {
      keyBytes = new byte[32];
      j = 32;
    }

    if (key.getBytes("UTF-8").length < j)
    {
      byte[] shortKey = key.getBytes("UTF-8");
      System.arraycopy(shortKey, 0, keyBytes, 0, shortKey.length);
      for (int i = shortKey.length; i < j; keyBytes[(i++)] = 32);
      Arrays.fill(shortKey, (byte)0);
    } else {
      byte[] longKey = key.getBytes("UTF-8");
      System.arraycopy(longKey, 0, keyBytes, 0, j);
      Arrays.fill(longKey, (byte)0);
    }

    Key secretKey = new SecretKeySpec(keyBytes, "AES");
    Arrays.fill(keyBytes, (byte)0);
    return secretKey;
  }

  // the IV is the first 16 key bytes, padded with spaces
  private byte[] buildAesIv(String key) throws UnsupportedEncodingException
  {
    byte[] iv = new byte[16];

    if (key.getBytes("UTF-8").length < 16)
    {
      byte[] shortKey = key.getBytes("UTF-8");
      for (int k = 0; k < shortKey.length; k++) iv[k] = shortKey[k];
      for (int i = shortKey.length; i < 16; i++) iv[i] = 32;
      Arrays.fill(shortKey, (byte)0);
    }
    else {
      byte[] longKey = key.getBytes("UTF-8");
      for (int n = 0; n < 16; n++) iv[n] = longKey[n];
      Arrays.fill(longKey, (byte)0);
    }

    return iv;
  }

  // converts two hex digits into one byte
  private byte hexPairToByte(String hexPair) {
    byte b = 0;
    char[] digits = hexPair.toUpperCase().toCharArray();
    for (int i = 0; i < digits.length; i++) {
      switch (i) {
      case 0:
        if (digits[i] < 65) {
          b = (byte)(b + (byte)(16 * (digits[i] - 48)));
        }
        else {
          b = (byte)(b + (byte)(16 * (digits[i] - 'A' + 10)));
        }
        break;
      case 1:
        if (digits[i] < 65) {
          b = (byte)(b + (byte)(digits[i] - 48));
        }
        else {
          b = (byte)(b + (byte)(digits[i] - 'A' + 10));
        }
        break;
      default:
        b = 0;
      }
    }
    return b;
  }

  private String encryptAes(String key, String plain, EncType type)
  {
    try
    {
      Key secretKey = buildAesKey(key, type);
      IvParameterSpec iv = new IvParameterSpec(buildAesIv(key));
      Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
      cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

      byte[] plainBytes = plain.getBytes("UTF-8");
      int n;
      if (plainBytes.length % 16 == 0) {
        n = plainBytes.length;
      } else {
        n = (plainBytes.length / 16 + 1) * 16;
      }
      byte[] padded = new byte[n];
      for (int k = 0; k < n; k++) {
        if (k < plainBytes.length) {
          padded[k] = plainBytes[k];
        }
        else
        {
          // fill the rest of the block with the pad length
          int padLength = n - k;
          for (; k < n; k++) padded[k] = (byte)padLength;
        }
      }

      // trailing zero bytes are replaced by the pad length as well
      int i = n - 1;
      if ((0 <= i) && (padded[i] == 0)) {
        int firstZero = 0;
        for (int k = i; (0 < k) && (padded[k] == 0); k--) firstZero = k;
        if (0 < firstZero) {
          for (int k = firstZero; k < n; padded[(k++)] = ((byte)(n - firstZero)));
        }
      }
      String hex = toHex(cipher.doFinal(padded));
      Arrays.fill(padded, (byte)0);
      Arrays.fill(plainBytes, (byte)0);

      return hex; } catch (Throwable t) { throw sneakyThrow(t); }
  }

  private String decryptDes(String key, String encrypted) throws CryptException {
    String result = "";
    try {
      SecretKey secretKey = buildDesKey(key);
      IvParameterSpec iv = new IvParameterSpec(buildDesIv(key));
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

      byte[] encryptedBytes = hexToBytes(encrypted);
      byte[] plainBytes = cipher.doFinal(encryptedBytes);

      result = new String(plainBytes, "UTF-8");
      Arrays.fill(plainBytes, (byte)0);
      Arrays.fill(encryptedBytes, (byte)0);
    }
    catch (Exception e) {
      throw new CryptException(e.toString());
    }

    return result;
  }

  private SecretKey buildDesKey(String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException
  {
    SecretKey secretKey = null;
    byte[] keyBytes = new byte[8];

    if (key.getBytes("UTF-8").length < 8)
    {
      byte[] shortKey = key.getBytes("UTF-8");
      System.arraycopy(shortKey, 0, keyBytes, 0, shortKey.length);
      for (int i = shortKey.length; i < 8; i++) keyBytes[i] = 32;
      Arrays.fill(shortKey, (byte)0);
    } else {
      byte[] longKey = key.getBytes("UTF-8");
      System.arraycopy(longKey, 0, keyBytes, 0, 8);
      Arrays.fill(longKey, (byte)0);
    }

    DESKeySpec keySpec = new DESKeySpec(keyBytes);
    SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
    secretKey = factory.generateSecret(keySpec);
    Arrays.fill(keyBytes, (byte)0);
    return secretKey;
  }

  private void registerProvider() {
    try { Security.addProvider((Provider)Class.forName("com.ibm.crypto.provider.IBMJCE").newInstance());
    }
    catch (Exception e)
    {
      try {
        Security.addProvider((Provider)Class.forName("com.sun.crypto.provider.SunJCE").newInstance()); } catch (Exception e2) {
        e2.printStackTrace();
      }
    }
  }

  private String encryptDes(String key, String plain) {
    try {
      try { SecretKey secretKey = buildDesKey(key);
        IvParameterSpec iv = new IvParameterSpec(buildDesIv(key));
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

        byte[] plainBytes = plain.getBytes("UTF-8");
        byte[] encryptedBytes = cipher.doFinal(plainBytes);
        String hex = toHex(encryptedBytes);

        Arrays.fill(encryptedBytes, (byte)0);
        Arrays.fill(plainBytes, (byte)0);
        return hex;

      }
      catch (Exception e) {
        throw new CryptException(e.toString());
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // accepts plain hex or "+"-separated hex pairs
  private byte[] hexToBytes(String hex) {
    String normalized = hex.toUpperCase().replace(' ', '+');
    int j;
    if (replaceAll(normalized, "%2B", "+").indexOf("+") > 0) {
      String[] pairs = NetUtils.split(replaceAll(normalized, "%2B", "+"), "+");
      byte[] bytes = new byte[pairs.length];
      for (j = 0; j < pairs.length; j++) {
        bytes[j] = hexPairToByte(pairs[j]);
      }
      return bytes;
    }
    int i = hex.length() / 2;
    byte[] bytes = new byte[i];
    for (j = 0; j < i; j++) {
      bytes[j] = hexPairToByte(hex.substring(j * 2, j * 2 + 2));
    }
    return bytes;
  }

  private String decryptSeed(String key, String encrypted)
      throws UnsupportedEncodingException, CryptException
  {
    return SeedCipher.decrypt(key, encrypted);
  }

  // the IV is the first 8 key bytes, padded with spaces
  private byte[] buildDesIv(String key) throws UnsupportedEncodingException
  {
    byte[] iv = new byte[8];

    if (key.getBytes("UTF-8").length < 8)
    {
      byte[] shortKey = key.getBytes("UTF-8");
      for (int k = 0; k < shortKey.length; k++) iv[k] = shortKey[k];
      for (int i = shortKey.length; i < 8; i++) iv[i] = 32;
      Arrays.fill(shortKey, (byte)0);
    } else {
      byte[] longKey = key.getBytes("UTF-8");
      for (int n = 0; n < 8; n++) iv[n] = longKey[n];
      Arrays.fill(longKey, (byte)0);
    }

    return iv;
  }

  private String encryptSeed(String key, String plain) {
    return SeedCipher.encrypt(key, plain);
  }

  private SecretKey buildDesedeKey(String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException
  {
    byte[] longKey;
    SecretKey secretKey = null;
    byte[] keyBytes = new byte[24];

    if (key.getBytes("UTF-8").length < 24)
    {
      byte[] shortKey = key.getBytes("UTF-8");
      System.arraycopy(shortKey, 0, keyBytes, 0, shortKey.length);
      for (int i = shortKey.length; i < 24; i++) keyBytes[i] = 32;
      Arrays.fill(shortKey, (byte)0);
    } else {
      longKey = key.getBytes("UTF-8");
      System.arraycopy(longKey, 0, keyBytes, 0, 24);
      Arrays.fill(longKey, (byte)0);
    }

    DESedeKeySpec keySpec = new DESedeKeySpec(keyBytes);
    SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
    secretKey = factory.generateSecret(keySpec);
    Arrays.fill(keyBytes, (byte)0);
    return secretKey;
  }
  private String sha1Hex(String text) { try {
      MessageDigest digest = MessageDigest.getInstance("SHA");
      byte[] hash = digest.digest(text.getBytes("UTF-8"));
      String hex = toHex(hash);
      Arrays.fill(hash, (byte)0);
      return hex; } catch (Throwable t) { throw sneakyThrow(t); }
  }

  private String digestHex(String algorithm, String text) { try {
      byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
      String hex = toHex(hash);
      Arrays.fill(hash, (byte)0);
      return hex; } catch (Throwable t) { throw sneakyThrow(t); }
  }

  public String decryptDesede(String key, String encrypted)
      throws CryptException
  {
    try
    {
      SecretKey secretKey = buildDesedeKey(key);

      IvParameterSpec iv = new IvParameterSpec(buildDesIv(key));
      Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
      byte[] encryptedBytes = hexToBytes(encrypted);
      byte[] plainBytes = cipher.doFinal(encryptedBytes);

      String result = new String(plainBytes, "UTF-8");
      Arrays.fill(plainBytes, (byte)0);
      Arrays.fill(encryptedBytes, (byte)0);
      return result;
    }
    catch (Exception e) {
      throw new CryptException(e.toString());
    }
  }

  public String decryptByType(EncType type, String key, String encrypted)
      throws UnsupportedEncodingException, CryptException
  {
    return decrypt(type, key, encrypted);
  }

  public String encryptDesede(String key, String plain) {
    String hex = "";

    try {
      SecretKey secretKey = buildDesedeKey(key);
      IvParameterSpec iv = new IvParameterSpec(buildDesIv(key));
      Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
      byte[] plainBytes = plain.getBytes("UTF-8");
      byte[] encryptedBytes = cipher.doFinal(plainBytes);
      hex = toHex(encryptedBytes);
      Arrays.fill(encryptedBytes, (byte)0);
      Arrays.fill(plainBytes, (byte)0); } catch (Throwable t) { throw sneakyThrow(t); }
    return hex;
  }

  public String encryptByType(EncType type, String key, String plain)
  {
    if (((type != EncType.MD5) && (type != EncType.SHA1) && (type != EncType.SHA256) && (type != EncType.SHA384) && (type != EncType.SHA512)))
    {
      if ((key == null) || (plain == null)) return "";
    }
    else
    {
      if (plain == null) return "";

    }

    return encrypt(type, key, plain);
  }

  // rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
  {
    throw (T)t;
  }
}
