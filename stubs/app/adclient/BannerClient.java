package adclient;

import adkit.VideoHandle;

/**
 * Stand-in for the Google Mobile Ads SDK's internal banner client that BannerAdListener type 2
 * forwards for (play-services-ads is not served); only the fields read there.
 */
public class BannerClient {
    public VideoHandle videoHandle;
    public RemoteBanner remote;
}
