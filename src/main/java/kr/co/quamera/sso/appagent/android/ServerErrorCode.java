package kr.co.quamera.sso.appagent.android;

public enum ServerErrorCode
{
	/* errorCode list 
	 * 10000001 - Invalid paremeters
	 * 10000002 - Raised error
	 * 10000003 - Missing SSOProvider
	 * 10000006 - Missing UserID (Invalid credentials)
	 * 10000007 - Missing Password (Invalid credentials)
	 * 10000009 - Missing Credential Type
	 * 10000010 - Missing IP Address
	 * 10000011 - Missing Web Token		
	 * 10000012 - Missing App ID
	 * 10000013 - Missing Device ID
	 * 10000014 - Missing App Token
	 * 10000015 - Missing User Cookie
	 *
	 * 10000016 - Decrypt Error
	 * 10000017 - Encrypt Error
	 *
	 * 11020003 - Not Exist UserID
	 * 11020004 - Not same password
	 * 11030005 - Token idle timeout
	 * 11030006 - Token expired
	 * 11040007 - No exist UserID in session value
	 *
	 * 11030001 - Fail to provider auth cookie
	 * 11030002 - Fail to SSO domain auth cookie
	 * 11030003 - Fail to SSO domain custom cookie
	 * 11050002 - User locked
	 * */
	 
	NoError("0"),
	InvalidParameter("10000001"),
	RaisedDotNET("10000002"),
	MissingSSOProvider("10000003"),
	MissingUserID("10000006"),
	MissingPwd("10000007"),
	MissingCredType("10000009"),
	MissingIP("10000010"),
	MissingWebToken("10000011"),
	MissingAppID("10000012"),
	MissingDeviceID("10000013"),
	MissingAppToken("10000014"),
	MissingUserCookie("10000015"),
	DecryptError("10000016"),
	EncryptError("10000017"),
	NullPolicyRule("10000019"),
	NotExistUserID("11020003"),
	NotSamePwd("11020004"),
	NotSetCredentialHandler("11020007"),
	FailToProviderAuthCookie("11030001"),
	FailToSSODomainAuthCookie("11030002"),
	FailToSSODomainCustomCookie("11030003"),
	NotSetTokenHandler("11030004"),
	TokenIdleTimeout("11030005"),
	TokenExpired("11030006"),
	FailCreateMainAppSession("11040001"),
	FailUpdateMainAppSession("11040002"),
	FailCreateAppSession("11040003"),
	FailUpdateAppSession("11040004"),
	FailDeleteMainAppSession("11040005"),
	FailDeleteAppSession("11040006"),
	NoExistUserIDSessionValue("11040007"),
	NoExistDeviceID("11040008"),
	SameDeviceIDNotSameUserID("11040009"),
	NotSetUserLockHandler("11050001"),
	UserLocked("11050002"),
	AlreadyLogonSession("11060001"),
	NotifyLogonSession("11060002"),
	NotSetPwdExpireHandler("11070001"),
	UserPwdExpired("11070002"),
	UserPwdExpiredNotify("11070003"),
	NotSetAclHandler("11080001"),
	UserAccessDenied("11080002"),
	NotMergeUser("11050004"),
	LongTimeLocked("11050003"),
	ReAgreement("11050005");
			
	public final String value;

	private ServerErrorCode(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return value; 
		}
	}
