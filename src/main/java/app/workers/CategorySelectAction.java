/*
 * Releasable run after a correct parental PIN: it reaches the live fragment through the owning
 * dispatcher's payload and selects the stored category with its title.
 */
package app.workers;

import app.ads.Releasable;
import app.support.ActionDispatcher;
import app.ui.LiveFragment;

/**
 * What runs once the parental PIN was entered for a locked live category. Kind 1: the owner is
 * LiveFragment's category listener, and the category is selected.
 */
public final class CategorySelectAction implements Releasable {
    public final Object owner;
    public final String categoryId;
    public final String title;
    public final int kind;

    public CategorySelectAction(Object owner, String categoryId, String title, int kind) {
        this.owner = owner;
        this.categoryId = categoryId;
        this.title = title;
        this.kind = kind;
    }

    @Override
    public void release() {
        // owner must be an ActionDispatcher whose payload is a LiveFragment; kind is not read, so
        // every kind selects the category.
        LiveFragment fragment = (LiveFragment) ((ActionDispatcher) owner).payload;
        fragment.selectCategory(categoryId, title);
    }
}
