/*
 * Holds one static string, empty at start, returned by obtainWords.
 */
package com.app.baseproduct.audio;

/**
 * 语音识别出的文字；没有识别时为空
 */
public class AudioManager {
    private static String words = "";

    public static String obtainWords() {
        return words;
    }
}
