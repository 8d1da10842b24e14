/*
 * Negative-button handler for the rename dialog built by ItemMenuListener; it only cancels the
 * dialog, so the location's name stays unchanged.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import android.content.DialogInterface;

class CancelRenameListener implements DialogInterface.OnClickListener {
    final ItemMenuListener itemMenuListener;

    CancelRenameListener(ItemMenuListener itemMenuListener) {
        this.itemMenuListener = itemMenuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
