package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.BaseButton;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView;

/**
 * Binding of the view_confirm_order_content layout: the countdown and the confirm button of the
 * order confirmation screen.
 */
public final class ConfirmOrderContentBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final BaseButton confirmButton;

  @NonNull
  public final LinearLayout confirmLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final CircularProgressView progressBar;

  @NonNull
  public final FontableTextView secondsText;

  public ConfirmOrderContentBinding(@NonNull FrameLayout rootView,
      @NonNull BaseButton confirmButton, @NonNull LinearLayout confirmLayout,
      @NonNull LinearLayout contentLayout, @NonNull CircularProgressView progressBar,
      @NonNull FontableTextView secondsText) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.confirmLayout = confirmLayout;
    this.contentLayout = contentLayout;
    this.progressBar = progressBar;
    this.secondsText = secondsText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static ConfirmOrderContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root and never the
   * parent; it is added to the parent by hand when attachToParent is true (parent must then
   * not be null).
   */
  @NonNull
  public static ConfirmOrderContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_confirm_order_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is not found. The root must be
   * a FrameLayout, or the cast in the constructor call fails.
   */
  @NonNull
  public static ConfirmOrderContentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.view_btn_confirm;
      BaseButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.view_confirm_content;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.view_confirm_layout;
      LinearLayout confirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmLayout == null) {
        break missingId;
      }

      id = R.id.view_progress_bar;
      CircularProgressView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.view_tv_seconds;
      FontableTextView secondsText = ViewBindings.findChildViewById(rootView, id);
      if (secondsText == null) {
        break missingId;
      }

      return new ConfirmOrderContentBinding((FrameLayout) rootView, confirmButton, confirmLayout,
          contentLayout, progressBar, secondsText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
