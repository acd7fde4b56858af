// Stands in for com.tencent.tauth.IUiListener of the QQ open SDK (not served here): hears how a QQ share ended.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
