/*
 * Collects form fields, input streams and files for one request and turns them into an HTTP entity
 * or a query string. Plain fields alone produce a URL-encoded form entity. Any stream or file
 * switches toEntity to a multipart entity: fields and stream contents are written at once, and
 * files are added as parts. All three maps keep insertion order, which fixes the order of fields
 * in every output.
 */
package app.net.request;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public final class RequestBody {
    /**
     * Used by toUrlEncodedString and by the URL-encoded entity in toEntity, not by the multipart
     * branch.
     */
    public String charset = "UTF-8";
    public Map<String, String> params = new LinkedHashMap<>();
    public Map<String, RequestBody.FilePart> files = new LinkedHashMap<>();
    public Map<String, RequestBody.StreamPart> streams = new LinkedHashMap<>();

    public final String getCharset() {
        return this.charset;
    }

    /**
     * Empty or null keys and null values are dropped silently. Adding an existing key replaces its
     * value but keeps its first position in the order.
     */
    public final void addParam(String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            this.params.put(key, value);
        }

    }

    /**
     * URLEncodedUtils writes spaces as '+', and the replace turns them into '%20'. A literal '+'
     * in a value is already encoded as '%2B', so it is not touched: key "q" with value "a b+c"
     * gives "q=a%20b%2Bc". Any failure returns an empty string.
     */
    public final String toUrlEncodedString() {
        try {
            String format = URLEncodedUtils.format(this.toNameValuePairs(), this.charset);
            return format.replace("+", "%20");
        } catch (Throwable e) {
        }

        return "";
    }

    public final List<BasicNameValuePair> toNameValuePairs() {
        LinkedList<BasicNameValuePair> list = new LinkedList<>();

        for (Map.Entry<String, String> entry : this.params.entrySet()) {
            list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }

        return list;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(28);

        for (Map.Entry<String, String> entry : this.params.entrySet()) {
            if (result.length() > 0) {
                result.append('&');
            }

            result.append(entry.getKey());
            result.append('=');
            result.append(entry.getValue());
        }

        for (Map.Entry<String, RequestBody.StreamPart> entry : this.streams.entrySet()) {
            if (result.length() > 0) {
                result.append('&');
            }

            result.append(entry.getKey());
            result.append('=');
            result.append("STREAM");
            if (!TextUtils.isEmpty(entry.getValue().fileName)) {
                result.append("_NAME_" + entry.getValue().fileName);
            }
        }

        for (Map.Entry<String, RequestBody.FilePart> entry : this.files.entrySet()) {
            if (result.length() > 0) {
                result.append('&');
            }

            result.append(entry.getKey());
            result.append('=');
            result.append("FILE_NAME_" + entry.getValue().file.getName());
        }

        return result.toString();
    }

    /**
     * Removes the key from all three maps, so one name cannot linger as another kind of part.
     */
    public final void remove(String key) {
        this.params.remove(key);
        this.streams.remove(key);
        this.files.remove(key);
    }

    public final HttpEntity toEntity(ResponseListener listener) throws IOException {
        if (this.streams.isEmpty() && this.files.isEmpty()) {
            UrlEncodedFormEntity urlEncodedFormEntity = null;

            try {
                // An unsupported charset leaves the entity null, and null is what the caller
                // receives.
                urlEncodedFormEntity = new UrlEncodedFormEntity(this.toNameValuePairs(), this.charset);
            } catch (UnsupportedEncodingException e) {
            }

            return urlEncodedFormEntity;
        } else {
            MultipartEntity multipartEntity = new MultipartEntity(listener);

            // Each field becomes a multipart section: boundary, Content-Disposition, Content-Type,
            // blank line, value, CRLF. An IOException on one field is swallowed and the loop moves
            // on to the next.
            for (Map.Entry<String, String> entry : this.params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    multipartEntity.body.write(multipartEntity.openBoundaryBytes);
                    multipartEntity.body.write(("Content-Disposition: form-data; name=\"" + key + "\"\r\n").getBytes());
                    multipartEntity.body.write(MultipartEntity.contentTypeHeader("text/plain; charset=UTF-8"));
                    multipartEntity.body.write(MultipartEntity.CRLF);
                    multipartEntity.body.write(value.getBytes());
                    multipartEntity.body.write(MultipartEntity.CRLF);
                } catch (IOException e) {
                }
            }

            for (Map.Entry<String, RequestBody.StreamPart> entry : this.streams.entrySet()) {
                RequestBody.StreamPart part = entry.getValue();
                // Entries without a stream are skipped. Each stream is read to its end now, in
                // 4096-byte chunks, and then closed, so it serves one toEntity call only. A read
                // failure propagates as IOException before the close is reached.
                if (part.stream != null) {
                    String key = entry.getKey();
                    String fileName = part.fileName;
                    InputStream stream = part.stream;
                    String contentType = part.contentType;
                    multipartEntity.body.write(multipartEntity.openBoundaryBytes);
                    multipartEntity.body.write(MultipartEntity.contentDispositionHeader(key, fileName));
                    multipartEntity.body.write(MultipartEntity.contentTypeHeader(contentType));
                    multipartEntity.body.write(MultipartEntity.transferEncodingHeader);
                    multipartEntity.body.write(MultipartEntity.CRLF);
                    byte[] buffer = new byte[4096];
                    while (true) {
                        int read = stream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        multipartEntity.body.write(buffer, 0, read);
                    }
                    multipartEntity.body.write(MultipartEntity.CRLF);
                    multipartEntity.body.flush();
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }
            }

            // Files are only registered here and streamed when the entity is written
            for (Map.Entry<String, RequestBody.FilePart> entry : this.files.entrySet()) {
                RequestBody.FilePart part = entry.getValue();
                String key = entry.getKey();
                File file = part.file;
                String fileName = part.fileName;
                String contentType = part.contentType;
                multipartEntity.parts.add(multipartEntity.new FilePart(key, file, fileName, contentType));
            }

            return multipartEntity;
        }
    }

    public static final class StreamPart {
        public InputStream stream;
        public String fileName;
        public String contentType;
    }

    public static final class FilePart {
        public File file;
        public String fileName;
        public String contentType;
    }
}
