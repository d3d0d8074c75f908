package com.soltefen.mobile.service.handlers;

/**
 * Receives the response to a request sent for an event.
 */
public interface ResponseHandler {
}
