package app.sdk.core.base.tools;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files oldest first by their last change.
 */
public final class FileTimeComparator implements Comparator<File> {

    @Override
    public int compare(File a, File b) {
        // lastModified is 0 for a missing file, which sorts it first.
        return Long.compare(a.lastModified(), b.lastModified());
    }
}
