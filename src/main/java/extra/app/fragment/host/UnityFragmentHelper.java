package extra.app.fragment.host;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyroren.unity.UnityActivity;

/**
 * Tracks which fragment of a UnityActivity currently shows the Unity player.
 */
public final class UnityFragmentHelper {

    /**
     * The activity's base context (see UnityActivity.wrapContext), holding its current fragment.
     */
    public static final class Host extends ContextWrapper {
        public final UnityActivity activity;
        @Nullable
        private Fragment currentFragment;

        public Host(Context base, UnityActivity activity) {
            super(base);
            this.activity = activity;
        }

        /**
         * The Host under the activity's context wrappers, or null if the activity has none.
         */
        @Nullable
        public static Host get(Activity activity) {
            Context context = activity.getBaseContext();
            // The walk starts below the activity and ends at the first context that is not a
            // wrapper, giving null.
            while (context instanceof ContextWrapper) {
                if (context instanceof Host) {
                    return (Host) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }

        @Nullable
        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        public void setCurrentFragment(@Nullable Fragment fragment) {
            // Only this method changes the value, so it keeps pointing at a fragment until it is
            // set again.
            currentFragment = fragment;
        }
    }
}
