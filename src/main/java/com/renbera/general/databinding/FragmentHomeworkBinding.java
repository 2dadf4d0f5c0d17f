/*
 * Binds the fragment_homework layout, a ConstraintLayout root, to typed fields for a date spinner
 * and a school spinner with their enclosing layouts, a school spinner indicator image, the
 * homework RecyclerView and a FrameLayout that holds a student slider. The inflate overloads
 * inflate the layout and pass the root to bind. bind looks up all seven children in a fixed order
 * and throws on the first one missing, so a returned binding always has every field set.
 */
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.renbera.general.R;

public final class FragmentHomeworkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Spinner dateSelector;

  @NonNull
  public final LinearLayout dateSelectorLayout;

  @NonNull
  public final RecyclerView homeworkRecycler;

  @NonNull
  public final Spinner schoolSelector;

  @NonNull
  public final LinearLayout schoolSelectorLayout;

  /**
   * An ImageView placed with the school selector, under its own id. bind requires it like the
   * spinners.
   */
  @NonNull
  public final ImageView schoolSpinnerIndicator;

  /**
   * The FrameLayout under the studentSliderFragment id. Unlike the other ids here, this one is
   * camel case, and code that refers to it must use that spelling.
   */
  @NonNull
  public final FrameLayout studentSliderFragment;

  private FragmentHomeworkBinding(@NonNull ConstraintLayout rootView,
      @NonNull Spinner dateSelector, @NonNull LinearLayout dateSelectorLayout,
      @NonNull RecyclerView homeworkRecycler, @NonNull Spinner schoolSelector,
      @NonNull LinearLayout schoolSelectorLayout, @NonNull ImageView schoolSpinnerIndicator,
      @NonNull FrameLayout studentSliderFragment) {
    this.rootView = rootView;
    this.dateSelector = dateSelector;
    this.dateSelectorLayout = dateSelectorLayout;
    this.homeworkRecycler = homeworkRecycler;
    this.schoolSelector = schoolSelector;
    this.schoolSelectorLayout = schoolSelectorLayout;
    this.schoolSpinnerIndicator = schoolSpinnerIndicator;
    this.studentSliderFragment = studentSliderFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches afterwards only on request, so passing true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_homework, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeworkBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order date_selector, date_selector_layout, homework_recycler,
    // school_selector, school_selector_layout, school_spinner_indicator, studentSliderFragment. If
    // several views are missing, only the first in that order is reported.
    missingId: {
      id = R.id.date_selector;
      Spinner dateSelector = rootView.findViewById(id);
      if (dateSelector == null) {
        break missingId;
      }

      id = R.id.date_selector_layout;
      LinearLayout dateSelectorLayout = rootView.findViewById(id);
      if (dateSelectorLayout == null) {
        break missingId;
      }

      id = R.id.homework_recycler;
      RecyclerView homeworkRecycler = rootView.findViewById(id);
      if (homeworkRecycler == null) {
        break missingId;
      }

      id = R.id.school_selector;
      Spinner schoolSelector = rootView.findViewById(id);
      if (schoolSelector == null) {
        break missingId;
      }

      id = R.id.school_selector_layout;
      LinearLayout schoolSelectorLayout = rootView.findViewById(id);
      if (schoolSelectorLayout == null) {
        break missingId;
      }

      id = R.id.school_spinner_indicator;
      ImageView schoolSpinnerIndicator = rootView.findViewById(id);
      if (schoolSpinnerIndicator == null) {
        break missingId;
      }

      // The last required child. Reaching its check means the six earlier lookups all succeeded.
      id = R.id.studentSliderFragment;
      FrameLayout studentSliderFragment = rootView.findViewById(id);
      if (studentSliderFragment == null) {
        break missingId;
      }

      // The cast of the root to ConstraintLayout comes after all the lookups, so a wrong root type
      // fails only once every child has been found.
      return new FragmentHomeworkBinding((ConstraintLayout) rootView, dateSelector,
          dateSelectorLayout, homeworkRecycler, schoolSelector, schoolSelectorLayout,
          schoolSpinnerIndicator, studentSliderFragment);
    }
    // id still holds the failed lookup's id. For example, a missing homework_recycler reports that
    // resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
