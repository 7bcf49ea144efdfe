/*
 * Binds the score screen's correct-answers text and answer list into the activity, and nulls both
 * on unbind. Lookups read from the decor view unless a root is passed, and a second unbind throws.
 */
package co.evdator.parinde.cme;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.evdator.parinde.R;

public final class CMEScoreActivity_ViewBinding implements Unbinder {
  private CMEScoreActivity target;

  @UiThread
  public CMEScoreActivity_ViewBinding(CMEScoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CMEScoreActivity_ViewBinding(CMEScoreActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the view is missing or has
    // another type.
    target.tvAnswersCorrect = Utils.findRequiredViewAsType(source, R.id.tvAnswersCorrect, "field 'tvAnswersCorrect'", TextView.class);
    target.rvCMEQuestionAnswers = Utils.findRequiredViewAsType(source, R.id.rvCMEQuestionAnswers, "field 'rvCMEQuestionAnswers'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CMEScoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this both activity fields are null, so code that runs after unbind must not touch
    // them.
    target.tvAnswersCorrect = null;
    target.rvCMEQuestionAnswers = null;
  }
}
