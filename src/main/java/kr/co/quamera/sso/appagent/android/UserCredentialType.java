/*
 * Kinds of user credential, each bound to a numeric string code that toString returns; the codes
 * skip 4 and 5.
 */
package kr.co.quamera.sso.appagent.android;

public enum UserCredentialType
{
	Unknown("0"),
    BasicCredential("1"),
    EncryptedBasicCredential("2"),
    PKICertCredential("3"),
    OTPCombined("6"),
    DirectoryServiceTokenCredential("7"),
    WebAppToken("8");
    
	public final String value;

    private UserCredentialType(String value) {
		this.value = value;
	}

	@Override
    public String toString() {
    	return value; 
    }
}
