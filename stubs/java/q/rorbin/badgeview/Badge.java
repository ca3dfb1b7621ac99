// Stand-in for the BadgeView library (q.rorbin), which no registry here serves: a count badge
// drawn on a target view. Its R class is the first commit's q/rorbin/badgeview/R.java.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    /** Shows the number (above 99 as "99+"); 0 hides the badge. */
    Badge setBadgeNumber(int badgeNumber);

    Badge setBadgeBackgroundColor(int color);

    /** Moves the badge from the target's top-right corner, in dp or in pixels. */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    /** Draws the badge over the target view. */
    Badge bindTarget(View targetView);
}
