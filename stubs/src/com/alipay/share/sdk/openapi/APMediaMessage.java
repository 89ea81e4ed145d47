// Stand-in for the Alipay share SDK's APMediaMessage: the shared message's texts, thumbnail and object.
package com.alipay.share.sdk.openapi;

public class APMediaMessage {
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public String thumbUrl;
    public IMediaObject mediaObject;
}
