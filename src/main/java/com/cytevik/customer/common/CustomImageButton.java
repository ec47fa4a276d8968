/*
 * Compound button that shows an image above or beside a label, configured from the custom_img_btn
 * XML attributes. The constructor reads the text, text colour resource and image resource into
 * fields, recycles the TypedArray and only then inflates and binds, so init can apply those values
 * to the bound views. The public setters repeat the same guards at runtime, ignoring empty text
 * and non-positive resource ids.
 */
package com.cytevik.customer.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.myhavensalon.R;

public class CustomImageButton extends RelativeLayout {

    @BindView(R.id.custom_img)
    ImageView customImgBtn;
    @BindView(R.id.custom_img_text)
    TextView customImgText;

    private Context context;
    String text;
    int textColor;
    int imageRes;

    public ImageView getCustomImgBtn() {
        return customImgBtn;
    }

    public void setCustomImgBtn(ImageView customImgBtn) {
        this.customImgBtn = customImgBtn;
    }

    public TextView getCustomImgText() {
        return customImgText;
    }

    public void setCustomImgText(TextView customImgText) {
        this.customImgText = customImgText;
    }

    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Default style attribute and style resource are both 0, so only values written in the
        // layout XML are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.custom_img_btn, 0, 0);

        // Attribute indices within the custom_img_btn styleable
        text = typedArray.getString(1);
        // -1 is the fallback when the attribute is absent; init then skips setting a colour
        // because -1 fails the greater-than-zero test.
        textColor = typedArray.getResourceId(2, -1);
        // An absent image attribute yields -1, which init and setSrcImage treat as no image.
        imageRes = typedArray.getResourceId(0, -1);

        typedArray.recycle();
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_buttom_image, this, true);
        ButterKnife.bind(this, view);

        // Null or empty text leaves whatever label the inflated layout already has.
        if (text != null && !TextUtils.isEmpty(text)) {
            customImgText.setText(text);
        }

        // Resource ids are positive, so this accepts any real colour resource and rejects the -1
        // default as well as 0.
        if (textColor > 0) {
            customImgText.setTextColor(this.context.getResources().getColor(textColor));
        }

        // Only -1 is rejected here, so an image value of 0 would still reach setImageResource.
        if (imageRes != -1) {
            customImgBtn.setImageResource(imageRes);
        }
    }


    /**
     * Same -1 sentinel as the constructor, so callers can pass an absent resource id without
     * clearing the current image.
     */
    public void setSrcImage(int res) {
        if (res != -1) {
            customImgBtn.setImageResource(res);
        }
    }

    public void setTextCustom(String text) {
        if (text != null && !TextUtils.isEmpty(text)) {
            getCustomImgText().setText(text);
        }
    }

    public void setTextColor(int textColorResource) {
        if (textColorResource > 0) {
            getCustomImgText().setTextColor(context.getResources().getColor(textColorResource));
        }
    }

    /**
     * Tints the image with the colour resolved from the resource; a value of 0 or below leaves any
     * existing filter in place.
     */
    public void setTintColor(int textColorResource) {
        if (textColorResource > 0) {
            getCustomImgBtn().setColorFilter(context.getResources().getColor(textColorResource));
        }
    }

}
