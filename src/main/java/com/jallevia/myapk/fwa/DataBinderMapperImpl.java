/*
 * Maps this module's layout resource ids to their generated binding classes for the data binding
 * runtime. layoutIds turns each supported resource id into a local number from 1 to 5.
 * getDataBinder checks the root view's tag against the expected string for that layout before it
 * builds the binding. getLayoutId maps a tag back to its resource id. Layouts missing from the
 * table give null or 0.
 */
package com.jallevia.myapk.fwa;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.ContentBindingImpl;
import app.binding.LayoutCompareItemBinding;
import app.binding.LoadingLayoutBinding;
import app.binding.MainLayoutBinding;
import app.binding.MainScreenBinding;

import app.res.LayoutIds;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key; an id not in
   * the table therefore reads as 0, and getDataBinder returns null.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(5);

  static {
    layoutIds.put(LayoutIds.activity_app_detail_new, 1);
    layoutIds.put(LayoutIds.activity_compare, 2);
    layoutIds.put(LayoutIds.activity_compare_apk, 3);
    layoutIds.put(LayoutIds.layout_compare_item, 4);
    layoutIds.put(LayoutIds.layout_loading, 5);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Lists the base adapters mapper from the data binding library as this mapper's only
    // dependency.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a supported layout, a missing tag and a wrong tag both throw; only an unsupported
      // layout returns null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if("layout/activity_app_detail_new_0".equals(tag)) {
            return new MainLayoutBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for activity_app_detail_new is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/activity_compare_0".equals(tag)) {
            return new MainScreenBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for activity_compare is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/activity_compare_apk_0".equals(tag)) {
            return new ContentBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for activity_compare_apk is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/layout_compare_item_0".equals(tag)) {
            return new LayoutCompareItemBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_compare_item is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/layout_loading_0".equals(tag)) {
            return new LoadingLayoutBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_loading is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Maps a root tag back to its layout; tags of other modules give 0.
    if (tag == null) {
      return 0;
    }
    switch(tag) {
      case "layout/activity_app_detail_new_0":
        return LayoutIds.activity_app_detail_new;
      case "layout/activity_compare_0":
        return LayoutIds.activity_compare;
      case "layout/activity_compare_apk_0":
        return LayoutIds.activity_compare_apk;
      case "layout/layout_compare_item_0":
        return LayoutIds.layout_compare_item;
      case "layout/layout_loading_0":
        return LayoutIds.layout_loading;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    // The layouts declare no variables, so the only variable id is 0, which stands for all.
    return id == 0 ? "_all" : null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View[] views, int layoutId) {
    // A null or empty array returns null before the table is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    // Only the first view's tag is checked and no binding is built, so the method returns null
    // whenever it does not throw.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
