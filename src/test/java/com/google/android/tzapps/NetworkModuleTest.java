/*
 * Runs NetworkModule's request jobs under Robolectric against a local MockWebServer. setUp stores
 * the server as the base domain and clears the static Retrofit, so the module builds a fresh one
 * aimed at it. Each test queues canned JSON and runs a job with a Recorder as the listener. It
 * then asserts both the callback and the request the server recorded. Offline cases make the
 * shadow ConnectivityManager report no active network.
 */
package com.google.android.tzapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.techzit.dtos.entity.StaticData;
import com.techzit.dtos.models.StatDataListResponse;
import com.techzit.dtos.responsedto.ImageSearchResponse;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class NetworkModuleTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own server, and tearDown
     * shuts it down.
     */
    private final MockWebServer server = new MockWebServer();
    private Context context;
    private Preferences prefs;
    private NetworkModule module;

    /** Records what a job hands its listener: "L" for onLoading, "R" for onResult. */
    static class Recorder implements LoadListener {
        /**
         * Counts down only in onResult, so await returns once the job has delivered its result,
         * whatever thread it ran on.
         */
        final CountDownLatch done = new CountDownLatch(1);
        String events = "";
        /**
         * These are written before countDown, so the latch also makes them visible to the test
         * thread after await returns.
         */
        boolean isSuccess;
        Object result;
        String message;
        ResultCode code;

        public void onLoading() {
            events += "L";
        }

        public void onResult(boolean isSuccess, Object result, String message, ResultCode code) {
            events += "R";
            this.isSuccess = isSuccess;
            this.result = result;
            this.message = message;
            this.code = code;
            done.countDown();
        }

        Recorder await() throws InterruptedException {
            // Fails after ten seconds instead of hanging when no result arrives.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            // onLoading must have come exactly once, before the result.
            assertEquals("LR", events);
            return this;
        }

        void assertResult(boolean isSuccess, Object result, String message, ResultCode code) throws InterruptedException {
            await();
            assertEquals(isSuccess, this.isSuccess);
            // Compared with equals, so StaticData, which has no equals of its own, is checked
            // field by field in the tests instead.
            assertEquals(result, this.result);
            assertEquals(message, this.message);
            assertEquals(code, this.code);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Robolectric keeps static fields between tests; a new process starts with none.
        Field retrofit = NetworkModule.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        // The target is null because the field is static.
        retrofit.set(null, null);
        server.start();
        context = RuntimeEnvironment.getApplication();
        // getInstance is non-null only if init already ran, as TzApplication.onCreate does.
        prefs = AppContainer.getInstance().getPreferences();
        prefs.putString(context, "PREFKEY_BASE_DOMAIN", server.url("").toString().replaceAll("/$", ""));
        module = AppContainer.getInstance().getNetworkModule();
    }

    @After
    public void tearDown() throws Exception {
        // Shutting down frees the port and drops any queued replies that no request consumed.
        server.shutdown();
    }

    private void serve(String json) {
        // Replies are served one per request, in the order queued; MockResponse defaults to status
        // 200.
        server.enqueue(new MockResponse().setBody(json));
    }

    /**
     * Returns only after the result callback, so the caller's checks see the job's finished state.
     */
    private Recorder startupData(String json) throws InterruptedException {
        serve(json);
        Recorder recorder = new Recorder();
        module.getAppStartupData2(recorder);
        return recorder.await();
    }

    @Test
    public void startupDataIsStoredAndClearsTheCache() throws Exception {
        // This file shows whether the job cleared the cache.
        File cached = new File(context.getCacheDir(), "page");
        assertTrue(cached.createNewFile());
        // With no stored date, getLong gives 0, so 1700 counts as newer and the cache is cleared.
        Recorder recorder = startupData("{\"appUpdatedDate\":1700,\"premiumAppPkg\":\"com.pro\",\"popupAdsThreshold\":3}");

        // The startup job reports no payload, only the success message.
        recorder.assertResult(true, null, context.getString(R.string.msg_success), ResultCode.SUCCESS);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // The body is the JSON form of WithAppIdRequestDto; only its appId key is checked.
        assertTrue(request.getBody().readUtf8().contains("\"appId\":\"YOUR_APP_ID\""));
        HttpUrl url = request.getRequestUrl();
        // Each request carries the query map, and its keys i, v, av, sv and h are checked against
        // fixed values and the device id.
        assertEquals("YOUR_APP_ID", url.queryParameter("i"));
        assertEquals("1.0.40", url.queryParameter("v"));
        assertEquals("v2", url.queryParameter("av"));
        assertEquals("7", url.queryParameter("sv"));
        // getDeviceId returns the id already stored on first use, so it matches instead of making
        // a new one.
        assertEquals(prefs.getDeviceId(context), url.queryParameter("h"));
        assertFalse(cached.exists());
        // The date is stored as the string "1700" and read back through getLong.
        assertEquals(1700, prefs.getLong(context, "PREFKEY_appUpdatedDate"));
        assertEquals("com.pro", prefs.getString(context, "PREFKEY_primiumAppPackage"));
        assertEquals("3", prefs.getString(context, "PREFKEY_popupAdsThreshold"));
    }

    @Test
    public void startupCacheIsClearedOnlyForANewerDate() throws Exception {
        // Seeds the stored date so that the first reply, also 1700, is not newer.
        prefs.putString(context, "PREFKEY_appUpdatedDate", "1700");
        File cached = new File(context.getCacheDir(), "page");
        assertTrue(cached.createNewFile());

        startupData("{\"appUpdatedDate\":1700,\"premiumAppPkg\":\"com.pro\"}");
        // Equal dates keep the cache.
        assertTrue(cached.exists());

        // 1800 is newer than 1700, so the cache is cleared and 1800 replaces the stored date.
        startupData("{\"appUpdatedDate\":1800,\"premiumAppPkg\":\"com.pro\"}");
        assertFalse(cached.exists());
        assertEquals(1800, prefs.getLong(context, "PREFKEY_appUpdatedDate"));
    }

    @Test
    public void propValueGivesTheFirstValue() throws Exception {
        serve("[\"dark\",\"light\"]");
        Recorder recorder = new Recorder();
        module.getPropValue2("theme", recorder);

        // Only the first element, "dark", is passed as the result, with a null message.
        recorder.assertResult(true, "dark", null, ResultCode.SUCCESS);
        // Relative endpoint paths resolve under /api/ on the stored domain.
        assertEquals("/api/prop/theme", server.takeRequest().getRequestUrl().encodedPath());
    }

    @Test
    public void emptyPropValueIsNotASuccess() throws Exception {
        serve("[]");
        Recorder recorder = new Recorder();
        module.getPropValue2("theme", recorder);

        // An empty list gives a failure with no payload; its message and code aren't checked here.
        assertFalse(recorder.await().isSuccess);
        assertNull(recorder.result);
    }

    @Test
    public void staticDataDetailsGivesTheItem() throws Exception {
        serve("{\"id\":\"s7\",\"title\":\"About\",\"content\":\"Hello\"}");
        Recorder recorder = new Recorder();
        module.getStaticDataDetails2("s7", recorder);

        // The listener hands back Object, so the payload is cast to the endpoint's type.
        StaticData data = (StaticData) recorder.await().result;
        assertEquals("s7", data.getId());
        assertEquals("About", data.getTitle());
        assertEquals("Hello", data.getContent());
        // getPath includes the query string, so only its start is compared.
        assertTrue(server.takeRequest().getPath().startsWith("/api/staticdata/s7?"));
    }

    @Test
    public void staticDataListGivesEveryItem() throws Exception {
        // Items may omit keys; content is absent here.
        serve("{\"data\":[{\"id\":\"a\",\"title\":\"A\"},{\"id\":\"b\",\"title\":\"B\"}]}");
        Recorder recorder = new Recorder();
        module.getStaticDataList2("faq", recorder);

        StatDataListResponse list = (StatDataListResponse) recorder.await().result;
        assertEquals(2, list.getData().size());
        assertEquals("a", list.getData().get(0).getId());
        assertEquals("B", list.getData().get(1).getTitle());
    }

    @Test
    public void searchImageSendsTheQueryAndGivesTheImages() throws Exception {
        serve("{\"images\":[\"http://img/1.png\",\"http://img/2.png\"]}");

        // searchImage2 returns the reply directly, with no listener, and blocks until the server
        // answers.
        ImageSearchResponse response = module.searchImage2("cats", 2, 10);
        assertEquals(Arrays.asList("http://img/1.png", "http://img/2.png"), response.getImages());
        // The body must be exactly this JSON: keys in field order, no extra fields.
        assertEquals("{\"query\":\"cats\",\"page\":2,\"limit\":10}", server.takeRequest().getBody().readUtf8());
    }

    private void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is how the shadow reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void offlineGivesInternetOfflineWithoutARequest() throws Exception {
        goOffline();
        Recorder recorder = new Recorder();
        module.getPropValue2("theme", recorder);

        recorder.assertResult(false, null, context.getString(R.string.msg_offline), ResultCode.INTERNET_OFFLINE);
        // The offline check happens before any request, so the server receives none.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void serverErrorsGiveServerError() throws Exception {
        String serverError = context.getString(R.string.msg_server_error);
        server.enqueue(new MockResponse().setResponseCode(500));
        Recorder recorder = new Recorder();
        module.getStaticDataDetails2("s7", recorder);
        recorder.assertResult(false, null, serverError, ResultCode.SERVER_ERROR);

        // A 200 reply that isn't JSON also ends as a server error instead of an exception.
        serve("not json");
        recorder = new Recorder();
        module.getStaticDataDetails2("s7", recorder);
        recorder.assertResult(false, null, serverError, ResultCode.SERVER_ERROR);

        server.enqueue(new MockResponse().setResponseCode(500));
        // With no listener, searchImage2 signals failure by returning null.
        assertNull(module.searchImage2("cats", 1, 10));
    }

    private void updateConfig(String basepath) throws Exception {
        // The config comes from the full URL stored here, not from the base domain.
        prefs.putString(context, "PREFKEY_CONFIG_URL", server.url("/config.json").toString());
        serve("{\"basepath\":\"" + basepath + "\"}");
        module.updateTzAppsConfig2();
        // The timed take fails after ten seconds instead of blocking forever when no fetch
        // happens.
        assertEquals("/config.json", server.takeRequest(10, TimeUnit.SECONDS).getPath());
    }

    /** updateTzAppsConfig2 has no callback: polls what it stores. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 checks, 100 ms apart, which is about ten seconds in all.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void assertNoSecondFetchToday() throws InterruptedException {
        module.updateTzAppsConfig2();
        // A null after one second means no request was made, because the stored timestamp blocks a
        // second fetch the same day.
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
    }

    @Test
    public void newConfigDomainIsStoredAndResetsRetrofit() throws Exception {
        // Kept to detect the reset, since a new domain makes getRetrofit return a different
        // instance.
        Retrofit old = module.getRetrofit();
        updateConfig("newhost");

        waitFor(() -> module.getRetrofit() != old);
        assertEquals("https://newhost.com", prefs.getString(context, "PREFKEY_BASE_DOMAIN"));
        // The base URL is the stored domain followed by "/api/".
        assertEquals("https://newhost.com/api/", module.getBaseUrl());
        // The timestamp is set once a fetch succeeds.
        assertTrue(prefs.getLong(context, "PREFKEY_TZAPPS_TIMESTAMP") > 0);
        assertNoSecondFetchToday();
    }

    @Test
    public void unchangedConfigDomainIsFetchedOnceADay() throws Exception {
        // The stored domain already matches what basepath "samehost" maps to, so only the
        // timestamp is expected to change.
        prefs.putString(context, "PREFKEY_BASE_DOMAIN", "https://samehost.com");
        updateConfig("samehost");

        // Waits on the timestamp, since Retrofit isn't expected to change here.
        waitFor(() -> prefs.getLong(context, "PREFKEY_TZAPPS_TIMESTAMP") > 0);
        assertNoSecondFetchToday();
    }

    @Test
    public void offlineConfigUpdateShowsAToast() {
        goOffline();
        // With no listener, the offline case is reported through a Toast.
        module.updateTzAppsConfig2();

        // ShadowToast keeps the text of the most recent Toast shown.
        assertEquals(context.getString(R.string.msg_offline), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
    }
}
