/*
 * Creates and caches one menu popup on first use: TabletPopup when the shorter side of the
 * display's real size reaches a dimension resource, and PhonePopup otherwise. The helper's menu,
 * click listener, anchor, callback, overlap flag and gravity are copied into the popup when it is
 * built, so later changes to those fields apply only after dismiss clears the cache. show
 * positions the popup at an optional point and displays it.
 */
package popup;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cz.prirato.android.easyChinese.R;

public class PopupMenuHelper {

	final public Context context;

	final public ConfirmCallbackListener menu;

	public MenuPopup popup;

	public PopupWindow.OnDismissListener dismissListener;
	
	public View anchorView;
	
	public boolean overlapAnchor;

	public final boolean showOverflow;
	
	public int gravity = Gravity.START;
	
	public final int xOffset, yOffset;
	
	public ConfirmListener callback;

	/**
	 * One listener instance, shared by every popup this helper builds.
	 */
	public final AnimationEndListener itemClickListener = new AnimationEndListener(this);
	
    /**
     * Create a new instance.
     */
    public PopupMenuHelper(int xOffset, int yOffset, Context context, View anchor, ConfirmCallbackListener menu, boolean showMenuIcons) {
        this.context = context;
        this.menu = menu;
        anchorView = anchor;
        showOverflow = showMenuIcons;
        
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }
    
    /**
     * Returns the popup, creating and configuring it on first use.
     *
     * @return the MenuPopup popup
     */
    public final MenuPopup createPopup() {

        if (popup == null) {
        	final boolean isTabletPortrait;
        	final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        	final Point size = new Point();
        	display.getRealSize(size);
        	// The test uses the smaller of width and height, so it holds in either orientation;
        	// getRealSize reports the full display without subtracting system bars.
        	isTabletPortrait = (Math.min(size.x, size.y) >= context.getResources().getDimensionPixelSize(R.dimen.tablet_min_smallest_width));
        	
        	final MenuPopup created;
        	if (isTabletPortrait) {
                created = new TabletPopup(context, anchorView, xOffset, yOffset, showOverflow);

            } else {
            	created = new PhonePopup(xOffset, yOffset, context, anchorView, menu, showOverflow);
            }

            created.setMenu(menu);
            created.setItemClickListener(itemClickListener);
            created.setAnchorView(anchorView);
            created.setCallback(callback);
            created.setOverlapAnchor(overlapAnchor);
            created.setGravity(gravity);
            popup = created;
        }
        
        return popup;
    }
    
    public final boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    /**
     * Closes a showing popup, drops the reference and notifies dismissListener; the next show()
     * builds a fresh popup.
     */
    public void dismiss() {
    	// dismissListener is notified even when no popup was showing.
    	if (isShowing()) popup.dismiss();
    	popup = null;
    	if (dismissListener != null) dismissListener.onDismiss();
    }
    
    
    public final void show(int x, int y, boolean hasPosition, boolean showIcon) {
    	final MenuPopup popup = createPopup();
    	popup.setForceShowIcon(showIcon);
    	if (hasPosition) {
    		// START and END are resolved with the anchor's layout direction, and only a final
    		// RIGHT shifts x left by the anchor width, so END in a left-to-right layout shifts it
    		// too.
    		final int absoluteGravity = Gravity.getAbsoluteGravity(gravity, anchorView.getLayoutDirection());
        	if ((absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                x -= anchorView.getWidth();
        	}
    		popup.setHorizontalOffset(x);
    		popup.setVerticalOffset(y);
    		final int floatPadding = 48;
    		final float dpi = context.getResources().getDisplayMetrics().density;
    		// Half of 48 dp, so the epicenter is a 48 dp square centered on the point, using x
    		// after any RIGHT shift: at density 2.0, dpPadding is 48 px and the rectangle spans x
    		// - 48 to x + 48.
    		final int dpPadding = (int) (floatPadding * dpi / 2);
    		
    		popup.epicenter = new Rect(x - dpPadding, y - dpPadding, x + dpPadding, y + dpPadding);
    	}
        popup.show();
    }

}
