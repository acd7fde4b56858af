// Stands in for com.kepler.jd.sdk.exception.KeplerBufferOverflowException of JD's Kepler SDK (not served here):
// the checked exception openJDUrlWebViewPage declares; the stand-in never throws it.
package com.kepler.jd.sdk.exception;

public class KeplerBufferOverflowException extends Exception {

    public KeplerBufferOverflowException(String message) {
        super(message);
    }
}
