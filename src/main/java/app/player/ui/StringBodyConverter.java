/*
 * A Retrofit converter that reads any response body into one string, whatever the target type, and
 * builds no request bodies.
 */
package app.player.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class StringBodyConverter implements Converter {

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {

        String text = null;
        try {
            // A read IOException is logged, and the method returns null instead of throwing.
            text = readStream(body.in());
        } catch (IOException ex) {
            Logger.d("IOException:" + ex);
        }
        return text;
    }

    @Override
    public TypedOutput toBody(Object object) {
        return null;
    }

    public static String readStream(InputStream stream) throws IOException {
        // The reader uses the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder sb = new StringBuilder();
        String line = null;
        String lineSeparator = System.getProperty("line.separator");
        while ((line = reader.readLine()) != null) {
            // Every line, the last included, is followed by the platform line separator, so
            // "a\r\nb" becomes "a\nb\n" when the separator is "\n".
            sb.append(line).append(lineSeparator);
        }
        return sb.toString();
    }
}
