/*
 * Starts other apps or opens URLs and local files through Android intents, downloads files into
 * the public Downloads folder, and builds JavaScript snippets to load in a WebView. launchOrOpen
 * is the main entry: one id goes to openSmartEdu, an installed package is launched, a local apk
 * path goes to openPackageFile, and anything else goes to openUrl. On API 24 and above,
 * openPackageFile hands the path to openFileWithViewer, which wraps it in a FileProvider content
 * URI. The four edunet viewer openers follow one pattern: an SSO logon base, the login query from
 * SsoManager, and fixed viewer and menu parameters, sent as an ACTION_VIEW intent.
 */
package kr.or.welrafen.dt2018.url;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import app.util.AppLog;
import kr.or.welrafen.dt2018.sso.SsoManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

public class AppLaunchUtil {

	public static final String TAG = "DTPAppUtil";

	public static void launchOrOpen(Context ctx, String id, String pkg, String url){
		if( "WEDORANG".equals( id ) ) {
			openSmartEdu( ctx );

		}else {
			boolean installed = false;
			if (pkg.length() > 0) {
				//패키지 설치 확인
				PackageManager pm = ctx.getPackageManager();
				try {
					// Only NameNotFoundException marks the package as absent; the returned info is
					// not used.
					pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
					installed = true;
				} catch (PackageManager.NameNotFoundException e) {
					installed = false;
				}
			}

			if (installed) {
				//패키지가 있으면 앱 실행
				PackageManager pm = ctx.getPackageManager();
				Intent i = pm.getLaunchIntentForPackage(pkg);
				// An installed package with no launcher activity yields a null intent, and then
				// nothing opens.
				if (i != null) {
					ctx.startActivity(i);
				}
			}else{
				//패키지가 없으면 url open
				if(url.length() > 0){

					// The check is endsWith("apk") with no dot, so it matches any string that ends
					// in those three letters.
					if(url.endsWith("apk") && !url.startsWith("http://") && !url.startsWith("https://")){
						//패키지 설치
						openPackageFile( ctx, url );
					} else {
						//일반적인 url 오픈
						openUrl(ctx, url);
					}
				}
			}
		}
	}

	/**
	 * Returns the target File in Downloads, named after the last URL segment. It returns null only
	 * if an exception happens before the File is built, for example a malformed URL or a failed
	 * connect. A failure after that deletes the partial file but still returns the reference, so
	 * callers should check exists().
	 */
	public static File downloadFile(String urlString) {
		File file = null;
		HttpURLConnection c = null;
		FileOutputStream fos = null;
		InputStream is = null;
		boolean complete = false;
		try {
			URL url = new URL(urlString);
			c = (HttpURLConnection) url.openConnection();
			c.setRequestMethod("GET");
			c.setDoOutput(false);
			c.connect();

			// 파일명 추출
			String fileName = urlString.substring(urlString.lastIndexOf('/') + 1);
			// The name is everything after the last '/', including any query string;
			// ".../docs/a.pdf" gives "a.pdf".
			file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);

			// An existing file is reused without checking its size or content. Setting complete
			// keeps the finally block from deleting it, and the connection opened above is still
			// closed there.
			if (file.exists()){
				complete = true;
				return file;
			}

			fos = new FileOutputStream(file);
			is = c.getInputStream();
			c.getContentLength();

			// The buffer is 1 MiB. The loop ends once read returns -1 at end of stream.
			byte[] buffer = new byte[1024*1024];
			int length;
			while ((length = is.read(buffer)) > 0) {
				fos.write(buffer, 0, length);
			}
			// Closing again in the finally block has no further effect on an already closed
			// FileOutputStream.
			fos.close();
			complete = true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fos != null) fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (c != null) {
				c.disconnect();
			}
			// Deleting a partial file means a later call's exists() check cannot return a
			// truncated download.
			if (!complete && file != null) {
				file.delete();
			}
		}
		return file;
	}

	/**
	 * Returns a javascript: URL for a WebView. It measures the gap between the bottom of the
	 * focused element and the bottom of the viewport. When the gap is smaller than raiseMargin, it
	 * navigates to a viewerprotocol URL whose JSON carries the missing amount. Example:
	 * clientHeight 800 and activeTop 700 give a gap of 100; with a margin of 300, raise is 200 and
	 * the URL is sent.
	 */
	public static String buildRaiseWebViewScript(int raiseMargin) {
		StringBuilder buf = new StringBuilder("javascript: ");
		buf.append("(function ()");
		buf.append(" {");
		buf.append("var activeTop;");
		// For a focused iframe, the iframe's top and the bottom of the element focused inside it
		// are added, because the inner rectangle is relative to the iframe.
		buf.append("if (document.activeElement.tagName.toLowerCase() == 'iframe') ");
		buf.append("{");
		buf.append("activeTop = document.activeElement.getBoundingClientRect().top;");
		buf.append("activeTop += ");
		buf.append("document.activeElement.contentWindow.document.activeElement.getBoundingClientRect().bottom;");
		buf.append("}");
		buf.append(" else ");
		buf.append("{");
		buf.append("activeTop = document.activeElement.getBoundingClientRect().bottom;");
		buf.append("}");
		buf.append("var top = document.documentElement.clientHeight - activeTop;");
		// A negative gap means the element lies below the viewport. Clamping it to 0 asks for the
		// full margin; activeTop 850 in an 800-high view gives a raise of 300.
		buf.append("if(top<0){top=0;};");
		buf.append("var raise = ").append(raiseMargin).append(" - top;");
		buf.append("if (raise > 0) {");
				buf.append(
						"window.location.assign('viewerprotocol://raiseWebView?data={\"apiName\":\"raiseWebView\", \"parameters\":{\"raise\":\"' + raise + '\"}, \"callBack\":\"raiseWebViewCallBack\"}');"
				);
				buf.append("}");
		buf.append("})()");
		return buf.toString();
	}

	public static String getFileNameFromUrl(String url, boolean includeExtension){
		String fileName = "";

		// 경로를 제외한 파일명만 불러오기
		fileName = url.substring(url.lastIndexOf("/") + 1);

		// 확장자 제거
		if(!includeExtension) {
			int dot = fileName.lastIndexOf(".");
			if (dot >= 0) {
				fileName = fileName.substring(0, dot);
			}
		}

		return fileName;
	}


	/**
	 * Removes the .nomedia marker at the storage root and makes sure one exists in DTBook.
	 * Android's media scanner skips folders that hold that file. Each step has its own try, so a
	 * failure in one does not skip the other.
	 */
	public static void createNoMediaFiles() {
		try {
			// 외장 스토리지 기본 위치의 .nomedia 파일 제거
			File no = new File(Environment.getExternalStorageDirectory(), "/.nomedia");
			if (no.exists()) {
				no.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// DTBook 폴더에 .nomedia 파일 생성
			File no = new File(Environment.getExternalStorageDirectory(), "DTBook/.nomedia");
			if (!no.exists()) {
				// createNewFile throws IOException when the parent folder is missing, so the
				// folders are created first.
				no.getParentFile().mkdirs();
				no.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openSmartEdu(Context ctx){
		Intent smartEdu = null;
		String packageName = "kr.or.welrafen.smartedu.ec";
		PackageManager pm = ctx.getPackageManager();
		smartEdu = pm.getLaunchIntentForPackage(packageName);
		if (smartEdu == null) {
			smartEdu = new Intent(Intent.ACTION_VIEW);
			smartEdu.setData(Uri.parse("market://details?id=" + packageName));
		}
		smartEdu.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(smartEdu);
	}

	/**
	 * FileWriter without the append flag truncates the file, so each call replaces the earlier
	 * content; append() here only writes text at the start. IOExceptions are ignored with no
	 * trace.
	 */
	public static void writeTextFile(String fileName, String text) {
		try {
			File testFile = new File(Environment.getExternalStorageDirectory() + "/"
					+ fileName);
			if (!testFile.exists()) {
				testFile.createNewFile();
			}
			FileWriter fileWriter = new FileWriter(testFile);
			try {
				fileWriter.append(text);
				fileWriter.flush();
			} finally {
				fileWriter.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Uses the same getPackageInfo test as launchOrOpen and returns the result instead of acting
	 * on it.
	 */
	public static boolean isPackageInstalled(Context ctx, String pkg) {
		boolean installed;
		//패키지 설치 확인
		PackageManager pm = ctx.getPackageManager();
		try {
			pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Pauses each audio element in the top-level document only; elements inside iframes are not
	 * reached.
	 */
	public static String buildStopAudioScript() {
		StringBuilder buf = new StringBuilder("javascript: ");
		buf.append("(function ()");
		buf.append(" {");
		buf.append("var audios = document.getElementsByTagName('audio');");
		buf.append("if(audios.length > 0){");
		buf.append("for(var i = 0; i< audios.length; i++){");
		buf.append("audios[i].pause();");
		buf.append("}");
		buf.append("}");
		buf.append("})();");
		return buf.toString();
	}

	/**
	 * The URL is the SSO logon base, then "?", then SsoManager's default login query for the Rang
	 * address, then the fixed viewer and menu parameters. Here "?" is added separately, whereas
	 * the other openers include it in the string passed to ServerUrls.get.
	 */
	public static void openRangViewer(Context ctx) {
		String rangWcmUrl = ServerUrls.get(ServerUrls.EDUNET_RANG);

		String baseUrl = ServerUrls.get(ServerUrls.EDUNET_SSO + "/nsso-authweb/logon.do");
		String viewerOpt = "?";
		SsoManager sso = SsoManager.getInstance(ctx.getApplicationContext());

		StringBuilder buf = new StringBuilder(baseUrl);
		buf.append(viewerOpt);
		buf.append(sso.buildDefaultLoginUrl(rangWcmUrl));
		buf.append("&viewer=ANDROID&menu=READING");

		String rangUrl = buf.toString();

		AppLog.infoTagged("viewer", "" + rangUrl);

		Uri address = Uri.parse(rangUrl);
		Intent openlink = new Intent(Intent.ACTION_VIEW);
		openlink.setData(address);
		// A missing browser is logged, not thrown. Unlike openUrl, no FLAG_ACTIVITY_NEW_TASK is
		// added, so ctx needs to be an Activity context.
		try {
			ctx.startActivity(openlink);
		} catch (android.content.ActivityNotFoundException e) {
			AppLog.logError(e.toString());
		}
	}

	public static void openPackageFile(Context ctx, String url){
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			openFileWithViewer(ctx, url);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType( Uri.fromFile(new File(url)),"application/vnd.android.package-archive");
			intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			ctx.startActivity(intent);
		}
	}

	public static void openClsViewer(Context ctx) {

		try {
			// The outer catch turns any failure from ServerUrls or SsoManager into a printed trace
			// instead of an exception for the caller.
			String clsWcmUrl = ServerUrls.get(ServerUrls.EDUNET_CLS);

			String baseUrl = ServerUrls.get(ServerUrls.EDUNET_SSO + "/nsso-authweb/logon.do?");

			SsoManager sso = SsoManager.getInstance(ctx.getApplicationContext());

			StringBuilder buf = new StringBuilder(baseUrl);
			buf.append(sso.buildDefaultLoginUrl(clsWcmUrl));
			buf.append("&viewer=ANDROID&menu=READING");

			String onSchoolUrl = buf.toString();

			AppLog.infoTagged("viewer", "" + onSchoolUrl);

			Uri address = Uri.parse(onSchoolUrl);
			Intent openlink = new Intent(Intent.ACTION_VIEW);
			openlink.setData(address);

			try {
				ctx.startActivity(openlink);
			} catch (android.content.ActivityNotFoundException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Percent-encoding is decoded first, so "my%20file.pdf" becomes "my file.pdf". URLDecoder also
	 * turns '+' into a space.
	 */
	public static void openFileWithViewer( Context ctx, String url) {
		try {
			url = URLDecoder.decode(url, "UTF-8");
		} catch  (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The read grant lets the receiving app open the content URI, which it could not read
		// otherwise.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		Uri uri = null;

		File file = new File(url);

		try {
			AppLog.logError("ctx.getApplicationContext().getPackageName():"+ctx.getApplicationContext().getPackageName() );
			// The authority is the package name plus ".provider" and must match the provider
			// declared in the manifest. A file outside the paths that provider exposes throws
			// IllegalArgumentException, which shows a toast and returns.
			uri = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", file);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Toast.makeText(ctx.getApplicationContext(), "파일을 열지 못했습니다.", Toast.LENGTH_SHORT).show();
			return;
		}

		// The extension is the text after the last dot. A path with no dot gives the whole path,
		// which matches none of the branches below.
		String fileExtend = url.substring(url.lastIndexOf(".") + 1, url.length());

		// 알 수 없는 확장자는 데이터 없이 그대로 진행
		if (fileExtend.equalsIgnoreCase("jpg") || fileExtend.equalsIgnoreCase("jpeg") || fileExtend.equalsIgnoreCase("gif") ||
				fileExtend.equalsIgnoreCase("png") || fileExtend.equalsIgnoreCase("bmp")) {
			intent.setDataAndType(uri, "image/*");
		} else if (fileExtend.equalsIgnoreCase("txt")) {
			intent.setDataAndType(uri, "text/*");
		} else if (fileExtend.equalsIgnoreCase("doc") || fileExtend.equalsIgnoreCase("docx")) {
			intent.setDataAndType(uri, "application/msword");
		} else if (fileExtend.equalsIgnoreCase("xls") || fileExtend.equalsIgnoreCase("xlsx")) {
			intent.setDataAndType(uri, "application/vnd.ms-excel");
		} else if (fileExtend.equalsIgnoreCase("ppt") || fileExtend.equalsIgnoreCase("pptx")) {
			intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
		} else if (fileExtend.equalsIgnoreCase("pdf")) {
			intent.setDataAndType(uri, "application/pdf");
		} else if (fileExtend.equalsIgnoreCase("hwp")) {
			intent.setDataAndType(uri, "application/haansofthwp");
		} else if (fileExtend.equalsIgnoreCase("mp4")) {
			intent.setDataAndType(uri, "video/mp4");
		} else if (fileExtend.equalsIgnoreCase("mp3")) {
			intent.setDataAndType(uri, "audio/mpeg3");
		} else if (fileExtend.equalsIgnoreCase("apk")) {
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
		}
		PackageManager packageManager = ctx.getPackageManager();
		// Checking for a handler first avoids an ActivityNotFoundException; if none is found, a
		// toast naming the extension is shown instead.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA);
		if (list.size() == 0) {
			Toast.makeText(ctx.getApplicationContext(), fileExtend + "파일을 확인할 수 있는 앱이 설치되지 않았습니다.", Toast.LENGTH_SHORT).show();
		} else {
			ctx.startActivity(intent);
		}

	}

	/**
	 * Unlike the Rang and On-School openers, this one passes an explicit host to buildLoginUrl.
	 * Nothing here guards the URL building, so its exceptions reach the caller.
	 */
	public static void openStViewer(Context ctx) {
		String studentUrl = ServerUrls.get(ServerUrls.EDUNET_ST + "/member/chkMemberInfo?in_div=nedu&dt_view=Y");

		String baseUrl = ServerUrls.get(ServerUrls.EDUNET_SSO + "/nsso-authweb/logon.do?");

		SsoManager sso = SsoManager.getInstance(ctx.getApplicationContext());

		StringBuilder buf = new StringBuilder(baseUrl);
		buf.append(sso.buildLoginUrl(studentUrl, "st.edunet.net"));
		buf.append("&viewer=ANDROID&menu=READING");

		String studentwcmUrl = buf.toString();
		Uri address = Uri.parse(studentwcmUrl);
		Intent openlink = new Intent(Intent.ACTION_VIEW);
		openlink.setData(address);
		try {
			ctx.startActivity(openlink);
		} catch (android.content.ActivityNotFoundException e) {
			AppLog.logError(e.toString());
		}
	}
	/**
	 * FLAG_ACTIVITY_NEW_TASK allows any Context. A URL that no app can handle throws
	 * ActivityNotFoundException to the caller.
	 */
	public static void openUrl(Context ctx, String url) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(i);

	}

	/**
	 * Same construction and error handling as openClsViewer, using the On-School address.
	 */
	public static void openOnSchoolViewer(Context ctx) {
		try {
			String onSchoolWcmUrl = ServerUrls.get(ServerUrls.EDUNET_ONSCHOOL);

			String baseUrl = ServerUrls.get(ServerUrls.EDUNET_SSO + "/nsso-authweb/logon.do?");

			SsoManager sso = SsoManager.getInstance(ctx.getApplicationContext());

			StringBuilder buf = new StringBuilder(baseUrl);
			buf.append(sso.buildDefaultLoginUrl(onSchoolWcmUrl));
			buf.append("&viewer=ANDROID&menu=READING");

			String onSchoolUrl = buf.toString();

			AppLog.infoTagged("viewer", "" + onSchoolUrl);

			Uri address = Uri.parse(onSchoolUrl);
			Intent openlink = new Intent(Intent.ACTION_VIEW);
			openlink.setData(address);

			try {
				ctx.startActivity(openlink);
			} catch (android.content.ActivityNotFoundException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern as openStViewer, with the Web DT address and host passed to buildLoginUrl.
	 */
	public static void openWebdtViewer(Context ctx) {

		String webdtWcmUrl = ServerUrls.get(ServerUrls.EDUNET_WEBDT);

		String baseUrl = ServerUrls.get(ServerUrls.EDUNET_SSO + "/nsso-authweb/logon.do?");

		SsoManager sso = SsoManager.getInstance(ctx.getApplicationContext());

		StringBuilder buf = new StringBuilder(baseUrl);
		buf.append(sso.buildLoginUrl(webdtWcmUrl, "webdt.edunet.net"));
		buf.append("&viewer=ANDROID&menu=READING");

		String webdtUrl = buf.toString();
		Uri address = Uri.parse(webdtUrl);
		Intent openlink = new Intent(Intent.ACTION_VIEW);
		openlink.setData(address);
		try {
			ctx.startActivity(openlink);
		} catch (android.content.ActivityNotFoundException e) {
			AppLog.logError(e.toString());
		}
	}

}
