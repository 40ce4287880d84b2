/*
 * Holds added and removed counts beside a label and renders the counts as colored HTML tags, the
 * added count first.
 */
package com.jallevia.myapk.fwa.item;

import android.text.Html;
import android.text.TextUtils;

import java.util.Locale;

public class DiffStats {

  private int addedCount;

  private int removedCount;

  private CharSequence label;

  /**
   * Returns null when both counts are zero. For example, added 3 and removed 2 give "[+3]" then
   * "[-2]", each in its own font color, parsed by Html.fromHtml.
   */
  public CharSequence buildDiffHtml() {
    if (hasChanges()) {
      StringBuilder builder = new StringBuilder();
      if (addedCount > 0) {
        String added = String.format(Locale.US, "[+%1$s]", addedCount);
        builder.append("<font color='").append("#43A047").append("'>").append(added)
            .append("</font>");
      }

      if (removedCount > 0) {
        String removed = String.format(Locale.US, "[-%1$s]", removedCount);
        builder.append("<font color='").append("#E53935").append("'>").append(removed)
            .append("</font>");
      }

      if (TextUtils.isEmpty(builder.toString())) {
        return null;
      }

      return Html.fromHtml(builder.toString());
    }

    return null;
  }

  public CharSequence getLabel() {
    // A missing label shows as "--".
    return label != null ? label : "--";
  }

  /**
   * Counts of zero or below count as no change.
   */
  public boolean hasChanges() {
    return addedCount > 0 || removedCount > 0;
  }

  public void setAdded(int added) {
    this.addedCount = added;
  }

  public void setLabel(CharSequence label) {
    this.label = label;
  }

  public void setRemoved(int removed) {
    this.removedCount = removed;
  }
}
