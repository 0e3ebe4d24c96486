package kr.co.quamera.sso.appagent.android;

public enum AppErrorCode
{
	/* errorCode list
	 * 14000001 - App network off-line
	 * 14000002 - App SSO policy failed
	 * 14000003 - App Non exist OffLine Toke
	 * 14000004 - App Invalid OffLine Token
	 * 14000005 - App Valid OffLine Token
	 * 14000006 - App Decrypt Error
	 * 14000007 - App Encrypt Error 
	 * 14000008 - App Invalid Live Token
	 * 14000009 - App Expired Live Token
	 * 14000010 - Invalid off-line token credential
	 * 14000013 - Mismatch AppID
	 * 14000014 - Internal Error
	 * 14000015 - Failed to logon
	 * 14000016 - Missed N-SSO configuration
	 * 14000017 - Failed to Save Token.
	 * 14000018 - Invalid User Credential
	 */
	NoError("0"),
	NetworkOffLine("14000001"),
	SSOLIveCheckFail("14000002"),
	NonExistOffLineToken("14000003"),
	InvalidOffLineToken("14000004"),
	ValidOffLineToken("14000005"),
	DecryptError("14000006"),
	EncryptError("14000007"),
	InvalidLiveToken("14000008"),
	ExpiredLiveToken("14000009"),
	InvalidOffLineCredential("14000010"),
	FailedToSSOPolicy("14000011"),
	MismatchSSOProvider("14000012"),
	MismatchAppID("14000013"),
	InternalError("14000014"),
	FailedToLogon("14000015"),
	MissingNSSOConfig("14000016"),
	FailedToSaveToken("14000017"),
	InvalidUserCredential("14000018"),
	NotUsingOffLine("14000021"),
	TimeSyncError("14000023");
	
	public final String value;

	private AppErrorCode(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return value; 
		}
	}
