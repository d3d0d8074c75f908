package com.soltefen.mobile.event.process;

import com.soltefen.mobile.service.handlers.PayloadType;

/**
 * One report of a batch: where it goes and what it carries.
 */
public class BatchEntry {

    public final String url;
    public final Object body;
    public final PayloadType type;

    public BatchEntry(String url, Object body, PayloadType type) {
        this.url = url;
        this.body = body;
        this.type = type;
    }
}
