// Stand-in for the QQ open SDK's IUiListener: how a QQ / Qzone share reports back.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
