/*
 * Holds one help-guide entry with its icon, category, texts and whether it is shown expanded.
 */
package com.zallavo.iptvnova.model;

public class GuideItem {
    public String id;
    public String icon;
    public String category;
    public String title;
    public String description;
    public String howToUse; // Hướng dẫn chi tiết
    public String tip; // Mẹo sử dụng
    public boolean isExpanded;

    public GuideItem(String id, String icon, String category, String title, String description,
            String howToUse, String tip) {
        this.id = id;
        this.icon = icon;
        this.category = category;
        this.title = title;
        this.description = description;
        this.howToUse = howToUse;
        this.tip = tip;
        // Every entry starts collapsed.
        this.isExpanded = false;
    }
}
