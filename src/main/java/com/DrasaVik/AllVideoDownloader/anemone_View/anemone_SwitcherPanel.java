package com.DrasaVik.AllVideoDownloader.anemone_View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The tab switcher panel of the main screen: expand shows it, collapse hides it again.
 */
public class anemone_SwitcherPanel extends FrameLayout {

    public anemone_SwitcherPanel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void expand() {
        setVisibility(View.VISIBLE);
    }

    public void collapse() {
        // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
        setVisibility(View.GONE);
    }
}
