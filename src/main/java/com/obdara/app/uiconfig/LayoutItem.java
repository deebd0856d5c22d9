package com.obdara.app.uiconfig;

/**
 * One entry of the top menu, read with Gson from the app's UI config.
 */
public class LayoutItem {
    private String text;
    /**
     * Kept as the raw string. Any parsing is up to the reader.
     */
    private String textSize;
    /**
     * Loaded unchanged into the WebView when the item is clicked.
     */
    private String link;

    public String getText() {
        return text;
    }

    public String getTextSize() {
        return textSize;
    }

    public String getLink() {
        return link;
    }
}
