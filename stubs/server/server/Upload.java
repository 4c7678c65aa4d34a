package server;

/**
 * A file part of a multipart body, kept in memory. Stored uploads are served at their url.
 */
public class Upload {
    public final String field;
    public final String filename;
    public final String contentType;
    public final byte[] bytes;
    /** Set when the upload is kept by the store: the path under which it is served ("/files/.."). */
    public String path;

    public Upload(String field, String filename, String contentType, byte[] bytes) {
        this.field = field;
        this.filename = filename;
        this.contentType = contentType;
        this.bytes = bytes;
    }
}
