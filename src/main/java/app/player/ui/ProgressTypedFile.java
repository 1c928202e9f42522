/*
 * A TypedFile that streams its file in 4096-byte chunks and reports the running byte total to a
 * listener as Retrofit writes the request body.
 */
package app.player.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import retrofit.mime.TypedFile;

public class ProgressTypedFile extends TypedFile {

    private final ProgressListener listener;

    public interface ProgressListener {
        public void onProgress(long bytesWritten);
    }

    public ProgressTypedFile(String mimeType, File file, ProgressListener listener) {
        super(mimeType, file);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Read file and write to output stream
        final int BUFFER = 4096;
        byte[] data = new byte[BUFFER];
        int count;
        long total = 0;
        FileInputStream input = new FileInputStream(super.file());
        try {
            while ((count = input.read(data)) != -1) {
                total += count;
                // The total is reported before the chunk is written, so the last report equals the
                // file size even if that final write fails.
                listener.onProgress(total); // >> Give output to the listener.
                out.write(data, 0, count);
            }
        } catch (IOException e){
            Logger.d("Write buffer has exception:" + e);
            throw e;
        } catch (Exception e){
            Logger.d("Write buffer has exception:" + e);
        } finally {
            input.close();
        }
    }
}
