// Stand-in for the Vungle 6 SDK (not served here): the error passed to Vungle callbacks (code 9 = SDK not initialized).
package com.vungle.warren.error;

public class VungleException extends Exception {
    private final int exceptionCode;

    public VungleException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }

    @Override
    public String toString() {
        return "VungleException{code=" + exceptionCode + ", message=" + getMessage() + "}";
    }
}
