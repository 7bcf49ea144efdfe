/*
 * Binds the fragment's refresh container, list and empty-state text from a root view the fragment
 * supplies, and nulls them on unbind. No click handlers are wired here.
 */
package co.evdator.parinde.cme;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.evdator.parinde.R;

public final class CMEFragment_ViewBinding implements Unbinder {
  private CMEFragment target;

  /**
   * There is no one-argument form because a fragment has no window of its own; pass the fragment's
   * inflated root view.
   */
  @UiThread
  public CMEFragment_ViewBinding(CMEFragment target, View source) {
    this.target = target;

    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.rvCME = Utils.findRequiredViewAsType(source, R.id.rvCME, "field 'rvCME'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    CMEFragment target = this.target;
    // A second unbind throws instead of repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeContainer = null;
    target.rvCME = null;
    target.tvEmpty = null;
  }
}
