package com.landemex.share.bean;

/**
 * 旧版首页数据，与 NewHomePagerBean 同为 banner、category、recommend
 */
public class HomePagerBean extends NewHomePagerBean {
}
