package com.app.core;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Implementation of {@link BaseKeywordFilter} that filters by keyword names.
 * <p/>
 * This implementation filters everything that isn't on the whitelist.
 */
public class KeywordFilter extends BaseKeywordFilter {
    /**
     * @param keywords A set containing keywords to inspect for filtering.
     * @param groups A map containing the groups of keywords to inspect for filtering.
     */
    public KeywordFilter(HashSet<String> keywords, HashMap<String, HashSet<String>> groups) {
        super(keywords, groups);
    }

    @Override
    public boolean isKeyAllowed(final String hitKey) {
        // Only exact whitelist entries pass; groups are not consulted here, and matching follows
        // String equality, so it is case-sensitive.
        return keywords.contains(hitKey);
    }

    @Override
    public boolean isInSet(final HashSet<String> list, final String hitKey) {
        // Checks whichever set is given, not only the whitelist.
        return list.contains(hitKey);
    }
}
