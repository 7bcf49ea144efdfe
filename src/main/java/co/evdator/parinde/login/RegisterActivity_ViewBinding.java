/*
 * Connects RegisterActivity to its layout: the constructor finds each required view by id and
 * writes it into the activity's fields. It also attaches debounced click listeners that call the
 * activity's handlers for ivBack, tvCollege, tvBatch, tvSpeciality and ivRegister. Each clickable
 * view is kept in a private field here so unbind can detach its listener. unbind must come after
 * construction and only once; a second call throws.
 */
package co.evdator.parinde.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.evdator.parinde.R;

public final class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View view7f0900a1;

  private View view7f0902e8;

  private View view7f0902bb;

  private View view7f0902f3;

  private View view7f0900be;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view as the search root, so setContentView must have run first; a
    // missing id makes findRequiredView throw an IllegalStateException naming the field or method.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click method; castView then fails with the ivBack
    // description if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'ivBackClicked$app_release'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    view7f0900a1 = view;
    // The anonymous listener captures target, so the view holds the activity until unbind removes
    // it; the debouncing base class keeps a rapid double tap from calling the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivBackClicked$app_release();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.etFirstName = Utils.findRequiredViewAsType(source, R.id.etFirstName, "field 'etFirstName'", EditText.class);
    target.etLastName = Utils.findRequiredViewAsType(source, R.id.etLastName, "field 'etLastName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvCollege, "field 'tvCollege' and method 'tvCollegeClicked$app_release'");
    target.tvCollege = Utils.castView(view, R.id.tvCollege, "field 'tvCollege'", TextView.class);
    view7f0902e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvCollegeClicked$app_release();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBatch, "field 'tvBatch' and method 'tvBatchClicked$app_release'");
    target.tvBatch = Utils.castView(view, R.id.tvBatch, "field 'tvBatch'", TextView.class);
    view7f0902bb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvBatchClicked$app_release();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSpeciality, "field 'tvSpeciality' and method 'tvSpecialityClicked$app_release'");
    target.tvSpeciality = Utils.castView(view, R.id.tvSpeciality, "field 'tvSpeciality'", TextView.class);
    view7f0902f3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvSpecialityClicked$app_release();
      }
    });
    // ivRegister is bound only for its click, so the activity gets no field for it and the view
    // lives solely in view7f0900be.
    view = Utils.findRequiredView(source, R.id.ivRegister, "method 'ivRegisterClicked$app_release'");
    view7f0900be = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivRegisterClicked$app_release();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the check above and throw instead of
    // touching nulled views.
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.etFirstName = null;
    target.etLastName = null;
    target.tvCollege = null;
    target.tvBatch = null;
    target.tvSpeciality = null;

    view7f0900a1.setOnClickListener(null);
    view7f0900a1 = null;
    view7f0902e8.setOnClickListener(null);
    view7f0902e8 = null;
    view7f0902bb.setOnClickListener(null);
    view7f0902bb = null;
    view7f0902f3.setOnClickListener(null);
    view7f0902f3 = null;
    view7f0900be.setOnClickListener(null);
    view7f0900be = null;
  }
}
