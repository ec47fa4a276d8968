/*
 * Connects the feedback fragment's view fields to the views in its inflated layout and releases
 * them again. The constructor looks up each view by id, casts it to the field's type and stores it
 * on the fragment. unbind nulls the same fields so the fragment no longer holds its views. The
 * stored target marks whether the binding is still live, so unbind has to follow construction and
 * can run only once.
 */
package com.cytevik.customer.screen.feedback.latest;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.customer.screen.common.CustomCommentView;
import com.cytevik.myhavensalon.R;

public class FeedbackNewFragment_ViewBinding implements Unbinder {
    private FeedbackNewFragment target;

    /**
     * The source view must contain every listed id with the matching view type; otherwise
     * findRequiredViewAsType throws an IllegalStateException naming the field.
     */
    public FeedbackNewFragment_ViewBinding(FeedbackNewFragment target, View source) {
        this.target = target;

        // The tv_feedback_expired view is not bound here; the fragment looks it up itself in
        // onCreateView.
        target.feedbackviewLl = Utils.findRequiredViewAsType(source, R.id.feedbackview_ll, "field 'feedbackviewLl'", LinearLayout.class);
        target.feedbackSubmit = Utils.findRequiredViewAsType(source, R.id.feedback_submit, "field 'feedbackSubmit'", Button.class);
        target.feedbackSkip = Utils.findRequiredViewAsType(source, R.id.feedback_skip, "field 'feedbackSkip'", Button.class);
        target.feedbackLlLyt = Utils.findRequiredViewAsType(source, R.id.feedback_ll_lyt, "field 'feedbackLlLyt'", LinearLayout.class);
        target.tvFeedbackTitle = Utils.findRequiredViewAsType(source, R.id.tv_feedback_title, "field 'tvFeedbackTitle'", TextView.class);
        target.tvFeedbackSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_feedback_subtitle, "field 'tvFeedbackSubtitle'", TextView.class);
        target.ratingbarFeedback = Utils.findRequiredViewAsType(source, R.id.ratingbar_feedback, "field 'ratingbarFeedback'", AppCompatRatingBar.class);
        target.tvReactionTitle = Utils.findRequiredViewAsType(source, R.id.tv_reaction_title, "field 'tvReactionTitle'", TextView.class);
        target.tvReactionSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_reaction_subtitle, "field 'tvReactionSubtitle'", TextView.class);
        target.rvFeedbackitems = Utils.findRequiredViewAsType(source, R.id.rv_feedbackitems, "field 'rvFeedbackitems'", RecyclerView.class);
        target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", CustomCommentView.class);
        target.fullFeedbackSv = Utils.findRequiredViewAsType(source, R.id.full_feedback_sv, "field 'fullFeedbackSv'", ScrollView.class);
        target.ratingLableTv = Utils.findRequiredViewAsType(source, R.id.rating_lable_tv, "field 'ratingLableTv'", TextView.class);
        target.commentLableTv = Utils.findRequiredViewAsType(source, R.id.comment_lable_tv, "field 'commentLableTv'", TextView.class);
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        FeedbackNewFragment target = this.target;
        // A second call finds target already null and throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the binding also drops its own reference to the fragment.
        this.target = null;

        // Every field set in the constructor is nulled here, so a field added to one list needs
        // the matching line in the other.
        target.feedbackviewLl = null;
        target.feedbackSubmit = null;
        target.feedbackSkip = null;
        target.feedbackLlLyt = null;
        target.tvFeedbackTitle = null;
        target.tvFeedbackSubtitle = null;
        target.ratingbarFeedback = null;
        target.tvReactionTitle = null;
        target.tvReactionSubtitle = null;
        target.rvFeedbackitems = null;
        target.etComment = null;
        target.fullFeedbackSv = null;
        target.ratingLableTv = null;
        target.commentLableTv = null;
        target.progressbar = null;
    }
}
