/*
 * Binds the question activity's list view and clears it on unbind. The one-argument constructor
 * searches the window's decor view, so the layout must be set first.
 */
package co.evdator.parinde.cme;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.evdator.parinde.R;

public final class CMEQuestionActivity_ViewBinding implements Unbinder {
  private CMEQuestionActivity target;

  @UiThread
  public CMEQuestionActivity_ViewBinding(CMEQuestionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CMEQuestionActivity_ViewBinding(CMEQuestionActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException if the layout has no rvCMEQuestions or it is not a
    // RecyclerView.
    target.rvCMEQuestions = Utils.findRequiredViewAsType(source, R.id.rvCMEQuestions, "field 'rvCMEQuestions'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CMEQuestionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCMEQuestions = null;
  }
}
