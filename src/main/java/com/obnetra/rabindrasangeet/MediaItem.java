package com.obnetra.rabindrasangeet;

/**
 * A song of the shared player's list, as its notification names it.
 */
public class MediaItem {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
