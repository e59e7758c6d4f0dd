package com.galnotra.sdk;

/**
 * Provides constants for important content types.
 */
public final class ContentTypes {

    /**
     * Identifies the issues content type.
     */
    public static final String ISSUES = "issues";

    /**
     * Identifies the messages content type.
     */
    public static final String MESSAGES = "messages";

    public static final String FAQS = "faqs";

    public static final String SECTIONS = "sections";

    public static final String ERROR_REPORTS = "error_reports";

    /**
     * The private constructor prevents instances; the class only holds constants.
     */
    private ContentTypes() {

    }
}
