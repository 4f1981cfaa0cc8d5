/*
 * Reloads the fragment's movies and then refreshes the section, but only when the section is still
 * the selected category. Kind 0 refreshes by reselecting the category, and other kinds run a
 * CatalogLoader on the fragment's executor.
 */
package app.ui;

import com.zallavo.iptvnova.model.CategorySectionMovies;

public final class SectionRefreshTask implements Runnable {
    private final int kind;
    private final MovieSearchProvider owner;
    private final CategorySectionMovies section;

    public SectionRefreshTask(MovieSearchProvider owner, CategorySectionMovies section, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.section = section;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                MoviesFragment fragment = this.owner.fragment;
                fragment.loadMovies();
                CategorySectionMovies current = this.section;
                // loadMovies runs every time, and reselection follows only when the section's id
                // equals the current category.
                if (current.id.equals(fragment.category)) fragment.selectCategory(current.id);
            }
            default -> {
                MoviesFragment fragment = this.owner.fragment;
                fragment.loadMovies();
                if (this.section.id.equals(fragment.category)) {
                    fragment.executor.execute(new CatalogLoader(fragment, 0));
                }
            }
        }
    }
}
