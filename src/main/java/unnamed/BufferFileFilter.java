package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class BufferFileFilter implements FilenameFilter {
    BufferFileFilter() {
    }

    @Override
    public boolean accept(File file, String str) {
        // Rejects any name beginning with "buffer"; the match is case-sensitive.
        return !str.startsWith("buffer");
    }
}
