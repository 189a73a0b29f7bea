// Stand-in for the Vungle SDK (an ad service, not rebuilt here): init succeeds at once, a load makes a placement playable, a play plays it through.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface LoadAdCallback {

    void onAdLoad(String placementId);

    void onError(String placementId, VungleException exception);
}
