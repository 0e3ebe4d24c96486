/*
 * Two-value status with string codes "0" and "1", which toString returns.
 */
package kr.co.quamera.sso.appagent.android;

public enum SSOStatus
{
	SSOFail("0"),
    SSOSuccess("1");
    
	private SSOStatus(String value) 
	{
		this.value = value;
	}

	public final String value;

    public String toString() 
    { 
    	return value; 
    }
}
