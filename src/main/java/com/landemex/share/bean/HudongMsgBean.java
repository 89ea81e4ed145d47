/*
 * data is a typed list, so entries parse straight into HudongMsgListBean.
 */
package com.landemex.share.bean;

import java.util.List;

/**
 * 互动消息列表（/v2/message/list/ type=1）的一页。
 */
public class HudongMsgBean {
    private List<HudongMsgListBean> data;

    public List<HudongMsgListBean> getData() {
        return data;
    }
}
