package com.zallevia.goldentime.common.http;

import java.io.IOException;

/**
 * A failed request: a non-zero code from the server's envelope, or a transport or parse error.
 */
public class ApiException extends IOException {
    private final int code;
    private final String msg;

    public ApiException(Throwable cause) {
        this(cause, -1, cause.getMessage());
    }

    public ApiException(Throwable cause, int code, String msg) {
        super(msg, cause);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * A business code the server sent (9xxx), not a fault worth a crash report.
     */
    public boolean isNormal() {
        return code >= 9000;
    }
}
