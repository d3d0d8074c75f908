/*
 * Holds one blob captured from a web page (URL, optional headers, an encoding type and a payload)
 * and carries it across Android parcels. The encoding type decides the payload's expected Java
 * type: TYPE_GZIP pairs with byte[] and TYPE_FORM_URL with String. Both getPayloadLength and
 * writeToParcel depend on that pairing. encodingTypes maps the names sent by the page to these
 * constants for DomEventHandler. CREATOR reads the fields back in the same order that
 * writeToParcel writes them.
 */
package com.soltefen.mobile.view.hybrid;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.soltefen.mobile.event.process.ProcessableEvent;
import com.soltefen.mobile.service.ServiceRequest;
import com.soltefen.mobile.service.handlers.ResponseHandler;
import com.soltefen.mobile.utils.ExposedApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This class encapsulates a Dom Blob event received from javascript
 * It has the following properties :
 * <p>
 * url : Represents the url of the blob.
 * headers: http headers of the blob (nullable)
 * payload: A {@code byte[]} for binary data or {@code String} for text data (nullable)
 * encodingType : May be formUrl or gzip (nullable) (defaults to formUrl)
 */
@Deprecated
public class DomBlobEvent implements Parcelable, ProcessableEvent {

    public final String url;

    public final Map<String, String> headers;

    public final int encodingType;

    public final Object payload;

    @ExposedApi
    public static final int TYPE_FORM_URL = 1;

    @ExposedApi
    public static final int TYPE_GZIP = 2;

    /**
     * Keys match exactly, so a name such as "GZIP" is not found and DomEventHandler falls back to
     * TYPE_FORM_URL.
     */
    public static Map<String, Integer> encodingTypes = new HashMap<>();

    static {
        encodingTypes.put("formUrl", TYPE_FORM_URL);
        encodingTypes.put("gzip", TYPE_GZIP);
    }

    @Override
    public int getPriority() {
        return -1;
    }

    @Override
    public void onStateChanged(boolean isActive) {

    }

    @Override
    public boolean process(ServiceRequest request, ResponseHandler responseHandler) {
        if(headers != null && headers.containsKey("Cookie")) {
            String cookie = headers.get("Cookie");
        }
        return true;
    }

    /**
     * A null encodingType becomes TYPE_FORM_URL. Any other value is kept unchecked here, though
     * writeToParcel throws for values other than the two constants.
     */
    public DomBlobEvent(String url, Map<String, String> headers, Integer encodingType, Object payload) {
        this.url = url;
        this.headers = headers;
        this.encodingType = encodingType == null ? TYPE_FORM_URL : encodingType;
        this.payload = payload;
    }

    @Override
    public int getCategory() {
        return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getId() {
        return "NO_ID";
    }

    @Override
    public int getSize() {
        // Adds the payload length, the URL bytes and each header key and value, all in the
        // platform default charset. Example: URL "a/b" (3), header Cookie=x1 (6+2) and form-URL
        // payload "hello" (5) give 16.
        int size = getPayloadLength();
        size += url != null ? url.getBytes().length : 0;
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                size += header.getKey().getBytes().length + header.getValue().getBytes().length;
            }
        }
        return size;
    }

    /**
     * A payload whose type does not match the encoding counts as 0; for example, a byte[] under
     * TYPE_FORM_URL gives 0.
     */
    public final int getPayloadLength() {
        if (TYPE_GZIP == encodingType && payload instanceof byte[]) {
            return ((byte[]) payload).length;
        } else if (TYPE_FORM_URL == encodingType && payload instanceof String) {
            return ((String) payload).getBytes().length;
        } else {
            return 0;
        }
    }

    @ExposedApi
    public Object getPayload() {
        return payload;
    }

    @ExposedApi
    public Map<String, String> getHeaders() {
        return headers;
    }

    @ExposedApi
    public int getEncodingType() {
        return encodingType;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Layout: URL string, header bundle, encoding int, then either a length int and the byte
        // array for TYPE_GZIP, or a string for TYPE_FORM_URL. Null headers are written as an empty
        // bundle.
        parcel.writeString(url);

        Bundle headersBundle = new Bundle();
        Map<String, String> headerMap = headers == null ? Collections.emptyMap() : headers;
        for (Map.Entry<String, String> header : headerMap.entrySet()) {
            headersBundle.putString(header.getKey(), header.getValue());
        }

        parcel.writeBundle(headersBundle);
        parcel.writeInt(encodingType);
        if (TYPE_GZIP == encodingType) {
            if (payload instanceof byte[] || payload == null) {
                // The extra length lets createFromParcel allocate the array before readByteArray,
                // which needs a matching size. A null payload is written with length 0.
                parcel.writeInt(payload != null ? ((byte[]) payload).length : 0);
                parcel.writeByteArray((byte[]) payload);
            } else {
                throw new IllegalArgumentException("Unsupported object type for blob type " + payload.getClass() + " encoding type GZIP");
            }
        } else if (TYPE_FORM_URL == encodingType) {
            if (payload instanceof String || payload == null) {
                parcel.writeString((String) payload);
            } else {
                throw new IllegalArgumentException("Unsupported object type for blob type " + payload.getClass() + " encoding type FORM-URL");
            }
        } else {
            throw new IllegalArgumentException(String.format("Unsupported object type for blob type %s encoding type %d", payload != null ? payload.getClass() : "NULL", encodingType));
        }
    }

    @ExposedApi
    public String getUrl() {
        return url;
    }

    public static final Creator<DomBlobEvent> CREATOR = new Creator<DomBlobEvent>() {
        @Override
        public DomBlobEvent createFromParcel(Parcel parcel) {
            final String url = parcel.readString();
            Bundle headersBundle = parcel.readBundle(this.getClass().getClassLoader());
            // After a round trip the headers are never null (an empty map at least), and a null
            // gzip payload comes back as an empty byte array.
            Map<String, String> headerMap = new HashMap<>();
            for (String headerKey : headersBundle.keySet()) {
                headerMap.put(headerKey, headersBundle.getString(headerKey));
            }
            int encodingType = parcel.readInt();
            Object payload;
            if (TYPE_GZIP == encodingType) {
                int byteLength = parcel.readInt();
                payload = new byte[byteLength];
                if (byteLength > 0) {
                    // Fills the pre-sized array from the array record that writeByteArray wrote
                    // after the length.
                    parcel.readByteArray((byte[]) payload);
                } else {
                    // writeByteArray still wrote the length of the empty or null array.
                    parcel.createByteArray();
                }
            } else {
                // Only TYPE_FORM_URL reaches here, since writeToParcel throws for any other
                // encoding type.
                payload = parcel.readString();
            }
            return new DomBlobEvent(url, headerMap, encodingType, payload);
        }

        @Override
        public DomBlobEvent[] newArray(int size) {
            return new DomBlobEvent[size];
        }
    };
}
