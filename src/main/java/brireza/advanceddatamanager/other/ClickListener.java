/*
 * Callback for taps and long presses on the item at a list position.
 */
package brireza.advanceddatamanager.other;

import android.view.View;

public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
