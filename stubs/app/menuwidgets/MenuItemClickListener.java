package menuwidgets;

/**
 * Stand-in for the role of appcompat Toolbar's menu-view click listener, which DelegatingAdapter
 * plays for a Toolbar; nothing calls it through this type.
 */
public interface MenuItemClickListener {
}
