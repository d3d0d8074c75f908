package nortetor.app.model.api;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;

/**
 * Told the outcome of a backend call: onApiResponse for every HTTP answer, onApiFailure when no
 * answer came. requestCode is passed through unchanged. onApiResponse may throw IOException, which
 * callers must handle.
 */
public interface ApiCallback {
    void onApiFailure(int requestCode,@NotNull String error, @NotNull String url);
    void onApiResponse(int requestCode,@NotNull Response<?> response, @NotNull String url) throws IOException;
}
