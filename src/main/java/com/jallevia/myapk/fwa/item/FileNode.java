/*
 * Tree node for a file path that can be selected, expanded and partly chosen. Only the path, the
 * selection, recursive and partial flags and the excluded list are parceled; depth, parent,
 * children, expansion and checked state live only in memory. Selection is stored in the leaf flag:
 * setSelected writes it and isSelected reads it. refreshState derives partial and leaf from the
 * children, and isIncluded answers whether a path lies under this node and is not excluded.
 */
package com.jallevia.myapk.fwa.item;

import android.os.Parcel;
import android.os.Parcelable;

import model.BaseItem;
import app.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileNode extends BaseItem implements Serializable {
  /**
   * Also used as the element creator for the excluded list, so nested nodes are unparceled the
   * same way.
   */
  public static final Parcelable.Creator<FileNode> CREATOR = new Parcelable.Creator<FileNode>() {
    @Override
    public FileNode createFromParcel(Parcel source) {
      return new FileNode(source);
    }

    @Override
    public FileNode[] newArray(int size) {
      return new FileNode[size];
    }
  };

  private String path;

  private transient boolean expanded;

  private boolean leaf;

  private transient int depth;

  private transient FileNode parent;

  private transient List<FileNode> children;

  private boolean recursive;

  private boolean partial;

  private List<FileNode> excluded;

  private transient boolean checked;

  public FileNode() {
  }

  /**
   * Reads in writeToParcel's order; each flag comes back true for any non-zero byte.
   */
  protected FileNode(Parcel in) {
    super(in);
    this.path = in.readString();
    this.leaf = in.readByte() != 0;
    this.recursive = in.readByte() != 0;
    this.partial = in.readByte() != 0;
    this.excluded = in.createTypedArrayList(CREATOR);
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public void setPartial(boolean partial) {
    this.partial = partial;
  }

  public void setRecursive(boolean recursive) {
    this.recursive = recursive;
  }

  public void setDepth(int depth) {
    this.depth = depth;
  }

  public void setParent(FileNode parent) {
    this.parent = parent;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public void setChildren(List<FileNode> children) {
    this.children = children;
  }

  public void setExpanded(boolean expanded) {
    this.expanded = expanded;
  }

  @Override
  public boolean isSelected() {
    return leaf;
  }

  @Override
  public int getViewType() {
    return 1100;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Nodes are equal when their paths match, and a node whose path is null equals nothing;
   * excluded.contains relies on this.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof FileNode) {
      FileNode file = (FileNode) obj;
      return file.getPath() != null && file.getPath().equals(getPath());
    }

    return false;
  }

  /**
   * A selected path counts when it starts with this node's path as plain text, for example
   * /a/x.txt under /a. The flag is only ever set here, never cleared.
   */
  public void refreshPartial(List<FileNode> selectedNodes) {
    if (AppUtils.isNotEmpty(selectedNodes)) {
      for (FileNode node : selectedNodes) {
        if (node.getPath().startsWith(getPath())) {
          partial = true;
          break;
        }
      }
    }
  }

  @Override
  public void setSelected(boolean e) {
    if (!e) {
      leaf = false;
    } else {
      leaf = true;
    }
  }

  public int getDepth() {
    return depth;
  }

  public FileNode getParent() {
    return parent;
  }

  public String getPath() {
    return path;
  }

  public List<FileNode> getChildren() {
    return children;
  }

  /**
   * Rejects null or empty paths and paths not starting with this node's path. Any other path
   * passes unless an equal-path node is in excluded.
   */
  public boolean isIncluded(FileNode fileNode) {
    if (fileNode == null || fileNode.getPath() == null || fileNode.getPath().length() < 1
        || !fileNode.getPath().startsWith(path)) {
      return false;
    }

    if (!AppUtils.isNotEmpty(excluded)) {
      return true;
    }

    return !excluded.contains(fileNode);
  }

  public boolean isChecked() {
    return checked;
  }

  public boolean isPartial() {
    return partial;
  }

  public boolean isRecursive() {
    return recursive;
  }

  public boolean isExpanded() {
    return expanded;
  }

  /**
   * Clears partial, then, when there are children, leaves leaf true only if every child is
   * selected and partial true only if at least one is. Without children, only excluded is created
   * and partial cleared.
   */
  public void refreshState() {
    if (excluded == null) {
      excluded = new ArrayList<>();
    }

    partial = false;
    if (AppUtils.isNotEmpty(children)) {
      boolean recursive = true;
      for (FileNode node : children) {
        if (node.isSelected()) {
          partial = true;
          excluded.add(node);
        } else {
          if (!node.isSelected()) {
            if (!excluded.contains(node)) {
              excluded.add(node);
            }

            recursive = false;
          }
        }
      }
      leaf = recursive;
    }
  }

  /**
   * Excluded nodes are written as a typed list of full FileNodes, so their own excluded lists nest
   * inside.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(this.path);
    dest.writeByte((byte) (this.leaf ? 1 : 0));
    dest.writeByte((byte) (this.recursive ? 1 : 0));
    dest.writeByte((byte) (this.partial ? 1 : 0));
    dest.writeTypedList(this.excluded);
  }
}
