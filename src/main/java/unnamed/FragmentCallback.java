/*
 * Listener whose single method receives a fragment manager and an attached fragment.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public interface FragmentCallback {
	public void onFragmentAttached(FragmentManager fm, Fragment fragment);
}
