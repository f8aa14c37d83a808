// Stand-in for the WebView support library's boundary interface of the WebView statics (androidx.webkit, not served).
package org.chromium.support_lib_boundary;

/**
 * Empty here, unlike androidx.webkit's, which declares the WebView static calls.
 */
public interface StaticsBoundaryInterface {
}
