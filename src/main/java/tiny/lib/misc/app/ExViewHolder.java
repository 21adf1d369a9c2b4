package tiny.lib.misc.app;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * A view holder kept in its root view's tag (see AnnotatedViewHolder).
 */
public class ExViewHolder extends AnnotatedViewHolder {
    public ExViewHolder(@NonNull View root) {
        super(root);
    }

    @NonNull
    public final View getRoot() {
        return itemView;
    }

    /** The holder made for this view. */
    @NonNull
    public static ExViewHolder obtain(@NonNull View view) {
        return getHolder(view);
    }
}
