// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): a plain stand-in that serves one blank ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import java.util.Collections;

/** The loader: every request is answered with one blank ad that renders and shows nothing. */
public final class TTAdSdk {
    /** Blank ads shown so far: only tests read it. */
    public static int shown;

    private TTAdSdk() {
    }

    public static TTAdNative createAdNative(Context context) {
        // codeId is ignored, and onNativeExpressAdLoad runs at once inside loadExpressAd, never
        // onError, unlike the real SDK, which fetches ads over the network and can fail.
        return (codeId, listener) -> {
            View blank = new View(context);
            blank.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            listener.onNativeExpressAdLoad(Collections.singletonList(new BlankAd(blank)));
        };
    }

    private static final class BlankAd implements TTNativeExpressAd {
        private final View view;
        private AdInteractionListener listener;

        BlankAd(View view) {
            this.view = view;
        }

        @Override
        public View getExpressAdView() {
            return view;
        }

        @Override
        public void setExpressInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void render() {
            if (listener != null) {
                listener.onRenderSuccess(view, 0, 0);
            }
        }

        @Override
        public void showInteractionExpressAd(Activity activity) {
            shown++;
            if (listener != null) {
                listener.onAdShow(view, 0);
            }
        }
    }
}
