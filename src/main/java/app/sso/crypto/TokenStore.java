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
  public static String FIELD_SEPARATOR = ";";

  public static String KEY_VALUE_SEPARATOR = "=";

  public static String VALUE_SEPARATOR = ",";

  public static void saveToken(AuthResponse paramAuthResponse, String paramString)
  {
    SSOConfig localSSOConfig = SSOConfig.getInstance();
    SessionInfo localSessionInfo = loadToken(paramString);
    String str1 = ""; String str2 = "";

    if (localSessionInfo != null) {
      str1 = localSessionInfo.getBackupToken().toEncryptedString();
      str2 = localSessionInfo.getUserId();
    } else {
      str1 = ((AppTokenResponse)paramAuthResponse).getLiveToken().toEncryptedString();
    }
    String str3 = ((AppTokenResponse)paramAuthResponse).getLiveToken().toEncryptedString();

    String str4 = localSSOConfig.getTokenEncType() + VALUE_SEPARATOR + localSSOConfig.getTokenEncKey() + VALUE_SEPARATOR + localSSOConfig.getHashType();

    CryptoHelper localCryptoHelper = CryptoHelper.getInstance();

    String str5 = "";
    if (!((AppTokenResponse)paramAuthResponse).getUserInfo().isEmpty()) {
      Object[] localObject = ((AppTokenResponse)paramAuthResponse).getUserInfo().keySet().toArray();
      for (int i = 0; i < localObject.length; i++) {
        str5 = str5 + localObject[i] + KEY_VALUE_SEPARATOR + 
          localCryptoHelper.encrypt(localSSOConfig.getTokenEncType(), 
          localSSOConfig.getTokenEncKey(), 
          ((AppTokenResponse)paramAuthResponse).getUserInfo().get(localObject[i])) + 
          VALUE_SEPARATOR;
      }
      str5 = str5.substring(0, str5.length() - 1);
    }

    String str6 = StringUtils.concat(OFFLINE_TOKEN_KEY + KEY_VALUE_SEPARATOR + str1 + FIELD_SEPARATOR + 
      LIVE_TOKEN_KEY + KEY_VALUE_SEPARATOR + str3 + FIELD_SEPARATOR + 
      USER_INFO_KEY + KEY_VALUE_SEPARATOR + str5 + FIELD_SEPARATOR + 
      CRYPTO_INFO_KEY + KEY_VALUE_SEPARATOR + str4 + FIELD_SEPARATOR + 
      CRED_HASH_KEY, KEY_VALUE_SEPARATOR, str2);

    str6 = localCryptoHelper.encrypt(localSSOConfig.getCryptoType(), localSSOConfig.getCryptoKey(), str6);

    NetUtils.writeFile(paramString + "/" + localSSOConfig.getAppId() + "/", TOKEN_FILE_NAME, str6);
  }

  public static void saveUserToken(AuthResponse paramAuthResponse, String paramString1, String paramString2, String paramString3)
  {
    SSOConfig localSSOConfig = SSOConfig.getInstance();

    String str1 = paramString3 + "/" + localSSOConfig.getAppId() + "/";
    String str2 = localSSOConfig.getTokenEncType() + VALUE_SEPARATOR + localSSOConfig.getTokenEncKey() + VALUE_SEPARATOR + localSSOConfig.getHashType();

    String str3 = "";
    String str4 = "";
    String str5 = "";

    str3 = ((AppTokenResponse)paramAuthResponse).getLiveToken().toEncryptedString();
    str5 = ((AppTokenResponse)paramAuthResponse).getLiveToken().toEncryptedString();

    CryptoHelper localCryptoHelper = CryptoHelper.getInstance();

    if (!((AppTokenResponse)paramAuthResponse).getUserInfo().isEmpty()) {
      Object[] localObject = ((AppTokenResponse)paramAuthResponse).getUserInfo().keySet().toArray();
      for (int i = 0; i < localObject.length; i++) {
        str4 = str4 + localObject[i] + KEY_VALUE_SEPARATOR + 
          localCryptoHelper.encrypt(localSSOConfig.getTokenEncType(), 
          localSSOConfig.getTokenEncKey(), 
          ((AppTokenResponse)paramAuthResponse).getUserInfo().get(localObject[i])) + 
          VALUE_SEPARATOR;
      }
      str4 = str4.substring(0, str4.length() - 1);
    }

    // hash of the two credentials
    String str6 = localCryptoHelper.encryptByType(localSSOConfig.getHashType(), "", paramString1 + paramString2);

    String str7 = StringUtils.concat(OFFLINE_TOKEN_KEY + KEY_VALUE_SEPARATOR + str3 + FIELD_SEPARATOR + 
      LIVE_TOKEN_KEY + KEY_VALUE_SEPARATOR + str5 + FIELD_SEPARATOR + 
      USER_INFO_KEY + KEY_VALUE_SEPARATOR + str4 + FIELD_SEPARATOR + 
      CRYPTO_INFO_KEY + KEY_VALUE_SEPARATOR + str2 + FIELD_SEPARATOR + 
      CRED_HASH_KEY, KEY_VALUE_SEPARATOR, str6);

    str7 = localCryptoHelper.encrypt(localSSOConfig.getCryptoType(), localSSOConfig.getCryptoKey(), str7);

    NetUtils.writeFile(str1, TOKEN_FILE_NAME, str7);
  }

  public static void saveTokenRecord(SessionInfo paramSessionInfo, String paramString)
  {
    try {
      SSOConfig localSSOConfig = SSOConfig.getInstance();
      String str1 = paramString + "/" + localSSOConfig.getAppId() + "/";
      String str2 = localSSOConfig.getTokenEncType() + VALUE_SEPARATOR + localSSOConfig.getTokenEncKey() + VALUE_SEPARATOR + localSSOConfig.getHashType();

      String str3 = paramSessionInfo.getBackupToken().toEncryptedString();
      String str4 = paramSessionInfo.getLiveToken().toEncryptedString();
      CryptoHelper localCryptoHelper = CryptoHelper.getInstance();
      Object[] arrayOfObject = paramSessionInfo.getUserInfo().keySet().toArray();
      String str6 = "";
      for (int i = 0; i < arrayOfObject.length; i++) {
        str6 = str6 + arrayOfObject[i] + KEY_VALUE_SEPARATOR + 
          localCryptoHelper.encrypt(localSSOConfig.getTokenEncType(), 
          localSSOConfig.getTokenEncKey(), paramSessionInfo.getUserInfo().get(arrayOfObject[i])) + 
          VALUE_SEPARATOR;
      }
      if (!str6.isEmpty()) {
        str6 = str6.substring(0, str6.length() - 1);
      }
      String str5 = OFFLINE_TOKEN_KEY + KEY_VALUE_SEPARATOR + str3 + FIELD_SEPARATOR + 
        LIVE_TOKEN_KEY + KEY_VALUE_SEPARATOR + str4 + FIELD_SEPARATOR + 
        USER_INFO_KEY + KEY_VALUE_SEPARATOR + str6 + FIELD_SEPARATOR + 
        CRYPTO_INFO_KEY + KEY_VALUE_SEPARATOR + str2 + FIELD_SEPARATOR + 
        CRED_HASH_KEY + KEY_VALUE_SEPARATOR + paramSessionInfo.getUserId();
      str5 = localCryptoHelper.encrypt(localSSOConfig.getCryptoType(), 
        localSSOConfig.getCryptoKey(), 
        str5);
      NetUtils.writeFile(str1, TOKEN_FILE_NAME, str5);
    } catch (Exception localException) {
      throw new IllegalStateException("Failed to save token record", localException);
    }
  }

  public static void deleteToken(String paramString) {
    SSOConfig localSSOConfig = SSOConfig.getInstance();
    NetUtils.deleteFile(paramString + "/" + localSSOConfig.getAppId() + "/", TOKEN_FILE_NAME);
  }

  public static SessionInfo loadToken(String paramString)
  {
    try {
      SSOConfig localSSOConfig = SSOConfig.getInstance();
      String str = NetUtils.readFile(paramString + "/" + localSSOConfig.getAppId() + "/", TOKEN_FILE_NAME);
      if ((str != null) && (!str.equalsIgnoreCase(""))) {
        CryptoHelper localCryptoHelper = CryptoHelper.getInstance();
        String[] arrayOfString1 = localCryptoHelper.decryptByType(localSSOConfig.getCryptoType(), 
          localSSOConfig.getCryptoKey(), str).split(FIELD_SEPARATOR);
        SessionInfo localSessionInfo = new SessionInfo();
        String str1 = "";
        String str2 = "";
        String str3 = "";
        for (int j = 0; j < arrayOfString1.length; j++)
        {
          int k = arrayOfString1[j].indexOf(KEY_VALUE_SEPARATOR);
          String str7 = arrayOfString1[j].substring(0, k);
          String localObject1 = arrayOfString1[j].substring(k + 1);

          if ((str7 == OFFLINE_TOKEN_KEY) || (str7.equalsIgnoreCase(OFFLINE_TOKEN_KEY)))
            str1 = localObject1;
          else if ((str7 == LIVE_TOKEN_KEY) || (str7.equalsIgnoreCase(LIVE_TOKEN_KEY)))
            str2 = localObject1;
          else if ((str7 == USER_INFO_KEY) || (str7.equalsIgnoreCase(USER_INFO_KEY)))
            str3 = localObject1;
          else if ((str7 == CRYPTO_INFO_KEY) || (str7.equalsIgnoreCase(CRYPTO_INFO_KEY))) {
            String[] arrayOfString2 = localObject1.split(VALUE_SEPARATOR);

            localSessionInfo.setResponseEncType(localSSOConfig.parseEncType(arrayOfString2[0]));
            localSessionInfo.setSessionKey(arrayOfString2[1]);
            localSessionInfo.setRequestEncType(localSSOConfig.parseEncType(arrayOfString2[2]));
          } else if ((str7 == CRED_HASH_KEY) || (str7.equalsIgnoreCase(CRED_HASH_KEY))) {
            localSessionInfo.setUserId(localObject1);
          }
        }
        LiveToken localLiveToken = new LiveToken();
        if (!str1.equalsIgnoreCase("")) {
          localLiveToken.parseWithKey(str1, localSessionInfo.getResponseEncType(), localSessionInfo.getSessionKey());
          localSessionInfo.setBackupToken(localLiveToken);
          if (!str2.equalsIgnoreCase("")) {
            localLiveToken = new LiveToken();
            localLiveToken.parseWithKey(str2, localSessionInfo.getResponseEncType(), localSessionInfo.getSessionKey());
            localSessionInfo.setLiveToken(localLiveToken);
          }
          if (!str3.equalsIgnoreCase("")) {
            String[] arrayOfString3 = str3.split(VALUE_SEPARATOR);
            HashMap<String, String> localHashMap = new HashMap<>();
            for (int l = 0; l < arrayOfString3.length; l++) {
              int i1 = arrayOfString3[l].indexOf(KEY_VALUE_SEPARATOR);
              String str5 = arrayOfString3[l].substring(0, i1);
              String str6 = arrayOfString3[l].substring(i1 + 1);
              localHashMap.put(str5, localCryptoHelper.decryptByType(localSessionInfo.getResponseEncType(), 
                localSessionInfo.getSessionKey(), str6));
            }
            localSessionInfo.setUserInfo(localHashMap);
            return localSessionInfo;
          }
          return localSessionInfo;
        }
        return null;
      }
    } catch (Exception localException) {
      // an unreadable token file counts as no stored session
    }
    return null;
  }
}
