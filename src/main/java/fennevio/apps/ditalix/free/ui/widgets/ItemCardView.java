/*
 * Card view for one downloadable item that shows its image, name, vote count, download mark and
 * info link, and acts as a Checkable by tinting the image. Child views are looked up by id in
 * onFinishInflate, so bind, updateVoteColor and setChecked need inflation to have finished. bind
 * fills every child from a DownloadEntity (or from none) and starts a Picasso load into the image.
 * It then keeps the entity so updateVoteColor can re-tint the vote icon after the rating changes.
 * bind and setChecked both write the same color filter on the image, so whichever runs later sets
 * the tint.
 */
package fennevio.apps.ditalix.free.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.StyleResources;
import fennevio.apps.ditalix.free.data.DownloadEntity;

import tiny.lib.misc.events.TextUtil;

public class ItemCardView extends CardView implements Checkable {
    /**
     * Checked state as reported to Checkable callers; only setChecked changes it, and it also
     * tints the image.
     */
    private boolean checked;

    public UrlImageView infoButton;
    public ViewGroup voteButton;
    public ImageView voteImage;
    public TextView voteText;
    public TextView itemName;
    public ImageView itemImage;
    public ImageView downloadedMark;

    /**
     * Entity from the last bind call, or null when the card was bound without one; updateVoteColor
     * reads it.
     */
    private DownloadEntity item;

    /**
     * Full ARGB filter colors with the styled alpha folded in; both stay 0 when the view is built
     * without attributes.
     */
    private int activeFilterColor;
    private int voteFilterColor;

    public ItemCardView(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public ItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public ItemCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    /**
     * Reads the ItemCardView styleable: indices 0 and 2 are alpha fractions that default to 0.5,
     * and indices 1 and 3 are colors that default to white. Each alpha replaces the alpha channel
     * of the color that follows it.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, StyleResources.Styleables.ItemCardView);

            final int activeFilterColor = a.getColor(1, Color.WHITE);
            // The fraction is scaled to 0..255 and rounded: the default 0.5 gives 127.5, which
            // rounds to 128, so default white becomes 0x80FFFFFF.
            final int activeFilterAlpha = Math.round(a.getFloat(0, 0.5f) * 255f);
            final int voteFilterColor = a.getColor(3, Color.WHITE);
            final int voteFilterAlpha = Math.round(a.getFloat(2, 0.5f) * 255f);

            this.activeFilterColor = Color.argb(
                    activeFilterAlpha,
                    Color.red(activeFilterColor),
                    Color.green(activeFilterColor),
                    Color.blue(activeFilterColor));

            this.voteFilterColor = Color.argb(
                    voteFilterAlpha,
                    Color.red(voteFilterColor),
                    Color.green(voteFilterColor),
                    Color.blue(voteFilterColor));

            // Recycled only after all four values are read, because the TypedArray must not be
            // used once recycled.
            a.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.infoButton = (UrlImageView) findViewById(R.id.infoButton);
        this.voteButton = (ViewGroup) findViewById(R.id.voteButton);
        this.voteImage = (ImageView) findViewById(R.id.voteImage);
        this.voteText = (TextView) findViewById(R.id.voteText);
        this.itemName = (TextView) findViewById(R.id.itemName);
        this.itemImage = (ImageView) findViewById(R.id.itemImage);
        this.downloadedMark = (ImageView) findViewById(R.id.downloadedMark);
    }

    /**
     * Parses the image string into a Uri and otherwise behaves exactly like bind.
     */
    public final void bindWithUrl(DownloadEntity entity, CharSequence name, Picasso picasso, String image, String infoUrl, boolean showCheckerboard, boolean foreDominant, ImageView.ScaleType scaleType) {
        bind(entity, name, picasso, Uri.parse(image), infoUrl, showCheckerboard, foreDominant, scaleType);
    }

    public final void bind(@Nullable DownloadEntity entity, CharSequence name, Picasso picasso, @Nullable Uri image, String infoUrl, boolean showCheckerboard, boolean foreDominant, ImageView.ScaleType scaleType) {
        // Shown only for a non-null entity whose downloaded flag is set.
        downloadedMark.setVisibility(entity != null && entity.downloaded ? View.VISIBLE : View.GONE);

        // A null infoUrl hides the button; a non-null one also installs the click handler through
        // setUrl.
        if (infoUrl != null) {
            infoButton.setVisibility(View.VISIBLE);
            infoButton.setUrl(infoUrl);
        } else {
            infoButton.setVisibility(View.GONE);
        }

        // Without an entity there is no rating count to show, so the whole vote button is hidden.
        if (entity == null) {
            voteButton.setVisibility(View.GONE);
        } else {
            voteText.setText(String.valueOf(entity.ratingCount));
            voteButton.setVisibility(View.VISIBLE);
        }

        // When TextUtil.isNotEmpty rejects the name, the label is hidden rather than shown empty.
        if (TextUtil.isNotEmpty(name)) {
            itemName.setText(name);
            itemName.setVisibility(View.VISIBLE);
        } else {
            itemName.setVisibility(View.GONE);
        }

        // Resource id 0 clears the background, so a card rebound without the checkerboard drops
        // the one from its previous item.
        itemImage.setBackgroundResource(showCheckerboard
                ? R.drawable.checkerboard_background
                : 0);

        itemImage.setScaleType(scaleType);

        // The filter is set or cleared on every bind, so a reused card never keeps the tint of an
        // earlier item.
        if (foreDominant) {
            // Color filter with selected color + alpha
            itemImage.setColorFilter(activeFilterColor);
        } else {
            // Remove all color filter
            itemImage.setColorFilter(null);
        }

        // Loading placeholder and tag are set directly on the request
        RequestCreator request = picasso.load(image);
        // placeholder and tag throw (after the views above have been updated, but before itemImage
        // is handed to the request and before item is replaced) when either is already set.
        request.placeholder(R.drawable.loading_indicator);
        // Every card's request carries the same tag, so callers can pause, resume or cancel all
        // card image loads at once through Picasso.
        request.tag("ItemCardView");
        // With a null callback, the request reports neither success nor failure back to the card.
        request.into(itemImage, null);

        // Stored after the request is started, so updateVoteColor always works on the entity from
        // the most recent bind.
        item = entity;

        // Setup vote indicator color
        if (item != null) {
            // A positive userRating tints the vote icon with voteFilterColor, and zero or below
            // clears it, the same rule updateVoteColor uses. With a null entity, the icon keeps
            // whatever filter the previous bind left.
            if (item.userRating > 0) {
                voteImage.setColorFilter(voteFilterColor);
            } else {
                voteImage.setColorFilter(null);
            }
        }
    }

    /**
     * Re-applies the vote tint from the stored entity after its userRating changes. It does
     * nothing before any bind with an entity, or after a bind with null.
     */
    public final void updateVoteColor() {
        if (item == null)
            return;

        if (item.userRating > 0) {
            voteImage.setColorFilter(voteFilterColor);
        } else {
            voteImage.setColorFilter(null);
        }
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
    }

    @Override
    public void setChecked(boolean checked) {
        // Shares itemImage's filter with the foreDominant choice in bind: setChecked(false)
        // removes a filter that bind applied, and setChecked(true) applies the same color bind
        // would.
        this.checked = checked;
        if (checked)
            itemImage.setColorFilter(activeFilterColor);
        else
            itemImage.setColorFilter(null);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }


    public UrlImageView getInfoButton() {
        return infoButton;
    }

    public ImageView getDownloadedMark() {
        return downloadedMark;
    }

    public ImageView getItemImage() {
        return itemImage;
    }

    public TextView getItemName() {
        return itemName;
    }

    public View getVoteButton() {
        return voteButton;
    }

    public DownloadEntity getItem() {
        return item;
    }

    public int getActiveFilterColor() {
        return activeFilterColor;
    }

    public int getVoteFilterColor() {
        return voteFilterColor;
    }

    /**
     * Only stored here; the image picks it up at the next bind or setChecked call.
     */
    public void setActiveFilterColor(int activeFilterColor) {
        this.activeFilterColor = activeFilterColor;
    }

    /**
     * Only stored here; the vote icon picks it up at the next bind or updateVoteColor call.
     */
    public void setVoteFilterColor(int voteFilterColor) {
        this.voteFilterColor = voteFilterColor;
    }

    public TextView getVoteText() {
        return voteText;
    }

    public ImageView getVoteImage() {
        return voteImage;
    }

    /**
     * Replaces the view that bind writes the rating count into; the child found in onFinishInflate
     * is no longer updated.
     */
    public void setVoteText(TextView voteText) {
        this.voteText = voteText;
    }

    public void setVoteImage(ImageView voteImage) {
        this.voteImage = voteImage;
    }

}
