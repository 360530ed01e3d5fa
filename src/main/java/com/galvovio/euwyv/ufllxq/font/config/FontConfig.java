/*
 * Holds four public font file name fields; the constructor sets only the primary one.
 */
package com.galvovio.euwyv.ufllxq.font.config;

public class FontConfig {

    public String fontFileName = null;
    public String secondaryFontFile;
    public String tertiaryFontFile;
    public String quaternaryFontFile;

    public FontConfig() {
        fontFileName = "vllmwq.ttf";
    }
}
