/*
 * Holds one inbox page as a list of items with a title, content and time, filled from the response
 * by field name.
 */
package com.zallevia.goldentime.common.bean;

import java.util.List;

/**
 * One page of the user's inbox (user/message).
 */
public class MessageBean {

    /**
     * Null when the response has no list, so callers must check before iterating.
     */
    private List<MessageItem> list;

    public List<MessageItem> getList() {
        return list;
    }

    public void setList(List<MessageItem> list) {
        this.list = list;
    }

    /**
     * One message. All three fields are read as they arrive; nothing here formats or converts the
     * time.
     */
    public static class MessageItem {
        private String title;
        private String content;
        /**
         * Server timestamp of the message.
         */
        private long time;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
