/*
 * Binds the chat message screen's views and five click handlers to a ChatMessageActivity, looking
 * them up either in its window's decor view or in a supplied root view. layoutMedia and
 * ivAttachment are both stored on the activity and given listeners, so each is found once and then
 * cast. The other three clickable views are kept only in this class's fields. unbind nulls the
 * activity's fields, detaches every listener and throws if called a second time.
 */
package co.evdator.parinde.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.evdator.parinde.R;

public final class ChatMessageActivity_ViewBinding implements Unbinder {
  private ChatMessageActivity target;

  /**
   * These five fields hold the clickable views so unbind can remove their listeners later.
   */
  private View view2131232097;

  private View view2131230822;

  private View view2131230873;

  private View view2131230874;

  private View view2131230884;

  @UiThread
  public ChatMessageActivity_ViewBinding(ChatMessageActivity target) {
    // Searches the whole window decor view, so it works only after the activity has set its
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatMessageActivity_ViewBinding(final ChatMessageActivity target, View source) {
    this.target = target;

    View view;
    target.rvChatMessages = Utils.findRequiredViewAsType(source, R.id.rvChatMessages, "field 'rvChatMessages'", RecyclerView.class);
    // The description names both the field and the method, so a missing view reports both uses in
    // the exception message.
    view = Utils.findRequiredView(source, R.id.layoutMedia, "field 'layoutMedia' and method 'layoutMediaClicked$app_release'");
    // castView checks that the found view is a LinearLayout and fails with the field name if the
    // layout holds another type.
    target.layoutMedia = Utils.castView(view, R.id.layoutMedia, "field 'layoutMedia'", LinearLayout.class);
    view2131232097 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.layoutMediaClicked$app_release();
      }
    });
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.etComment, "field 'etComment'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ivAttachment, "field 'ivAttachment' and method 'ivAttachmentClicked$app_release'");
    target.ivAttachment = Utils.castView(view, R.id.ivAttachment, "field 'ivAttachment'", ImageView.class);
    view2131230822 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivAttachmentClicked$app_release();
      }
    });
    // ivImage, ivVideo and ivSendMessage have no field on the activity; only a listener is
    // attached, and the view is kept here for unbind.
    view = Utils.findRequiredView(source, R.id.ivImage, "method 'ivImageClicked$app_release'");
    view2131230873 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivImageClicked$app_release();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivVideo, "method 'ivVideoClicked$app_release'");
    view2131230874 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivVideoClicked$app_release();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSendMessage, "method 'ivSendMessageClicked$app_release'");
    view2131230884 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivSendMessageClicked$app_release();
      }
    });
  }

  @Override
  public void unbind() {
    ChatMessageActivity target = this.target;
    // A repeated unbind throws here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvChatMessages = null;
    target.layoutMedia = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.etComment = null;
    target.ivAttachment = null;

    // Removing each listener drops the views' references to the activity, so the views no longer
    // call back into it.
    view2131232097.setOnClickListener(null);
    view2131232097 = null;
    view2131230822.setOnClickListener(null);
    view2131230822 = null;
    view2131230873.setOnClickListener(null);
    view2131230873 = null;
    view2131230874.setOnClickListener(null);
    view2131230874 = null;
    view2131230884.setOnClickListener(null);
    view2131230884 = null;
  }
}
