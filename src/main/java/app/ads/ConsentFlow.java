package app.ads;

import android.util.Log;

import app.ui.MultiCallbackHandler;
import requests.ClientRequest;

/**
 * Handles the result of a consent info update. On success it shows the consent form if one is
 * still needed. On error it initializes ads anyway when consent already allows them.
 */
public final class ConsentFlow implements events.SuccessListener, events.ErrorListener {
    public final app.base.ProfileListFragment activity;
    public final Runnable onDone;
    public final consent.ConsentInfo consentInformation;

    public ConsentFlow(app.base.ProfileListFragment activity, Runnable onDone, consent.ConsentInfo consentInformation) {
        this.activity = activity;
        this.onDone = onDone;
        this.consentInformation = consentInformation;
    }

    public ConsentFlow(consent.ConsentInfo consentInformation, app.base.ProfileListFragment activity, Runnable onDone) {
        this.consentInformation = consentInformation;
        this.activity = activity;
        this.onDone = onDone;
    }

    @Override
    public void onSuccess() {
        app.base.ProfileListFragment activity = this.activity;
        // A finishing or destroyed activity cannot host the form, so the in-progress flag is
        // cleared and onDone runs at once.
        if (activity.isFinishing() || activity.isDestroyed()) {
            AdsManager.consentInProgress.set(false);
            this.onDone.run();
            return;
        }
        Runnable onDone = this.onDone;
        ConsentFormCallback consentFormCallback = new ConsentFormCallback(this.consentInformation, activity, onDone);
        // When ads can already be requested, no form is loaded and the form callback runs directly
        // with no error.
        if (((consent.ConsentInfo) ((consent.LazyProvider) consent.ConsentComponent.from(activity).consentInfoProvider).get()).canRequestAds()) {
            consentFormCallback.onEvent(null);
            return;
        }
        consent.FormLoader formLoader = (consent.FormLoader) ((consent.LazyProvider) consent.ConsentComponent.from(activity).formLoaderProvider).get();
        consent.Threads.checkMainThread();
        callbacks.ContextCallback activityCallback = new callbacks.ContextCallback(activity, 14, consentFormCallback);
        MultiCallbackHandler multiCallbackHandler = new MultiCallbackHandler(consentFormCallback, 6);
        consent.Threads.checkMainThread();
        consent.FormConfig formConfig = (consent.FormConfig) formLoader.currentConfig.get();
        // Without a form configuration, an error is delivered instead of loading a form.
        if (formConfig == null) {
            multiCallbackHandler.deliverError(new app.immutable.ConsentFormException(3, "No available form can be built.").toFormError());
            return;
        }
        MultiCallbackHandler componentHandler = (MultiCallbackHandler) formLoader.handlerProvider.get();
        consent.ConsentComponent component = (consent.ConsentComponent) componentHandler.target;
        final util.functional.DelegatingAdapter appAdapter = (util.functional.DelegatingAdapter) component.appAdapter;
        consent.LazyProvider adapterProvider = consent.LazyProvider.of(new consent.AdapterFactory(appAdapter, 2));
        util.functional.DelegatingAdapter delegatingAdapter = new util.functional.DelegatingAdapter(formConfig, 5);
        MultiCallbackHandler formHandler = new MultiCallbackHandler(7);
        consent.LazyProvider configProvider = (consent.LazyProvider) component.configProvider;
        final consent.FormDispatcher dispatcher = (consent.FormDispatcher) component.dispatcher;
        final consent.LazyProvider sharedProvider = (consent.LazyProvider) component.sharedProvider;
        final factories.FormFactory formFactory = new factories.FormFactory(appAdapter, adapterProvider, configProvider, dispatcher, formHandler, sharedProvider);
        final callbacks.ProviderCallback factoryCallback = new callbacks.ProviderCallback(adapterProvider, 14, formFactory);
        final consent.LazyProvider layoutProvider = (consent.LazyProvider) component.layoutProvider;
        consent.LazyProvider daoProvider = consent.LazyProvider.of(new app.data.playlist.PlaylistDao(appAdapter, layoutProvider, adapterProvider, sharedProvider, delegatingAdapter, factoryCallback));
        consent.LazyProvider existing = (consent.LazyProvider) formHandler.target;
        // formHandler was just created, so its target must still be empty; a second assignment
        // throws.
        if (existing != null) {
            throw new IllegalStateException();
        }
        formHandler.target = daoProvider;
        ((app.immutable.ServerResponse) formHandler.get()).load(activityCallback, multiCallbackHandler);
    }

    @Override
    public void onError(ClientRequest error) {
        // The flag is cleared first. Ads still start if consent already allows them, and onDone
        // always runs.
        AdsManager.consentInProgress.set(false);
        Log.w("AdsManager", "UMP consent info update failed: " + error.message + " (Code: " + error.code + ")");
        if (this.consentInformation.canRequestAds()) {
            AdsManager.initializeAds(this.activity);
            AdsManager.mainHandler.post(new tasks.PostTask(3));
        }
        this.onDone.run();
    }
}
