/*
 * A filter entry for a list with view type 1200, carrying a type, label, color, count, optional
 * child ActionItems and a text pattern. setPattern treats a leading "!" as a negation flag, and
 * getLowerPattern gives the lower-cased pattern or "--" when none is set.
 */
package com.jallevia.myapk.fwa.item;

import android.text.TextUtils;

import action.ActionItem;
import app.apkinfo.ColorPalette;
import model.BaseItem;

import java.util.List;

public class FilterItem extends BaseItem {
    private List<ActionItem> children;
    private int count;
    private int type;
    /**
     * Default color is read from ColorPalette each time an instance is constructed.
     */
    private int color = ColorPalette.getInstance().getColor(0);
    private int order = 0;
    private boolean negated = false;
    private CharSequence label;
    private String pattern;

    public FilterItem(int type, String label) {
        this.type = type;
        this.label = label;
    }

    public int getColor() {
        return this.color;
    }

    public List<ActionItem> getChildren() {
        return this.children;
    }

    public int getCount() {
        return this.count;
    }

    public CharSequence getLabel() {
        return this.label;
    }

    /**
     * Example: pattern "Foo" gives "foo", while a null or empty pattern gives the placeholder
     * "--". toLowerCase uses the default locale.
     */
    public String getLowerPattern() {
        if (!TextUtils.isEmpty(this.pattern)) {
            return this.pattern.toLowerCase();
        }
        return "--";
    }

    public String getPattern() {
        return this.pattern;
    }

    public int getType() {
        return this.type;
    }

    /**
     * False for both a null and an empty list.
     */
    public boolean hasChildren() {
        List<ActionItem> children = this.children;
        return children != null && !children.isEmpty();
    }

    public boolean isNegated() {
        return this.negated;
    }

    public void setChildren(List<ActionItem> children) {
        this.children = children;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(CharSequence label) {
        this.label = label;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * pattern must not be null. Example: "!abc" stores "abc" and sets negated; "abc" clears
     * negated. Only one "!" is removed, so "!!a" stores "!a".
     */
    public void setPattern(String pattern) {
        // A leading "!" marks the pattern as negated.
        if (pattern.startsWith("!")) {
            this.negated = true;
            this.pattern = pattern.substring(1);
            return;
        }
        this.negated = false;
        this.pattern = pattern;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getViewType() {
        // Differs from SeparatorItem's 1210, so the two item kinds get different view types.
        return 1200;
    }
}
