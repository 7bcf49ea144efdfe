/*
 * Connects a ChatFragment's list and empty-state text fields and its start-chat click handler to
 * views found under a given root view, and undoes that wiring in unbind. The constructor needs the
 * inflated layout to be passed in, and unbind may run only once per binding.
 */
package co.evdator.parinde.chat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.evdator.parinde.R;

public final class ChatFragment_ViewBinding implements Unbinder {
  private ChatFragment target;

  /**
   * Holds the start-chat view so unbind can detach its click listener.
   */
  private View view2131230989;

  @UiThread
  public ChatFragment_ViewBinding(final ChatFragment target, View source) {
    this.target = target;

    View view;
    target.rvChat = Utils.findRequiredViewAsType(source, R.id.rvChat, "field 'rvChat'", RecyclerView.class);
    target.tvEmptyChat = Utils.findRequiredViewAsType(source, R.id.tvEmptyChat, "field 'tvEmptyChat'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivStartChat, "method 'ivStartChatClicked$app_release'");
    view2131230989 = view;
    // The debouncing listener suppresses rapid repeated clicks before calling the fragment's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivStartChatClicked$app_release();
      }
    });
  }

  @Override
  public void unbind() {
    ChatFragment target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvChat = null;
    target.tvEmptyChat = null;

    view2131230989.setOnClickListener(null);
    view2131230989 = null;
  }
}
