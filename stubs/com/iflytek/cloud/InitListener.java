// Stand-in for the cloud speech SDK's engine start callback; 0 is success.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
