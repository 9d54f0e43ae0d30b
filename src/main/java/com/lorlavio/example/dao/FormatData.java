package com.lorlavio.example.dao;

/* One playable quality of a video: its label (e.g. "360p"), stream address, position in the list, and whether it is a DASH manifest. */
public class FormatData {
    private String url;
    private String format;
    private int pos;
    private boolean dash;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public boolean isDash() {
        return dash;
    }
}
