/*
 * Copies an input stream into an output stream in chunks of up to 1 KB until the end of the input.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    public static void copy(InputStream input, OutputStream output) {
        try {
            byte[] buffer = new byte[1024];
            int bytesRead;

            while (true) {
                // read may return fewer than 1024 bytes, so only bytesRead bytes are written.
                bytesRead = input.read(buffer, 0, 1024);

                // Final de arquivo
                if (bytesRead == -1) {
                    break;
                }

                output.write(buffer, 0, bytesRead);
            }
        }
        catch (Exception e) {
            // Any failure is logged and swallowed, so the caller cannot tell a partial copy from a
            // complete one. Neither stream is closed here.
            AppLogger.error(StreamUtils.class.getSimpleName(), e.getMessage(), e);
        }
    }
}
