/*
 * Wraps the replies to one comment as nested Data entries whose fields are all read-only strings.
 */
package com.landemex.share.bean;

import java.util.List;

/**
 * 一条评论的回复列表（/v2/goods/commentview/）的返回，字段名同 JSON。
 */
public class ReplayBean {
    /**
     * This is null when the JSON has no data key.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * 一条回复；floor 为楼层号。
     */
    public static class Data {
        private String username;
        private String user_portrait;
        /**
         * floor is text, so sort by it only after parsing: as strings, "10" comes before "9".
         */
        private String floor;
        private String content;
        private String created_at;
        /**
         * Each reply carries its own reply string, separate from content.
         */
        private String reply;

        public String getUsername() {
            return username;
        }

        public String getUser_portrait() {
            return user_portrait;
        }

        public String getFloor() {
            return floor;
        }

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getReply() {
            return reply;
        }
    }
}
