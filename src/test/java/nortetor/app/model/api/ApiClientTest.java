/*
 * Drives ApiClient against a BackendServer on a free port, pointed at it through the
 * BASE_URL_SETTING system property, which is set before and cleared after each test. Each call
 * goes through callApi with a Result callback; run polls until the callback records a request
 * code, then the test checks which callback fired and what parseResponse makes of the answer, for
 * a success, a refused connection, an unbuildable request and an error status.
 */
package nortetor.app.model.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import nortetor.app.model.entity.BaseResponse;
import nortetor.app.model.entity.CountryListResponse;
import nortetor.app.view.login.SignInDevice;
import nortetor.backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private BackendServer backend;

    /** Records what ApiClient reports for one call. */
    static final class Result implements ApiCallback {
        /**
         * Starts at -1 so any code reported through either callback ends the wait in run; the
         * tests use only nonnegative codes, 13 and 1.
         */
        int requestCode = -1;
        /**
         * Only one of response or failure is set for a call, depending on which callback ran.
         */
        Response<?> response;
        String failure;

        @Override
        public void onApiFailure(int code, String error, String url) {
            requestCode = code;
            failure = error;
        }

        @Override
        public void onApiResponse(int code, Response<?> response, String url) {
            requestCode = code;
            this.response = response;
        }
    }

    @Before
    public void start() throws Exception {
        backend = new BackendServer(0);
        System.setProperty(ApiClient.BASE_URL_SETTING, backend.url());
    }

    @After
    public void stop() {
        backend.stop();
        // Cleared so a later test in the same JVM does not use this stopped server's URL.
        System.clearProperty(ApiClient.BASE_URL_SETTING);
    }

    private static Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("APPTYPE", "115");
        params.put("LANG", "en");
        return params;
    }

    private static Result run(retrofit2.Call<?> call, int requestCode) throws InterruptedException {
        Result result = new Result();
        ApiClient.getInstance().callApi(call, result, requestCode, null);
        // Waits on requestCode because callApi reports back on another thread.
        SignInDevice.waitFor(() -> result.requestCode >= 0);
        return result;
    }

    private static ApiInterface api() {
        // A new ApiInterface from the shared Retrofit; its base URL is whatever the client was
        // built with.
        return ApiClient.getInstance().getRetrofit().create(ApiInterface.class);
    }

    @Test
    public void answerReachesOnErrorResponseAndParsesWithItsNestedEntities() throws Exception {
        Result result = run(api().getCountryList(params()), 13);
        assertEquals(13, result.requestCode);
        CountryListResponse answer = ApiClient.getInstance().parseResponse(result.response, CountryListResponse.class);
        assertEquals(1, answer.RESPONSECODE);
        // The first top country carrying the response's CCODE shows the nested list was parsed
        // into entities, not left as raw maps.
        assertEquals(answer.getRESPONSE().getCCODE(), answer.getRESPONSE().getTOPCOUNTRYLIST().get(0).getCCODE());
    }

    @Test
    public void transportFailuresAndUnbuildableRequestsReachOnApiFailure() throws Exception {
        // The interface is built while the backend still runs, so the call below fails on the
        // connection, not on setup.
        ApiInterface api = api();
        backend.stop();
        Result refused = run(api.getCountryList(params()), 13);
        assertEquals(13, refused.requestCode);
        assertTrue(refused.failure != null && refused.response == null);

        Map<String, String> withNull = params();
        // Retrofit rejects a null map value when building the request, so this call fails before
        // anything is sent and must still reach onApiFailure with its request code.
        withNull.put("REGISTERID", null);
        Result unbuilt = run(api.getLoginOTP(withNull), 1);
        assertEquals(1, unbuilt.requestCode);
        assertTrue(unbuilt.failure != null && unbuilt.response == null);
    }

    @Test
    public void anAnswerWithAnErrorStatusIsReadFromItsBody() throws Exception {
        // A 500 answer whose body is still JSON; parseResponse reads the error body rather than
        // the empty success body.
        Response<Object> error = Response.error(500, ResponseBody.create(
                "{\"RESPONSECODE\":2,\"ERRCODE\":61,\"MESSAGE\":\"busy\"}", MediaType.get("application/json")));
        BaseResponse answer = ApiClient.getInstance().parseResponse(error, BaseResponse.class);
        assertEquals(61, answer.ERRCODE);
        assertEquals("busy", answer.MESSAGE);
    }
}
