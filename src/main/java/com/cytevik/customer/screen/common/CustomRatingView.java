/*
 * A labelled star-rating view that can be built only from code, since its only constructor takes
 * just a context. initView inflates the layout into this view and binds the label and rating bar.
 * Ratings go in and come out as whole numbers through the rating bar getter.
 */
package com.cytevik.customer.screen.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.myhavensalon.R;

public class CustomRatingView extends LinearLayout {

    @BindView(R.id.feedback_title_star_rating)
    TextView feedbackTitleStarRating;

    @BindView(R.id.feedback_star)
    AppCompatRatingBar feedbackStar;
    public CustomRatingView(Context cnt) {
        super(cnt);
        initView(cnt);
    }

    private void initView(Context ctx) {
        LayoutInflater in = LayoutInflater.from(ctx);
        View view  = in.inflate(R.layout.item_feedback_star_rating, this, true);
        ButterKnife.bind(this, view);
    }
    public void setFeedBackRating(int rating){
        // The int rating is widened to the float the rating bar expects.
        getFeedbackStar().setRating(rating);
    }
    public int getFeedbackRating(){
       // The cast truncates, so a bar showing 3.5 stars reads as 3.
       return (int) (getFeedbackStar().getRating());
    }
    public void setLable(String lable){
        // A null or empty label keeps the text from the layout.
        if(lable!=null && !TextUtils.isEmpty(lable)) {
            getFeedbackTitleStarRating().setText(lable);
        }
    }
    public TextView getFeedbackTitleStarRating() {
        return feedbackTitleStarRating;
    }

    public void setFeedbackTitleStarRating(TextView feedbackTitleStarRating) {
        this.feedbackTitleStarRating = feedbackTitleStarRating;
    }

    public AppCompatRatingBar getFeedbackStar() {
        return feedbackStar;
    }

    public void setFeedbackStar(AppCompatRatingBar feedbackStar) {
        this.feedbackStar = feedbackStar;
    }
}
