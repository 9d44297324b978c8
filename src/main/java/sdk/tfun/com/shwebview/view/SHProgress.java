/*
 * Has only the two-argument constructor, the one used when the view is inflated from layout XML.
 */
package sdk.tfun.com.shwebview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 页面加载时的进度条
 */
public class SHProgress extends ProgressBar {
    public SHProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
