package standin;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.junit.rules.ExternalResource;

import kr.co.quamera.sso.appagent.android.SSOConfig;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.download.LoginLoader;
import kr.or.welrafen.dt2018.model.ContentItem;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.dt2018.url.ServerUrls;

/** Test rule: the stand-in servers on a free port with a fresh store, the app pointed at them, stopped after the test. */
public class Servers extends ExternalResource {

    private final boolean before;
    public StandIns on;
    public File store;

    public Servers() {
        this(true);
    }

    /** Started before each test, or only where the test calls start(). */
    public Servers(boolean before) {
        this.before = before;
    }

    @Override
    protected void before() throws Exception {
        if (before) start();
    }

    public StandIns start() throws Exception {
        return start(new File("stubs/server/data"));
    }

    /** A fresh SSO client too: its config is read from the servers that start here. */
    public StandIns start(File data) throws Exception {
        SsoManager.instance = null;
        SSOConfig.instance = null;
        store = Files.createTempDirectory("store").toFile();
        on = StandIns.start(0, data, store);
        System.setProperty(ServerUrls.PROPERTY, on.base());
        return on;
    }

    public String base() {
        return on.base();
    }

    /** Signs student1 in through LoginLoader and keeps the login, as the LoginActivity launcher does. */
    public static void signIn(Context context) {
        SsoManager.instance = null;
        SSOConfig.instance = null;
        ContentItem login = new LoginLoader(context, "student1", "pass1234").loadInBackground();
        ViewerDatabaseAdapter.getInstance(context).saveUserLogin(login.getUserId(), login.getUserPassword(), login.getName());
    }

    @Override
    protected void after() {
        System.clearProperty(ServerUrls.PROPERTY);
        if (on != null) on.stop();
        SsoManager.instance = null;
        SSOConfig.instance = null;
    }
}
