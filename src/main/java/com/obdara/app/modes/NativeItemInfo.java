/*
 * Holds the display values of one native row whose left and right halves each have two images and
 * a text. There are no setters or constructor, so values arrive only through reflection-based
 * parsing such as Gson. Gson matches JSON keys to these exact field names, underscores included,
 * and a missing key leaves null or 0.
 */
package com.obdara.app.modes;

/**
 * One two-sided native row: each side has a left image, a right image (URL, width and height in
 * dp) and a text with its colour and size.
 */
public class NativeItemInfo {
    private String left_imgleft;
    /**
     * Widths and heights are in dp, but ImageSizer.setViewSize takes pixels, so convert first, for
     * example with ImageUtils.dp2px: 40 dp at density 2.0 gives (int)(80 + 0.5) = 80 px.
     */
    private int left_imgleftwidth;
    private int left_imgleftheight;
    private String left_imgright;
    private int left_imgrightwidth;
    private int left_imgrightheight;
    private String left_text;
    private String left_textcolor;
    private float left_textsize;
    /**
     * The right_ fields repeat the left_ set one for one.
     */
    private String right_imgleft;
    private int right_imgleftwidth;
    private int right_imgleftheight;
    private String right_imgright;
    private int right_imgrightwidth;
    private int right_imgrightheight;
    private String right_text;
    private String right_textcolor;
    private float right_textsize;

    public String getLeft_imgleft() {
        return left_imgleft;
    }

    public int getLeft_imgleftwidth() {
        return left_imgleftwidth;
    }

    public int getLeft_imgleftheight() {
        return left_imgleftheight;
    }

    public String getLeft_imgright() {
        return left_imgright;
    }

    public int getLeft_imgrightwidth() {
        return left_imgrightwidth;
    }

    public int getLeft_imgrightheight() {
        return left_imgrightheight;
    }

    public String getLeft_text() {
        return left_text;
    }

    public String getLeft_textcolor() {
        return left_textcolor;
    }

    public float getLeft_textsize() {
        return left_textsize;
    }

    public String getRight_imgleft() {
        return right_imgleft;
    }

    public int getRight_imgleftwidth() {
        return right_imgleftwidth;
    }

    public int getRight_imgleftheight() {
        return right_imgleftheight;
    }

    public String getRight_imgright() {
        return right_imgright;
    }

    public int getRight_imgrightwidth() {
        return right_imgrightwidth;
    }

    public int getRight_imgrightheight() {
        return right_imgrightheight;
    }

    public String getRight_text() {
        return right_text;
    }

    public String getRight_textcolor() {
        return right_textcolor;
    }

    public float getRight_textsize() {
        return right_textsize;
    }
}
