/*
 * Wraps a page of item comments as a list of nested Data entries. Most fields are read-only
 * strings, and only the like count and like status can be changed after parsing.
 */
package com.landemex.share.bean;

import java.util.List;

/**
 * 物品评论列表（/v2/goods/commentlist/）的返回，字段名同 JSON。
 */
public class NetFriendBean {
    /**
     * This is null when the response has no data key, so check it before iterating.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * 一条评论。
     */
    public static class Data {
        private String id;
        private String goods_item_id;
        private String username;
        private String user_portrait;
        private String content;
        private String created_at;
        private String score_desc;
        /**
         * The image list is a plain array that may be null or empty when a comment has no
         * pictures, so guard before indexing.
         */
        private String[] comment_imgs;
        private String share_time;
        private String share_model;
        /**
         * praise_num is an int, so a missing key leaves it at 0 rather than null.
         */
        private int praise_num;
        private String praise_status;
        /**
         * Unlike praise_num, reply_num is text, so parse it before doing arithmetic.
         */
        private String reply_num;
        private String reply;

        public String getId() {
            return id;
        }

        public String getGoods_item_id() {
            return goods_item_id;
        }

        public String getUsername() {
            return username;
        }

        public String getUser_portrait() {
            return user_portrait;
        }

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getScore_desc() {
            return score_desc;
        }

        public String[] getComment_imgs() {
            return comment_imgs;
        }

        public String getShare_time() {
            return share_time;
        }

        public String getShare_model() {
            return share_model;
        }

        public int getPraise_num() {
            return praise_num;
        }

        /**
         * praise_num and praise_status are the only fields with setters, so they are the only
         * parts of a comment a caller can change in place.
         */
        public void setPraise_num(int praise_num) {
            this.praise_num = praise_num;
        }

        public String getPraise_status() {
            return praise_status;
        }

        public void setPraise_status(String praise_status) {
            this.praise_status = praise_status;
        }

        public String getReply_num() {
            return reply_num;
        }

        public String getReply() {
            return reply;
        }
    }
}
