/*
 * Pairs a key with a title and orders entries by title using a PRIMARY collator, so case and
 * accents are ignored.
 */
package com.jallevia.myapk.fwa.item;

import java.text.Collator;

public class SortEntry implements Comparable<SortEntry> {

  private String key;

  private String title;

  public SortEntry() {
  }

  public SortEntry(String key, String title) {
    this.key = key;
    this.title = title;
  }

  /**
   * A new collator per call uses the default locale in force at that moment.
   */
  @Override
  public int compareTo(SortEntry entry) {
    Collator collator = Collator.getInstance();
    collator.setStrength(Collator.PRIMARY);
    return collator.compare(getTitle(), entry.getTitle());
  }

  public String getTitle() {
    return title;
  }

  public String getKey() {
    return key;
  }
}
