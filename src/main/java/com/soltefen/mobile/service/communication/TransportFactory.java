/*
 * Declares how a ServiceClient is obtained from a timeout, certificate asset paths and raw
 * certificate bytes.
 */
package com.soltefen.mobile.service.communication;

import java.util.List;

public interface TransportFactory {

    ServiceClient createTransport(int timeout, List<String> certPaths, List<byte[]> certs);
}
