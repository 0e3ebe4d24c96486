/*
 * Holds app-wide state in one lazily created static instance: the context, the preference and
 * book-storage singletons, the login session, the server book list, user info and many feature
 * flags. getInstance creates or refreshes the instance. The static helpers read from it and throw
 * NOT_INITIALIZED_ERROR when it does not exist yet. Preferences and storage start null; the first
 * getPreferences or getStorage call runs initialize, which binds them to the context, stores an
 * app UID and creates the storage folders. Credentials held in userItem are decrypted through
 * SsoManager on each request.
 */
package kr.or.welrafen.dt2018.core;

import android.content.Context;
import android.util.Log;

import com.rensalor.android.ebook.EBookEngine;

import com.nostra13.universalimageloader.core.ImageLoader;
import app.util.AppLog;
import kr.or.welrafen.dt2018.sso.SsoManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kr.or.welrafen.smartedu.vc.io.message.CmntMsgMyInfo;
import kr.or.welrafen.smartedu.vc.ui.item.LibraryItem;
import kr.or.welrafen.smartedu.vc.ui.item.ServerBookItem;
import kr.or.welrafen.smartedu.vc.ui.item.UserItem;

/**
 * 어플리케이션에 대한 정보를 관리하거나 어플리케이션에서 접근할 수 있도록 제공하는 클래스.
 *
 */
public class AppManager {
    /**
     * One exception object is created once and rethrown by every static accessor here whenever
     * instance is null.
     */
    public static final RuntimeException NOT_INITIALIZED_ERROR = new IllegalArgumentException("No ApplicationManager instance.");
    public static final boolean ENABLE_CACHE = true;
    public static final boolean ENABLE_LOG = true;
    public static final boolean ENABLE_SYNC = true;

    public boolean initialized;

    public static AppManager instance = null;

    /**
     * Lazy singleton without synchronisation. The first call only stores the context; a later,
     * different context re-fetches preferences, storage and the ImageLoader through updateContext.
     */
    public static AppManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppManager(context);
        } else {
            // When the stored context is null it takes the new one, so the comparison below finds
            // them equal and nothing is refreshed.
            if (instance.context == null)
                instance.context = context;

            // A null preferences means initialize has not run yet, so only the context is swapped;
            // the singletons get bound later, on first use.
            if (!instance.context.equals(context)) {
                if (instance.preferences == null)
                    instance.context = context;
                else
                    instance.updateContext(context);
            }
        }

        return instance;
    }

    public static AppManager requireInstance() {
        if (instance == null)
            throw NOT_INITIALIZED_ERROR;

        return instance;
    }

    public Context context = null;
    public BookStorage storage = null;
    public AppPreferences preferences = null;
    public EBookEngine eBookEngine;

    public List<ServerBookItem> serverBooks;
    public CmntMsgMyInfo.CmntMsgDataMyInfo myInfo;
    public String currentSessionId;
    public boolean loggedIn;
    public UserItem userItem;
    public LibraryItem library;
    public SimpleDateFormat dateFormat = null;

    public boolean loaded;

    // 상태 플래그
    public boolean flagOne = true;
    public boolean flagTwo = false;
    public boolean flagThree = true;
    public boolean serverBookPopupEnabled = true;
    public boolean noteEditorEnabled = true;
    public boolean hyperlinkListEnabled = true;
    public boolean flagSeven = false;
    public boolean flagEight = false;
    public boolean flagNine = false;
    public boolean flagTen = false;

    // Feature switches of the app.main screens (server book tabs, materials, download list, shelf
    // sort and send, learning and help material tabs); the materials answer (MaterialsResultHandler)
    // sets kwEnabled and ecEnabled.
    public boolean serverBookTabEnabled = true;
    public boolean materialsEnabled = true;
    public boolean kwEnabled = true;
    public boolean ecEnabled = true;
    public boolean downloadListVisible = true;
    public boolean allowTransfer = true;
    public boolean allowSendSender = true;


    public boolean isLoggedIn() {
        return loggedIn;
    }

    public UserItem getCurrentUser() {
        return userItem;
    }

    /**
     * Sets the three session fields together while holding this instance's lock.
     */
    public synchronized void setUserSession(boolean loggedIn, UserItem user, LibraryItem library) {
        this.loggedIn = loggedIn;
        this.userItem = user;
        this.library = library;
    }

    /**
     * On first use, getPreferences runs initialize, which writes a random UUID when none is
     * stored. If preferences were bound through getInstance without initialize, an absent key
     * yields the empty string.
     */
    public static String getAppUid() {
        if (instance == null)
            throw NOT_INITIALIZED_ERROR;

        AppPreferences preferences = instance.getPreferences();
        return preferences.getString("SmartEduViewer:Pref:AppUid", "");
    }

    public static String getCurrentRawUserId() {
        if (instance == null)
            throw NOT_INITIALIZED_ERROR;

        return instance.getRawUserId();
    }

    public static String getDecryptedUserId() {
        if (instance == null)
            throw NOT_INITIALIZED_ERROR;

        return instance.decryptUserId();
    }

    /**
     * Unlike decryptUserPw, which returns an empty string, this returns null on any failure,
     * including a null userItem.
     */
    public static String getDecryptedUserPw() {
        if (instance == null)
            throw NOT_INITIALIZED_ERROR;

        String result = null;

        try {
            result = SsoManager.decrypt(instance.userItem.getPassword());
        } catch (Exception e) {
            AppLog.logDebug("fail to get current user's password. " + e);
        }

        return result;
    }


    public static SsoManager getCipherHelper() {
        if (instance == null) {
            throw NOT_INITIALIZED_ERROR;
        }
        return SsoManager.getInstance(instance.context);
    }

    /**
     * Only the context is stored; preferences and storage stay null until initialize runs.
     */
    public AppManager(Context context) {
        this.context = context;
        loggedIn = false;
    }

    private void updateContext(Context context) {
        this.context = context;
        preferences = AppPreferences.getInstance(this.context);
        storage = BookStorage.getInstance(this.context);
        ImageLoader.getInstance();
    }

    /**
     * context must be non-null, and the order of steps matters. updateContext binds preferences
     * and storage first, the UID check then uses preferences, and initDirectories sets the paths
     * that BookStorage getters such as getHiddenDir need.
     */
    public void initialize() {
        updateContext(context);

        String appUid = preferences.getString("SmartEduViewer:Pref:AppUid", "");
        if (appUid.length() == 0)
            preferences.putString2("SmartEduViewer:Pref:AppUid", UUID.randomUUID().toString());

        storage.initDirectories();
    }

    public AppPreferences getPreferences() {
        if (preferences == null)
            initialize();

        return preferences;
    }

    public BookStorage getStorage() {
        if (storage == null)
            initialize();

        return storage;
    }

    /**
     * A null userItem raises NullPointerException, which is caught just like a decryption failure,
     * so the result is an empty string in both cases.
     */
    public String decryptUserId() {
        try {
            return SsoManager.decrypt(userItem.getUserId());
        } catch (Exception e) {
            Log.e("ApplicationManager", "getDecryptUserId : Exception");
            return "";
        }
    }

    public String decryptUserPw() {
        try {
            return SsoManager.decrypt(userItem.getPassword());
        } catch (Exception e) {
            Log.e("ApplicationManager", "getDecryptUserPw : Exception");
            return "";
        }
    }

    public String decryptUserCode() {
        try {
            return SsoManager.decrypt(userItem.getCode());
        } catch (Exception e) {
            Log.e("ApplicationManager", "getUserCode : Exception");
            return "";
        }
    }

    public LibraryItem getLibrary() {
        return library;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public EBookEngine getEBookEngine() {
        return eBookEngine;
    }

    public void setEBookEngine(EBookEngine eBookEngine) {
        this.eBookEngine = eBookEngine;
    }

    public void setServerBooks(List<ServerBookItem> items) {
        serverBooks = items;
    }

    /**
     * The lazily created list is kept, so callers that add to the returned list change the stored
     * one.
     */
    public List<ServerBookItem> getServerBooks() {
        if (serverBooks == null)
            serverBooks = new ArrayList<>();

        return serverBooks;
    }

    public void setMyInfo(CmntMsgMyInfo.CmntMsgDataMyInfo myInfo) {
        this.myInfo = myInfo;
    }

    public CmntMsgMyInfo.CmntMsgDataMyInfo getMyInfo() {
        return myInfo;
    }

    /**
     * Does nothing when no user is set.
     */
    public void updateUserInfo(String code) {
        if (userItem != null) {
            userItem.setCode(code);
        }
    }

    public String getCurrentSessionId() {
        return currentSessionId;
    }

    public void setCurrentSessionId(String currentSessionId) {
        this.currentSessionId = currentSessionId;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Scans in order and returns the first item whose UUID equals bookUuid; a null bookUuid never
     * matches because equals(null) is false.
     */
    public ServerBookItem findBookItem(String bookUuid) {
        if (serverBooks == null || serverBooks.isEmpty())
            return null;

        for (ServerBookItem item : serverBooks) {
            if (item.getBookUuid().equals(bookUuid))
                return item;
        }

        return null;
    }

    public String getRawUserId() {
        return userItem != null ? userItem.getUserId() : null;
    }

    /**
     * The format is created once, from the locale of the context's configuration at the first
     * call, so later locale changes are not picked up. The pattern gives a four-digit year, a
     * two-digit month and a two-digit day joined by dots. If creation throws, null is returned and
     * the next call tries again.
     */
    public static SimpleDateFormat getDateFormat() {
        if (instance == null)
            throw NOT_INITIALIZED_ERROR;

        if (instance.dateFormat == null){
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", instance.context.getResources().getConfiguration().locale);
                instance.dateFormat = sdf;
            }catch (Exception ex){
                AppLog.logDebug("error occurs while creating date format instance. "+ex);
            }
        }

        return instance.dateFormat;
    }

    public String appVersion;
    public boolean serviceNoticeOn;
    public String serviceNoticeTitle;
    public String serviceNoticeMessage;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setServiceNotice(boolean on, String title, String message) {
        serviceNoticeOn = on;
        serviceNoticeTitle = title;
        serviceNoticeMessage = message;
    }
}
