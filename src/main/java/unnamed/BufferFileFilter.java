/*
 * Accepts every file name except those that begin with the prefix "buffer".
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class BufferFileFilter implements FilenameFilter {
    BufferFileFilter() {
    }

    @Override
    public boolean accept(File file, String name) {
        return !name.startsWith("buffer");
    }
}
