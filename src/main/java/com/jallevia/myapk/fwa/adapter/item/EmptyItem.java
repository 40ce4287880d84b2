/*
 * Placeholder entry carrying a subtitle plus tag and extra strings, which the inherited
 * writeToParcel does not write.
 */
package com.jallevia.myapk.fwa.adapter.item;

public class EmptyItem extends BaseDataItem {
    private String tag;
    private String extra;

    public EmptyItem() {
    }

    public EmptyItem(String subtitle) {
        super();
        this.subtitle = subtitle;
    }

    @Override
    public int getOrder() {
        // A non-positive order falls back to 10000; order 7 stays 7, while order 0 gives 10000.
        return order > 0 ? order : 10000;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTag() {
        return tag;
    }
}
