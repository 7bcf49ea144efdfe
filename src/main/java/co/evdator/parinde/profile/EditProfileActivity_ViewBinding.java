/*
 * Connects EditProfileActivity's form to its layout: text fields and images are looked up by id
 * and stored on the activity. tvBatch, tvEduDMSCH, etCity, the practicing and working icons and
 * labels, and ivSave get debounced click listeners that call the activity's handlers. Each clicked
 * view is also held in a private field here, so unbind, callable once, can detach its listener
 * after clearing the activity's fields. The binding must be created after the layout is set,
 * because every lookup is required and throws if the id is absent or the view has another type.
 */
package co.evdator.parinde.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.evdator.parinde.R;

public final class EditProfileActivity_ViewBinding implements Unbinder {
  private EditProfileActivity target;

  private View view7f0902bb;

  private View view7f0902c5;

  private View view7f0902a0;

  private View view7f0902f8;

  private View view7f0902f7;

  private View view7f0902d1;

  private View view7f0902d0;

  private View view7f0900c7;

  @UiThread
  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
    // Uses the window's decor view as the root for all lookups below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditProfileActivity_ViewBinding(final EditProfileActivity target, View source) {
    this.target = target;

    View view;
    // ivBack is bound here as a field only, with no click handler attached by this binding.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.etFirstName = Utils.findRequiredViewAsType(source, R.id.etFirstName, "field 'etFirstName'", EditText.class);
    target.etLastName = Utils.findRequiredViewAsType(source, R.id.etLastName, "field 'etLastName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvBatch, "field 'tvBatch' and method 'tvBatchClicked$app_release'");
    target.tvBatch = Utils.castView(view, R.id.tvBatch, "field 'tvBatch'", TextView.class);
    view7f0902bb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvBatchClicked$app_release();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEduDMSCH, "field 'tvEduDMSCH' and method 'tvEduDMSCHClicked$app_release'");
    target.tvEduDMSCH = Utils.castView(view, R.id.tvEduDMSCH, "field 'tvEduDMSCH'", TextView.class);
    view7f0902c5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvEduDMSCHClicked$app_release();
      }
    });
    target.etHighestEducation = Utils.findRequiredViewAsType(source, R.id.etHighestEducation, "field 'etHighestEducation'", EditText.class);
    target.etCurrentlyPursuing = Utils.findRequiredViewAsType(source, R.id.etCurrentlyPursuing, "field 'etCurrentlyPursuing'", EditText.class);
    // etCity is an EditText that is kept as a field and also responds to clicks through
    // etCityClicked$app_release.
    view = Utils.findRequiredView(source, R.id.etCity, "field 'etCity' and method 'etCityClicked$app_release'");
    target.etCity = Utils.castView(view, R.id.etCity, "field 'etCity'", EditText.class);
    view7f0902a0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.etCityClicked$app_release();
      }
    });
    target.etAbout = Utils.findRequiredViewAsType(source, R.id.etAbout, "field 'etAbout'", EditText.class);
    // The ivPracticing icon and the tvPracticing label further down both call
    // tvPracticingClicked$app_release, so tapping either one runs the same handler; ivWorking and
    // tvWorking pair up the same way with tvWorkingClicked$app_release.
    view = Utils.findRequiredView(source, R.id.ivPracticing, "field 'ivPracticing' and method 'tvPracticingClicked$app_release'");
    target.ivPracticing = Utils.castView(view, R.id.ivPracticing, "field 'ivPracticing'", ImageView.class);
    view7f0902f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvPracticingClicked$app_release();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivWorking, "field 'ivWorking' and method 'tvWorkingClicked$app_release'");
    target.ivWorking = Utils.castView(view, R.id.ivWorking, "field 'ivWorking'", ImageView.class);
    view7f0902f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvWorkingClicked$app_release();
      }
    });
    // tvPracticing is bound for its click only and has no field on the activity; view7f0902d1 is
    // its sole reference.
    view = Utils.findRequiredView(source, R.id.tvPracticing, "method 'tvPracticingClicked$app_release'");
    view7f0902d1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvPracticingClicked$app_release();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvWorking, "method 'tvWorkingClicked$app_release'");
    view7f0902d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvWorkingClicked$app_release();
      }
    });
    // ivSave gets no field; its listener calls ivSaveClicked$app_release, and the debouncing base
    // class keeps a quick double tap from firing the handler twice.
    view = Utils.findRequiredView(source, R.id.ivSave, "method 'ivSaveClicked$app_release'");
    view7f0900c7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivSaveClicked$app_release();
      }
    });
  }

  @Override
  public void unbind() {
    EditProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes a second unbind throw at the check above rather
    // than run on nulled fields.
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.etFirstName = null;
    target.etLastName = null;
    target.tvBatch = null;
    target.tvEduDMSCH = null;
    target.etHighestEducation = null;
    target.etCurrentlyPursuing = null;
    target.etCity = null;
    target.etAbout = null;
    target.ivPracticing = null;
    target.ivWorking = null;

    // Each of the eight click listeners is removed so no view keeps a reference to the anonymous
    // class that captured the activity.
    view7f0902bb.setOnClickListener(null);
    view7f0902bb = null;
    view7f0902c5.setOnClickListener(null);
    view7f0902c5 = null;
    view7f0902a0.setOnClickListener(null);
    view7f0902a0 = null;
    view7f0902f8.setOnClickListener(null);
    view7f0902f8 = null;
    view7f0902f7.setOnClickListener(null);
    view7f0902f7 = null;
    view7f0902d1.setOnClickListener(null);
    view7f0902d1 = null;
    view7f0902d0.setOnClickListener(null);
    view7f0902d0 = null;
    view7f0900c7.setOnClickListener(null);
    view7f0900c7 = null;
  }
}
