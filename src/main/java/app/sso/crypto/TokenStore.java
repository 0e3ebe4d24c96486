/*
 * Persists one signed-in session per app to a token file under basePath/appId/ and reads it back
 * into a SessionInfo. Each save method builds a record of semicolon-separated key=value fields
 * (offline token, live token, user info, crypto info, credential hash), encrypts the whole record
 * with the configured crypto type and key, and writes it. User info values are also encrypted one
 * by one with the token encryption type and key before being joined. loadToken reverses these
 * steps, and saveToken calls it first so that an existing offline token and credential hash are
 * kept.
 */
package app.sso.crypto;

import java.util.HashMap;

import app.util.StringUtils;
import kr.co.quamera.sso.appagent.android.SSOConfig;
import net.calnetra.http.NetUtils;

public class TokenStore
{
  public static String TOKEN_FILE_NAME = "nssotoken.dat";
  public static String OFFLINE_TOKEN_KEY = "OfflineToken";
  public static String LIVE_TOKEN_KEY = "LiveToken";
  public static String USER_INFO_KEY = "UserInfo";
  public static String CRYPTO_INFO_KEY = "CryptoInfo";
  public static String CRED_HASH_KEY = "CredHash";
  /**
   * Fields are split on ";", each field is split into key and value at its first "=", and user
   * info entries and crypto info parts are split on ",", so stored values must not contain ";" or
   * ",".
   */
  public static String FIELD_SEPARATOR = ";";

  public static String KEY_VALUE_SEPARATOR = "=";

  public static String VALUE_SEPARATOR = ",";

  /**
   * The response is cast to AppTokenResponse, so any other AuthResponse type throws
   * ClassCastException.
   */
  public static void saveToken(AuthResponse response, String basePath)
  {
    SSOConfig config = SSOConfig.getInstance();
    // loadToken returns null for a missing, empty or unreadable file; in that case the new live
    // token also fills the offline slot and credHash stays empty.
    SessionInfo stored = loadToken(basePath);
    String offlineToken = ""; String credHash = "";

    if (stored != null) {
      offlineToken = stored.getBackupToken().toEncryptedString();
      credHash = stored.getUserId();
    } else {
      offlineToken = ((AppTokenResponse)response).getLiveToken().toEncryptedString();
    }
    String liveToken = ((AppTokenResponse)response).getLiveToken().toEncryptedString();

    // Three comma-separated parts: token encryption type, token key and hash type. loadToken reads
    // them back in this order as response encryption type, session key and request encryption
    // type.
    String cryptoInfo = config.getTokenEncType() + VALUE_SEPARATOR + config.getTokenEncKey() + VALUE_SEPARATOR + config.getHashType();

    CryptoHelper crypto = CryptoHelper.getInstance();

    String userInfo = "";
    if (!((AppTokenResponse)response).getUserInfo().isEmpty()) {
      Object[] keys = ((AppTokenResponse)response).getUserInfo().keySet().toArray();
      for (int i = 0; i < keys.length; i++) {
        userInfo = userInfo + keys[i] + KEY_VALUE_SEPARATOR + 
          crypto.encrypt(config.getTokenEncType(), 
          config.getTokenEncKey(), 
          ((AppTokenResponse)response).getUserInfo().get(keys[i])) + 
          VALUE_SEPARATOR;
      }
      userInfo = userInfo.substring(0, userInfo.length() - 1);
    }

    String record = StringUtils.concat(OFFLINE_TOKEN_KEY + KEY_VALUE_SEPARATOR + offlineToken + FIELD_SEPARATOR + 
      LIVE_TOKEN_KEY + KEY_VALUE_SEPARATOR + liveToken + FIELD_SEPARATOR + 
      USER_INFO_KEY + KEY_VALUE_SEPARATOR + userInfo + FIELD_SEPARATOR + 
      CRYPTO_INFO_KEY + KEY_VALUE_SEPARATOR + cryptoInfo + FIELD_SEPARATOR + 
      CRED_HASH_KEY, KEY_VALUE_SEPARATOR, credHash);

    // The whole record uses the crypto type and key, not the token key that protected each user
    // info value.
    record = crypto.encrypt(config.getCryptoType(), config.getCryptoKey(), record);

    NetUtils.writeFile(basePath + "/" + config.getAppId() + "/", TOKEN_FILE_NAME, record);
  }

  /**
   * Unlike saveToken, this ignores any stored file and computes a new credential hash from userId
   * followed by password, using the configured hash type.
   */
  public static void saveUserToken(AuthResponse response, String userId, String password, String basePath)
  {
    SSOConfig config = SSOConfig.getInstance();

    String tokenDir = basePath + "/" + config.getAppId() + "/";
    String cryptoInfo = config.getTokenEncType() + VALUE_SEPARATOR + config.getTokenEncKey() + VALUE_SEPARATOR + config.getHashType();

    String userInfo = "";

    // A fresh login writes the same live token into both the offline and the live slot.
    String offlineToken = ((AppTokenResponse)response).getLiveToken().toEncryptedString();
    String liveToken = ((AppTokenResponse)response).getLiveToken().toEncryptedString();

    CryptoHelper crypto = CryptoHelper.getInstance();

    if (!((AppTokenResponse)response).getUserInfo().isEmpty()) {
      Object[] keys = ((AppTokenResponse)response).getUserInfo().keySet().toArray();
      for (int i = 0; i < keys.length; i++) {
        userInfo = userInfo + keys[i] + KEY_VALUE_SEPARATOR + 
          crypto.encrypt(config.getTokenEncType(), 
          config.getTokenEncKey(), 
          ((AppTokenResponse)response).getUserInfo().get(keys[i])) + 
          VALUE_SEPARATOR;
      }
      userInfo = userInfo.substring(0, userInfo.length() - 1);
    }

    // hash of the two credentials
    String credHash = crypto.encryptByType(config.getHashType(), "", userId + password);

    String record = StringUtils.concat(OFFLINE_TOKEN_KEY + KEY_VALUE_SEPARATOR + offlineToken + FIELD_SEPARATOR + 
      LIVE_TOKEN_KEY + KEY_VALUE_SEPARATOR + liveToken + FIELD_SEPARATOR + 
      USER_INFO_KEY + KEY_VALUE_SEPARATOR + userInfo + FIELD_SEPARATOR + 
      CRYPTO_INFO_KEY + KEY_VALUE_SEPARATOR + cryptoInfo + FIELD_SEPARATOR + 
      CRED_HASH_KEY, KEY_VALUE_SEPARATOR, credHash);

    record = crypto.encrypt(config.getCryptoType(), config.getCryptoKey(), record);

    NetUtils.writeFile(tokenDir, TOKEN_FILE_NAME, record);
  }

  /**
   * Writes an existing session as is. Its user id goes into the CredHash field, and loadToken
   * restores it from there, so the value survives a save and load.
   */
  public static void saveTokenRecord(SessionInfo session, String basePath)
  {
    try {
      SSOConfig config = SSOConfig.getInstance();
      String tokenDir = basePath + "/" + config.getAppId() + "/";
      String cryptoInfo = config.getTokenEncType() + VALUE_SEPARATOR + config.getTokenEncKey() + VALUE_SEPARATOR + config.getHashType();

      String offlineToken = session.getBackupToken().toEncryptedString();
      String liveToken = session.getLiveToken().toEncryptedString();
      CryptoHelper crypto = CryptoHelper.getInstance();
      // When user info is empty the loop adds nothing and the isEmpty check at 681 skips the trim,
      // which would otherwise throw on an empty string.
      Object[] keys = session.getUserInfo().keySet().toArray();
      String userInfo = "";
      for (int i = 0; i < keys.length; i++) {
        userInfo = userInfo + keys[i] + KEY_VALUE_SEPARATOR + 
          crypto.encrypt(config.getTokenEncType(), 
          config.getTokenEncKey(), session.getUserInfo().get(keys[i])) + 
          VALUE_SEPARATOR;
      }
      if (!userInfo.isEmpty()) {
        userInfo = userInfo.substring(0, userInfo.length() - 1);
      }
      String record = OFFLINE_TOKEN_KEY + KEY_VALUE_SEPARATOR + offlineToken + FIELD_SEPARATOR + 
        LIVE_TOKEN_KEY + KEY_VALUE_SEPARATOR + liveToken + FIELD_SEPARATOR + 
        USER_INFO_KEY + KEY_VALUE_SEPARATOR + userInfo + FIELD_SEPARATOR + 
        CRYPTO_INFO_KEY + KEY_VALUE_SEPARATOR + cryptoInfo + FIELD_SEPARATOR + 
        CRED_HASH_KEY + KEY_VALUE_SEPARATOR + session.getUserId();
      record = crypto.encrypt(config.getCryptoType(), 
        config.getCryptoKey(), 
        record);
      NetUtils.writeFile(tokenDir, TOKEN_FILE_NAME, record);
    } catch (Exception e) {
      // Any failure, including a null token or a null user info map, comes back to the caller as
      // an unchecked exception.
      throw new IllegalStateException("Failed to save token record", e);
    }
  }

  public static void deleteToken(String basePath) {
    SSOConfig config = SSOConfig.getInstance();
    NetUtils.deleteFile(basePath + "/" + config.getAppId() + "/", TOKEN_FILE_NAME);
  }

  /**
   * Returns null when the file is missing or empty, when no offline token is stored, or on any
   * exception, such as a failed decryption.
   */
  public static SessionInfo loadToken(String basePath)
  {
    try {
      SSOConfig config = SSOConfig.getInstance();
      String stored = NetUtils.readFile(basePath + "/" + config.getAppId() + "/", TOKEN_FILE_NAME);
      if ((stored != null) && (!stored.equalsIgnoreCase(""))) {
        CryptoHelper crypto = CryptoHelper.getInstance();
        String[] fields = crypto.decryptByType(config.getCryptoType(), 
          config.getCryptoKey(), stored).split(FIELD_SEPARATOR);
        SessionInfo session = new SessionInfo();
        String offlineToken = "";
        String liveToken = "";
        String userInfo = "";
        for (int j = 0; j < fields.length; j++)
        {
          // Only the first "=" separates key from value, so a value may itself contain "=". A
          // field without "=" gives -1 here, substring throws, and the catch below turns that into
          // null.
          int separatorAt = fields[j].indexOf(KEY_VALUE_SEPARATOR);
          String key = fields[j].substring(0, separatorAt);
          String value = fields[j].substring(separatorAt + 1);

          // Keys are matched ignoring case; an unknown key is skipped.
          if ((key == OFFLINE_TOKEN_KEY) || (key.equalsIgnoreCase(OFFLINE_TOKEN_KEY)))
            offlineToken = value;
          else if ((key == LIVE_TOKEN_KEY) || (key.equalsIgnoreCase(LIVE_TOKEN_KEY)))
            liveToken = value;
          else if ((key == USER_INFO_KEY) || (key.equalsIgnoreCase(USER_INFO_KEY)))
            userInfo = value;
          else if ((key == CRYPTO_INFO_KEY) || (key.equalsIgnoreCase(CRYPTO_INFO_KEY))) {
            // Fewer than three comma-separated parts makes cryptoInfo[2] throw, which also ends in
            // null.
            String[] cryptoInfo = value.split(VALUE_SEPARATOR);

            session.setResponseEncType(config.parseEncType(cryptoInfo[0]));
            session.setSessionKey(cryptoInfo[1]);
            session.setRequestEncType(config.parseEncType(cryptoInfo[2]));
          } else if ((key == CRED_HASH_KEY) || (key.equalsIgnoreCase(CRED_HASH_KEY))) {
            session.setUserId(value);
          }
        }
        // Tokens are parsed only after the loop, so the encryption type and session key from
        // CryptoInfo are set whatever the field order in the file.
        LiveToken token = new LiveToken();
        // Without an offline token the whole session is dropped, even when a live token is
        // present.
        if (!offlineToken.equalsIgnoreCase("")) {
          token.parseWithKey(offlineToken, session.getResponseEncType(), session.getSessionKey());
          session.setBackupToken(token);
          if (!liveToken.equalsIgnoreCase("")) {
            token = new LiveToken();
            token.parseWithKey(liveToken, session.getResponseEncType(), session.getSessionKey());
            session.setLiveToken(token);
          }
          if (!userInfo.equalsIgnoreCase("")) {
            String[] entries = userInfo.split(VALUE_SEPARATOR);
            HashMap<String, String> userInfoMap = new HashMap<>();
            for (int l = 0; l < entries.length; l++) {
              int separatorAt = entries[l].indexOf(KEY_VALUE_SEPARATOR);
              String name = entries[l].substring(0, separatorAt);
              String encryptedValue = entries[l].substring(separatorAt + 1);
              // Each value is decrypted with the type and key read from CryptoInfo, which are the
              // same ones the save methods used to encrypt it.
              userInfoMap.put(name, crypto.decryptByType(session.getResponseEncType(), 
                session.getSessionKey(), encryptedValue));
            }
            session.setUserInfo(userInfoMap);
            return session;
          }
          return session;
        }
        return null;
      }
    } catch (Exception e) {
      // an unreadable token file counts as no stored session
    }
    return null;
  }
}
