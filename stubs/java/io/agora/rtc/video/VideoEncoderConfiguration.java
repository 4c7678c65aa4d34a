/*
 * Stand-in for Agora RTC's VideoEncoderConfiguration (io.agora.rtc.video): the size, frame rate,
 * bitrate and orientation the engine would encode local video with.
 */
package io.agora.rtc.video;

public class VideoEncoderConfiguration {

    public static class VideoDimensions {
        private int width;
        private int height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Holds only 15 fps; the SDK's enum offers more rates.
     */
    public enum FRAME_RATE {
        FRAME_RATE_FPS_15
    }

    /**
     * Holds only fixed portrait; the SDK adds adaptive and landscape.
     */
    public enum ORIENTATION_MODE {
        ORIENTATION_MODE_FIXED_PORTRAIT
    }

    public static final VideoDimensions VD_320x240 = new VideoDimensions(320, 240);

    private VideoDimensions dimensions;
    private FRAME_RATE frameRate;
    private int bitrate;
    private ORIENTATION_MODE orientationMode;

    public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate,
                                     ORIENTATION_MODE orientationMode) {
        this.dimensions = dimensions;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.orientationMode = orientationMode;
    }

    public VideoEncoderConfiguration(int width, int height, FRAME_RATE frameRate, int bitrate,
                                     ORIENTATION_MODE orientationMode) {
        this(new VideoDimensions(width, height), frameRate, bitrate, orientationMode);
    }
}
