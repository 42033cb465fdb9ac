/*
 * Holds the views of one native ad list item, looked up by resource id. If native_ad_image is a
 * plain ImageView, it is swapped in place for an AdImageView that copies its id, scale type,
 * padding, background and layout params. Title, brief, background and button stay null when the
 * layout lacks them, and isCardView records whether the background is a CardView.
 */
package app.ad;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.nativead.AdImageView;
import com.ixtafen.nativead.R;

public class NativeAdViewHolder extends RecyclerView.ViewHolder {
    public static boolean cardViewAvailable;
    static {
        try {
            cardViewAvailable = true;
        } catch (Throwable e) {
            cardViewAvailable = false;
        }
    }

    public AdImageView image;
    public TextView title;
    public TextView brief;
    public View background;
    public View button;
    public boolean isCardView;

    public NativeAdViewHolder(View itemView) {
        super(itemView);
        ImageView img = itemView.findViewById(R.id.native_ad_image);
        if (img instanceof AdImageView) {
            this.image = (AdImageView) img;
        } else {
            // Assumes the image view sits inside a ViewGroup; the cast and the parent calls fail
            // otherwise.
            ViewGroup parent = (ViewGroup) img.getParent();
            // Reinserting at the same index keeps the replacement in the old view's place among
            // its siblings.
            int index = parent.indexOfChild(img);
            parent.removeView(img);

            this.image = new AdImageView(img.getContext());
            this.image.setId(R.id.native_ad_image);
            this.image.setScaleType(img.getScaleType());

            this.image.setPadding(
                    img.getPaddingLeft(),
                    img.getPaddingTop(),
                    img.getPaddingRight(),
                    img.getPaddingBottom()
            );

            // setBackground exists from API 16; older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.image.setBackground(img.getBackground());
            } else {
                this.image.setBackgroundDrawable(img.getBackground());
            }


            parent.addView(this.image, index, img.getLayoutParams());
        }

        if (this.image == null) throw new RuntimeException("miss native_ad_image");

        this.title = itemView.findViewById(R.id.native_ad_title);
        this.brief = itemView.findViewById(R.id.native_ad_brief);
        this.background = itemView.findViewById(R.id.native_ad_background);
        this.button = itemView.findViewById(R.id.native_ad_button);

        if (cardViewAvailable) {
            // isCardView stays false when the background view is missing or is not a CardView.
            this.isCardView = this.background != null && this.background instanceof CardView;
        }
    }
}
