package com.ralvodor.link.callback;

/**
 * Fallback lookups that return a prefix when neither built-in scheme matches.
 */
public interface LinkResolver {

    String resolveSubtype(String lLink);

    String resolveFunction(String sLinkFunction);

}
