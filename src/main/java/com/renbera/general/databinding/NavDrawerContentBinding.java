/*
 * Binds the navigation drawer layout, whose one referenced view is the expandable list with id
 * right_drawer. The public constructor maps the root's views into an array, and the private
 * constructor picks the list out of it. There are no variables or observed fields, so the binding
 * hooks do nothing or report no work.
 */
package com.renbera.general.databinding;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renbera.general.R;

/**
 * Data binding of the nav_drawer_content layout, which the screens include; it has no variables.
 */
public class NavDrawerContentBinding extends ViewDataBinding {
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    // Assigns the list's view id to slot 1 of the array that mapBindings fills, which is why 2
    // slots are requested below.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.right_drawer, 1);
  }

  @NonNull
  public final ExpandableListView rightDrawer;

  public NavDrawerContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  private NavDrawerContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    // Slot 1 is the one sViewsWithIds gave right_drawer, so this cast reads the expandable list.
    this.rightDrawer = (ExpandableListView) bindings[1];
    // Drops the tag the root was inflated with, and setRootTag then marks the root with this
    // binding instead.
    root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static NavDrawerContentBinding bind(@NonNull View view) {
    // Binds an already inflated view with the default component; the layout id tells
    // DataBindingUtil which binding class to build.
    return (NavDrawerContentBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.nav_drawer_content);
  }

  @Override
  public void invalidateAll() {
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // With no variables there is never a value waiting to be written to the views.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
