/*
 * Reloads series after a category entry changes. When that entry is the category being shown, it
 * also refreshes the view: id 0 reselects the category, and any other id queues a SeriesTask on
 * the worker.
 */
package app.ui;

/** Reloads the series after a category change and refreshes the shown category. */
public final class SeriesRefreshTask implements Runnable {

    public final int id;
    public final SeriesSearchProvider f;
    public final com.zallavo.iptvnova.model.CategorySectionMovies d;
    public SeriesRefreshTask(SeriesSearchProvider f, com.zallavo.iptvnova.model.CategorySectionMovies d, int id) {
        this.id = id;
        this.f = f;
        this.d = d;
    }

    @Override
    public final void run() {
        switch (id) {
            case 0: {
                SeriesFragment fr = f.f;
                fr.loadSeries();
                // Only the shown category is refreshed; a change to any other category only
                // reloads the data.
                if (d.id.equals(fr.category))
                    fr.selectCategory(d.id);
                }
                break;
            default: {
                SeriesFragment fr = f.f;
                fr.loadSeries();
                if (d.id.equals(fr.category)) {
                    fr.worker.execute(new app.ui.SeriesTask(
                            fr, 0));
                }
                }
        }
    }
}
