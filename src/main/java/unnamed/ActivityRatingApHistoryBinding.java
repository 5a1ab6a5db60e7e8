/*
 * Binds the views of the activity_rating_ap_history layout, whose root must be an
 * MScrimInsetsFrameLayout, into a holder of typed non-null references. inflate inflates the layout
 * and hands the result to bind, which looks up four required children by id and throws on the
 * first one not found, naming it by resource name.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.MScrimInsetsFrameLayout;

public final class ActivityRatingApHistoryBinding {
  @NonNull
  public final MScrimInsetsFrameLayout rootView;

  @NonNull
  public final MMessageBox messageBox;

  /**
   * Refers to the same object as rootView, because bind fills it from the root itself rather than
   * from a lookup by id.
   */
  @NonNull
  public final MScrimInsetsFrameLayout contentLayout;

  @NonNull
  public final FrameLayout progressView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  public ActivityRatingApHistoryBinding(@NonNull MScrimInsetsFrameLayout rootView,
      @NonNull MMessageBox messageBox, @NonNull MScrimInsetsFrameLayout contentLayout,
      @NonNull FrameLayout progressView, @NonNull RecyclerView recyclerView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.messageBox = messageBox;
    this.contentLayout = contentLayout;
    this.progressView = progressView;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @NonNull
  public MScrimInsetsFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRatingApHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRatingApHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching happens below and only when asked, which
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_rating_ap_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRatingApHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.view_mmesage_box;
      MMessageBox messageBox = (MMessageBox) ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      // Taken from the root with no id lookup, so it can never trigger the missing-view error; a
      // root of another type throws ClassCastException here.
      MScrimInsetsFrameLayout contentLayout = (MScrimInsetsFrameLayout) rootView;

      id = R.id.view_progress;
      FrameLayout progressView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.view_recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.view_toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityRatingApHistoryBinding((MScrimInsetsFrameLayout) rootView, messageBox,
          contentLayout, progressView, recyclerView, toolbar);
    }
    // id still holds the first lookup that failed; with the message box found but view_progress
    // absent, the message names view_progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
