/*
 * Plain holder for two int fields and a message string, shaped like the sample above the fields.
 * It has getters and setters only, with no checks, so unset fields read as 0 or null.
 */
package com.zallevia.goldentime.common.bean;

public class LoginBean{

    /**
     * play_one_dollars : 1
     * play_one_dollars_dialogs : 1
     * message : 123
     */
    private int play_one_dollars;
    private int play_one_dollars_dialogs;
    private String message;

    public int getPlay_one_dollars() {
        return play_one_dollars;
    }

    public void setPlay_one_dollars(int play_one_dollars) {
        this.play_one_dollars = play_one_dollars;
    }

    public int getPlay_one_dollars_dialogs() {
        return play_one_dollars_dialogs;
    }

    public void setPlay_one_dollars_dialogs(int play_one_dollars_dialogs) {
        this.play_one_dollars_dialogs = play_one_dollars_dialogs;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
