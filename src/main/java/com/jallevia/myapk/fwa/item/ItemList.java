/*
 * Accumulates list items across calls.
 */
package com.jallevia.myapk.fwa.item;

import model.ListItem;

import java.util.ArrayList;
import java.util.List;

public class ItemList {

  private List<ListItem> items;

  public List<ListItem> getItems() {
    return items;
  }

  public boolean hasItems() {
    return items != null && items.size() > 0;
  }

  /**
   * Appends to the held list, creating it on first use. Passing null drops everything held so far,
   * after which hasItems is false.
   */
  public void addItems(List<? extends ListItem> items) {
    if (items == null) {
      this.items = null;
    } else {
      if (this.items == null) {
        this.items = new ArrayList<>();
      }

      this.items.addAll(items);
    }
  }
}
