/*
 * Binds a score activity's title, next and back icons, correct-answer text and answer list to its
 * fields, and nulls them on unbind. The one-argument constructor delegates to the two-argument one
 * with the window decor view. Unbind works once per binding and throws on a second call.
 */
package co.evdator.parinde.quiz;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.evdator.parinde.R;

public final class QuizScoreActivity_ViewBinding implements Unbinder {
  private QuizScoreActivity target;

  @UiThread
  public QuizScoreActivity_ViewBinding(QuizScoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuizScoreActivity_ViewBinding(QuizScoreActivity target, View source) {
    this.target = target;

    // Lookups run in order, so if one id is absent, the fields after it are never assigned while
    // the earlier ones stay set on the target.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivNext = Utils.findRequiredViewAsType(source, R.id.ivNext, "field 'ivNext'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.tvAnswersCorrect = Utils.findRequiredViewAsType(source, R.id.tvAnswersCorrect, "field 'tvAnswersCorrect'", TextView.class);
    target.rvQuizQuestionAnswers = Utils.findRequiredViewAsType(source, R.id.rvQuizQuestionAnswers, "field 'rvQuizQuestionAnswers'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    QuizScoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the five fields set in the constructor are cleared. Their order mirrors the binding
    // order but does not affect the result.
    target.tvTitle = null;
    target.ivNext = null;
    target.ivBack = null;
    target.tvAnswersCorrect = null;
    target.rvQuizQuestionAnswers = null;
  }
}
