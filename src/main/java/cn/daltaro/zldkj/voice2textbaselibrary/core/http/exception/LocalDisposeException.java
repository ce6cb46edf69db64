package cn.daltaro.zldkj.voice2textbaselibrary.core.http.exception;

/**
 * A step done on the device (file handling, conversion, upload preparation) that failed; the message
 * is shown to the user as it is.
 */
public class LocalDisposeException extends RuntimeException {

    private int code;

    public LocalDisposeException(String message) {
        super(message);
    }

    public LocalDisposeException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
