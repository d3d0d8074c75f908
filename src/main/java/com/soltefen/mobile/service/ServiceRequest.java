package com.soltefen.mobile.service;

/**
 * A request to the recording server that an event adds its data to.
 */
public interface ServiceRequest {
}
