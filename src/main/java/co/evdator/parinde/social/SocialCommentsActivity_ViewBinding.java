/*
 * Binds a comments activity's back icon, title, comment list and comment input, and routes a click
 * on the send icon to the activity's sendComment$app_release method. The send view is kept in
 * view7f0a0171 so that unbind, after nulling the activity's fields, can remove its listener.
 * Unbind throws if called again.
 */
package co.evdator.parinde.social;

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

public final class SocialCommentsActivity_ViewBinding implements Unbinder {
  private SocialCommentsActivity target;

  private View view7f0a0171;

  @UiThread
  public SocialCommentsActivity_ViewBinding(SocialCommentsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SocialCommentsActivity_ViewBinding(final SocialCommentsActivity target, View source) {
    this.target = target;

    View view;
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.rvPostComments = Utils.findRequiredViewAsType(source, R.id.rvPostComments, "field 'rvPostComments'", RecyclerView.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.etComment, "field 'etComment'", EditText.class);
    // The send icon is looked up untyped and kept only in this binding, not on the activity,
    // because only its click is used.
    view = Utils.findRequiredView(source, R.id.ivSendComment, "method 'sendComment$app_release'");
    view7f0a0171 = view;
    // DebouncingOnClickListener forwards clicks to doClick and ignores rapid repeat clicks, so a
    // quick double tap on send yields one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendComment$app_release();
      }
    });
  }

  @Override
  public void unbind() {
    SocialCommentsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.rvPostComments = null;
    target.etComment = null;

    // Removing the listener drops the anonymous class's reference to the activity, so the view
    // stops calling into it after unbind.
    view7f0a0171.setOnClickListener(null);
    view7f0a0171 = null;
  }
}
