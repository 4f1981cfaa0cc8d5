/*
 * Entry point for fetching the app set ID. fetchAppSetId first asks the AvailabilityChecker
 * whether the installed services meet version 212800000, and builds an API call only when they do.
 * The call lists the APP_SET_ID feature, carries an AppSetIdCall bound to this client and is
 * dispatched through the inherited doCall. All instances share one static ApiDescriptor, built
 * once when the class loads. When the check fails, an already failed task is returned and no call
 * is made.
 */
package app.appset;

import android.content.Context;

import apis.ApiDescriptor;

import appsetapi.AppSetFeatures;
import appsetapi.AppSetIdApi;

import appsetcalls.AppSetIdCall;

import apicall.ApiCallBuilder;

import castclient.ApiClient;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import factories.ClientFactory;

import gmsapi.ApiSettings;
import gmsapi.NoApiOptions;

import gmscommon.AvailabilityChecker;
import features.ApiFeature;

import specs.SpecFactory;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class AppSetIdClient extends ApiClient implements AppSetIdApi {
    public static final ApiDescriptor API;
    public final Context context;
    public final AvailabilityChecker options;

    static {
        ClientFactory clientFactory = new ClientFactory(8);
        SpecFactory specFactory = new SpecFactory(4);
        API = new ApiDescriptor("AppSet.API", specFactory, clientFactory);
    }

    public AppSetIdClient(Context context, AvailabilityChecker options) {
        super(context, API, NoApiOptions.INSTANCE, ApiSettings.DEFAULT);
        this.context = context;
        this.options = options;
    }

    @Override
    public final Task fetchAppSetId() {
        Context ctx = this.context;
        AvailabilityChecker opts = this.options;
        // Zero is the only result that lets the call go ahead; any other value falls through to
        // the failed task below. The threshold is the same one
        // AppSetServiceClient.getMinApkVersion returns.
        if (opts.checkAvailability(ctx, 212800000) == 0) {
            ApiCallBuilder builder = ApiCallBuilder.create();
            builder.features = new ApiFeature[]{AppSetFeatures.APP_SET_ID};
            builder.call = new AppSetIdCall(this);
            builder.autoResolveMissingFeatures = false;
            builder.methodKey = 27601;
            return this.doCall(0, builder.build());
        }
        // The failure wraps a Status with code 17 and its other three arguments null.
        ApiException failure = new ApiException(new Status(17, null, null, null));
        return Tasks.forException(failure);
    }
}
