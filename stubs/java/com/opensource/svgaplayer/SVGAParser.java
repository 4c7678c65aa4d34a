/*
 * Stand-in for SVGAPlayer's SVGAParser (com.opensource.svgaplayer): SVGA is a vector animation
 * renderer, so this parser neither fetches nor decodes the file; parse() hands at once an empty
 * SVGAVideoEntity for the address to the completion.
 */
package com.opensource.svgaplayer;

import android.content.Context;

import java.net.URL;

public class SVGAParser {

    public interface ParseCompletion {

        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
    }

    public void parse(URL url, ParseCompletion callback) {
        callback.onComplete(new SVGAVideoEntity());
    }
}
