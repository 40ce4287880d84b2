/*
 * Read-only facts about a listed item: version name, display name and store page address.
 */
package com.jallevia.myapk.fwa.item;

public interface ItemInfo {

  String getVersionName();

  String getDisplayName();

  String getStoreUrl();
}
