/*
 * Binds ProfileFragment's views from a view passed in by the caller and sends clicks on ivEdit,
 * ivCamera, ivDeleteOption, ivMoreDetails and ivLogout to the fragment's handlers through
 * debounced listeners. There is no single-argument constructor, so the caller must supply the
 * fragment's inflated root. unbind, allowed once, nulls the fragment's ten view fields and
 * detaches the five listeners.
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

public final class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  private View view7f0900a5;

  private View view7f0900ab;

  private View view7f0900a1;

  private View view7f0902dc;

  private View view7f0902e3;

  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    // A single lookup serves both the ivEdit field and its click handler, and castView rejects the
    // view if it is not an ImageView.
    view = Utils.findRequiredView(source, R.id.ivEdit, "field 'ivEdit' and method 'ivEditClicked$app_release'");
    target.ivEdit = Utils.castView(view, R.id.ivEdit, "field 'ivEdit'", ImageView.class);
    view7f0900a5 = view;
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
    view = Utils.findRequiredView(source, R.id.ivDeleteOption, "field 'ivDeleteOption' and method 'ivDeleteOptionClicked$app_release'");
    target.ivDeleteOption = Utils.castView(view, R.id.ivDeleteOption, "field 'ivDeleteOption'", ImageView.class);
    view7f0900a1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivDeleteOptionClicked$app_release();
      }
    });
    // ivGradient through tvDetails are display-only fields; tvNumber is bound here but not by
    // ProfileActivity_ViewBinding.
    target.ivGradient = Utils.findRequiredViewAsType(source, R.id.ivGradient, "field 'ivGradient'", ImageView.class);
    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.ivProfile, "field 'ivProfile'", ImageView.class);
    target.tvFirstName = Utils.findRequiredViewAsType(source, R.id.tvFirstName, "field 'tvFirstName'", TextView.class);
    target.tvLastName = Utils.findRequiredViewAsType(source, R.id.tvLastName, "field 'tvLastName'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
    target.tvBatch = Utils.findRequiredViewAsType(source, R.id.tvBatch, "field 'tvBatch'", TextView.class);
    target.tvDetails = Utils.findRequiredViewAsType(source, R.id.tvDetails, "field 'tvDetails'", TextView.class);
    // ivMoreDetails and ivLogout get listeners but no fields on the fragment.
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
    // Like the others, this listener captures target, so the fragment stays reachable from the
    // view until unbind clears it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivLogoutClicked$app_release();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated call throws at the check above instead of calling
    // setOnClickListener on the nulled view fields.
    this.target = null;

    target.ivEdit = null;
    target.ivCamera = null;
    target.ivDeleteOption = null;
    target.ivGradient = null;
    target.ivProfile = null;
    target.tvFirstName = null;
    target.tvLastName = null;
    target.tvNumber = null;
    target.tvBatch = null;
    target.tvDetails = null;

    // Removing each listener means these views no longer reference the fragment through a
    // listener.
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
