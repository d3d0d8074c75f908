package nortetor.app.model.api;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;

/**
 * type is passed through unchanged. onErrorResponse may throw IOException, which callers must
 * handle.
 */
public interface ApiCallback {
    void onApiFailure(int type,@NotNull String title, @NotNull String message);
    void onErrorResponse(int type,@NotNull Response<?> response, @NotNull String message) throws IOException;
}
