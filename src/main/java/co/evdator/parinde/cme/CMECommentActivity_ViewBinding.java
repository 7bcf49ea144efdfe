/*
 * Binds the comment screen's back icon, title, comment list and input box into the activity and
 * wires the send icon to its send handler, with unbind undoing both. Lookups use the decor view
 * unless a root is passed, and unbind may run only once.
 */
package co.evdator.parinde.cme;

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

public final class CMECommentActivity_ViewBinding implements Unbinder {
  private CMECommentActivity target;

  /**
   * The send icon has no field on the activity, so only this reference lets unbind remove its
   * listener.
   */
  private View sendCommentView;

  @UiThread
  public CMECommentActivity_ViewBinding(CMECommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CMECommentActivity_ViewBinding(final CMECommentActivity target, View source) {
    this.target = target;

    View view;
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.rvCMEComments = Utils.findRequiredViewAsType(source, R.id.rvCMEComments, "field 'rvCMEComments'", RecyclerView.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.etComment, "field 'etComment'", EditText.class);
    // Fails with IllegalStateException naming the send handler if the layout lacks ivSendComment.
    view = Utils.findRequiredView(source, R.id.ivSendComment, "method 'sendComment$app_release'");
    sendCommentView = view;
    // Debounced, so a second quick tap arriving before the first is handled does not send again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendComment$app_release();
      }
    });
  }

  @Override
  public void unbind() {
    CMECommentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes a repeat call throw above.
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.rvCMEComments = null;
    target.etComment = null;

    sendCommentView.setOnClickListener(null);
    sendCommentView = null;
  }
}
