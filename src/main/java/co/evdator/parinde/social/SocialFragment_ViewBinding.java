/*
 * Binds a social fragment's post list, main and post layouts, swipe container, title and a second
 * post composer (profile image, name, text, image list and icons) to its fields. It also wires
 * click handlers for attachment, photo, video, post, the etPost field and back. Each clicked view
 * is also kept in a private field so unbind can detach its listener after nulling the fragment's
 * fields. Listeners capture the fragment passed to the constructor, and unbind throws on a second
 * call.
 */
package co.evdator.parinde.social;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.evdator.parinde.R;

public final class SocialFragment_ViewBinding implements Unbinder {
  private SocialFragment target;

  /**
   * The six private View fields hold only the views given click listeners. The constructor sets
   * all six, unbind clears all six, and none is exposed to the fragment.
   */
  private View view7f0a00de;

  private View view7f0a00df;

  private View view7f0a00e0;

  private View view7f0a00dd;

  private View view7f0a00d7;

  private View view7f0a0041;

  @UiThread
  public SocialFragment_ViewBinding(final SocialFragment target, View source) {
    this.target = target;

    View view;
    // Plain lookups come first and all use the required variant, so the layout must contain every
    // one of these ids.
    target.rvSocial = Utils.findRequiredViewAsType(source, R.id.rvSocial, "field 'rvSocial'", RecyclerView.class);
    target.layoutMain = Utils.findRequiredViewAsType(source, R.id.layoutMain, "field 'layoutMain'", RelativeLayout.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivProfile2 = Utils.findRequiredViewAsType(source, R.id.ivProfile2, "field 'ivProfile2'", ImageView.class);
    target.tvName2 = Utils.findRequiredViewAsType(source, R.id.tvName2, "field 'tvName2'", TextView.class);
    target.layoutPost = Utils.findRequiredViewAsType(source, R.id.layoutPost, "field 'layoutPost'", RelativeLayout.class);
    target.etPost2 = Utils.findRequiredViewAsType(source, R.id.etPost2, "field 'etPost2'", EditText.class);
    target.rvImagesList2 = Utils.findRequiredViewAsType(source, R.id.rvImagesList2, "field 'rvImagesList2'", RecyclerView.class);
    // A view that is both a field and a click target is found once untyped, then castView checks
    // its type before storing it. The description names both uses, so a failure message covers
    // either.
    view = Utils.findRequiredView(source, R.id.ivAttachment2, "field 'ivAttachment2' and method 'ivAttachment2Clicked$app_release'");
    target.ivAttachment2 = Utils.castView(view, R.id.ivAttachment2, "field 'ivAttachment2'", ImageView.class);
    // The untyped reference is saved here because unbind nulls target.ivAttachment2 before it
    // removes this view's listener.
    view7f0a00de = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivAttachment2Clicked$app_release();
      }
    });
    // The same find, cast, save and listen sequence as above, routed to the photo handler.
    view = Utils.findRequiredView(source, R.id.ivSelectPhoto2, "field 'ivSelectPhoto2' and method 'tvSelectPhoto2Clicked$app_release'");
    target.ivSelectPhoto2 = Utils.castView(view, R.id.ivSelectPhoto2, "field 'ivSelectPhoto2'", ImageView.class);
    view7f0a00df = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvSelectPhoto2Clicked$app_release();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSelectVideo2, "field 'ivSelectVideo2' and method 'tvSelectVideo2Clicked$app_release'");
    target.ivSelectVideo2 = Utils.castView(view, R.id.ivSelectVideo2, "field 'ivSelectVideo2'", ImageView.class);
    view7f0a00e0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvSelectVideo2Clicked$app_release();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPost2, "field 'ivPost2' and method 'ivPost2Clicked$app_release'");
    target.ivPost2 = Utils.castView(view, R.id.ivPost2, "field 'ivPost2'", ImageView.class);
    view7f0a00dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivPost2Clicked$app_release();
      }
    });
    // etPost is only a click target: unlike etPost2 it is never stored on the fragment, so taps
    // reach etPostClicked$app_release without exposing the view.
    view = Utils.findRequiredView(source, R.id.etPost, "method 'etPostClicked$app_release'");
    view7f0a00d7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.etPostClicked$app_release();
      }
    });
    // The back icon is likewise listener-only; this binding never assigns it to a fragment field.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'ivBackClicked$app_release'");
    view7f0a0041 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivBackClicked$app_release();
      }
    });
  }

  @Override
  public void unbind() {
    SocialFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSocial = null;
    target.layoutMain = null;
    target.swipeContainer = null;
    target.tvTitle = null;
    target.ivProfile2 = null;
    target.tvName2 = null;
    target.layoutPost = null;
    target.etPost2 = null;
    target.rvImagesList2 = null;
    target.ivAttachment2 = null;
    target.ivSelectPhoto2 = null;
    target.ivSelectVideo2 = null;
    target.ivPost2 = null;

    // Listeners are removed after the fragment's fields are nulled. This works because the private
    // copies were saved in the constructor, and removing the listeners releases the captured
    // fragment.
    view7f0a00de.setOnClickListener(null);
    view7f0a00de = null;
    view7f0a00df.setOnClickListener(null);
    view7f0a00df = null;
    view7f0a00e0.setOnClickListener(null);
    view7f0a00e0 = null;
    view7f0a00dd.setOnClickListener(null);
    view7f0a00dd = null;
    view7f0a00d7.setOnClickListener(null);
    view7f0a00d7 = null;
    view7f0a0041.setOnClickListener(null);
    view7f0a0041 = null;
  }
}
