/*
 * Drives the app's HTTP client paths against the cloud services that the CloudAccount rule
 * provides; each test first calls startCloud or logs in with a controller. Requests go through
 * several stacks: CmdInterface, NetworkUtil, the weather loader, MediaApiService and ServiceApi
 * callbacks, a Retrofit interface and a plain HttpURLConnection. Asynchronous answers land in
 * AtomicReference holders that are polled with CloudAccount.waitFor. Text and TokenReply are such
 * holders for the two callback styles, and layOut gives a RecyclerView a fixed size so its item
 * views exist to be clicked and scrolled.
 */
package com.android.turingcatlogic.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Communication.CommunicationService;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.SignalManager.HTTPDownloadOperate;
import LogicLayer.SignalManager.IRUtil;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.BaseResponse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.android.turingcat.R;
import com.android.turingcat.discover.ui.SearchActivity;
import com.android.turingcat.discover.ui.widget.LinearLoadMoreRecyclerView;
import com.android.turingcat.discover.utils.MediaApiService;
import com.android.turingcat.enterprise.ImageMatchActivity;
import com.android.turingcat.smartlink.CloudAccount;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.WorkHandlerThread;
import com.android.turingcatlogic.health.HealthBaseDataRunnable;
import com.android.turingcatlogic.health.HealthDataProvider;
import com.android.turingcatlogic.net.api.OkHttpClientManager;
import com.android.turingcatlogic.net.api.ServiceApi;
import com.android.turingcatlogic.net.bean.TokenBean;
import com.android.turingcatlogic.util.NetworkUtil;
import com.android.turingcatlogic.weather.TuringCatWeatherLoader;
import com.android.turingcatlogic.weather.WeatherConstant;
import com.android.turingcatlogic.weather.WeatherDetailResult;
import com.android.turingcatlogic.weather.WeatherResult;
import com.android.turingcatlogic.weather.WeatherRunnable;
import com.android.turingcatlogic.weather.WeatherUrlMgr;
import com.jawbone.upplatformsdk.api.ApiManager;
import com.jawbone.upplatformsdk.api.response.OauthAccessTokenResponse;
import com.jawbone.upplatformsdk.oauth.OauthWebViewFragment;
import com.squareup.okhttp.Request;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The app's HTTP callers against the cloud stand-in's HTTP services (served from its data file):
 * weather, radio, the health band's service, local services, a rule's related photos and a learned model's
 * IR code file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class CloudHttpServicesTest {

    /**
     * The JUnit rule that supplies startCloud, logInWithController and the waitFor polling helper
     * used throughout.
     */
    @Rule
    public final CloudAccount account = new CloudAccount();

    @Test
    public void irCodeFileOfAModelLearnedByBrand() throws Exception {
        // a fresh process (as CloudLoginTest): the singletons outlive another test of this JVM
        SystemSetting.getInstance().setCtrlDeviceInfo(null);
        // Clears the controller info and stops the communication service before the login, so that
        // this test's login starts with no controller bound.
        CommunicationService.getInstance().stop();
        account.logInWithController(RuntimeEnvironment.getApplication());
        // as SignalManager.selectModel asks for the file's address (off the main thread: it waits for the answer)
        AtomicReference<String[]> urls = new AtomicReference<>();
        // (asked again until this test's login is through: the bind status of another test may still stand)
        new Thread(() -> {
            // Polls at most 300 times and parks 100 ms after each null answer, so it gives up with
            // null after roughly 30 s. Once a URL is found the loop ends, and the last park is for
            // zero time.
            String url = null;
            for (int i = 0; i < 300 && url == null; i++) {
                url = CmdInterface.instance().getIRDataUrl(SensorTypeDef.SENSOR_DEV_TV, "2001");
                LockSupport.parkNanos(url == null ? 100_000_000L : 0);
            }
            // Both answers are published together in one array. Model 9999 is expected to have no
            // file, so its slot holds null.
            urls.set(new String[] {url, CmdInterface.instance().getIRDataUrl(SensorTypeDef.SENSOR_DEV_TV, "9999")});
        }).start();
        // The test thread only polls the reference, while the blocking calls stay on the worker
        // thread.
        CloudAccount.waitFor(() -> urls.get() != null);
        assertNull(urls.get()[1]);
        // The local path is the TV type's IR folder under the app's files directory, followed by
        // the model name and .txt.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                IRUtil.getFolderByModelType(SensorTypeDef.SENSOR_DEV_TV) + "/2001.txt");
        assertTrue(new HTTPDownloadOperate().download(urls.get()[0], "", file.getPath()));
        // the TV's on and menu keys, each filling the model's format (0x40,0xBF + two bytes)
        byte[] on = IRUtil.getSignalData(file.getPath(), IRUtil.getSignalIndex(SensorTypeDef.SENSOR_DEV_TV, 501));
        byte[] menu = IRUtil.getSignalData(file.getPath(), IRUtil.getSignalIndex(SensorTypeDef.SENSOR_DEV_TV, 103));
        // Both keys decode to two bytes, and the two codes must differ, so the file holds distinct
        // codes and not one repeated value.
        assertEquals(2, on.length);
        assertEquals(2, menu.length);
        assertFalse(IRUtil.isSignalEqual(on, menu));
    }

    @Test
    public void homeCityByTheControllersIpAndItsWeather() throws Exception {
        account.startCloud();
        // The requested IP is appended to the city request URL. A known IP resolves to a city; an
        // unknown one parses to null.
        String cityUrl = WeatherUrlMgr.getInstance().getWeatherCityNameRequestUrl();
        WeatherDetailResult city = BaseResponse.parseObject(NetworkUtil.get(cityUrl + "127.0.0.1"),
                WeatherDetailResult.class);
        assertEquals("Hangzhou", city.getRetData().getCity());
        assertNull(BaseResponse.parseObject(NetworkUtil.get(cityUrl + "8.8.8.8"), WeatherDetailResult.class));

        WeatherResult weather = TuringCatWeatherLoader.getInstance().load("Hangzhou");
        assertEquals("Sunny", weather.getWeather().getCond());
        assertEquals(18, weather.getWeather().getTmp());
        // An unknown city still yields a result object, but it has no weather and error number 2.
        WeatherResult unknown = TuringCatWeatherLoader.getInstance().load("Atlantis");
        assertNull(unknown.getWeather());
        assertEquals(2, unknown.getErrNum());
    }

    /** A weather load that fails (the service is not up yet) is tried again at the next update. */
    @Test
    public void weatherIsLoadedAgainAfterAFailedLoad() throws Exception {
        // A thread-safe list is used because the observer may be called from a thread other than
        // the test thread.
        List<WeatherResult> results = new CopyOnWriteArrayList<>();
        WeatherRunnable weather = new WeatherRunnable("Hangzhou");
        weather.addObserver(results::add);
        // This first run happens before startCloud, so the load fails and nothing is observed.
        weather.run();
        assertTrue(results.isEmpty());

        account.startCloud();
        // Captures the work thread's Looper by posting a task to it, then idles that looper for
        // one update period. Any retry queued there for the next update then runs without waiting
        // in real time.
        AtomicReference<Looper> work = new AtomicReference<>();
        WorkHandlerThread.instance().post(() -> work.set(Looper.myLooper()));
        CloudAccount.waitFor(() -> work.get() != null);
        shadowOf(work.get()).idleFor(Duration.ofMillis(WeatherConstant.WEATHER_UPDATE_FREQUENCY));
        // After the retry, exactly one result is expected, and it is the weather of the loaded
        // city.
        weather.release();
        assertEquals(1, results.size());
        assertEquals("Sunny", results.get(0).getWeather().getCond());
    }

    @Test
    public void radioCategoriesSearchAndStream() throws Exception {
        account.startCloud();
        // The token is fetched first, because every later call takes the access_token read from
        // this JSON answer.
        Text token = new Text();
        MediaApiService.getAccessToken(token);
        String accessToken = new JSONObject(token.await()).getString("access_token");
        Text categories = new Text();
        MediaApiService.getCategoryData(categories, accessToken);
        JSONArray list = new JSONObject(categories.await()).getJSONArray("data");
        assertEquals(2, list.length());
        assertEquals("News", list.getJSONObject(0).getString("name"));

        // Search hits are read from data[0].doclist.docs: "piano" finds one program, "jazz" finds
        // none.
        assertEquals("Piano Hour", search("piano", accessToken).getJSONObject(0).getString("title"));
        assertEquals(0, search("jazz", accessToken).length());
        Text unknown = new Text();
        // Category 99 is unknown, so the answer carries errorno 1 instead of data.
        MediaApiService.getDataFromApi(unknown, MediaApiService.CATEGORY_URL + 99, accessToken);
        assertEquals(1, new JSONObject(unknown.await()).getInt("errorno"));

        Text programs = new Text();
        // Asks for page 1, page size 30, of channel 1001's programs. The first program's first
        // bitrate file path is turned into a stream URL by getMediaUrl, and that URL must be
        // fetchable.
        MediaApiService.getDataFromApi(programs, MediaApiService.CHANNEL_URL + "1001/programs/curpage/1/pagesize/30",
                accessToken);
        JSONObject program = new JSONObject(programs.await()).getJSONArray("data").getJSONObject(0);
        String stream = MediaApiService.getMediaUrl(program.getJSONObject("mediainfo").getJSONArray("bitrates_url")
                .getJSONObject(0).getString("file_path"));
        assertNotNull(NetworkUtil.get(stream));
    }

    @Test
    public void loadMoreKeepsTheProgramsOfASearchResultShown() throws Exception {
        account.startCloud();
        // the search history is kept in the app's preferences
        App.context = RuntimeEnvironment.getApplication();
        // setup() creates, starts and resumes the activity. The test then waits for the search box
        // to be enabled before typing into it.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.et_search);
        CloudAccount.waitFor(box::isEnabled);
        box.setText("morning");
        // The box is given focus and an Enter key-down is sent to it, which submits the search the
        // way a keyboard would.
        shadowOf(search).setCurrentFocus(box);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        LinearLoadMoreRecyclerView list = search.findViewById(R.id.ry_search);
        // The search result is a single item, which is clicked to open that channel's programs.
        CloudAccount.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The list must be measured and laid out before findViewHolderForAdapterPosition can
        // return a holder to click.
        layOut(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // the channel's two programs, then a scroll at the bottom asks for the next (empty) page
        CloudAccount.waitFor(() -> list.getAdapter().getItemCount() == 2);
        layOut(list);
        // Scrolling a list whose programs fill it to the bottom starts a load of the next page, so
        // isLoading must be true right after the scroll.
        list.smoothScrollBy(0, 10);
        assertTrue(list.isLoading());
        // The main looper is idled for one second on each poll so the load's reply gets delivered.
        // Loading then ends, and the count stays at 2 because the next page is empty.
        CloudAccount.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return !list.isLoading();
        });

        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void bandSignInGivesTheRecordsOfItsDays() throws Exception {
        account.startCloud();
        // Redirects are not followed, so that the Location header carrying the authorization code
        // can be read from the first response.
        HttpURLConnection page = (HttpURLConnection) new URL(ApiManager.getBaseUrl()
                + "/oauth/authorize?client_id=band-client&redirect_uri=" + OauthWebViewFragment.REDIRECT_URI).openConnection();
        page.setInstanceFollowRedirects(false);
        String code = Uri.parse(page.getHeaderField("Location")).getQueryParameter("code");

        TokenReply refused = new TokenReply();
        // A made-up code is refused. The failure callback receives the error, whose response
        // status is 400.
        ApiManager.getRestApiInterface().getAccessToken("band-client", "band-secret", "made-up", refused);
        CloudAccount.waitFor(() -> refused.error.get() != null);
        assertEquals(400, refused.error.get().getResponse().getStatus());

        TokenReply granted = new TokenReply();
        ApiManager.getRestApiInterface().getAccessToken("band-client", "band-secret", code, granted);
        CloudAccount.waitFor(() -> granted.token.get() != null);
        // run() is called on this thread, but the two init flags are polled anyway because the
        // data may be filled in later.
        new HealthBaseDataRunnable(granted.token.get().access_token).run();
        CloudAccount.waitFor(() -> HealthDataProvider.instance().isBaseDataInit()
                && HealthDataProvider.instance().isHealthDataInit());
        assertEquals("LiLei", HealthDataProvider.instance().getName());
        assertEquals(3, HealthDataProvider.instance().getSize());
        // Record index 1 is expected to be day "13" with 4302 steps.
        assertEquals("13", HealthDataProvider.instance().getData(1).day);
        assertEquals(4302, HealthDataProvider.instance().getData(1).moveStep);
    }

    @Test
    public void servicesOfTheControllerAndARulesPhotoUpload() throws Exception {
        account.logInWithController(RuntimeEnvironment.getApplication());
        Text services = new Text();
        // Asks for the bound controller's services in English; two entries are expected, the first
        // being "Laundry".
        ServiceApi.getConvenientService(5, null, services, "en", "");
        JSONArray list = new JSONObject(services.await()).getJSONArray("data");
        assertEquals(2, list.length());
        assertEquals("Laundry", list.getJSONObject(0).getString("name"));

        AtomicReference<String> token = new AtomicReference<>();
        // onError is left empty, so a failed token request leaves the reference null and the wait
        // below never sees it set.
        ServiceApi.getAccessTokenByToken(new OkHttpClientManager.ResultCallback<TokenBean>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(TokenBean response) {
                token.set(response.answer);
            }
        }, "");
        CloudAccount.waitFor(() -> token.get() != null);
        // Opens the activity in study mode for smart link 7, index 0, with the token. The two
        // numbers reappear in the uploaded file's path as 7/0.jpg.
        ImageMatchActivity study = Robolectric.buildActivity(ImageMatchActivity.class, new Intent()
                .putExtra("isStudy", true).putExtra("smartLinkId", 7).putExtra("index", 0).putExtra("token", token.get()))
                .setup().get();
        study.findViewById(R.id.btn_take_photo).performClick();
        // Clicking the photo button starts a camera intent for result. The test writes an 8x8 JPEG
        // to that intent's EXTRA_OUTPUT file, where the camera would write, and then answers with
        // RESULT_OK.
        ShadowActivity.IntentForResult camera = shadowOf(study).getNextStartedActivityForResult();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(study).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // The activity finishing with success true means the upload completed. The file is then
        // fetched back under the controller's id, smart link 7 and index 0.
        CloudAccount.waitFor(study::isFinishing);
        assertTrue(shadowOf(study).getResultIntent().getBooleanExtra("success", false));
        int ctrlId = SystemSetting.getInstance().getUserStatusInfo().ctrlStatus.ctrlID;
        assertNotNull(NetworkUtil.get("http://203.0.113.23:16666/ImageMatch/upload/smartLink/" + ctrlId + "/7/0.jpg"));

        // With the bound controller id set to 0, the same service request must answer with
        // errorCode "1".
        SystemSetting.getInstance().getMobileDeviceInfo().setBindCtrId(0);
        Text noController = new Text();
        ServiceApi.getConvenientService(5, null, noController, "en", "");
        assertEquals("1", new JSONObject(noController.await()).getString("errorCode"));
    }

    /**
     * Runs a radio search and returns the docs array under data[0].doclist, failing with a JSON
     * exception if that path is missing.
     */
    private static JSONArray search(String word, String accessToken) throws Exception {
        Text found = new Text();
        MediaApiService.getSearchDatas(found, word, accessToken);
        return new JSONObject(found.await()).getJSONArray("data").getJSONObject(0).getJSONObject("doclist")
                .getJSONArray("docs");
    }

    /**
     * Measures with exact specs and lays out at 480x800, so that child views get bound and
     * positioned without a window.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /**
     * Holds the body set by whichever callback fires. onError stores a small JSON object naming
     * the exception, so await also returns on failure instead of waiting for a body that never
     * comes.
     */
    private static class Text extends OkHttpClientManager.ResultCallback<String> {
        private final AtomicReference<String> body = new AtomicReference<>();

        @Override
        public void onError(Request request, Exception e) {
            body.set("{\"error\":\"" + e + "\"}");
        }

        @Override
        public void onResponse(String response) {
            body.set(response);
        }

        /**
         * Blocks through CloudAccount.waitFor until one of the callbacks has set the body.
         */
        String await() throws InterruptedException {
            CloudAccount.waitFor(() -> body.get() != null);
            return body.get();
        }
    }

    /**
     * A Retrofit callback that keeps success and failure in separate references, so each test
     * waits on the one it expects.
     */
    private static class TokenReply implements Callback<OauthAccessTokenResponse> {
        final AtomicReference<OauthAccessTokenResponse> token = new AtomicReference<>();
        final AtomicReference<RetrofitError> error = new AtomicReference<>();

        @Override
        public void success(OauthAccessTokenResponse response, Response raw) {
            token.set(response);
        }

        @Override
        public void failure(RetrofitError e) {
            error.set(e);
        }
    }
}
