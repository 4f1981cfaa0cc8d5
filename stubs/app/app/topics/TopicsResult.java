package app.topics;

import java.util.List;

/**
 * Stand-in for ads-adservices' GetTopicsResponse (androidx.privacysandbox.ads:ads-adservices is
 * not served): the topics returned, in the service's order.
 */
public final class TopicsResult {
    public final List<TopicEntry> topics;

    public TopicsResult(List<TopicEntry> topics) {
        this.topics = topics;
    }
}
