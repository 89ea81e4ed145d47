// Stand-in for the Weibo SDK's WeiboMultiMessage: the message a Weibo share sends.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    /**
     * Only the media object; the SDK's message also carries text and image objects.
     */
    public BaseMediaObject mediaObject;
}
