/*
 * Encrypts and decrypts strings with SEED in CBC mode with PKCS7 padding through Bouncy Castle,
 * carrying the ciphertext as lowercase hex. Both public methods pass UTF-8 bytes to run, which
 * derives the 16-byte key and IV and drives the padded block cipher.
 */
package app.sso.crypto;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import kr.co.quamera.sso.appagent.android.CryptException;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.encoders.Hex;

/** SEED-128 in CBC mode with hex text, as CryptoHelper's other ciphers: the key and the IV are the key string's first 16 bytes, padded with spaces. */
public class SeedCipher
{
  public static String encrypt(String key, String plain) {
    try {
      return Hex.toHexString(run(true, key, plain.getBytes("UTF-8")));
    } catch (Exception e) {
      // Encryption failures are rethrown unchecked, while decrypt reports bad hex, a wrong key or
      // broken padding as CryptException.
      throw new IllegalStateException(e);
    }
  }

  public static String decrypt(String key, String hex) throws UnsupportedEncodingException, CryptException {
    try {
      return new String(run(false, key, Hex.decode(hex)), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw e;
    } catch (Exception e) {
      throw new CryptException(e.toString());
    }
  }

  private static byte[] run(boolean encrypt, String key, byte[] in) throws Exception {
    // Keys longer than 16 bytes are cut; shorter ones are filled with byte 32, a space. For
    // example, "abc" becomes abc followed by 13 spaces.
    byte[] k = Arrays.copyOf(key.getBytes("UTF-8"), 16);
    for (int i = Math.min(key.getBytes("UTF-8").length, 16); i < 16; i++) k[i] = 32;
    PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()), new PKCS7Padding());
    cipher.init(encrypt, new ParametersWithIV(new KeyParameter(k), k));
    // getOutputSize is only an upper bound, so n counts the bytes actually written and the copy
    // trims any slack. For example, 20 plain bytes encrypt to 32.
    byte[] out = new byte[cipher.getOutputSize(in.length)];
    int n = cipher.processBytes(in, 0, in.length, out, 0);
    n += cipher.doFinal(out, n);
    return Arrays.copyOf(out, n);
  }
}
