/*
 * A comment box view that inflates its layout into itself and exposes the entered text. Both
 * constructors run initView. initView inflates with attachToRoot true, so the layout becomes a
 * child of this view, then binds the title, edit box and container fields. getComment and
 * setComment go through the edit-box getter. Replacing that field with its setter therefore
 * redirects both.
 */
package com.cytevik.customer.screen.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.myhavensalon.R;

public class CustomCommentView extends LinearLayout {
    @BindView(R.id.feedback_comment_title)
    TextView feedbackCommentTitle;

    @BindView(R.id.feeback_comments)
    EditText feebackComments;

    @BindView(R.id.feedback_layout_rl)
    RelativeLayout feedbackLayoutRl;

    public CustomCommentView(Context cnt) {
        super(cnt);
        initView(cnt);
    }

    /**
     * The constructor used when the view is declared in a layout file with attributes.
     */
    public CustomCommentView(Context cnt, AttributeSet set) {
        super(cnt, set);
        initView(cnt);
    }

    private void initView(Context ctx) {
        LayoutInflater in = LayoutInflater.from(ctx);
        // With attachToRoot true, inflate returns this view itself, and binding then finds the
        // inflated children inside it.
        View view = in.inflate(R.layout.item_feedback_cooment_view, this, true);
        ButterKnife.bind(this, view);
    }

    public String getComment() {
       return getFeebackComments().getText().toString();
    }
    public void setComment(String comment){
        // A null or empty comment leaves any text already in the box untouched.
        if(comment!=null && !TextUtils.isEmpty(comment)) {
            getFeebackComments().setText(comment);
        }
    }

    public TextView getFeedbackCommentTitle() {
        return feedbackCommentTitle;
    }

    public void setFeedbackCommentTitle(TextView feedbackCommentTitle) {
        this.feedbackCommentTitle = feedbackCommentTitle;
    }

    public EditText getFeebackComments() {
        return feebackComments;
    }

    public void setFeebackComments(EditText feebackComments) {
        this.feebackComments = feebackComments;
    }

    public RelativeLayout getFeedbackLayoutRl() {
        return feedbackLayoutRl;
    }

    public void setFeedbackLayoutRl(RelativeLayout feedbackLayoutRl) {
        this.feedbackLayoutRl = feedbackLayoutRl;
    }
}
