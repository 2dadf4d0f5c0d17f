/*
 * Holds the homework item card: a CardView root containing a WebView description, title, subtitle
 * and footer text views, and a spacer. inflate builds homework_item_card and passes it to bind,
 * which casts the root and then resolves the five children in a fixed order. The first missing
 * child stops the search and is named in a NullPointerException, so a returned binding has no null
 * fields.
 */
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.renbera.general.R;

public final class HomeworkItemCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Refers to the same object as rootView, since bind passes the root for both arguments.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final WebView description;

  @NonNull
  public final TextView footer;

  /**
   * Typed as a plain View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View spacer;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private HomeworkItemCardBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull WebView description, @NonNull TextView footer, @NonNull View spacer,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.description = description;
    this.footer = footer;
    this.spacer = spacer;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeworkItemCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeworkItemCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the card itself is returned; addView below attaches it when
    // asked and needs a non-null parent then.
    View root = inflater.inflate(R.layout.homework_item_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeworkItemCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a CardView fails with
      // ClassCastException before any id is checked.
      CardView cardView = (CardView) rootView;

      // Lookup order is description, footer, spacer, subtitle, title; e.g. with both footer and
      // title absent, only footer is reported.
      id = R.id.description;
      WebView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.footer;
      TextView footer = rootView.findViewById(id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.spacer;
      View spacer = rootView.findViewById(id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new HomeworkItemCardBinding((CardView) rootView, cardView, description, footer, spacer,
          subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
