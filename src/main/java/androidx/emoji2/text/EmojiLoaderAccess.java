/*
 * Sits in emoji2's package so that it can call the config's metadata loader getter, which is not
 * public. LoadCallback wraps the real callback together with the executor that ran the load.
 * Whichever outcome arrives, it forwards it first and then shuts the executor down in a finally
 * block, so the executor is released even if the forwarded callback throws.
 */
package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Reaches a config's metadata loader (protected in emoji2) for app.work.TaskRunner's copy of
 * EmojiCompatInitializer.BackgroundDefaultLoader.doLoad, and stands in for that loader's anonymous
 * load callback, which cannot be built from outside.
 */
public final class EmojiLoaderAccess {
    private EmojiLoaderAccess() {
    }

    public static EmojiCompat.MetadataRepoLoader metadataLoader(EmojiCompat.Config config) {
        return config.getMetadataRepoLoader();
    }

    /** Passes the load result on, then shuts the loading executor down. */
    public static final class LoadCallback extends EmojiCompat.MetadataRepoLoaderCallback {
        private final EmojiCompat.MetadataRepoLoaderCallback callback;
        private final ThreadPoolExecutor executor;

        public LoadCallback(EmojiCompat.MetadataRepoLoaderCallback callback, ThreadPoolExecutor executor) {
            this.callback = callback;
            this.executor = executor;
        }

        @Override
        public void onLoaded(MetadataRepo metadataRepo) {
            try {
                callback.onLoaded(metadataRepo);
            } finally {
                // shutdown lets already queued tasks finish but accepts no new ones, so this
                // executor serves exactly one load.
                executor.shutdown();
            }
        }

        @Override
        public void onFailed(Throwable throwable) {
            try {
                callback.onFailed(throwable);
            } finally {
                executor.shutdown();
            }
        }
    }
}
