// Stand-in for NineGag's base fragment: a plain support Fragment.
package me.storm.ninegag.ui.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
}
