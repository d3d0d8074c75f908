package nortetor.app.model.api;

import retrofit2.Response;

/**
 * One state of an API request as a screen observes it. status is 1 for a response, 2 for a
 * failure, 3 while in progress and 4 for a validation message (in message).
 */
public final class ApiResponse {
    public final int requestCode;
    public final Response<?> response;
    public final String url;
    public final int status;
    public final String message;

    public ApiResponse(int requestCode, Response<?> response, String url, int status, String message) {
        this.requestCode = requestCode;
        this.response = response;
        this.url = url;
        this.status = status;
        this.message = message;
    }
}
