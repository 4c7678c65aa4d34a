/*
 * Stand-in for Agora RTC's BeautyOptions (io.agora.rtc.video): the beauty filter's settings.
 */
package io.agora.rtc.video;

/**
 * The four levels sit in private fields here, whereas Agora's class makes them public.
 */
public class BeautyOptions {

    private int lighteningContrastLevel;
    private float lighteningLevel;
    private float smoothnessLevel;
    private float rednessLevel;

    public BeautyOptions(int contrastLevel, float lighteningLevel, float smoothnessLevel, float rednessLevel) {
        this.lighteningContrastLevel = contrastLevel;
        this.lighteningLevel = lighteningLevel;
        this.smoothnessLevel = smoothnessLevel;
        this.rednessLevel = rednessLevel;
    }
}
