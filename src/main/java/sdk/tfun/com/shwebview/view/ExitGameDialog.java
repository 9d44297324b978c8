/*
 * A dialog assembled through its Builder. The Builder first collects the layout id, width and
 * height in dp, the theme and click listeners keyed by view id; build then creates the dialog,
 * sets the layout, sizes the window in pixels and attaches each listener.
 */
package sdk.tfun.com.shwebview.view;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;

/**
 * 退出游戏的对话框
 */
public class ExitGameDialog extends Dialog {

    /**
     * Private, so Builder.build is the only way to create one.
     */
    private ExitGameDialog(Builder builder) {
        super(builder.context, builder.style);
        // The content must be set before the findViewById calls below, or the ids would not be
        // found.
        setContentView(builder.view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Converted through Builder.dp, e.g. 300 dp at density 1.5 is 450 px.
        params.width = builder.dp(builder.width);
        params.height = builder.dp(builder.height);
        // Written back so the window applies the new size.
        getWindow().setAttributes(params);
        for (int i = 0; i < builder.listeners.size(); i++) {
            // Each id must exist in the layout, since findViewById returns null for an unknown id
            // and this call would then throw.
            findViewById(builder.listeners.keyAt(i)).setOnClickListener(builder.listeners.valueAt(i));
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Keyed by view id; adding a second listener for the same id replaces the first.
         */
        private final SparseArray<View.OnClickListener> listeners = new SparseArray<>();
        private int view;
        private int width;
        private int height;
        /**
         * Theme resource id; 0 asks Dialog for the context's default dialog theme.
         */
        private int style;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder view(int layoutId) {
            this.view = layoutId;
            return this;
        }

        public Builder widthdp(int width) {
            this.width = width;
            return this;
        }

        public Builder heightdp(int height) {
            this.height = height;
            return this;
        }

        public Builder style(int style) {
            this.style = style;
            return this;
        }

        public Builder addViewOnclick(int viewId, View.OnClickListener listener) {
            listeners.put(viewId, listener);
            return this;
        }

        public ExitGameDialog build() {
            return new ExitGameDialog(this);
        }

        private int dp(int value) {
            // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 45 dp at density 1.5
            // is 67.5, which becomes 68 px.
            return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
