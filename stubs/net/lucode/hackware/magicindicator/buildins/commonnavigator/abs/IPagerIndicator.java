// Stand-in for the MagicIndicator tab-strip library: the mark drawn under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

public interface IPagerIndicator {
    void setTarget(View selectedTitle);
}
