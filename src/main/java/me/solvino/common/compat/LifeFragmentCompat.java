package me.solvino.common.compat;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * The fragments shown in an activity: which one is current and closing it.
 */
public class LifeFragmentCompat {
	public final Activity activity;

	private LifeFragmentCompat(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The service of the activity that context belongs to (context may wrap it).
	 */
	public static LifeFragmentCompat getLifeFragment(Context context) {
		Context c = context;
		// A context that never reaches an Activity, such as the application, ends the loop and
		// throws below.
		while (!(c instanceof Activity) && c instanceof ContextWrapper) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		if (!(c instanceof Activity)) {
			throw new IllegalArgumentException("no activity in " + context);
		}
		// A new object is built on each call, and it holds nothing but the activity.
		return new LifeFragmentCompat((Activity) c);
	}

	/**
	 * The last added fragment that is still shown, null when none is.
	 */
	public Fragment currentFragment() {
		// Only a FragmentActivity has a support fragment manager.
		if (!(activity instanceof FragmentActivity)) {
			return null;
		}
		List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
		// The scan runs from the end, so the last shown entry in the list wins.
		for (int i = fragments.size() - 1; i >= 0; i--) {
			Fragment fragment = fragments.get(i);
			if (fragment.isAdded() && !fragment.isHidden()) {
				return fragment;
			}
		}
		return null;
	}

	/**
	 * Closes the current fragment: pops it from the back stack when it was added there, otherwise
	 * removes it.
	 */
	public void close() {
		Fragment fragment = currentFragment();
		if (fragment == null) {
			return;
		}
		FragmentManager manager = fragment.getParentFragmentManager();
		// popBackStack is asynchronous, so the fragment is gone only after the manager runs its
		// pending work.
		if (manager.getBackStackEntryCount() > 0) {
			manager.popBackStack();
		} else {
			// This allows removal after state was saved, but the removal can be lost if the
			// activity is restored.
			manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
	}
}
