/*
 * Stand-in for SVGAPlayer's SVGADynamicEntity (com.opensource.svgaplayer): the images and texts
 * that replace an animation's keyed parts; as the stand-in renderer draws nothing, it keeps none.
 */
package com.opensource.svgaplayer;

import android.text.TextPaint;

public class SVGADynamicEntity {

    public void setDynamicImage(String url, String forKey) {
    }

    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
    }
}
