package adkit;

import adclient.VideoLink;

/**
 * Stand-in for the Google Mobile Ads SDK's VideoController holder (internal).
 */
public class VideoHandle {
    private VideoLink link;

    public void attach(VideoLink link) {
        this.link = link;
    }
}
