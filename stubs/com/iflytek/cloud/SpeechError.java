// Stand-in for the cloud speech SDK's error; the stand-in recognizer reports none.
package com.iflytek.cloud;

public class SpeechError {
}
