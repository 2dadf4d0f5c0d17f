/*
 * Holds final references to four views of the interactive content layout, passed in by a subclass
 * along with the binding component, root and count of observed fields.
 */
package com.renbera.general.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.chip.ChipGroup;

/**
 * The views of the fragment_interactive_content layout.
 */
public abstract class FragmentInteractiveContentBinding extends ViewDataBinding {
  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final HorizontalScrollView chipScroll;

  @NonNull
  public final ViewPager2 interactiveContentPager;

  @NonNull
  public final ConstraintLayout main;

  protected FragmentInteractiveContentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ChipGroup chipGroup, HorizontalScrollView chipScroll,
      ViewPager2 interactiveContentPager, ConstraintLayout main) {
    // The base binding gets the root and field count; the view references are set once and never
    // change.
    super(_bindingComponent, _root, _localFieldCount);
    this.chipGroup = chipGroup;
    this.chipScroll = chipScroll;
    this.interactiveContentPager = interactiveContentPager;
    this.main = main;
  }
}
