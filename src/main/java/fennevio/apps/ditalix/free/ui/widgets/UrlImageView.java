/*
 * Image view that opens a web address with an ACTION_VIEW intent when tapped; setUrl stores the
 * address and attaches one shared click listener.
 */
package fennevio.apps.ditalix.free.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class UrlImageView extends ImageView {

    private String url;

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public final void onClick(View v) {
            // url is read when the click happens, so a later setUrl call changes the target
            // without registering the listener again.
            getContext().startActivity(
                    new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
        }
    };

    public UrlImageView(Context context) {
        super(context);
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UrlImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Until this is first called, the view has no click listener from this class.
     */
    public void setUrl(String url) {
        this.url = url;
        setOnClickListener(clickListener);
    }
}
