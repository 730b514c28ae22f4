// Stand-in for Play services' ApiException (play-services-base): a failed call; its message starts with
// the status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
