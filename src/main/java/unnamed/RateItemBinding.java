package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.FontableTextView;

/**
 * Typed references to the views of the cell_rate_item layout. They are looked up once in bind
 * and kept for the binding's lifetime.
 */
public final class RateItemBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FontableTextView hintView;

  @NonNull
  public final FontableTextView questionNumber;

  @NonNull
  public final FontableTextView questionText;

  @NonNull
  public final RatingBar rateBar;

  public RateItemBinding(@NonNull LinearLayout rootView, @NonNull FontableTextView hintView,
      @NonNull FontableTextView questionNumber, @NonNull FontableTextView questionText,
      @NonNull RatingBar rateBar) {
    this.rootView = rootView;
    this.hintView = hintView;
    this.questionNumber = questionNumber;
    this.questionText = questionText;
    this.rateBar = rateBar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static RateItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root and never the
   * parent; it is added to the parent by hand when attachToParent is true (parent must then
   * not be null).
   */
  @NonNull
  public static RateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_rate_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is not found. The root must be
   * a LinearLayout, or the cast in the constructor call fails.
   */
  @NonNull
  public static RateItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.view_rating_bar;
      RatingBar rateBar = ViewBindings.findChildViewById(rootView, id);
      if (rateBar == null) {
        break missingId;
      }

      id = R.id.view_tv_hint;
      FontableTextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      id = R.id.view_tv_question;
      FontableTextView questionText = ViewBindings.findChildViewById(rootView, id);
      if (questionText == null) {
        break missingId;
      }

      id = R.id.view_tv_question_number;
      FontableTextView questionNumber = ViewBindings.findChildViewById(rootView, id);
      if (questionNumber == null) {
        break missingId;
      }

      return new RateItemBinding((LinearLayout) rootView, hintView, questionNumber, questionText,
          rateBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
