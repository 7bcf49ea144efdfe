/*
 * Finds the search field, chat list, empty-state text and back icon of a SelectChatUserActivity
 * and assigns them to its fields. It also wires the option icon's click to
 * optionClicked$app_release. Lookup uses the window's decor view unless a root view is given, and
 * unbind reverses everything exactly once.
 */
package co.evdator.parinde.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.evdator.parinde.R;

public final class SelectChatUserActivity_ViewBinding implements Unbinder {
  private SelectChatUserActivity target;

  private View view2131230906;

  @UiThread
  public SelectChatUserActivity_ViewBinding(SelectChatUserActivity target) {
    // Needs the activity's content layout set first, because every lookup searches the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectChatUserActivity_ViewBinding(final SelectChatUserActivity target, View source) {
    this.target = target;

    View view;
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    target.rvChat = Utils.findRequiredViewAsType(source, R.id.rvChat, "field 'rvChat'", RecyclerView.class);
    target.tvEmptyChat = Utils.findRequiredViewAsType(source, R.id.tvEmptyChat, "field 'tvEmptyChat'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    // The option icon has no field on the activity; it is kept in view2131230906 only so unbind
    // can remove its listener.
    view = Utils.findRequiredView(source, R.id.ivOption, "method 'optionClicked$app_release'");
    view2131230906 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.optionClicked$app_release();
      }
    });
  }

  @Override
  public void unbind() {
    SelectChatUserActivity target = this.target;
    // Throws on a second unbind because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.rvChat = null;
    target.tvEmptyChat = null;
    target.ivBack = null;

    // Detaching the listener stops the option view from calling into an unbound activity.
    view2131230906.setOnClickListener(null);
    view2131230906 = null;
  }
}
