// Stand-in for the Vungle SDK (an ad service, not rebuilt here): init succeeds at once, a load makes a placement playable, a play plays it through.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface PlayAdCallback {

    void onAdStart(String placementId);

    void onAdEnd(String placementId, boolean completed, boolean isCTAClicked);

    void onError(String placementId, VungleException exception);
}
