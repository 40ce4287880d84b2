/*
 * Base fragment that looks up views in rootView, which subclasses must set, and forwards keyboard
 * hide and toggle requests to the hosting activity when that activity is a BaseActivity.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.jallevia.myapk.fwa.activity.BaseActivity;

public class HostFragment extends Fragment {
  protected View rootView;

  public <T extends View> T findView(int id) {
    View view = this.rootView;
    // Returns null until rootView is set; the cast is unchecked, so asking for the wrong T fails
    // with ClassCastException at the caller.
    return (T) ((view != null) ? view.findViewById(id) : null);
  }

  public void hideKeyboard() {
    if (getActivity() instanceof com.jallevia.myapk.fwa.activity.BaseActivity)
      ((BaseActivity) getActivity()).hideKeyboard();
  }

  public void toggleKeyboard() {
    if (getActivity() instanceof com.jallevia.myapk.fwa.activity.BaseActivity)
      ((BaseActivity) getActivity()).toggleKeyboard();
  }
}
