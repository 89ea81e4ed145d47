// Stand-in for the WeChat open SDK's SendMessageToWX: the share request the app builds.
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {
    public static class Req {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
        public String transaction;
    }
}
