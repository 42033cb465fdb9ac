/*
 * Multipart form-data HTTP entity that streams a pre-built body followed by file parts, each
 * framed by a random boundary, and reports cumulative byte progress to a listener.
 * getContentLength computes the exact size from the buffered body, each part's header, its file
 * length and CRLF, plus the closing boundary. writeTo resets the counters, writes everything in
 * that order and calls reportProgress after each write, so the listener sees bytesSent rise
 * towards totalBytes. FilePart precomputes its header bytes using the enclosing entity's boundary.
 */
package app.net.request;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * MultipartEntity
 */
public final class MultipartEntity implements HttpEntity {

    /**
     * Bytes written ahead of all file parts; its size counts towards the content length and
     * towards the first progress report.
     */
    public ByteArrayOutputStream body = new ByteArrayOutputStream();
    public static final byte[] CRLF = "\r\n".getBytes();
    public List<FilePart> parts = new ArrayList<>();
    public ResponseListener listener;

    /**
     * A random UUID boundary makes it unlikely that file content contains the delimiter; the open
     * and close markers are derived from it once.
     */
    public String boundary = UUID.randomUUID().toString();
    public byte[] openBoundaryBytes = ("--" + boundary + "\r\n").getBytes();
    public byte[] closeBoundaryBytes = ("--" + boundary + "--\r\n").getBytes();
    public final static byte[] transferEncodingHeader = "Content-Transfer-Encoding: 8bit\r\n"
            .getBytes();

    public int bytesSent;
    public int totalBytes;


    public MultipartEntity(ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public final void consumeContent() throws IOException {
    }

    @Override
    public final InputStream getContent() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public final Header getContentEncoding() {
        return null;
    }

    /**
     * Example: an empty body and one part with a 150-byte header and a 1000-byte file give 0 + 150
     * + 1000 + 2, plus the 42-byte closing marker ("--", 36 UUID characters, "--", CRLF), 1194 in
     * total.
     */
    @Override
    public final long getContentLength() {
        long contentLen = body.size();
        for (FilePart part : parts) {
            long len = CRLF.length + part.file.length();
            long partSize = len + part.headerBytes.length;
            // A negative part size gives -1 for the whole length, the usual value for an unknown
            // length.
            if (partSize < 0) {
                return -1L;
            }
            contentLen += partSize;
        }
        contentLen += closeBoundaryBytes.length;
        return contentLen;
    }

    @Override
    public final Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    @Override
    public final boolean isChunked() {
        return false;
    }

    @Override
    public final boolean isRepeatable() {
        // Repeatable because each writeTo opens the files again and rewrites the buffered body.
        return true;
    }

    @Override
    public final boolean isStreaming() {
        return false;
    }

    @Override
    public final void writeTo(OutputStream out) throws IOException {
        bytesSent = 0;
        // The long length is narrowed to int for progress; bodies above Integer.MAX_VALUE bytes
        // would report a wrong total.
        totalBytes = (int) getContentLength();
        body.writeTo(out);
        reportProgress(body.size());
        for (FilePart part : parts) {
            out.write(part.headerBytes);
            reportProgress(part.headerBytes.length);
            FileInputStream in = null;
            try {
                in = new FileInputStream(part.file);
                // Files are copied in 4096-byte chunks, with one progress report per chunk read.
                byte[] tmp = new byte[4096];
                int len;
                while ((len = in.read(tmp)) != -1) {
                    out.write(tmp, 0, len);
                    reportProgress(len);
                }
                // CRLF ends the part's data before the next boundary; its two bytes are counted in
                // getContentLength.
                out.write(CRLF);
                reportProgress(CRLF.length);
                out.flush();
            } catch (Throwable e) {
                e.printStackTrace();
                throw e;
            } finally {
                try {
                    if (in != null)
                        in.close();
                } catch (IOException e) {
                }
            }
        }
        out.write(closeBoundaryBytes);
        reportProgress(closeBoundaryBytes.length);
    }

    /**
     * Progress is cumulative: bytesSent grows with each write and is reported together with the
     * total computed at the start of writeTo.
     */
    public final void reportProgress(int length) {
        bytesSent += length;
        if (listener != null) {
            listener.onProgress(bytesSent, totalBytes);
        }
    }

    public static byte[] contentTypeHeader(String contentType) {
        return ("Content-Type: " + contentType + "\r\n").getBytes();
    }

    public static byte[] contentDispositionHeader(String name, String filename) {
        return ("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + filename + "\"\r\n")
                .getBytes();
    }

    /**
     * Inner, not static, because its header uses the enclosing entity's boundary bytes.
     */
    public final class FilePart {
        public File file;
        public byte[] headerBytes;

        public FilePart(String key, File value, String fileName, String contentType) {

            ByteArrayOutputStream baosHeader = new ByteArrayOutputStream();

        // 头部依次为: 分隔符、Content-Disposition、Content-Type、传输编码、空行
            try {
                // Header order: opening boundary, Content-Disposition, Content-Type, transfer
                // encoding, then an empty line that separates headers from file data.
                baosHeader.write(openBoundaryBytes);
                baosHeader.write(contentDispositionHeader(key, fileName));
                baosHeader.write(contentTypeHeader(contentType));
                baosHeader.write(transferEncodingHeader);
                baosHeader.write(CRLF);

            } catch (IOException e) {
            }

            this.headerBytes = baosHeader.toByteArray();
            this.file = value;
        }
    }
}
