/* Stand-in for NewbieGuide (com.app.hubert.guide, JitPack only; not served by Maven Central): told when a guide is shown and removed. */
package com.app.hubert.guide.listener;

import com.app.hubert.guide.core.Controller;

public interface OnGuideChangedListener {
    void onShowed(Controller controller);

    void onRemoved(Controller controller);
}
