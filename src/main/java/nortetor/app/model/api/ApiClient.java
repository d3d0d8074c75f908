package nortetor.app.model.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Runs the app's backend calls. Two Retrofit clients share one OkHttp client: getRetrofit() for
 * the API and getRetrofitV2() for its second version. The system property nortetor.api.url, when
 * set (e.g. "http://127.0.0.1:8080/"), replaces both base URLs; the second then lies under "v2/".
 */
public final class ApiClient {
    public static final String BASE_URL = "https://api.matchapp.example/";
    public static final String BASE_URL_V2 = "https://api.matchapp.example/v2/";
    public static final String BASE_URL_SETTING = "nortetor.api.url";

    private static ApiClient instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public static synchronized ApiClient getInstance() {
        if (instance == null) instance = new ApiClient();
        return instance;
    }

    public Retrofit getRetrofit() {
        return build(System.getProperty(BASE_URL_SETTING, BASE_URL));
    }

    public Retrofit getRetrofitV2() {
        String setting = System.getProperty(BASE_URL_SETTING);
        return build(setting == null ? BASE_URL_V2 : setting + "v2/");
    }

    /**
     * Callbacks run on the main thread, as on a device, so callers may update LiveData at once.
     */
    private Retrofit build(String baseUrl) {
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(main::post)
                .build();
    }

    /**
     * Sends call and reports to callback under requestCode: an HTTP answer (of any status) to
     * onApiResponse, a failed transport (or a request that could not be built) to onApiFailure
     * with the error text. Both get the request URL.
     */
    public <T> void callApi(Call<T> call, ApiCallback callback, int requestCode, Context context) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                String url = response.raw().request().url().toString();
                try {
                    callback.onApiResponse(requestCode, response, url);
                } catch (IOException e) {
                    callback.onApiFailure(requestCode, String.valueOf(e.getMessage()), url);
                }
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                String url;
                try {
                    url = c.request().url().toString();
                } catch (RuntimeException notBuilt) {
                    url = "";
                }
                callback.onApiFailure(requestCode, String.valueOf(t.getMessage()), url);
            }
        });
    }

    /**
     * Reads an answer as type: the body of a successful response, else the error body's JSON.
     */
    public <T> T parseResponse(Response<?> response, Class<T> type) throws IOException {
        if (response.body() != null) return gson.fromJson(gson.toJsonTree(response.body()), type);
        return gson.fromJson(response.errorBody().string(), type);
    }
}
