/*
 * Holds static switches read across the app and rewrites server addresses. serverUrl reads the
 * system property on every call. When the property is unset, apiHost falls back to the build's
 * host and endpoint, hostUrl and webUrl return their input, so setting the property redirects
 * later calls without a restart.
 */
package com.taltavel.net;

import com.elnovo.yixiaozu.BuildConfig;

import okhttp3.HttpUrl;

/**
 * Switches of this build and the servers' addresses. The addresses are the code's own hosts unless
 * the setting app.server.url (a system property) names a server to use instead.
 */
public class AppConfig {

    /** The setting that points every host of the app at one server. */
    public static final String SERVER_URL_PROPERTY = "app.server.url";

    /** Asks only for the permissions the scan needs, not for all-files access. */
    public static boolean skipPermissions = true;
    /** Records the expert answered in the new format open in the analysis screen. */
    public static boolean isFhrVersion = true;
    /** Debug switch: the record list's debug entry opens a fixed record. */
    public static boolean isHasSkip = false;
    /** Debug switch: the record list's debug entry opens the pelvic-floor screens. */
    public static boolean isShowMMkDebug = false;
    /** Set while a screen may skip the expert step. */
    public static boolean hasSkip = false;
    /**
     * Copied from the build at class load and writable, while isAppDebug always reports the
     * build's value.
     */
    public static boolean LOG_DEBUG = BuildConfig.DEBUG;
    /** Until this time analytics stay off and only crash reporting is set up. */
    public static String devTime = "2026-09-07 00:00:00";
    /** Seconds after which a monitoring session reaches the AI analysis limit. */
    public static int aiTimeEnd = 40 * 60;

    public static String version = BuildConfig.VERSION_NAME;
    public static String appid = BuildConfig.APPLICATION_ID;

    public static boolean isAppDebug() {
        return BuildConfig.DEBUG;
    }

    /** The server the setting names, or null. */
    public static String serverUrl() {
        String url = System.getProperty(SERVER_URL_PROPERTY);
        // An empty property counts as unset, the same as a missing one.
        return url == null || url.isEmpty() ? null : url;
    }

    /** The API host: the setting's server, else the build's own host. */
    public static String apiHost() {
        String url = serverUrl();
        return url != null ? url : BuildConfig.URL_HOST;
    }

    /**
     * A service endpoint (host name): the setting's server when given (scheme, host and port,
     * without the trailing slash), else the endpoint as is.
     */
    public static String endpoint(String endpoint) {
        String url = serverUrl();
        // The endpoint argument is ignored whenever the property is set, and only trailing slashes
        // are stripped; for example a server ending in "//" comes back without them.
        return url == null ? endpoint : url.replaceAll("/+$", "");
    }

    /**
     * A file address on one of the code's hosts, moved onto the setting's server (same path) when
     * the setting is given; unchanged otherwise.
     */
    public static String hostUrl(String url) {
        // HttpUrl.parse yields null for text it cannot parse, and either null returns the input
        // untouched.
        HttpUrl server = serverUrl() == null ? null : HttpUrl.parse(serverUrl());
        HttpUrl target = url == null ? null : HttpUrl.parse(url);
        // Scheme, host and port come from the server, and path and query from the target;
        // server.port() gives the scheme's default when none is written.
        if (server == null || target == null) {
            return url;
        }
        // A path written as host + "/" + "/key" keeps one leading slash on the server.
        return target.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port())
                .encodedPath(target.encodedPath().replaceFirst("^/+", "/")).build().toString();
    }

    /**
     * A web page of another host: with the setting given, the server's stand-in page for it,
     * under web/HOST/PATH; unchanged otherwise.
     */
    public static String webUrl(String url) {
        HttpUrl server = serverUrl() == null ? null : HttpUrl.parse(serverUrl());
        HttpUrl target = url == null ? null : HttpUrl.parse(url);
        if (server == null || target == null) {
            return url;
        }
        // The target's own port is dropped; for example a page at host H with path /a/b becomes
        // /web/H/a/b on the server, with its query kept.
        HttpUrl.Builder builder = target.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port())
                .encodedPath("/web/" + target.host() + target.encodedPath());
        return builder.build().toString();
    }
}
