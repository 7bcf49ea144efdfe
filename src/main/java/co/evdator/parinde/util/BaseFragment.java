package co.evdator.parinde.util;

import androidx.fragment.app.Fragment;

/**
 * Base of the dashboard's tab fragments; each names the layout it inflates.
 */
public abstract class BaseFragment extends Fragment {
    public abstract int getContentView();
}
