/*
 * Gives typed access to the views of R.layout.activity_settings: the root frame, a RecyclerView
 * and a nested ToolbarBinding. inflate builds the tree and hands it to bind. bind casts the root,
 * looks up the two children by ID in order and throws with the name of the first one it cannot
 * find.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.MScrimInsetsFrameLayout;

public final class SettingsBinding {
	/**
	 * root and rootLayout are the same object; bind passes the cast root view for both.
	 */
	public final MScrimInsetsFrameLayout root;

	public final MScrimInsetsFrameLayout rootLayout;

	public final RecyclerView recyclerView;

	public final ToolbarBinding toolbarBinding;

	public SettingsBinding(MScrimInsetsFrameLayout root, MScrimInsetsFrameLayout rootLayout,
			RecyclerView recyclerView, ToolbarBinding toolbarBinding) {
		this.root = root;
		this.rootLayout = rootLayout;
		this.recyclerView = recyclerView;
		this.toolbarBinding = toolbarBinding;
	}

	public MScrimInsetsFrameLayout getRoot() {
		return root;
	}

	public static SettingsBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	public static SettingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
			boolean attachToParent) {
		// A given parent only supplies layout parameters. Attaching is done by addView and needs a
		// non-null parent when attachToParent is true.
		View root = inflater.inflate(R.layout.activity_settings, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static SettingsBinding bind(View rootView) {
		// The root is cast before any lookup, so a root of another class fails with a
		// ClassCastException before a missing ID could be reported.
		MScrimInsetsFrameLayout rootLayout = (MScrimInsetsFrameLayout) rootView;

		int id;
		missingId: {
			id = R.id.view_recycler_view;
			RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
			if (recyclerView == null) {
				break missingId;
			}

			id = R.id.view_toolbar;
			View _viewToolbar = ViewBindings.findChildViewById(rootView, id);
			if (_viewToolbar == null) {
				break missingId;
			}
			// The toolbar is stored as a nested binding built from its own view rather than as a
			// plain view.
			ToolbarBinding viewToolbar = ToolbarBinding.bind(_viewToolbar);

			return new SettingsBinding(rootLayout, rootLayout, recyclerView, viewToolbar);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
