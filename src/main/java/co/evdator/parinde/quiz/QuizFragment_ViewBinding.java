/*
 * Looks up the swipe container, quiz list and empty-state text inside a fragment's root view and
 * stores them in the fragment's fields, then nulls those fields again on unbind. The constructor
 * must run before the fragment reads the fields, and each binding can be unbound only once.
 */
package co.evdator.parinde.quiz;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.evdator.parinde.R;

public final class QuizFragment_ViewBinding implements Unbinder {
  private QuizFragment target;

  @UiThread
  public QuizFragment_ViewBinding(QuizFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type, so a layout
    // mismatch surfaces here at construction rather than at first use.
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.rvQuiz = Utils.findRequiredViewAsType(source, R.id.rvQuiz, "field 'rvQuiz'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    QuizFragment target = this.target;
    // A second unbind finds target already null and throws, so callers should drop this binding
    // once it is unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeContainer = null;
    target.rvQuiz = null;
    target.tvEmpty = null;
  }
}
