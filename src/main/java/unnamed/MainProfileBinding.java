/*
 * Binds the views of the fragment_main_profile layout to typed final fields, so callers reach each
 * one without repeated lookups. Callers either use inflate, which builds the view tree and passes
 * its root to bind, or call bind directly on a tree they already hold. bind looks up each of the
 * 24 child views by resource ID in a fixed order. Only when every one is found does it build the
 * object through the constructor; the first lookup that yields null ends the process with a
 * NullPointerException naming that ID. The resulting object holds view references and no other
 * state.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.BaseButton;
import ru.seltetia.android.pult.ui.view.CircularImageView;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.LicensePlateView;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView;
import ru.seltetia.android.pult.ui.view.layout.FlowLayout;

/**
 * bind is the only code shown that creates instances, and it does so only after confirming that
 * each required view exists.
 */
public final class MainProfileBinding  {
  public MainProfileBinding(@NonNull FrameLayout rootView, @NonNull View divider1,
      @NonNull BaseButton btnBreak, @NonNull BaseButton btnSos, @NonNull View divider0,
      @NonNull CircularProgressView driverInfoProgress,
      @NonNull LinearLayout headerLine1, @NonNull FlowLayout headerLine2,
      @NonNull LinearLayout headerLine3, @NonNull LinearLayout headerParent,
      @NonNull MMessageBox messageBox, @NonNull CircularProgressView progress,
      @NonNull RecyclerView recyclerView, @NonNull FontableTextView tvApPriority,
      @NonNull FontableTextView tvApRating, @NonNull FontableTextView tvCurrentVersion,
      @NonNull FontableTextView tvDrExperience, @NonNull FontableTextView tvFranchRating,
      @NonNull FontableTextView tvProfRating, @NonNull FontableTextView tvRating,
      @NonNull LicensePlateView userAutoNumber, @NonNull FontableTextView userBalance,
      @NonNull FontableTextView userBalanceToShortChange, @NonNull CircularImageView userImage,
      @NonNull FontableTextView userName) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.btnBreak = btnBreak;
    this.btnSos = btnSos;
    this.divider0 = divider0;
    this.driverInfoProgress = driverInfoProgress;
    this.headerLine1 = headerLine1;
    this.headerLine2 = headerLine2;
    this.headerLine3 = headerLine3;
    this.headerParent = headerParent;
    this.messageBox = messageBox;
    this.progress = progress;
    this.recyclerView = recyclerView;
    this.tvApPriority = tvApPriority;
    this.tvApRating = tvApRating;
    this.tvCurrentVersion = tvCurrentVersion;
    this.tvDrExperience = tvDrExperience;
    this.tvFranchRating = tvFranchRating;
    this.tvProfRating = tvProfRating;
    this.tvRating = tvRating;
    this.userAutoNumber = userAutoNumber;
    this.userBalance = userBalance;
    this.userBalanceToShortChange = userBalanceToShortChange;
    this.userImage = userImage;
    this.userName = userName;
  }

  /**
   * The view handed to bind, cast to FrameLayout; getRootView returns this same object.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final View divider1;

  @NonNull
  public final BaseButton btnBreak;

  @NonNull
  public final BaseButton btnSos;

  @NonNull
  public final View divider0;

  @NonNull
  public final CircularProgressView driverInfoProgress;

  @NonNull
  public final LinearLayout headerLine1;

  @NonNull
  public final FlowLayout headerLine2;

  @NonNull
  public final LinearLayout headerLine3;

  @NonNull
  public final LinearLayout headerParent;

  @NonNull
  public final MMessageBox messageBox;

  @NonNull
  public final CircularProgressView progress;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FontableTextView tvApPriority;

  @NonNull
  public final FontableTextView tvApRating;

  @NonNull
  public final FontableTextView tvCurrentVersion;

  @NonNull
  public final FontableTextView tvDrExperience;

  @NonNull
  public final FontableTextView tvFranchRating;

  @NonNull
  public final FontableTextView tvProfRating;

  @NonNull
  public final FontableTextView tvRating;

  @NonNull
  public final LicensePlateView userAutoNumber;

  @NonNull
  public final FontableTextView userBalance;

  @NonNull
  public final FontableTextView userBalanceToShortChange;

  @NonNull
  public final CircularImageView userImage;

  @NonNull
  public final FontableTextView userName;

  @NonNull
  public FrameLayout getRootView() {
    return rootView;
  }

  /**
   * The parent is given to the inflater so the new root gets layout parameters suited to that
   * parent, while attaching to it is done separately below.
   */
  @NonNull
  public static MainProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the inflated layout root itself rather than the
    // parent, and that root is what bind must receive; passing true would hand bind the parent
    // instead.
    View root = inflater.inflate(R.layout.fragment_main_profile, parent, false);
    // Adding the view after inflation gives the same attachment as inflating with attachToRoot
    // true, while root still refers to the inflated view.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a required child is absent from the inflated tree, bind throws, so no partly bound object
    // is ever returned.
    return bind(root);
  }

  @NonNull
  public static MainProfileBinding bind(@NonNull View rootView) {
    // Set before every lookup, so after a break it still holds the ID of the first view that was
    // not found.
    int id;
    // Any break out of this labelled block skips the return at its end and falls through to the
    // error path below, giving all lookups one shared failure exit.
    missingId: {
      id = R.id._view_divider_1;
      // Lookups run in the order written; for example, if divider1 and btnBreak are found but
      // btnSos is not, id still holds R.id.view_btn_sos when the block is left, and the later
      // views are never searched.
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.view_btn_break;
      // The cast assumes the layout declares a BaseButton under this ID; a view of another class
      // throws ClassCastException here instead of taking the missing-ID path, and the same holds
      // for every cast below.
      BaseButton btnBreak = (BaseButton) ViewBindings.findChildViewById(rootView, id);
      if (btnBreak == null) {
        break missingId;
      }

      id = R.id.view_btn_sos;
      BaseButton btnSos = (BaseButton) ViewBindings.findChildViewById(rootView, id);
      if (btnSos == null) {
        break missingId;
      }

      id = R.id.view_divider_0;
      View divider0 = ViewBindings.findChildViewById(rootView, id);
      if (divider0 == null) {
        break missingId;
      }

      id = R.id.view_driver_info_progress;
      CircularProgressView driverInfoProgress = (CircularProgressView) ViewBindings.findChildViewById(rootView, id);
      if (driverInfoProgress == null) {
        break missingId;
      }

      id = R.id.view_header_line1;
      LinearLayout headerLine1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLine1 == null) {
        break missingId;
      }

      id = R.id.view_header_line2;
      FlowLayout headerLine2 = (FlowLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLine2 == null) {
        break missingId;
      }

      id = R.id.view_header_line3;
      LinearLayout headerLine3 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLine3 == null) {
        break missingId;
      }

      id = R.id.viewHeaderParent;
      LinearLayout headerParent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerParent == null) {
        break missingId;
      }

      id = R.id.view_message_box;
      MMessageBox messageBox = (MMessageBox) ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.view_progress;
      CircularProgressView progress = (CircularProgressView) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.view_recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.view_tv_ap_priority;
      FontableTextView tvApPriority = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvApPriority == null) {
        break missingId;
      }

      id = R.id.view_tv_ap_rating;
      FontableTextView tvApRating = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvApRating == null) {
        break missingId;
      }

      id = R.id.view_tv_current_version;
      FontableTextView tvCurrentVersion = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentVersion == null) {
        break missingId;
      }

      id = R.id.view_tv_dr_experience;
      FontableTextView tvDrExperience = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDrExperience == null) {
        break missingId;
      }

      id = R.id.view_tv_franch_rating;
      FontableTextView tvFranchRating = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFranchRating == null) {
        break missingId;
      }

      id = R.id.view_tv_prof_rating;
      FontableTextView tvProfRating = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvProfRating == null) {
        break missingId;
      }

      id = R.id.view_tv_rating;
      FontableTextView tvRating = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRating == null) {
        break missingId;
      }

      id = R.id.view_user_auto_number;
      LicensePlateView userAutoNumber = (LicensePlateView) ViewBindings.findChildViewById(rootView, id);
      if (userAutoNumber == null) {
        break missingId;
      }

      id = R.id.view_user_balance;
      FontableTextView userBalance = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
      if (userBalance == null) {
        break missingId;
      }

      id = R.id.view_user_balance_to_short_change;
      FontableTextView userBalanceToShortChange = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
      if (userBalanceToShortChange == null) {
        break missingId;
      }

      id = R.id.view_user_image;
      CircularImageView userImage = (CircularImageView) ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.view_user_name;
      FontableTextView userName = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Reached only when all 24 lookups succeed; the root is then cast to FrameLayout, so a tree
      // whose root is another class throws ClassCastException at this point, after every lookup
      // has passed.
      return new MainProfileBinding((FrameLayout) rootView, divider1, btnBreak, btnSos, divider0,
          driverInfoProgress, headerLine1, headerLine2, headerLine3, headerParent, messageBox,
          progress, recyclerView, tvApPriority, tvApRating, tvCurrentVersion, tvDrExperience,
          tvFranchRating, tvProfRating, tvRating, userAutoNumber, userBalance,
          userBalanceToShortChange, userImage, userName);
    }
    // Turns the integer ID into its full resource name, in package:type/entry form, so the message
    // names the missing view readably.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, so code that wants to handle a layout
    // mismatch must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
