/*
 * Callbacks a floating magnet view raises when it is removed or clicked, passing itself.
 */
package com.obviza.ppsdk.floatview;

public interface MagnetViewListener {

    /**
     * On remove.
     *
     * @param magnetView the magnet view
     */
    void onRemove(FloatingMagnetView magnetView);

    /**
     * On click.
     *
     * @param magnetView the magnet view
     */
    void onClick(FloatingMagnetView magnetView);

}
