// Stand-in for iFlytek MSC (com.iflytek.cloud): init callback of a recognizer; 0 = ok.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
