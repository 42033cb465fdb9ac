package me.solvino.common.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments that LifeFragmentCompat shows and closes in their activity.
 */
public class BaseLifeFragmentCompat extends Fragment {
}
