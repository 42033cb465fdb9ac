package app.sdk.core.base.tools;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the plain files of a folder, not its sub-folders.
 */
public final class FileNameFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {
        // Only regular files pass; hidden files are accepted, directories and entries removed
        // meanwhile are not.
        return new File(dir, name).isFile();
    }
}
