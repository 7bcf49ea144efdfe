/*
 * Binds an activity's back icon, title and question list to its fields, either from the window's
 * decor view or from a given root view, and nulls them on unbind. Both constructors end in the
 * two-argument one, so every lookup happens in one place.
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

public final class QuizQuestionActivity_ViewBinding implements Unbinder {
  private QuizQuestionActivity target;

  @UiThread
  public QuizQuestionActivity_ViewBinding(QuizQuestionActivity target) {
    // The decor view is the root here, so the activity's content view must already be set when
    // this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuizQuestionActivity_ViewBinding(QuizQuestionActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.rvQuizQuestions = Utils.findRequiredViewAsType(source, R.id.rvQuizQuestions, "field 'rvQuizQuestions'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    QuizQuestionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind call hits the guard above instead
    // of nulling the fields twice.
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.rvQuizQuestions = null;
  }
}
