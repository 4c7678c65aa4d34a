/*
 * Stand-in for SVGAPlayer's SVGAVideoEntity (com.opensource.svgaplayer): a parsed animation, which
 * the stand-in renderer leaves empty.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
