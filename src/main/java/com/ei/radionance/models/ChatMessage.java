/*
 * Holds one chat message: sender name, text, timestamp, whether it is the user's own, and, for
 * replies, the quoted username and message. All fields are set once in the constructor and only
 * read through getters, since no setter exists.
 */
package com.ei.radionance.models;

public class ChatMessage {
    private String name;
    private String message;
    private long timestamp;
    private boolean isMine;
    private boolean isReply;
    /**
     * Both reply fields are stored whatever isReply says; the constructor does not check them
     * against it.
     */
    private String replyToUsername;
    private String replyToMessage;

    public ChatMessage(String name, String message, long timestamp, boolean isMine, boolean isReply, String replyToUsername, String replyToMessage) {
        this.name = name;
        this.message = message;
        this.timestamp = timestamp;
        this.isMine = isMine;
        this.isReply = isReply;
        this.replyToUsername = replyToUsername;
        this.replyToMessage = replyToMessage;
    }

    public String getName() { return name; }
    public String getMessage() { return message; }
    public long getTimestamp() { return timestamp; }
    public boolean isMine() { return isMine; }
    public boolean isReply() { return isReply; }

    public String getReplyToUsername() { return replyToUsername; }

    public String getReplyToMessage() { return replyToMessage; }

}
