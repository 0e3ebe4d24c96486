/*
 * Hands a file to one external printing app fixed by package name, checks whether that app is
 * installed, or opens its listing through a market: URI.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.File;

/**
 * 프린터쉐어 관련 기능 제공을 위한 Utility class
 */
public class PrintShareUtil {

    /**
     * printer share 패키지명
     */
    public static final String PRINT_SHARE_PACKAGE = "com.dynamixsoftware.printershare";

    /**
     * printer share Market uri
     */
    public static final String PRINT_SHARE_MARKET_URI = "market://details?id=" + PRINT_SHARE_PACKAGE;
    
    /**
     * 프린터 쉐어를 통해 파일을 프린트한다.
     */
    public static void openWithPrintShare(Context mContext, File printFile, String MIMEType) {
		Intent printIntent = new Intent(Intent.ACTION_VIEW);
		// Restricting the intent to that package means startActivity throws
		// ActivityNotFoundException when the app is absent, so callers check isPrintShareInstalled
		// first.
		printIntent.setPackage(PRINT_SHARE_PACKAGE);
		printIntent.setDataAndType(Uri.fromFile(printFile), MIMEType);
		mContext.startActivity(printIntent);        
    }
    
    /**
     * Printer Share 설치 여부를 반환
     */
    public static boolean isPrintShareInstalled(final Context mContext) {
    	boolean result = false;
    	
        try {
            // Throws NameNotFoundException when the package is missing, which leaves result false.
            mContext.getPackageManager().getPackageInfo(PRINT_SHARE_PACKAGE, PackageManager.GET_ACTIVITIES);
            result = true; 
        } catch (PackageManager.NameNotFoundException e) {
        	// The missing-app case is only logged; the method still returns normally.
        	Log.e("TAG", "hasPrintShareApp : NameNotFoundException on PrintShareUtil");
        }

        return result;
    }

    /**
     * 마켓에서 Printer Share 를 오픈한다.
     */
    public static void openPrintShareInMarket(Context mContext) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(PRINT_SHARE_MARKET_URI));
        mContext.startActivity(intent);
    }       
}
