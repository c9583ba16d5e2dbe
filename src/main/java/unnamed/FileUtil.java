/*
 * Static helpers for reading asset text, loading images through a byte cache, and writing raw
 * bytes to external storage. loadBitmap is the main path: it tries Cache first, then runs a HEAD
 * check through existsUrl, then downloads and decodes the image and stores it in Cache as PNG
 * bytes. When nothing usable is found, it substitutes the unavailable-card drawable. readAssetText
 * relies on readStream, which joins lines with no separator.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.norlevik.utils.Cache;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

/**
 * Classe com métodos para manipulação de arquivos
 *
 */
public class FileUtil {

    /**
     * Lê um conteúdo textual e constrói uma String a partir dele
     */
    public static String readAssetText(String name, Context context) {
        // Stays empty when the asset cannot be opened, so a missing asset looks the same as an
        // empty one.
        String content = "";
        try {
            content = readStream(context.getAssets().open(name));
        } catch (IOException ex) {
            //Erro silencioso. Se não houver arquivo, faz nada
        }
        return content;
    }

    /**
     * Lê o InputStream e gera uma string a partir dele
     */
    private static String readStream(InputStream stream) {
        StringBuilder content = new StringBuilder("");
        BufferedReader reader = null;

        try {
            // readLine strips line endings and none are appended, so the text "a\nb" becomes "ab".
            reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
        } catch (IOException ex) {
            // On a read error the text read so far is still returned.
            Log.e(FileUtil.class.getSimpleName(), ex.getMessage());
        } finally {

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    //não faz nada
                }
            }
        }

        return content.toString();
    }

    /**
     * Carrega uma imagem a partir de uma URL
     */
    public static Bitmap loadBitmap(String url, Context context) throws IOException {
        // A cached entry skips all network access; it holds PNG bytes written by an earlier
        // successful download.
        byte[] byteArray = Cache.getFile(url, context);
        Bitmap bitmap;

        if (byteArray == null) {
            // URLs for the no-image gif, and URLs whose HEAD request does not answer 200, go
            // straight to the placeholder without a download.
            if (!url.contains("sem_imagem.gif") && FileUtil.existsUrl(url)) {
                URL imageUrl = new URL(url);
                URLConnection connection = imageUrl.openConnection();
                connection.connect();
                InputStream input = connection.getInputStream();
                BufferedInputStream bufferedStream = new BufferedInputStream(input);
                bitmap = BitmapFactory.decodeStream(bufferedStream);
                bufferedStream.close();
                input.close();

                // decodeStream returns null for data it cannot decode. The placeholder is used
                // then and is not cached, so the next call tries the download again.
                if (bitmap == null) {
                    bitmap = loadPlaceholderBitmap(context);
                } else {
                    // Re-encoding to PNG means the cache holds the decoded pixels, whatever the
                    // source format was.
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, stream);
                    byteArray = stream.toByteArray();
                    Cache.putFile(url, byteArray, context);
                }
            } else {
                // This placeholder is not cached either, so later calls repeat the HEAD check.
                bitmap = loadPlaceholderBitmap(context);
            }
        } else {
            bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        }
        return bitmap;
    }

    /**
     * Salva uma imagem no armazenamento externo
     */
    public static void saveBitmapToGallery(byte[] bytes) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/Messenger";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The current time in milliseconds names the file, so two saves in the same millisecond
        // share a path and the second write replaces the first. The bytes are written unchanged,
        // whatever the .bmp extension suggests.
        path += "/" + Calendar.getInstance().getTimeInMillis() + ".bmp";

        File file = new File(path);
        try {
            file.createNewFile();
            FileOutputStream fo = new FileOutputStream(path);
            try {
                fo.write(bytes);
            } finally {
                // Closing in finally releases the stream even when write throws. That IOException
                // then reaches the outer catch and is only printed.
                fo.close();
            }
            MessengerLogger.debug("File created : " + path);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Carrega o bitmap de cartão indisponível
     */
    private static Bitmap loadPlaceholderBitmap(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.cartaonaodisponivel);
    }

    /**
     * Identifica se uma URL existe
     */
    private static boolean existsUrl(String url){
        try {
            // Redirects are disabled for this connection only. A redirect response is therefore
            // treated as missing.
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setInstanceFollowRedirects(false);
            // Only connecting is limited to 1000 ms; no read timeout is set here.
            con.setConnectTimeout(1000);
            con.setRequestMethod("HEAD");
            MessengerLogger.debug("FileUtil.existsUrl - response : " + con.getResponseCode() + " - " + con.getResponseMessage());
            // Only HTTP 200 counts as existing; any other code, such as 404 or 301, gives false.
            return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
        }
        catch (Exception e) {
            MessengerLogger.error(e.getMessage());
            // Any failure, including a malformed URL or a timeout, reports the URL as missing.
            return false;
        }
    }
}
