/*
 * Binds the views of one native ad row. It requires an image view with id native_ad_image and
 * looks up optional title, brief, background and button views, which may be null. A plain
 * ImageView in that slot is swapped for an AdImageView, on which AdClickListener calls
 * notifyClick.
 */
package app.nativead;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.nativead.AdImageView;
import com.ixtafen.nativead.R;

public class AdViewHolder extends RecyclerView.ViewHolder {
    public AdImageView imageView;
    public TextView titleView;
    public TextView briefView;
    public View backgroundView;
    public View buttonView;

    public boolean isCardView;
    public static boolean cardViewSupported;

    public AdViewHolder(View itemView) {
        super(itemView);

        ImageView iv = itemView.findViewById(R.id.native_ad_image);
        if (iv instanceof AdImageView) {
            imageView = (AdImageView) iv;
        } else if (iv != null) {
            // replace the plain image view with an AdImageView in the same place
            ViewGroup parent = (ViewGroup) iv.getParent();
            int index = parent.indexOfChild(iv);
            parent.removeView(iv);
            imageView = new AdImageView(iv.getContext());
            imageView.setId(R.id.native_ad_image);
            imageView.setScaleType(iv.getScaleType());
            imageView.setPadding(iv.getPaddingLeft(), iv.getPaddingTop(), iv.getPaddingRight(), iv.getPaddingBottom());
            imageView.setBackground(iv.getBackground());
            // Reusing the old index and layout params keeps the new view in the same place within
            // the parent.
            parent.addView(imageView, index, iv.getLayoutParams());
        }
        // A layout without native_ad_image fails here with a RuntimeException.
        if (imageView == null) {
            throw new RuntimeException("miss native_ad_image");
        }

        titleView = itemView.findViewById(R.id.native_ad_title);
        briefView = itemView.findViewById(R.id.native_ad_brief);
        backgroundView = itemView.findViewById(R.id.native_ad_background);
        buttonView = itemView.findViewById(R.id.native_ad_button);

        if (cardViewSupported) {
            // isCardView is true only when the background view exists and is a CardView; otherwise
            // it stays false.
            isCardView = backgroundView != null ? backgroundView instanceof CardView : false;
        }
    }

    static {
        boolean supported;
        try {
            supported = true;
        } catch (Throwable ignored) {
            supported = false;
        }
        cardViewSupported = supported;
    }
}
