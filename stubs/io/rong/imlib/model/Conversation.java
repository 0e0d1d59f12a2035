/* Stand-in for the RongIM chat SDK (not served by any registry): a conversation opened in the app. */
package io.rong.imlib.model;

public class Conversation {
    private final ConversationType conversationType;
    private final String targetId;
    private final String conversationTitle;

    private Conversation(ConversationType conversationType, String targetId, String conversationTitle) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.conversationTitle = conversationTitle;
    }

    public static Conversation obtain(ConversationType type, String targetId, String title) {
        return new Conversation(type, targetId, title);
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    /**
     * Only PRIVATE and GROUP here; RongIM's ConversationType also has kinds such as DISCUSSION and
     * CHATROOM.
     */
    public enum ConversationType {
        PRIVATE, GROUP
    }
}
