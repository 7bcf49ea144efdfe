/*
 * Binds VerifyOtpActivity's four EditText fields, etOtp1 to etOtp4, and routes clicks on ivBack
 * and ivNext to the activity's handlers through debounced listeners; unbind, allowed once, undoes
 * both.
 */
package co.evdator.parinde.login;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.evdator.parinde.R;

public final class VerifyOtpActivity_ViewBinding implements Unbinder {
  private VerifyOtpActivity target;

  private View view7f0900a1;

  private View view7f0900be;

  @UiThread
  public VerifyOtpActivity_ViewBinding(VerifyOtpActivity target) {
    // Searches the activity window's decor view, so the content view must be set before
    // construction.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyOtpActivity_ViewBinding(final VerifyOtpActivity target, View source) {
    this.target = target;

    View view;
    target.etOtp1 = Utils.findRequiredViewAsType(source, R.id.etOtp1, "field 'etOtp1'", EditText.class);
    target.etOtp2 = Utils.findRequiredViewAsType(source, R.id.etOtp2, "field 'etOtp2'", EditText.class);
    target.etOtp3 = Utils.findRequiredViewAsType(source, R.id.etOtp3, "field 'etOtp3'", EditText.class);
    target.etOtp4 = Utils.findRequiredViewAsType(source, R.id.etOtp4, "field 'etOtp4'", EditText.class);
    // Unlike RegisterActivity's binding, ivBack here has no field on the activity; only
    // view7f0900a1 keeps it, so the listener can be removed later.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'ivBackClicked$app_release'");
    view7f0900a1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivBackClicked$app_release();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivNext, "method 'nextButtonClicked$app_release'");
    view7f0900be = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextButtonClicked$app_release();
      }
    });
  }

  @Override
  public void unbind() {
    VerifyOtpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields so a repeat call fails at the check above.
    this.target = null;

    target.etOtp1 = null;
    target.etOtp2 = null;
    target.etOtp3 = null;
    target.etOtp4 = null;

    // Removing the listeners drops the views' references to the anonymous classes that captured
    // the activity.
    view7f0900a1.setOnClickListener(null);
    view7f0900a1 = null;
    view7f0900be.setOnClickListener(null);
    view7f0900be = null;
  }
}
