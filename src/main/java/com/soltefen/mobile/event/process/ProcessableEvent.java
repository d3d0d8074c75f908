package com.soltefen.mobile.event.process;

import com.soltefen.mobile.service.ServiceRequest;
import com.soltefen.mobile.service.handlers.ResponseHandler;

/**
 * An event that adds itself to a request to the recording server.
 */
public interface ProcessableEvent {

    int getCategory();

    String getId();

    int getPriority();

    int getSize();

    void onStateChanged(boolean isActive);

    boolean process(ServiceRequest request, ResponseHandler responseHandler);
}
