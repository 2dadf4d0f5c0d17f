/*
 * Binds the enrolled_course_card layout, whose root is a CardView, to typed fields for a course's
 * id, name, classroom and teacher text plus a divider view. The inflate overloads inflate the card
 * and pass its root to bind. bind casts the root, then looks up each child in turn and throws for
 * the first missing id.
 */
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.renbera.general.R;

public final class EnrolledCourseCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Holds the same object as rootView, so the card can be reached either through getRoot or
   * through this field.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView classId;

  @NonNull
  public final TextView className;

  @NonNull
  public final TextView classroom;

  /**
   * Typed as a plain View, so any widget under the divider id is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView teacherName;

  private EnrolledCourseCardBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull TextView classId, @NonNull TextView className, @NonNull TextView classroom,
      @NonNull View divider, @NonNull TextView teacherName) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.classId = classId;
    this.className = className;
    this.classroom = classroom;
    this.divider = divider;
    this.teacherName = teacherName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static EnrolledCourseCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnrolledCourseCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached. Card adapters usually pass a parent for layout params with attachToParent
    // false, but a true value adds the card right away and requires a non-null parent.
    View root = inflater.inflate(R.layout.enrolled_course_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnrolledCourseCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup. A root that is not a CardView throws ClassCastException before any
      // id is checked.
      CardView cardView = (CardView) rootView;

      id = R.id.class_id;
      TextView classId = rootView.findViewById(id);
      if (classId == null) {
        break missingId;
      }

      id = R.id.class_name;
      TextView className = rootView.findViewById(id);
      if (className == null) {
        break missingId;
      }

      id = R.id.classroom;
      TextView classroom = rootView.findViewById(id);
      if (classroom == null) {
        break missingId;
      }

      // No cast is applied to the found view, because the field type is View.
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.teacher_name;
      TextView teacherName = rootView.findViewById(id);
      if (teacherName == null) {
        break missingId;
      }

      // All five lookups succeeded at this point, so every field of the binding is non-null.
      return new EnrolledCourseCardBinding((CardView) rootView, cardView, classId, className,
          classroom, divider, teacherName);
    }
    // id holds the last id tried. For example, a missing classroom view leaves id as
    // R.id.classroom.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
