/*
 * Binds the CME activity's views into its fields and routes taps on seven views to the activity's
 * handler methods, then undoes both on unbind. The constructor looks up each view by id under the
 * source root and assigns the typed ones to the target. It also keeps a private reference to every
 * clickable view. Unbind nulls the target fields, removes those listeners and drops the
 * references. Bind after the layout is set, and unbind at most once, since a second call throws.
 */
package co.evdator.parinde.cme;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.evdator.parinde.R;

public final class CMEActivity_ViewBinding implements Unbinder {
  private CMEActivity target;

  /**
   * Clickable views are kept here only so unbind can remove their listeners. The like icon and the
   * likes count both call the like handler, and the comments text and comments icon both call the
   * comments handler.
   */
  private View ivLikeUnlikeView;

  private View tvLikesView;

  private View tvCommentsView;

  private View playVideoView;

  private View ivCommentsView;

  private View tvGetCertificateView;

  private View tvTakeTestView;

  @UiThread
  public CMEActivity_ViewBinding(CMEActivity target) {
    // Uses the window's decor view as the lookup root, so the layout must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CMEActivity_ViewBinding(final CMEActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the field if the id is absent or
    // the view has another type, so a layout change fails here rather than as a later null.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.wvCMEData = Utils.findRequiredViewAsType(source, R.id.wvCMEData, "field 'wvCMEData'", WebView.class);
    target.ivVideoThumb = Utils.findRequiredViewAsType(source, R.id.ivVideoThumb, "field 'ivVideoThumb'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ivLikeUnlike, "field 'ivLikeUnlike' and method 'likeClicked$app_release'");
    target.ivLikeUnlike = Utils.castView(view, R.id.ivLikeUnlike, "field 'ivLikeUnlike'", ImageView.class);
    ivLikeUnlikeView = view;
    // The debouncing listener ignores a second tap that arrives before the first is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only the like handler receives the tapped view, so it can tell the icon from the count.
        target.likeClicked$app_release(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLikes, "field 'tvLikes' and method 'likeClicked$app_release'");
    target.tvLikes = Utils.castView(view, R.id.tvLikes, "field 'tvLikes'", TextView.class);
    tvLikesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.likeClicked$app_release(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvComments, "field 'tvComments' and method 'commentsClicked$app_release'");
    target.tvComments = Utils.castView(view, R.id.tvComments, "field 'tvComments'", TextView.class);
    tvCommentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commentsClicked$app_release();
      }
    });
    // The play, comments icon, certificate and test views are click targets only, with no field on
    // the activity.
    view = Utils.findRequiredView(source, R.id.ivPlayVideo, "method 'ivPlayVideoClicked$app_release'");
    playVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivPlayVideoClicked$app_release();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivComments, "method 'commentsClicked$app_release'");
    ivCommentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commentsClicked$app_release();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvGetCertificate, "method 'tvGetCertificateClicked$app_release'");
    tvGetCertificateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvGetCertificateClicked$app_release();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTakeTest, "method 'tvTakeTestClicked$app_release'");
    tvTakeTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvTakeTestClicked$app_release();
      }
    });
  }

  @Override
  public void unbind() {
    CMEActivity target = this.target;
    // Nulling target first makes a repeated unbind fail here instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.wvCMEData = null;
    target.ivVideoThumb = null;
    target.ivLikeUnlike = null;
    target.tvLikes = null;
    target.tvComments = null;

    // Removing the listeners drops their captured reference to the activity.
    ivLikeUnlikeView.setOnClickListener(null);
    ivLikeUnlikeView = null;
    tvLikesView.setOnClickListener(null);
    tvLikesView = null;
    tvCommentsView.setOnClickListener(null);
    tvCommentsView = null;
    playVideoView.setOnClickListener(null);
    playVideoView = null;
    ivCommentsView.setOnClickListener(null);
    ivCommentsView = null;
    tvGetCertificateView.setOnClickListener(null);
    tvGetCertificateView = null;
    tvTakeTestView.setOnClickListener(null);
    tvTakeTestView = null;
  }
}
