/*
 * Binds ProfileActivity's image and text views by id and attaches debounced click listeners for
 * ivEdit, ivCamera, ivDeleteOption, ivMoreDetails and ivLogout that call the matching handlers on
 * the activity. Views with a handler are also kept in private fields, so unbind, which may run
 * only once, can remove the listeners after nulling the activity's fields.
 * ProfileFragment_ViewBinding binds almost the same set of views for ProfileFragment.
 */
package co.evdator.parinde.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.evdator.parinde.R;

public final class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  private View view7f0900a1;

  private View view7f0900a5;

  private View view7f0900ab;

  private View view7f0902dc;

  private View view7f0902e3;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // Looks views up under the window's decor view, so the content layout must be in place first
    // or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    // ivBack is stored as a field but gets no click listener from this binding.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ivEdit, "field 'ivEdit' and method 'ivEditClicked$app_release'");
    target.ivEdit = Utils.castView(view, R.id.ivEdit, "field 'ivEdit'", ImageView.class);
    view7f0900a5 = view;
    // The listener reads target when tapped, so it keeps the activity reachable from the view
    // until unbind.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivEditClicked$app_release();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCamera, "field 'ivCamera' and method 'ivCameraClicked$app_release'");
    target.ivCamera = Utils.castView(view, R.id.ivCamera, "field 'ivCamera'", ImageView.class);
    view7f0900ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivCameraClicked$app_release();
      }
    });
    // If this view is not an ImageView, castView throws with ivDeleteOption named in the message.
    view = Utils.findRequiredView(source, R.id.ivDeleteOption, "field 'ivDeleteOption' and method 'ivDeleteOptionClicked$app_release'");
    target.ivDeleteOption = Utils.castView(view, R.id.ivDeleteOption, "field 'ivDeleteOption'", ImageView.class);
    view7f0900a1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivDeleteOptionClicked$app_release();
      }
    });
    target.ivGradient = Utils.findRequiredViewAsType(source, R.id.ivGradient, "field 'ivGradient'", ImageView.class);
    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.ivProfile, "field 'ivProfile'", ImageView.class);
    target.tvFirstName = Utils.findRequiredViewAsType(source, R.id.tvFirstName, "field 'tvFirstName'", TextView.class);
    target.tvLastName = Utils.findRequiredViewAsType(source, R.id.tvLastName, "field 'tvLastName'", TextView.class);
    target.tvBatch = Utils.findRequiredViewAsType(source, R.id.tvBatch, "field 'tvBatch'", TextView.class);
    target.tvDetails = Utils.findRequiredViewAsType(source, R.id.tvDetails, "field 'tvDetails'", TextView.class);
    // ivMoreDetails and ivLogout are bound for their clicks only, so the activity has no fields
    // for them.
    view = Utils.findRequiredView(source, R.id.ivMoreDetails, "method 'ivMoreDetailsClicked$app_release'");
    view7f0902dc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivMoreDetailsClicked$app_release();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivLogout, "method 'ivLogoutClicked$app_release'");
    view7f0902e3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivLogoutClicked$app_release();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a second unbind fails at the check above.
    this.target = null;

    target.ivBack = null;
    target.ivEdit = null;
    target.ivCamera = null;
    target.ivDeleteOption = null;
    target.ivGradient = null;
    target.ivProfile = null;
    target.tvFirstName = null;
    target.tvLastName = null;
    target.tvBatch = null;
    target.tvDetails = null;

    // Detaching each listener ends the view's reference to the anonymous class that captured the
    // activity, so these views cannot keep it alive.
    view7f0900a5.setOnClickListener(null);
    view7f0900a5 = null;
    view7f0900ab.setOnClickListener(null);
    view7f0900ab = null;
    view7f0900a1.setOnClickListener(null);
    view7f0900a1 = null;
    view7f0902dc.setOnClickListener(null);
    view7f0902dc = null;
    view7f0902e3.setOnClickListener(null);
    view7f0902e3 = null;
  }
}
