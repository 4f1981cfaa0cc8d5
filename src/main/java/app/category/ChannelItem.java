/*
 * Shared row model for two pick lists; each constructor fills the fields of one use.
 */
package app.category;

/**
 * One entry of a pick list: an item that can go into a custom group (id, name, logo) or a
 * category in the category filter (id, name, checked = shown).
 */
public final class ChannelItem {
    public final String id;
    public final String name;
    public String logoUrl;
    public boolean checked;

    /**
     * Group-pick form: checked starts false.
     */
    public ChannelItem(String id, String name, String logoUrl) {
        this.id = id;
        this.name = name;
        this.logoUrl = logoUrl;
    }

    /**
     * Category-filter form: logoUrl stays null.
     */
    public ChannelItem(String id, String name, boolean checked) {
        this.id = id;
        this.name = name;
        this.checked = checked;
    }
}
