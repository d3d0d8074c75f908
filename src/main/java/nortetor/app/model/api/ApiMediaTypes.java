package nortetor.app.model.api;

import okhttp3.MediaType;

/**
 * Media types of the request bodies the app builds itself.
 */
public final class ApiMediaTypes {
    /** Plain text, for a body made from a String. */
    public static final MediaType MEDIA_TYPE = MediaType.get("text/plain; charset=UTF-8");
}
