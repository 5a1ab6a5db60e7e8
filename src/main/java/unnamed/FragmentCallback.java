package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.k;

/**
 * Single-method interface, so it can be given as a lambda.
 */
public interface FragmentCallback {
	public void onFragmentAttached(k fm, Fragment fragment);
}
