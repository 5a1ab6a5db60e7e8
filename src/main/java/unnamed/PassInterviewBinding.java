/*
 * Binds the interview screen layout into typed fields: a question text, an answer input with its
 * TextInputLayout, a send button, an icon, a list, a scroll container and a toolbar. inflate
 * inflates the layout detached, optionally adds the root to the parent and calls bind. bind looks
 * up each required child in turn and throws a NullPointerException naming the first ID it can't
 * find, so a returned binding has every field set. The root must be an MScrimInsetsFrameLayout,
 * since it is cast and stored both as rootView and as contentRoot.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.BaseButton;
import ru.seltetia.android.pult.ui.view.FixedTextInputEditText;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.MScrimInsetsFrameLayout;

public final class PassInterviewBinding {
  @NonNull
  public final MScrimInsetsFrameLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final BaseButton sendButton;

  @NonNull
  public final FixedTextInputEditText answerInput;

  /**
   * Looked up under its own ID, view_ed_answer_parent, separately from answerInput, and just as
   * required.
   */
  @NonNull
  public final TextInputLayout answerInputParent;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final MScrimInsetsFrameLayout contentRoot;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FontableTextView questionText;

  /**
   * Only assigns fields; the null checks are done in bind, not here.
   */
  public PassInterviewBinding(@NonNull MScrimInsetsFrameLayout rootView,
      @NonNull ImageView iconImage, @NonNull BaseButton sendButton,
      @NonNull FixedTextInputEditText answerInput, @NonNull TextInputLayout answerInputParent,
      @NonNull MScrimInsetsFrameLayout contentRoot, @NonNull RecyclerView recyclerView,
      @NonNull NestedScrollView scrollContainer, @NonNull Toolbar toolbar,
      @NonNull FontableTextView questionText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.sendButton = sendButton;
    this.answerInput = answerInput;
    this.answerInputParent = answerInputParent;
    this.contentRoot = contentRoot;
    this.recyclerView = recyclerView;
    this.scrollContainer = scrollContainer;
    this.toolbar = toolbar;
    this.questionText = questionText;
  }

  @NonNull
  public MScrimInsetsFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PassInterviewBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this block to the throw, leaving id on the view that was
    // missing.
    missingId: {
      id = R.id._view_iv_icon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.view_btn_send_answers;
      BaseButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.view_ed_answer;
      FixedTextInputEditText answerInput = ViewBindings.findChildViewById(rootView, id);
      if (answerInput == null) {
        break missingId;
      }

      id = R.id.view_ed_answer_parent;
      TextInputLayout answerInputParent = ViewBindings.findChildViewById(rootView, id);
      if (answerInputParent == null) {
        break missingId;
      }

      // No lookup is made here: the root is cast and reused, so contentRoot can't be missing. A
      // root of another type throws ClassCastException once the four earlier lookups have
      // succeeded.
      MScrimInsetsFrameLayout contentRoot = (MScrimInsetsFrameLayout) rootView;

      id = R.id.view_recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.view_scroll_container;
      NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.view_toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_tv_question;
      FontableTextView questionText = ViewBindings.findChildViewById(rootView, id);
      if (questionText == null) {
        break missingId;
      }

      // Reached only when all eight child lookups found their views.
      return new PassInterviewBinding((MScrimInsetsFrameLayout) rootView, iconImage, sendButton,
          answerInput, answerInputParent, contentRoot, recyclerView, scrollContainer, toolbar,
          questionText);
    }
    // getResourceName turns the last ID tried into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PassInterviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root stays detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PassInterviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's own root for bind. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_pass_interview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
