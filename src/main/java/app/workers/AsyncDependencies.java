/*
 * Bundles an executor, config store, network client, settings store and guarded cache into one
 * holder with final fields, so work can receive all five through a single object. It adds no logic
 * of its own.
 */
package app.workers;

import transport.CoreService;

import config.ConfigStore;

import app.appset.NetworkClient;

import app.store.GuardedStore;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class AsyncDependencies implements WorkDispatcher{
       public static final Logger LOG=Logger.getLogger(CoreService.class.getName());

    public final Executor executor;
    public final ConfigStore store;
    public final NetworkClient network;
    public final preferences.SettingsStore settings;
    public final GuardedStore cache;

    public AsyncDependencies(Executor exec,ConfigStore st,NetworkClient net,preferences.SettingsStore lk,GuardedStore ch){
        this.executor=exec;
        this.store=st;
        this.network=net;
        this.settings=lk;
        this.cache=ch;
    }

   }
