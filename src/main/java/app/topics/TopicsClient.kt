package app.topics

import N.ContinuationReceiver
import android.adservices.topics.GetTopicsRequest
import android.adservices.topics.GetTopicsResponse
import android.adservices.topics.TopicsManager
import kotlinx.coroutines.suspendCancellableCoroutine
import p.InlineExecutor

/**
 * Queries the system topics service and converts its response into a [TopicsResult].
 */
abstract class TopicsClient(
    mTopicsManager: TopicsManager,
) {

    @JvmField
    val manager: TopicsManager = mTopicsManager

    open fun buildRequest(request: TopicsRequest): GetTopicsRequest {
        return GetTopicsRequest.Builder().setAdsSdkName(request.adsSdkName)
            .build()
    }

    /**
     * Fetches the topics from the system service.
     *
     * @return [TopicsResult] with one [TopicEntry] per returned topic.
     */
    open suspend fun getTopics(request: TopicsRequest): TopicsResult {
        // Suspends until ContinuationReceiver resumes the continuation with the service response;
        // cancelling the coroutine ends the wait.
        val response = suspendCancellableCoroutine<GetTopicsResponse> { continuation ->
            manager.getTopics(buildRequest(request), InlineExecutor(1), ContinuationReceiver(continuation))
        }
        // Topics keep the response order; an empty response gives an empty result.
        return TopicsResult(response.topics.map { TopicEntry(it.taxonomyVersion, it.modelVersion, it.topicId) })
    }
}
