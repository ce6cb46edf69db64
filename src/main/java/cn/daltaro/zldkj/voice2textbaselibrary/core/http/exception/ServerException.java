package cn.daltaro.zldkj.voice2textbaselibrary.core.http.exception;

/**
 * An answer of the app's server whose status is not 1: the message is the server's msg and the code
 * its status (-10022 = the login has expired).
 */
public class ServerException extends RuntimeException {

    private int code;

    public ServerException(String message) {
        super(message);
    }

    public ServerException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
