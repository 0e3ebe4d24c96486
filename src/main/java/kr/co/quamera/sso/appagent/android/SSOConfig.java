/*
 * Holds the agent's SSO settings in one shared object that fetchPolicy fills in two stages. First
 * it decrypts a local config with the built-in policy key to get the app ID, provider domain,
 * service URL, timeout and crypto type and key, and it loads or creates the encrypted device ID.
 * Then it applies the detailed policy, taken from the encrypted cache under basePath/appId/ when
 * check is true and the cache loads, or else from a SOAP request whose reply it parses and caches.
 * parsePolicy checks against providerDomain and appId, so the first stage must come first.
 */
package kr.co.quamera.sso.appagent.android;

import android.content.Context;
import android.os.Environment;

import app.sso.agent.android.lib.core.ConfigLoader;
import app.sso.crypto.AuthResponse;
import app.sso.crypto.CryptoHelper;
import net.calnetra.http.SoapClient;
import net.calnetra.http.NetUtils;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SSOConfig extends ConfigLoader
{
	/**
	 * Root for the policy cache, which lives in basePath/appId/, so both must be set before a
	 * policy is cached or read back.
	 */
	public String basePath;	
	public boolean usingSso;
	public boolean usingOffLine;
	public boolean duplicatedLogonUsing;
	/**
	 * Read from the local config. parsePolicy rejects a policy whose providerDomain differs from
	 * it, ignoring case, with MismatchSSOProvider.
	 */
	public String providerDomain;
	public int idleTimeOut;
	public String revision;
	public int checkTimeOut;
	public boolean usingAcl;
	public String appUserInfoName;
	public boolean usingSsl;
	public DuplicatedLogonOption duplicatedLogonOption;
	/**
	 * Stays null until a policy sets it. parsePolicy keeps the previous value when the encType
	 * code is not one it knows.
	 */
	public EncType tokenEncType;
	public int offLineTokenTimeOut;
	public int tokenTimeOut;
	/**
	 * Set from the local config. With cryptoKey it encrypts the request fields and decrypts both
	 * the server reply and the cached policy file.
	 */
	public EncType cryptoType;
	public EncType hashType;
	public EncType appUserInfoEncType;
	public String tokenEncKey;
	public String cryptoKey;
	public String appUserInfoEncKey;
	public String appId;
	public String appServiceUrl;
	public int serviceTimeOut;
	public String tokenName;
	/**
	 * Holds the plain device ID after fetchPolicy; only the encrypted form is written to disk.
	 */
	public String deviceId;
	public boolean tokenExpireEnabled;
	public Context context;
	public String ssoPolicyUrl;
	/**
	 * Filled from every UserInfo element by parsePolicy, which clears it first so a reload does
	 * not duplicate names. It is separate from userList.
	 */
	public ArrayList<String> userNames = new ArrayList<String>();	
	
	/**
	 * fetchPolicy compares the first character of the server result with falseValue to detect a
	 * failure reply.
	 */
	public String trueValue = "T";
	public String falseValue = "F";
	public String separator = "|";
	public int optionIndex0 = 0;
	public int optionIndex1 = 1;
	public int optionIndex2 = 2;
	public int optionIndex3 = 3;
	public String policyFileName = "nssopolicy.dat";
	/**
	 * Device ID file, kept at the external storage root rather than under an appId folder.
	 */
	public String deviceIdFileName = "deviceid.dat";

	/**
	 * Type and key used to decrypt the local config and to encrypt and decrypt the device ID file.
	 */
	public EncType policyEncType = EncType.TDES;
	public String policyEncKey = "<POLICY_ENC_KEY>";
	
	  /**
	   * Shared object returned by the factory methods. reinitInstance replaces it, while the
	   * others create it only when it is null.
	   */
	  public static SSOConfig instance = null;	  
	  
	  /**
	   * Creates the shared object on first use without a context, base path or policy URL, so
	   * fetchPolicy runs with those fields null. Later calls return the existing object untouched.
	   */
	  public static SSOConfig getInstance() throws AppException
	  {
		  if(instance == null)
		  {			  
		      // The object is stored before fetchPolicy runs, so the getInstance() calls inside
		      // fetchPolicy return this same object instead of creating another.
		      instance = new SSOConfig();
		      instance.fetchPolicy(true);
		  }
		  		  
	      return instance;
	  }
	  
	  /**
	   * Like getInstance, but sets context and basePath first. If an object already exists, both
	   * arguments are ignored and that object is returned.
	   */
	  public static SSOConfig initInstance(Context context, String basePath) throws AppException {
		  if(instance == null)
		  {			  
		      instance = new SSOConfig();			  
		      instance.setContext(context);
		      instance.setBasePath(basePath);
		      instance.fetchPolicy(true);
		  }
		  
	      return instance;
	}

	  /**
	   * Builds a fresh object every time, replacing any existing one, with the given context, base
	   * path and policy URL, then reloads the policy with the cache allowed.
	   */
	  public static SSOConfig reinitInstance(Context context, String basePath, String ssoPolicyUrl) throws AppException {
			  
	      instance = new SSOConfig();			  
	      instance.setContext(context);
	      instance.setBasePath(basePath);
	      instance.setSsoPolicyUrl(ssoPolicyUrl);
	      instance.fetchPolicy(true);
		  
	      return instance;
	}

	  /**
	   * Returns true once the cached policy is decrypted and parsed; a false result makes
	   * fetchPolicy ask the server.
	   */
	  private boolean loadCachedPolicy() throws AppException
	  {
		  String policy = "";
		  String dir = basePath + "/" + this.getAppId() + "/";
		  
		  try
		  {
				policy = NetUtils.readFile(dir, policyFileName);
				
				if (policy == "")
					return false;
				else {					
					try
					{
						// The cache holds the server's still-encrypted policy text, so it is
						// decrypted with cryptoType and cryptoKey, the same pair used on the live
						// reply.
						String decryptedPolicy = CryptoHelper.getInstance().decrypt(this.cryptoType, this.cryptoKey, policy);					
						parsePolicy(decryptedPolicy);
					}
					catch(Exception e)
					{
						// parsePolicy wraps its AppException, such as MismatchAppID, inside an
						// IllegalStateException. Unwrapping it here keeps that code instead of
						// reporting DecryptError.
						if (e.getCause() instanceof AppException)
							throw (AppException) e.getCause();
						throw new AppException(AppErrorCode.DecryptError);
					}
				}

				return true;
		  }
		  catch(AppException e)
		  {
			  throw e;
		  }
		  catch(Exception e)
		  {
			  // Any other failure, such as reading the file, is reported as FailedToSaveToken.
			  throw new AppException(AppErrorCode.FailedToSaveToken);
		  }
	  }
	  
	  public static SSOConfig createNew(){ return new SSOConfig(); }
	  /**
	   * Reads the detailed policy XML into the fields, taking each section as the first element of
	   * its tag name anywhere in the document. A missing element ends in an exception, as does a
	   * missing numeric attribute, because getAttribute returns an empty string that
	   * Integer.parseInt rejects. Every failure leaves as an IllegalStateException, with any
	   * AppException kept as its cause.
	   */
	  private void parsePolicy(final String policy) 
	  {
		try 
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory .newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			db.setEntityResolver(AuthResponse.NO_EXTERNAL_ENTITIES);
			InputSource is = new InputSource(new StringReader(policy));
			Document doc = db.parse(is);

			NodeList nodeList = doc.getElementsByTagName("SSOConfig");
			Node node = nodeList.item(0);
			// The provider check comes before any field is written, so a policy for another
			// provider changes nothing.
			Element elmt = (Element) node;

			// SSOConfig 엘리먼트 속성
			if (elmt.getAttribute("providerDomain").equalsIgnoreCase(this.getProviderDomain()) == false) {
				AppErrorCode appErrorCode = AppErrorCode.MismatchSSOProvider;
				throw new AppException(appErrorCode);
			}

			this.idleTimeOut = Integer.parseInt(elmt.getAttribute("idleTimeOut"));
			this.revision = elmt.getAttribute("revision");

			// DuplicatedLogonCheck 엘리먼트
			nodeList = doc.getElementsByTagName("DuplicatedLogonCheck");
			node = nodeList.item(0);
			Element duplicatedLogonCheckElmt = (Element) node;

			// DuplicatedLogonCheck 엘리먼트 속성
			this.duplicatedLogonUsing = this.parseBoolean(duplicatedLogonCheckElmt.getAttribute("using"));
			// Option "1000" maps to UnusedSession and "1001" to FirstPriority. Any other value,
			// including "1002" or a missing attribute, gives LastPriority.
			this.duplicatedLogonOption = "1000".equals(duplicatedLogonCheckElmt.getAttribute("option")) ? DuplicatedLogonOption.UnusedSession : "1001".equals(duplicatedLogonCheckElmt.getAttribute("option")) ? DuplicatedLogonOption.FirstPriority : DuplicatedLogonOption.LastPriority;
			this.checkTimeOut = Integer.parseInt(duplicatedLogonCheckElmt.getAttribute("checkTimeOut"));

			// TokenExpire 엘리먼트
			nodeList = doc.getElementsByTagName("TokenExpire");
			node = nodeList.item(0);
			Element tokenExpireElmt = (Element) node;

			// TokenExpire 엘리먼트 속성
			this.tokenExpireEnabled = this.parseBoolean(tokenExpireElmt.getAttribute("enabled"));
			this.tokenTimeOut = Integer.parseInt(tokenExpireElmt.getAttribute("timeOut"));

			// AppConfig 엘리먼트
			nodeList = doc.getElementsByTagName("AppConfig");
			node = nodeList.item(0);
			Element appConfigElmt = (Element) node;

			// AppConfig 엘리먼트 속성
			this.usingOffLine = this.parseBoolean(appConfigElmt.getAttribute("usingOffLine"));
			this.offLineTokenTimeOut = Integer.parseInt(appConfigElmt.getAttribute("offLineTokenTimeOut"));
			this.usingAcl = this.parseBoolean(appConfigElmt.getAttribute("usingACL"));
			this.usingSso = this.parseBoolean(appConfigElmt.getAttribute("usingSSO"));

			// appID is checked only after the DuplicatedLogonCheck, TokenExpire and AppConfig
			// values are stored, so a mismatch throws with those fields already changed.
			if (appConfigElmt.getAttribute("appID").equalsIgnoreCase(this.getAppId()) == false) {
				AppErrorCode appErrorCode = AppErrorCode.MismatchAppID;
				throw new AppException(appErrorCode);
			}

			// Token 엘리먼트
			nodeList = doc.getElementsByTagName("Token");
			node = nodeList.item(0);
			Element tokenElmt = (Element) node;

			// Token 엘리먼트 속성
			this.tokenName = tokenElmt.getAttribute("name");

			int encTypeValue = Integer.parseInt(tokenElmt.getAttribute("encType"));
			// 알 수 없는 값이면 기존 설정을 유지함
			EncType encType = this.tokenEncType;
			// Maps the numeric code to EncType. For example, encType="1005" gives AES256, while
			// 1012 matches no case and leaves the earlier tokenEncType, which is null on a fresh
			// object.
			switch (encTypeValue) {
			case 1000:
				encType = EncType.Invalid;
				break;
			case 1001:
				encType = EncType.DES;
				break;
			case 1002:
				encType = EncType.TDES;
				break;
			case 1003:
				encType = EncType.AES128;
				break;
			case 1004:
				encType = EncType.AES192;
				break;
			case 1005:
				encType = EncType.AES256;
				break;
			case 1006:
				encType = EncType.SEED128;
				break;
			case 1007:
				encType = EncType.MD5;
				break;
			case 1008:
				encType = EncType.SHA256;
				break;
			case 1009:
				encType = EncType.SHA384;
				break;
			case 1010:
				encType = EncType.SHA512;
				break;
			case 1011:
				encType = EncType.SHA1;
				break;
			default:
				break;
			}
			this.tokenEncType = encType;
			this.tokenEncKey = tokenElmt.getAttribute("encKey");

			// AppUserInfo 엘리먼트
			nodeList = doc.getElementsByTagName("AppUserInfo");
			node = nodeList.item(0);
			Element appUserInfoElmt = (Element) node;

			// AppUserInfo 엘리먼트 속성
			this.appUserInfoName = appUserInfoElmt.getAttribute("name");

			encTypeValue = Integer.parseInt(appUserInfoElmt.getAttribute("encType"));
			// Same mapping as for the token, but falling back to the current appUserInfoEncType.
			encType = this.appUserInfoEncType;
			switch (encTypeValue) {
			case 1000:
				encType = EncType.Invalid;
				break;
			case 1001:
				encType = EncType.DES;
				break;
			case 1002:
				encType = EncType.TDES;
				break;
			case 1003:
				encType = EncType.AES128;
				break;
			case 1004:
				encType = EncType.AES192;
				break;
			case 1005:
				encType = EncType.AES256;
				break;
			case 1006:
				encType = EncType.SEED128;
				break;
			case 1007:
				encType = EncType.MD5;
				break;
			case 1008:
				encType = EncType.SHA256;
				break;
			case 1009:
				encType = EncType.SHA384;
				break;
			case 1010:
				encType = EncType.SHA512;
				break;
			case 1011:
				encType = EncType.SHA1;
				break;
			default:
				break;
			}
			this.appUserInfoEncType = encType;
			this.appUserInfoEncKey = appUserInfoElmt.getAttribute("encKey");

			// UserInfo 엘리먼트
			nodeList = doc.getElementsByTagName("UserInfo");
			this.userNames.clear();			

			// Collects the name of each UserInfo element in document order; an element without a
			// name adds an empty string.
			for (int i = 0; i < nodeList.getLength(); i++) {
				node = nodeList.item(i);
				Element userInfoElmt = (Element) node;

				// UserInfo 엘리먼트 속성
				this.userNames.add(userInfoElmt.getAttribute("name"));
			}
		} 
		catch (AppException e) 
		{
			// Both branches wrap the error in an IllegalStateException with the original as its
			// cause. Callers test getCause() for an AppException to recover codes such as
			// MismatchSSOProvider.
			throw new IllegalStateException(e.getMessage(), e);
		}
		catch (Exception e) 
		{
			throw new IllegalStateException(e.getMessage(), e);
		}
	  }

	  public String getSsoPolicyUrl(){
		  return this.ssoPolicyUrl;
	  }
	  
	  public int getOffLineTokenTimeOut(){
	    return this.offLineTokenTimeOut;
	  }

	  public String getProviderDomain(){
	    return this.providerDomain;
	  }

	  public int getTokenTimeOut(){
	    return this.tokenTimeOut;
	  }

	  public boolean isUsingAcl(){
	    return this.usingAcl;
	  }

	  public boolean isUsingOffLine(){
	    return this.usingOffLine;
	  }

	  public Boolean getUsingSsl(){
		return this.usingSsl; 
	  }

	  public boolean isTokenExpireEnabled(){
	    return this.tokenExpireEnabled;
	  }

	  public int getServiceTimeOut(){
	    return this.serviceTimeOut;
	  }

	  public boolean isDuplicatedLogonUsing(){
	    return this.duplicatedLogonUsing;
	  }

	  public boolean isUsingSso(){
	    return this.usingSso;	    
	  }

	  public void setCheckTimeOut(int checkTimeOut){
	    this.checkTimeOut = checkTimeOut;
	  }
	  
	  public void setContext(Context context){
		this.context = context;
	  }
	  
	  public ArrayList<String> userList = new ArrayList<String>();
	  public void setUserList(ArrayList<String> userList){
	    this.userList = userList;
	  }

	  public void setAppUserInfoEncType(EncType appUserInfoEncType){
	    this.appUserInfoEncType = appUserInfoEncType;
	  }

	  public void setDuplicatedLogonOption(DuplicatedLogonOption duplicatedLogonOption){
	    this.duplicatedLogonOption = duplicatedLogonOption;
	  }

	  /**
	   * Loads the local config and device ID, then applies the detailed policy. It uses the cache
	   * when check is true and loadCachedPolicy returns true, and otherwise asks the SOAP service.
	   * Exceptions leave only as AppException: local-stage failures become DecryptError, a server
	   * failure reply becomes FailedToSSOPolicy with the server code, and a failed request becomes
	   * NetworkOffLine or SSOLIveCheckFail.
	   */
	  public void fetchPolicy(boolean check) throws AppException {
		try
		{
			String policy = super.load(getSsoPolicyUrl());

			// A null load means the local config is absent, which is reported as MissingNSSOConfig
			// rather than as a decrypt failure.
			if(policy == null)
				throw new AppException(AppErrorCode.MissingNSSOConfig);
			
			String decPolicy = CryptoHelper.getInstance().decrypt(policyEncType, policyEncKey, policy);

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			db.setEntityResolver(AuthResponse.NO_EXTERNAL_ENTITIES);
			InputSource is = new InputSource(new StringReader(decPolicy));
			Document doc = db.parse(is);
			// Only the first NSSOConfig element is read. appID and usingSSL come from its
			// attributes, and Boolean.parseBoolean treats anything but "true", in any case, as
			// false.
			Element nssoConfig = (Element) doc.getElementsByTagName("NSSOConfig").item(0);
			
			this.appId = nssoConfig.getAttribute("appID");
			this.usingSsl = Boolean.parseBoolean(nssoConfig.getAttribute("usingSSL"));	

			NodeList nodeList = nssoConfig.getChildNodes();

			// The provider and protocol elements are taken as the first child node of their
			// parent. A whitespace or comment node placed first makes the cast fail, which
			// surfaces as DecryptError.
			Element ssoProvider = (Element) nodeList.item(0);
			this.providerDomain = ssoProvider.getAttribute("providerDomain");
			this.appServiceUrl = ssoProvider.getAttribute("appServiceURL");
			this.serviceTimeOut = Integer.parseInt(ssoProvider.getAttribute("timeOut"));

			nodeList = ssoProvider.getChildNodes();

			Element protoPolicy = (Element) nodeList.item(0);
			// parseEncType accepts either a name or a numeric code and falls back to TDES.
			this.cryptoType = this.parseEncType(protoPolicy.getAttribute("cryptoType"));
			this.cryptoKey = protoPolicy.getAttribute("cryptoKey");
			this.hashType = this.parseEncType(protoPolicy.getAttribute("hashType"));

			String dir = Environment.getExternalStorageDirectory() + "/";
			// 저장된 Device ID를 읽고, 없으면 새로 만들어 암호화하여 저장함
			this.deviceId = NetUtils.readFile(dir, deviceIdFileName);
			// A missing or empty file means first run: a new UUID is kept in plain form and
			// written encrypted with the policy key. Otherwise the stored text is decrypted.
			if (this.deviceId == null || this.deviceId.equalsIgnoreCase(""))
			{
				this.deviceId = NetUtils.generateUuid();
				String encryptedDeviceId = CryptoHelper.getInstance().encrypt(policyEncType, policyEncKey, deviceId);
				NetUtils.writeFile(dir, deviceIdFileName, encryptedDeviceId);
			}
			else
			{
				this.deviceId = CryptoHelper.getInstance().decrypt(policyEncType, policyEncKey, this.deviceId);
			}

			try 
			{
				// Passing check as false skips the cache and forces a server fetch; this early
				// return skips the network request entirely.
				if (check && this.loadCachedPolicy())
				{
					return;
				}
			} 
			catch (AppException appException)
			{
				throw appException;
			}
			catch (Exception e) 
			{
				throw new AppException(AppErrorCode.DecryptError);
			}
		}
		catch(AppException appException)
		{
			throw appException;
		}
		catch(Exception e)
		{	
			// Any non-App failure in the local stage, including XML parsing or a bad timeout
			// number, is reported as DecryptError.
			throw new AppException(AppErrorCode.DecryptError);
		}

		try 
		{
			// The app ID and provider domain are both sent encrypted with cryptoType and
			// cryptoKey. A failure while encrypting reaches the outer catch as EncryptError.
			StringBuffer xmlBody = new StringBuffer().append("<RequestSSOPolicy xmlns='http://ws.sso.example/'>")			
				.append("<appID>"+ CryptoHelper.getInstance().encrypt(this.cryptoType, this.cryptoKey, this.getAppId()) +"</appID>")
				.append("<ssoProvider>"+ CryptoHelper.getInstance().encrypt(this.cryptoType, this.cryptoKey, this.getProviderDomain()) +"</ssoProvider>")
				.append("</RequestSSOPolicy>");
			
			String postResult = "";

			try 
			{
				// The URL and context come from the shared instance through getInstance(), not
				// from this object, which matters for an object made by createNew.
				postResult = SoapClient.postSoapSecure
				(
						xmlBody.toString(), 
						"ReauestSSOPolicy", 
						getInstance().getAppServiceUrl(), 
						getServiceTimeOut()
				);
				
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				builder.setEntityResolver(AuthResponse.NO_EXTERNAL_ENTITIES);
				InputSource inputSource = new InputSource(new StringReader(postResult));
				Document document = builder .parse(inputSource);
				
				Node resultNode = document
						.getElementsByTagName("RequestSSOPolicyResult").item(0);
								
				// The reply text is the first child of the first RequestSSOPolicyResult element:
				// one flag character, a one-character separator, then either a server error code
				// or the encrypted policy, hence substring(2).
				String resultValue = resultNode.getChildNodes().item(0)
						.getNodeValue();
				
				// 실패인경우
				if (resultValue.substring(0, 1).equals(getInstance().falseValue)) 
				{										
					// For example, "F|11050002" matches UserLocked and throws FailedToSSOPolicy
					// with it; a code that no constant matches leaves NoError.
					ServerErrorCode code = ServerErrorCode.NoError;
					for (ServerErrorCode c : ServerErrorCode.values()) if (c.value.equals(resultValue.substring(2))) code = c;
					throw new AppException(AppErrorCode.FailedToSSOPolicy, code);
				} 
				else 
				{									
					String decrypteValue = CryptoHelper.getInstance().decrypt(cryptoType, this.cryptoKey, resultValue.substring(2));
					
					// Parsing comes before writing, so a policy rejected for its provider or app
					// ID is never cached. The file keeps the still-encrypted text, which
					// loadCachedPolicy decrypts.
					this.parsePolicy(decrypteValue);
					
					NetUtils.writeFile(basePath + "/" + this.getAppId() + "/", policyFileName, resultValue.substring(2));
				}
			}
			catch(AppException appException)
			{
				throw appException;
			}
			catch (Exception e) 
			{
				// Exceptions from parsePolicy carry the AppException as their cause. Other
				// failures are classed by network state as NetworkOffLine or SSOLIveCheckFail.
				if (e.getCause() instanceof AppException)
				{
					throw (AppException) e.getCause();
				}
				if (NetUtils.isNetworkUnavailable(getInstance().getContext()))
				{
					throw new AppException(AppErrorCode.NetworkOffLine);
				}
				else
				{
					throw new AppException(AppErrorCode.SSOLIveCheckFail);
				}
			}
		}		
		catch(AppException appException)
		{
			throw appException;
		}
		catch (Exception e) 
		{
			throw new AppException(AppErrorCode.EncryptError);
		}
	  }	  

	  public void setIdleTimeOut(int idleTimeOut){
	    this.idleTimeOut = idleTimeOut;
	  }

	  public void setTokenEncType(EncType tokenEncType){
	    this.tokenEncType = tokenEncType;
	  }

	  public void setUsingAcl(boolean usingAcl){
	    this.usingAcl = usingAcl;
	  }

	  public void setOffLineTokenTimeOut(int offLineTokenTimeOut){
	    this.offLineTokenTimeOut = offLineTokenTimeOut;
	  }

	  public void setCryptoType(EncType cryptoType){
	    this.cryptoType = cryptoType;
	  }

	  public void setDuplicatedLogonUsing(boolean duplicatedLogonUsing){
	    this.duplicatedLogonUsing = duplicatedLogonUsing;
	  }

	  /**
	   * Matches a name or its numeric code, ignoring case, so "aes128" and "1003" both give
	   * AES128. TDES has no test of its own, so "TDES", "1002", "Invalid" and any unknown text all
	   * return TDES; a null value throws.
	   */
	  public EncType parseEncType(String value){
	    EncType type;
	    if (value.equalsIgnoreCase("DES") || value.equalsIgnoreCase("1001"))
	    {
	      type = EncType.DES;
	    }
	    else if (value.equalsIgnoreCase("SEED128") || value.equalsIgnoreCase("1006"))
	    {
	      type = EncType.SEED128;
	    }
	    else if (value.equalsIgnoreCase("AES128") || value.equalsIgnoreCase("1003"))
	    {
	      type = EncType.AES128;
	    }
	    else if (value.equalsIgnoreCase("AES192") || value.equalsIgnoreCase("1004"))
	    {
	      type = EncType.AES192;
	    }
	    else if (value.equalsIgnoreCase("AES256") || value.equalsIgnoreCase("1005"))
	    {
	      type = EncType.AES256;
	    }
	    else if (value.equalsIgnoreCase("MD5") || value.equalsIgnoreCase("1007"))
	    {
	      type = EncType.MD5;
	    }
	    else if (value.equalsIgnoreCase("SHA1") || value.equalsIgnoreCase("1011"))
	    {
	      type = EncType.SHA1;
	    }
	    else if (value.equalsIgnoreCase("SHA256") || value.equalsIgnoreCase("1008"))
	    {
	      type = EncType.SHA256;
	    }
	    else if (value.equalsIgnoreCase("SHA384") || value.equalsIgnoreCase("1009"))
	    {
	      type = EncType.SHA384;
	    }
	    else if (value.equalsIgnoreCase("SHA512") || value.equalsIgnoreCase("1010"))
	    {
	      type = EncType.SHA512;
	    }
	    else
	    {
	      type = EncType.TDES;
	    }

	    return type;
	  }

	  public void setTokenTimeOut(int tokenTimeOut){
	    this.tokenTimeOut = tokenTimeOut;
	  }

	  public void setHashType(EncType hashType){
	    this.hashType = hashType;
	  }

	  public void setUsingOffLine(boolean usingOffLine){
	    this.usingOffLine = usingOffLine;
	  }

	  public void setServiceTimeOut(int serviceTimeOut){
	    this.serviceTimeOut = serviceTimeOut;
	  }

	  public void setUsingSsl(boolean usingSsl){
	    this.usingSsl = usingSsl;
	  }

	  /**
	   * Only "true", in any case, gives true. An empty string from a missing attribute gives
	   * false, and null throws.
	   */
	  public boolean parseBoolean(String value){
	    if (value.equalsIgnoreCase("true"))
	    {
	      return true;
	    }
	    else
	    {
	      return false;
	    }
	  }

	  public void setAppUserInfoEncKey(String appUserInfoEncKey){
	    this.appUserInfoEncKey = appUserInfoEncKey;
	  }

	  public void setUsingSso(boolean usingSso){
	    this.usingSso = usingSso;
	  }

	  public void setAppUserInfoName(String appUserInfoName){
	    this.appUserInfoName = appUserInfoName;
	  }

	  public void setTokenExpireEnabled(boolean tokenExpireEnabled){
	    this.tokenExpireEnabled = tokenExpireEnabled;
	  }

	  public String getAppUserInfoEncKey(){
	    return this.appUserInfoEncKey;
	  }

	  public void setAppId(String appId){
	    this.appId = appId;
	  }

	  public EncType getAppUserInfoEncType(){
	    return this.appUserInfoEncType;
	  }

	  public void setAppServiceUrl(String appServiceUrl){
	    this.appServiceUrl = appServiceUrl;
	  }

	  public String getAppUserInfoName(){
	    return this.appUserInfoName;
	  }

	  public void setTokenEncKey(String tokenEncKey){
	    this.tokenEncKey = tokenEncKey;
	  }

	  public String getAppId(){
	    return this.appId;
	  }

	  public void setTokenName(String tokenName){
	    this.tokenName = tokenName;
	  }

	  public String getAppServiceUrl(){
		return kr.or.welrafen.dt2018.url.ServerUrls.get(this.usingSsl ? this.appServiceUrl.replace("http://", "https://") : this.appServiceUrl); 
	  }

	  public void setCryptoKey(String cryptoKey){
	    this.cryptoKey = cryptoKey;
	  }

	  public EncType getTokenEncType(){
	    return this.tokenEncType;
	  }

	  public void setBasePath(String basePath){
	    this.basePath = basePath;
	  }

	  public String getTokenEncKey(){
	    return this.tokenEncKey;
	  }

	  public void setRevision(String revision){
	    this.revision = revision;
	  }

	  public String getTokenName(){
	    return this.tokenName;
	  }

	  public void setDeviceId(String deviceId){
	    this.deviceId = deviceId;
	  }

	  /**
	   * Returns the list given to setUserList, not the userNames filled from the policy.
	   */
	  public ArrayList<String> getUserList(){
	    return this.userList;
	  }

	  public void setSsoPolicyUrl(String ssoPolicyUrl){
	    this.ssoPolicyUrl = ssoPolicyUrl;
	  }

	  public EncType getCryptoType(){
	    return this.cryptoType;
	  }

	  public void setProviderDomain(String providerDomain){
	    this.providerDomain = providerDomain;
	  }

	  public String getCryptoKey(){
	    return this.cryptoKey;
	  }

	  public EncType getHashType(){
	    return this.hashType;
	  }

	  public String getBasePath(){
	    return this.basePath;
	  }

	  public String getRevision(){
	    return this.revision;
	  }

	  public Context getContext() {
		return this.context;
	  }	
	  
	  public String getDeviceId(){
	    return this.deviceId;
	  }  
	  
	  public DuplicatedLogonOption getDuplicatedLogonOption(){
	    return this.duplicatedLogonOption;
	  }

	  public int getCheckTimeOut(){
	    return this.checkTimeOut;
	  }

	  public int getIdleTimeOut(){
	    return this.idleTimeOut;
	  }

	  /**
	   * Duplicate-logon modes with the codes parsePolicy reads from the option attribute; toString
	   * returns the code.
	   */
	  public enum DuplicatedLogonOption{
	    UnusedSession("1000"),
	    FirstPriority("1001"),
	    LastPriority("1002");
	    public final String value;

	    DuplicatedLogonOption(String value){
	      this.value = value;
	    }

	    public String toString(){
	      return this.value;
	    }
	  }
	
	
}
