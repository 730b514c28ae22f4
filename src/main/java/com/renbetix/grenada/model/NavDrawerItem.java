package com.renbetix.grenada.model;

/** One row of the drawer or of the More dialog: title, Font Awesome glyph and its colour. */
public class NavDrawerItem {
    private String title;
    private String icon;
    private String color;

    public NavDrawerItem(String title, String icon, String color) {
        this.title = title;
        this.icon = icon;
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getColor() {
        return color;
    }
}
