package com.landemex.share.zxing.android;

/**
 * Encapsulates the source of the Intent that started the app.
 */
public enum IntentSource {
  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  NONE
}
