/*
 * Holds typed references to the views of the finances screen layout, filled in one pass by bind.
 * inflate builds the layout from R.layout.activity_finances and hands its root to bind. bind looks
 * up each child by id in a fixed order, wraps the toolbar in its own ToolbarBinding, and throws on
 * the first view it cannot find. The constructor only stores what bind found. rootView and
 * viewMirException both refer to the same root view object.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.BaseButton;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.MScrimInsetsFrameLayout;
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView;

public final class ActivityFinancesBinding {
  @NonNull
  public final MScrimInsetsFrameLayout rootView;

  @NonNull
  public final ImageView _viewIvCalendar;

  @NonNull
  public final ImageView _viewIvFilter;

  @NonNull
  public final FontableTextView _viewTvBalanceDetailingText;

  /**
   * Bound from the view_btn_show id, but held as a FontableTextView rather than a BaseButton like
   * the two withdraw buttons.
   */
  @NonNull
  public final FontableTextView showButton;

  @NonNull
  public final BaseButton withdrawButton;

  @NonNull
  public final BaseButton withdrawSenimButton;

  @NonNull
  public final MMessageBox messageBox;

  /**
   * The same object as rootView: bind stores the root view itself here instead of looking up a
   * child.
   */
  @NonNull
  public final MScrimInsetsFrameLayout viewMirException;

  @NonNull
  public final CircularProgressView progressView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Spinner dateSpinner;

  @NonNull
  public final Spinner filterSpinner;

  /**
   * Holds the binding for the included toolbar layout, not a raw view, so the toolbar's own views
   * are reached through it.
   */
  @NonNull
  public final ToolbarBinding toolbarBinding;

  @NonNull
  public final FontableTextView balanceText;

  @NonNull
  public final FontableTextView balanceTitleText;

  /**
   * Stores each argument as given, with no lookup or check. Some field names differ from the
   * parameter names, which follow the layout ids; for example, viewBtnShow is stored in
   * showButton.
   */
  public ActivityFinancesBinding(@NonNull MScrimInsetsFrameLayout rootView,
      @NonNull ImageView _viewIvCalendar, @NonNull ImageView _viewIvFilter,
      @NonNull FontableTextView _viewTvBalanceDetailingText, @NonNull FontableTextView viewBtnShow,
      @NonNull BaseButton viewBtnWithdraw, @NonNull BaseButton viewBtnWithdrawSenim,
      @NonNull MMessageBox viewMessageBox, @NonNull MScrimInsetsFrameLayout viewMirException,
      @NonNull CircularProgressView viewProgress, @NonNull RecyclerView viewRecyclerView,
      @NonNull Spinner viewSpDate, @NonNull Spinner viewSpFilter,
      @NonNull ToolbarBinding viewToolbar, @NonNull FontableTextView viewTvBalance,
      @NonNull FontableTextView viewTvBalanceTitle) {
    this.rootView = rootView;
    this._viewIvCalendar = _viewIvCalendar;
    this._viewIvFilter = _viewIvFilter;
    this._viewTvBalanceDetailingText = _viewTvBalanceDetailingText;
    this.showButton = viewBtnShow;
    this.withdrawButton = viewBtnWithdraw;
    this.withdrawSenimButton = viewBtnWithdrawSenim;
    this.messageBox = viewMessageBox;
    this.viewMirException = viewMirException;
    this.progressView = viewProgress;
    this.recyclerView = viewRecyclerView;
    this.dateSpinner = viewSpDate;
    this.filterSpinner = viewSpFilter;
    this.toolbarBinding = viewToolbar;
    this.balanceText = viewTvBalance;
    this.balanceTitleText = viewTvBalanceTitle;
  }

  @NonNull
  public MScrimInsetsFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFinancesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container layout params apply and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFinancesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root and not the
    // parent. Attaching is done by hand below so that bind still receives that root. A true
    // attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_finances, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every required child under view in declaration order. The labeled block lets any
   * failed lookup jump past the return to the error path, with id still naming the view that
   * failed. For example, if view_btn_withdraw is absent, the first four lookups succeed, id is
   * left at R.id.view_btn_withdraw, and that name goes into the exception.
   */
  @NonNull
  public static ActivityFinancesBinding bind(@NonNull View view) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    missingId: {
      id = R.id._view_iv_calendar;
      ImageView _viewIvCalendar = (ImageView) ViewBindings.findChildViewById(view, R.id._view_iv_calendar);
      if (_viewIvCalendar == null) {
        break missingId;
      }

      id = R.id._view_iv_filter;
      ImageView _viewIvFilter = (ImageView) ViewBindings.findChildViewById(view, R.id._view_iv_filter);
      if (_viewIvFilter == null) {
        break missingId;
      }

      id = R.id._view_tv_balance_detailing_text;
      FontableTextView _viewTvBalanceDetailingText = (FontableTextView) ViewBindings.findChildViewById(view, R.id._view_tv_balance_detailing_text);
      if (_viewTvBalanceDetailingText == null) {
        break missingId;
      }

      id = R.id.view_btn_show;
      FontableTextView viewBtnShow = (FontableTextView) ViewBindings.findChildViewById(view, R.id.view_btn_show);
      if (viewBtnShow == null) {
        break missingId;
      }

      id = R.id.view_btn_withdraw;
      BaseButton viewBtnWithdraw = (BaseButton) ViewBindings.findChildViewById(view, R.id.view_btn_withdraw);
      if (viewBtnWithdraw == null) {
        break missingId;
      }

      id = R.id.view_btn_withdraw_senim;
      BaseButton viewBtnWithdrawSenim = (BaseButton) ViewBindings.findChildViewById(view, R.id.view_btn_withdraw_senim);
      if (viewBtnWithdrawSenim == null) {
        break missingId;
      }

      id = R.id.view_message_box;
      MMessageBox viewMessageBox = (MMessageBox) ViewBindings.findChildViewById(view, R.id.view_message_box);
      if (viewMessageBox == null) {
        break missingId;
      }

      // No lookup and no change to id: the root itself is cast and used, so this step can never
      // trigger the missing-view path. A root of another type fails with ClassCastException
      // instead.
      MScrimInsetsFrameLayout viewMirException = (MScrimInsetsFrameLayout) view;

      id = R.id.view_progress;
      CircularProgressView viewProgress = (CircularProgressView) ViewBindings.findChildViewById(view, R.id.view_progress);
      if (viewProgress == null) {
        break missingId;
      }

      id = R.id.view_recycler_view;
      RecyclerView viewRecyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.view_recycler_view);
      if (viewRecyclerView == null) {
        break missingId;
      }

      id = R.id.view_sp_date;
      Spinner viewSpDate = (Spinner) ViewBindings.findChildViewById(view, R.id.view_sp_date);
      if (viewSpDate == null) {
        break missingId;
      }

      id = R.id.view_sp_filter;
      Spinner viewSpFilter = (Spinner) ViewBindings.findChildViewById(view, R.id.view_sp_filter);
      if (viewSpFilter == null) {
        break missingId;
      }

      id = R.id.view_toolbar;
      View viewToolbar = ViewBindings.findChildViewById(view, R.id.view_toolbar);
      if (viewToolbar == null) {
        break missingId;
      }
      // The found toolbar view is passed to ToolbarBinding.bind, and the nested binding is stored
      // instead of the raw view.
      ToolbarBinding binding_viewToolbar = ToolbarBinding.bind(viewToolbar);

      id = R.id.view_tv_balance;
      FontableTextView viewTvBalance = (FontableTextView) ViewBindings.findChildViewById(view, R.id.view_tv_balance);
      if (viewTvBalance == null) {
        break missingId;
      }

      id = R.id.view_tv_balance_title;
      FontableTextView viewTvBalanceTitle = (FontableTextView) ViewBindings.findChildViewById(view, R.id.view_tv_balance_title);
      if (viewTvBalanceTitle == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed.
      return new ActivityFinancesBinding((MScrimInsetsFrameLayout) view, _viewIvCalendar,
          _viewIvFilter, _viewTvBalanceDetailingText, viewBtnShow, viewBtnWithdraw,
          viewBtnWithdrawSenim, viewMessageBox, viewMirException, viewProgress, viewRecyclerView,
          viewSpDate, viewSpFilter, binding_viewToolbar, viewTvBalance, viewTvBalanceTitle);
    }
    // Reached only through a break. getResourceName turns the integer id of the first missing view
    // into its full resource name for the message.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
