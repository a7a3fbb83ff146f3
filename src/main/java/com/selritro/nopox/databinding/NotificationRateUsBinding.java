/*
 * Wraps the notification_rate_us layout so callers reach its icon, five star images, star row and
 * message text through typed final fields instead of repeated lookups. Callers either inflate the
 * layout, which then calls bind on the new root, or pass an already inflated root straight to
 * bind. Views are found once, before construction, so every field is non-null for the binding's
 * lifetime. The root must be a FrameLayout because bind casts it to one.
 */
package com.selritro.nopox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selritro.nopox.R;

public final class NotificationRateUsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView imgStart1;

  @NonNull
  public final ImageView imgStart2;

  @NonNull
  public final ImageView imgStart3;

  @NonNull
  public final ImageView imgStart4;

  @NonNull
  public final ImageView imgStart5;

  /**
   * Not looked up by id: bind assigns the root itself, so this field and getRoot return one
   * object.
   */
  @NonNull
  public final FrameLayout llContainer;

  @NonNull
  public final LinearLayout llStarContainer;

  @NonNull
  public final TextView txtMessage;

  /**
   * Private so that every instance comes from bind, which has already checked that each view is
   * present.
   */
  private NotificationRateUsBinding(@NonNull FrameLayout rootView, @NonNull ImageView image,
      @NonNull ImageView imgStart1, @NonNull ImageView imgStart2, @NonNull ImageView imgStart3,
      @NonNull ImageView imgStart4, @NonNull ImageView imgStart5, @NonNull FrameLayout llContainer,
      @NonNull LinearLayout llStarContainer, @NonNull TextView txtMessage) {
    this.rootView = rootView;
    this.image = image;
    this.imgStart1 = imgStart1;
    this.imgStart2 = imgStart2;
    this.imgStart3 = imgStart3;
    this.imgStart4 = imgStart4;
    this.imgStart5 = imgStart5;
    this.llContainer = llContainer;
    this.llStarContainer = llStarContainer;
    this.txtMessage = txtMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationRateUsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no layout params are taken from a parent and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationRateUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach off even when attachToParent is true, so the returned view is the
    // layout's own top view and can be bound; a given parent only supplies layout params here.
    View root = inflater.inflate(R.layout.notification_rate_us, parent, false);
    if (attachToParent) {
      // Attaching is done by hand after inflating; a true flag with a null parent fails here with
      // a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationRateUsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in field order, so the first absent id decides the error.
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.imgStart1;
      ImageView imgStart1 = ViewBindings.findChildViewById(rootView, id);
      if (imgStart1 == null) {
        break missingId;
      }

      id = R.id.imgStart2;
      ImageView imgStart2 = ViewBindings.findChildViewById(rootView, id);
      if (imgStart2 == null) {
        break missingId;
      }

      id = R.id.imgStart3;
      ImageView imgStart3 = ViewBindings.findChildViewById(rootView, id);
      if (imgStart3 == null) {
        break missingId;
      }

      id = R.id.imgStart4;
      ImageView imgStart4 = ViewBindings.findChildViewById(rootView, id);
      if (imgStart4 == null) {
        break missingId;
      }

      id = R.id.imgStart5;
      ImageView imgStart5 = ViewBindings.findChildViewById(rootView, id);
      if (imgStart5 == null) {
        break missingId;
      }

      // The cast comes before the last two lookups, so a root that is not a FrameLayout throws
      // ClassCastException here even if llStarContainer or txtMessage is also missing.
      FrameLayout llContainer = (FrameLayout) rootView;

      id = R.id.llStarContainer;
      LinearLayout llStarContainer = ViewBindings.findChildViewById(rootView, id);
      if (llStarContainer == null) {
        break missingId;
      }

      id = R.id.txtMessage;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      return new NotificationRateUsBinding((FrameLayout) rootView, image, imgStart1, imgStart2,
          imgStart3, imgStart4, imgStart5, llContainer, llStarContainer, txtMessage);
    }
    // For example, if only txtMessage is absent, id still holds R.id.txtMessage and the message
    // ends with its name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
