package com.platform.usercenter.tools.thread.executor;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * A file name filter: accepts the names that match pattern.
 */
class RuntimeCompat implements FilenameFilter {
    public Pattern pattern;

    @Override
    public boolean accept(File dir, String name) {
        // Uses matches, so the whole file name must fit the pattern, not just a part of it.
        return this.pattern.matcher(name).matches();
    }
}
