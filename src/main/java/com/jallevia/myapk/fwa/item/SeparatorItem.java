/*
 * List item that only reports view type 1210, unlike FilterItem's 1200.
 */
package com.jallevia.myapk.fwa.item;

import model.BaseItem;

public class SeparatorItem extends BaseItem {
    @Override
    public int getViewType() {
        return 1210;
    }
}
