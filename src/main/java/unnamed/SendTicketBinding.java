package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.BaseButton;
import ru.seltetia.android.pult.ui.view.FixedTextInputEditText;

/**
 * Typed references to the views of the dialog_send_ticket layout. They are looked up once in bind
 * and kept for the binding's lifetime.
 */
public final class SendTicketBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView viewBtnClose;

  @NonNull
  public final BaseButton viewBtnSend;

  @NonNull
  public final FixedTextInputEditText viewEmail;

  @NonNull
  public final TextInputLayout viewEmailLayout;

  @NonNull
  public final FixedTextInputEditText viewPhone;

  @NonNull
  public final TextInputLayout viewPhoneLayout;

  @NonNull
  public final FrameLayout viewProgress;

  public SendTicketBinding(@NonNull FrameLayout rootView, @NonNull ImageView viewBtnClose,
      @NonNull BaseButton viewBtnSend, @NonNull FixedTextInputEditText viewEmail,
      @NonNull TextInputLayout viewEmailLayout, @NonNull FixedTextInputEditText viewPhone,
      @NonNull TextInputLayout viewPhoneLayout, @NonNull FrameLayout viewProgress) {
    this.rootView = rootView;
    this.viewBtnClose = viewBtnClose;
    this.viewBtnSend = viewBtnSend;
    this.viewEmail = viewEmail;
    this.viewEmailLayout = viewEmailLayout;
    this.viewPhone = viewPhone;
    this.viewPhoneLayout = viewPhoneLayout;
    this.viewProgress = viewProgress;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static SendTicketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root and never the
   * parent; it is added to the parent by hand when attachToParent is true (parent must then
   * not be null).
   */
  @NonNull
  public static SendTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_send_ticket, parent, false);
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
  public static SendTicketBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.view_btn_close;
      ImageView viewBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (viewBtnClose == null) {
        break missingId;
      }

      id = R.id.view_btn_send;
      BaseButton viewBtnSend = ViewBindings.findChildViewById(rootView, id);
      if (viewBtnSend == null) {
        break missingId;
      }

      id = R.id.view_email;
      FixedTextInputEditText viewEmail = ViewBindings.findChildViewById(rootView, id);
      if (viewEmail == null) {
        break missingId;
      }

      id = R.id.view_email_layout;
      TextInputLayout viewEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewEmailLayout == null) {
        break missingId;
      }

      id = R.id.view_phone;
      FixedTextInputEditText viewPhone = ViewBindings.findChildViewById(rootView, id);
      if (viewPhone == null) {
        break missingId;
      }

      id = R.id.view_phone_layout;
      TextInputLayout viewPhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewPhoneLayout == null) {
        break missingId;
      }

      id = R.id.view_progress;
      FrameLayout viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }

      return new SendTicketBinding((FrameLayout) rootView, viewBtnClose, viewBtnSend, viewEmail,
          viewEmailLayout, viewPhone, viewPhoneLayout, viewProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
