package server;

/**
 * Thrown by a handler to answer with error_code/error_reason (and need_ormosia for -4).
 */
public class ApiException extends RuntimeException {
    public final int code;
    public final int needOrmosia;
    public final String url;

    public ApiException(int code, String reason) {
        this(code, reason, 0, null);
    }

    public ApiException(int code, String reason, int needOrmosia, String url) {
        super(reason);
        this.code = code;
        this.needOrmosia = needOrmosia;
        this.url = url;
    }
}
