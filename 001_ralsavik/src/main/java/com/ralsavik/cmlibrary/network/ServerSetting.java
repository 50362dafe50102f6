package com.ralsavik.cmlibrary.network;

/**
 * The one setting that points every server address named in the code at another server:
 * the system property "server.url" (for example http://127.0.0.1:8089). When it is set, a URL keeps
 * its path and query and takes that scheme, host and port; when it is not set, URLs stay as written.
 */
public final class ServerSetting {

    public static final String PROPERTY = "server.url";

    private ServerSetting() {
    }

    public static String apply(String url) {
        String server = System.getProperty(PROPERTY);
        // Only http and https URLs are rewritten; (?s) lets the dot match newlines as well.
        if (server == null || !url.matches("(?s)https?://.*")) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("//") + 2);
        return server.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
    }
}
