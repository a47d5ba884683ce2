/*
 * Stand-in for EasyHttp (com.hjq.http), which no registry serves: a request that failed; the message
 * is the one shown to the user.
 */
package com.hjq.http.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
