/*
 * Stand-in for EasyHttp (com.hjq.http), which no registry serves: how parameters go in the body.
 */
package com.hjq.http.model;

public enum BodyType {
    /** A form (multipart when a parameter is a file). */
    FORM,
    /** A JSON object. */
    JSON
}
