package com.eltavik.voicememo.data;

/**
 * One saved memo, a row of SQLiteDataModel's table.
 */
public class DataModel {
    public String VoiceName;    //名称(录音的日期)
    public String VoicePath;    //录音文件的路径
    public String VoiceTime;    //录制时间, 精确到分钟
    public String RecordTime;   //时长
    public String ResultStr;    //识别文本
}
