/*
 * Generic three-argument callback; the type parameter A appears in no method.
 */
package com.DrasaVik.AllVideoDownloader.anemone_HideVideo;

public interface HideVideoCallback<T, P, B, A> {

    void accept(T a1, P a2, B a3);

}
