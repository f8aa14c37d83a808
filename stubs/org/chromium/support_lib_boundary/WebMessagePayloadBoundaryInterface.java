// Stand-in for the WebView support library's boundary interface of a message payload (androidx.webkit, not served).
package org.chromium.support_lib_boundary;

public interface WebMessagePayloadBoundaryInterface {
    // 0 is a string payload, 1 an ArrayBuffer.
    int getType();

    String getAsString();

    byte[] getAsArrayBuffer();
}
