/*
 * Holds what is read from an OPF package document: the package, its manifest and spine, the
 * package path and the NCX and nav hrefs. The manifest and spine exist from construction, but the
 * package must be set through setPackage before getVersion is called.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

public class ResourceInfo {
	public String mPackagePath;
	public OpfPackage mPkg;
	public OpfManifest mManifest = new OpfManifest();
	public OpfSpine mSpine = new OpfSpine(this);
	
	public String mNcxHref;
	public String mNavHref;
	
	public OpfManifest getManifest(){
		return mManifest;
	}
	
	public String getNav(){
		return mNavHref;
	}
	
	public String getNcx(){
		return mNcxHref;
	}
	
	public OpfPackage getPackage(){
		return mPkg;
	}
	
	public String getPackagePath(){
		return mPackagePath;
	}
	
	public OpfSpine getSpine(){
		return mSpine;
	}
	
	public String getVersion(){
		// Throws instead of returning null, so a version is never read from an unset package.
		if(mPkg == null) throw new IllegalStateException("You should call setPackage first.");
		return mPkg.getVersion();
	}
	
	public void setNav(String nav){
		mNavHref = nav;
	}
	
	public void setNcx(String ncx){
		mNcxHref = ncx;
	}
	
	public void setPackage(OpfPackage pkg){
		mPkg = pkg;
	}
	
	public void setPackagePath(String pp){
		mPackagePath = pp;
	}
}
