/*
 * Binds the dashboard's top bar, tabs, container and three tappable views (mute icon, profile
 * icon, name) into the activity and forwards their taps to the matching handlers. The constructor
 * fills the fields and stores the three clickable views. Unbind nulls the fields, removes the
 * three listeners and clears the stored references; a second unbind call throws.
 */
package co.evdator.parinde.dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.evdator.parinde.R;

import com.google.android.material.tabs.TabLayout;

public final class DashBoardActivity_ViewBinding implements Unbinder {
  private DashBoardActivity target;

  /**
   * Each of these holds the same view as the matching activity field. They are kept separately
   * because unbind nulls the activity fields before it removes the listeners.
   */
  private View ivMuteChatView;

  private View ivProfileView;

  private View tvNameView;

  @UiThread
  public DashBoardActivity_ViewBinding(DashBoardActivity target) {
    // Searches the window's decor view, so the activity's layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DashBoardActivity_ViewBinding(final DashBoardActivity target, View source) {
    this.target = target;

    View view;
    // A single lookup serves both the field and the click handler, and the following cast checks
    // that it is an ImageView.
    view = Utils.findRequiredView(source, R.id.ivMuteChat, "field 'ivMuteChat' and method 'ivMuteChatClicked$app_release'");
    target.ivMuteChat = Utils.castView(view, R.id.ivMuteChat, "field 'ivMuteChat'", ImageView.class);
    ivMuteChatView = view;
    // The debouncing listener drops a tap that arrives before the previous one is handled, so the
    // handler is not called twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivMuteChatClicked$app_release();
      }
    });
    // The top bar, tab layout and container have no click handlers and are only assigned.
    target.layoutTop = Utils.findRequiredViewAsType(source, R.id.layoutTop, "field 'layoutTop'", LinearLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.ivProfile, "field 'ivProfile' and method 'ivProfileClicked$app_release'");
    target.ivProfile = Utils.castView(view, R.id.ivProfile, "field 'ivProfile'", ImageView.class);
    ivProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivProfileClicked$app_release();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvName, "field 'tvName' and method 'tvNameClicked$app_release'");
    target.tvName = Utils.castView(view, R.id.tvName, "field 'tvName'", TextView.class);
    tvNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvNameClicked$app_release();
      }
    });
    target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layoutContainer, "field 'layoutContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DashBoardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMuteChat = null;
    target.layoutTop = null;
    target.tabLayout = null;
    target.ivProfile = null;
    target.tvName = null;
    target.layoutContainer = null;

    // Listeners are removed through the stored references, because the activity fields were
    // already cleared above.
    ivMuteChatView.setOnClickListener(null);
    ivMuteChatView = null;
    ivProfileView.setOnClickListener(null);
    ivProfileView = null;
    tvNameView.setOnClickListener(null);
    tvNameView = null;
  }
}
