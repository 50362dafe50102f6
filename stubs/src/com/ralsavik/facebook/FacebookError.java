package com.ralsavik.facebook;

/** Stand-in for the legacy Facebook SDK's FacebookError: an error the service reported. */
public class FacebookError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Lacks the SDK's error type and code.
     */
    public FacebookError(String message) {
        super(message);
    }
}
