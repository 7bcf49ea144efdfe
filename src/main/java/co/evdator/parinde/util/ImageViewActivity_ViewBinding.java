/*
 * Sets ImageViewActivity's back icon, image pager, title and page indicator fields from the views
 * with matching ids under a root view, and nulls them again on unbind. The one-argument
 * constructor searches the activity's window decor view, so it must run after the content view is
 * set. Each lookup throws, naming the field, when the id is missing or the view has another type.
 */
package co.evdator.parinde.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.evdator.parinde.R;

import me.relex.circleindicator.CircleIndicator;

public final class ImageViewActivity_ViewBinding implements Unbinder {
  private ImageViewActivity target;

  @UiThread
  public ImageViewActivity_ViewBinding(ImageViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageViewActivity_ViewBinding(ImageViewActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.vpImages = Utils.findRequiredViewAsType(source, R.id.vpImages, "field 'vpImages'", ViewPager.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
  }

  @Override
  public void unbind() {
    ImageViewActivity target = this.target;
    // unbind works once: a second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.vpImages = null;
    target.tvTitle = null;
    target.indicator = null;
  }
}
