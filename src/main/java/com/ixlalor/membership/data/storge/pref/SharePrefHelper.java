package com.ixlalor.membership.data.storge.pref;

/**
 * Marks a class that keeps values in the app preferences through AppSharePrefHelper.
 */
public interface SharePrefHelper {
}
