// Stand-in for the cloud speech SDK's set-up: the stand-in recognizer needs no app id.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static void createUtility(Context context, String params) {
    }
}
