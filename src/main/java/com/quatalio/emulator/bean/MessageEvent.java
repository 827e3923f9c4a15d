/*
 * Carries a message string that is fixed when the event is built, plus an optional id whose setter
 * returns the event so calls can chain.
 */
package com.quatalio.emulator.bean;

public class MessageEvent {
    private String id;
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public MessageEvent setId(String id) {
        this.id = id;
        return this;
    }

    public String getMessage() {
        return message;
    }
}
