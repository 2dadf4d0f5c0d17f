/*
 * Binds the launch layout's one view with an id: the static table maps powered_by_version to slot
 * 1 of the two slots mapBindings fills, and the constructor reads that slot.
 */
package com.renbera.general.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renbera.general.R;

/**
 * Data binding of the activity_launch layout; it has no variables.
 */
public class ActivityLaunchBinding extends ViewDataBinding {
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.powered_by_version, 1);
  }

  @NonNull
  public final TextView poweredByVersion;

  public ActivityLaunchBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  private ActivityLaunchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observed fields, so onFieldChange has nothing to react to and returns false.
    super(bindingComponent, root, 0);
    this.poweredByVersion = (TextView) bindings[1];
    // Clears the root's tag once the views are mapped, then marks the root as this binding's.
    root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // With no variables in the layout, every variable id is rejected.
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
