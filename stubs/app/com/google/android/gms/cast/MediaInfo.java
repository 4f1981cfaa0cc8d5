package com.google.android.gms.cast;

/**
 * Stand-in for the Cast SDK's MediaInfo: holds the values its Builder is given.
 */
public class MediaInfo {

    public static final int STREAM_TYPE_BUFFERED = 1;

    /**
     * These values are public fields here, while the Cast SDK's MediaInfo gives them through
     * getters such as getContentId.
     */
    public final String contentId;
    public final int streamType;
    public final String contentType;
    public final MediaMetadata metadata;

    private MediaInfo(String contentId, int streamType, String contentType, MediaMetadata metadata) {
        this.contentId = contentId;
        this.streamType = streamType;
        this.contentType = contentType;
        this.metadata = metadata;
    }

    public static class Builder {
        private final String contentId;
        private int streamType;
        private String contentType;
        private MediaMetadata metadata;

        public Builder(String contentId) {
            this.contentId = contentId;
        }

        public Builder setStreamType(int streamType) {
            this.streamType = streamType;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            this.metadata = metadata;
            return this;
        }

        public MediaInfo build() {
            return new MediaInfo(contentId, streamType, contentType, metadata);
        }
    }
}
