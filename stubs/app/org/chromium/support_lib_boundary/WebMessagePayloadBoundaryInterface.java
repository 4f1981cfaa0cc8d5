package org.chromium.support_lib_boundary;

/**
 * Stand-in for the newer boundary interface of a web message payload (missing from the served
 * webkit 1.4.0). Type 0 is a string, 1 an array buffer.
 */
public interface WebMessagePayloadBoundaryInterface {
    int getType();

    String getAsString();

    byte[] getAsArrayBuffer();
}
