package app.topics;

/**
 * Stand-in for ads-adservices' Topic (androidx.privacysandbox.ads:ads-adservices is not served):
 * one topic with its taxonomy and model versions.
 */
public final class TopicEntry {
    public final long taxonomyVersion;
    public final long modelVersion;
    public final int topicId;

    public TopicEntry(long taxonomyVersion, long modelVersion, int topicId) {
        this.taxonomyVersion = taxonomyVersion;
        this.modelVersion = modelVersion;
        this.topicId = topicId;
    }
}
