// Stand-in for the Vungle SDK (an ad service, not rebuilt here): init succeeds at once, a load makes a placement playable, a play plays it through.
package com.vungle.warren.error;

public class VungleException extends Exception {

    public VungleException(String message) {
        super(message);
    }
}
