/*
 * Each test signs in with LoginLoader or Servers.signIn, or stays signed out, then runs the app's
 * AsyncTask jobs against the Servers rule, whose base() gives their URLs and whose store folder
 * holds what the server saved. Jobs go through run, which executes on the thread-pool executor,
 * blocks on get() and idles the main looper so callbacks posted there run. Jobs built with a null
 * listener are judged by run's return value, while the others capture their result through a
 * list's add method. Before each test, storage permissions are granted and AppManager is
 * initialized.
 */
package kr.or.welrafen.dt2018.download;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.quamera.sso.appagent.android.ServerErrorCode;
import kr.or.welrafen.dt2018.GsonData;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.io.message.DTextMsgUserFileDownload;
import kr.or.welrafen.dt2018.io.model.CmntV3AddArticleResponse;
import kr.or.welrafen.dt2018.io.model.DTextInstalledContentUpdate;
import kr.or.welrafen.dt2018.io.model.CmntV3DataToJsonResponse;
import kr.or.welrafen.dt2018.io.model.CmntV3HmwkppFileUploadResponse;
import kr.or.welrafen.dt2018.model.ContentItem;
import kr.or.welrafen.dt2018.sso.SsoManager;
import standin.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server jobs (sign-in, DText requests and lists, user files, community v3) against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class DTextJobsTest {
    /**
     * The Servers rule serves the sign-in, DText and community endpoints and exposes base() and
     * store.
     */
    @Rule
    public final Servers server = new Servers();
    /**
     * The Robolectric application shared by the setup and every job.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // Storage permissions are granted before AppManager initializes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppManager.getInstance(app).initialize();
    }

    /**
     * Runs the loader on the test thread through loadInBackground and returns its result code.
     */
    private int signIn(String id, String password) {
        return new LoginLoader(app, id, password).loadInBackground().getCode();
    }

    @SafeVarargs
    private <P, T> T run(AsyncTask<P, ?, T> task, P... params) throws Exception {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        // Waits for doInBackground and keeps its value as the result.
        T result = task.get();
        // Idles the main looper so onPostExecute and any listener run before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /**
     * Builds a DTextRequest from a code and path plus name/value pairs, runs it, and returns what
     * its callback got.
     */
    private DTextMsg.DTextMsgResult request(String code, String path, String... params) throws Exception {
        RequestTask.DTextRequest request = new RequestTask.DTextRequest(code, path);
        // Params are read in pairs, so ("deviceDate", value) adds one parameter; an odd count
        // throws at params[i + 1].
        for (int i = 0; i < params.length; i += 2) request.putParam(params[i], params[i + 1]);
        List<DTextMsg.DTextMsgResult> got = new ArrayList<>();
        RequestTask task = new RequestTask(app, request, got::add);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        return got.get(0);
    }

    @Test
    public void signInFailuresAreMappedToTheirCodes() {
        assertEquals(LoginLoader.ERROR_WRONG_PASSWORD, signIn("student1", "wrong"));
        assertEquals(LoginLoader.ERROR_NO_USER_ID, signIn("nobody", "pass1234"));
        // With no active network, even correct credentials give the offline code.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(LoginLoader.ERROR_NETWORK_OFFLINE, signIn("student1", "pass1234"));
    }

    @Test
    public void aWebTokenSignsInOnceThroughTheSocialPath() throws Exception {
        // Asks the web sign-in endpoint by POST for a token for student1, read as the response
        // body.
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/nsso-authweb/logon.do?userID=student1&pwd=pass1234").openConnection();
        c.setRequestMethod("POST");
        String token = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The four-argument loader with true signs in with the token instead of a password.
        ContentItem login = new LoginLoader(app, "portal.example", token, true).loadInBackground();
        assertEquals(LoginLoader.RESULT_SUCCESS, login.getCode());
        // The user id and the token come back encrypted in the url and category fields, which
        // SsoManager.decrypt turns back into plain text.
        assertEquals("student1", SsoManager.decrypt(login.getUrl()));
        assertEquals(token, SsoManager.decrypt(login.getCategory()));
        assertEquals("Kim Minji", login.getName());
        // An unknown token is a plain failure.
        assertEquals(LoginLoader.RESULT_FAILURE, new LoginLoader(app, "portal.example", "no-such-token", true).loadInBackground().getCode());
    }

    @Test
    public void withoutASessionNoRequestGoesOut() throws Exception {
        // No sign-in has happened in this test, so the request has no session.
        DTextMsg.DTextMsgResult result = request("CDT", "/dtp/api/compareTime", "deviceDate", "2026-01-01 09:00:00");
        assertFalse(result.isSuccess);
        // The job reports NoExistDeviceID with empty data and no success.
        assertEquals(ServerErrorCode.NoExistDeviceID.toString(), result.resCode);
        assertEquals("", result.data);
    }

    @Test
    public void theStoreListsMaterialsAndProgressComeBackFromTheServer() throws Exception {
        signIn("student1", "pass1234");
        assertTrue(run(new SubBookListTask(app, null), "urn:uuid:DT-SCI-4-1", "1002").data.contains("section02.epub"));
        assertTrue(run(new SearchListTask(app, null)).data.contains("Science 4-1"));
        assertTrue(run(new NoticeListTask(app, null)).data.contains("Service check on Saturday"));
        assertTrue(run(new FaqListRequestTask(app, null)).data.contains("I forgot my password."));
        // The update answer is parsed with GsonData so its fields can be checked.
        DTextInstalledContentUpdate update = GsonData.fromJson(run(new InstalledContentUpdateTask(app, null),
                "{\"bookItem\":[{\"fullBookId\":\"urn:uuid:DT-MATH-3-1\"}]}").data, DTextInstalledContentUpdate.class);
        // Reads the first book's packagingDate and the subBookId of its second epub item.
        assertEquals("2018-03-01T00:00:00Z DT-MATH-3-1-02", update.bookItem.get(0).packagingDate + " " + update.bookItem.get(0).epubItem.get(1).subBookId);
        assertTrue(run(new LearningMaterialsListTask(app, null), "urn:uuid:DT-MATH-3-1").data.contains("Worksheets"));
        assertTrue(run(new LearningMaterialsDetailTask(app, null), "urn:uuid:DT-MATH-3-1", "1").data.contains("Counting worksheet"));
        assertTrue(run(new LearningHelpMaterialsListTask(app, null), "urn:uuid:DT-MATH-3-1").data.contains("Teacher guide"));
        assertTrue(run(new LearningHelpMaterialsDetailTask(app, null), "urn:uuid:DT-MATH-3-1", "2").data.contains("Shapes lesson plan"));
        assertTrue(run(new HelpMaterialsListTask(app, null), "urn:uuid:DT-MATH-3-1").data.contains("\"isExist\":\"Y\""));
        String progress = "{\"BookProgress\":{\"epubItem\":[{\"subBookId\":\"DT-MATH-3-1-01\",\"saveDate\":\"20260101\"}]}}";
        // A sync with an epub item returns it as saved progress.
        assertTrue(run(new ProgressSyncTask(app, null), progress).data.contains("DT-MATH-3-1-01"));
        assertTrue(run(new ProgressResetTask(app, null)).data.contains("\"reset\":true"));
        // After the reset, a sync with an empty body no longer returns the earlier item.
        assertFalse(run(new ProgressSyncTask(app, null), "{}").data.contains("DT-MATH-3-1-01"));
    }

    @Test
    public void aUserFileGoesUpAndComesBack() throws Exception {
        signIn("student1", "pass1234");
        File dir = Files.createTempDirectory("user").toFile();
        Files.write(new File(dir, "a.png").toPath(), "NOTE-IMAGE".getBytes(StandardCharsets.UTF_8));
        // The local folder is passed with a trailing slash and the file name as a separate
        // argument.
        assertTrue(run(new FileUploadTask2(app, null), "B1", "note/a.png", "anno1", "20260101", dir + "/", "a.png").isSuccess);
        // Downloads the same remote path into back/a.png under the same folder.
        assertTrue(run(new FileDownloadTask2(app, null), "B1", "note/a.png", dir.getPath(), "back/a.png").isSuccess);
        assertEquals("NOTE-IMAGE", new String(Files.readAllBytes(new File(dir, "back/a.png").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aUserFileMissingOnTheDeviceIsNotReportedAsUploaded() throws Exception {
        signIn("student1", "pass1234");
        File dir = Files.createTempDirectory("user").toFile();
        // a.png was never written, so the upload must not report success.
        assertFalse(run(new FileUploadTask2(app, null), "B1", "note/a.png", "anno1", "20260101", dir + "/", "a.png").isSuccess);
    }

    @Test
    public void aDownloadThatCannotBeWrittenFailsOnce() throws Exception {
        signIn("student1", "pass1234");
        File dir = Files.createTempDirectory("user").toFile();
        Files.write(new File(dir, "a.png").toPath(), "NOTE-IMAGE".getBytes(StandardCharsets.UTF_8));
        run(new FileUploadTask2(app, null), "B1", "note/a.png", "anno1", "20260101", dir + "/", "a.png");
        // blocker is a plain file, so using it as the download folder means x/a.png cannot be
        // created.
        File blocker = new File(dir, "blocker");
        Files.write(blocker.toPath(), new byte[1]);
        int[] completed = {0};
        // The callback counts onCompleted calls to show completion is reported just once.
        DTextMsgUserFileDownload message = new DTextMsgUserFileDownload("B1", "note/a.png", blocker.getPath(), "x/a.png",
                new DTextMsg.ProgressCallback() {
                    public void onProgressUpdate(int downloaded, int total) {}
                    public void onCompleted() { completed[0]++; }
                });
        // send runs the download synchronously on the test thread.
        DTextMsg.DTextMsgResult result = message.send();
        assertFalse(result.isSuccess);
        assertEquals(DTextMsg.RES_CONNECTION_FAIL, result.resCode);
        // The failed write still reports completion, exactly once.
        assertEquals(1, completed[0]);
    }

    @Test
    public void aSignedInPupilSeesTheClassFoldersAndPostsToTheClass() throws Exception {
        // Servers.signIn sets up the session the community jobs need.
        Servers.signIn(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        List<CmntV3DataToJsonResponse> data = new ArrayList<>();
        // The book path and area code "01" select the class data.
        run(new WedorangHtmlTask(activity, data::add), "book/DT-MATH-3-1", "01");
        CmntV3DataToJsonResponse.Result.ClassData c301 = data.get(0).getResult().classList.get(0);
        assertEquals("301", c301.classGroupNo);
        assertEquals("Worksheets", c301.folderList.get(1).folderName);

        List<CmntV3AddArticleResponse> sent = new ArrayList<>();
        // Posts an article to class group 301; errorNo "00" means it was accepted.
        run(new AddArticleTask(activity, sent::add), "301", "Hello class", "1", "N", "Y", "", "01");
        assertEquals("00", sent.get(0).getResult().errorNo);
    }

    @Test
    public void aPupilUploadsAFileHandsInHomeworkAndSeesTheClassFolders() throws Exception {
        Servers.signIn(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File page = new File(activity.getCacheDir(), "page.png");
        Files.write(page.toPath(), "PNG".getBytes(StandardCharsets.UTF_8));
        // The upload answer echoes the uploaded file name.
        assertEquals("page.png", run(new FileUploadTask(activity, page, "sending", null), "301", "1", "", "page.png", "01").getResult().fileName);
        // The homework upload returns an attachSequence that the registration below uses.
        CmntV3HmwkppFileUploadResponse.Result homework = run(new HmwkppFileUploadTask(activity, page, null), "301", "hw.png", "01").getResult();
        assertEquals("hw.png", homework.fileName);
        // The attachment number is passed to the registration as text.
        String attached = String.valueOf(homework.attachSequence);
        // Registers homework under number 501 with title "Done" and the attached file.
        assertEquals("00", run(new HmwkppRegSyncTask(activity, null), "501", "Done", "1 to 100", attached, "01").getResult().errorNo);
        // The server saved the registration in the class's JSON file in its store, titled "Done".
        assertTrue(new String(Files.readAllBytes(new File(server.store, "community/301.json").toPath()), StandardCharsets.UTF_8).contains("\"ttl\":\"Done\""));
        assertEquals("Worksheets", run(new FolderListTask(null), "301", "01").result.folderList.get(1).getFolderName());
        assertTrue(run(new MyInfoTask(activity, null)).getMyInfo().myClassUrl.endsWith("class/C301"));
    }

    @Test
    public void aLearningMaterialIsDownloadedAndImported() throws Exception {
        signIn("student1", "pass1234");
        BookFileManager.getInstance().init("student1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        MaterialDownloadTask task = new MaterialDownloadTask(activity, AppManager.getInstance(app).getStorage(), false, new MaterialDownloadTask.MaterialListener() {
            public void onFailure() { events.add("failure"); }
            public void onCancel() { events.add("cancel"); }
            public void onSuccess() { events.add("success"); }
            public void onRetry() { events.add("retry"); }
        });
        // The job downloads counting.pdf from the server and imports it as material M1.
        run(task, server.base() + "/files/materials/counting.pdf", "M1", "Counting worksheet");
        // A further idle runs anything the task's completion posted before events are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("success"), events);
        assertTrue(BookFileManager.getInstance().hasBook("M1"));
    }

}
