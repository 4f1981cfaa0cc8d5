package app.topics;

/**
 * Stand-in for ads-adservices' GetTopicsRequest (androidx.privacysandbox.ads:ads-adservices is not
 * served): the ads SDK name the topics are asked for.
 */
public final class TopicsRequest {
    public final String adsSdkName;

    public TopicsRequest(String adsSdkName) {
        this.adsSdkName = adsSdkName;
    }
}
